/*
 * Shows the vault's hidden photos or hidden videos, or the photo or video entries in the trash, as
 * a two-column grid, and lets the user pick new media to hide. The mode comes from intent extras
 * in onCreate (isMovie, fromTrash) and decides which table refreshContent queries on every
 * onResume and after each hide run. Hiding runs from the FAB through the Matisse picker to
 * onActivityResult, then to showHideConfirmDialog, optionally a storage-permission dialog and the
 * document-tree picker (request 15), and finally HidePhotosAsync. HidePhotosAsync hides entries
 * one at a time while a progress dialog and a notification count up. The images field carries the
 * picked list across these steps, and pickerOpen keeps onUserLeaveHint from closing the task while
 * a picker is in front.
 */
package com.pridedor.clock.vault.photovideomanager

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pridedor.clock.vault.App
import com.pridedor.clock.vault.BaseActivity
import com.pridedor.clock.vault.MainActivity
import com.pridedor.clock.vault.R
import com.pridedor.clock.vault.data.DatabaseHelper
import com.pridedor.clock.vault.data.HideMovies
import com.pridedor.clock.vault.data.HidePhotos
import com.pridedor.clock.vault.data.TrackerModel
import com.pridedor.clock.vault.data.Trash
import com.pridedor.clock.vault.model.ImageEntry
import com.pridedor.clock.vault.receiver.BackupFilesIntentService
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager
import com.pridedor.clock.vault.utils.GifSizeFilter
import com.pridedor.clock.vault.utils.Glide4Engine
import com.pridedor.clock.vault.utils.PreferenceUtils
import com.pridedor.clock.vault.utils.Utility
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenlavia.adsload.AdsUtil
import com.shreyaspatil.MaterialDialog.AbstractDialog
import com.shreyaspatil.MaterialDialog.MaterialDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.sql.SQLException

class PhotoMovieActivity : BaseActivity() {

    /**
     * True while this activity has sent the user to a picker (Matisse or the document tree);
     * onUserLeaveHint reads it to avoid closing the task, and onActivityResult clears it on every
     * result.
     */
    internal var pickerOpen = false
    private var emptyText: TextView? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Count of entries HidePhotosAsync has processed; written on the background thread in
     * doInBackground and read on the UI thread to drive the progress dialog and notification.
     * onPreExecute resets it to 0, so each run starts over.
     */
    private var progress = 0
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Confirmation text for showHideConfirmDialog; onCreate fills it only outside trash mode,
     * which is also the only mode where the FAB that leads to that dialog is shown.
     */
    private var alertMessage: String? = null
    /**
     * From the "trash" intent extra: when true, the grid lists Trash rows for the current media
     * type and the FAB is hidden.
     */
    private var fromTrash = false
    private var emptyImage: ImageView? = null
    private var emptyLayout: LinearLayout? = null
    private var adapter: PhotoMovieAdapter? = null
    private var databaseHelper: DatabaseHelper? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Entries from the last picker result. showHideConfirmDialog stores them here because
     * HidePhotosAsync consumes them later, possibly after the permission dialog and the
     * document-tree round trip.
     */
    private var images: ArrayList<ImageEntry>? = null
    /**
     * Chooses videos (true) or photos (false) for the database queries, picker type, dialog and
     * notification texts, and analytics.
     */
    private var isMovie = false

    // For an identifier that can be assigned to the notification
    private val notificationId = 1
    private val logTag2 = PhotoMovieActivity::class.java.simpleName

    lateinit var fabAdd: FloatingActionButton
    /**
     * Tree URI last saved in preferences; while it is null, showHideConfirmDialog checks whether
     * the first picked file is on secondary storage before hiding.
     */
    internal var oldUri: Uri? = null
    /**
     * URI returned by the document-tree picker for request 15.
     */
    internal var treeUri: Uri? = null
    internal var dialog: Dialog? = null
    internal var adsUtil: AdsUtil? = null
    private lateinit var pref: PreferenceUtils
    internal lateinit var banner_container: LinearLayout

    internal lateinit var toolbar: Toolbar
    internal lateinit var txtTitle: TextView
    internal lateinit var img_back: ImageView

    /**
     * Re-queries on every read: all HideMovies rows grouped by parentDir, so one row per distinct
     * parent directory. With no database helper, or on SQLException, it yields an empty list,
     * which refreshContent shows as the empty state.
     */
    private val hideMoviesFromDB: ArrayList<HideMovies>
        get() {
            val dataItemsArrayList = ArrayList<HideMovies>()
            try {
                if (null == databaseHelper) {
                    return dataItemsArrayList
                }

                val hideMoviesQueryBuilder = databaseHelper!!.getHideMoviesDao().queryBuilder()
                hideMoviesQueryBuilder.groupBy("parentDir")
                return hideMoviesQueryBuilder.query() as ArrayList<HideMovies>
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return dataItemsArrayList
        }

    /**
     * Same as hideMoviesFromDB, but over the hidden-pictures table.
     */
    private val hidePhotosFromDB: ArrayList<HidePhotos>
        get() {
            val dataItemsArrayList = ArrayList<HidePhotos>()
            try {
                if (null == databaseHelper) {
                    return dataItemsArrayList
                }

                val userPicturesDao = databaseHelper!!.getHidePicturesDao()
                val hidePictureBuilder = userPicturesDao.queryBuilder()
                hidePictureBuilder.groupBy("parentDir")
                return hidePictureBuilder.query() as ArrayList<HidePhotos>
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return dataItemsArrayList
        }

    /**
     * Trash rows whose whichVault equals Utility.TYPE_MOVIE, one per parentDir; an empty list when
     * there is no helper or the query throws.
     */
    private val trashMoviesFromDB: ArrayList<Trash>
        get() {
            val dataItemsArrayList = ArrayList<Trash>()
            if (null == databaseHelper) {
                return dataItemsArrayList
            }

            try {
                val trashDao = databaseHelper!!.getTrashDao()
                val trashQueryBuilder = trashDao.queryBuilder()
                return trashQueryBuilder.groupBy("parentDir")
                        .where().eq("whichVault", Utility.TYPE_MOVIE).query() as ArrayList<Trash>
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return dataItemsArrayList
        }

    /**
     * Photo counterpart of trashMoviesFromDB, filtered on Utility.TYPE_PHOTO.
     */
    private val trashPhotosFromDB: ArrayList<Trash>
        get() {
            val dataItemsArrayList = ArrayList<Trash>()
            if (null == databaseHelper) {
                return dataItemsArrayList
            }

            try {
                val trashDao = databaseHelper!!.getTrashDao()
                val trashQueryBuilder = trashDao.queryBuilder()
                return trashQueryBuilder.groupBy("parentDir")
                        .where().eq("whichVault", Utility.TYPE_PHOTO).query() as ArrayList<Trash>
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return dataItemsArrayList
        }

    /**
     * Rebuilds the grid from the database for the current mode. Each branch either creates a new
     * PhotoMovieAdapter with its list in a different constructor slot (photos, movies or trash,
     * the other two null) and swaps it in, or hides the grid and shows the empty layout with a
     * mode-specific text. It is called from onResume and after each hide run, so the view follows
     * the database rather than an in-memory list.
     */
    private fun refreshContent() {
        if (fromTrash) {
            // In trash mode the media type only picks the whichVault filter; both lists are Trash
            // rows, so the same adapter slot serves both. This branch leaves the empty image as
            // the layout set it.
            val items = if (isMovie) trashMoviesFromDB else trashPhotosFromDB
            if (items.size > 0) {
                recyclerView!!.visibility = View.VISIBLE
                emptyText!!.visibility = View.GONE
                emptyLayout!!.visibility = View.GONE
                adapter = databaseHelper?.let {
                    PhotoMovieAdapter(this@PhotoMovieActivity, null, null, items, recyclerView!!, it)
                }
                recyclerView!!.adapter = adapter
            } else {
                recyclerView!!.visibility = View.GONE
                emptyText!!.visibility = View.VISIBLE
                emptyLayout!!.visibility = View.VISIBLE
                if (isMovie) {
                    emptyText!!.setText(R.string.trash_empty_movie)
                } else {
                    emptyText!!.setText(R.string.trash_empty_photo)
                }
            }
        } else {
            if (isMovie) {
                val items = hideMoviesFromDB
                if (items.size > 0) {
                    recyclerView!!.visibility = View.VISIBLE
                    emptyText!!.visibility = View.GONE
                    emptyLayout!!.visibility = View.GONE
                    adapter = databaseHelper?.let {
                        PhotoMovieAdapter(this@PhotoMovieActivity, null, items, null,
                            recyclerView!!, it)
                    }
                    recyclerView!!.adapter = adapter
                } else {
                    recyclerView!!.visibility = View.GONE
                    emptyText!!.visibility = View.VISIBLE
                    emptyLayout!!.visibility = View.VISIBLE
                    emptyImage!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_empty_video))
                    emptyText!!.setText(R.string.gallery_empty_movie)
                }
            } else {
                val items = hidePhotosFromDB
                if (items.size > 0) {
                    recyclerView!!.visibility = View.VISIBLE
                    emptyText!!.visibility = View.GONE
                    emptyLayout!!.visibility = View.GONE
                    adapter = databaseHelper?.let {
                        PhotoMovieAdapter(this@PhotoMovieActivity, items, null, null,
                            recyclerView!!, it)
                    }
                    recyclerView!!.adapter = adapter
                } else {
                    recyclerView!!.visibility = View.GONE
                    emptyText!!.visibility = View.VISIBLE
                    emptyLayout!!.visibility = View.VISIBLE
                    emptyImage!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_empty_photo))
                    emptyText!!.setText(R.string.gallery_empty_photo)
                }
            }
        }
    }

    /**
     * Binds the custom toolbar views and makes the back image behave like the system back key. The
     * toolbar title set here is only a default; onCreate afterwards writes the mode-specific title
     * into txtTitle.
     */
    private fun initToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        txtTitle = findViewById<TextView>(R.id.txtTitle)!!
        img_back = findViewById<ImageView>(R.id.img_back)!!
        img_back.setOnClickListener {
            onBackPressed()
        }
        toolbar.title = "Photo Vault"
        setSupportActionBar(toolbar)
    }

    /**
     * Asks the user to pick a directory tree so that the app gains write access there. The result
     * comes back to onActivityResult with request code 15. pickerOpen is set first so that
     * leaving for the picker keeps the task open. Any exception from starting the picker, such as
     * no activity handling the intent, is dropped silently.
     */
    private fun openDocumentPicker() {
        try {
            pickerOpen = true
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                startActivityForResult(intent, 15)
            } else {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                startActivityForResult(intent, 15)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Reports a screen view carrying the media type (Video or Photo) and the entry point (Trash or
     * Home) by handing a TrackerModel to AnalyticsTrackerManager. It is called once, from
     * onCreate.
     */
    fun trackScreen() {
        val trackerModel = TrackerModel()
        trackerModel.event_category = "Screen"
        trackerModel.event_names = "PhotoMovie Activity"
        val properties = HashMap<String, String>()
        properties["view"]="true"
        if (isMovie) {
            properties["type"]="Video"
        }else {
            properties["type"]="Photo"
        }

        if (fromTrash) {
            properties["from"]="Trash"
        }else {
            properties["from"]="Home"
        }

        trackerModel.event_properties = properties
        AnalyticsTrackerManager(this,trackerModel)
    }

    /**
     * Handles three results: 15 is the directory-tree grant, and REQUEST_PICK_PHOTO and
     * REQUEST_PICK_VIDEO come from the picker. A result with null data is ignored, but
     * pickerOpen is still reset for every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Directory-grant result. On success the new tree URI is saved with commit before the read
        // below.
        if (requestCode == 15 && null != data) {
            if (resultCode == Activity.RESULT_OK) {
                //got permission
                treeUri = data.data
                if (null != treeUri) {
                    pref.putStringResource(R.string.uri, treeUri.toString()).commit()
                }
            }

            if (resultCode != Activity.RESULT_OK && null != treeUri) {
                pref.putStringResource(R.string.uri, oldUri!!.toString()).commit()
            }

            // oldUri is reloaded from preferences, so after a successful grant it is non-null and
            // later confirmations skip the permission dialog. HidePhotosAsync then works on the
            // list stored by showHideConfirmDialog, whatever the result code was.
            oldUri = Uri.parse(pref.getStringPref(R.string.uri))
            HidePhotosAsync().execute()
        } else if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // Matisse returns two parallel lists in selection order, URIs and file paths, and
            // index x pairs them. Example: picking 3 photos gives uris[0..2] and paths[0..2],
            // which become 3 ImageEntry objects with isVideo false.
            val size = Matisse.obtainPathResult(data).size // the number of selected images
            if (size > 0) {
                val uris = Matisse.obtainResult(data) // return uri of selected images
                val paths = Matisse.obtainPathResult(data)// return (compressed|original) path of selected images
                val list = ArrayList<ImageEntry>()
                for (x in 0 until uris.size) {
                    val entry = ImageEntry.from(uris[x])
                    entry.path = paths[x]
                    entry.isPicked = true // for adapter binding
                    entry.isVideo = false
                    Log.e(logTag2,
                        "onActivityResult: image Entry======>ID${entry.imageId}\n path==>${entry.path}\n IsVideo${entry.isVideo}")
                    list.add(entry)
                }
                // Nothing is hidden yet; the user must confirm first.
                showHideConfirmDialog(list)
            }
        }
        else if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            // Same flow as the photo branch, but every entry is flagged as a video.
            val size = Matisse.obtainPathResult(data).size // the number of selected videos
            if (size > 0) {
                val uris = Matisse.obtainResult(data) // return uri of selected videos
                val paths = Matisse.obtainPathResult(data)// return (compressed|original) path of selected videos
                val list = ArrayList<ImageEntry>()
                for (x in 0 until uris.size) {
                    val entry = ImageEntry.from(uris[x])
                    entry.path = paths[x]
                    entry.isPicked = true // for adapter binding
                    entry.isVideo = true
                    Log.e(logTag2,
                        "onActivityResult: Video Entry======>ID${entry.imageId}\n path==>${entry.path}\n IsVideo${entry.isVideo}")
                    list.add(entry)
                }
                showHideConfirmDialog(list)
            }
        }
        // Any return from a picker, including a cancel or an unmatched code, ends the picker
        // state, so onUserLeaveHint closes the task again.
        pickerOpen = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finishes explicitly after the default back handling; the toolbar's back image and the home
     * menu item both route here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(logTag2,"onCreate: =====>"+ PhotoMovieActivity::class.java.simpleName)
        setContentView(R.layout.activity_photo_video_list)

        this.initToolbar()

        recyclerView = findViewById(R.id.recyclerview)
        emptyText = findViewById(R.id.gallery_empty)
        emptyImage = findViewById(R.id.img_empty_view)
        emptyLayout = findViewById(R.id.photo_video_empty_view)
        layoutManager = GridLayoutManager(this, 2)
        recyclerView!!.layoutManager = layoutManager
        fabAdd = findViewById<FloatingActionButton>(R.id.fab_add)!!
        databaseHelper = Utility.getDatabaseHelper(this)
        banner_container = findViewById<LinearLayout>(R.id.banner_container)!!
        pref = PreferenceUtils(this)
        adsUtil = AdsUtil(this)

        // A tree URI stored by an earlier grant becomes oldUri; without one, oldUri stays null
        // until the user grants access.
        val savedUri = pref.getStringPref(R.string.uri)
        oldUri = if (null != savedUri) {
            Uri.parse(savedUri)
        } else {
            null
        }

        fromTrash = intent.getBooleanExtra("trash", false)

        // When any extras exist, the movie flag is read from them (a missing key means photos) and
        // stored in Utility.secondaryStorageFlag. With no extras at all, the last stored flag is
        // reused, so a launch without extras keeps the previous mode.
        if (intent.extras != null) {
            isMovie = getIntent().getBooleanExtra(getString(R.string.is_media_type_Movie), false)
            Utility.secondaryStorageFlag = isMovie
        } else {
            isMovie = Utility.secondaryStorageFlag
        }

        // Sets the title and, outside trash mode, the confirmation message that
        // showHideConfirmDialog uses.
        if (isMovie) {
            if (!fromTrash) {
                txtTitle.setText(R.string.movie_vault)
                alertMessage = resources.getString(R.string.alert_hide_movies)
            } else {
                supportActionBar!!.setTitle(R.string.trash_movie_vault)
            }
        } else {
            if (!fromTrash) {
                txtTitle.setText(R.string.photo_vault)
                alertMessage = resources.getString(R.string.alert_hide_photos)
            } else {
                txtTitle.setText(R.string.trash_photo_vault)
            }
        }

        // Adding media is offered only outside trash mode.
        if (fromTrash) {
            fabAdd.hide()
        } else {
            fabAdd.show()
        }

        // Opens the Matisse picker for videos or images: up to 100 items, camera capture saved
        // through the app's file provider, and original-size selection enabled. The result arrives
        // in onActivityResult under REQUEST_PICK_VIDEO or REQUEST_PICK_PHOTO.
        fabAdd.setOnClickListener {
            if (isMovie) {
                    Log.e(logTag2, "onClick: =====> Media Type Movie" )
                    Matisse.from(this@PhotoMovieActivity)
                        .choose(MimeType.ofVideo())
                        .theme(R.style.Matisse_Zhihu)
                        .countable(true)
                        .capture(true)
                        .maxSelectable(100)
                        .captureStrategy(CaptureStrategy(true, "com.pridedor.clock.vault.fileprovider", "test"))
                        .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .setOnSelectedListener(VideoSelectedListener)
                        .originalEnable(true)
                        .setOnCheckedListener(VideoCheckedListener)
                        .forResult(REQUEST_PICK_VIDEO)
            } else {
                    Log.e(logTag2, "onClick: =====> Media Type Image" )
                    Matisse.from(this@PhotoMovieActivity)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Zhihu)
                        .countable(true)
                        .capture(true)
                        .maxSelectable(100)
                        .captureStrategy(CaptureStrategy(true, "com.pridedor.clock.vault.fileprovider", "test"))
                        .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .setOnSelectedListener(ImageSelectedListener)
                        .originalEnable(true)
                        .setOnCheckedListener(ImageCheckedListener)
                        .forResult(REQUEST_PICK_PHOTO)
            }
            // Marks the picker as open so that leaving for it does not trigger finishAffinity in
            // onUserLeaveHint; the press is then reported with its media type.
            pickerOpen = true
            if (isMovie){
                trackFabHide("Video")
            }else{
                trackFabHide("Photo")
            }
        }

        // Banner ads load only when the google_ad_enable preference is true, which is also the
        // default when it is unset.
        if (pref.getBooleanOrDefault(R.string.google_ad_enable, true)) {
            adsUtil!!.loadAdaptiveBannerAds(banner_container, 0)
        }
        if (pref.getBooleanOrDefault(R.string.google_ad_enable, true)){
            try {
                pref.getBooleanOrDefault(R.string.exit_app_enable, false)
            } catch (e: ClassCastException) {
                // Value was stored with another type; clear it
                e.printStackTrace()
                pref.putStringResource(R.string.exit_app_enable, null).apply()
            }
        }
        trackScreen()
    }

    /**
     * Builds the progress dialog for showDialog(DIALOG_ID_PROGRESS) and the notification that
     * mirrors it. Under the managed-dialog API, onCreateDialog runs only the first time an id is
     * shown, and later showDialog calls reuse that dialog. So progressDialog, notificationBuilder
     * and notificationManager keep the objects made on the first hide run. Returns null for any
     * other id.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        if (id == Companion.DIALOG_ID_PROGRESS) {
            val intent = Intent(this, MainActivity::class.java)

            // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT keeps an existing
            // matching PendingIntent and replaces its extras.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationBuilder = NotificationCompat.Builder(this)
            notificationBuilder!!.setContentIntent(pendingIntent)
            notificationBuilder!!
                    .setContentTitle(resources.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
            // Horizontal, determinate progress whose max onPreExecute sets to the picked count;
            // back presses and outside taps cannot dismiss it.
            progressDialog = ProgressDialog(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert)
            if (!isMovie) {
                progressDialog!!.setMessage(getString(R.string.hide_photo))
            } else {
                progressDialog!!.setMessage(getString(R.string.hide_video))
            }
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setProgressDrawable(
                    resources.getDrawable(R.drawable.custom_progress_bar_horizontal))
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setCancelable(false)
            // Cancel only dismisses the dialog; HidePhotosAsync keeps running, and the entries are
            // still hidden.
            progressDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel)
            ) { di, i -> progressDialog!!.dismiss() }
            // Hide moves the progress into the notification: the dialog is hidden and a
            // notification with an indeterminate bar is posted. onProgressUpdate keeps posting
            // counted progress under the same notificationId.
            progressDialog!!.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.hide)
            ) { di, i ->
                progressDialog!!.hide()
                if (!isMovie) {
                    notificationBuilder!!.setContentText(getString(R.string.hideing_photo_message))
                } else {
                    notificationBuilder!!.setContentText(getString(R.string.hiding_video_progress))
                }
                notificationBuilder!!.setProgress(100, progress, true)
                notificationManager!!.notify(notificationId, notificationBuilder!!.build())
            }
            progressDialog!!.show()
            return progressDialog
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each time the activity is destroyed, a backup run is requested, and a failure to start it is
     * printed and ignored. The ads helper reference is then dropped.
     */
    override fun onDestroy() {
        try {
            BackupFilesIntentService.startBackup(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (adsUtil != null) {
            adsUtil = null
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * If the screen is off when this activity pauses, the whole task is finished, so turning the
     * screen back on does not return to this grid.
     */
    override fun onPause() {
        val isScreenOn = Utility.isScreenOn(this)
        if (!isScreenOn) {
            finishAffinity()
        }
        super.onPause()
    }

    /**
     * Reloads the grid on every return to the foreground, including after the pickers and after
     * other screens have changed the database.
     */
    override fun onResume() {
        super.onResume()
        refreshContent()
    }

    /**
     * Leaving for another app, for example via the home key or recents, closes the whole task.
     * This is skipped while a picker is open (pickerOpen) or while App.INIT_APP_SHOW is set.
     */
    override fun onUserLeaveHint() {

        Log.e(logTag2,"onUserLeaveHint: ======> pickerOpen"+pickerOpen+"\n Init App Show===>"+App.INIT_APP_SHOW)
        super.onUserLeaveHint()
        if (!pickerOpen && !App.INIT_APP_SHOW) {
            finishAffinity()
        }

    }

    /**
     * Reports a FAB press with the picked media type; it is called right after the picker is
     * launched.
     */
    fun trackFabHide(fileType: String) {
        val trackerModel = TrackerModel()
        trackerModel.event_category = "Fab Hide"
        trackerModel.event_names = "Fab Hide"
        val properties = HashMap<String, String>()
        properties["File Type"] = fileType
        trackerModel.event_properties = properties
        AnalyticsTrackerManager(this, trackerModel)
    }

    /**
     * Explains that write access to the named storage is needed. OK opens the document-tree
     * picker, whose result (request 15) continues the hide in onActivityResult. Cancel closes the
     * dialog with a toast, and the picked entries stay in images without being hidden.
     */
    fun showPermissionDialog(storageName: String?) {
        dialog = Dialog(this)
        dialog!!.setTitle(R.string.sdcard_permission)
        val layoutInflater = this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.access_permission, null)
        dialog!!.setContentView(view)
        val description = view.findViewById<TextView>(R.id.description)!!
        description.text = "Please choose the root directory of $storageName to grant write access to operate"
        val iconImageView = view.findViewById<ImageView>(R.id.icon)!!
        iconImageView.setImageResource(R.drawable.sd_operate_step)
        val okButton = view.findViewById<Button>(R.id.okbtn)!!
        val cancelButton = view.findViewById<Button>(R.id.cancelbtn)!!
        okButton.setOnClickListener {
            if (null != dialog && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            openDocumentPicker()
        }
        cancelButton.setOnClickListener {
            if (null != dialog && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog!!.create()
        }
        dialog!!.show()
    }

    /**
     * Asks for confirmation before hiding. The list is kept in images because the yes path can
     * pass through showPermissionDialog and the document-tree picker before HidePhotosAsync reads
     * it. Only the first entry's path is checked for secondary storage, and only while no tree URI
     * is stored. Example: with oldUri null and three picked photos on secondary storage, yes opens
     * the permission dialog; with a stored oldUri, yes starts HidePhotosAsync at once. No just
     * dismisses.
     */
    fun showHideConfirmDialog(images: ArrayList<ImageEntry>) {
        this.images = images
        val dialogBuilder = MaterialDialog.Builder(this)
        dialogBuilder.setTitle(resources.getString(R.string.app_name))
        // alertMessage is set only outside trash mode, and the FAB that reaches this dialog is
        // hidden in trash mode.
        dialogBuilder.setMessage(alertMessage!!)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(resources.getString(android.R.string.yes),
                AbstractDialog.OnClickListener { di, i ->
                    di.dismiss()
                    val pickedImages = this@PhotoMovieActivity.images
                    if (pickedImages != null && pickedImages.size > 0) {
                        if (null == oldUri) {
                            val imagePath = pickedImages[0].path
                            if (Utility.isOnSecondaryStorage(File(imagePath), this)) {
                                showPermissionDialog(Utility.getSecondaryStoragePath())
                            } else {
                                HidePhotosAsync().execute()
                            }
                        } else {
                            HidePhotosAsync().execute()
                        }
                    }
                })
        dialogBuilder.setNegativeButton(resources.getString(android.R.string.no),
                AbstractDialog.OnClickListener { di, which -> di.dismiss() })
        val dialog = dialogBuilder.build()
        dialog.show()
    }

    /**
     * Hides the picked entries off the main thread while the progress dialog and notification
     * count up, then reloads the grid and requests a backup. It shares the outer progress field
     * and images list with the activity instead of holding its own copies.
     */
    private inner class HidePhotosAsync : AsyncTask<Void?, Int?, Boolean?>() {

        /**
         * Resets the counter and shows the progress dialog through showDialog, which creates it
         * via onCreateDialog on first use. The dialog's max becomes the number of picked entries,
         * e.g. 5 for five photos.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progress = 0
            if (images!!.size > 0) {
                showDialog(Companion.DIALOG_ID_PROGRESS)
            }

            progressDialog!!.max = images!!.size
        }

        /**
         * Processes one entry per pass. progress is incremented before the work, so the entry at
         * progress - 1 is hidden: with 3 entries the passes publish 1, 2 and 3 and hide indexes 0,
         * 1 and 2. An exception on one entry is printed and the loop moves on, since the counter
         * has already advanced. The result is always true.
         */
        override fun doInBackground(vararg params: Void?): Boolean? {
            while (progress < images!!.size) {
                try {
                    progress++
                    publishProgress(progress)
                    Utility.hideEntries(arrayListOf(images!![progress - 1]), this@PhotoMovieActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return true
        }

        /**
         * Runs on the UI thread for each published value. The dialog takes the progress field.
         * Once onCreateDialog has created the manager, the notification shows a bar sized to
         * images.size and a count such as 2/5 built from the published value. When progress
         * reaches the total, e.g. 5/5, the text switches to the completed message, and
         * setProgress(0, 0, false) removes the bar before a final post.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            progressDialog!!.progress = progress
            if (null != notificationManager) {
                notificationBuilder!!.setProgress(images!!.size, progress, false)
                notificationBuilder!!.setContentInfo("${values[0]}/${images!!.size}")
                notificationManager!!.notify(notificationId, notificationBuilder!!.build())
                if (progress == images!!.size) {
                    if (!isMovie) {
                        notificationBuilder!!.setContentText(getString(R.string.hiding_photos_completed))
                        notificationBuilder!!.setProgress(0, 0, false)
                    } else {
                        notificationBuilder!!.setContentText(getString(R.string.hiding_movies_completed))
                        notificationBuilder!!.setProgress(0, 0, false)
                    }
                    notificationManager!!.notify(notificationId, notificationBuilder!!.build())
                }
            }
        }

        /**
         * Closes the dialog if it is still showing (its buttons may already have hidden or
         * dismissed it), reloads the grid so the newly hidden entries appear, and requests a
         * backup, ignoring a failure to start it.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (null != progressDialog && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }

            refreshContent()
            try {
                BackupFilesIntentService.startBackup(this@PhotoMovieActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * DIALOG_ID_PROGRESS keys the managed progress dialog; the two request codes tell the picker
     * results apart from each other and from the tree-grant code 15 in onActivityResult.
     */
    companion object {

        private val DIALOG_ID_PROGRESS = 0
        private var REQUEST_PICK_PHOTO = 1800
        private var REQUEST_PICK_VIDEO = 1900
    }

}
