package com.valrivik.spacebusterlite;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;


import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Android host's part that Robolectric leaves out: it supplies media info for
 * MediaPlayer and is the GL thread, handing the game view's GL callbacks the stand-in GL10 and
 * drawing frames through the view, each frame taking its time on the host's clock.
 */
public class Host {
	public ActivityController<SpaceBusterActivity> controller;
	public GL10 gl;
	GLSurfaceView.Renderer viewRenderer;

	public Host(StubGL stub) {
		gl = stub.gl();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	/** Launches the activity and creates its GL surface. */
	public SpaceBusterActivity launch() {
		controller = Robolectric.buildActivity(SpaceBusterActivity.class).setup();
		surface();
		return controller.get();
	}

	/** Takes the GL callbacks of the activity's current game view and gives them a surface. */
	public void surface() {
		GLSurfaceView view = SpaceBusterActivity.theActivity.findViewById(R.id.game);
		viewRenderer = ReflectionHelpers.getField(view, "mRenderer");
		viewRenderer.onSurfaceCreated(gl, null);
		viewRenderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
	}

	public void frame() {
		viewRenderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29));
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}
}
