/*
 * Wraps a full-screen banner ad SDK for the Marmalade loader activity, and posts every SDK call to
 * the UI thread with runOnUiThread. InitEvvaVo must come first, because it creates
 * mFullScreenBanner, which the load, show and hide methods dereference. A volatile isLoaded flag
 * is set by the banner listener when an ad finishes loading and cleared on click, close or hide,
 * so callers can poll whether showing will do anything. The int-returning methods always return 0.
 */
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.IFullScreenBannerViewListener;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.view.FullScreenBanner;

class EvvaVo
{
	/**
	 * The tag is taken from the SDK's Ads class name, so these logs share the SDK's tag.
	 */
	public final static String TAG = Ads.class.getSimpleName();
	private FullScreenBanner mFullScreenBanner = null;
	/**
	 * Volatile because listener callbacks and HideEvvaVoAd write it on the UI thread, while
	 * isEvvaVoAdLoaded and ShowEvvaVoAd read it on the caller's thread.
	 */
	private volatile boolean isLoaded = false;
	
	public int InitEvvaVo() 
	{
    	Log.d(TAG, "Init Money Tapp");

		// The setup runs inside the Runnable, so when called off the UI thread mFullScreenBanner
		// may still be null after this method returns; later posted Runnables run after this one.
		LoaderActivity.m_Activity.runOnUiThread (new Runnable()
		{			
			@Override
			public void run() 
			{
				// Enable SDK debug mode
				Ads.setDebugMode(true);
				// Init Ad system
		        Log.d(TAG, "init ADS");
		        Ads.init();        
		        // Init full screen banner view
		        Log.d(TAG, "create fullscreen banner");
		        mFullScreenBanner = new FullScreenBanner(LoaderActivity.m_Activity);  
		        // Add listener for view
		        mFullScreenBanner.addBannerViewListener(new IFullScreenBannerViewListener() 
		        {
		            @Override
		            public void onBannerLoaded() 
		            {
		                // Advertisement is loaded
		                Log.d(TAG, "fullScreen onBannerLoaded");
		                // Only a successful load sets the flag; onBannerLoadError leaves it as it
		                // was.
		                isLoaded = true;
		            }
		            @Override
		            public void onBannerUpdated()
		            {
		                // Advertisement is updated
		                Log.d(TAG, "fullScreen onBannerUpdated");
		            }
		            @Override
		            public void onBannerLoadError(BaseResponse aResponse)
		            {
		                // Advertisement failed to load
		                Log.d(TAG, "fullScreen onBannerLoadError");
		            }
		            @Override
		            public void onBannerClick() 
		            {
		                // User clicks on Advertisement
		                Log.d(TAG, "fullScreen onBannerClick");
		                // A clicked or closed banner counts as used, so another load is needed
		                // before ShowEvvaVoAd shows anything.
		                isLoaded = false;
		            }
		            @Override
		            public void onBannerClose() 
		            {
		                // User closes Advertisement
		                Log.d(TAG, "fullScreen onBannerClose");
		                isLoaded = false;
		            }
		        });
				
			}
		});  
        
   		return 0;

	}
    
	protected void onDestroy() 
	{
		LoaderActivity.m_Activity.runOnUiThread (new Runnable() {
			@Override
			public void run() 
			{
		        // Release the ad system
		        Ads.onDestroy(LoaderActivity.m_Activity);
			}
		});
	}

	public boolean isEvvaVoAdLoaded()
	{
		return isLoaded;
	}
    
    public int ShowEvvaVoAd()
    {
    	// The check happens on the caller's thread; when false, nothing is posted and the call
    	// still returns 0.
    	if (isLoaded)
    	{
    		LoaderActivity.m_Activity.runOnUiThread (new Runnable() {
    			@Override
    			public void run() 
    			{
    				mFullScreenBanner.showDownloadedBanner();
    			}
    		});
		}

		return 0;    	
    }
    
    public int HideEvvaVoAd()
    {
		LoaderActivity.m_Activity.runOnUiThread (new Runnable() {
			@Override
			public void run() 
			{
		        // Close showed Advertisement
				mFullScreenBanner.closeFullScreenBanner();
				// Cleared inside the Runnable, so isEvvaVoAdLoaded can still report true briefly
				// after HideEvvaVoAd returns.
				isLoaded = false;
			}
		});
		
		return 0;
    }
    
    // Loads the full screen banner for the given ad place in the background
    public int LoadEvvaVoAdUnitId(final String adUnit)
    {	
    	LoaderActivity.m_Activity.runOnUiThread (new Runnable() {
			@Override
			public void run() 
			{
				// The place ID is set before downloadBannerInBackground so the download uses it;
				// completion arrives through onBannerLoaded.
				mFullScreenBanner.setUpdate(false);
				mFullScreenBanner.setPlaceId(adUnit);
				mFullScreenBanner.downloadBannerInBackground();
			}
		});

    	return 0;
	}
}
