/*
 * Plays a game to both of its ends: losing every life, and clearing the last level, each followed
 * by the name screen.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
	@Test
	public void losingTheLastBallOfTheLastLifeEndsTheGame() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		for (int i = 0; i < 2000 && r.screen == 2; i++) {
			if (r.stuckBall != null)
				play.tap(160, 300);
			Ball ball = (Ball) r.balls.elementAt(0);
			// Moves the pad to the half of the screen away from the ball, so each ball is missed.
			play.touch(MotionEvent.ACTION_MOVE, ball.x < 160 ? 290 : 30, 400);
			play.host.frame();
		}
		assertEquals(3, r.screen);
		assertEquals(0, r.lives);
		play.tap(160, 300);
		assertEquals(7, r.screen);
		// After a lost game the name screen opens with SKIP as its first button.
		assertEquals("SKIP", ((Button) r.buttons.elementAt(0)).s);
	}

	@Test
	public void clearingTheLastLevelShowsTheEndScreen() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.unlockAll();
		play.newGame();
		// After unlocking all levels a new game starts on level 250, the last one.
		assertEquals(250, r.level);
		play.play(3000);
		assertEquals(0, r.livingBricks);
		play.host.frames(10);
		play.tap(160, 300);
		assertEquals(4, r.screen);
		// Clearing level 250 raises the unlock mark to 251, past the last level.
		assertEquals(251, r.lastUnlocked);
		play.tap(160, 300);
		assertEquals(7, r.screen);
	}
}
