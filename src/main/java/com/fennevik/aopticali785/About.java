/*
 * Shows the app's about screen. Title, description and author come from the static settings that
 * BaseActivity loaded, and the banner follows the same settings. A share button sends a plain-text
 * recommendation through a chooser, and a link button opens the configured url in a browser.
 */
package com.fennevik.aopticali785;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class About extends BaseActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // Must run after setContentView, because every findViewById here looks up views of the
        // about layout.
        initialize();
	}
	
	private void initialize() {
		setBackgroundPosition();
		setBanner(R.id.advertising_banner_view);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(appName);
		
		TextView description = (TextView)findViewById(R.id.description);
		description.setText(BaseActivity.description);

		TextView createdBy = (TextView)findViewById(R.id.createdBy);
		createdBy.setText(BaseActivity.createdBy);
		
		ImageView tellAFriend = (ImageView) findViewById(R.id.about_tell_a_friend);
		tellAFriend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				share();
			}	
		});
		
		ImageView url = (ImageView) findViewById(R.id.about_url);
		// Both null and the empty default count as having no link, and GONE also frees the
		// button's space in the layout.
		if(BaseActivity.url == null || BaseActivity.url.compareTo("") == 0) {
			//hide if it's null or empty
			url.setVisibility(View.GONE);
		} else {
			//if url is not null, then open it in browser
			url.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					// Reads the static field when clicked, not a copy taken when the listener was
					// set.
					openInBrowser(BaseActivity.url);
				}	
			});
		}
		
	}
	
	private void openInBrowser(String url){  
	    // ACTION_VIEW with the parsed Uri lets the system choose an app that handles the Uri's
	    // scheme.
	    Intent i = new Intent(Intent.ACTION_VIEW);  
	    Uri u = Uri.parse(url);  
	    i.setData(u);  
	    startActivity(i);  
	}

	private void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The chooser lists the apps that accept plain text; the text extras carry the
		// recommendation.
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, appName);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.recommend));
		startActivity(Intent.createChooser(shareIntent, "Share options"));
	}
}
