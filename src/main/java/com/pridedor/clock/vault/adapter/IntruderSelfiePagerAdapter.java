/*
 * Shows intruder selfies one per page in a ViewPager. Each page inflates a detail layout, loads
 * the photo file with Glide, and fills in the app name and the capture time. It also shows the
 * locked app's icon, looked up through the PackageManager, and sets a randomly chosen header
 * background. Pages are added to the container in instantiateItem and removed in destroyItem. The
 * page view itself is the key object that isViewFromObject compares by identity. The selfie list
 * is held by reference, and getCount reads its current size.
 */
package com.pridedor.clock.vault.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class IntruderSelfiePagerAdapter extends PagerAdapter {
    ArrayList<IntruderSelfie> selfies;
    Context context;

    /**
     * Taken once from the constructor's context and used to look up each page's app icon by
     * package name.
     */
    private PackageManager packageManager;

    public IntruderSelfiePagerAdapter(Context context, ArrayList<IntruderSelfie> selfies) {
        this.context = context;
        this.selfies = selfies;
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // just before it is returned.
        View itemView = inflater.inflate(R.layout.intruderselfie_detail_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.intruderSelfie_imageView);
        TextView textView = itemView.findViewById(R.id.intruderSelfie_appText);
        TextView timeText = itemView.findViewById(R.id.intruderSelfie_time);
        RelativeLayout relativeLayout = itemView.findViewById(R.id.relative_header);
        ImageView appIcon = itemView.findViewById(R.id.intruderSelfie_appIcon);

        // The launcher icon shows while the file loads; centerCrop fills the image view and crops
        // the longer side.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_launcher);
        requestOptions.centerCrop();


        Glide
                .with(context)
                .load(selfies.get(position).getFilePath())
                .apply(requestOptions)
                .into(imageView);

        textView.setText(selfies.get(position).getAppName());

        // getTime holds epoch milliseconds, which Date takes directly; the pattern below uses
        // 24-hour HH, so 3 PM shows as 15.
        Date date = new Date(selfies.get(position).getTime());
        // A background is picked each time a page is created, so a selfie's header may change when
        // its page is destroyed and created again.
        relativeLayout.setBackground(randomBackground());

        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(date);

        timeText.setText(time);

        // If the package is no longer installed, getApplicationInfo throws, the trace is printed,
        // and the icon view keeps what the layout gives it.
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(selfies.get(position).getAppPackageName(), 0);
            Drawable drawable = appInfo.loadIcon(packageManager);
            if (drawable == null) {
                itemView.findViewById(R.id.intruderSelfie_appIcon).setVisibility(View.GONE);
            } else {
                appIcon.setImageDrawable(drawable);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The pager expects instantiateItem to attach the view itself; destroyItem later removes
        // this same object.
        container.addView(itemView);
        return itemView;
    }

    public Drawable randomBackground() {
        Random random = new Random();
        // nextInt(4) returns 0 to 3, so randomNumber is 1 to 4, and one of the first four
        // drawables in the chain is returned.
        int randomNumber = random.nextInt(4) + 1;
        if (randomNumber == 1)
            return ContextCompat.getDrawable(context, R.drawable.icon_background_5_1);
        else if (randomNumber == 2) {
            return ContextCompat.getDrawable(context, R.drawable.icon_background_6_1);
        } else if (randomNumber == 3) {
            return ContextCompat.getDrawable(context, R.drawable.icon_background_7_1);
        } else if (randomNumber == 4) {
            return ContextCompat.getDrawable(context, R.drawable.icon_background_8_1);
        } else if (randomNumber == 5) {
            return ContextCompat.getDrawable(context, R.drawable.icon_background_9_1);
        }
        return ContextCompat.getDrawable(context, R.drawable.icon_background_10_1);
    }

    @Override
    public int getCount() {
        return selfies.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

}
