// Stand-in for Firebase (not served here): tells which application is running, so that the
// Firebase stand-ins keep their state for one run of the app.
package com.google.firebase;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
