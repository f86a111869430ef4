/*
 * Shows a grid of rounded, center-cropped thumbnails for hidden photos, hidden movies or trash
 * items, and a non-null list decides which kind the adapter serves. Each kind has a matching
 * selection list. While selectionMode is set, a tap toggles the item in that list; otherwise a tap
 * opens a pager or player activity. A long press turns selectionMode on before toggling. Every
 * bind and toggle ends in updateSelectionUi, which drives the host PhotoActivity's done button and
 * menu, so context must be a PhotoActivity. With allSelected set, each bind refills the selection
 * list with the whole current list.
 */
package com.pridedor.clock.vault.photovideomanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.HideMovies;
import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

class PhotosThumbnailAdapter extends RecyclerView.Adapter<PhotosThumbnailAdapter.ImageViewHolder> {
    private final RecyclerView recyclerView;
    ArrayList<HidePhotos> photos;
    ArrayList<HideMovies> movies;
    ArrayList<Trash> trashItems;
    /**
     * Passed to setSelectionMode on every bind and copied into selectionMode when the active
     * selection empties; this class only reads it, so it stays false unless set from outside.
     */
    boolean isSelectionEnabled = false;
    /**
     * While true, a thumbnail tap toggles selection instead of opening the item; a long press sets
     * it, and it falls back to isSelectionEnabled once the active selection list is empty.
     */
    Boolean selectionMode = false;
    Boolean allSelected = false;
    /**
     * The three selection lists hold the same item objects as the source lists, so contains and
     * remove depend on the items' equals.
     */
    ArrayList<HidePhotos> selectedPhotos = new ArrayList<>();
    ArrayList<HideMovies> selectedMovies = new ArrayList<>();
    ArrayList<Trash> selectedTrash = new ArrayList<>();
        private final Drawable playArrowIcon;
    private Context context;

    /**
     * Any of the three lists may be null, but recyclerView may not: it supplies the context for
     * inflating rows, sizing cells and loading the play icon.
     */
    PhotosThumbnailAdapter(Context context, ArrayList<HidePhotos> photos, ArrayList<HideMovies> movies, ArrayList<Trash> trashItems, RecyclerView recyclerView) {
        this.context = context;
        this.photos = photos;
        this.movies = movies;
        this.trashItems = trashItems;
        this.recyclerView = recyclerView;
        createDoneIcon();
        playArrowIcon = createPlayArrowIcon();

    }

    private void showSelected(ImageViewHolder holder) {
        holder.selector.setVisibility(View.VISIBLE);
    }

    private Drawable createPlayArrowIcon() {
        return DrawableCompat.wrap(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_play_arrow));
    }

    /**
     * In trash mode the done button is always hidden. Otherwise it is shown only when the movie or
     * photo selection is non-empty. For example, in photo mode with 2 items selected, the button
     * shows; after both are deselected it hides, and selectionMode drops back to
     * isSelectionEnabled, so the next tap opens the pager again. invalidateOptionsMenu lets the
     * activity rebuild its menu for the new selection.
     */
    private void updateSelectionUi() {
        if (trashItems != null) {
            ((PhotoActivity) context).fabDone.setVisibility(View.GONE);
            if (selectedTrash.size() == 0) {
                selectionMode = isSelectionEnabled;
            }
        } else {
            int size = 0;
            if (movies != null) {
                if (selectedMovies.size() > 0) {
                    size = selectedMovies.size();
                }
            } else {
                if (selectedPhotos.size() > 0) {
                    size = selectedPhotos.size();
                }
            }
            if (size > 0) {

                ((PhotoActivity) context).fabDone.setVisibility(View.VISIBLE);
            } else {
                ((PhotoActivity) context).fabDone.setVisibility(View.GONE);
                selectionMode = isSelectionEnabled;
            }
        }
        ((PhotoActivity) context).invalidateOptionsMenu();
    }

    /**
     * Photos are checked before movies and movies before trash; if all three are null the grid is
     * empty.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (photos != null) {
            count = photos.size();
        } else if (movies != null) {
            count = movies.size();
        } else if (trashItems != null) {
            count = trashItems.size();
        }
        return count;
    }

    /**
     * Uses the same list order as getItemCount, so the count always comes from the selection list
     * matching the list being shown.
     */
    public int getSelectedCount() {
        int count = 0;
        if (photos != null) {
            count = selectedPhotos.size();
        } else if (movies != null) {
            count = selectedMovies.size();
        } else if (trashItems != null) {
            count = selectedTrash.size();
        }
        return count;
    }

    public void setHeight(View view) {
        // Integer division gives square cells: a 1080 px wide grid with 3 columns gives 360 px
        // rows. Before the RecyclerView is measured, the width and so the height are 0.
        int cellHeight = (recyclerView.getMeasuredWidth()) / recyclerView.getResources().getInteger(R.integer.num_columns_images);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
        view.setLayoutParams(params);
    }

    /**
     * Flips the item's membership in the selection list for the active mode, shows or hides the
     * overlay to match, then refreshes the done button and menu. Movies are checked before photos
     * here.
     */
    private void toggleSelection(ImageViewHolder holder, int position) {
        try {

            if (movies != null) {

                if (selectedMovies.contains(movies.get(position))) {
                    selectedMovies.remove(movies.get(position));
                    hideSelected(holder);
                } else {
                    selectedMovies.add(movies.get(position));
                    showSelected(holder);
                }
            } else if (photos != null) {
                if (selectedPhotos.contains(photos.get(position))) {
                    selectedPhotos.remove(photos.get(position));
                    hideSelected(holder);
                } else {
                    selectedPhotos.add(photos.get(position));
                    showSelected(holder);
                }
            } else {
                if (selectedTrash.contains(trashItems.get(position))) {
                    selectedTrash.remove(trashItems.get(position));
                    hideSelected(holder);
                } else {
                    selectedTrash.add(trashItems.get(position));
                    showSelected(holder);
                }
            }
            updateSelectionUi();
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        // Passing the parent with attachToRoot false lets the inflated layout params resolve,
        // while RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.element_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Runs on every bind because recycled rows keep their old layout params and the grid width
        // can change.
        setHeight(holder.itemView);
        // The click listeners capture the position as it was at bind time.
        final int finalPosition = position;
        if (movies != null) {
            loadThumbnail(holder, movies.get(position).getNewPathUrl());
            holder.videoIcon.setImageDrawable(playArrowIcon);
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else if (photos != null) {
            loadThumbnail(holder, photos.get(position).getNewPathUrl());
            holder.videoIcon.setVisibility(View.GONE);
        } else {
            // Trash rows load from the item's trash path rather than its vault path.
            loadThumbnail(holder, trashItems.get(position).getTrashPath());
            // In trash mode the play icon follows the vault type of the row's own trash item.
            if (trashItems.size() > 0) {
                // Only rows whose vault type equals Utility.TYPE_PHOTO hide the play icon; any
                // other type gets the play arrow.
                if (trashItems.get(position).getWhichVault().equals(Utility.TYPE_PHOTO)) {
                    holder.videoIcon.setVisibility(View.GONE);
                } else {
                    holder.videoIcon.setImageDrawable(playArrowIcon);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }
            }

        }

        // setSelectionMode clears allSelected whenever selection is not enabled, so the flag is
        // saved here and restored right after the call.
        boolean allSelectedBefore = false;
        if (allSelected) {
            allSelectedBefore = allSelected;
        }
        // With allSelected set, the whole current list is selected, so select-all survives
        // rebinding; otherwise the row shows whether it is in the selection.
        setSelectionMode(isSelectionEnabled, holder);
        allSelected = allSelectedBefore;
        if (allSelected) {
            // Forcing selectionMode on makes taps deselect items from the all-selected state
            // instead of opening them.
            selectionMode = allSelected;
            if (movies != null) {
                // Clearing before addAll stops duplicates, since this runs on every bind; with 5
                // photos each bind rebuilds the same 5 entries.
                selectedMovies.clear();
                selectedMovies.addAll(movies);
            } else if (photos != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(photos);
            } else {
                selectedTrash.clear();
                selectedTrash.addAll(trashItems);
            }
            showSelected(holder);
        } else if (movies != null ? selectedMovies.contains(movies.get(position))
                : photos != null ? selectedPhotos.contains(photos.get(position)) : selectedTrash.contains(trashItems.get(position))) {
            showSelected(holder);
        } else {
            hideSelected(holder);
        }
        // Rebinding also refreshes the done button and menu, so they follow select-all without a
        // toggle.
        updateSelectionUi();

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {

                    toggleSelection(holder, finalPosition);

                } else {
                    // Trash items are never opened; a plain tap on them does nothing unless
                    // selection mode is on.
                    if (trashItems == null) {
                        if (photos != null) {
                            Intent intent = new Intent(context, PhotosPagerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // The pager receives the item's parent directory and its index, and is
                            // started for a result so PhotoActivity is called back when it
                            // returns.
                            intent.putExtra(Utility.KEY_IMAGE_FILE_PATH, photos.get(finalPosition).getParentDir());
                            intent.putExtra(Utility.KEY_POSITION, finalPosition);
                            ((PhotoActivity) context).startActivityForResult(intent, 1250);
                        } if (movies != null) {
                            Intent intent = new Intent(context, MoviePlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra(Utility.KEY_POSITION, finalPosition);
                            // putExtra accepts the HideMovies object only as a Parcelable or
                            // Serializable, so the player receives the whole record under the
                            // "uri" key.
                            intent.putExtra("uri",movies.get(finalPosition));
                            context.startActivity(intent);
                        }

                    }
                }

            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener does not also fire
                // and undo the toggle.
                selectionMode = true;
                toggleSelection(holder, finalPosition);
                return true;
            }
        });
    }


    private Drawable createDoneIcon() {
        return DrawableCompat.wrap(ContextCompat.getDrawable((recyclerView.getContext()), R.drawable.icon_done_yellow));
    }

    /**
     * Keeps the selection lists. Turning selection off resets allSelected, and keeps tap-to-select
     * only while something is selected.
     */
    public void setSelectionMode(boolean isSelectionEnabled, final ImageViewHolder holder) {
        if (isSelectionEnabled) {
            selectionMode = true;

        } else {
            selectionMode = getSelectedCount() > 0;
            allSelected = false;

        }

    }

    private void hideSelected(ImageViewHolder holder) {
        holder.selector.setVisibility(View.GONE);
    }

    /**
     * Holds the four views found by id in the element_image layout, looked up once per holder and
     * reused on every bind.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        public final ImageView checkIcon;
        private final ImageView videoIcon;
        private RelativeLayout selector;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            checkIcon = itemView.findViewById(R.id.image_check);
            videoIcon = itemView.findViewById(R.id.image_video_icon);
            selector = itemView.findViewById(R.id.relative_selector);
        }
    }

    /**
     * Glide decodes the path as a bitmap, center-crops it to the cell, then rounds its corners by
     * 14 px; cropping first keeps the corners on the visible square. Loading into the view cancels
     * any earlier request made for that recycled view.
     */
    public void loadThumbnail(ImageViewHolder holder, String path) {

        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(14));
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(holder.thumbnail);
    }
}
