/*
 * Opens one media entry passed in the "mediaUrl" extra. Links mentioning YouTube go to another
 * app, and names that match a bundled drawable, once a four-character extension is dropped, are
 * shown directly. Anything else is downloaded on a worker thread and decoded into the image view,
 * and the previous button returns to the content list.
 */
package com.fennevik.aopticali785;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PictureView extends BaseActivity {
	private static String mediaUrl;
	
	private int REQUESTCODE_VIDEO = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        
        Bundle savedBundle = getIntent().getExtras();
		// Without extras, the static mediaUrl keeps its value from an earlier visit.
		if(savedBundle != null) {
			mediaUrl = savedBundle.getString("mediaUrl");
		}
		
		initialize();		
	}
	
	private void initialize() {
		final ImageView image = (ImageView) findViewById(R.id.picture);
		ImageView btnPrev = (ImageView)findViewById(R.id.btnPrev);
		btnPrev.setAlpha(150);
		btnPrev.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Intent intent = new Intent(PictureView.this, Content.class);
				startActivity(intent);
			}	
		});
		
		String imageWithoutExtension = getImageWithoutExtension();
		
		if(isVideo()) {
			
			   Intent i = new Intent(Intent.ACTION_VIEW);
			   i.setData(Uri.parse(mediaUrl));
			   startActivityForResult(i,REQUESTCODE_VIDEO);		   
		} else {
			// getIdentifier returns 0 when this package has no drawable of that name, so "cat.jpg"
			// shows drawable "cat" only if it exists.
			int id = getResources().getIdentifier(imageWithoutExtension, "drawable", this.getPackageName());
			if(id > 0) {
				//id is > 0 when the image exists on the drawable resource folder
				Drawable picture = getResources().getDrawable(id);
				image.setImageDrawable(picture);
			} else {
				// Opens and decodes on a worker thread, as the network may not be used on the UI
				// thread; the picture or the toast is shown back on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
						    URL url = new URL(mediaUrl);
							InputStream stream = url.openStream();
							
							// The wrapper's skip keeps skipping until it reaches the requested
							// count or a call returns zero, so the decoder does not get a short
							// skip.
							final Bitmap bmp = BitmapFactory.decodeStream(new PatchInputStream(stream));
							stream.close();
							runOnUiThread(new Runnable() {
								public void run() {
									// A null bitmap means the stream could not be decoded, which
									// gets the fixed message rather than an exception message.
									if(bmp == null || bmp.getWidth() == 0) {
										Toast.makeText(PictureView.this, "This picture is currently not available.", Toast.LENGTH_LONG).show();
									} else {
										image.setImageBitmap(bmp);
									}
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(PictureView.this, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the video viewer, including a cancel, closes this screen, so leaving the
		// video returns to the screen before this one.
		if(requestCode == REQUESTCODE_VIDEO) {
			finish();
		}
	}
	
	private boolean isVideo() {
		// The match ignores case, so "YouTube" anywhere in the string counts.
		return mediaUrl.toUpperCase().contains("YOUTUBE");
	}
	
	private String getImageWithoutExtension() {			
		// Needs at least four characters or substring throws. "cat.jpg" gives "cat", while
		// "a.jpeg" gives "a.".
		return mediaUrl.substring(0, mediaUrl.length() - 4);
	}
	
	/*
	* An InputStream that skips the exact number of bytes provided, unless it reaches EOF.
	*/
	public class PatchInputStream extends FilterInputStream{
		public  PatchInputStream(InputStream in){
			super(in);
		}
		
		public long skip(long n) throws IOException {
			long totalSkipped = 0L;
			while (totalSkipped < n) {
				long skipped = in.skip(n-totalSkipped);
				if (skipped == 0L) break;
				totalSkipped += skipped;
			}
			return totalSkipped;
		}
	}
}
