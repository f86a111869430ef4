/*
 * Lists intruder selfies in a RecyclerView and lets a swipe move one to the trash. Each row shows
 * the photo, a sentence naming the app, the date and time, the locked app's icon and two random
 * color strips; every fourth row also carries a banner ad container. Tapping a row opens the
 * detail screen with the selfie and its position. A swipe reaches onItemDismiss through
 * SwipeItemTouchHelperAdapter, which asks for confirmation before moving the file into the trash
 * folder. It then writes a Trash row, deletes the selfie row through the DAO and removes the item
 * from the shared list.
 */
package com.pridedor.clock.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.IntruderSelfieActivity;
import com.pridedor.clock.vault.IntruderSelfieDetailActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.adapter.swipeHelper.SwipeItemTouchHelperAdapter;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.AdsUtil;
import com.shreyaspatil.MaterialDialog.AbstractDialog;
import com.shreyaspatil.MaterialDialog.MaterialDialog;
import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class IntruderSelfieSwipeAdapter extends RecyclerView.Adapter<IntruderSelfieSwipeAdapter.ViewHolder> implements SwipeItemTouchHelperAdapter {


    /**
     * Fetched from the DatabaseHelper in the constructor; if getIntruderSelfieDao throws, the
     * trace is printed and this field is left null.
     */
    Dao<IntruderSelfie, Integer> selfieDao;
    /**
     * The initializer is replaced by the list passed to the constructor, which the adapter shares
     * with its caller and shrinks on dismiss.
     */
    ArrayList<IntruderSelfie> selfies = new ArrayList<>();
    Context context;

    /**
     * Pixel size of the gallery item dimension, used as both width and height of Glide's target,
     * so every thumbnail decodes to a square.
     */
    int itemHeight;

    private PackageManager packageManager;
    private DatabaseHelper databaseHelper;

    PreferenceUtils preferenceUtils;

    /**
     * Used only to load banner ads into the rows whose position is a multiple of four.
     */
    AdsUtil adsUtil;

    public IntruderSelfieSwipeAdapter(Context context, ArrayList<IntruderSelfie> selfies, DatabaseHelper databaseHelper) {
        this.context = context;
        this.selfies = selfies;
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
        this.databaseHelper = databaseHelper;
        preferenceUtils = new PreferenceUtils(context);
        adsUtil = new AdsUtil(context);
        try {
            selfieDao = databaseHelper.getIntruderSelfieDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        packageManager = context.getPackageManager();
    }

    public Drawable randomBackground() {
        Random random = new Random();
        // nextInt(4) gives 0 to 3, so randomNumber is 1 to 4, and one of the first four background
        // drawables is returned.
        int randomNumber = random.nextInt(4) + 1;
        if (randomNumber == 1)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_5);
        else if (randomNumber == 2)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_6);
        else if (randomNumber == 3)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_7);
        else if (randomNumber == 4)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_8);
        else if (randomNumber == 5)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_9);
        else {
            return ContextCompat.getDrawable(context, R.drawable.icon_background_10);
        }
    }


    @Override
    public int getItemCount() {
        return selfies.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.mipmap.ic_launcher);

        // Decodes at itemHeight by itemHeight pixels rather than at the photo's full size, which
        // keeps each row's bitmap small.
        options.override(itemHeight, itemHeight);
        Glide
                .with(this.context)
                .load(selfies.get(position).getFilePath())
                .apply(options)
                .into(viewHolder.imageView);

        // Wraps the stored app name in a fixed sentence; an app named Notes gives "This person
        // attempted to unlock your Notes.".
        viewHolder.appNameView.setText("This person attempted to unlock your " + selfies.get(position).getAppName() + ".");
        Date date = new Date(selfies.get(position).getTime());

        // Two formatters split the capture time into a slash-separated year/month/day part and a
        // 24-hour time part, both in the device's default time zone.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(date);
        String time = new SimpleDateFormat("HH:mm:ss").format(date);

        viewHolder.dateView.setText(day);
        viewHolder.timeView.setText(time);


        // If the package is gone the exception is caught and the icon view is hidden.
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(selfies.get(position).getAppPackageName(), 0);
            Drawable drawable = appInfo.loadIcon(packageManager);
            if (drawable == null) {
                viewHolder.appIconView.setVisibility(View.GONE);
            } else {
                viewHolder.appIconView.setImageDrawable(drawable);
                // Set back to visible because a recycled holder may have been hidden while bound
                // to an earlier row whose app was missing.
                viewHolder.appIconView.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            viewHolder.appIconView.setVisibility(View.GONE);
        }

        // Top and bottom colors are picked independently, so they can differ from each other and
        // change whenever the row is rebound.
        viewHolder.topView.setBackground(randomBackground());
        viewHolder.bottomView.setBackground(randomBackground());

        // position is captured at bind time; the size check only stops an index past the end of
        // the list.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfies.size() > position) {
                    Intent intent = new Intent(context, IntruderSelfieDetailActivity.class);
                    // The whole selfie travels as an extra under the key "intruderSelfiExtra",
                    // next to its position under Utility.KEY_POSITION.
                    intent.putExtra("intruderSelfiExtra", selfies.get(position));
                    intent.putExtra(Utility.KEY_POSITION, position);
                    // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the
                    // activity being left for the detail screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                }
            }
        });

        // Every fourth item carries a banner ad
        if (position % 4 == 0) {
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            // Positions 0, 4, 8 and so on show the container, but an ad loads only when the stored
            // google_ad_enable flag is true, which is the default when it was never set.
            if (preferenceUtils.getBooleanOrDefault(R.string.google_ad_enable, true)) {
                adsUtil.loadAdaptiveBannerAds(viewHolder.adContainer, 0);
            }
        } else {
            // Hidden explicitly because a recycled holder may come from an ad row.
            viewHolder.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated from the parent's context with attachToRoot false, since RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.intuderselfie_list_item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses every drag, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The cast requires the adapter's context to be an Activity; the dialog is not cancelable,
        // so the user must press yes or no.
        MaterialDialog.Builder builder = new MaterialDialog.Builder((Activity) context)
                .setAnimation("image_delete.json")
                .setTitle(context.getString(R.string.app_name))
                .setMessage(context.getString(R.string.intruder_move_msg))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        try {
                            // Move the selfie file into the trash folder and record it as a trash entry
                            File file = new File(selfies.get(position).getFilePath());
                            if (file.exists()) {
                                File trash = Utility.createExternalDirectory("/.clockPridedorLock/.vault-trash/intruder-selfie");
                                // If the trash folder is missing nothing is moved, and the row is
                                // drawn again below.
                                if (trash.exists()) {
                                    File newTrashFile = new File(trash.getPath() + File.separator + file.getName());
                                    Utility.moveFile(file, newTrashFile, context);
                                    // The database and list change only once the moved file is
                                    // found at the new path, so a move that fails leaves the
                                    // selfie row and list untouched.
                                    if (newTrashFile.exists()) {
                                        IntruderSelfie selfie = selfies.get(position);
                                        Trash trashEntry = new Trash();
                                        // The Trash row stores the original path as NewPathUrl and
                                        // the moved file as TrashPath; it copies the selfie's
                                        // type, size, time and app details, marks the vault as
                                        // intruder selfie and stamps the current time in
                                        // milliseconds.
                                        trashEntry.setNewPathUrl(selfie.getFilePath());
                                        trashEntry.setMimeType(selfie.getMimeType());
                                        trashEntry.setSize(selfie.getSize());
                                        trashEntry.setMoveDate(System.currentTimeMillis());
                                        trashEntry.setTitle(selfie.getAppPackageName());
                                        trashEntry.setDisplayName(selfie.getAppName());
                                        trashEntry.setWhichVault(Utility.TYPE_INTRUDER_SELFIE);
                                        trashEntry.setTrashPath(newTrashFile.getPath());
                                        trashEntry.setTime(selfie.getTime());
                                        // The Trash row is created before the selfie row is
                                        // deleted; if the delete throws, both rows remain and the
                                        // list is left unchanged.
                                        databaseHelper.getTrashDao().create(trashEntry);
                                        selfieDao.delete(selfie);
                                        // The item is removed from the shared list before
                                        // notifying, so getItemCount already reflects the removal
                                        // when the RecyclerView asks.
                                        selfies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                            // This runs even when nothing was moved, so the swiped row is drawn
                            // again and an already-empty list still refreshes the empty state.
                            notifyDataSetChanged();
                            // updateEmptyState is called only once the last selfie has gone, and
                            // it requires the context to be IntruderSelfieActivity.
                            if (selfies.size() == 0) {
                                ((IntruderSelfieActivity) context).updateEmptyState();
                            }
                        } catch (SQLException e) {
                            // Database or move failures are only printed; the dialog has already
                            // been dismissed.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(android.R.string.no), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The swipe slid the row away, and a full refresh draws it back in place.
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });
        builder.build().show();
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so binding needs no
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        TextView dateView;
        TextView timeView;
        ImageView imageView, appIconView;
        RelativeLayout layout;
        View topView, bottomView;
        LinearLayout adContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.intruderSelfie_date);
            imageView = itemView.findViewById(R.id.intruderSelfie_imageView);
            appNameView = itemView.findViewById(R.id.intruderSelfie_appName);
            timeView = itemView.findViewById(R.id.intruderSelfie_timeTextView);
            layout = itemView.findViewById(R.id.intruderSelfie_layout);
            appIconView = itemView.findViewById(R.id.intruderSelfie_appIcon);
            adContainer = itemView.findViewById(R.id.linear_intruder_advertise);
            topView = itemView.findViewById(R.id.view_top);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }
    }
}
