/*
 * Turns a push payload's key/value map into one navigation action in the app. The constructor acts
 * only when "type" is "tab", and then hands the same map to openPage. openPage reads "page" and
 * either starts an activity, opens a browser view of "url", or calls into MainActivity. Two
 * actions, the rewards page and rating, need the passed Context to be MainActivity and otherwise
 * do nothing. Any unknown type or page is ignored.
 */
package com.pridedor.clock.vault.fcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pridedor.clock.vault.IntruderSelfieActivity;
import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.SettingsActivity;
import com.pridedor.clock.vault.otherVault.OtherActivity;
import com.pridedor.clock.vault.photovideomanager.PhotoMovieActivity;
import com.pridedor.clock.vault.reward.EarnTaskActivity;
import com.pridedor.clock.vault.utils.PreferenceUtils;

import java.util.HashMap;

public class DeepLinkFunction {

    private static String logTag = "DeepLinkFunction";

    /**
     * Built from the same Context in the constructor, so it is ready before openPage runs from it.
     */
    PreferenceUtils preferences;

    public DeepLinkFunction(HashMap<String, String> data, final Context context) {

        preferences = new PreferenceUtils(context);

        // A map without "type" does nothing; a type other than "tab" also falls through the switch
        // with no effect.
        if (data.containsKey("type")) {
            String type = data.get("type");

            Log.e(logTag, "DeepLinkFunction:===> " + type);
            switch (type) {

                case "tab":
                    openPage(context, data);
                    break;
            }

        }
    }

    public void openPage(final Context context, HashMap<String, String> data) {
        if (data.containsKey("page")) {

            final String page = data.get("page");

            // The page value is lowercased first, so "HideMovie" and "hidemovie" both match;
            // "type" above gets no such treatment and must match exactly.
            switch (page.toLowerCase()) {

                case "hidephoto": {
                    Intent intent = new Intent(context, PhotoMovieActivity.class);
                    // The same boolean extra picks the mode of PhotoMovieActivity: false here for
                    // photos, true in the next case for movies.
                    intent.putExtra(context.getString(R.string.is_media_type_Movie), false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                    break;
                }
                case "hidemovie": {
                    Intent intent = new Intent(context, PhotoMovieActivity.class);
                    intent.putExtra(context.getString(R.string.is_media_type_Movie), true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                    break;
                }
                case "hidefile": {
                    Intent intent = new Intent(context, OtherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                    break;
                }
                case "breakin": {
                    Intent intent = new Intent(context, IntruderSelfieActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                    break;
                }
                case "exteral_view": {
                    // Without a "url" key this page opens nothing; with one, the URL is handed to
                    // whatever app handles ACTION_VIEW for it.
                    if (data.containsKey("url")) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.setData(Uri.parse(data.get("url")));
                        context.startActivity(intent);
                    }
                    break;
                }
                case "earnmoney": {
                    // Only a MainActivity context can swap in the rewards page; from any other
                    // context this page is a no-op.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).showPage(new EarnTaskActivity(), R.string.rewards);
                    }
                    break;
                }
                case "appsetting": {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                    break;
                }
                case "pridedor":{
                    // Only queries the preference; nothing is opened or stored for this page.
                    preferences.isCurrentPasswordEmpty();
                    break;
                }

                case "rateus": {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).rateUs();
                    }

                    break;
                }
            }

        }
    }
}
