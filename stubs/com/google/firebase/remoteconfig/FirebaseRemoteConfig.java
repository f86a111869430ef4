// Stand-in for Firebase Remote Config (not served here): the type only, nothing fetches it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
}
