/*
 * Links the native game code and Java in both directions. Its instance methods pass results into
 * native code through static native callbacks, and its static methods let native code ask HelloLua
 * to share, buy or pause. The constructor stores the hosting HelloLua in a static field, which
 * buyTheDiamond, onPauseInGame and callKeycodeBack dereference, so a renderer must exist before
 * they run. Purchases travel as Bundle messages on HelloLua.mHandler, while sharing calls
 * HelloLua.sendToWeChat directly on the calling thread.
 */
package com.albemex.jsqj.a4399;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxRenderer;

class LuaCocos2dxRenderer extends Cocos2dxRenderer{
	
	private static HelloLua activity;
	public LuaCocos2dxRenderer(Activity context)
	{
		super();
		// Throws ClassCastException unless the context is a HelloLua.
		activity = (HelloLua) context;
	}

   public void callNativeOnShareCallback(int nCode) {
		nativeOnShareCallback(nCode); 
	}
	public void callNativeLoginToWeChatCallback(String openId, String nickname, String headimgurl) {
		nativeLoginToWeChatCallback(openId, nickname, headimgurl);
	}
	public void callNativeOnGetLocationCallback(String address) {	
		nativeOnGetLocationCallback(address);
	}
	public void callNativeBuyTheDiamondCallback(int statusCode, String payCode) {
		nativeBuyTheDiamondCallback(statusCode, payCode);
	}

private static native void nativeOnShareCallback(int nCode);
	
	private static native void nativeLoginToWeChatCallback(String openId, String nickname, String headimgurl);

	private static native void nativeOnGetLocationCallback(String address);
	
	private static native void nativeBuyTheDiamondCallback(int statusCode, String payCode);

	private static native void nativeHandlePushData(String json);

	private static native void nativeHandlePushId(String pushId);

	private static native void nativeKeyboardEvent(int heightDifference, int newScreenHeight); 

	private static native void nativeOnExit(String nstr);
	
	private static native int nativeOnKeyCodeBack(String nstr);
	
	private static native int nativeOnKeyCodeMenu(String nstr);	
	
	public void callKeycodeBack()
	{
		// Only a native return of 1 posts KEYCODE_BACK to mHandler; any other value is just
		// logged.
		int flag = nativeOnKeyCodeBack("KEYCODE_BACK");
		if (flag == 1) { 
			Message msg = activity.mHandler.obtainMessage(R.string.KEYCODE_BACK);
			activity.mHandler.sendMessage(msg);
		} else {
			Log.e("Lua call OnKeyCodeBack() ", "Lua");
		}
	}

	public void callKeycodeMenu() {
		// The native return value is ignored, and exceptions are only printed.
		try {
			nativeOnKeyCodeMenu("KEYCODE_MENU");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendToSceneSession(String text, String desc, String url, String filename, int nDecryption) {
		// Fixes type 1, which sendToWeChat sends to a chat session; sendToTimeline uses 0.
		HelloLua.sendToWeChat(text, desc, url, filename, 1, nDecryption);
	}

	public static void sendToTimeline(String text, String desc, String url, String filename, int nDecryption) {
		HelloLua.sendToWeChat(text, desc, url, filename, 0, nDecryption);
	}
	
	public static void sendToWeChat(String text, String desc, String url, String filename, int type, int nDecryption) {
		HelloLua.sendToWeChat(text, desc, url, filename, type, nDecryption);
	}

	public static void buyTheDiamond(String id,  String price, String name, String mmCode, String gid) {	
		// The Bundle keys must match the ones the ON_BUY case in HelloLua.mHandler reads, or that
		// case gets nulls.
		Message msg = activity.mHandler.obtainMessage(R.string.ON_BUY);
		Bundle bundle = new Bundle(); 
		bundle.putString("id", id);
		bundle.putString("price", price);
		bundle.putString("name", name);
		bundle.putString("mmCode", mmCode);
		bundle.putString("gid", gid);
		msg.setData(bundle);
		activity.mHandler.sendMessage(msg);
	} 
	
	public static void onPauseInGame() {
	    	Message msg = activity.mHandler.obtainMessage(R.string.ON_PAUSE_IN_GAME);
			activity.mHandler.sendMessage(msg);
	}
	
	public static void callNativeOnExit(String nstr) {
		nativeOnExit(nstr);
	}

	public static void push_bind_alise(String alise) {
	}

	public static String push_get_id() {
		// Always returns "0".
		return "0";
	}


	public static void callNativeHandlePushData(String params) {
		nativeHandlePushData(params);
	}

	public static void callNativeHandlePushId(String pushId) {
		nativeHandlePushId(pushId);
	}
	
	public static void callNativeKeyboardEvent(int heightDifference, int newScreenHeight) {
		nativeKeyboardEvent(heightDifference, newScreenHeight);
	}
}
