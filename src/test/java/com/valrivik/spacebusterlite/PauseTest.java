/*
 * Covers pausing: the wake lock and music follow the activity's pause and resume, a game left with
 * back can be continued with its bricks and sticky bonus timer, and the back and menu keys step
 * through the screens until the title closes the app.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void aPausedGameIsSavedAndContinuesWithItsBonusTimers() {
		ActivityController<SpaceBusterActivity> early = Robolectric.buildActivity(SpaceBusterActivity.class).setup().pause();
		// The wake lock is released on pause and taken again on resume.
		assertFalse(early.get().wl.isHeld());
		early.resume();
		assertTrue(early.get().wl.isHeld());

		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		play.catchBonus(6);
		play.host.frames(100);
		int bricks = r.bricks.size();
		play.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, r.screen);
		assertNotNull(play.button("CONTINUE"));

		play.host.controller.pause();
		assertFalse(r.bgAudioPlayer.isPlaying());
		play.host.controller.resume();
		assertTrue(r.bgAudioPlayer.isPlaying());
		// How long the sticky bonus has run, as measured while the game is paused.
		long elapsed = SystemClock.uptimeMillis() - r.stickyPadBonusStartTime;

		play.press("CONTINUE");
		assertEquals(2, r.screen);
		// A continued game waits for a tap, with its bricks as they were.
		assertTrue(r.resume);
		assertEquals(bricks, r.bricks.size());
		play.tap(160, 300);
		assertFalse(r.resume);
		assertTrue(r.stickyPadBonus);
		// The bonus timer is shifted by the paused time, so the elapsed time matches within 200
		// ms.
		assertEquals(elapsed, SystemClock.uptimeMillis() - r.stickyPadBonusStartTime, 200);

		play.host.controller.pause();
		// After the activity is paused and launched again the saved game can still be continued,
		// with the pad's height and width restored.
		play.start();
		assertNotNull(play.button("CONTINUE"));
		play.press("CONTINUE");
		assertEquals(play.renderer.imgPad.h, play.renderer.pad.h);
		assertEquals(play.renderer.pad.strechedWidth, play.renderer.pad.w);
	}

	@Test
	public void backPressesTheScreensBackButtonAndClosesTheAppOnTheTitle() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("OPTIONS");
		play.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, r.screen);
		play.press("LEADERBOARD");
		play.press("NEXT");
		play.key(KeyEvent.KEYCODE_BACK);
		assertFalse(r.showWarning);
		// Back closes the warning dialog and stays on the name screen; the menu key then returns
		// to the title.
		assertEquals(7, r.screen);
		play.key(KeyEvent.KEYCODE_MENU);
		assertEquals(1, r.screen);

		// Turns the process exit into an exception, so back on the title can be seen to call exit
		// with status 0 without stopping the test run.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			play.key(KeyEvent.KEYCODE_BACK);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(play.activity.isFinishing());
	}
}
