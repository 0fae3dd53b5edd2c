package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/** Stand-in for the WeChat SDK's shared message: keeps the thumbnail it is set. */
public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap thumb) {
		thumbImage = thumb;
	}

	@Override
	public String toString() {
		return mediaObject + " title=" + title + " description=" + description + " thumb="
				+ (thumbImage == null ? "none" : thumbImage.getWidth() + "x" + thumbImage.getHeight());
	}
}
