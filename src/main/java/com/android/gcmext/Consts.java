/*
 * Static holders that the caller must fill before a notification appears: GCAlarmReceiver reads
 * the icon ID and PushActivity reads the layout ID. Any int left unset reads as 0.
 */
package com.android.gcmext;

import android.content.Context;

public class Consts {
	private static String GCM_SENDER_ID;
	private static Class<?> CLS;
	private static int APP_ACTIVITY;
	private static int ICON_ID;
	public static void SetGCMSenderID(String senderID)
	{
		GCM_SENDER_ID = senderID;
	}
	public static String GetGCMSenderID()
	{
		return GCM_SENDER_ID;
	}
	public static void SetGCMAppActivity(int layoutID)
	{
		APP_ACTIVITY = layoutID;
	}
	public static int GetGCMAppActivity()
	{
		return APP_ACTIVITY;
	}	
	public static void SetGCMClassActivity(Class<?> _cls)
	{
		CLS = _cls;
	}
	public static Class<?> GetGCMClassActivity()
	{
		return CLS;
	}
	


	public static void SetIconID(int id)
	{
		ICON_ID = id;
	}
	public static int GetIconID()
	{
		return ICON_ID;
	}
	
	/**
	 * Starts from the application's own icon and replaces it only when iconName names a drawable
	 * in this package. getIdentifier returns 0 when no such drawable exists, so a null or unknown
	 * name gives the app icon.
	 */
	static public int tryToGetIconFormStringOrGetFromApplication(String iconName,Context context) {
		int iconID = context.getApplicationInfo().icon; /*get default icon*/
		if(iconName != null){
			int customID = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()); /*try to get custom icon*/
			if(customID != 0)
				iconID = customID;
		}
		return iconID;
	}
}
