package com.valrivik.spacebusterlite;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plays the game as its user would: touches on the game view in screen pixels, keys on the
 * activity, frames drawn by the host.
 */
class Play {
	Host host;
	SpaceBusterActivity activity;
	Renderer renderer;

	Play() {
		this(new StubGL());
	}

	Play(StubGL stub) {
		host = new Host(stub);
	}

	/** Launches the game (again, as after a restart) and waits for the title screen. */
	Play start() {
		activity = host.launch();
		renderer = activity.mRenderer;
		until(1);
		return this;
	}

	void until(int screen) {
		for (int i = 0; i < 2000 && renderer.screen != screen; i++)
			host.frame();
	}

	View view() {
		return SpaceBusterActivity.mGLSurfaceView;
	}

	void touch(int action, float x, float y) {
		View v = view();
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * v.getWidth() / 320, y * v.getHeight() / 480, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at a point of the game's 320x480 space, then the frame that handles it. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.frame();
	}

	/** A drag from one point to another in ten steps. */
	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
			host.frame();
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		host.frame();
	}

	Button button(String label) {
		java.util.Vector all = renderer.showWarning ? renderer.warningButtons : renderer.buttons;
		for (int i = 0; i < all.size(); i++)
			if (((Button) all.elementAt(i)).s.equals(label))
				return (Button) all.elementAt(i);
		return null;
	}

	void press(String label) {
		Button b = button(label);
		tap(b.buttonX + b.buttonW / 2, b.buttonY + b.buttonH / 2);
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		host.frame();
	}

	/** Types on the on-screen keyboard of the enter-name screen. */
	void type(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			int k = c >= 'A' ? c - 'A' : c - '0' + 26;
			tap(30 + (k % 9) * 30 + 9, 190 + (k / 9) * 40 + 14);
		}
	}

	/** From the title screen, a name typed on the name screen, then NEXT and OK. */
	void sendName(String name) {
		press("LEADERBOARD");
		type(name);
		press("NEXT");
		press("OK");
	}

	/** The name screen's secret name, from the title screen and back to it. */
	void unlockAll() {
		sendName("UNLOCKIT");
		press("BACK");
	}

	/** Drops a bonus just above the pad and draws until it is caught. */
	void catchBonus(int type) {
		renderer.bonuses.add(new Bonus(type, renderer.pad.x + renderer.pad.w / 2, renderer.pad.y - 31, renderer.imgBonus));
		for (int i = 0; i < 20 && renderer.bonuses.size() > 0; i++)
			host.frame();
	}

	/** NEW GAME, then PLAY of the level the chooser selects; a first tap where a game starts paused. */
	void newGame() {
		press("NEW GAME");
		press("PLAY");
		if (renderer.resume)
			tap(160, 300);
	}

	/**
	 * Plays for at most the given frames, or until the bricks are gone or the game screen is left:
	 * launches a held ball, aims each falling ball at a brick with the pad, and fetches falling
	 * bonuses while no ball comes down.
	 */
	void play(int frames) {
		for (int f = 0; f < frames && renderer.screen == 2 && renderer.livingBricks > 0; f++) {
			if (renderer.stuckBall != null) {
				tap(renderer.pad.x + renderer.pad.w / 2, 300);
				continue;
			}
			Ball ball = null;
			for (int i = 0; i < renderer.balls.size(); i++) {
				Ball b = (Ball) renderer.balls.elementAt(i);
				if (b.v * Math.sin(b.angle) > 0 && (ball == null || b.y > ball.y))
					ball = b;
			}
			float x = 160;
			if (ball != null)
				x = aim(ball);
			else if (renderer.bonuses.size() > 0)
				x = ((Bonus) renderer.bonuses.elementAt(0)).x + 15;
			else if (renderer.balls.size() > 0)
				x = ((Ball) renderer.balls.elementAt(0)).x;
			touch(MotionEvent.ACTION_MOVE, x, 400);
			host.frame();
		}
	}

	/** Where the pad's centre must be for the ball to leave it towards the first brick that breaks. */
	float aim(Ball ball) {
		Brick target = null;
		for (int i = 0; i < renderer.bricks.size() && target == null; i++)
			if (((Brick) renderer.bricks.elementAt(i)).type != 11)
				target = (Brick) renderer.bricks.elementAt(i);
		double a = Math.atan2(Math.sin(ball.angle), Math.cos(ball.angle));
		double vx = ball.v * Math.cos(a), vy = ball.v * Math.sin(a);
		double ix = ball.x + (renderer.pad.y - ball.radix - ball.y) / vy * vx;
		while (ix < 19 || ix > 301)
			ix = ix < 19 ? 38 - ix : 602 - ix;
		if (target == null)
			return (float) ix;
		double out = Math.atan2(renderer.pad.y - ball.radix - (target.y + 9), ix - (target.x + 15));
		double delta = out + a;
		double offset = Math.max(-0.8, Math.min(0.8, delta / (Math.PI / 4))) * renderer.pad.w / 2;
		return (float) (ix - offset);
	}
}
