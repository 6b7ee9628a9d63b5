/*
 * Checks a first launch, from the splash with its jingle to the title with its buttons, music,
 * policy button and wake lock, and pins the ids of numbered raw resources.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsSplashThenTitleScreen() {
		Play play = new Play();
		play.activity = play.host.launch();
		Renderer renderer = play.renderer = play.activity.mRenderer;
		play.host.frames(5);
		assertTrue(renderer.jingleAudioPlayer.isPlaying());
		play.host.frames(140);
		assertEquals(0, renderer.screen);
		// After 145 frames the splash is still up and nearly opaque.
		assertTrue(renderer.splashAlpha > 0.9f);
		play.until(1);
		assertEquals(250, renderer.levels.size());
		assertEquals("NEW GAME", play.button("NEW GAME").s);
		assertEquals("OPTIONS", play.button("OPTIONS").s);
		assertEquals("LEADERBOARD", play.button("LEADERBOARD").s);
		// Without a saved game the title offers no CONTINUE.
		assertEquals(null, play.button("CONTINUE"));
		assertTrue(renderer.bgAudioPlayer.isPlaying());
		assertTrue(renderer.bgAudioPlayer.isLooping());
		assertEquals(View.VISIBLE, play.activity.findViewById(R.id.policyButton).getVisibility());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void numberedImagesKeepTheIdsTheCodeReads() {
		// Numbered images are read by adding an offset to the first id, so each series must keep
		// consecutive ids: brick000 to brick101 span 102 ids, and exp0_0 to exp8_9 span 90.
		assertEquals(2131230824, R.raw.brick000);
		assertEquals(2131230824 + 101, R.raw.brick101);
		assertEquals(2131230930, R.raw.exp0_0);
		assertEquals(2131230930 + 89, R.raw.exp8_9);
	}
}
