/*
 * Home screen fragment showing a grid of cards that open the vault's feature screens and, when
 * online and enabled in preferences, an auto-rotating banner carousel. onCreateView inflates the
 * layout, stores the activity as context, builds preferences and the ads helper, and then lets
 * initViews bind the cards and database helper before setupClickListeners wires them, because the
 * listeners need those fields set. Every card except settings checks READ_EXTERNAL_STORAGE before
 * launching its screen, and otherwise calls requestStoragePermissions, whose answer returns
 * through onRequestPermissionsResult. onResume builds the banner once, guarded by bannerReady,
 * recounts media, and restarts the rotation that onPause stops.
 */
package com.pridedor.clock.vault;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.adapter.CustomViewHolder;
import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.data.CustomBean;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMovies;
import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.music.MusicActivity;
import com.pridedor.clock.vault.otherVault.OtherActivity;
import com.pridedor.clock.vault.photovideomanager.PhotoMovieActivity;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.AdsUtil;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
    private BannerViewPager<CustomBean, CustomViewHolder> bannerViewPager;
    protected PreferenceUtils prefs;
    RelativeLayout bannerRoot;
    AdsUtil adsUtil;
    /**
     * Set to true only at the end of setupBanner; onResume checks it so the banner pages and
     * holder creator are built once per fragment instance rather than on every resume.
     */
    boolean bannerReady = false;
    private View rootView;
    private CardView videoCard, photosCard, audioCard, otherCard, settingsCard, intruderCard, browserCard;
    /**
     * Set in onCreateView from getActivity(); the intents, permission checks and media queries in
     * this class all use it, so none of them can run before onCreateView.
     */
    private Context context;
    /**
     * Obtained through Utility in initViews; onResume calls isOpen on it, so initViews must have
     * run before the first resume, which onCreateView guarantees.
     */
    private DatabaseHelper dbHelper = null;

    /**
     * Below API 23 permissions are granted at install time, so it returns at once. Otherwise it
     * asks for the permissions only when write or camera access is missing. Both request paths use
     * code 445, which is the only code onRequestPermissionsResult handles.
     */
    private void requestStoragePermissions() {
        // Used for the direct request; the Snackbar path below builds its own array with
        // READ_EXTERNAL_STORAGE and CAMERA.
        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (Build.VERSION.SDK_INT < 23) {
            return;
        } else {
            boolean writeDenied = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean cameraDenied = context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            // If either one is missing, a request is made.
            if (writeDenied | cameraDenied) {
                // When the user has denied this before, shouldShowRequestPermissionRationale
                // returns true and the request waits behind an indefinite Snackbar. The Snackbar
                // is anchored on bannerRoot, so initViews must already have bound it. Otherwise
                // the system dialog is shown straight away.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(bannerRoot, "Read File Storage Permission Required ",
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Request the permission
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 445);
                                        }
                                    })
                            .show();
                } else {
                    // Calling the fragment's own requestPermissions sends the result to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(PERMISSIONS_STORAGE, 445);
                }

            }
        }


    }

    /**
     * The banner is shown only when there is a network connection and the google_ad_enable
     * preference is true, which defaults to false. Otherwise the pager is hidden and bannerReady
     * stays false, so the next onResume checks again.
     */
    private void setupAds() {
        if (Utility.isWifiOrMobileConnected(context) && prefs.getBooleanOrDefault(R.string.google_ad_enable, false)) {

            setupBanner();
        } else {
            bannerViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Each gated card first logs its label through trackCardClick and then starts its screen.
     * Without read access the card only requests permissions, so the user must tap again after
     * granting. Every launch adds FLAG_ACTIVITY_NO_USER_ACTION, which stops the current activity
     * from receiving onUserLeaveHint while it switches.
     */
    public void setupClickListeners() {
        photosCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Photo Hide");
                    Intent revealIntent = new Intent(context, PhotoMovieActivity.class);
                    // Photos and videos share PhotoMovieActivity; the boolean extra under
                    // is_media_type_Movie selects the mode, false here and true for the video
                    // card.
                    revealIntent.putExtra(getString(R.string.is_media_type_Movie), false);
                    revealIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(revealIntent);
                } else {
                    requestStoragePermissions();
                }


            }
        });
        videoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Video Hide");
                    Intent revealIntent = new Intent(context, PhotoMovieActivity.class);
                    revealIntent.putExtra(getString(R.string.is_media_type_Movie), true);
                    revealIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(revealIntent);
                } else {
                    requestStoragePermissions();
                }

            }
        });
        otherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Other Hide");
                    Intent revealIntent = new Intent(context, OtherActivity.class);
                    revealIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(revealIntent);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        audioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Music Hide");
                    Intent revealIntent = new Intent(context, MusicActivity.class);
                    revealIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(revealIntent);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens without a permission check, and unlike the other cards it tracks no click.
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(settingsIntent);
            }
        });
        intruderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Intruder Selfie");
                    Intent intruderIntent = new Intent(context, IntruderSelfieActivity.class);
                    intruderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intruderIntent);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        browserCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    trackCardClick("Private Browser");
                    Intent browserIntent = new Intent(context, BrowserActivity.class);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(browserIntent);
                } else {
                    requestStoragePermissions();
                }
            }
        });

    }

    /**
     * Builds four placeholder pages, CustomBean 0 to 3, whose views come from CustomViewHolder
     * sharing adsUtil. An offscreen limit of 3 keeps all four pages alive whichever page is
     * current, so the side pages that show through the 16dp reveal width are already built. Once
     * startLoop runs, the pages rotate every 15000 ms.
     */
    public void setupBanner() {

        bannerViewPager.setVisibility(View.VISIBLE);
        List<CustomBean> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pages.add(new CustomBean(i));
        }

        bannerViewPager.getViewPager().setOffscreenPageLimit(3);
        bannerViewPager
                .setPageMargin(getResources()
                        .getDimensionPixelOffset(R.dimen.evp_content_inset_half))
                .setRevealWidth(BannerUtils.dp2px(16F))
                .setPageStyle(8)
                .setHolderCreator(() -> new CustomViewHolder(adsUtil))
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setInterval(15000)
                .create(pages);
        bannerViewPager.setAutoPlay(true);
        bannerViewPager.startLoop();

        bannerReady = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_actionbar_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_home_alter, null);
        context = getActivity();
        prefs = new PreferenceUtils(context);
        adsUtil = new AdsUtil(context);
        // Without this, onCreateOptionsMenu is never called, and the settings and info items
        // handled in onOptionsItemSelected would not appear.
        setHasOptionsMenu(true);
        // Must come before setupClickListeners, which dereferences the card fields this assigns.
        initViews(rootView);

        setupClickListeners();

        // The host's ad setup runs only when the fragment sits in MainActivity; any other host
        // skips it.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getAdsSetup();
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The settings item does the same as the settings card, and the info item opens the FAQ
        // dialog for basic_que_ans. Both return true to consume the click; other ids go to the
        // default handling.
        if (itemId == R.id.menu_settings) {
            Intent settingsIntent = new Intent(context, SettingsActivity.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(settingsIntent);
            return true;
        } else if (itemId == R.id.menu_info) {
            Utility.showFaqDialog(context, R.string.basic_que_ans);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before onCreateView has bound the pager; onResume restarts
        // the loop.
        if (bannerViewPager != null) {
            bannerViewPager.stopLoop();
        }
    }

    /**
     * Acts only on request code 445, the code the permissions are asked with. The map starts with READ_EXTERNAL_STORAGE marked granted, so
     * results that do not list it still lead to a recount, while a listed denial overwrites that
     * entry. Empty results, as from a cancelled dialog, do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 445) {
            if (grantResults.length > 0) {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Pairs each returned permission with its result by index. On the direct path
                // WRITE and CAMERA are listed, so READ keeps the seeded GRANTED and the count
                // runs. On the Snackbar path a READ denial overwrites it and shows the toast.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check for READ_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    countHiddenMedia();
                } else {
                    Toast.makeText(context, "Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, and any resume after setupAds hid the banner, tries again, so the
        // banner appears once the connection and the preference allow it.
        if (!bannerReady) {
            setupAds();
        }


        // Recounts on every resume while read access is granted, picking up media added or hidden
        // while the user was away.
        if (dbHelper.isOpen() && dbHelper != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                countHiddenMedia();
            }
        }
        if (bannerViewPager != null) {
            bannerViewPager.startLoop();
        }
    }

    /**
     * Attaches the bundle as fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Queries MediaStore for the _ID of each external image and each external video. It then
     * subtracts the row counts of the hidden-photo and hidden-movie tables from the cursor counts;
     * for example, 120 images and 20 hidden rows give 100. The other DAO getters are called and
     * their results discarded. A SQLException is only printed.
     */
    public void countHiddenMedia() {
        try {
            Cursor cursor;
            Dao<HidePhotos, Integer> hidePhotoDao = dbHelper.getHidePicturesDao();
            String[] imageProjection = new String[]{MediaStore.Images.Media._ID};
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null,
                            null);

            //gets video files
            String[] videoProjection = new String[]{MediaStore.Video.Media._ID};
            Cursor cursorForVideos = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null,
                            null);
            Dao<HideMovies, Integer> hideVideosDao = dbHelper.getHideMoviesDao();
            dbHelper.getHideOthersDao();
            dbHelper.getIntruderSelfieDao();
            dbHelper.getLockApplicationListInfosDao();
            dbHelper.getTrashDao();
            dbHelper.getHideMusicDao();
            // ContentResolver.query may return null, so each cursor is checked and closed
            // separately.
            if (cursor != null) {
                //noinspection unused
                int countMediafiles = cursor.getCount() - (int) hidePhotoDao.countOf();
                cursor.close();
            }
            if (cursorForVideos != null) {
                //noinspection unused
                int countVideofiles = cursorForVideos.getCount() - (int) hideVideosDao.countOf();
                cursorForVideos.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the cards and banner from the given root and fetches the database helper. When read
     * access is already granted it also runs the first media count, so counting happens at
     * creation as well as on every resume.
     */
    public void initViews(View view) {
        bannerRoot = view.findViewById(R.id.linear_main_root);
        videoCard = view.findViewById(R.id.videoCardView);
        photosCard = view.findViewById(R.id.photosCardView);
        audioCard = view.findViewById(R.id.audioCardView);
        otherCard = view.findViewById(R.id.otherCardView);
        settingsCard = view.findViewById(R.id.settingCardView);
        intruderCard = view.findViewById(R.id.intruderCardView);
        browserCard = view.findViewById(R.id.browserCardView);
        bannerViewPager = view.findViewById(R.id.banner_view);
        dbHelper = Utility.getDatabaseHelper(context);
        if (dbHelper.isOpen() && dbHelper != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                countHiddenMedia();
            }
        }
    }

    /**
     * Builds a TrackerModel whose category and name are both Home Click, with one Home Card
     * property holding the card label. Constructing AnalyticsTrackerManager with it is the only
     * step taken, and the object is not kept.
     */
    public void trackCardClick(String events) {
        final TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Home Click");
        trackerModel.setEvent_names("Home Click");
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("Home Card", events);
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(context, trackerModel);

    }
}
