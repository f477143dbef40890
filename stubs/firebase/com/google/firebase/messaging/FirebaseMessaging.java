// Stand-in for Firebase messaging: the real library needs a Google project key and the push
// cloud, which cannot be had here. Only the members the app calls.
package com.google.firebase.messaging;

/**
 * Topic subscriptions are accepted and not recorded.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
