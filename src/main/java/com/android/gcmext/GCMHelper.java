/*
 * Keeps one process-wide helper that registers with Google Cloud Messaging on a background thread
 * and stores the returned token. register only starts the work and returns at once, so getGCMToken
 * has to be polled, and it gives back whatever the last finished registration wrote.
 */
package com.android.gcmext;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the app for push with Consts' sender id and keeps the token.
 */
public class GCMHelper {
    private static GCMHelper instance;
    private final Context context;
    /**
     * Volatile because the registration thread writes it while other threads read it.
     */
    private volatile String token;

    private GCMHelper(Context context) {
        this.context = context;
    }

    /**
     * One for the app.
     */
    public static synchronized GCMHelper getInstance(Context context) {
        // Only the first caller's context counts, and only its application context is kept, so the
        // singleton never holds an Activity; later calls ignore their argument.
        if (instance == null)
            instance = new GCMHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * The GCM client blocks, so it runs off the UI thread.
     */
    public void register() {
        // Each call starts a new thread, and a failed registration only logs, leaving any earlier
        // token in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    token = GoogleCloudMessaging.getInstance(context).register(Consts.GetGCMSenderID());
                } catch (IOException e) {
                    Log.e("GCM registration failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Null until registered.
     */
    public String getGCMToken() {
        return token;
    }
}
