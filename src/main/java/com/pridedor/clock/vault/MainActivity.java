/*
 * Entry screen of the vault, reached only after PIN verification, which the Password_match extra
 * marks; any other launch is forwarded to the PIN screen along with its extras. Once past that
 * check, it builds the drawer and shows the home page. It then acts on two launch requests: a
 * password update, handled by TempActivity, and a deep link, parsed into query parameters. Drawer
 * rows either swap the page in main_container or open separate activities.
 */
package com.pridedor.clock.vault;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pridedor.clock.vault.adapter.DrawerAdapter;
import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.data.DrawerModel;
import com.pridedor.clock.vault.fcm.DeepLinkFunction;
import com.pridedor.clock.vault.reward.EarnTaskActivity;
import com.pridedor.clock.vault.trash.TrashActivity;
import com.pridedor.clock.vault.utils.Utility;

/**
 * The vault's main screen: a toolbar, the page shown and a drawer that opens the vault's parts.
 * Opened without Password_match (launcher shortcut, dial code, notification) it asks for the PIN
 * first.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private DrawerModel[] drawerRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the flag, this screen finishes before inflating anything, so it is never shown
        // unverified; the return stops the rest of onCreate.
        if (!getIntent().getBooleanExtra("Password_match", false)) {
            Intent pinIntent = new Intent(this, PinCodeActivity.class);
            // The launch extras, such as deepLink, are copied to the PIN screen, and ACTION is
            // then overwritten for verification.
            pinIntent.putExtras(getIntent());
            pinIntent.putExtra("ACTION", Utility.ACTION_VERIFY_PIN_KEY);
            startActivity(pinIntent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match the drawer's current open or closed state.
        toggle.syncState();
        setupDrawer();
        // The home page receives the launch extras; the drawer's Home row later passes null
        // instead.
        showPage(HomeFragment.newInstance(getIntent().getExtras()), R.string.vault);

        // Calling equals on the constant keeps a missing ACTION extra from throwing.
        if (Utility.ACTION_UPDATE_PASSWORD_KEY.equals(getIntent().getStringExtra("ACTION"))) {
            Intent passwordIntent = new Intent(this, TempActivity.class);
            passwordIntent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
            startActivity(passwordIntent);
        }
        String deepLink = getIntent().getStringExtra("deepLink");
        if (deepLink != null) {
            // Built for its effect; it is given the link's query parameters and this activity.
            new DeepLinkFunction(Utility.getQueryParams(Uri.parse(deepLink)), this);
        }
    }

    private void setupDrawer() {
        // Row order is the drawer's display order; the settings row also carries the app's version
        // name, which is null if it cannot be read.
        drawerRows = new DrawerModel[]{
                new DrawerModel(R.drawable.ic_home, getString(R.string.home), null),
                new DrawerModel(R.drawable.ic_settings, getString(R.string.settings), versionName()),
                new DrawerModel(R.drawable.ic_themes, getString(R.string.themes), null),
                new DrawerModel(R.drawable.ic_browser, getString(R.string.browser), null),
                new DrawerModel(R.drawable.ic_rewards, getString(R.string.rewards), null),
                new DrawerModel(R.drawable.ic_trash, getString(R.string.trash), null),
                new DrawerModel(R.drawable.ic_rate_us, getString(R.string.rate_us), null)
        };
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_row, drawerRows));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawers();
            // Rows are told apart by icon rather than by position, so reordering the array does
            // not change what each row does.
            int row = drawerRows[position].icon;
            if (row == R.drawable.ic_home) {
                // The null means the home page opened from the drawer gets no launch extras.
                showPage(HomeFragment.newInstance(null), R.string.vault);
            } else if (row == R.drawable.ic_settings) {
                showPage(new SettingFragment(), R.string.settings);
            } else if (row == R.drawable.ic_themes) {
                startActivity(new Intent(this, ChangeThemeActivity.class));
            } else if (row == R.drawable.ic_browser) {
                startActivity(new Intent(this, BrowserActivity.class));
            } else if (row == R.drawable.ic_rewards) {
                showPage(new EarnTaskActivity(), R.string.rewards);
            } else if (row == R.drawable.ic_trash) {
                startActivity(new Intent(this, TrashActivity.class));
            } else if (row == R.drawable.ic_rate_us) {
                rateUs();
            }
        });
    }

    /** Shows the page in the main screen, under the title. */
    public void showPage(Fragment page, int title) {
        // replace removes the previous page from the container; commit runs asynchronously, so the
        // new page appears after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, page).commit();
        setTitle(title);
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Loads the vault's exit interstitial through the app.
     */
    public void getAdsSetup() {
        ((App) getApplication()).loadOtherInterstitialAd();
    }

    /**
     * Opens the app's page in the store.
     */
    public void rateUs() {
        // Builds a market URI for this app's own package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
