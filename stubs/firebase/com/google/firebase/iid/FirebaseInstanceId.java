// Stand-in for Firebase instance id: the real library needs a Google project key and the push
// cloud, which cannot be had here. Only the members the app calls.
package com.google.firebase.iid;

/**
 * No token is ever issued here, as before a real registration.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
