/*
 * Binds album tiles in a RecyclerView grid from one of three lists: hidden photos, hidden movies
 * or trash entries. Which list is non-null decides the mode. Each bind sizes the cell from the
 * grid's width and loads the entry's file into the thumbnail with Glide. It then queries the
 * database for every row sharing that entry's parentDir to show a count. Tapping the thumbnail
 * opens PhotoActivity with a mode string and that parentDir. Query results are kept in adapter
 * fields that each bind overwrites.
 */
package com.pridedor.clock.vault.photovideomanager

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridedor.clock.vault.R
import com.pridedor.clock.vault.data.DatabaseHelper
import com.pridedor.clock.vault.data.HideMovies
import com.pridedor.clock.vault.data.HidePhotos
import com.pridedor.clock.vault.data.Trash
import com.pridedor.clock.vault.utils.Utility
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.sql.SQLException

/**
 * The adapter reads from one list at a time, and the other two may be null.
 */
class PhotoMovieAdapter(
  internal var context: Context,
  internal var photosArrayList: ArrayList<HidePhotos>?,
  internal var moviesArrayList: ArrayList<HideMovies>?,
  internal var trashArrayList: ArrayList<Trash>?,
  internal var recyclerView: RecyclerView,
  databaseHelper: DatabaseHelper
) : RecyclerView.Adapter<PhotoMovieAdapter.PhotoViewHolder>() {

  internal lateinit var hidePhotosGroupBy: ArrayList<HidePhotos>
  internal lateinit var hideMoviesGroupBy: ArrayList<HideMovies>
  /**
   * Starts empty, so queryTrash has a list to return even if its first query fails.
   */
  internal var trashSameParentArrayList = ArrayList<Trash>()
  private var databaseHelper: DatabaseHelper? = databaseHelper

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
    val itemView =
      LayoutInflater.from(parent.context).inflate(R.layout.element_album, parent, false)
    return PhotoViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {

    val view = holder.itemView
    setHeight(view)

    var hideMovies: HideMovies? = null
    var hidePhotos: HidePhotos? = null
    var trash: Trash? = null

    // Movies take priority over photos here. Trash is used only when both other lists are null,
    // and trashArrayList must then be non-null.
    when {
      moviesArrayList != null -> {
        hideMovies = moviesArrayList!![position]
      }
      photosArrayList != null -> {
        hidePhotos = photosArrayList!![position]
      }
      else -> {
        trash = trashArrayList!![position]
      }
    }

    if (hidePhotos != null) {

      holder.txtName.text = hidePhotos.parentDir
      loadThumbnail(
        hidePhotos.newPathUrl,
        holder.thumbnail
      )

      val hidePhotosSameParent = queryHidePhotos(hidePhotos.parentDir)
      if (hidePhotosSameParent != null) {
        // Shows the number of photo rows with the same parentDir; for example, three photos in one
        // folder show 3.
        holder.txtCount.text = "" + hidePhotosSameParent.size
        holder.thumbnail.setOnClickListener {
          val intent = Intent(context, PhotoActivity::class.java)
          // FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity's onUserLeaveHint from
          // firing for this launch.
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
          // The extra under KEY_IMAGE_FILE_PATH carries the mode string, here "photo", which
          // PhotoActivity receives with the parentDir.
          intent.putExtra(
            Utility.KEY_IMAGE_FILE_PATH,
            "photo"
          )
          intent.putExtra(
            Utility.KEY_PARENT_DIR, hidePhotos.parentDir
          )
          context.startActivity(intent)
        }
      }
      // Set on every bind because a recycled holder keeps the previous tile's visibility. Photo
      // tiles hide the video badge and movie tiles show it.
      holder.image_video_icon.visibility = RelativeLayout.GONE

    } else if (hideMovies != null) {
      holder.image_video_icon.visibility = RelativeLayout.VISIBLE
      holder.txtName.text = hideMovies.parentDir

      loadThumbnail(
        hideMovies.newPathUrl,
        holder.thumbnail
      )

      val moviesSameParent = queryHideMovies(hideMovies.parentDir)
      if (moviesSameParent != null) {
        holder.txtCount.text = moviesSameParent.size.toString() + ""
        holder.thumbnail.setOnClickListener {
          val intent = Intent(context, PhotoActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
          intent.putExtra(
            Utility.KEY_IMAGE_FILE_PATH,
            "movie"
          )
          intent.putExtra(
            Utility.KEY_PARENT_DIR, hideMovies.parentDir
          )
          context.startActivity(intent)

        }
      }
    } else if (trashArrayList != null) {

      // Trash rows record their source vault, and anything other than TYPE_PHOTO gets the video
      // badge.
      if (trash!!.whichVault == Utility.TYPE_PHOTO) {
        holder.image_video_icon.visibility = RelativeLayout.GONE

      } else {
        holder.image_video_icon.visibility = RelativeLayout.VISIBLE
      }
      holder.txtName.text = trash.parentDir
      loadThumbnail(
        trash.trashPath,
        holder.thumbnail
      )

      // Counts every trash row in that parentDir, whatever its whichVault.
      val trashSameParent = queryTrash(trash.parentDir)
      if (trashSameParent != null) {
        holder.txtCount.text = trashSameParent.size.toString() + ""
        holder.thumbnail.setOnClickListener {
          val intent = Intent(context, PhotoActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
          intent.putExtra(
            Utility.KEY_IMAGE_FILE_PATH,
            "trash"
          )
          intent.putExtra(
            Utility.KEY_PARENT_DIR, trash.parentDir
          )
          context.startActivity(intent)
        }
      }
    }
  }

  /**
   * Returns the size of the first non-null list among photos, movies and trash, and throws if all
   * three are null.
   */
  override fun getItemCount(): Int {
    return if (photosArrayList != null) {
      photosArrayList!!.size
    } else if (moviesArrayList != null) {
      moviesArrayList!!.size
    } else {
      trashArrayList!!.size
    }
  }

  /**
   * Cell height is the grid's measured width divided by the album column count; for example, 1080
   * px over 3 columns gives 360 px. An unmeasured grid has width 0 and gives height 0.
   */
  fun setHeight(layout: View) {
    val cellHeight =
      recyclerView.measuredWidth / recyclerView.resources.getInteger(R.integer.num_columns_albums)
    layout.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight)
  }

  inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each lookup is asserted non-null, so element_album must contain all these ids or creating
     * the holder throws.
     */
    val thumbnail: ImageView = itemView.findViewById<ImageView>(R.id.album_thumbnail)!!
    val txtCount: TextView = itemView.findViewById<TextView>(R.id.album_count)!!
    val txtName: TextView = itemView.findViewById<TextView>(R.id.album_name)!!
    private val albumDetailLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.album_detail_layout)!!
    val image_video_icon: ImageView = itemView.findViewById<ImageView>(R.id.image_video_icon)!!
  }

  /**
   * Queries the hide-pictures DAO for rows whose parentDir column equals the argument and casts
   * the result to ArrayList. SQLException is printed and IllegalStateException is ignored, and in
   * both cases the last stored result is returned.
   */
  private fun queryHidePhotos(parentDir: String): ArrayList<HidePhotos> {
    try {
      hidePhotosGroupBy = databaseHelper!!.hidePicturesDao.queryBuilder().where()
        .eq("parentDir", parentDir).query() as ArrayList<HidePhotos>
    } catch (e: SQLException) {
      e.printStackTrace()
    } catch (e: IllegalStateException) {
    }
    return hidePhotosGroupBy
  }

  /**
   * Runs the same query against the trash DAO, and on SQLException returns the previous list.
   */
  private fun queryTrash(parentDir: String): ArrayList<Trash> {
    try {
      trashSameParentArrayList = databaseHelper!!.trashDao.queryBuilder().where()
        .eq("parentDir", parentDir).query() as ArrayList<Trash>
    } catch (e: SQLException) {
      e.printStackTrace()
    }
    return trashSameParentArrayList
  }

  /**
   * Decodes the file as a bitmap and center-crops it to fill the ImageView, with Glide tied to the
   * adapter's context.
   */
  private fun loadThumbnail(url: String, img: ImageView) {
    val requestOptions = RequestOptions()
    requestOptions.centerCrop()

    Glide.with(context)
      .asBitmap()
      .apply(requestOptions)
      .load(url)
      .into(img)
  }

  /**
   * Runs the same query against the movies DAO and stores the result in hideMoviesGroupBy.
   */
  private fun queryHideMovies(parentDir: String): ArrayList<HideMovies> {
    try {
      hideMoviesGroupBy = databaseHelper!!.hideMoviesDao.queryBuilder().where()
        .eq("parentDir", parentDir).query() as ArrayList<HideMovies>
    } catch (e: SQLException) {
      e.printStackTrace()
    }
    return hideMoviesGroupBy
  }
}
