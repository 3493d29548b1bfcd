package com.fennevik.aopticali785;

/**
 * Holds one content entry: a display title and the link or resource name that PictureView opens.
 */
public class MediaObject {
	public String title;
	public String mediaLink;
	
	public MediaObject(String title,String mediaLink) {
		this.title = title;
		this.mediaLink = mediaLink;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getMediaLink() {
		return mediaLink;
	}
}
