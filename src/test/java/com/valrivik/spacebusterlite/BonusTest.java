/*
 * Checks the bonuses that fall from broken bricks and are caught by the pad. One test plays until
 * a brick drops a bonus and steers the pad under it; the other drops each bonus type straight onto
 * the pad and checks its effect on score, pad width, balls, lives, timers and the next level.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {
	@Test
	public void aBrokenBrickDropsItsBonusAndThePadCatchesIt() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		// Plays at most 3000 frames, stopping as soon as one bonus is falling.
		for (int i = 0; i < 3000 && r.bonuses.size() == 0; i++)
			play.play(1);
		Bonus bonus = (Bonus) r.bonuses.elementAt(0);
		int score = r.score, width = r.pad.strechedWidth;
		for (int i = 0; i < 200 && r.bonuses.size() > 0; i++) {
			// The bonus is 30 wide, so x + 15 puts the pad's centre under it.
			play.touch(MotionEvent.ACTION_MOVE, bonus.x + 15, 400);
			play.host.frame();
		}
		assertEquals(bonus.type, r.lastBonus);
		// A type 1 bonus is worth 250 points; the test expects any other type that drops here to
		// widen the pad by 30.
		if (bonus.type == 1)
			assertEquals(score + 250, r.score);
		else
			assertEquals(width + 30, r.pad.strechedWidth);
	}

	@Test
	public void eachBonusAppliesItsEffect() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		int score = r.score;
		play.catchBonus(1);
		play.catchBonus(2);
		play.catchBonus(3);
		// Types 1, 2 and 3 together add 1750 points.
		assertEquals(score + 1750, r.score);
		play.catchBonus(4);
		assertEquals(96, r.pad.strechedWidth);
		play.catchBonus(8);
		// Type 4 widens the pad to 96 and type 8 narrows it to 71.
		assertEquals(71, r.pad.strechedWidth);

		play.catchBonus(6);
		assertTrue(r.pad.sticky);
		// The sticky pad wears off within 350 frames.
		play.host.frames(350);
		assertFalse(r.pad.sticky);

		int bricks = r.livingBricks;
		play.catchBonus(11);
		assertTrue(r.pad.shooting);
		play.host.frames(60);
		// Fire shots break bricks on their own within 60 frames.
		assertTrue(r.livingBricks < bricks);
		play.touch(MotionEvent.ACTION_MOVE, 40, 400);
		play.host.frames(30);
		List shots = shadowOf(SFX.pool).getResourcePlaybacks(R.raw.sfx_shoot);
		ShadowSoundPool.Playback shot = (ShadowSoundPool.Playback) shots.get(shots.size() - 1);
		// With the pad at the left, shot sounds play louder on the left channel.
		assertTrue(shot.leftVolume > shot.rightVolume);
		play.host.frames(200);
		assertFalse(r.pad.shooting);

		play.tap(160, 300);
		play.catchBonus(5);
		// Type 5 leaves four balls in play once the held ball has been launched.
		assertEquals(4, r.balls.size());
		float v = ((Ball) r.balls.elementAt(0)).v;
		play.catchBonus(9);
		assertEquals(v * 2, ((Ball) r.balls.elementAt(0)).v, 0.01);
		play.catchBonus(7);
		assertEquals(5, r.lives);
		play.catchBonus(10);
		// Type 10 turns into one of types 4, 5, 7 or 11, which then shows as the last bonus.
		assertTrue(r.lastBonus == 4 || r.lastBonus == 5 || r.lastBonus == 7 || r.lastBonus == 11);
		int lives = r.lives;
		play.catchBonus(11);
		play.catchBonus(16);
		// Type 16 costs a life, leaves a single ball and ends the fire bonus caught just before.
		assertEquals(lives - 1, r.lives);
		assertEquals(1, r.balls.size());
		assertFalse(r.shootingPadBonus);

		play.catchBonus(12);
		play.catchBonus(13);
		play.catchBonus(14);
		play.catchBonus(15);
		assertTrue(r.w && r.a && r.r && r.p);
		play.tap(160, 300);
		// Once all four flags are set by types 12 to 15, the next tap moves on to level 2 and
		// clears them.
		assertEquals(2, r.level);
		assertFalse(r.w);
	}
}
