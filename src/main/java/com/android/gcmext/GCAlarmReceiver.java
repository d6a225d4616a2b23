/*
 * On each broadcast, posts an auto-cancelling notification whose tap opens PushActivity with the
 * broadcast's extras copied in. The icon comes from Consts.GetIconID, so SetIconID must be called
 * beforehand.
 */
package com.android.gcmext;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCAlarmReceiver extends BroadcastReceiver {
	
	NotificationManager nm;
	private static final int REQUEST_CODE = 0x218;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent pushIntent = new Intent(context, PushActivity.class);
		pushIntent.putExtras(intent);
		PendingIntent pi = PendingIntent.getActivity(context, REQUEST_CODE, pushIntent, 0);
		Notification n = new Notification(Consts.GetIconID(), "Local Notification", System.currentTimeMillis());
		n.setLatestEventInfo(context, "Local Notification", "", pi);
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification ID is fixed, so each new alarm replaces the notification already shown
		// instead of adding another.
		nm.notify(R.id.push_notification, n);
		
	}
}
