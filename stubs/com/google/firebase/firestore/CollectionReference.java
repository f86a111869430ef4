// Stand-in for Cloud Firestore (not served here): a collection of local documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        // Ids are UUIDs here; the library makes 20-character alphanumeric ids.
        DocumentReference document = document(UUID.randomUUID().toString());
        document.set(data);
        return Tasks.forResult(document);
    }
}
