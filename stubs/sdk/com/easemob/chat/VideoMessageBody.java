package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's video message body: a file body with a thumbnail.
 */
public class VideoMessageBody extends FileMessageBody {
	String localThumb;
	String thumbnailUrl;
	String thumbnailSecret;

	public VideoMessageBody(String localUrl, String localThumb) {
		super(localUrl);
		this.localThumb = localThumb;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
