package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's shared web page. */
public class WXWebpageObject {
	public String webpageUrl;

	@Override
	public String toString() {
		return "webpage " + webpageUrl;
	}
}
