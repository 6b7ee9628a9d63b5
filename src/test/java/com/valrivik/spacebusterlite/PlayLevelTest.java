/*
 * Plays through level 1: the held ball follows the pad and leaves on a tap, the pad is steered
 * until every breakable brick is gone, and a tap after the banner moves on to level 2, unlocks it
 * and writes the save file.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
	@Test
	public void clearingALevelShowsTheBannerAndATapGoesOn() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		assertEquals(2, r.screen);
		assertEquals(1, r.level);
		assertEquals(4, r.lives);
		assertNotNull(r.stuckBall);
		play.touch(MotionEvent.ACTION_MOVE, 100, 400);
		play.host.frames(5);
		// After five frames the pad's centre is within 8 of where the touch asked.
		assertEquals(100, r.pad.x + r.pad.w / 2, 8);
		play.tap(100, 400);
		assertNull(r.stuckBall);
		int bricks = r.livingBricks;
		play.play(3000);
		assertEquals(0, r.livingBricks);
		assertTrue(shadowOf(SFX.pool).wasResourcePlayed(R.raw.explosion));
		// Two bricks remain, the first of type 11, and neither is counted among the living bricks.
		assertEquals(2, r.bricks.size());
		assertEquals(11, ((Brick) r.bricks.elementAt(0)).type);
		assertEquals(16, r.nChars);
		play.host.frames(10);
		play.tap(160, 300);
		assertEquals(2, r.level);
		assertEquals(2, r.lastUnlocked);
		// Reaching the next level writes the save file in the app's files directory.
		assertTrue(new File(play.activity.getFilesDir(), "archive.bin").exists());
	}
}
