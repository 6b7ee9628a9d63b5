package com.valrivik.spacebusterlite;

import android.content.Context;
import android.hardware.SensorListener;
import android.media.MediaPlayer;
import android.os.Build;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the state of every screen, plus textures, sounds and play objects, for the GL surface.
 */
public class Renderer implements GLSurfaceView.Renderer {
	
	static int gameDifficulty;
	boolean LITE;

	private static final int kVersion = 10;
	/**
	 * Screen identifiers share one number space and must stay distinct; kAdvertisment (5) fills
	 * the gap between 4 and 6.
	 */
	private static final int kValrivikSplash = 0;
	private static final int kGameSplash = 1;
	private static final int kGame = 2;
	private static final int kGameOver = 3;
	private static final int kGameCompleted = 4;
	private static final int kNetRanking = 6;
	private static final int kEnterName = 7;
	private static final int kChooseLevel = 8;
	private static final int kMenuOptions = 9;
	private static final int kMenuSounds = 10;
	private static final int kMenuDifficulty = 11;
	private static final int kMenuControls = 12;
	private static final int kMenuCamera = 13;
	private static final int kGetPremium = 14;
	private static final int kAdvertisment = 5;
	/**
	 * Difficulty codes are not ordered by difficulty: medium is 0, easy 1, hard 2, so compare them
	 * only for equality.
	 */
	private static final int kDifficultyEasy = 1;
	private static final int kDifficultyMedium = 0;
	private static final int kDifficultyHard = 2;
	private static final float kFilteringFactor = 0.15f;
	private static final int kNumScores = 150000;
	private static final int kCharWidth = 18;
	private static final int kCharHeight = 28;
	private static final int kCharWidth2 = 12;
	private static final int kCharHeight2 = 19;
	private static final int kNameChars = 8;
	/**
	 * The ball starts 10 units less in y than the pad (370 versus 380).
	 */
	private static final int kInitialBallY = 370;
	private static final int kInitialPadY = 380;
	private static final int kNumLevels = 250;
	private static final int kNumBackgrounds = 15;
	/**
	 * The warning dialog spans x 40 to 280 and y 90 to 340.
	 */
	private static final int kWarningDialogX = 40, kWarningDialogY = 90, kWarningDialogWidth = 240, kWarningDialogHeight = 250;
	/**
	 * Holds 36 characters: digits, then lowercase letters in keyboard-row order; uppercase letters
	 * are not included.
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
	private static final int kMaxPixelBricks = 2;

	boolean _3DView;
	boolean tiltControl;
	boolean SoundEngineInitialized;
	boolean snapShot;
	/**
	 * String comparison is lexicographic, not numeric: "1.5" gives false, "1.6" and "2.1" give
	 * true.
	 */
	boolean android16 = Build.VERSION.RELEASE.compareTo("1.6") >= 0;
	float splashAlpha = 0.0f;
	HashMap currentScore;
	static Renderer renderer;
	int nPoints, nScores, nChars, cursorChar, _frame, __frame, lastRank, lastUnlocked, difficultySetting, selectedLevel, sfxVol, bgmVol, resumeScreen, screen;
	Texture2D splash, gameSplash, gameOver, valrivik, congratulations, menuBackground, curseurSon, barreSon, boutonSon, menuButtons, newGameButton, logo3D, redFrame, nameCursor, fin, lite, haloRanking, netRankingButton, lock, hArrows, vArrows, haloTitre, blueTypoL, blueTypoM, pinkTypoL, pinkTypoM, orangeTypoL, orangeTypoM, greenButton, blueButton, orangeButton, yellowButton, pinkButton, getPremium, continueButton;
	Texture2D points250, points500, points1000;
	Texture2D[] background;
	Texture2D[][] imgBonus;
	Texture2D[][][] imgBricks;
	Texture2D[][] fireworks;
	Texture2D imgPad, imgShootingPad, imgStickyPad, imgBall, imgBall2, bullet;
	HashMap[] scores;
	float width, height, locationX, locationY;
	float[][] bricksPixels;
	float[] pixels;
	int frame, livingBricks, nBallTrace, nExplosions, nPixels, enterNameError, lastBonus, lives, viewportWidth, viewportHeight, level, score, scoreOffset;
	boolean version, tap, rendering, resume, showWarning, stickyPadBonus, shootingPadBonus, shownGetPremium, bgmPlaying, difficultyChangedWhileGamePaused;
	boolean a, p, r, w;
	long time, lastBonusStartTime, stickyPadBonusStartTime, shootingPadBonusStartTime, clickTime, lastShakeTime;
	double lastTime, lastScrollOffset, dragOffset, scrollOffset, vScroll;
	SFX sfx_brique, sfx_warp, sfx_metal, sfx_mur_barre, sfx_fruit_diam, sfx_explosion, sfx_vie, sfx_malus, sfx_name, sfx_shoot, sfx_mort, sfx_newstage, sfx_mega_multi_grip, sfx_winner;
	Brick pad;
	Ball stuckBall;
	GL10 theGL;
	FloatBuffer pixelsBuffer, colorsBuffer, redFrameVertexBuffer;
	Vector balls, bricks, bullets, levels, bonuses, warningButtons, buttons;
	Thread http;
	static Context mContext;
	MediaPlayer bgAudioPlayer, jingleAudioPlayer;
	SensorListener mListener;
	String currentProperty;
}
