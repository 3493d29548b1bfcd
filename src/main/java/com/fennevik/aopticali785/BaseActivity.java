/*
 * Base for the app's screens. The first onCreate in a process fills the static settings and the
 * media list from two raw text resources, and every later screen then uses those shared fields
 * without reloading. Subclasses call setBackgroundPosition and setBanner only after setting their
 * layout.
 */
package com.fennevik.aopticali785;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity {
	/**
	 * An empty appName marks the settings as not yet loaded, and both onCreate and InitializeTimer
	 * test it.
	 */
	public static String appName = "";
	public static Boolean showAdds = false;
	public static String createdBy = "";
	public static String description = ""; 
	public static String url = "";
	
	public static ArrayList<MediaObject> mediaContent;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loading runs here, so the fields are set when the subclass reads them just after
        // super.onCreate.
        if(appName.compareTo("") == 0) {
	        new InitializeTimer().run();
        }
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
	
	private void initializeContents() {
		// Entries are separated by "|*|", and within each entry the title and link are separated
		// by "|**|". For example, "Cat|**|cat.jpg|*|Dog|**|dog.png" gives two MediaObjects, and an
		// entry without both parts makes atts[1] throw.
		String[] readPictures = readTxt(R.raw.appcontents).split("\\|\\*\\|");
		
		mediaContent = new ArrayList<MediaObject>();
		for(String entry:readPictures) {
			String[] atts = entry.split("\\|\\*\\*\\|");
			mediaContent.add(new MediaObject(atts[0],atts[1]));
		}		
	}
	
	private void initializeSettings() {
		// Holds five fields in order: name, ads flag, author, description and url. Only the flag
		// value "1" turns ads on.
		String[] atts = readTxt(R.raw.appsettings).split("\\|\\*\\|");
		appName = atts[0];
		if(atts[1].compareTo("1") == 0) {
			showAdds = true;
		} else {
			showAdds = false;
		}
		createdBy = atts[2];
		description = atts[3];
		url = atts[4];
	}
	
	public String readTxt(int file) {
		InputStream inputStream = getResources().openRawResource(file);	 
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		    int i;
		    // Reads one byte at a time until read returns -1, and on an IOException still returns
		    // the bytes read so far.
		    try {
			i = inputStream.read();
				while (i != -1) {
			      byteArrayOutputStream.write(i);
			      i = inputStream.read();
			    }
			    inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	return byteArrayOutputStream.toString();
	}
	
	public void setBanner(int id) {
		View banner = findViewById(id);

		if(showAdds) {
			banner.setVisibility(View.VISIBLE);
		} else {
			banner.setVisibility(View.GONE);
		}
	}
	
	private class InitializeTimer extends TimerTask
    {
    	/**
    	 * Called directly from onCreate rather than scheduled, so it runs on the UI thread before
    	 * onCreate returns, and each half loads only what is still missing.
    	 */
    	public void run() {
    		if(appName.compareTo("") == 0) {
    			initializeSettings();
    		}
    		
    		if(mediaContent == null) {
    			initializeContents();
    		}
    	}
    }
}
