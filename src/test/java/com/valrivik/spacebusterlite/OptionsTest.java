/*
 * Goes through the options screens: difficulty, sound volumes, 2D or 3D camera, and tilt control.
 * Each test checks that the setting takes effect and, where it relaunches, that the setting
 * survives a new launch.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	@Test
	public void difficultyTakesEffectAtTheNextPlay() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("OPTIONS");
		play.press("DIFFICULTY");
		assertEquals(11, r.screen);
		// MEDIUM is the toggled choice at first; picking EASY untoggles it and sets the difficulty
		// setting to 1.
		assertTrue(play.button("MEDIUM").toggle);
		play.press("EASY");
		assertTrue(play.button("EASY").toggle);
		assertFalse(play.button("MEDIUM").toggle);
		assertEquals(1, r.difficultySetting);
		assertFalse(r.difficultyChangedWhileGamePaused);
		play.press("BACK");
		play.press("BACK");
		play.newGame();
		// The chosen setting reaches the game's difficulty when a new game starts.
		assertEquals(1, Renderer.gameDifficulty);
		play.key(android.view.KeyEvent.KEYCODE_BACK);
		play.press("OPTIONS");
		play.press("DIFFICULTY");
		play.press("HARD");
		assertEquals(2, r.difficultySetting);
		assertTrue(r.difficultyChangedWhileGamePaused);
		// A change made while a game is paused is flagged, and the running game keeps difficulty
		// 1.
		assertEquals(1, Renderer.gameDifficulty);
		play.start();
		// The new setting is still there after a relaunch.
		assertEquals(2, play.renderer.difficultySetting);
	}

	@Test
	public void soundVolumesFollowTheButtonsAndTheCursors() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("OPTIONS");
		play.press("SOUNDS");
		assertEquals(10, r.screen);
		play.press("bgm-");
		assertEquals(90, r.bgmVol);
		// The music player's volume is the setting divided by 219, here 90 / 219.
		assertEquals(90f / 219, shadowOf(r.bgAudioPlayer).getLeftVolume(), 0.001);
		play.press("sfx+");
		assertEquals(219, r.sfxVol);
		play.press("sfx-");
		// The effects volume goes up to 219 and one step down gives 199, so effects use the same
		// 219 scale.
		assertEquals(199, r.sfxVol);
		assertEquals(199f / 219, r.sfx_brique.volume, 0.001);
		// The slider track starts at (320 - 219) / 2 = 50 in integer division, so x = 140 is the
		// music cursor at volume 90; dragging it 50 to the right gives 140.
		float x = (320 - 219) / 2 + 90;
		play.drag(x, 240, x + 50, 240);
		assertEquals(140, r.bgmVol);
		assertEquals(140f / 219, shadowOf(r.bgAudioPlayer).getLeftVolume(), 0.001);
		play.start();
		// Both volumes are still set after a relaunch.
		assertEquals(140, play.renderer.bgmVol);
		assertEquals(199, play.renderer.sfxVol);
	}

	@Test
	public void theCameraDrawsInPerspectiveIn3D() {
		final int[] frustums = new int[1];
		// Counts glFrustumf calls to tell a perspective camera from a flat one.
		Play play = new Play(new StubGL() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("glFrustumf"))
					frustums[0]++;
				return super.invoke(proxy, method, args);
			}
		}).start();
		Renderer r = play.renderer;
		play.newGame();
		play.host.frames(3);
		// In 2D no perspective projection is set up.
		assertEquals(0, frustums[0]);
		play.key(android.view.KeyEvent.KEYCODE_BACK);
		play.press("OPTIONS");
		play.press("CAMERA");
		play.press("3D");
		assertTrue(r._3DView);
		assertFalse(play.button("2D").toggle);
		play.press("BACK");
		play.press("BACK");
		play.press("NEW GAME");
		play.host.frames(3);
		// With 3D on, the level chooser already draws in perspective.
		assertTrue(frustums[0] > 0);
		play.press("PLAY");
		frustums[0] = 0;
		play.host.frames(3);
		// During play a projection is set up at least once per frame.
		assertTrue(frustums[0] >= 3);
		play.start();
		assertTrue(play.renderer._3DView);
	}

	@Test
	public void tiltMovesThePadAndTouchesNoLonger() {
		// An accelerometer is registered before launch so the game has a sensor to listen to.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ssm.addSensor(acc);
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("OPTIONS");
		play.press("CONTROLS");
		play.press("TILT");
		assertTrue(r.tiltControl);
		play.press("BACK");
		play.press("BACK");
		play.newGame();
		play.touch(MotionEvent.ACTION_MOVE, 40, 400);
		play.host.frame();
		// With tilt control the touch does not move the pad, which stays at centre 160.
		assertEquals(160, r.locationX, 0.01);
		for (int i = 0; i < 30; i++)
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { -1, 0, 9.8f }).setTimestamp(1).build());
		play.host.frames(10);
		assertTrue(r.locationX > 180);
		assertTrue(r.pad.x + r.pad.w / 2 > 180);
	}
}
