// Stand-in for Firebase Auth (not served here): a sign-in failure.
package com.google.firebase.auth;

/**
 * Unlike the library's, not a FirebaseAuthException.
 */
public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
