/*
 * Sends one Firebase Analytics event each time an instance is built. The constructor starts a
 * background task that gets the FirebaseAnalytics instance, copies the model's event properties
 * into a Bundle as string parameters, and logs them under the model's event name. Nothing is
 * returned to the caller. Any exception during logging is printed and dropped, so a failed event
 * is lost without notice.
 */
package com.pridedor.clock.vault.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pridedor.clock.vault.data.TrackerModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTrackerManager {

    public AnalyticsTrackerManager(Context context, TrackerModel trackerModel){
        // The task runs as soon as the object is built, so the caller never needs to keep the
        // instance.
        SendEvent sendEvent = new SendEvent(context, trackerModel);
        sendEvent.execute();
    }

    private class SendEvent extends AsyncTask<Void, Void, Void> {
        Context context;
        TrackerModel model;
        public SendEvent(Context context, TrackerModel model){
            this.context = context;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
        };

        @Override
        protected Void doInBackground(Void... params) {

            logEvent(model.getEvent_properties());
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) { };

        @Override
        protected void onPostExecute(Void result){

        }

        public void logEvent(HashMap<String, String> props) {
            try {


                FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                fillBundle(bundle);

                firebaseAnalytics.logEvent(model.getEvent_names(), bundle);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void fillBundle(Bundle bundle){

            try {
                HashMap<String, String> props = model.getEvent_properties();

                // Each map entry becomes one string parameter. A null map throws inside the try
                // and leaves the bundle empty, but the event is still logged.
                for(Map.Entry<String, String> entry : props.entrySet()){
                    String key = entry.getKey();
                    String val = entry.getValue();
                    bundle.putString(key, val);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
