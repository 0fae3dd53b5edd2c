package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/** Stand-in for the WeChat SDK's factory: its API logs what it is handed (tag WXAPI) and reaches no WeChat app. */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Log.i("WXAPI", "sendReq " + req);
				return true;
			}
		};
	}
}
