/*
 * Grid adapter for trashed intruder selfies that shows square thumbnails and keeps a multi-select
 * state read by TrashIntruderSelfieActivity. Three flags drive it: selectionMode shows check
 * marks, selectionEnabled lets a plain tap toggle a row, and selectAll makes every bind copy the
 * whole list into selectedList. The activity sets these fields and clears selectedList directly,
 * then calls notifyDataSetChanged. Each bind restyles its row and calls back into the activity to
 * rebuild the menu. A long press turns on tap selection even while check marks are hidden.
 */
package com.pridedor.clock.vault.trash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.Trash;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

class TrashIntruderAdapter extends RecyclerView.Adapter<TrashIntruderAdapter.MyViewHolder> {

    /**
     * Static, so all adapters share one icon, and each constructor replaces it.
     */
    private static Drawable checkIcon;
    private final RecyclerView recyclerView;
    boolean selectionMode = false;
    Boolean selectionEnabled = false;
    Boolean selectAll = false;
    /**
     * Holds the same Trash objects as trashList. contains and remove match entries with
     * Trash.equals.
     */
    ArrayList<Trash> selectedList = new ArrayList<>();
    private Context context;
    private ArrayList<Trash> trashList;

    TrashIntruderAdapter(Context context, ArrayList<Trash> trashList, RecyclerView recyclerView) {
        this.context = context;
        this.trashList = trashList;
        this.recyclerView = recyclerView;
        checkIcon = createCheckDrawable();
    }

    private void applyCheckedStyle(MyViewHolder holder) {
        // Marks a row as picked by swapping in the checked padding and tinting the thumbnail with
        // colorPrimary. applyUncheckedStyle undoes both.
        int dimension = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        holder.itemView.setPadding(dimension, dimension, dimension, dimension);
        holder.thumbnailView.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
    }

    private void refreshOptionsMenu() {
        // With nothing picked, plain taps stay active only while check marks are shown.
        // Deselecting the last item after a long press outside edit mode therefore ends tap
        // selection.
        if (selectedList.size() == 0) {
            selectionEnabled = selectionMode;
        }
        // The cast requires context to be a TrashIntruderSelfieActivity; any other context throws
        // ClassCastException here.
        TrashIntruderSelfieActivity activity = (TrashIntruderSelfieActivity) context;
        activity.invalidateOptionsMenu();
    }

    @Override
    public int getItemCount() {
        return trashList.size();
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    public ArrayList<Trash> getSelectedList() {
        return selectedList;
    }

    public void setHeight(View view) {

        int optimalWidth = recyclerView.getMeasuredWidth();
        int numOfColumn = recyclerView.getResources().getInteger(R.integer.num_columns_images);

        // Integer division makes each cell as tall as a column is wide: a measured width of 1080
        // px over 3 columns gives 360 px, and 1000 px gives 333.
        int maxImageWidth = optimalWidth / numOfColumn;

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, maxImageWidth));

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        setHeight(holder.itemView);
        loadThumbnail(holder, trashList.get(position).getTrashPath());
        holder.videoIconView.setVisibility(View.GONE);
        // setSelectionMode may reset selectAll, so remember it first
        boolean wasSelectAll = selectAll;
        setSelectionMode(selectionMode, holder);

        // This is an assignment, not a comparison: it restores selectAll from wasSelectAll and
        // then tests it. With selectAll the whole list is selected. Otherwise the row shows
        // whether it is in selectedList, so single picks survive a rebind.
        if (selectAll = wasSelectAll) {
            selectionEnabled = true;
            selectedList.clear();
            // Runs on every bind while selectAll holds, so selectedList ends equal to the full
            // trashList, for example 12 of 12.
            selectedList.addAll(trashList);
            holder.checkView.setImageDrawable(checkIcon);
            applyCheckedStyle(holder);
        } else if (selectedList.contains(trashList.get(position))) {
            applyCheckedStyle(holder);
        } else {
            applyUncheckedStyle(holder);
        }
        // Every bind invalidates the activity menu, so the visibility of restore, delete and
        // select-all follows the new count.
        refreshOptionsMenu();

        // position is captured at bind time, and the next bind of this holder sets a fresh
        // listener.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain taps do nothing until tap selection is on.
                if (selectionEnabled) {
                    toggleSelection(holder, position);
                }
            }
        });

        holder.thumbnailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press both enables tap selection and toggles this row. Returning true
                // consumes the event, so no click follows.
                selectionEnabled = true;
                toggleSelection(holder, position);
                return true;
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        View view = inflater.inflate(R.layout.element_image, parent, false);
        return new MyViewHolder(view);
    }

    private void toggleSelection(MyViewHolder holder, int position) {
        // Flips membership and row style together, then refreshes the menu so it matches the new
        // count.
        if (selectedList.contains(trashList.get(position))) {
            selectedList.remove(trashList.get(position));
            applyUncheckedStyle(holder);
        } else {
            selectedList.add(trashList.get(position));
            applyCheckedStyle(holder);
        }
        refreshOptionsMenu();
    }

    private Drawable createCheckDrawable() {
        Drawable checkDrawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_action_check_green);
        // Wrapped with DrawableCompat so the icon can be tinted through the compat API.
        return DrawableCompat.wrap(checkDrawable);
    }


    /**
     * This runs on every bind and keeps selectedList. Disabling it also resets selectAll, which is
     * why onBindViewHolder saves that flag before calling it, and keeps tap-to-select only while
     * something is selected.
     */
    public void setSelectionMode(boolean enable, MyViewHolder holder) {
        if (enable) {
            selectionEnabled = true;
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageDrawable(checkIcon);
        } else {
            selectionEnabled = selectedList.size() > 0;
            selectAll = false;
            holder.checkView.setVisibility(View.GONE);
        }
        holder.videoIconView.setVisibility(View.GONE);
    }

    private void applyUncheckedStyle(MyViewHolder holder) {
        // Color 0 is fully transparent, so the filter leaves the thumbnail untouched and clears
        // the checked tint.
        holder.thumbnailView.setColorFilter(0);
        int dimension = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(dimension, dimension, dimension, dimension);
    }

    public void loadThumbnail(final MyViewHolder holder, String trashPath) {

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Center-crop fills the square cell sized by setHeight by trimming the longer side.
        options.centerCrop();

        // Glide loads the file at trashPath as a bitmap into this view, and a recycled holder gets
        // its new image through the same call.
        RequestBuilder<Bitmap> thumbnailRequest = Glide
                .with(context)
                .asBitmap();
        thumbnailRequest.load(trashPath);
        thumbnailRequest.apply(options)
                .into(holder.thumbnailView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnailView;
        public final ImageView checkView;
        private final ImageView videoIconView;

        public MyViewHolder(final View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.image_thumbnail);
            checkView = itemView.findViewById(R.id.image_check);
            videoIconView = itemView.findViewById(R.id.image_video_icon);
            // The video icon stays hidden here and again on every bind.
            videoIconView.setVisibility(View.GONE);
        }
    }
}
