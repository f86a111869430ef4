/*
 * Robolectric tests of the vault's home screen and push messages. They check that each home card
 * opens its screen, and they cover the storage-permission request with both of its answers. They
 * follow a push notification whose tap goes through the PIN pad to its deep link, and they check
 * the screen each deep-link page opens. The vault helper starts MainActivity already unlocked by
 * setting Password_match, as EasyLock does after a correct PIN.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.fcm.MyFirebaseMessagingService;
import com.pridedor.clock.vault.music.MusicActivity;
import com.pridedor.clock.vault.otherVault.OtherActivity;
import com.pridedor.clock.vault.photovideomanager.PhotoMovieActivity;
import com.pridedor.clock.vault.reward.EarnTaskActivity;
import com.pridedor.clock.vault.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity vault(Intent intent) {
        // Password_match skips the PIN pad; idling the main looper runs the work posted during
        // setup before the test looks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("Password_match", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String opened(MainActivity main, int card) {
        main.findViewById(card).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachHomeCardOpensItsScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered before the vault opens, so the home screen's media queries reach it.
        FakeMediaStore mediaStore = FakeMediaStore.register();
        MainActivity main = vault(new Intent());
        // At least two queries must have run, and the app must have closed every cursor.
        assertTrue(mediaStore.cursors.size() >= 2);
        for (Cursor counted : mediaStore.cursors) {
            assertTrue(counted.isClosed());
        }
        main.findViewById(R.id.photosCardView).performClick();
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoMovieActivity.class.getName(), photos.getComponent().getClassName());
        // The default of true means this passes only if the photos card put false explicitly; the
        // video check below uses false as its default for the same reason.
        assertEquals(false, photos.getBooleanExtra(app.getString(R.string.is_media_type_Movie), true));
        main.findViewById(R.id.videoCardView).performClick();
        assertEquals(true, shadowOf(main).getNextStartedActivity().getBooleanExtra(app.getString(R.string.is_media_type_Movie), false));
        assertEquals(MusicActivity.class.getName(), opened(main, R.id.audioCardView));
        assertEquals(OtherActivity.class.getName(), opened(main, R.id.otherCardView));
        assertEquals(IntruderSelfieActivity.class.getName(), opened(main, R.id.intruderCardView));
        assertEquals(BrowserActivity.class.getName(), opened(main, R.id.browserCardView));
        assertEquals(SettingsActivity.class.getName(), opened(main, R.id.settingCardView));
    }

    @Test
    public void aCardAsksForTheStoragePermissionAndActsOnTheAnswer() {
        MainActivity main = vault(new Intent());
        main.findViewById(R.id.photosCardView).performClick();
        // Without the permission, a click starts the system's permission-request action instead of
        // the photos screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The mask keeps the low 16 bits, which hold the requestCode a fragment passed when its
        // activity forwards the request.
        assertEquals(445, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // The answers are handed to the fragment directly; a denial comes first and must show the
        // toast.
        home.onRequestPermissionsResult(445, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is Denied", ShadowToast.getTextOfLatestToast());

        // Reset, so a leftover toast can't satisfy the null check below.
        ShadowToast.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(445, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(PhotoMovieActivity.class.getName(), opened(main, R.id.photosCardView));
    }

    @Test
    public void aPushPostsANotificationThatOpensItsDeepLinkThroughThePin() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A new token must be stored under fcm_token.
        service.onNewToken("token-1");
        assertEquals("token-1", new PreferenceUtils(app).getStringPref(R.string.fcm_token));
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("message", "Your files are safe");
        data.put("deeplink", "vault://open?type=tab&page=hidefile");
        service.onMessageReceived(new RemoteMessage(data, null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The data message's notification is posted under id 0, and its tap opens MainActivity.
        Notification notification = shadowOf(notifications).getNotification(0);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // A second message replaces the notification under the same id 0.
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), "A notification only"));
        assertNotSame(notification, shadowOf(notifications).getNotification(0));

        new PreferenceUtils(app).putValue(R.string.pin_code_lock, "1234").commit();
        // With a PIN stored and no Password_match, MainActivity passes the tapped intent on to
        // PinCodeActivity. Typing 1, 2, 3, 4 and OK starts MainActivity again with the intent's
        // extras and Password_match, and the hidefile deep link then opens OtherActivity.
        MainActivity locked = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, shadowOf(locked).getNextStartedActivity()).setup().get();
        for (int key : new int[]{R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4, R.id.pin_ok}) {
            pin.findViewById(key).performClick();
        }
        MainActivity unlocked = Robolectric.buildActivity(MainActivity.class, shadowOf(pin).getNextStartedActivity()).setup().get();
        assertEquals(OtherActivity.class.getName(), shadowOf(unlocked).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent deepLink(String page) {
        // Builds a deep link for the page with a url parameter and returns what the vault started,
        // or null when it started nothing.
        MainActivity main = vault(new Intent().putExtra("deepLink", "vault://open?type=tab&page=" + page + "&url=https://example.com/"));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachDeepLinkPageOpensItsScreenAndAnUnknownOneNothing() {
        assertEquals(false, deepLink("hidephoto").getBooleanExtra(app.getString(R.string.is_media_type_Movie), true));
        assertEquals(true, deepLink("hidemovie").getBooleanExtra(app.getString(R.string.is_media_type_Movie), false));
        assertEquals(OtherActivity.class.getName(), deepLink("hidefile").getComponent().getClassName());
        assertEquals(IntruderSelfieActivity.class.getName(), deepLink("breakin").getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), deepLink("appsetting").getComponent().getClassName());
        // exteral_view opens the url parameter itself; rateus opens an address ending in the app's
        // own id.
        assertEquals("https://example.com/", deepLink("exteral_view").getDataString());
        assertTrue(deepLink("rateus").getDataString().endsWith("id=" + app.getPackageName()));
        // An unknown page starts nothing.
        assertNull(deepLink("nosuchpage"));

        // earnmoney is the one page that swaps the main container's fragment instead of starting
        // an activity.
        MainActivity main = vault(new Intent().putExtra("deepLink", "vault://open?type=tab&page=earnmoney"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof EarnTaskActivity);
    }
}
