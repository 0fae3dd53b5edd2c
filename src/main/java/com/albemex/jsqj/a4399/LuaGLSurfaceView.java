package com.albemex.jsqj.a4399;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's view. Calls into the game are queued for the GL thread, where its native code runs.
 * It takes key focus and hands the Back and Menu keys to the renderer.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	/** The LuaCocos2dxRenderer that HelloLua.onCreateRender made, kept by the engine's view. */
	private LuaCocos2dxRenderer luaRenderer() {
		return (LuaCocos2dxRenderer) renderer;
	}

	public void callNativeBuyTheDiamondCallback(final int statusCode, final String payCode) {
		queueEvent(() -> luaRenderer().callNativeBuyTheDiamondCallback(statusCode, payCode));
	}

	public void callNativeOnShareCallback(final int nCode) {
		queueEvent(() -> luaRenderer().callNativeOnShareCallback(nCode));
	}

	public void callNativeLoginToWeChatCallback(final String openId, final String nickname, final String headimgurl) {
		queueEvent(() -> luaRenderer().callNativeLoginToWeChatCallback(openId, nickname, headimgurl));
	}

	public void callNativeOnGetLocationCallback(final String address) {
		queueEvent(() -> luaRenderer().callNativeOnGetLocationCallback(address));
	}

	public void callNativeHandlePushData(final String data) {
		queueEvent(() -> LuaCocos2dxRenderer.callNativeHandlePushData(data));
	}

	public void callNativeHandlePushId(final String pushId) {
		queueEvent(() -> LuaCocos2dxRenderer.callNativeHandlePushId(pushId));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			queueEvent(() -> luaRenderer().callKeycodeBack());
			return true;
		case KeyEvent.KEYCODE_MENU:
			queueEvent(() -> luaRenderer().callKeycodeMenu());
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
