/*
 * Shows hidden photos full-screen in a ViewPager, one zoomable SubsamplingScaleImageView per page,
 * loaded from each photo's stored path. Each page is tagged with viewTagKey plus its position.
 * Tapping a page shows the PhotosPagerActivity action layout and schedules it to hide, so the
 * context must be that activity. Pages are added in instantiateItem and removed in destroyItem,
 * and each page view is its own key object.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.photovideomanager.PhotosPagerActivity;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    ArrayList<HidePhotos> photos;
    Context context;
    /**
     * Public, so the tag of a page can be rebuilt outside the adapter; position 3 gives
     * "view_tag3".
     */
    public static String viewTagKey = "view_tag";

    public PhotoPagerAdapter(Context context, ArrayList<HidePhotos> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(context);
        // The view decodes tiles of the image from this path as needed, rather than loading a
        // large photo whole.
        subsamplingScaleImageView.setImage(ImageSource.uri(photos.get(position).getNewPathUrl()));
        int sdk = Build.VERSION.SDK_INT;
        // On API 19 and below the image is turned 90 degrees, and on API 22 the EXIF orientation
        // is applied; other levels keep the view's default orientation.
        if (sdk <= 19)
            subsamplingScaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
        else if (sdk == 22)
            subsamplingScaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PhotosPagerActivity) context).actionLayout.setVisibility(View.VISIBLE);
                ((PhotosPagerActivity) context).scheduleHideActions();
            }
        });

        subsamplingScaleImageView.setTag(viewTagKey + position);
        // Each page fills the pager.
        container.addView(subsamplingScaleImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return subsamplingScaleImageView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast matches the view type created in instantiateItem.
        container.removeView((SubsamplingScaleImageView) object);
    }
}
