/*
 * Stand-in for Firebase Cloud Messaging's topic calls. No server is reached: the topic changes
 * are written to the Android log.
 */
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribe " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "unsubscribe " + topic);
    }
}
