// Stand-in for Cloud Firestore (not served here): keeps the documents it is given for as long as
// the running application, and answers success.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Object instanceApplication;

    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        Object application = FirebaseApp.currentApplication();
        if (instance == null || instanceApplication != application) {
            instance = new FirebaseFirestore();
            instanceApplication = application;
        }
        return instance;
    }

    /**
     * Any path is accepted; the library throws IllegalArgumentException for a path naming a
     * document.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
