package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stand-in for Google's GCM client, which is not served here. register() hands out a token
 * computed from the sender id and the app instead of asking Google's push service.
 */
public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Blocks like the real client, so it refuses the main thread; an empty sender id is refused
     * too.
     */
    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IOException("MAIN_THREAD");
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
            throw new IOException("INVALID_SENDER");
        try {
            // Only the first sender id goes into the token and any others are ignored, while
            // Google's client registers for all the ids passed.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (senderIds[0] + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
