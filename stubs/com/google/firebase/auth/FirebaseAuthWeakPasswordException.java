// Stand-in for Firebase Auth (not served here): a sign-in failure.
package com.google.firebase.auth;

/**
 * Unlike the library's, not a FirebaseAuthException.
 */
public class FirebaseAuthWeakPasswordException extends Exception {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
