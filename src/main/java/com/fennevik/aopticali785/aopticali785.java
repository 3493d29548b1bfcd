/*
 * Splash screen that shows the background and waits about one second on a timer. It then starts
 * the EULA screen, or Front when acceptance was recorded earlier, and finishes itself. It extends
 * Activity directly, so it does not trigger BaseActivity's settings loading.
 */
package com.fennevik.aopticali785;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class aopticali785 extends Activity {	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        setBackgroundPosition();
        showLoading();       
	}
	
	protected void setBackgroundPosition() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainContainer);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//if is rotated
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_rotated));
		} else {
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
		}
	}
	
    private class LoadingTimer extends TimerTask
    {
    	public void run() {
    		initialize();
    	}
    }
    
    private void showLoading() {
    	// The daemon timer thread does not keep the process alive, and initialize then runs on
    	// that thread rather than on the UI thread.
    	Timer timer = new Timer("Loading", true);
        LoadingTimer task = new LoadingTimer();
        // The current time plus 1000 ms gives the absolute time at which the task starts.
        long milis = Calendar.getInstance().getTime().getTime() + 1000L;  //1000 ms
        Date when = new Date(milis);
        timer.schedule(task, when);
    }
	
	private void initialize() {
		Intent intent;
		//if is already accepted eula, go to front activity
		if(readAcceptEula().compareTo("true") == 0) {
			intent = new Intent(this, Front.class);
		} else {
			intent = new Intent(this, Eula.class);
		}
		
		startActivity(intent);
		finish();
	}
	
	private String readAcceptEula() {
		String result = "";
		try {
			// A missing file makes openFileInput throw, and the catch turns that into "", so a
			// first launch goes to the EULA.
			InputStream instream = openFileInput(Eula.acceptFileName);
			if ( instream != null ) {
			    InputStreamReader inputreader = new InputStreamReader(instream);
			    BufferedReader buffreader = new BufferedReader(inputreader);
			    // Only the first line is read, and Eula writes exactly "true".
			    result = buffreader.readLine();
			}
			instream.close();
		} catch (Exception e) {
		    result = "";
		}
		return result;
	}
}
