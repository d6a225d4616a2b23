/*
 * Shows a message to the user from any thread by posting the work to the main looper, choosing the
 * widget by the type of the context it was given.
 */
package com.evvavo.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DialogShower {

    /**
     * May be called from any thread. An Activity gets an alert dialog; any other context, which
     * has no window to hold one, gets a toast.
     */
    public static void showAlertDialog(final String message, final Context context) {
        AdsLogger.Log(message);
        // The type and finishing checks run on the main thread when the post runs, so an Activity
        // that began finishing after this call is still caught.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else if (!((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });
    }
}
