package com.valrivik.spacebusterlite;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
	
	Texture2D blueTypoL, blueTypoM, orangeTypoM;
	
	Vector bricks;
	int nPoints;
	int nChars;

	int score;
	int lives;
	int level;
	int lastUnlocked;
	int selectedLevel;
	int enterNameError;
	boolean showWarning;
	boolean tiltControl;
	boolean _3DView;
	boolean shownGetPremium;
	Texture2D barreSon;
	int sfxVol;
	int bgmVol;
	int difficultySetting;
	boolean difficultyChangedWhileGamePaused;
	static int gameDifficulty;
	double lastScrollOffset;
	long clickTime;

	long stickyPadBonusStartTime;
	boolean stickyPadBonus;

	long shootingPadBonusStartTime;
	boolean shootingPadBonus;

	long lastBonusStartTime;
	boolean w;
	boolean a;
	boolean r;
	boolean p;

	Floating[] chars = new Floating[128];
	Floating[] points = new Floating[128];

	String nickname = "";
	int cursorChar;

	Thread http;

	int screen;
	int resumeScreen;
	boolean resume;
	boolean LITE;

	Vector bullets;
	Texture2D bullet;

	double scrollOffset;
	int scoreOffset;
	double dragOffset;
	double vScroll;

	float locationX;
	float locationY;

	Random random = new Random();

	Vector buttons;
	Vector warningButtons;

	Brick pad;
	Ball stuckBall;

	Texture2D points500;
	Texture2D points250;
	Texture2D points1000;

	MediaPlayer bgAudioPlayer;
	SFX sfx_brique;
	SFX sfx_mur_barre;
	SFX sfx_malus;
	SFX sfx_mort;
	SFX sfx_mega_multi_grip;
	SFX sfx_fruit_diam;
	SFX sfx_vie;
	SFX sfx_metal;
	SFX sfx_explosion;
	SFX sfx_shoot;
	SFX sfx_name;
	SFX sfx_winner;
	SFX sfx_newstage;

	void fireBullet() {
		if (screen == 2)
		{
			Bullet bullet = new Bullet();
			bullet.y = pad.y-15;
			// The two bullets leave from 10% and 90% of the pad width.
			bullet.x = pad.x+pad.w/10-3;
			bullets.add(bullet);

			bullet = new Bullet();
			bullet.y = pad.y-15;
			bullet.x = pad.x+pad.w*9/10-3;
			bullets.add(bullet);

			// Maps the pad centre from 0..320 to a pan of -1..1; a centre of 160 gives 0.
			sfx_shoot.playAtX(2.0f * (pad.x+pad.w/2.0f)/320.0f - 1.0f);
		}
		else
		{
			// Shooting outside play switches the shooting bonus off.
			shootingPadBonus = false;
			pad.shooting = false;
		}
	}

	void addPoints(int _points, float x)
	{
		if (gameDifficulty == 1) {
			// Difficulty 1 halves points with a floor of 250, so 1000 gives 500 and 250 stays 250;
			// difficulty 2 raises anything below 500 to 500.
			_points = Math.max(_points >> 1, 250);
		} else if (gameDifficulty == 2) {
			_points = Math.max(_points , 500);
		}
		score += _points;
		Floating f = new Floating();
		// Only 250, 500 and 1000 get a position; any other value leaves the floater at its default
		// coordinates.
		switch (_points)
		{
		case 250:
			f.x = x - (points250.w/2);
			f.y = pad.y-points250.h;
		break;
		case 500:
			f.x = x - (points500.w/2);
			f.y = pad.y-points500.h;
		break;
		case 1000:
			f.x = x - (points1000.w/2);
			f.y = pad.y-points1000.h;
		break;
		}
		f.alpha = 1.0f;
		f.value = _points;
		// The array holds 128 entries, so nPoints must stay below 128 before each call.
		points[nPoints++] = f;
	}

	void drawString(GL10 gl, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'A' && c <= 'S') {
				// The sheet is shifted left by the glyph's cell so that glyph lands in the 18x28
				// clip at x+i*18; for 'A' at i=0 the sheet is drawn at x-90. Characters outside
				// these ranges draw nothing but still take a cell.
				blueTypoL.drawAtPointWithClip(gl, x+(i-c+65-5)*18, y-28, x+i*18, y, 18, 28);
			} else
			 if (c >= 'T' && c <= 'V') {
				blueTypoL.drawAtPointWithClip(gl, x+(i-c+65+19)*18, y-1-56, x+i*18, y-1, 18, 28);
			} else
			 if (c >= 'W' && c <= 'Z') {
				blueTypoL.drawAtPointWithClip(gl, x+(i-c+65+19)*18, y-56, x+i*18, y, 18, 28);
			} else
			 if (c >= '%' && c <= '9') {
				blueTypoL.drawAtPointWithClip(gl, x+(i-c+48-14)*18, y, x+i*18, y, 18, 28);
			}
		}
	}

	int stringWidth(String str) {
		return 18*str.length();
	}

	void drawCenteredString(GL10 gl, String str, int y) {
		// Centres on a 320-pixel-wide screen.
		drawString(gl, str, (320-stringWidth(str))/2, y);
	}

	void drawMediumString(GL10 gl, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'A' && c <= 'S') {
				blueTypoM.drawAtPointWithClip(gl, x+(i-c+65-5)*12, y-19, x+i*12, y, 12, 19);
			} else
			 if (c >= 'T' && c <= 'V') {
				blueTypoM.drawAtPointWithClip(gl, x+(i-c+65+19)*12, y-1-38, x+i*12, y-1, 12, 19);
			} else
			 if (c >= 'W' && c <= 'Z') {
				blueTypoM.drawAtPointWithClip(gl, x+(i-c+65+19)*12, y-38, x+i*12, y, 12, 19);
			} else
			 if (c >= '%' && c <= '9') {
				blueTypoM.drawAtPointWithClip(gl, x+(i-c+48-14)*12, y, x+i*12, y, 12, 19);
			}
		}
	}

	/**
	 * The clip arguments are not used.
	 */
	void drawMediumString(GL10 gl, String str, int x, int y, int x0, int y0, int x1, int y1) {
		drawMediumString(gl, str, x, y);
	}

	void drawError(GL10 gl, String str, int y) {
		int x = (320-str.length()*12)/2;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'A' && c <= 'S') {
				orangeTypoM.drawAtPointWithClip(gl, x+(i-c+65-5)*12, y-19, x+i*12, y, 12, 19);
			} else
			 if (c >= 'T' && c <= 'V') {
				orangeTypoM.drawAtPointWithClip(gl, x+(i-c+65+19)*12, y-1-38, x+i*12, y-1, 12, 19);
			} else
			 if (c >= 'W' && c <= 'Z') {
				orangeTypoM.drawAtPointWithClip(gl, x+(i-c+65+19)*12, y-38, x+i*12, y, 12, 19);
			} else
			 if (c >= '%' && c <= '9') {
				orangeTypoM.drawAtPointWithClip(gl, x+(i-c+48-14)*12, y, x+i*12, y, 12, 19);
			}
		}
	}

	void drawSmallString(GL10 gl, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'A' && c <= 'S') {
				blueTypoL.drawInRectWithClip(gl, x+((i-c+65-5)*18)/2, y-14, 216, 56, x+i*18/2, y, 18/2, 28/2);
			} else
			 if (c >= 'T' && c <= 'V') {
				blueTypoL.drawInRectWithClip(gl, x+((i-c+65+19)*18)/2, y-1-28, 216, 56, x+i*18/2, y-1, 18/2, 28/2);
			} else
			 if (c >= 'W' && c <= 'Z') {
				blueTypoL.drawInRectWithClip(gl, x+((i-c+65+19)*18)/2, y-28, 216, 56, x+i*18/2, y, 18/2, 28/2);
			} else
			 if (c >= '%' && c <= '9') {
				blueTypoL.drawInRectWithClip(gl, x+((i-c+48-14)*18)/2, y, 216, 56, x+i*18/2, y, 18/2, 28/2);
			}
		}
	}

	void handleTap()
	{
		switch (screen)
		{
		case 1:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button b = (Button)buttons.elementAt(i);
				if (!b.pressed)
					continue;
				if (b.s.equals("NEW GAME"))
				{
					setScreen(8);
				}
				else
				if (b.s.equals("LEADERBOARD"))
					setScreen(7);
				else
				if (b.s.equals("GET PREMIUM"))
				{
				}
				else
				if (b.s.equals("OPTIONS"))
				{
					setScreen(9);
				}
				else
				if (b.s.equals("CONTINUE"))
				{
					loadSavedGame();
					setScreen(resumeScreen);
				}
			}
			break;
		case 9:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button b = (Button)buttons.elementAt(i);
				if (!b.pressed)
					continue;
				if (b.s.equals("BACK"))
					setScreen(1);
				else
				if (b.s.equals("CONTROLS"))
					setScreen(12);
				else
				if (b.s.equals("CAMERA"))
					setScreen(13);
				else
				if (b.s.equals("DIFFICULTY"))
					setScreen(11);
				else
				if (b.s.equals("SOUNDS"))
					setScreen(10);
			}
			break;
		case 10:
			// The sound levels just changed are kept across loadSavedGame, so the reload cannot
			// replace them before saveGame.
			int s = sfxVol;
			int b = bgmVol;
			loadSavedGame();
			sfxVol = s;
			bgmVol = b;
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("BACK"))
					setScreen(9);
				else
				if (c.s.equals("bgm+"))
					bgmVol = Math.min(barreSon.w, bgmVol + 20);
				else
				if (c.s.equals("bgm-"))
					bgmVol = Math.max(0, bgmVol - 20);
				else
				if (c.s.equals("sfx+"))
					sfxVol = Math.min(barreSon.w, sfxVol + 20);
				else
				if (c.s.equals("sfx-"))
					sfxVol = Math.max(0, sfxVol - 20);
			}
			bgAudioPlayer.setVolume(bgmVol / (float)barreSon.w, bgmVol / (float)barreSon.w);
			setSFXVolume(sfxVol / (float)barreSon.w);
			saveGame();
			break;
		case 11:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("BACK"))
					setScreen(9);
				else
				if (c.s.equals("EASY") || c.s.equals("MEDIUM") || c.s.equals("HARD"))
				{
					c.toggle = true;
					for (int j=0 ; j<buttons.size() ; j++)
					{
						Button d = (Button)buttons.elementAt(j);
						if (!d.s.equals(c.s))
							d.toggle = false;
					}

					// gameDifficulty is only copied from difficultySetting on PLAY, so a change
					// made while paused is recorded here instead of taking effect.
					if (resume)
						difficultyChangedWhileGamePaused = true;
					loadSavedGame();
					if (c.s.equals("EASY"))
					{
						// EASY is 1 and MEDIUM is 0, matching the scoring branches in addPoints.
						difficultySetting = 1;
					}
					else
					if (c.s.equals("MEDIUM"))
					{
						difficultySetting = 0;
					}
					else
					{
						difficultySetting = 2;
					}
					saveGame();
				}
			}
			break;
		case 12:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("BACK"))
					setScreen(9);
				else
				if (c.s.equals("TILT") || c.s.equals("TOUCH"))
				{
					c.toggle = true;
					for (int j=0 ; j<buttons.size() ; j++)
					{
						Button d = (Button)buttons.elementAt(j);
						if (!d.s.equals(c.s))
							d.toggle = false;
					}
					loadSavedGame();
					tiltControl = c.s.equals("TILT");
					saveGame();
					setTiltControl();
				}
			}
			break;
		case 13:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("BACK"))
					setScreen(9);
				else
				if (c.s.equals("2D") || c.s.equals("3D"))
				{
					c.toggle = true;
					for (int j=0 ; j<buttons.size() ; j++)
					{
						Button d = (Button)buttons.elementAt(j);
						if (!d.s.equals(c.s))
							d.toggle = false;
					}
					loadSavedGame();
					_3DView = c.s.equals("3D");
					saveGame();
				}
			}
			break;
		case 3:
			resume = false;
			resumeScreen = -1;
			if (LITE)
			{
				if (shownGetPremium)
					setScreen(1);
				else
					setScreen(14);
			}
			else
				setScreen(7);
		break;
		case 14:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("NO"))
					setScreen(1);
				else
				if (c.s.equals("YES"))
				{
				}
			}
			break;
		case 6:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("DONE"))
					setScreen(1);
			}
			break;
		case 7:
			if (showWarning)
			{
				for (int i=0 ; i < warningButtons.size() ; i++)
				{
					Button c = (Button)warningButtons.elementAt(i);
					if (!c.pressed)
						continue;
					if (c.s.equals("OK"))
					{
						enterNameError = 0;
						if (nickname.length() < 2)
							enterNameError = 3;
						else
						if (nickname.equals("UNLOCKIT") || nickname.equals("UNL0CKIT"))
						{
							// This name unlocks up to level 250 and is not kept as a nickname.
							lastUnlocked = 250;
							enterNameError = 5;
							nickname = "";
						}
						else
						{
							enterNameError = 4;
							
							scoreOffset = 0;
							http = new HttpRequest();
							http.start();
						}
						showWarning = false;
					}
					if (c.s.equals("CANCEL"))
						showWarning = false;
				}
				// Leaves before the keyboard append below, so a tap on the warning never types a
				// character.
				break;
			}
			else
				for (int i=0 ; i < buttons.size() ; i++)
				{
					Button c = (Button)buttons.elementAt(i);
					if (!c.pressed)
						continue;
					if (c.s.equals("SKIP") || c.s.equals("BACK"))
					{
						setScreen(1);
					}
					else
					if (c.s.equals("") && nickname.length() > 0)
					{
						nickname = nickname.substring(0, nickname.length()-1);
						sfx_name.start();
					}
					else
					if (c.s.equals("NEXT"))
					{
						// Error 4 marks a name already sent, so NEXT does not open the warning
						// again.
						if (enterNameError != 4)
							showWarning = true;
					}
				}

			// Names are capped at 8 characters; cursorChar is cleared on every tap so a key is
			// appended once.
			if (nickname.length() < 8)
			if (cursorChar != 0)
			{
				nickname += (char)cursorChar;
				sfx_name.start();
			}
			cursorChar = 0;
			break;
		case 8:
			for (int i=0 ; i < buttons.size() ; i++)
			{
				Button c = (Button)buttons.elementAt(i);
				if (!c.pressed)
					continue;
				if (c.s.equals("BACK"))
				{
					setScreen(1);
				}
				else
				if (c.s.equals("PLAY"))
				{
					resume = false;
					gameDifficulty = difficultySetting;
					level = (int)Math.max(1, 1-scrollOffset/160);
					resetGame();
					setScreen(2);
				}

			}
			break;
		case 2:
			if (resume)
			{
				// While resuming, each field is taken as an elapsed span and turned back into a
				// start time, so bonus timers carry on from where they stood; the tap then returns
				// without launching the ball.
				stickyPadBonusStartTime = SystemClock.uptimeMillis()-stickyPadBonusStartTime;
				shootingPadBonusStartTime = SystemClock.uptimeMillis()-shootingPadBonusStartTime;
				lastBonusStartTime = SystemClock.uptimeMillis()-lastBonusStartTime;
				resume = false;
				return;
			}
			if (stuckBall!=null)
			{
				stuckBall.v = -2;
				// The difference of two uniform values spreads the launch by up to plus or minus
				// 22.5 degrees, most often near straight.
				stuckBall.angle += (random.nextDouble()-random.nextDouble())*(Math.PI/8);
				// The pad stays sticky only while the sticky bonus runs.
				if (!stickyPadBonus)
					pad.sticky = false;
				stuckBall = null;
			}
			if ((nChars==16 && chars[0].y>20) || (w&&a&&r&&p))
			{
				// Records the level just cleared before moving on, so lastUnlocked never goes
				// down.
				lastUnlocked = Math.max(lastUnlocked, level);
				level++;
				loadLevel();
				nChars = 0;
				saveGame();
				System.gc();
			}
			break;
		case 4:
			resume = false;
			resumeScreen = -1;
			if (LITE)
				setScreen(14);
			else
				setScreen(7);
			break;
		}
	}

	void resetGame() {
		bricks = new Vector();

		score = 0;
		lives = 4;
		level = selectedLevel;
		// On level 1 the first tap only clears resume instead of launching the ball.
		if (level==1)
			resume = true;
		if (pad != null)
			pad.sticky = stickyPadBonus = shootingPadBonus = p = r = a = w = false;
		loadLevel();
	}

	void setSFXVolume(float volume)
	{
		sfx_brique.setVolume(volume);
		sfx_mur_barre.setVolume(volume);
		sfx_malus.setVolume(volume);
		sfx_mort.setVolume(volume);
		sfx_mega_multi_grip.setVolume(volume);
		sfx_fruit_diam.setVolume(volume);
		sfx_vie.setVolume(volume);
		sfx_metal.setVolume(volume);
		sfx_explosion.setVolume(volume);
		sfx_shoot.setVolume(volume);
		sfx_name.setVolume(volume);
		sfx_winner.setVolume(volume);
		sfx_newstage.setVolume(volume);
	}

	void stickBall(Ball b)
	{
		stuckBall = b;
		stuckBall.x = locationX;
		// The ball rests at the touch x at height 370, pointing straight up with no speed until
		// the next tap.
		stuckBall.y = 370;
		stuckBall.v = 0;
		stuckBall.angle = (float) (Math.PI/2);
	}

	void touchesBegan(float x, float y)
	{
		clickTime = SystemClock.uptimeMillis();

		if ((screen==2) && !tiltControl)
		{
			locationX = x;
			locationY = y;
		}
		else
		if (screen==6)
		{
			// A touch inside the list stops any scrolling momentum.
			if (y>=60 && y<=420)
				vScroll = 0;
			lastScrollOffset = scrollOffset;
			dragOffset = y;
		}
		else
		if (screen==8)
		{
			if (y>=120 && y<=360)
			{
				vScroll = 0;
				// Each 160 pixels of scroll is one level, clamped to 1..lastUnlocked and at most
				// 250; with scrollOffset -320 and x 100 this gives level 3.
				selectedLevel = (int)Math.max(1, Math.min(lastUnlocked, 1+(x - scrollOffset)/160));
				selectedLevel = Math.min(250, selectedLevel);
			}
			lastScrollOffset = scrollOffset;
			dragOffset = x;
		}
		else
		if (screen==7 && !showWarning)
		{
			cursorChar = 0;
			// on-screen keyboard: 4 rows of 9 keys, letters A-Z followed by digits
			int i = 0;
			// Keys are 18x28 at 30-pixel columns and 40-pixel rows, with 6 pixels of slack
			// sideways and 4 vertically, so neighbouring keys do not overlap.
			for (int row=0 ; row<4 ; row++)
			{
				for (int col=0 ; col<9 ; col++)
				{
					int x1 = 30+col*30;
					int y1 = 190+row*40;
					if (x>x1-6)
					if (x<x1+6+18)
					if (y>y1-4)
					if (y<y1+4+28)
					{
						int char1 = 65+i;
						// Indices past 'Z' continue as digits: i = 26 gives 91, which becomes '0'.
						if (char1 > 90)
							char1 = char1 - 90 + '0' - 1;
						cursorChar = char1;
					}
					i++;
				}
			}
		}
		// While the warning is shown only its buttons receive the touch, so the screen behind it
		// does not react.
		if (showWarning)
		{
			if (warningButtons != null)
				for (int i=0 ; i<warningButtons.size() ; i++)
					((Button)warningButtons.elementAt(i)).touch((int)x,(int)y);
		}
		else
		if (buttons != null)
		for (int i=0 ; i<buttons.size() ; i++)
			((Button)buttons.elementAt(i)).touch((int)x,(int)y);
	}
}
