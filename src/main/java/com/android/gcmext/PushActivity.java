/*
 * Shows the layout stored with Consts.SetGCMAppActivity. It is the screen opened from the alarm
 * notification.
 */
package com.android.gcmext;

import android.app.Activity;
import android.os.Bundle;

public class PushActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("######## Push Activity started 1 #######");
		super.onCreate(savedInstanceState);
		setContentView(Consts.GetGCMAppActivity());
		Log.e("######## Push Activity started 2 #######");
	}
}
