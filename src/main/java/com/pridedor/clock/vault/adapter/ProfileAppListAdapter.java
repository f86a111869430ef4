/*
 * Shows the lockable apps of a profile in a RecyclerView, grouped under category rows, with one
 * extra ad row, and keeps the user's on/off choices in selectedApps. A DbLoaderClass task runs
 * loadApps off the main thread to read every ApplicationListInfo through the DAO, mark it locked
 * from selectedApps and group it under its category entry. Its onPostExecute then publishes
 * loadedItems as displayItems, sorts them and redraws. getItemViewType, getItemCount and
 * onBindViewHolder turn adapter positions into displayItems indexes through getAppIndex, which
 * depends on headerPosition and showAdsOnly. Loading progress reaches eventListener as onCancel,
 * onStart and onComplete calls.
 */
package com.pridedor.clock.vault.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.AppLockUserProfileApps;
import com.pridedor.clock.vault.data.ApplicationListInfo;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Dao<ApplicationListInfo, Integer> appDao;
    /**
     * When true, every row is an app row, positions map straight to displayItems indexes and no
     * extra row is counted.
     */
    boolean showAdsOnly;
    String logTag;
    /**
     * Adapter position of the ad row. loadApps sets it to the index at which the profileAppInfos
     * entry named "Apps" was added to loadedItems, and it keeps its old value when no entry has
     * that name.
     */
    int headerPosition;

    private Context context;
    private LayoutInflater layoutInflater;
    private PackageManager packageManager;

    private List<ApplicationListInfo> allApps; // all the apps info.
    private ArrayList<ApplicationListInfo> profileAppInfos; // Info we want to add in recycler view.
    /**
     * Snapshot taken right after each load and sort. It is a separate list, but its elements are
     * the same objects as in displayItems, so isLocked changes made by the switches show in both.
     */
    private ArrayList<ApplicationListInfo> displayItemsCopy;


    /**
     * Rows currently shown. The worker thread builds loadedItems instead, and only onPostExecute,
     * on the main thread, swaps it in, so binding never reads a list still being built.
     */
    private ArrayList<ApplicationListInfo> displayItems;
    private ArrayList<ApplicationListInfo> loadedItems;

    private OnEventListener eventListener;
    /**
     * Last state reported through onComplete; setLoadingState compares against it so the listener
     * hears only changes.
     */
    private boolean loadingState;

    /**
     * Packages switched on, updated by each user toggle in onBindViewHolder and read by loadApps
     * to set each app's locked flag.
     */
    private ArrayList<AppLockUserProfileApps> selectedApps;
    private DatabaseHelper databaseHelper;

    /**
     * Returns the live list, not a copy, so the caller sees later toggles.
     */
    public ArrayList<AppLockUserProfileApps> getSelectedApplicationList() {
        return selectedApps;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is an app row, 1 a category row and 2 the ad row; these match the three layouts
        // chosen in onCreateViewHolder.
        if (showAdsOnly) {
            return 0;
        } else if (position == headerPosition) {
            return 2;
        } else {
            ApplicationListInfo applicationListInfo = displayItems.get(getAppIndex(position));
            // A category row is an item whose isApp() is false, and it is shown with its name
            // only.
            return !applicationListInfo.isApp() ? 1 : 0;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list when the ad row is in use: 10 items with showAdsOnly false give
        // 11 rows.
        return showAdsOnly ? displayItems.size() : displayItems.size() + 1;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        SwitchCompat lockSwitch;
        ImageView appIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            lockSwitch = itemView.findViewById(R.id.lockAppSwitch);
            appIcon = itemView.findViewById(R.id.app_icon);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.listName);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdView adView;
        public AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View v = layoutInflater.inflate(R.layout.application_list_item, parent, false);

            return new AppViewHolder(v);
        }

        if (viewType == 1) {

            View v = layoutInflater.inflate(R.layout.application_list_item_category, parent, false);

            return new CategoryViewHolder(v);
        }

        if (viewType == 2) {

            View view = layoutInflater.inflate(R.layout.applist_ad, parent, false);
            return new AdViewHolder(view);
        }

        // Reached only for a type other than 0, 1 or 2, which getItemViewType does not produce.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Nothing is bound while displayItems is empty, not even the ad row that getItemCount
        // still counts.
        if (displayItems.size() > 0) {

            int itemType = getItemViewType(position);
            try {
                if (itemType == 0) {

                    final ApplicationListInfo item = displayItems.get(getAppIndex(position));
                    final AppViewHolder appHolder = (AppViewHolder) holder;
                    appHolder.lockSwitch.setText(item.getAppName());
                    // The switch state comes from the item's isLocked, which loadApps set from
                    // selectedApps and the listener below keeps up to date.
                    if (displayItems.get(getAppIndex(position)).isLocked) {
                        appHolder.lockSwitch.setChecked(true);
                    } else {
                        appHolder.lockSwitch.setChecked(false);
                    }

                    // These two entries are settings toggles rather than installed packages, so
                    // their icons come from app drawables instead of PackageManager.
                    if (item.getPackageName().equals("setting.bluetooth") || item.getPackageName().equals("setting.wifi")) {
                        if (item.getPackageName().equals("setting.bluetooth")) {
                            setIconBackgroundRes(appHolder.appIcon, R.drawable.ic_bluetooth);
                        }
                        if (item.getPackageName().equals("setting.wifi")) {
                            setIconBackgroundRes(appHolder.appIcon, R.drawable.ic_wifi);
                        }
                    } else {
                        // A package that is no longer installed has no icon, and the row is still
                        // bound.
                        ApplicationInfo app = null;
                        try {
                            app = packageManager.getApplicationInfo(item.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        Drawable icon = null;
                        if (app != null) {
                            icon = app.loadIcon(packageManager);
                        }
                        // A package with no ApplicationInfo or no icon has its icon view hidden.
                        if (icon == null)
                            ((AppViewHolder) holder).appIcon.setVisibility(View.GONE);
                        else {
                            setIconBackground(((AppViewHolder) holder).appIcon, icon);
                        }
                    }

                    // Setting a new listener replaces the one a recycled holder carried from its
                    // previous row.
                    appHolder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // isPressed is true while the user presses the switch, so setChecked
                            // calls made from code, such as those during binding, do not change
                            // selectedApps or isLocked.
                            if (compoundButton.isPressed()) {
                                if (isChecked) {
                                    // contains and remove get a fresh AppLockUserProfileApps for
                                    // the package, so they match through equals, not identity; the
                                    // contains check keeps a package from being added twice.
                                    if (!selectedApps.contains(new AppLockUserProfileApps(item.getPackageName()))) {
                                        selectedApps.add(new AppLockUserProfileApps(item.packageName));
                                    }
                                    displayItems.get(getAppIndex(position)).isLocked = true;
                                } else {
                                    if (selectedApps.contains(new AppLockUserProfileApps(item.getPackageName()))) {
                                        selectedApps.remove(new AppLockUserProfileApps(item.packageName));
                                    }
                                    displayItems.get(getAppIndex(position)).isLocked = false;
                                }
                            }
                        }
                    });

                } else if (itemType == 1) {

                    ApplicationListInfo category = displayItems.get(getAppIndex(position));
                    ((CategoryViewHolder) holder).categoryName.setText(category.appName);

                } else if (itemType == 2) {
                    Log.i(logTag, "Profile AppList onBindViewHolder: Adview Called");
                    AdViewHolder adHolder = (AdViewHolder) holder;

                    Log.v("TAG", "Device_id-->" + Utility.md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase());
                    // A new ad request is made on every bind of the ad row, including each time a
                    // recycled holder brings it back on screen.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adHolder.adView.loadAd(adRequest);
                }

            } catch (Exception e) {

            }
        }
    }


    /**
     * Runs on the DbLoaderClass worker thread. It marks each app locked if its package is in
     * selectedApps, then builds loadedItems as each profileAppInfos entry followed by the apps
     * whose priority is exactly one lower. For example, an entry with priority 3 is followed by
     * all apps with priority 2. DbLoaderClass shows them on the main thread.
     */
    public void loadApps() {

        try {
            // If the DAO call throws, allApps keeps whatever it held before and the loops below
            // run on that.
            appDao = databaseHelper.getLockApplicationListInfosDao();
            allApps = appDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (ApplicationListInfo info : allApps) {
            // With selectedApps null, each app keeps the locked flag it was read with.
            if (selectedApps != null) {
                if (selectedApps.contains(new AppLockUserProfileApps(info.getPackageName()))) {
                    info.setLocked(true);
                } else {
                    info.setLocked(false);
                }
            }
        }

        // Built in a local list and assigned only at the end, so loadedItems is never seen half
        // filled.
        ArrayList<ApplicationListInfo> items = new ArrayList<>();

        for (ApplicationListInfo pInfo : profileAppInfos) {
            if (pInfo.getAppName().equals("Apps")) {
                // Read before the entry is added, so it is that entry's own index: after two
                // earlier entries with 3 apps each, it is 8.
                headerPosition = items.size();
            }
            items.add(pInfo);

            // An app is added once for every entry whose priority is one above its own, so it
            // appears twice if two entries share that priority and not at all if none does.
            for (ApplicationListInfo info : allApps) {
                if (info.getPriority() == pInfo.getPriority() - 1) {
                    items.add(info);
                }
            }
        }
        loadedItems = items;
    }

    /**
     * Runs loadApps in the background; the steps before and after it run on the main thread, where
     * the adapter may report state and change its data.
     */
    private class DbLoaderClass extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... args) {
            loadApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reports onComplete(true) unless the loading state is already true; onCancel follows.
            setLoadingState(true);
            if (eventListener != null) {
                eventListener.onCancel();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Swapped in here, on the main thread, so the adapter's data changes only where it is
            // also redrawn.
            displayItems = loadedItems;
            sortAndRefresh();
            // Copied after sorting, so the snapshot keeps the displayed order.
            displayItemsCopy = new ArrayList<>(displayItems);
            if (eventListener != null) {
                eventListener.onStart();
            }
        }
    }

    /**
     * Sorts displayItems in place by ApplicationListInfo's natural order, redraws every row and
     * ends the loading state, which reports onComplete(false).
     */
    public void sortAndRefresh() {
        Collections.sort(displayItems);
        notifyDataSetChanged();
        setLoadingState(false);
    }

    private void setLoadingState(boolean value) {
        // Only a change of state reaches the listener, so calling this twice with the same value
        // reports once.
        if (loadingState != value) {
            loadingState = value;

            if (eventListener != null) {
                eventListener.onComplete(value);
            }
        }

    }

    @SuppressLint({"NewApi", "deprecation"})
    private void setIconBackground(View v, Drawable background) {

        // setBackground exists from Jelly Bean on; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(background);
        } else {
            v.setBackground(background);
        }
    }


    @SuppressLint({"NewApi", "deprecation"})
    private void setIconBackgroundRes(View v, int res) {

        // Context.getDrawable exists from Lollipop on, so older versions load the drawable through
        // ContextCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            v.setBackground(ContextCompat.getDrawable(context, res));
        } else {
            v.setBackground(context.getDrawable(res));
        }
    }


    // Maps an adapter position to an index in displayItems, skipping the ad row.
    private int getAppIndex(int pos) {
        if (showAdsOnly) {
            return pos;
        } else if (pos <= headerPosition) {
            return pos;
        } else {
            // Rows after the ad row shift back by one: with headerPosition 3, position 4 maps to
            // index 3 and position 5 to index 4, while position 3 is the ad row and
            // getItemViewType returns before asking for its index.
            return pos - 1;
        }
    }
}
