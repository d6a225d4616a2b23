/*
 * Registers the device for Google Cloud Messaging through GCMHelper and hands the token back to
 * native code. GoogleGCMRegisterDevise fills Consts (sender ID, icon, activity class, layout)
 * before getting the helper and calling register. GetGCMToken reports only once mSession exists,
 * so calling it before registration does nothing.
 */
import android.util.Log;

import com.android.gcmext.Consts;
import com.android.gcmext.GCMHelper;
import com.android.gcmext.R;
import com.ideaworks3d.marmalade.LoaderActivity;

class googlegcm
{
	public final static String TAG = "gcmExt";

	private GCMHelper mSession = null;
	
	/**
	 * Implemented on the native side; it receives the token string, which is never null.
	 */
	private static native void native_googlegcmCallback(String token);

    public int GoogleGCMRegisterDevise(String unused)
    {
    	Log.d(TAG, "Init gcmext");

    	Log.d(TAG, "Activity class: " + LoaderActivity.m_Activity.getClass().getSimpleName());

    	Log.d(TAG, "Got content");

		// Consts are filled in before the helper is fetched and register is called.
		Consts.SetGCMSenderID("YOUR_GCM_SENDER_ID");
		
    	Log.d(TAG, "Setting icon");
    	
		Consts.SetIconID(R.drawable.ic_launcher);
		
    	Log.d(TAG, "calll SetGCMClassActivity");

		Consts.SetGCMClassActivity(LoaderActivity.m_Activity.getClass());
		Consts.SetGCMAppActivity(R.layout.push_activity);
		
    	Log.d(TAG, "mSession prepare");

    	mSession = GCMHelper.getInstance(LoaderActivity.m_Activity);
		
		mSession.register();

		return 0;
    }

    public int GetGCMToken()
    {
    	if (mSession != null)
    	{
    		String token = mSession.getGCMToken();
    		Log.d(TAG, "java got token: " + token);
    		// A null token is replaced with an empty string so the native callback always gets a
    		// non-null value.
    		if (token == null)
    		{
    			Log.e(TAG, "token is null, set to empty string");
    			token = "";
    		}
    		native_googlegcmCallback(token);
    	}
    	// Returns 0 whether or not a token was delivered.
    	return 0;
    }
}
