/*
 * Runs an Android brick-breaker game on the GL render thread: drawFrame shows a timed splash,
 * calls loadResources once at frame 150, then draws and updates whichever screen the screen field
 * selects. Touch callbacks only record state (pad position, scroll, pressed buttons, a tap flag),
 * and handleTap acts on the tap at the start of the next frame, so game logic stays on one thread.
 * setScreen rebuilds the button list for a screen before switching to it. Progress and settings
 * persist through write and read, which must keep the same field order, and an HttpRequest thread
 * submits scores and fills the ranking table through the SAX handler.
 */
package com.valrivik.spacebusterlite;

import android.content.Context;
import android.hardware.SensorListener;
import android.media.MediaPlayer;
import android.os.Build;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import javax.microedition.khronos.egl.EGL10;
import android.opengl.GLU;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
	
	/**
	 * Difficulty used for scoring in addPoints. It is copied from difficultySetting only when PLAY
	 * starts a game, so a change made while a game is paused does not affect the running game.
	 * Values follow the constants below: 1 easy, 0 medium, 2 hard.
	 */
	static int gameDifficulty;
	/**
	 * When true, the home screen offers GET PREMIUM instead of the leaderboard, drawGame picks
	 * backgrounds through liteLevels, and finishing or losing a game leads to screen 14 rather
	 * than name entry.
	 */
	boolean LITE;

	private static final int kVersion = 10;
	/**
	 * Screen ids held in screen. drawFrame, setScreen and handleTap switch mostly on the bare
	 * numbers, so any renumbering here must be matched in those literals.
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
	 * Codes stored in difficultySetting and gameDifficulty; setScreen(11) maps them to the EASY,
	 * MEDIUM and HARD buttons at list indexes 1, 2 and 3.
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
	 * The stuck ball starts 10 units above the pad; loadLevel, loadSavedGame and the life-loss
	 * path in drawGame all rebuild the pad and ball at these heights.
	 */
	private static final int kInitialBallY = 370;
	private static final int kInitialPadY = 380;
	/**
	 * Levels run from 1 to 250; arrays indexed by level number, such as _levels and
	 * levelBackgrounds, have 251 slots so that slot 0 is unused.
	 */
	private static final int kNumLevels = 250;
	private static final int kNumBackgrounds = 15;
	/**
	 * Bounds of the name-entry warning box; the quad built in drawFrame for screen 7 spans x 40 to
	 * 280 and y 90 to 340, which is exactly this rectangle.
	 */
	private static final int kWarningDialogX = 40, kWarningDialogY = 90, kWarningDialogWidth = 240, kWarningDialogHeight = 250;
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
	/**
	 * The particle buffer holds at most this many brick bursts: 2 × 540 particles × 8 floats =
	 * 8640 floats, the size of pixels and pixelsBuffer.
	 */
	private static final int kMaxPixelBricks = 2;

	boolean _3DView;
	boolean tiltControl;
	boolean SoundEngineInitialized;
	boolean snapShot;
	boolean android16 = Build.VERSION.RELEASE.compareTo("1.6") >= 0;
	float splashAlpha = 0.0f;
	HashMap currentScore;
	static Renderer renderer;
	/**
	 * screen is the current screen id and changes only through setScreen; resumeScreen is the
	 * screen restored by CONTINUE; _frame counts drawFrame calls and times the splash;
	 * lastUnlocked is the highest level that can be picked; sfxVol and bgmVol are in sound-bar
	 * units, 0 to barreSon.w.
	 */
	int nPoints, nScores, nChars, cursorChar, _frame, __frame, lastRank, lastUnlocked, difficultySetting, selectedLevel, sfxVol, bgmVol, resumeScreen, screen;
	Texture2D splash, gameSplash, gameOver, valrivik, congratulations, menuBackground, curseurSon, barreSon, boutonSon, menuButtons, newGameButton, logo3D, redFrame, nameCursor, fin, lite, haloRanking, netRankingButton, lock, hArrows, vArrows, haloTitre, blueTypoL, blueTypoM, pinkTypoL, pinkTypoM, orangeTypoL, orangeTypoM, greenButton, blueButton, orangeButton, yellowButton, pinkButton, getPremium, continueButton;
	Texture2D points250, points500, points1000;
	Texture2D[] background;
	Texture2D[][] imgBonus;
	Texture2D[][][] imgBricks;
	Texture2D[][] fireworks;
	Texture2D imgPad, imgShootingPad, imgStickyPad, imgBall, imgBall2, bullet;
	HashMap[] scores;
	/**
	 * width and height are the fixed 320×480 logical space all drawing uses; viewportWidth and
	 * viewportHeight are the real surface size in pixels.
	 */
	float width, height, locationX, locationY;
	/**
	 * Per brick type, 540 particle records of 8 floats each (x, y, r, g, b, unused, dx, dy), built
	 * in loadResources; a burst copies one of these blocks into pixels.
	 */
	float[][] bricksPixels;
	/**
	 * Live particles, packed as consecutive 540-particle blocks; nPixels counts particles, so the
	 * used part is nPixels × 8 floats.
	 */
	float[] pixels;
	/**
	 * frame counts boards drawn by drawGame and paces the fire bonus; it is separate from _frame,
	 * which counts every drawFrame call.
	 */
	int frame, livingBricks, nBallTrace, nExplosions, nPixels, enterNameError, lastBonus, lives, viewportWidth, viewportHeight, level, score, scoreOffset;
	/**
	 * resume is true while a loaded or new game waits for TAP TO START; drawGame then draws the
	 * board without moving anything.
	 */
	boolean version, tap, rendering, resume, showWarning, stickyPadBonus, shootingPadBonus, shownGetPremium, bgmPlaying, difficultyChangedWhileGamePaused;
	/**
	 * Set by bonus types 12 to 15. With all four true, drawGame offers a level skip and warps the
	 * sound pitches, and loadLevel clears them.
	 */
	boolean a, p, r, w;
	float time;
	long lastBonusStartTime, stickyPadBonusStartTime, shootingPadBonusStartTime, clickTime, lastShakeTime;
	/**
	 * Scroll state shared by the ranking and level-select screens: scrollOffset is the current
	 * offset, vScroll the inertia velocity, and lastScrollOffset with dragOffset the anchor
	 * captured in touchesBegan.
	 */
	double lastTime, lastScrollOffset, dragOffset, scrollOffset, vScroll;
	SFX sfx_brique, sfx_warp, sfx_metal, sfx_mur_barre, sfx_fruit_diam, sfx_explosion, sfx_vie, sfx_malus, sfx_name, sfx_shoot, sfx_mort, sfx_newstage, sfx_mega_multi_grip, sfx_winner;
	Brick pad;
	Ball stuckBall;
	GL10 theGL;
	/**
	 * colorsBuffer is a slice of pixelsBuffer starting two floats in, so with a 32-byte stride
	 * both walk the same interleaved particle records, one reading x and y and the other the
	 * colour floats.
	 */
	FloatBuffer pixelsBuffer, colorsBuffer, redFrameVertexBuffer;
	Vector balls, bricks, bullets, levels, bonuses, warningButtons, buttons;
	/**
	 * Non-null while an HttpRequest thread is running; the thread clears it when done, which lets
	 * the ranking screen start another fetch.
	 */
	Thread http;
	static Context mContext;
	MediaPlayer bgAudioPlayer, jingleAudioPlayer;
	SensorListener mListener;
	String currentProperty;
	String nickname = "";
	/**
	 * Fixed pools of 128 with separate counts (nExplosions, nChars, nPoints, nBallTrace); new
	 * entries are written at the count index.
	 */
	Floating[] explosions = new Floating[128];
	Floating[] chars = new Floating[128];
	Floating[] points = new Floating[128];
	Floating[] ballTrace = new Floating[128];
	/**
	 * Widths of the 16 letters of the congratulations banner, in order; they add up to 317, the
	 * width given to that texture, and drawGame uses running sums of them as each letter's source
	 * offset.
	 */
	int congratulationsWidths[] = { 20,21,21,21,22,22,20,21,19,22,20,13,21,21,19,14};
	/**
	 * In LITE mode drawGame looks up the background through this table, using level as the index
	 * into it.
	 */
	int[] liteLevels = {1, 27, 28, 29, 30, 35, 38, 46, 49, 77, 81, 93, 3, 24, 50, 53, 110};
	/**
	 * Background index for each level, filled by loadLevel from the first token of the level
	 * string.
	 */
	int[] levelBackgrounds = new int[251];
	Random random = new Random();
	/**
	 * Low-pass filtered accelerometer values, updated by the tilt listener.
	 */
	float[] myAccelerometer = new float[3];
	/**
	 * Level data, indexed by level number (1 to 250); the layouts are reused in turn. See loadLevel for the format.
	 */
	static String[] layouts = {
		"0 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 ABE ABE 000 000 000 000 AAL AAB AAC BAB AAB AAC EAC AAB AAC AAL 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"1 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAA 000 000 000 000 000 000 000 000 AAB AAB AAB 000 000 000 000 000 000 AAC AAC AAC AAC AAC 000 000 000 000 AAD AAD AAD AAD AAD AAD AAD 000 000 AAA AAA AAA AAA AAA AAA AAA AAA AAA 000 AAB AAB AAB AAB HAB AAB AAB AAB AAB AAB 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"3 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 ABF 000 ABF 000 CBF 000 ABF 000 ABF AAF 000 AAF 000 AAF 000 AAF 000 AAF 000 000 ABF 000 ABF 000 CBF 000 ABF 000 ABF AAF 000 AAF 000 AAF 000 AAF 000 AAF 000 000 ABF 000 ABF 000 CBF 000 ABF 000 ABF AAF 000 AAF 000 AAF 000 AAF 000 AAF 000 000 ABF 000 ABF 000 CBF 000 ABF 000 ABF AAF 000 AAF 000 AAF 000 AAF 000 AAF 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"4 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAG AAG AAG 000 000 AAH AAH AAH 000 000 AAG AAG AAG 000 000 AAH AAH AAH 000 000 AAG FAG AAG 000 000 AAH JAH AAH 000 000 AAG AAG AAG 000 000 AAH AAH AAH 000 000 AAG AAG AAG 000 000 AAH AAH AAH 000 000 AAG AAG AAG 000 000 AAH AAH AAH 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"5 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAL AAL AAL AAL AAL AAL AAL AAL AAL AAL 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAI AAI AAI AAI AAI AAI 000 000 000 000 AAI GAI AAI AAI LAI AAI 000 000 000 000 AAI AAI AAI AAI AAI AAI 000 000 000 000 AAI AAI AAI AAI AAI AAI 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"8 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 ABJ ABJ ABJ ABJ IBJ ABJ ABJ ABJ ABJ ABJ 000 000 000 000 000 000 000 000 000 000 ABJ ABJ ABJ ABJ ABJ ABJ ABJ ABJ ABJ ABJ 000 000 000 000 000 000 000 000 000 000 ABJ ABJ ABJ ABJ ABJ DBJ ABJ ABJ ABJ ABJ 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"9 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK MAD AAK NAD AAK OAD AAK PAD AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK AAK 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"10 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAE AAF 000 000 000 000 000 000 000 AAD AAE AAF AAA 000 000 000 000 000 AAC AAD AAE AAF AAA AAB 000 000 000 AAB AAC AAD AAE AAF AAA AAB AAC 000 AAA AAB AAC AAD KAE ACF AAA AAB AAC AAD 000 AAB AAC AAD AAE AAF AAA AAB AAC 000 000 000 AAC AAD AAE QAF AAA AAB 000 000 000 000 000 AAD AAE AAF AAA 000 000 000 000 000 000 000 AAE AAF 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"11 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 ABH 000 ABG 000 000 ABG 000 ABI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 AAH 000 AAG 000 000 AAG 000 AAI 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"12 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 AAA AAA 000 000 000 000 000 000 000 AAB AAB AAB AAB 000 000 000 000 000 000 000 AAC AAC 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"13 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 HCE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE ACE 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000",
		"14 0 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 BAE 000 000 AAK 000 000 AAF 000 000 000 000 000 000 000 000 000 000 000 000 AAE 000 000 AAF 000 000 AAG 000 000 000 000 000 000 000 000 000 000 000 000 AAA 000 000 AAH 000 000 AAD 000 000 AAK 000 000 000 000 000 000 000 000 000 000 000 000 BAF 000 000 AAH 000 000 AAJ 000 000 000 000 000 000 000 000 000 000 000 000 AAK 000 000 AAH 000 000 AAE 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000 000" };
	/**
	 * Level string for each level number. With 12 layouts, level i uses layouts[(i - 1) % 12]:
	 * level 13 reuses layout 0 and level 250 uses layout 9. The leading numbers of the layouts are
	 * exactly the background indexes that loadResources fills.
	 */
	static String[] _levels = new String[251];
	static {
		for (int i = 1; i <= kNumLevels; i++)
			_levels[i] = layouts[(i - 1) % layouts.length];
	}


	/**
	 * Stores the context and this instance in static fields, so code reaching them statically sees
	 * the most recently constructed Renderer.
	 */
	public Renderer(Context context) {
		mContext = context;
		renderer = this;
	}


	/**
	 * Fixes the logical space at 320×480 whatever the surface size; only the viewport follows w
	 * and h. loadResources later treats a viewport at least 480 wide as high definition.
	 */
	public void setWH(int w, int h) {
		Log.d("SpaceBuster", "setWH " + w + " " + h);
		width = 320;
		height = 480;
		viewportWidth = w;
		viewportHeight = h;
	}


	@Override
	public int[] getConfigSpec() {
		// Request a 16-bit depth buffer; the color depth is left unspecified.
		int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
		return configSpec;
	}


	@Override
	public void surfaceCreated(GL10 gl) {
		theGL = gl;
	}

	
	/**
	 * Registers or removes the accelerometer listener to match tiltControl. It registers only when
	 * no listener exists, so repeated calls do not stack listeners, and it does nothing on a
	 * device whose model is sdk.
	 */
	void setTiltControl() {
		if (tiltControl) {
			if (mListener == null) {
				if (!android.os.Build.MODEL.equals("sdk")) { // not on emulator
					mListener = new SensorListener() {
						@Override
						public void onSensorChanged(int sensor, float[] values) {
							// Exponential smoothing: each reading moves the stored value 15% of
							// the way toward the new sample.
							myAccelerometer[0] = myAccelerometer[0] * .85f + values[0] * .15f;
							myAccelerometer[1] = myAccelerometer[1] * .85f + values[1] * .15f;
							myAccelerometer[2] = myAccelerometer[2] * .85f + values[2] * .15f;
				            // Maps x acceleration to pad position as value / g × 160 × 5 + 160: a
				            // reading of 0 gives 160, the screen centre, each 0.1 g moves the pad
				            // 80 units, and 0.2 g gives 320.
				            if (tiltControl) locationX = myAccelerometer[0] / SensorManager.GRAVITY_EARTH * 320 / 2 * 5 + 320 / 2;
				        }

						@Override
				        public void onAccuracyChanged(int sensor, int accuracy) {
				        }
					};
					SensorManager sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
					sensorMgr.registerListener(mListener, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
				}
			}
		}
		else {
			if (mListener != null) {
				if (!android.os.Build.MODEL.equals("sdk")) { // not on emulator
					SensorManager sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
					sensorMgr.unregisterListener(mListener);
					mListener = null;
				}
			}
		}
	}

	
	/**
	 * Loads every texture, sound and level once, on the GL thread, when drawFrame reaches frame
	 * 150, then restores the saved game and opens the home screen. Order matters: barreSon must
	 * exist before loadSavedGame's defaults and the volume calls, the sounds before setSFXVolume,
	 * and the saved state must be read before tilt and music settings are applied.
	 */
	void loadResources(GL10 theGL) {
		Log.e("SpaceBuster", "loadResources()");
		long t0 = SystemClock.uptimeMillis();
		// High-definition textures are picked for viewports at least 480 pixels wide; their images
		// carry padding, so they use setWHST with a visible fraction such as 30/32.
		boolean hd = viewportWidth >= 480;
		
		try {
			fireworks = new Texture2D[11][10];
			for (int i = 0; i < 11; i++)
			{
				for (int j = 0; j < 10; j++)
				{
					// Rows 3 and 5 share row 0's frames; ii skips over them so the other nine rows
					// use consecutive resource blocks of 10, e.g. row 4 uses block 3 and row 6
					// uses block 4. Rows are indexed by brick type when an explosion is drawn.
					if ((i == 3) || (i == 5)) fireworks[i][j] = fireworks[0][j];
					else {
						int ii = i;
						if (i > 3) ii--;
						if (i > 5) ii--;
						// 2131230930 is the resource id of the first explosion frame
						fireworks[i][j] = new Texture2D(theGL, 2131230930 + ii * 10 + j, false);
						fireworks[i][j].setWH(80, 80);
					}
				}
			}

			// Bonus
			imgBonus = new Texture2D[17][11];
			// Row 0 stays null. Rows 1 to 3 are animated with 11, 10 and 10 frames; rows 4 to 16
			// have one image each at column 0, taken from consecutive resource ids.
			for (int y = 1; y < 17; y++)
			{
				for (int x = 0; x < 11; x++)
				{
					if ((y == 1) && (x < 11))
					{
						imgBonus[y][x] = new Texture2D(theGL, (hd ? R.raw.bohd1_0 : R.raw.bo1_0) + x, hd);
					}
					else if ((y == 2) && (x < 10))
					{
						imgBonus[y][x] = new Texture2D(theGL, (hd ? R.raw.bohd2_0 : R.raw.bo2_0) + x, hd);
					}
					else if ((y == 3) && (x < 10))
					{
						imgBonus[y][x] = new Texture2D(theGL, (hd ? R.raw.bohd3_0 : R.raw.bo3_0) + x, hd);
					}
					else if ((y > 3) && (x == 0))
					{
						imgBonus[y][x] = new Texture2D(theGL, (hd ? R.raw.bohd04 : R.raw.bo04) + y - 4, hd);
					}
					
					// Cells that were not filled stay null and are skipped here.
					if (imgBonus[y][x] != null)
					{
						if (viewportWidth >= 480) imgBonus[y][x].setWHST(30, 30, 30f / 32, 30f / 32);
						else imgBonus[y][x].setWH(30, 30);
					}
				}
			}
			
			// Brick images; type 11 has a single damage state
			imgBricks = new Texture2D[12][3][3];
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 3; j++) {
					for (int k = 0; k < 3; k++) {
						// Ids are base + type × 9 + damage × 3 + frame; type 11 loads only damage
						// state 0 and points its other damage states at those same textures.
						if ((i != 11) || (j <= 0))
						{
							// 2131230824 is the resource id of the first brick image
							imgBricks[i][j][k] = new Texture2D(theGL, 2131230824 + i * 9 + j * 3 + k, false);
							imgBricks[i][j][k].setWH(30, 18);
						}
						else
							imgBricks[i][j][k] = imgBricks[i][0][k];
					}
				}
			}
		}
		catch (Exception ex) {
			// A failure here is only logged; loading continues with whatever arrays were built.
			ex.printStackTrace();
			Log.e("SpaceBuster", "CRASH zzz");
		}

		gameSplash = new Texture2D(theGL, R.raw.title_screen);
		gameSplash.setWH(320, 480);
		menuBackground = new Texture2D(theGL, R.raw.fond_options);
		menuBackground.setWH(320, 480);
		
		// Indexes 2, 6 and 7 stay null; the backgrounds drawn are those named by a layout's first
		// token, plus index 8 for the last level.
		background = new Texture2D[15];
		
		if (hd) {
			background[0] = new Texture2D(theGL, R.raw.fond0hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[1] = new Texture2D(theGL, R.raw.fond1hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[3] = new Texture2D(theGL, R.raw.fond3hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[4] = new Texture2D(theGL, R.raw.fond4hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[5] = new Texture2D(theGL, R.raw.fond5hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[8] = new Texture2D(theGL, R.raw.fond8hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[9] = new Texture2D(theGL, R.raw.fond9hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[10] = new Texture2D(theGL, R.raw.fond10hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[11] = new Texture2D(theGL, R.raw.fond11hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[12] = new Texture2D(theGL, R.raw.fond12hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[13] = new Texture2D(theGL, R.raw.fond13hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
			background[14] = new Texture2D(theGL, R.raw.fond14hd, false).setWHSTUV(320, 480, .045f, .015f, 1 - .045f, 1.1f);
		} else {
		background[0] = new Texture2D(theGL, R.raw.fond0, false).setWH(320, 480);
		background[1] = new Texture2D(theGL, R.raw.fond1, false).setWH(320, 480);
		background[3] = new Texture2D(theGL, R.raw.fond3, false).setWH(320, 480);
		background[4] = new Texture2D(theGL, R.raw.fond4, false).setWH(320, 480);
		background[5] = new Texture2D(theGL, R.raw.fond5, false).setWH(320, 480);
		background[8] = new Texture2D(theGL, R.raw.fond8, false).setWH(320, 480);
		background[9] = new Texture2D(theGL, R.raw.fond9, false).setWH(320, 480);
		background[10] = new Texture2D(theGL, R.raw.fond10, false).setWH(320, 480);
		background[11] = new Texture2D(theGL, R.raw.fond11, false).setWH(320, 480);
		background[12] = new Texture2D(theGL, R.raw.fond12, false).setWH(320, 480);
		background[13] = new Texture2D(theGL, R.raw.fond13, false).setWH(320, 480);
		background[14] = new Texture2D(theGL, R.raw.fond14, false).setWH(320, 480);
		}
		
		gameOver = new Texture2D(theGL, R.raw.gameover, false).setWH(320, 480);
		fin = new Texture2D(theGL, R.raw.fin, false).setWH(320, 480);
		// The large font is a 432×112 sheet, 24 glyphs of 18×28 across and 4 rows; drawString
		// positions the sheet so that the wanted glyph falls inside an 18×28 clip window.
		blueTypoL = new Texture2D(theGL, R.raw.police, false).setWH(432, 112);
		blueTypoM = new Texture2D(theGL, R.raw.police2, false).setWH(288, 75);
		orangeTypoM = new Texture2D(theGL, R.raw.police2_orange, false).setWH(288, 75);
		congratulations = new Texture2D(theGL, R.raw.congratulations, false).setWH(317, 52);
		if (hd)
		{
			bullet = new Texture2D(theGL, R.raw.shoothd, true).setWHST(6, 30, 6f / 8, 30f / 32);
			imgBall = new Texture2D(theGL, R.raw.ballehd, true).setWHST(18, 18, 18f / 32, 18f / 32);
			imgBall2 = new Texture2D(theGL, R.raw.speed_ballhd, true).setWHST(18, 18, 18f / 32, 18f / 32);
			imgPad = new Texture2D(theGL, R.raw.barrehd, true).setWHST(66, 14, 66f / 128, 14f / 16);
			imgStickyPad = new Texture2D(theGL, R.raw.barre_griphd, true).setWHST(66, 14, 66f / 128, 14f / 16);
			imgShootingPad = new Texture2D(theGL, R.raw.barre_shoothd, true).setWHST(66, 14, 66f / 128, 14f / 16);
			points250 = new Texture2D(theGL, R.raw.pointshd250, true).setWHST(47, 27, 47f / 64, 27f / 32);
			points500 = new Texture2D(theGL, R.raw.pointshd500, true).setWHST(47, 27, 93f / 128, 43f / 64);
			points1000 = new Texture2D(theGL, R.raw.pointshd1000, true).setWHST(59, 27, 59f / 64, 27f / 32);
		} else {
			bullet = new Texture2D(theGL, R.raw.shoot, false).setWH(6, 30);
			imgBall = new Texture2D(theGL, R.raw.balle, false).setWH(18, 18);
			imgBall2 = new Texture2D(theGL, R.raw.speed_ball, false).setWH(18, 18);
			imgPad = new Texture2D(theGL, R.raw.barre, false).setWH(66, 14);
			imgStickyPad = new Texture2D(theGL, R.raw.barre_grip, false).setWH(66, 14);
			imgShootingPad = new Texture2D(theGL, R.raw.barre_shoot, false).setWH(66, 14);
			points250 = new Texture2D(theGL, R.raw.points250, false).setWH(47, 27);
			points500 = new Texture2D(theGL, R.raw.points500, false).setWH(47, 27);
			points1000 = new Texture2D(theGL, R.raw.points1000, false).setWH(59, 27);
		}
		pinkButton = new Texture2D(theGL, R.raw.pink_button, false).setWH(54, 92);
		blueButton = new Texture2D(theGL, R.raw.blue_button, false).setWH(54, 92);
		greenButton = new Texture2D(theGL, R.raw.green_button, false).setWH(54, 92);
		yellowButton = new Texture2D(theGL, R.raw.yellow_button, false).setWH(54, 92);
		orangeButton = new Texture2D(theGL, R.raw.orange_button, false).setWH(54, 92);
		
		haloTitre = new Texture2D(theGL, R.raw.arriere_texte, false).setWH(320, 20);
		haloRanking = new Texture2D(theGL, R.raw.your_rank, false).setWH(310, 32);
		vArrows = new Texture2D(theGL, R.raw.arrows_net_ranking, false).setWH(94, 25);
		hArrows = new Texture2D(theGL, R.raw.arrows_horizontal, false).setWH(24, 96);
		lock = new Texture2D(theGL, R.raw.lock, false).setWH(38, 47);
		nameCursor = new Texture2D(theGL, R.raw.name_cursor, false).setWH(37, 51);
		
		menuButtons = new Texture2D(theGL, R.raw.b_menu_et_autres, false).setWH(245, 92);
		
		redFrame = new Texture2D(theGL, R.raw.frame, false).setWH(320, 480);
		
		barreSon = new Texture2D(theGL, R.raw.barre_son, false).setWH(219, 18);
		boutonSon = new Texture2D(theGL, R.raw.bouton_son, false).setWH(70, 70);
		curseurSon = new Texture2D(theGL, R.raw.curseur_son, false).setWH(12, 28);
		logo3D = new Texture2D(theGL, R.raw.logo3d, false).setWH(137, 77);
		

		lite = new Texture2D(theGL, R.raw.lite);

		sfx_brique = new SFX(mContext, R.raw.brique);
		sfx_mur_barre = new SFX(mContext, R.raw.mur_barre);
		sfx_malus = new SFX(mContext, R.raw.malus);
		sfx_mort = new SFX(mContext, R.raw.mort);
		sfx_mega_multi_grip = new SFX(mContext, R.raw.mega_multi_grip);
		sfx_fruit_diam = new SFX(mContext, R.raw.fruit_diam);
		sfx_vie = new SFX(mContext, R.raw.vie);
		sfx_metal = new SFX(mContext, R.raw.metal);
		sfx_explosion = new SFX(mContext, R.raw.explosion);
		sfx_shoot = new SFX(mContext, R.raw.sfx_shoot);
		sfx_name = new SFX(mContext, R.raw.name);
		sfx_winner = new SFX(mContext, R.raw.winner);
		sfx_newstage = new SFX(mContext, R.raw.newstage);
		
		// 8640 floats of 4 bytes each, in native byte order as GL expects; the Java array pixels
		// mirrors it and is copied in every frame by drawGame.
		pixelsBuffer = ByteBuffer.allocateDirect(8640 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		pixels = new float[8640];
		// Starting the slice two floats in makes colorsBuffer point at the first particle's
		// colour; drawGame gives both pointers a 32-byte stride.
		pixelsBuffer.position(2);
		colorsBuffer = pixelsBuffer.slice();

		// 8 floats per brick pixel: x, y, r, g, b, unused, dx, dy
		bricksPixels = new float[11][30 * 18 * 8];
		InputStream is = mContext.getResources().openRawResource(R.raw.bricks);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
				// Ignore.
			}
		}
		// Each brick type is a 30×18 tile stacked vertically in one bitmap, and type 5 reuses tile
		// 3. Colours come from the 0xRRGGBB bits scaled to 0..1, e.g. 0xFF8000 gives 1, 0.502, 0.
		for (int i = 0; i < 11; i++) {
			Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, ((i != 5) ? i : 3) * 18, 30, 18);
			int[] px = new int[30 * 18];
			bmp2.getPixels(px, 0, 30, 0, 0, 30, 18);
			int offs = 0;
			for (int j = 0; j < 30 * 18; j++) {
				int x = j % 30;
				int y = j / 30;
				bricksPixels[i][offs++] = x;
				bricksPixels[i][offs++] = y;
				int c = px[j];
				bricksPixels[i][offs++] = ((c & 0xff0000) >> 16) / 255f;
				bricksPixels[i][offs++] = ((c & 0xff00) >> 8) / 255f;
				bricksPixels[i][offs++] = (c & 0xff) / 255f;
				offs++;
				// Each particle gets a random direction and a speed up to 9 once, at load time, so
				// every burst of a given type scatters the same way.
				float force = random.nextFloat() * 2 * 3.141592654f;
				float mag = random.nextFloat() * 9;
				bricksPixels[i][offs++] = (float)Math.cos(force) * mag;
				bricksPixels[i][offs++] = (float)Math.sin(force) * mag;
			}
			bmp2.recycle();
		}
		bmp.recycle();

		// Niveaux
		levels = new Vector();
		
		// Builds the preview bricks for every level by running loadLevel; this leaves level at 251
		// and resets per-game fields such as balls and pad, which loadSavedGame then replaces.
		for (level = 1; level <= kNumLevels; level++) {
			loadLevel();
			levels.add(bricks);
		}

		// Ready to play ?
		loadSavedGame();
		setTiltControl();

		// Volumes are stored in sound-bar units and become 0..1 gains by dividing by the bar
		// width.
		setSFXVolume((float)sfxVol / barreSon.w);
		startBgAudioPlayer();

		// 48 bytes: the four corners of the 320×480 outline, 3 floats each, drawn as a line loop
		// around the selected level in the 3D level picker.
		ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		redFrameVertexBuffer = vbb.asFloatBuffer();

		redFrameVertexBuffer.position(0);
		float[] vtx = { 
				0, 0, 0,
				320, 0, 0,
				320, 480, 0,
				0, 480, 0
		};
		redFrameVertexBuffer.put(vtx);

		// Opens the home screen, which also builds its buttons and shows the privacy button.
		setScreen(1);

		Log.e("SpaceBuster", "Loading took " + (SystemClock.uptimeMillis() - t0) + " ms");
	}


	/**
	 * Restores state from archive.bin, through a File in the app's files directory when external
	 * storage reports mounted, otherwise through openFileInput. Any failure, including a missing
	 * file or a record that read cannot parse, falls back to fresh defaults for a new player;
	 * fields read before the failure keep their loaded values.
	 */
	void loadSavedGame() {
		try {
			FileInputStream fis = null;
			// We can read and write the media
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(SpaceBusterActivity.theActivity.getFilesDir(), "archive.bin");
				fis = new FileInputStream(file);
			}
			if (fis == null) {
				Log.e("SpaceBuster", "Loading from internal storage");
				// internal storage
				fis = mContext.openFileInput("archive.bin");
			}
			try {
				ObjectInputStream is = new ObjectInputStream(fis);
				read(is);
			} finally {
				fis.close();
			}
		} catch (Exception ex) {
			bricks = new Vector();
			balls = new Vector();
			bonuses = new Vector();
			bullets = new Vector();

			lastUnlocked = 1;
			bgmVol = 110;
			sfxVol = barreSon.w;
			nickname = "";
			_3DView = false;
			tiltControl = false;
			shownGetPremium = false;

			// Same pad and ball placement as loadLevel: pad at y 380 and a ball stuck 10 units
			// above it.
			pad = new Brick(-1, 160, 480 - 100, 50, 8);
			pad.sticky = true;

			locationX = 160;
			stuckBall = new Ball(160, 480 - 110, 0, 0, imgBall, imgBall2);
			balls.add(stuckBall);
		}
	}


	/**
	 * Writes the current state through write into archive.bin, choosing the file the same way
	 * loadSavedGame does. Nothing is saved before the second drawFrame call, and any I/O failure
	 * is only logged.
	 */
	void saveGame() {
		// SAVING GAME
		if (_frame <= 1) return;
		try {
			FileOutputStream fos = null;
			// We can read and write the media
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.e("SpaceBuster", "Saving on external storage");
				File roo = Environment.getExternalStorageDirectory();
				File dir = new File (roo.getAbsolutePath()+"/Android/data/com.valrivik.spacebusterlite/files/");
				dir.mkdirs();
				File file = new File(SpaceBusterActivity.theActivity.getFilesDir(), "archive.bin");
				file.createNewFile();
				fos = new FileOutputStream(file);
			}
			if (fos == null) {
				Log.e("SpaceBuster", "Writing on internal storage");
				// internal storage
				fos = mContext.openFileOutput("archive.bin", Context.MODE_PRIVATE);
			}
			try {
				ObjectOutputStream os = new ObjectOutputStream(fos);
				write(os);
				os.flush();
			} finally {
				fos.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e("SpaceBuster", "onPause() CRASH");
		}
	}

	
	/**
	 * Called once per frame by the GL view. Frames 0 to 149 draw the fading splash, frame 150
	 * loads resources, and from then on the current screen is drawn; a pending tap is handled
	 * before drawing so input and game logic stay on this thread. Each frame ends by sleeping out
	 * a 1000/35 ms budget.
	 */
	@Override
	public void drawFrame(GL10 gl) {
		// Splash screen
		if(_frame < 150) {
			// The jingle starts on the second call, when _frame is 1; on the very first call
			// _frame is still 0 and no splash is drawn.
			if(_frame == 1) {
				jingleAudioPlayer = MediaPlayer.create(mContext, R.raw.jingle);
				jingleAudioPlayer.start();
			}
			// Texturing Setup
		    gl.glEnable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			gl.glClearColor(1, 1, 1, 1);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			
			// Set the viewport
		    gl.glViewport(0, 0, viewportWidth, viewportHeight);
		    
		    // 2D projection matrix
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0f, 686, 0, 1024, -1, 1);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -1024, 0);
			
			// Load splash
			gl.glActiveTexture(GL10.GL_TEXTURE0);


			if(splash == null)
				splash = new Texture2D(gl, R.raw.splash2, false).setWH(768, 1024);
			
			float a = splashAlpha;
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// Smoothstep fade, a² (3 − 2a). splashAlpha grows by 0.2/30 per frame, so after 150
			// frames it reaches 1.0 and the splash is fully opaque.
			gl.glColor4f(1, 1, 1, a*a*(3-2*a));
			
			if(_frame > 0)
				splash.drawAtPoint(gl, 0, 0);
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0f, width, 0, height, -1, 1);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -height, 0);
			
			splashAlpha+=0.2f/30;
		}
		else if(_frame == 150) {
			// Runs when _frame equals 150, which happens once after start-up and again after the
			// policy view's back button sets _frame back to 150.
			loadResources(gl);
		}
		
		_frame++;
		long start = SystemClock.uptimeMillis();
			
		// Game Inputs can only be handled from this point, synchronously with game's computations
		if(tap)
		{
			// Taps are flagged by touchesEnded and consumed here, so handleTap never runs in the
			// middle of drawGame.
			handleTap();
			tap = false;
		}
		
		
		// if we're not in game, reset matrices
		if(screen!=2)
		{
			// Every screen but the game resets to the 2D 320×480 space with y pointing down;
			// drawGame sets its own matrices for play.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0f, width, 0, height, -1, 1);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -height, 0);
		}
		
		time+=0.1f;

	    
		// Before loadResources has run, screen is 0 and no case matches, so only the splash is
		// drawn.
		switch(screen) {
		case(1):
		{
			// Game Splash
			gameSplash.drawAtPoint(gl, 0, 0);
			
			// Buttons
			for(int i=0;i < buttons.size() ; i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			gl.glEnable(GL10.GL_BLEND);
			break;
		}
		case(2):
		{
			// Game
			drawGame(gl);
			break;
		}
		case(3):
		{// GAME OVER
			gameOver.drawAtPoint(gl, 0, 0);

			drawCenteredString(gl, "YOUR SCORE", 290);
			
			// Six digits with leading zeros, from the hundred-thousands down. Digit d is glyph
			// column d + 14 of the font's first row, so the sheet is placed at clip x − (d + 14) ×
			// 18; for the leading digit at clip 105 that is 105 − (d + 14) × 18. Scores of a
			// million or more show only their last six digits.
			int l = (score%1000000)/100000;
			int c = 105-(l+14)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 105, 330, 18, 28);
			
			l = (score%100000)/10000;
			c = 105-(l+13)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 123, 330, 18, 28);
			
			l = (score%10000)/1000;
			c = 105-(l+12)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 141, 330, 18, 28);
			
			l = (score%1000)/100;
			c = 105-(l+11)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 159, 330, 18, 28);
			
			l = (score%100)/10;
			c = 105-(l+10)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 177, 330, 18, 28);
			
			l = (score%10);
			c = 105-(l+9)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 330, 195, 330, 18, 28);
			
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			// Pulsing alpha, sin(6t)/2 + 0.5, swings between 0 and 1 about once a second.
			gl.glColor4f(1, 1, 1, ((float)Math.sin(SystemClock.uptimeMillis()/1000.0*6)/2+.5f));
			drawCenteredString(gl, "TAP TO CONTINUE", 370);
			
			// Restores ONE, ONE_MINUS_SRC_ALPHA blending and opaque white for the drawing that
			// follows.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);
			
			break;
		}
		case(4):
		{ // LEVEL OVER
			fin.drawAtPoint(gl, 0,0);

			// Same six-digit readout as the game-over screen, 40 units higher.
			int l = (score%1000000)/100000;
			int c = 105-(l+14)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 105, 290, 18, 28);
			
			l = (score%100000)/10000;
			c = 105-(l+13)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 123, 290, 18, 28);
			
			l = (score%10000)/1000;
			c = 105-(l+12)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 141, 290, 18, 28);
			
			l = (score%1000)/100;
			c = 105-(l+11)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 159, 290, 18, 28);
			
			l = (score%100)/10;
			c = 105-(l+10)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 177, 290, 18, 28);
			
			l = (score%10);
			c = 105-(l+9)*18;
			blueTypoL.drawAtPointWithClip(gl, c, 290, 195, 290, 18, 28);
			
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			gl.glColor4f(1, 1, 1, ((float)Math.sin(SystemClock.uptimeMillis()/1000.0*6)/2+.5f));
			drawCenteredString(gl, "TAP TO CONTINUE", 160);
			
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);
			
			break;
		}
		case(8): {
			// Level Select Menu
			menuBackground.drawAtPoint(gl, 0, 0);
			haloTitre.drawAtPoint(gl, 0, 55);
			drawCenteredString(gl, "CHOOSE LEVEL", 50);
			
			// snapShot is true only while the level thumbnails are drawn.
			snapShot = true;
			
			// Thumbnails are 160 units wide, so the first visible level is −scrollOffset / 160, at
			// least 1; five are drawn so partly visible ones at the edges are covered.
			int firstLevel = (int)Math.max(1,-(scrollOffset)/160);
			level = firstLevel;
			for( ; level < Math.min(firstLevel + 5, 251) ; level++) {				
				if(_3DView) {
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					GLU.gluPerspective(gl, 120.0f, 2.0f/3.0f, 1, 1000f);

					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glTranslatef(0, 0, -140);
					gl.glRotatef(-10, 1, 0, 0);
					gl.glScalef(1, -1, 1);
					gl.glTranslatef(-320 + 320*(level-1) + (float)scrollOffset*2, -240, -200);
				}
				else {
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					// A 640×960 ortho space draws each full 320×480 level at half size;
					// translating by 320 × (level − 1) + 2 × scrollOffset puts level L at screen x
					// 160 × (L − 1) + scrollOffset, so with scrollOffset −160 level 2 starts at x
					// 0.
					gl.glOrthof(0f, 640, 0, 960, -1, 1);

					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glScalef(1, -1, 1);
					gl.glTranslatef(320*(level-1) + (float)scrollOffset*2, -720, 0);
				}
				
				bricks = (Vector)levels.elementAt(level-1);
				// Thumbnails borrow the preloaded brick list; livingBricks is set high so drawGame
				// does not start the level-cleared banner, and frame is reset.
				livingBricks = 100;	
				frame = 0;
				
				drawGame(gl);
				
				// back to 2D

				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(0f, width, 0, height, -1, 1);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glScalef(1, -1, 1);
				gl.glTranslatef(0, -height, 0);
				
				// Padlock					
				if(level > lastUnlocked) {
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
					gl.glColor4f(1, 1, 1, .5f);
					
					// 160 × level − 80 is the thumbnail's centre before scrolling and 19 is half
					// the lock width, so the padlock sits centred on each locked level.
					lock.drawAtPoint(gl, 160*level-80-19+(int)scrollOffset, 217);
				
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					gl.glColor4f(1, 1, 1, 1);
				}
				
				// Frame
				if(level == selectedLevel && !_3DView) {					
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					gl.glOrthof(0f, width*2, 0, height*2, -1, 1);

					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glScalef(1, -1, 1);
					gl.glTranslatef(320*(level-1) + (float)scrollOffset*2, -720, 0);
					
					redFrame.drawAtPoint(gl, 0, 0);
				}
			}
			
			if(_3DView) {
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				GLU.gluPerspective(gl, 120.0f, 2.0f/3.0f, 1, 1000f);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glTranslatef(0, 0, -140);
				gl.glRotatef(-10, 1, 0, 0);
				gl.glScalef(1, -1, 1);
				gl.glTranslatef(-320 + 320*(selectedLevel-1) + (float)scrollOffset*2, -240, -200);
				
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			    redFrameVertexBuffer.position(0);
			    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, redFrameVertexBuffer);
				gl.glColor4f(1, 0, 0, 0);
				gl.glLineWidth(2);
				gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
				gl.glColor4f(1, 1, 1, 1);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnable(GL10.GL_BLEND);
			}
			
			
			snapShot = false;
			
			// back to 2D

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0f, width, 0, height, -1, 1);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -height, 0);
			
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			gl.glColor4f(1, 1, 1, ((float)Math.sin(SystemClock.uptimeMillis()/1000.0*6)/2+.5f));
			
			hArrows.drawAtPointWithClip(gl, 0, 216, 0, 216, 24, 48);
			hArrows.drawAtPointWithClip(gl, 296, 168, 296, 216, 24, 48);
			
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);
			
			// Scrolled before level 1, the list eases back by 5% a frame. Past −39680, which is
			// −248 × 160 and leaves levels 249 and 250 on screen, it eases back slowly. Otherwise
			// it coasts on vScroll, which loses 5% each frame.
			if(scrollOffset>0) {
				scrollOffset *= 0.95;
				vScroll = 0;
			}
			else {
				if(scrollOffset< -39680.0) {
					scrollOffset = scrollOffset*0.999;
					vScroll = 0;
				}
				else {
					scrollOffset+=vScroll;
					vScroll *= 0.95;
				}
			}
			
			// Buttons
			for(int i=0;i < buttons.size() ; i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(6): // Ranking
		{
			menuBackground.drawAtPoint(gl,0,0);
			// Rows are 30 units apart starting at scrollOffset + 60, and scores is indexed by
			// rank, so row i shows the entry stored for rank i.
			int y = (int)scrollOffset +60;
			
			drawMediumString(gl, "RANK", 25, 15);
			drawMediumString(gl, "NAME", 80, 15);
			drawMediumString(gl, "SCORE", 235, 15);

			for(int i=1; i<nScores+2; i++,y+=30)
			{
				HashMap h = scores[i];
				
				// Only rows with y in (30, 420] are drawn or fetched.
				if(!(y>30 && y<=420))
					continue;
				
				// A visible but empty row starts a fetch, provided no request is running, the list
				// has nearly stopped, and the row is above the player's own rank when that is
				// known. scoreOffset is the rank about five rows above the top: at scrollOffset
				// −300 it is 10 − 5 = 5.
				if(h == null && http == null /* Request in progress */ && Math.abs(vScroll) < 0.1 && (lastRank==-1 || i<lastRank ) /* Last Score Reached */) {
					scoreOffset = (int) (-scrollOffset/30.0-5);
					http = new HttpRequest();
					http.start();
				}
				
				if(h!=null) {
					String pos = (String)h.get("rank");
					String name = (String)h.get("nickname");
					name = name.toUpperCase();
					// The player's own row is highlighted by matching the upper-cased nickname.
					if(name.equals(nickname))
						haloRanking.drawAtPoint(gl, 5, y-7);
					// Right-aligned: a string of n glyphs 12 wide starts at 70 − 12n so that it
					// ends at x 70; scores end at 295, so a 5-digit score starts at 235.
					drawMediumString(gl, pos, 70-12*(pos.length()), y, 0, 60, 320, 360);
					drawMediumString(gl, name, 80, y,0,60,320,360);
					
					String num = (String)h.get("score");
					drawMediumString(gl, num, 295-12*(num.length()), y, 0,60,320,360);
				}
			}

			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

			gl.glColor4f(1, 1, 1, ((float)Math.sin(SystemClock.uptimeMillis()/1000.0*6)/2+.5f));

			vArrows.drawAtPointWithClip(gl, 89, 60, 136, 60, 47, 25);
			vArrows.drawAtPointWithClip(gl, 136, 395, 136, 395, 47, 25);
			
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);
			
			for(int i=0;i < buttons.size() ; i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
		
			if(scrollOffset>0) {
				scrollOffset *= 0.95;
				vScroll = 0;
			}
			else {
				// Once the player's rank is known, scrolling past rank − 13 rows is pushed back 3
				// units per frame; 13 rows of 30 fill the list area.
				if(lastRank!=-1 && scrollOffset<-( (lastRank-13) *30) ) {
					scrollOffset += 3;
					vScroll = 0;
				}
				else {
					scrollOffset += vScroll;
					vScroll *= 0.95;
				}
			}
			
			// While a request runs, each frame sleeps an extra 100 ms, slowing the redraw rate
			// during the fetch.
			if(http != null)
			{
				try{
					Thread.sleep(100);
				}catch(Exception e) {
				}
			}
			
			
			break;
		}
		case(7) : // Nickname Selection Screen
		{
			menuBackground.drawAtPoint(gl, 0, 0);
			haloTitre.drawAtPoint(gl, 0,30);
			drawCenteredString(gl, "ENTER YOUR NAME",25);
			String displayNick = new String(nickname);
			while(displayNick.length()<8) displayNick+="-";
			drawCenteredString(gl, displayNick, 100);
			
			if(enterNameError==1) {
				drawError(gl, "THIS NAME IS NOT AVAILABLE", 370);
				drawError(gl, "PLEASE CHOOSE ANOTHER NAME", 400);
			}
			else if(enterNameError==2) {
				drawError(gl, "CONNECTION FAILED", 350);
				drawError(gl, "CHECK YOUR NETWORK STATUS", 380);
				drawError(gl, "AND TRY AGAIN LATER", 410);
			}
			else if(enterNameError==3) {
				drawError(gl, "YOUR NAME IS TOO SHORT", 380);
			}
			else if(enterNameError==4) {
				drawMediumString(gl, "CONNECTING", 100, 380);
			}
			else if(enterNameError==5) {
				drawMediumString(gl, "LEVELS UNLOCKED", 70, 380);
			}
			
			int c = 0; // Character
			for(int i=0; i<4;i++)
			{
				for(int j=0; j<9;j++)
				{
					// Keys run A–Z then digits: codes above 90 map to n − 43, so key 26 (code 91)
					// becomes '0' and key 35 (code 100) becomes '9'.
					int n = 65+c;
					if(n>90)
						n = n+48-90-1;
					String chr = ""+(char)n;
					// The key under the finger, set by touchesBegan or touchesMoved, gets the
					// cursor frame drawn behind it.
					if(n==cursorChar)
						nameCursor.drawAtPoint(gl, 30+j*30-9,190+i*40-11);
					drawString(gl,chr, 30+j*30, 190 + i*40);
					c++;
				}
			}
			
			for(int i=0 ; i<buttons.size(); i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			
			if(showWarning) 
			{
				float color[] = { 0, 0, .2f, .85f,
								  0, 0, .2f, .85f,
								  0, 0, .2f, .85f,
								  0, 0, .2f, .85f };
				ByteBuffer byteBuffer1;
				byteBuffer1 = ByteBuffer.allocateDirect(8 * 4);
				byteBuffer1.order(ByteOrder.nativeOrder());
				FloatBuffer mVertexBuffer = byteBuffer1.asFloatBuffer();
				// Builds the x,y pairs (40,340), (280,340), (40,90), (280,90); as a triangle strip
				// they fill the 240×250 warning box.
				for(int i=0;i<8;i++)
					mVertexBuffer.put(i==0||i==4?40:i==1||i==3?340:i==5||i==7?90:280);
				mVertexBuffer.position(0);
				
				// Colored Alpha BG
				ByteBuffer byteBuffer2;
				byteBuffer2 = ByteBuffer.allocateDirect(16 * 4);
				byteBuffer2.order(ByteOrder.nativeOrder());
				FloatBuffer mColorBuffer = byteBuffer2.asFloatBuffer();
				for(int i=0;i<16;i++)
					mColorBuffer.put(color[i]);
				mColorBuffer.position(0);

				// The quad is drawn untextured with a per-vertex colour array; afterwards the
				// colour array is switched off and texturing with texture coordinates is switched
				// back on.
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
				
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
				 // Reset to full opacity
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				
				drawCenteredString(gl, "WARNING", 100);
				drawSmallString(gl, "YOUR SCORE AND NICKNAME", 60,170);
				drawSmallString(gl, "WILL BE RECORDED IN THE", 60,210);
				drawSmallString(gl, "    ONLINE DATABASE", 60,250);
							
				for(int i=0 ; i<warningButtons.size(); i++)
					((Button)warningButtons.elementAt(i)).draw(this, gl);
			}
			
			if(http != null)
			{
				try{
					Thread.sleep(150);
				}catch(Exception e) {
				}
			}
			break;
		}
		
		case(9) :
		{
			gameSplash.drawAtPoint(gl, 0, 0);
			
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(10) : // Sound fx Setup
		{
			menuBackground.drawAtPoint(gl, 0, 0);
			drawCenteredString(gl, "SOUND SETUP",82);
			drawCenteredString(gl, "BACKGROUND MUSIC",180);

			// Sliders: the bar is centred, and the cursor's centre sits bgmVol or sfxVol units
			// from the bar's left end, matching the hit test in touchesMoved.
			barreSon.drawAtPoint(gl, (320-barreSon.w)/2, 240-barreSon.h/2);
			curseurSon.drawAtPoint(gl, (320-barreSon.w)/2+bgmVol-curseurSon.w/2, 240-curseurSon.h/2);
			
			drawCenteredString(gl, "SOUND EFFECTS", 300);
			
			barreSon.drawAtPoint(gl, (320-barreSon.w)/2, 360-barreSon.h/2);
			curseurSon.drawAtPoint(gl, (320-barreSon.w)/2+sfxVol-curseurSon.w/2, 360-curseurSon.h/2);
			
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(11) :
		{
			menuBackground.drawAtPoint(gl, 0, 0);
			drawCenteredString(gl, "DIFFICULTY LEVEL", 82);
			// Set by handleTap when a difficulty is picked while a game is paused; setScreen(11)
			// clears it on entry.
			if(difficultyChangedWhileGamePaused) {
				drawError(gl, "NEW DIFFICULTY WILL NOT", 384);
				drawError(gl, "APPLY TO CURRENT GAME", 408);
			}
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(12) :
		{
			background[0].drawAtPoint(gl,0,0);
			drawCenteredString(gl, "CONTROL MODE",106);
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(13) :
		{
			menuBackground.drawAtPoint(gl,0,0);
			drawCenteredString(gl, "CAMERA VIEW",106);
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		case(14):
		{
			getPremium.drawAtPoint(gl,0,0);
			for(int i=0;i<buttons.size();i++)
				((Button)buttons.elementAt(i)).draw(this, gl);
			break;
		}
		}
		
		long end = SystemClock.uptimeMillis();
		
		long dt = end - start;
		// Frame pacing: wait out the rest of the frame budget
		long sleep = (long) Math.max(0,28.57142857142857-dt);
		
		
		// 28.57 ms is 1000/35, so frames are held to about 35 per second; a frame whose work took
		// 10 ms sleeps about 18 ms.
		if( sleep > 0)
		{
			try
			{
				Thread.sleep(sleep);
			}catch(Exception e) {
				
			}
		}		
	}


	/**
	 * Keeps the viewport set from setWH rather than the sizes passed here.
	 */
	@Override
	public void sizeChanged(GL10 gl, int width, int height) {
		Log.d("SpaceBuster", "sizeChanged " + width + " " + height);
        gl.glViewport(0, 0, viewportWidth, viewportHeight);
	}

	
	/**
	 * Switches to screen s: the privacy button's visibility is updated on the UI thread, the
	 * button list for s is rebuilt, and only then is the screen field set. Until that last step
	 * this.screen still names the old screen, which the name-entry case relies on.
	 */
	void setScreen(final int s) {
		final int screen = s;
		SpaceBusterActivity.theActivity.runOnUiThread(new Runnable() {
			public void run() {
				android.widget.Button policyButton = (android.widget.Button) SpaceBusterActivity.theActivity.findViewById(R.id.policyButton);
				if (screen == 1) {
					policyButton.setVisibility(View.VISIBLE); 	
					policyButton.setOnClickListener(new View.OnClickListener() {
			            // Removes the GL view and shows the policy layout; its back button
			            // recreates the activity and sets _frame of the activity's renderer to
			            // 150, so the next drawFrame reloads all resources without replaying the
			            // splash.
			            public void onClick(View v) 
			            {
			            	// Make the webview visible
			            	((ViewGroup)SpaceBusterActivity.mGLSurfaceView.getParent()).removeView(SpaceBusterActivity.mGLSurfaceView);
			            	SpaceBusterActivity.theActivity.setContentView(R.layout.policy);
			    			WebView wv = SpaceBusterActivity.theActivity.findViewById(R.id.webView);
			    			wv.loadUrl("http://privacy.example/game/privacy/android/");
			    			android.widget.Button backButton = SpaceBusterActivity.theActivity.findViewById(R.id.backButton);
			    			backButton.setOnClickListener(new View.OnClickListener() {
					            public void onClick(View v) 
					            {
					            	SpaceBusterActivity.theActivity.recreate();
					            	SpaceBusterActivity.theActivity.mRenderer._frame = 150;
					            }});
			            }
			        });  
				} else {
					policyButton.setVisibility(View.GONE);
				}
			}});
		
		// Actions depending on next screen assigned
		switch (screen) {
		case 2:
			System.gc();
			break;
		case 1:
			buttons = new Vector();
			// CONTINUE appears only while resume is set, which read does for a saved game in
			// progress; in LITE mode the other buttons move down and GET PREMIUM replaces the
			// leaderboard.
			if (resume) buttons.add(new Button(79,155,"CONTINUE"));
			if (!LITE) 
			{
			buttons.add(new Button(79,220,"NEW GAME"));
			buttons.add(new Button(79,285,"OPTIONS"));
				buttons.add(new Button(52,350,"LEADERBOARD"));
			} 
			else 
			{
				buttons.add(new Button(79,270,"NEW GAME"));
				buttons.add(new Button(79,335,"OPTIONS"));
			    buttons.add(new Button(52,400,"GET PREMIUM"));
			}
			break;
		case 6:
			buttons = new Vector();
			buttons.add(new Button(230,434,"DONE"));
			break;
		case 7:
			enterNameError=0;
			buttons = new Vector();
			// The left button depends on the screen we come from
			buttons.add(new Button(0,434,this.screen==1?"BACK":"SKIP"));
			buttons.add(new Button(230,434,"NEXT"));
		    // The button with an empty label is the backspace key, which handleTap recognises by
		    // its empty text.
		    buttons.add(new Button(252,90,""));
			warningButtons = new Vector();
			warningButtons.add(new Button(40,294,"CANCEL"));
			warningButtons.add(new Button(226,294,"OK"));
			break;
		case 8:
			{
				// Level select starts from a cleared board like loadLevel's, pre-selects the last
				// unlocked level and scrolls so that it is the leftmost thumbnail: selectedLevel 5
				// gives scrollOffset −640.
				balls = new Vector();
				bonuses = new Vector();
				bricks = new Vector();
				bullets = new Vector();
				nExplosions=0;
				nPoints=0;
				nBallTrace=0;
				nPixels=0;
				livingBricks=0;
				pad = new Brick(-1,160,kInitialPadY,50,8);
				pad.sticky=true;
				shootingPadBonus=false;
				pad.shooting=false;
				locationX=160;
				stuckBall = new Ball(160,kInitialBallY,0,0,imgBall,imgBall2);
				balls.add(stuckBall);
				nChars=0;
				if (w&&a&&r&&p){
					p=false;
					r=false;
					a=false;
					w=false;
				}
				selectedLevel=Math.min(kNumLevels,lastUnlocked);
				scrollOffset=-(selectedLevel-1)*160;
				
				// The level previews are rebuilt here only if loadResources has not filled them.
				if (levels==null)
				{
					levels = new Vector();
					for (level = 1; level <= kNumLevels; level++)
					{
						loadLevel();
						levels.add(bricks);
					}
				}
	
				
				buttons = new Vector();
				buttons.add(new Button(0,434,"BACK"));
				buttons.add(new Button(230,434,"PLAY"));
			}
			break;
		case 9:
			buttons = new Vector();
			buttons.add(new Button(0,434,"BACK"));
			buttons.add(new Button(52,180,"DIFFICULTY"));
			buttons.add(new Button(52,245,"SOUNDS"));
			buttons.add(new Button(52,310,"CAMERA"));
			buttons.add(new Button(52,375,"CONTROLS"));
			break;
		case 10:
			buttons = new Vector();
			buttons.add(new Button(0,434,"BACK"));
			buttons.add(new Button(10,223,"bgm-"));
			buttons.add(new Button(275,223,"bgm+"));
			buttons.add(new Button(10,343,"sfx-"));
			buttons.add(new Button(275,343,"sfx+"));
			break;
		case 11:
			difficultyChangedWhileGamePaused=false;
			buttons = new Vector();
			buttons.add(new Button(0,434,"BACK"));
			Button b = new Button(115,185,"EASY");b.toggle=false;buttons.add(b);
			b = new Button(97,250,"MEDIUM");b.toggle=false;buttons.add(b);
			b = new Button(115,315,"HARD");b.toggle=false;buttons.add(b);
			
			// difficultySetting 0 is MEDIUM at index 2, 1 is EASY at index 1 and 2 is HARD at
			// index 3; index 0 is BACK.
			switch (difficultySetting)
			{
			case 0:
				b=(Button)buttons.get(2);b.toggle=true;
				break;
			case 1:
				b=(Button)buttons.get(1);b.toggle=true;
				break;
			case 2:
				b=(Button)buttons.get(3);b.toggle=true;
				break;
			}
			break;
		case 12:
			buttons = new Vector();
			buttons.add(new Button(0,434,"BACK"));
			b = new Button(106,200,"TOUCH");b.toggle=!tiltControl;buttons.add(b);
			b = new Button(115,265,"TILT");b.toggle=tiltControl;buttons.add(b);
			break;
		case 13:
			buttons = new Vector();
			buttons.add(new Button(0,434,"BACK"));
			b = new Button(80,200,"2D");b.toggle=!_3DView;buttons.add(b);
			b = new Button(186,200,"3D");b.toggle=_3DView;buttons.add(b);
			break;
		case 14:
			// Marked as shown on entry; handleTap's game-over path checks it so that this screen
			// appears only once there, while the completed-game path shows it every time.
			shownGetPremium=true;
			buttons = new Vector();
			buttons.add(new Button(0,434,"YES"));
			buttons.add(new Button(266,434,"NO"));
			break;
		}
		
		// Assigned last so the cases above can still read the previous screen.
		this.screen = screen;		
	}


	/**
	 * Resets all per-level state (balls, bonuses, bullets, effects, pad and a ball stuck to it)
	 * and builds the brick list for the current level from _levels[level]. The level string is
	 * space-separated: token 0 is the background index, token 1 is not read, and tokens 2 to 201
	 * are 200 cells of a 10-wide, 20-row grid.
	 */
	void loadLevel() {
		balls = new Vector();
		bonuses = new Vector();
		bricks = new Vector();
		bullets = new Vector();
		nExplosions=0;
		nPoints=0;
		nBallTrace=0;
		nPixels=0;
		livingBricks=0;
		pad = new Brick(-1,160,kInitialPadY,50,8);
		pad.sticky=true;
		shootingPadBonus=false;
		pad.shooting=false;
		locationX=160;
		stuckBall = new Ball(160,kInitialBallY,0,0,imgBall,imgBall2);
		balls.add(stuckBall);
		nChars=0;
		// Collecting all four letter bonuses warps the effect pitches in drawGame; starting a
		// level clears the letters and puts the pitches back to normal.
		if (w&&a&&r&&p){
			p=false;
			r=false;
			a=false;
			w=false;
			sfx_brique.setPitch(1);
			sfx_mur_barre.setPitch(1);
			sfx_malus.setPitch(1);
			sfx_mort.setPitch(1);
			sfx_mega_multi_grip.setPitch(1);
			sfx_fruit_diam.setPitch(1);
			sfx_vie.setPitch(1);
			sfx_metal.setPitch(1);
			sfx_explosion.setPitch(1);
			sfx_shoot.setPitch(1);
		}		
		
		// The new-stage sound plays only during play, so loads made elsewhere, such as the
		// start-up preloading and the first level started from level select, are silent.
		if (screen == 2) this.sfx_newstage.start();

		String[] theLevels = _levels[level].split(" ");
		levelBackgrounds[level]=Integer.parseInt(theLevels[0]);
		
		// Cells 2..201 hold a 10-column brick grid, three letters per brick
		for (int i=2;i<202;i++)
		{
			// Cell index to grid position: token 47 is cell 45, column 5, row 4.
			int cell = i-2;
			int x = cell%10;
			int y = cell/10;
			if (!theLevels[i].equals("000"))
			{
				// Each letter is an offset from 'A', so a cell such as BCD gives bonus 1, hit
				// points 2 and brick type 3.
				int bonus = (int)(theLevels[i].charAt(0))- 65;
				int hp = (int)(theLevels[i].charAt(1)) - 65;
				int type = (int)(theLevels[i].charAt(2)) - 65;

				Brick b = new Brick(type,x,y,hp,bonus,imgBricks);
				bricks.add(b);
			}
		}
	}


    /**
     * Draws one frame of a board and, unless a game is waiting to resume, advances it: balls,
     * bricks, bullets, bonuses, particles, score popups, explosions and the level-cleared banner.
     * It serves both play (screen 2, where it also sets the matrices) and level-select thumbnails,
     * where the caller has set them. Losing the last life switches to the game-over screen and
     * returns at once, skipping the rest of the frame.
     */
    void drawGame(GL10 gl)
    {
  		if (!_3DView)
  		{
			// Screen 2 is the game screen
			if (screen==2)
			{
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(0, width, 0, height, -1, +1);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glScalef(1, -1, 1);
				gl.glTranslatef(0, -height, 0);
			}
  		}
  		else
  		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			// 120° vertical field with a 2:3 aspect matching 320×480.
			GLU.gluPerspective(gl, 120.0f, 0.66666666666666666666666666666667f, 100.0f, 1000.0f);

			if (screen==2)
			{
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glTranslatef(0.0f, 0.0f, -140.0f);
				gl.glRotatef(-5, 1, 0, 0);

				gl.glScalef(1, -1, 1);
				gl.glTranslatef(0, -480, 0);

				// Rolls the 3D scene slightly with the pad: locationX 320 gives 0.8°, 0 gives
				// −0.8°.
				gl.glRotatef((locationX-160.0f)*.005f, 0, 0 , 1);

				gl.glTranslatef(0, 480, 0);
				gl.glTranslatef(-160,-280, -35);

				gl.glClearColor(0, 0, 0, 1);
	    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
			}
			else
			{
				// Thumbnails in 3D clear only depth, keeping what has been drawn on screen so far.
				gl.glClearColor(0, 0, 0, 1);
				gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			}
  		}

    	// Backgrounds are drawn opaque; blending comes back on for everything after.
    	gl.glDisable(GL10.GL_BLEND);

    	//LITE
        if (level==kNumLevels)
        	background[8].drawAtPoint(gl, 0, 0);
        else if (LITE)
        	background[levelBackgrounds[liteLevels[level]]].drawAtPoint(gl, 0, 0);
        //END_LITE
        else
        	background[levelBackgrounds[level]].drawAtPoint(gl, 0, 0);

        gl.glEnable(GL10.GL_BLEND);

        // Collected letters show as small icons until all four are held, when the large flashing
        // ones further down take over.
        if ((!w)||
        		(!a)||
        					(!r)||
        								(!p))
        {
	        if (w)
	        	imgBonus[12][0].drawAtPoint(gl, 15, 413);
	        if (a)
	        	imgBonus[13][0].drawAtPoint(gl, 50, 413);
	        if (r)
	        	imgBonus[14][0].drawAtPoint(gl, 85, 413);
	        if (p)
	        	imgBonus[15][0].drawAtPoint(gl, 120, 413);
        }

        // Level number, with hundreds only from 100 and tens only from 10. As on the score
        // screens, digit d is glyph column d + 14, placed under clip windows at x 117, 135 and
        // 153.
        if (level>=100)
        blueTypoL.drawAtPointWithClip(gl,
        		115+20-18*(15+level%1000/100), 450,
        		115+20-18*1, 450,
        		18, 28);
        if (level>=10)
        	blueTypoL.drawAtPointWithClip(gl,
        		115+20-18*(14+level%100/10), 450,
        		115+20+18*0, 450,
        		18, 28);
        	blueTypoL.drawAtPointWithClip(gl,
        		115+20-18*(13+level%10), 450,
        		115+20+18*1, 450,
        		18, 28);


        // The score uses up to seven digits, the units digit's window at x 290; leading digits are
        // drawn only once the score reaches them, so 2501 shows four digits, and the units digit
        // is always shown.
        if (score>=1000000)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(15+score%10000000/1000000), 450,
        		47+153-18*1, 450,
        		18, 28);
        if (score>=100000)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(14+score%1000000/100000), 450,
        		47+153+18*0, 450,
        		18, 28);
        if (score>=10000)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(13+score%100000/10000), 450,
        		47+153+18*1, 450,
        		18, 28);
        if (score>=1000)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(12+score%10000/1000), 450,
        		47+153+18*2, 450,
        		18, 28);
        if (score>=100)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(11+score%1000/100), 450,
        		47+153+18*3, 450,
        		18, 28);
        if (score>=10)
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(10+score%100/10), 450,
        		47+153+18*4, 450,
        		18, 28);
        	blueTypoL.drawAtPointWithClip(gl,
        		47+153-18*(9+score%10), 450,
        		47+153+18*5, 450,
        		18, 28);

        // One icon per spare life, at most 20, with spacing that shrinks as lives grow: 4 lives
        // draw 3 icons 23 units apart, 10 lives draw 9 icons 8 apart.
        for (int i=0;i<Math.min(20, lives-1);i++)
        	imgBall2.drawAtPoint(gl, 5+5+(33-lives*5/2)*i, 454);

        if (!resume)
        {


        // Each ball moves in 5 substeps per frame, with the pad re-centred on the finger and a
        // stuck ball carried at the pad's centre before each step.
        ballsLoop:
        for (int i=0;i<balls.size();i++)
        {
        	Ball ball=(Ball)balls.elementAt(i);

        	for (int j=0;j<5;j++)
        	{
        		pad.setHCenter(locationX);

	        	if (stuckBall!=null)
	        		stuckBall.x=pad.x+pad.w/2.0f;

	        	// A true result from update removes the ball. When it was the last one, a life is
	        	// lost; at zero lives the game-over screen opens and drawGame returns, otherwise
	        	// pad and stuck ball are rebuilt. The loop then ends for this frame, so balls
	        	// after it wait until the next frame.
	        	if (ball.update(sfx_mur_barre))
	        		{
	        			balls.removeElementAt(i);
	        			if (balls.size()==0)
	        			   	{
	        						if (--lives<=0)
	        						{
	        							sfx_mort.playAtX((ball.x/320.0f)*2-1);
	        							// Screen 3 follows a lost game
	        							setScreen(3);
	        							return;
	        						}

	        						pad.sticky=false;
	        						stickyPadBonus=false;
	        		    			pad.shooting=false;
	        		    			shootingPadBonus=false;

	        			    		pad=new Brick(-1, 160, kInitialPadY, 50, 8);
	        			        	locationX=160;
	        			        	balls.add(stuckBall=new Ball(160, kInitialBallY, 0, 0, imgBall, imgBall2));
	        		    		}

	        			sfx_mort.playAtX((ball.x/320.0f)*2-1);
	        			break ballsLoop;
	        		}

	        	// The last argument is true only when the pad is sticky and no ball is already
	        	// stuck.
	        	ball.collidesWith(pad, score, sfx_brique, sfx_mur_barre, sfx_metal, pad.sticky&&(stuckBall==null));

		        for (int k=0;k<bricks.size();k++)
		        {
		        	boolean b=ball.collidesWith((Brick)bricks.elementAt(k), score, sfx_brique, sfx_mur_barre, sfx_metal, false);

		        	if (b)
		        	{
		        		Brick brick=(Brick)bricks.elementAt(k);

		        		// At most one brick is destroyed per ball substep; the break below ends
		        		// the brick scan.
		        		bricks.removeElementAt(k);

		        		Floating f=new Floating();
		        		// Explosion frames are 80×80, so subtracting 40 from the brick centre
		        		// centres the burst.
		        		f.x=brick.x+brick.w/2-40;
		        		f.y=brick.y+brick.h/2-40;
		        		f.frame=0;
    		            f.type=brick.type;

    		            Floating e=f;
    		            explosions[nExplosions++]=e;

    		            if (brick.bonus!=0)
    		            	bonuses.add(new Bonus(brick.bonus, brick.x+brick.w/2, brick.y, imgBonus));

    		            // Particles are used only on surfaces wider than 320 and only while at
    		            // most one block is live, so the buffer never holds more than two blocks
    		            // of 540. The copy length 60 × 6 × 4 × 3 is 4320 floats, one block, and
    		            // the loop then moves each particle from tile to board coordinates.
    		            if ((viewportWidth>320) && (nPixels<=480+60))
    		            {
    		            	System.arraycopy(bricksPixels[brick.type], 0, pixels, nPixels*8, 60*6*4*3);

    		            	int x=brick.x, y=brick.y;

    		            	for (int s=nPixels*8;s<(540+nPixels)*8;s+=8)
    		            	{
    		            		pixels[s]+=x;
    		            		pixels[s+1]+=y;
    		            	}

    		            	nPixels+=540;
    		            }
    		            sfx_explosion.playAtX((brick.x+15)/320.0f*2-1);
		        		livingBricks--;
		        		break;
		        	}
		        }
        	}
        }

        // With no ball in play the pad still follows the finger.
        if (balls.size()==0)
        	for (int j=0;j<5;j++)
        	pad.setHCenter(locationX);

        bulletsLoop:
        for (int i=0;i<bullets.size();i++)
        {
        	Bullet bullet=(Bullet)bullets.elementAt(i);
        	// Bullets rise 5 units per substep, 10 per frame, and are tested against each brick's
        	// box using the bullet's 6×30 size.
        	for (int j=0;j<2;j++)
        	{

        		bullet.y-=5;

		        for (int k=0;k<bricks.size();k++)
		        {
		        	boolean b=(bullet.x+6>=((Brick)bricks.elementAt(k)).x) &&
		        			(bullet.x<=((Brick)bricks.elementAt(k)).x+((Brick)bricks.elementAt(k)).w) &&
		        			(bullet.y+30>=((Brick)bricks.elementAt(k)).y) &&
		        			(bullet.y<=((Brick)bricks.elementAt(k)).y+((Brick)bricks.elementAt(k)).h);

		        	if (b)
		        	{
		        		// A hit always removes the bullet, but type 11 bricks survive it. Any hit,
		        		// or a bullet leaving the top, ends bullet processing for this frame.
		        		bullets.removeElementAt(i);
		        		Brick brick=(Brick)bricks.elementAt(k);
		        		if (brick.type!=11)
		        		{
			        		bricks.removeElementAt(k);

			        		Floating f=new Floating();
			        		f.x=brick.x+brick.w/2-40;
			        		f.y=brick.y+brick.h/2-40;
			        		f.frame=0;
	    		            f.type=brick.type;

	    		            Floating e=f;
	    		            explosions[nExplosions++]=e;

	    		            if (brick.bonus!=0)
	    		            	bonuses.add(new Bonus(brick.bonus, brick.x+brick.w/2, brick.y,
	    		            			imgBonus));

	    		            if ((viewportWidth>320) && (nPixels<=480+60))
		    		        {
		    		        	System.arraycopy(bricksPixels[brick.type], 0, pixels, nPixels*8, 60*6*4*3);

		    		        	int x=brick.x, y=brick.y;

		    		        	for (int s=nPixels*8;s<(540+nPixels)*8;s+=8)
		    		        	{
		    		        		pixels[s]+=x;
		    		        		pixels[s+1]+=y;
		    		        	}

		    		        	nPixels+=540;
		    		        }
	    		            sfx_explosion.playAtX((brick.x+15)/320.0f*2-1);
			        		livingBricks--;
		        		}
		        		break bulletsLoop;
		        	}
		        }

		        if (bullet.y<-30)
		        	{
			            bullets.removeElementAt(i);
		        		break bulletsLoop;
		        	}
        	}
        }

	        for (int i=0;i<bonuses.size();i++)
	        {
	            Bonus bonus=(Bonus)bonuses.elementAt(i);
	            // Bonuses fall in 5 substeps per frame; a true result from update drops the bonus,
	            // and the index is stepped back so the next one is not skipped.
	            for (int j=0;j<5;j++)
	            {
		            if (bonus.update())
		            	{
		            		bonuses.removeElementAt(i--);
		            		break;
		            	}

		            if (bonus.collidesWith(pad))
		            {
		            	Ball ball=null;

		            	// Type 10 turns into a random effect: nextInt(8) + 4 is drawn until it is
		            	// 4, 5, 7 or 11, that is widening, multiball, extra life or fire.
		            	while (bonus.type==10)
		            		while ((bonus.type!=4)&&(bonus.type!=5)&&(bonus.type!=7)&&(bonus.type!=11))
		            			bonus.type=random.nextInt(8)+4;


		            	switch (bonus.type)
		            	{
		            		case 4:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			// Each widening adds 30 to the pad's stretched width, up to 160.
		            			pad.strechedWidth+=30;
		            			if (pad.strechedWidth>160)
		            				pad.strechedWidth=160;
		            			break;
		            		case 5:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);

		            			if (balls.size()>0)
		            			{
		            				// Split from the highest ball
		            				for (int k=0;k<(balls.size());k++)
		            				{
		            					// The first ball seeds the search and any ball with a
		            					// smaller y replaces it; three new balls start at its
		            					// position, with min(−2, ball.v) and a random value in [0,
		            					// 1) as the third and fourth constructor arguments.
		            					Ball b=(Ball)balls.elementAt(k);
		            					if ((k==0)||b.y<ball.y)
		            						ball=b;
		            				}

		            		      balls.add(new Ball(ball.x, ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            				balls.add(new Ball(ball.x, ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            				balls.add(new Ball(ball.x, ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            			}
		            			break;
		            		// Sticky lasts 10 seconds from this start time; while the pad is
		            		// shooting only the bonus flag is set and the pad is not made sticky.
		            		case 6:
		            			if (!pad.shooting)
		            				pad.sticky=true;
		            			stickyPadBonus=true;
		            			stickyPadBonusStartTime=SystemClock.uptimeMillis();
		            			sfx_mega_multi_grip.start();
		            			break;
		            		case 7:
		            			if (lives<20)
		            				lives++;
		            			sfx_vie.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			break;
		            		case 8:
		            			sfx_malus.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			// Narrowing takes 25 off the width, down to 15, and still awards
		            			// 500 points.
		            			pad.strechedWidth-=25;
		            			if (pad.strechedWidth<15)
		            				pad.strechedWidth=15;
		            			addPoints(500, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 9:
		            			sfx_malus.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			// Crazy ball doubles the speed value of every ball in play.
		            			for (int k=0;k<balls.size();k++)
		            			((Ball)balls.elementAt(k)).v*=2.0f;
		            			addPoints(1000, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 1:
		            			sfx_fruit_diam.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			addPoints(250, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 2:
		            			sfx_fruit_diam.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			addPoints(500, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 3:
		            			sfx_fruit_diam.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			addPoints(1000, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 11:
		            			shootingPadBonus=true;
		            			pad.shooting=true;
		            			shootingPadBonusStartTime=SystemClock.uptimeMillis();
		            			sfx_mort.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			break;
		            		case 16:
		            			addPoints(1000, bonus.x+bonus.w/2.0f);

		            			// Type 16 awards its points, then removes all balls and costs a
		            			// life, the same way losing the last ball does.
		            			balls.removeAllElements();

		            			if (--lives<=0)
        						{
        							sfx_mort.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
        							setScreen(3);
        							return;
        						}

        						pad.sticky=false;
        						stickyPadBonus=false;
        						shootingPadBonus=false;

        			    		pad=new Brick(-1, 160, kInitialPadY, 50, 8);
        			        	locationX=160;
        			        	balls.add(stuckBall=new Ball(160, kInitialBallY, 0, 0, imgBall, imgBall2));
        		    		sfx_mort.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			break;
		            		case 12:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			w=true;
		            			break;
		            		case 13:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			a=true;
		            			break;
		            		case 14:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			r=true;
		            			break;
		            		case 15:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			p=true;
		            			break;
		            	}

		            	// Caught bonuses are removed and remembered for the two-second caption
		            	// drawn further down.
		            	bonuses.removeElementAt(i);
		            	lastBonus=bonus.type;
		            	lastBonusStartTime=SystemClock.uptimeMillis();
		            	--i;
		            	break;
		            }
	            }
	        }

	        if (stickyPadBonus)
	        {
	        	// Timers compare uptime with the start times; handleTap rebases those start times
	        	// when a saved game resumes, so the remaining time carries over.
	        	if (SystemClock.uptimeMillis()-stickyPadBonusStartTime>10000)
	        	{
	        		pad.sticky=false;
	        		stickyPadBonus=false;
	        	}
	        }

	        if (shootingPadBonus)
	        {
	        	if (SystemClock.uptimeMillis()-shootingPadBonusStartTime>7000)
	        	{
			        shootingPadBonus=false;
	        		pad.shooting=false;
	        	}
	        }
        }

        for (int i=0;i<balls.size();i++)
    		((Ball)balls.elementAt(i)).paint(gl);

  		if (_3DView)
  		{
  			// Bricks are drawn with depth testing in 3D only.
  			gl.glEnable(GL10.GL_DEPTH_TEST);
	        for (int i=0;i<bricks.size();i++)
	            ((Brick)bricks.elementAt(i)).paint3D(gl);
	        gl.glDisable(GL10.GL_DEPTH_TEST);
  		}
  		else
  		{
	        for (int i=0;i<bricks.size();i++)
	            ((Brick)bricks.elementAt(i)).paint(gl);
  		}

        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);

        pixelsBuffer.clear();
        pixelsBuffer.put(pixels);
        pixelsBuffer.rewind();

        // Both pointers use a 32-byte stride, the 8-float particle record; the colour pointer
        // reads r, g, b and the unused slot as alpha, and blending is off while the points are
        // drawn.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 32, pixelsBuffer);
        colorsBuffer.rewind();
        gl.glColorPointer(4, GL10.GL_FLOAT, 32, colorsBuffer);
        gl.glDrawArrays(GL10.GL_POINTS, 0, nPixels);

        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        // Move each particle by its speed and apply gravity
        for (int i=0;i<nPixels*8;i+=8)
        {
        	// Each frame moves every particle by its velocity and adds 0.6 to its downward speed.
        	pixels[i]+=pixels[i+6];
        	pixels[i+1]+=pixels[i+7];
        	pixels[i+7]+=0.6f;
        }

        // Drop the oldest particle block once it has fallen off screen
        if ((pixels[1]>960)&&(nPixels>0))
        {
        	// Only the first particle of the oldest block is tested; when its y passes 960 the
        	// whole block is dropped and the rest shift down by 540 particles.
        	System.arraycopy(pixels, 540*8, pixels, 0, (nPixels-=540)*8);
        }

        ////Points
       	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	gl.glColor4f(1, 1, 1, 1);
       	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        for (int i=0;i<nPoints;i++)
        {
        	Floating f=points[i];

        	gl.glColor4f(1, 1, 1, f.alpha);
        	switch (f.value)
        	{
        		case 250:
        			points250.drawAtPoint(gl, (int)f.x, (int)f.y);
        			break;
        		case 500:
        			points500.drawAtPoint(gl, (int)f.x, (int)f.y);
        			break;
        		case 1000:
        			points1000.drawAtPoint(gl, (int)f.x, (int)f.y);
        			break;
        	}

        	if (!resume)
        	{
	        	// Popups rise 5 units and lose 0.015 alpha per frame, fading out in about 67
	        	// frames.
	        	f.y-=5;
	        	f.alpha-=0.015;
        	}

        	if (f.alpha<=0)
        	{
        		for (int j=i;j<nPoints-i;j++)
        			points[j]=points[j+1];
        		--nPoints;
        		--i;
        	}
	    	else
	    		points[i]=f;
        }

       	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	gl.glColor4f(1, 1, 1, 1);
        ////Bonus
        for (int i=0;i<bonuses.size();i++)
            ((Bonus)bonuses.elementAt(i)).paint(gl);

       	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

       	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	gl.glColor4f(1, 1, 1, 1);

        for (int i=0;i<nExplosions;i++)
        {
        	Floating f=explosions[i];
        	// frame >> 1 shows each of the 10 images for two frames; an explosion ends at frame
        	// 20.
        	fireworks[f.type][f.frame>>1].drawAtPoint(gl, (int)f.x, (int)f.y);

        	if (!resume)
        		f.frame++;

        	if (f.frame==20)
        	{
        		for (int j=i;j<nExplosions-i;j++)
        			explosions[j]=explosions[j+1];
        		--nExplosions;
        		--i;
        	}
        }

        //Balles
        for (int i=0;i<bullets.size();i++)
        {
        	Bullet bullet=(Bullet)bullets.elementAt(i);
        	// this.bullet is the bullet texture; the local bullet holds only the position.
        	this.bullet.drawAtPoint(gl, (int)bullet.x, (int)bullet.y);
        }

        pad.paint(gl);

        //Char
        for (int i=0;i<nChars;i++)
        {
        	Floating f=chars[i];
        	int offset=0;

        	// Each letter's source offset in the banner is the sum of the widths before it, so
        	// letter 2 starts at 41.
        	for (int j=0;j<i;j++)
        		offset+=congratulationsWidths[j];

        	congratulations.drawAtPointWithClip(gl, (int)f.x-offset, (int)f.y,
        			(int)f.x, (int)f.y, congratulationsWidths[f.frame], 52);

        	if (!resume)
        	{
	        	f.vY+=f.a;
	        	f.x+=f.vX;
	        	f.y+=f.vY;
        	}

        	// Letters fall with acceleration 1 and bounce at y 214, which centres the 52-high
        	// banner in 480; each bounce keeps 60% of the speed.
        	if (f.y>=480/2-52/2)
        	{
        		f.y=480/2-52/2;
        		f.vY=-f.vY*0.6f;
        	}
        	chars[i]=f;
        }

        // Since holding all four letters excludes this, it fires when no bricks are left, the
        // letters are not all held and no banner is running. Each of the 16 letters starts 30
        // units above the one before, at its final x, so they land in order, and the balls are
        // removed to end play.
        if (((livingBricks<=0)||(w&&a&&r&&p))
        		&&(nChars==0)
        		&&(!(w&&a&&r&&p)))
        {
        	int offset=0;
        	for (int i=0;i<16;i++)
        	{
        		Floating f=new Floating();
	        	f.frame=i;
	        	f.y=-i*30;
	        	f.x=offset;
	        	f.a=1;
	        	f.vX=0;
	        	f.vY=0;

	        	chars[nChars++]=f;
	        	offset+=congratulationsWidths[i];
        	}

        	balls.removeAllElements();

        	sfx_winner.start();
        }

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        gl.glColor4f(1, 1, 1, (float)Math.sin(SystemClock.uptimeMillis()/1000.0*6.0)/2.0f+0.5f);

        // Captions by priority: the level-cleared prompt, then the release prompt while a ball is
        // stuck, then the name of a bonus caught in the last two seconds.
        if ((!resume)&&(screen==2))
        {
        	if (nChars>0)
        		drawCenteredString(gl, "TAP TO CONTINUE", 480-65);
        	else if (stuckBall!=null)
        		drawCenteredString(gl, "TAP TO RELEASE", 480-65);
        	else if ((SystemClock.uptimeMillis()-lastBonusStartTime)<2000)
        	{
        		switch (lastBonus)
        		{
            		case 4:
            			drawCenteredString(gl, "WIDENING RACKET", 480-65);
	            		break;
	            	case 5:
	            		drawCenteredString(gl, "MULTIBALL", 480-65);
	            		break;
	            	case 6:
	            		drawCenteredString(gl, "STICKER", 480-65);
	            		break;
	            	case 7:
	            		drawCenteredString(gl, "EXTRA LIFE", 480-65);
	            		break;
	            	case 8:
	            		drawCenteredString(gl, "NARROWING RACKET", 480-65);
	            		break;
	            	case 9:
	            		drawCenteredString(gl, "CRAZY BALL", 480-65);
	            		break;
	            	case 11:
	            		drawCenteredString(gl, "FIRE", 480-65);
	            		break;
        		}
        	}
        }
        else if ((resume)&&(screen==2))
    		drawCenteredString(gl, "TAP TO START", 480-254);

       	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	gl.glColor4f(1, 1, 1, 1);

        // The fire bonus shoots once every 20 game frames.
        if ((!resume)&&shootingPadBonus&&(frame%20==10))
        	fireBullet();

        // With all four letters held, each effect's pitch follows its own slow sine around 1,
        // between about 0.67 and 1.33, and the big letter icons flash; a tap then skips the level.
        if (!resume&&(w&&a&&r&&p))
        {
        	double time=SystemClock.uptimeMillis()/1000.0;
        	float alpha=(float)Math.sin(time)/3+1.0f;

    		sfx_brique.setPitch((float)Math.sin(Math.PI+time)/3+1.0f);
    		sfx_mur_barre.setPitch((float)Math.sin(0.34*Math.PI+time*1.3)/3+1.0f);
    		sfx_malus.setPitch((float)Math.sin(-0.76*Math.PI+time*1.6)/3+1.0f);
    		sfx_mort.setPitch((float)Math.sin(0.74*Math.PI-time*1.0)/3+1.0f);
    		sfx_mega_multi_grip.setPitch((float)Math.sin(0.92*Math.PI-time*1.3)/3+1.0f);
    		sfx_fruit_diam.setPitch((float)Math.sin(-.72*Math.PI-time*1.6)/3+1.0f);
    		sfx_vie.setPitch((float)Math.sin(0.1*Math.PI+time*1.1)/3+1.0f);
    		sfx_metal.setPitch((float)Math.sin(0.6*Math.PI-time*1.2)/3+1.0f);
    		sfx_shoot.setPitch((float)Math.sin(-0.88*Math.PI+time*1.45)/3+1.0f);

    		sfx_explosion.setPitch(alpha);

           	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

           	gl.glColor4f(1, 1, 1, (float)Math.sin(Math.PI+SystemClock.uptimeMillis()/1000.0*6.0));

           	imgBonus[12][0].drawAtPoint(gl, 92, 300);
           	imgBonus[13][0].drawAtPoint(gl, 127, 300);
           	imgBonus[14][0].drawAtPoint(gl, 162, 300);
           	imgBonus[15][0].drawAtPoint(gl, 197, 300);

           	drawCenteredString(gl, "TAP TO SKIP LEVEL", 480-65);

           	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
           	gl.glColor4f(1, 1, 1, 1);
        }

        frame++;
    }


	/**
	 * Fires two bullets from points 10% and 90% across the pad, shifted 3 left to centre the
	 * 6-wide bullet, 15 above the pad's top: a 50-wide pad at x 135 shoots from 137 and 177.
	 * Outside the game screen it ends the fire bonus instead.
	 */
	void fireBullet() {
		if (screen == 2)
		{
			Bullet bullet = new Bullet();
			bullet.y = pad.y-15;
			bullet.x = pad.x+pad.w/10-3;
			bullets.add(bullet);

			bullet = new Bullet();
			bullet.y = pad.y-15;
			bullet.x = pad.x+pad.w*9/10-3;
			bullets.add(bullet);

			sfx_shoot.playAtX(2.0f * (pad.x+pad.w/2.0f)/320.0f - 1.0f);
		}
		else
		{
			shootingPadBonus = false;
			pad.shooting = false;
		}
	}


	/**
	 * Scales points by gameDifficulty before adding them. Easy halves them but never below 250
	 * (1000 → 500, 500 → 250, 250 → 250); hard raises them to at least 500 (250 → 500). For these
	 * inputs the result stays among 250, 500 and 1000, the only values drawGame draws, and the
	 * popup starts centred on x just above the pad.
	 */
	void addPoints(int _points, float x)
	{
		if (gameDifficulty == 1) {
			_points = Math.max(_points >> 1, 250);
		} else if (gameDifficulty == 2) {
			_points = Math.max(_points , 500);
		}
		score += _points;
		Floating f = new Floating();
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
		points[nPoints++] = f;
	}


	/**
	 * Draws with the large font by moving the whole sheet so the wanted glyph lands in an 18×28
	 * clip window at x + 18i. A to S use columns 5 to 23 of the second row, T to Z columns 0 to 6
	 * of the third row (T to V one unit higher), and '%' to '9' the first row, with '0' at column
	 * 14. Other characters, such as spaces, draw nothing but still take their slot.
	 */
	void drawString(GL10 gl, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'A' && c <= 'S') {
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


	/**
	 * Centres by the fixed 18-unit advance: 15 characters are 270 wide and start at x 25.
	 */
	void drawCenteredString(GL10 gl, String str, int y) {
		drawString(gl, str, (320-stringWidth(str))/2, y);
	}


	/**
	 * Same glyph layout as drawString, with the 12×19 medium font.
	 */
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


	void drawMediumString(GL10 gl, String str, int x, int y, int x0, int y0, int x1, int y1) {
		drawMediumString(gl, str, x, y);
	}


	/**
	 * Centred using the medium glyph width and drawn in the orange medium font.
	 */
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


	/**
	 * Half-size large font: the 432×112 sheet is drawn at 216×56, giving 9×14 glyphs on a 9-unit
	 * advance.
	 */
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


	/**
	 * Acts, for the current screen, on the buttons whose pressed flag the touch handlers set;
	 * called from drawFrame so it runs between frames. Several settings screens reload the saved
	 * game first and save again after, so only the changed setting is written over the stored
	 * state.
	 */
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
			// The volumes survive the reload; each step is 20 bar units, clamped to 0..barreSon.w.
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

					// Picking a difficulty during a paused game changes only difficultySetting;
					// the game keeps its gameDifficulty until the next PLAY.
					if (resume)
						difficultyChangedWhileGamePaused = true;
					loadSavedGame();
					if (c.s.equals("EASY"))
					{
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
			// After a game over the resume state is cleared; LITE shows the premium screen once,
			// otherwise the name screen opens to submit the score.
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
			// With the warning open, OK checks the name: fewer than 2 characters gives error 3,
			// the unlock names open every level, and anything else sends the score in the
			// connecting state 4. The break skips the keyboard step below.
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
							lastUnlocked = kNumLevels;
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
						// NEXT opens the warning unless a submission is already connecting.
						if (enterNameError != 4)
							showWarning = true;
					}
				}

			// A key under the finger at release is appended while the name has fewer than 8
			// characters.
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
					// gameDifficulty is fixed here for the whole game; resetGame then takes the
					// level from selectedLevel.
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
				// read loads elapsed times into these start fields, and subtracting them from
				// uptime turns them back into start times: a sticky bonus saved 4 s in resumes
				// with a start of now − 4000 and ends 6 s later.
				stickyPadBonusStartTime = SystemClock.uptimeMillis()-stickyPadBonusStartTime;
				shootingPadBonusStartTime = SystemClock.uptimeMillis()-shootingPadBonusStartTime;
				lastBonusStartTime = SystemClock.uptimeMillis()-lastBonusStartTime;
				resume = false;
				return;
			}
			if (stuckBall!=null)
			{
				// Releases the ball with an angle jitter of up to ±π/8, the difference of two
				// uniform draws; the pad stays sticky only while the sticky bonus runs.
				stuckBall.v = -2;
				stuckBall.angle += (random.nextDouble()-random.nextDouble())*(Math.PI/8);
				if (!stickyPadBonus)
					pad.sticky = false;
				stuckBall = null;
			}
			// Moves on once the banner's first letter has fallen below 20, or when all four
			// letters are held.
			if ((nChars==16 && chars[0].y>20) || (w&&a&&r&&p))
			{
				// Unlocks the level reached before moving on, so lastUnlocked never goes
				// down.
				lastUnlocked = Math.max(lastUnlocked, level + 1);
				if (level == kNumLevels)
				{
					setScreen(kGameCompleted);
					break;
				}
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


	/**
	 * Starts a new game at selectedLevel with score 0 and 4 lives; level 1 starts paused on TAP TO
	 * START. When a pad exists, the chained assignment clears sticky, shooting and all four
	 * letters.
	 */
	void resetGame() {
		bricks = new Vector();

		score = 0;
		lives = 4;
		level = selectedLevel;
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


	/**
	 * Holds a ball on the pad at the finger's x and the starting height, with no speed and angle
	 * π/2.
	 */
	void stickBall(Ball b)
	{
		stuckBall = b;
		stuckBall.x = locationX;
		stuckBall.y = kInitialBallY;
		stuckBall.v = 0;
		stuckBall.angle = (float) (Math.PI/2);
	}


	/**
	 * Records the press time for tap detection in touchesEnded, updates whatever the press touches
	 * on the current screen, then passes it to the visible buttons, those of the warning while it
	 * is open.
	 */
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
				// Picks the thumbnail under the finger, the inverse of the drawing offset, limited
				// to unlocked levels: with scrollOffset −160, x 200 gives 1 + 360/160, level 3.
				selectedLevel = (int)Math.max(1, Math.min(lastUnlocked, 1+(x - scrollOffset)/160));
				selectedLevel = Math.min(kNumLevels, selectedLevel);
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
			for (int row=0 ; row<4 ; row++)
			{
				for (int col=0 ; col<9 ; col++)
				{
					int x1 = 30+col*30;
					int y1 = 190+row*40;
					// Each key's hit box is its 18×28 glyph widened by 6 on each side and by 4
					// above and below.
					if (x>x1-6)
					if (x<x1+6+18)
					if (y>y1-4)
					if (y<y1+4+28)
					{
						int char1 = 65+i;
						if (char1 > 90)
							char1 = char1 - 90 + '0' - 1;
						cursorChar = char1;
					}
					i++;
				}
			}
		}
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


    /**
     * Returns a 32-character random id kept in default shared preferences under UUID, creating and
     * storing it on first use, so it stays the same across runs.
     */
    String getDeviceId()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        String uniqueId = prefs.getString("UUID", "");

        if(uniqueId.equals("")) {
            uniqueId = getRandomString (32);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UUID", uniqueId);
            editor.apply();
        }

        return uniqueId;
    }


    /**
     * Generate a random string.
     */
    private static String getRandomString (int length)
    {
        // 36 symbols, digits and lowercase letters, each chosen uniformly with SecureRandom.
        String symbols = "0123456789" + "qwertyuiopasdfghjklzxcvbnm";

        Random random = new SecureRandom();

        StringBuilder sb = new StringBuilder( length );
        for( int i = 0; i < length; i++ )
            sb.append( symbols.charAt( random.nextInt(symbols.length()) ) );

        return sb.toString();
    }


    /**
     * Drag handling that mirrors touchesBegan: it moves the pad, scrolls the lists with smoothing
     * while building inertia, moves the keyboard cursor, or drags a volume slider, then updates
     * the button states.
     */
    void touchesMoved(float locationX, float locationY)
    {
        if (screen == 2 && !tiltControl) {
            this.locationX = locationX;
            this.locationY = locationY;
            return;
        }

        if (screen == 6) {
            if (locationY >= 60.0F && locationY <= 420.0F) {
                // Vertical drag of the list, smoothed against the previous position
                double previousVScroll = vScroll;
                double base = vScroll - scrollOffset;
                // The new offset is 80% of the finger target (anchor plus drag) and 20% of the old
                // one. vScroll works out to 0.999 of its old value plus a third of this move, so a
                // 30-unit move from rest gives 10.
                scrollOffset = scrollOffset * 0.2 + (lastScrollOffset + locationY - dragOffset) * 0.8;
                vScroll = (base + scrollOffset) * 0.333 + previousVScroll * 0.666;
            }
        }
        else if (screen == 8) {
            if (locationY >= 120.0F && locationY <= 360.0F) {
                // Horizontal drag
                double base = vScroll - scrollOffset;
                // Here the offset takes two thirds of the target, and vScroll gains the whole
                // move, to be decayed by 5% per frame in drawFrame.
                scrollOffset = scrollOffset * 0.333 + (lastScrollOffset + locationX - dragOffset) * 0.666;
                vScroll = base + scrollOffset;
            }
        }
        else if (screen == 7 && !showWarning) {
            // On-screen keyboard: 4 rows of 9 keys, A-Z then digits
            cursorChar = 0;
            int key = 0;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 9; col++) {
                    int keyX = col * 30 + 30;
                    int keyY = row * 40 + 190;
                    if (locationX > keyX - 6 && locationX < keyX + 18 + 6
                            && locationY > keyY - 4 && locationY < keyY + 28 + 4) {
                        int c = key + 65;
                        if (c > 90) {
                            c = c - 90 + 48 - 1;
                        }
                        cursorChar = c;
                    }
                    key++;
                }
            }
        }
        else if (screen == 10) {
            // A slider is grabbed within 24 units left or right and 16 above or below its cursor;
            // the volume becomes the finger's distance from the bar's left end, clamped to the
            // bar, and takes effect at once.
            int bgmY = 240 - curseurSon.h / 2;
            int bgmX = (320 - barreSon.w) / 2 + bgmVol - curseurSon.w / 2;
            if (locationX >= bgmX - 24 && locationX <= bgmX + curseurSon.w + 24 && locationY >= bgmY - 16
                    && locationY <= bgmY + curseurSon.h + 16) {
                bgmVol = (int) Math.min(barreSon.w, Math.max(0.0F, locationX - (320 - barreSon.w) / 2));
                bgAudioPlayer.setVolume((float) bgmVol / barreSon.w, (float) bgmVol / barreSon.w);
            }
            int sfxY = 360 - curseurSon.h / 2;
            int sfxX = (320 - barreSon.w) / 2 + sfxVol - curseurSon.w / 2;
            if (locationX >= sfxX - 24 && locationX <= sfxX + curseurSon.w + 24 && locationY >= sfxY - 16
                    && locationY <= sfxY + curseurSon.h + 16) {
                sfxVol = (int) Math.min(barreSon.w, Math.max(0.0F, locationX - (320 - barreSon.w) / 2));
                setSFXVolume((float) sfxVol / barreSon.w);
            }
        }

        if (showWarning) {
            if (warningButtons != null) {
                for (int i = 0; i < warningButtons.size(); i++) {
                    ((Button) warningButtons.elementAt(i)).touch((int) locationX, (int) locationY);
                }
            }
        }
        else if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.elementAt(i)).touch((int) locationX, (int) locationY);
            }
        }
    }


    /**
     * Passes the final position to the buttons; a release within 500 ms of the press then sets tap
     * for the next frame. A longer press clears every pressed flag and, on the name screen, the
     * chosen key, so it does nothing.
     */
    void touchesEnded(float x, float y)
    {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.elementAt(i)).touch((int) x, (int) y);
            }
        }

        if (SystemClock.uptimeMillis() - clickTime < 500L) {
            tap = true;
        }
        else {
            if (screen == 7) {
                cursorChar = 0;
            }
            if (showWarning) {
                if (warningButtons != null) {
                    for (int i = 0; i < warningButtons.size(); i++) {
                        ((Button) warningButtons.elementAt(i)).pressed = false;
                    }
                }
            }
            else if (buttons != null) {
                for (int i = 0; i < buttons.size(); i++) {
                    ((Button) buttons.elementAt(i)).pressed = false;
                }
            }
        }
    }


    /**
     * Background thread that sends nickname and score and parses the XML reply into the ranking
     * table; the ranking screen also uses it to fetch more rows from scoreOffset.
     */
    class HttpRequest extends Thread
    {
        @Override
        public void run()
        {
            TelephonyManager tManager =
                    (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

            String uid = getDeviceId();
            String model = Build.MODEL;
            model = model.replace(" ", "%20");
            String version = Build.VERSION.RELEASE;

            // Checksum of the score's decimal digits: starting at 15, each byte b gives ((h + 7)
            // XOR b) + 11 + b. For score 5, 22 XOR 53 is 35, and adding 11 and 53 gives 99.
            byte s[] = Integer.toString(score).getBytes();
            int hash = 0xf;
            for(int i = 0; i < s.length; ++i) {
                hash = ((((hash + 7) ^ s[i]) + 11) + s[i]);
            }

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://highscores.example/spacebuster/android_score.php?nick="+ URLEncoder.encode(nickname, "UTF-8") +"&score="+ score +"&uid="+ uid +"&h="+ hash +
                        "&offset="+ scoreOffset +
                        "&model="+ model +"&v="+ version +"&vp="+ 10);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.connect();

                SAX SAX = new SAX();
                SAXParserFactory SAXPF = SAXParserFactory.newInstance();
                SAXPF.setNamespaceAware(true);
                SAXParser SP = SAXPF.newSAXParser();

                // Only a submission from the name screen clears the table and the known rank;
                // ranking-screen fetches add to it.
                if (screen == 7) {
                    scores = new HashMap[150000];
                    nScores = 0;
                    lastRank = -1;
                }

                SP.parse(urlConnection.getInputStream(), SAX);

                // After a successful submission the ranking screen opens.
                if (screen == 7 && enterNameError == 4) {
                    //Scores were submitted
                    setScreen(6);
                }
            } catch (IOException e) {
                //Timed out or no connection
                setScreen(7);
                // setScreen(7) resets enterNameError to 0, so the connection error has to be set
                // after it.
                enterNameError = 2;
            } catch (Exception e) {
                //XML error
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

            // Clearing the field lets the ranking screen start another request.
            http = null;
        }
    }


    /**
     * Reads the archive in exactly the order write produces; the leading version number is read
     * but not checked. The timer fields receive elapsed times, which handleTap converts back on
     * resume, and a saved screen of 2, 3 or 4 marks the game as waiting to resume.
     */
    void read(ObjectInputStream stream) throws Exception
    {
        stream.readInt();
        locationX = stream.readFloat();
        locationY = stream.readFloat();
        bricks = (Vector) stream.readObject();
        balls = (Vector) stream.readObject();
        bonuses = (Vector) stream.readObject();
        bullets = (Vector) stream.readObject();
        stickyPadBonus = stream.readBoolean();
        stickyPadBonusStartTime = stream.readLong();
        shootingPadBonus = stream.readBoolean();
        shootingPadBonusStartTime = stream.readLong();
        score = stream.readInt();
        level = stream.readInt();
        lives = stream.readInt();
        livingBricks = stream.readInt();
        resumeScreen = stream.readInt();
        frame = stream.readInt();
        lastBonus = stream.readInt();
        lastBonusStartTime = stream.readLong();
        w = stream.readBoolean();
        a = stream.readBoolean();
        r = stream.readBoolean();
        p = stream.readBoolean();
        lastUnlocked = stream.readInt();
        nickname = stream.readUTF();
        bgmVol = stream.readInt();
        sfxVol = stream.readInt();
        gameDifficulty = stream.readInt();
        difficultySetting = stream.readInt();
        tiltControl = stream.readBoolean();
        _3DView = stream.readBoolean();
        shownGetPremium = stream.readBoolean();
        pad = (Brick) stream.readObject();
        stuckBall = (Ball) stream.readObject();

        if (resumeScreen == 2 || resumeScreen == 3 || resumeScreen == 4) {
            resume = true;
        }
    }


    /**
     * Writes the state in a fixed order that read must follow field for field; a change on one
     * side only misaligns every later field, and a failed load makes loadSavedGame start from
     * defaults. The Vectors and objects go through Java serialization, so their element classes
     * must be Serializable.
     */
    void write(ObjectOutputStream stream) throws Exception
    {
        stream.writeInt(10);
        stream.writeFloat(locationX);
        stream.writeFloat(locationY);
        stream.writeObject(bricks);
        stream.writeObject(balls);
        stream.writeObject(bonuses);
        stream.writeObject(bullets);
        stream.writeBoolean(stickyPadBonus);
        // Stores how long each bonus has run instead of its start time; handleTap rebuilds start
        // times from these values when play resumes.
        stream.writeLong(SystemClock.uptimeMillis() - stickyPadBonusStartTime);
        stream.writeBoolean(shootingPadBonus);
        stream.writeLong(SystemClock.uptimeMillis() - shootingPadBonusStartTime);
        stream.writeInt(score);
        stream.writeInt(level);
        stream.writeInt(lives);
        stream.writeInt(livingBricks);
        // Screen to come back to: the game screen if in game, otherwise the saved one or 1
        if (screen != 2 && screen != 3 && screen != 4) {
            if (resumeScreen != -1) {
                stream.writeInt(resumeScreen);
            } else {
                stream.writeInt(1);
            }
        } else {
            stream.writeInt(screen);
        }
        stream.writeInt(frame);
        stream.writeInt(lastBonus);
        stream.writeLong(lastBonusStartTime);
        stream.writeBoolean(w);
        stream.writeBoolean(a);
        stream.writeBoolean(r);
        stream.writeBoolean(p);
        stream.writeInt(lastUnlocked);
        stream.writeUTF(nickname);
        stream.writeInt(bgmVol);
        stream.writeInt(sfxVol);
        stream.writeInt(gameDifficulty);
        stream.writeInt(difficultySetting);
        stream.writeBoolean(tiltControl);
        stream.writeBoolean(_3DView);
        stream.writeBoolean(shownGetPremium);
        stream.writeObject(pad);
        stream.writeObject(stuckBall);
    }


    /**
     * Creates the looping music player at the saved volume and starts it; loadResources calls it
     * after the save has been read.
     */
    void startBgAudioPlayer() {
        bgAudioPlayer = MediaPlayer.create(mContext, R.raw.bgm);
        bgAudioPlayer.setLooping(true);
        bgAudioPlayer.setVolume(bgmVol / (float)barreSon.w, bgmVol / (float)barreSon.w);
        bgAudioPlayer.start();
    }


    /**
     * SAX handler for the ranking reply. Each entry element collects nickname, score and rank text
     * into a new map, and errnick sets name error 1. The parser is namespace-aware, so localName
     * holds the plain tag names.
     */
    public class SAX extends DefaultHandler {
        int tagCount = 0;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {

            if (localName.equals("entry")) {
                currentScore = new HashMap<String, String>();
            }
            else if(localName.equals("nickname")) {
                currentProperty = "";
            }
            else if(localName.equals("score")) {
                currentProperty = "";
            }
            else if(localName.equals("rank")) {
                currentProperty = "";
            }
            else if (localName.equals("errnick")) {
                enterNameError = 1;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equals("entry")) {
                // Entries are stored by rank. The first stored entry in an empty table scrolls so
                // its row is first in view, e.g. rank 11 gives scrollOffset −300, and nScores
                // tracks the highest rank plus one.
                int r = Integer.parseInt((String) currentScore.get("rank"));

                if (((String) currentScore.get("nickname")).equals("ZZSCORE0")) {
                    //Current player's own entry: keep only its rank
                    lastRank = r;
                }
                else {
                    scores[r] = currentScore;

                    if (nScores == 0) {
                        scrollOffset = -((r - 1) * 30);
                    }

                    nScores = Math.max(nScores, r + 1);
                }
            }
            else if (localName.equals("nickname")) {
                currentScore.put("nickname", currentProperty);
                currentProperty = null;
            }
            else if (localName.equals("score")) {
                currentScore.put("score", currentProperty);
                currentProperty = null;
            }
            else if (localName.equals("rank")) {
                currentScore.put("rank", currentProperty);
                currentProperty = null;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text can arrive in several chunks, so it is appended while a tracked element is
            // open; endElement stores it and sets currentProperty to null to stop collecting.
            if (currentProperty != null) {
                currentProperty = currentProperty.concat(new String(ch, start, length));
            }
        }

        @Override
        public void endDocument() {
        }
    }
}
