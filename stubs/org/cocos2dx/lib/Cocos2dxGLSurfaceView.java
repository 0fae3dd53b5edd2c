package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** Stand-in for the Cocos2d-x engine's view: keeps its renderer; no GL thread runs here, so queued events run at once. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	protected Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
