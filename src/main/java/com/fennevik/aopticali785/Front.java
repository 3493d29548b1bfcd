package com.fennevik.aopticali785;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Leadbolt.AdController;
import com.pontiflex.mobile.webview.sdk.AdManagerFactory;
import com.pontiflex.mobile.webview.sdk.IAdConfig;
import com.pontiflex.mobile.webview.sdk.IAdManager;

import java.util.Timer;
import java.util.TimerTask;

public class Front extends BaseActivity {	
	private Timer adTimer = new Timer();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    // Any exception during setup, including from super.onCreate, is caught and its stack trace
	    // printed, and the screen may be left partly set up.
	    try {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.front);
		
		initialize();
		AppRater.app_launched(this);
		
		//load a notification ad
		AdController notificationController = new AdController(getApplicationContext(), "LEADBOLT_NOTIFICATION_APP_ID");
		notificationController.loadNotification();
		
		//this ad is loaded only if the user stays here for more than 90 seconds
		
        // Fires once after 90000 ms (90 seconds), also while a screen opened from here is shown,
        // unless onDestroy has cancelled it.
        adTimer.schedule (new LoadIconAdTask(), 90000L); 
	    }catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adTimer.cancel();
	}
	
	private void initialize() {
		setBackgroundPosition();
		
		if (showAdds)
		{			
			IAdManager adMgr = AdManagerFactory.createInstance(getApplication());
			IAdConfig adConfig = adMgr.getAdConfig();

			// Both branches show the ad; only registered users get the multi-offer config.
			if(adMgr.hasValidRegistrationData())
			{
			    adConfig.setWithSingleOffer(false);
			    adMgr.showAd(adConfig);
			}
			else
			{
			    adMgr.showAd(adConfig);
			}
		}
		showView();
	}
	
	private void showView() {		
		setBanner(R.id.advertising_rectangle_view);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(appName);
		
		ImageView start = (ImageView) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Intent intent = new Intent(Front.this, Content.class);
				startActivity(intent);
			}	
		});
		
		ImageView about = (ImageView) findViewById(R.id.about);
		about.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Intent intent = new Intent(Front.this, About.class);
				startActivity(intent);
			}	
		});
	}

	
	private class LoadIconAdTask extends TimerTask
	{
		public void run(){ 
			// The ad is created on the UI thread because the timer runs on its own thread.
			runOnUiThread(new Runnable() { 
		    public void run(){ 
	    		AdController iconController = new AdController(getApplicationContext(), "LEADBOLT_ICON_APP_ID");
	    		
	    		// load an icon ad
	    		iconController.loadIcon();
	    	}
	    }); 
	  } 
	}

}
