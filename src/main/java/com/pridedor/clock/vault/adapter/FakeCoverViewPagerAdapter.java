/*
 * A ViewPager adapter with one page per fake cover, each page showing an image and a switch. The
 * switch is checked on the page whose 1-based position equals the stored preference, which
 * defaults to 3. Turning on the switch at position 0 or 1 launches LockFakeCoverEgActivity for
 * result code 1200 with that position. Turning on position 2 stores 3 and refreshes at once.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and each
 * switch reads the preference again.
 */
package com.pridedor.clock.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.pridedor.clock.vault.LockFakeCoverEgActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.utils.PreferenceUtils;

public class FakeCoverViewPagerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    Context context;


    /**
     * Its length sets the page count, so coverNames and coverIcons must be at least as long.
     */
    String[] coverIds;

    String[] coverNames;

    int[] coverIcons;

    PreferenceUtils preferenceUtils;

    public FakeCoverViewPagerAdapter(Context context, String[] coverIds, String[] coverNames,
                                     int[] coverIcons) {
        this.context = context;
        this.coverIds = coverIds;
        this.coverNames = coverNames;
        this.coverIcons = coverIcons;
        preferenceUtils = new PreferenceUtils(context);
    }

    @Override
    public int getCount() {
        return coverIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as stale so that a data change re-creates the pages rather than keeping
        // the old views.
        return POSITION_NONE;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_pager_item_layout, container, false);

        ImageView imageView = itemView.findViewById(R.id.image_fake_cover);
        imageView.setImageResource(coverIcons[position]);

        SwitchCompat switchCompat = itemView.findViewById(R.id.switch_on_off);
        switchCompat.setText(coverNames[position]);
        switchCompat.setTextColor(Color.WHITE);
        // The stored value is 1-based. For example, 3 checks the page at position 2, and 3 is also
        // used when nothing is stored.
        int fakePref = preferenceUtils.getIntOrDefault(R.string.pref_is_fake_cover_selected, 3);
        if (fakePref == (position + 1)) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        switchCompat.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed screens out the setChecked calls made while building the page,
                        // so only a touch acts. Turning a switch off does nothing and leaves the
                        // preference as it is.
                        if (buttonView
                                .isPressed() && isChecked) {
                            switch (position) {
                                case 0:
                                case 1:
                                    // Positions 0 and 1 share this branch and do not write the
                                    // preference; the context must be an Activity because of the
                                    // cast.
                                    Intent exampleIntent = new Intent(context,
                                            LockFakeCoverEgActivity.class);
                                    exampleIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    exampleIntent.putExtra("POSITION", position);
                                    ((Activity) context).startActivityForResult(exampleIntent, 1200);
                                    break;
                                case 2:
                                    // Writes position plus one (2 + 1 = 3), then rebuilds the
                                    // pages so that every other switch shows unchecked.
                                    preferenceUtils.putValue(R.string.pref_is_fake_cover_selected,
                                            3
                                    ).apply();
                                    notifyDataSetChanged();
                                    break;
                            }
                        }

                    }
                }
        );

        // The same view is added and returned, because isViewFromObject matches pages by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of view_pager_item_layout to be a CardView, otherwise removal
        // throws ClassCastException.
        container.removeView((CardView) object);
    }
}
