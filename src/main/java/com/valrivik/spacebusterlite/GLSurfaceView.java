/*
 * Hosts the game on Android's GL surface view: the constructor builds the game's renderer, chooses
 * the EGL config from that renderer's spec, and forwards surface creation, size changes and each
 * frame to it on the GL thread. Touches are scaled from view pixels into the 320x480 game space
 * before they reach the same renderer, so game code never sees real screen sizes.
 */
package com.valrivik.spacebusterlite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: runs the game's renderer on the GL thread and hands it the touches, mapped from
 * view pixels to the game's 320x480 space.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public interface Renderer {
		int[] getConfigSpec();
		void surfaceCreated(GL10 gl);
		void sizeChanged(GL10 gl, int width, int height);
		void drawFrame(GL10 gl);
	}

	com.valrivik.spacebusterlite.Renderer gameRenderer;

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gameRenderer = new com.valrivik.spacebusterlite.Renderer(context);
		// Asks EGL for at most one config that matches the renderer's attribute list and returns
		// the first one found.
		setEGLConfigChooser(new EGLConfigChooser() {
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				EGLConfig[] configs = new EGLConfig[1];
				egl.eglChooseConfig(display, gameRenderer.getConfigSpec(), configs, 1, new int[1]);
				return configs[0];
			}
		});
		setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				gameRenderer.surfaceCreated(gl);
			}

			public void onSurfaceChanged(GL10 gl, int w, int h) {
				// The renderer gets the new pixel size before its own size handler runs, so that
				// handler can already use it.
				gameRenderer.setWH(w, h);
				gameRenderer.sizeChanged(gl, w, h);
			}

			public void onDrawFrame(GL10 gl) {
				gameRenderer.drawFrame(gl);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, on a 640x960 view a touch at (320, 480) reaches the game as (160, 240).
		float x = event.getX() * 320 / getWidth();
		float y = event.getY() * 480 / getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			gameRenderer.touchesBegan(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			gameRenderer.touchesMoved(x, y);
			break;
		case MotionEvent.ACTION_UP:
			gameRenderer.touchesEnded(x, y);
			break;
		}
		// Returning true claims the gesture so the later move and up events keep coming; other
		// actions such as cancel are dropped.
		return true;
	}
}
