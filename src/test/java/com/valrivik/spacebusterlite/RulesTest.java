/*
 * Checks the game rules on single objects and on the renderer: wall, pad, brick and metal bounces;
 * points scaled by difficulty; and a save written and read back.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void ballsBounceOffWallsPadAndBricks() {
		Renderer r = new Play().start().renderer;
		SFX pong = r.sfx_mur_barre;
		// Starting at x 12 and moving left, the ball is set back to the wall at 19 and its
		// horizontal direction is reversed.
		Ball ball = new Ball(12, 100, -2, (float) Math.PI / 4, r.imgBall, r.imgBall2);
		float cos = (float) Math.cos(ball.angle);
		ball.update(pong);
		assertEquals(19, ball.x, 0.01);
		assertEquals(-cos, Math.cos(ball.angle), 0.01);
		ball = new Ball(100, 20, -2, 0, r.imgBall, r.imgBall2);
		ball.update(pong);
		assertEquals(19, ball.y, 0.01);
		assertTrue(ball.v * Math.sin(ball.angle) > 0);
		// Past the bottom, update returns true for a lost ball.
		ball = new Ball(100, 489, 2, 0, r.imgBall, r.imgBall2);
		assertTrue(ball.update(pong));

		Brick pad = new Brick(-1, 100, 380, 50, 8);
		// A ball hitting this pad at x 133 leaves straight up at PI / 2; at x 166 it leaves at 3 *
		// PI / 4 with a positive horizontal speed.
		ball = new Ball(133, 372, -2, (float) Math.PI, r.imgBall, r.imgBall2);
		ball.oldX = 133;
		assertFalse(ball.collidesWith(pad, 0, r.sfx_brique, pong, r.sfx_metal, false));
		assertEquals(Math.PI / 2, ball.angle, 0.01);
		ball = new Ball(166, 372, -2, (float) Math.PI, r.imgBall, r.imgBall2);
		ball.oldX = 166;
		ball.collidesWith(pad, 0, r.sfx_brique, pong, r.sfx_metal, false);
		assertEquals(3 * Math.PI / 4, ball.angle, 0.01);
		assertTrue(ball.v * Math.cos(ball.angle) > 0);

		Brick brick = new Brick(0, 3, 3, 1, 0, r.imgBricks);
		ball = new Ball(brick.x + 15, brick.y + brick.h + 9, -2, 0, r.imgBall, r.imgBall2);
		ball.oldX = ball.x;
		// The ball comes from 2 below while moving up; the first contact turns it downwards
		// without counting a hit on the brick.
		ball.oldY = ball.y + 2;
		assertFalse(ball.collidesWith(brick, 0, r.sfx_brique, pong, r.sfx_metal, false));
		assertEquals(0, brick.hits);
		assertTrue(ball.v * Math.sin(ball.angle) > 0);
		ball.y = brick.y + brick.h + 9;
		// The same contact checked again returns true.
		assertTrue(ball.collidesWith(brick, 0, r.sfx_brique, pong, r.sfx_metal, false));

		Brick metal = new Brick(11, 5, 3, 0, 0, r.imgBricks);
		// Each of 40 hits on a type 11 brick bounces the ball and is counted in metalHits; after
		// that, a hit leaves the angle unchanged.
		for (int i = 0; i < 40; i++) {
			ball.x = metal.x + 15;
			ball.y = metal.y + 9;
			assertFalse(ball.collidesWith(metal, 0, r.sfx_brique, pong, r.sfx_metal, false));
		}
		assertEquals(40, ball.metalHits);
		float angle = ball.angle;
		ball.x = metal.x + 15;
		ball.y = metal.y + 9;
		ball.collidesWith(metal, 0, r.sfx_brique, pong, r.sfx_metal, false);
		assertEquals(angle, ball.angle, 0.0001);
	}

	@Test
	public void pointsFollowTheDifficultyAndTheSaveReadsBack() throws Exception {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.newGame();
		// Each row is difficulty, points given and points gained: difficulty 0 adds them as given,
		// 1 halves 1000 but not 250, and 2 doubles 250 but not 1000.
		int[][] cases = { { 0, 250, 250 }, { 0, 1000, 1000 }, { 1, 1000, 500 }, { 1, 250, 250 }, { 2, 250, 500 }, { 2, 1000, 1000 } };
		for (int i = 0; i < cases.length; i++) {
			Renderer.gameDifficulty = cases[i][0];
			int score = r.score;
			r.addPoints(cases[i][1], 100);
			assertEquals(cases[i][2], r.score - score);
		}

		play.tap(160, 300);
		play.host.frames(20);
		r.lastUnlocked = 7;
		r._3DView = true;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Writes the whole state to a stream, changes it, then reads it back and checks that
		// score, unlock mark, camera, bricks and ball position return, with the game set to wait
		// for a tap.
		r.write(out);
		out.close();
		int score = r.score, bricks = r.bricks.size();
		Ball ball = (Ball) r.balls.elementAt(0);
		r.score = 0;
		r.lastUnlocked = 1;
		r._3DView = false;
		r.read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(score, r.score);
		assertEquals(7, r.lastUnlocked);
		assertTrue(r._3DView);
		assertEquals(bricks, r.bricks.size());
		assertEquals(ball.x, ((Ball) r.balls.elementAt(0)).x, 0.001);
		assertEquals(1, r.level);
		assertTrue(r.resume);
	}
}
