/*
 * Lists the loaded media entries and opens the chosen one. Each row shows a title and its link,
 * and a tap reads the link back from the row's view and starts PictureView with it as the
 * "mediaUrl" extra.
 */
package com.fennevik.aopticali785;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Content extends BaseActivity {	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        
        initialize();
	}
	
	/**
	 * Lists the contents that BaseActivity.onCreate loaded.
	 */
	private void showMediaList() {
		ListView mediaList = (ListView) findViewById(R.id.list_media_objects);
		
		// When the contents were never loaded, the list gets no adapter and stays empty.
		if(mediaContent != null) {
			MediaAdapter listAdapter = new MediaAdapter(this, R.layout.media_list_row, mediaContent);
			mediaList.setAdapter(listAdapter);
			mediaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
			        // The link comes from the row's text view, not from mediaContent by pos, so it
			        // is whatever getView last bound to that row.
			        TextView textMediaUrl = (TextView) view.findViewById(R.id.text_media_url);
			        loadMedia(textMediaUrl.getText().toString());
			     }
			});
		}
	}
	
	private void loadMedia(String mediaUrl) {
		Intent intent = new Intent(this, PictureView.class);
		// PictureView reads this extra under the same "mediaUrl" key, so both sides must change
		// together.
		intent.putExtra("mediaUrl",mediaUrl);
		startActivity(intent);
	}
	
	private void initialize() {
		setBanner(R.id.advertising_banner_view);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(appName);
		
		showMediaList();
	}
	
	private class MediaAdapter extends ArrayAdapter<MediaObject> {
		private ArrayList<MediaObject> mediaObjects;
		private Context context;
		
		public MediaAdapter(Context context, int textViewResourceId,
				ArrayList<MediaObject> mediaObjects) {
			super(context, textViewResourceId, mediaObjects);
			this.mediaObjects = mediaObjects;
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one and inflates media_list_row only
			// otherwise, so scrolling does not build a new view for each item.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.media_list_row, null);
			}
			
			MediaObject media = mediaObjects.get(position);
			// A null entry leaves a recycled row showing its previous title and link.
			if (media != null) {
				TextView mediaTitle = (TextView) v.findViewById(R.id.text_media_title);
				mediaTitle.setText(media.getTitle());
				
				TextView mediaUrl = (TextView) v.findViewById(R.id.text_media_url);
				mediaUrl.setText(media.getMediaLink());
			}
			
			return v;
		}
	}
}
