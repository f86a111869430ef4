/*
 * Lets the user browse the three fake cover options in a ViewPager, with a row of dot indicators
 * under it. The pager opens on the saved cover, minus one, and every page change redraws the dots.
 * When a launched screen returns a result, the adapter is refreshed so the pages reflect any new
 * selection. The activity logs a view event and closes the whole task when the screen goes off or
 * the user leaves.
 */
package com.pridedor.clock.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.adapter.FakeCoverViewPagerAdapter;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class LockFakeCoverPagerActivity extends BaseActivity {

    /**
     * coverIds, coverNames and coverImages are parallel arrays of three entries; index i describes
     * page i.
     */
    int[] coverImages;
    String[] coverNames;
    String[] coverIds;
    PagerAdapter pagerAdapter;
    ViewPager viewPager;

    private LinearLayout dotsLayout;
    private TextView[] dotViews;

    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(LockFakeCoverPagerActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the pages after a launched screen returns, for example after the demo screen
        // has saved a new cover choice.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_fake_cover_pager);
        dotsLayout=findViewById(R.id.layoutDots);

        this.coverIds = new String[]{"1", "2", "3"};
        this.coverNames = new String[]{"Force Close", "Finger Print", "None"};
        this.coverImages = new int[]{R.drawable.dialog, R.drawable.ic_fingerprint, R.drawable.image_none};
        this.viewPager = findViewById(R.id.view_pager);
        this.pagerAdapter = new FakeCoverViewPagerAdapter(this, this.coverIds, this.coverNames, this.coverImages);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The saved value counts from 1, while pages count from 0. With nothing saved, the default
        // 3 becomes page 2 ("None"); a saved 1 becomes page 0. The dots are drawn here, before the
        // listener is added, so they show even if setCurrentItem fires no page-selected event.
        updateDots(this.preferences.getIntOrDefault(R.string.pref_is_fake_cover_selected, 3)-1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        this.viewPager.setCurrentItem(this.preferences.getIntOrDefault(R.string.pref_is_fake_cover_selected, 3)-1);
        trackScreenView();
    }

    @Override
    protected void onPause() {
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    /**
     * Only onPageSelected does any work: it moves the highlighted dot to the new page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds one bullet per cover name. It paints all of them with the inactive colour at index
     * currentPos, then repaints the bullet at currentPos with the active colour at that index.
     * Both colour arrays therefore need an entry for each page position.
     */
    private void updateDots(int currentPos)
    {
        dotViews = new TextView[coverNames.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Remove all views here to recreate the dots.
        // Otherwise it will add additional dots but we want only a single dot a time to represent position
        dotsLayout.removeAllViews();

        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            // "&#8226;" is the HTML entity for a bullet character.
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(colorsInactive[currentPos]);
            dotsLayout.addView(dotViews[i]);
        }

        // Check if our textview array contain element
        if (dotViews.length > 0) {
            dotViews[currentPos].setTextColor(colorsActive[currentPos]);
        }

    }
}
