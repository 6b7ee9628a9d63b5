package com.valrivik.spacebusterlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Build;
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
import java.nio.FloatBuffer;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

	Vector bricks;
	Vector balls;
	Vector bonuses;
	Vector bullets;
	Vector levels;
	Brick pad;
	Ball stuckBall;
	float locationX;
	
	// Base capacités
	int lastUnlocked; // >=1 , nb de stages débloqués
	int bgmVol; // 110
	int sfxVol; // barreSon.w
	String nickname = ""; // ""
	boolean _3DView; // false
	boolean tiltControl; // false
	boolean shownGetPremium; // false
	
	
	int level;
	
	int _frame;
	static Context mContext;
	static Renderer renderer;

	public Renderer(Context context) {
		mContext = context;
		renderer = this;
	}
	
	float width;
	float height;
	int viewportWidth;
	int viewportHeight;

	public void setWH(int w, int h) {
		Log.d("SpaceBuster", "setWH " + w + " " + h);
		// Game logic always works in a fixed 320x480 space. Only the viewport fields hold real
		// surface pixels.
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

	Floating[] explosions = new Floating[128];
	Floating[] chars = new Floating[128];
	Floating[] points = new Floating[128];
	Floating[] ballTrace = new Floating[128];

	Texture2D[] background;
	Texture2D imgBall;
	Texture2D imgBall2;
	
	Texture2D imgPad;
	Texture2D imgStickyPad;
	Texture2D imgShootingPad;
	Texture2D menuButtons;
	Texture2D lock;

	Texture2D fin;
	Texture2D gameOver;
	Texture2D redFrame;
	Texture2D vArrows;
	Texture2D hArrows;
	Texture2D barreSon;
	Texture2D boutonSon;
	Texture2D curseurSon;
	Texture2D logo3D;
	Texture2D lite;

	Texture2D points250;
	Texture2D points500;
	Texture2D points1000;

	Texture2D bullet;
	
	Texture2D gameSplash;
	Texture2D menuBackground;
	
	Texture2D pinkButton;
	Texture2D blueButton;
	Texture2D greenButton;
	Texture2D yellowButton;
	Texture2D orangeButton;
	
	Texture2D blueTypoL;
	Texture2D blueTypoM;
	Texture2D orangeTypoM;
	Texture2D congratulations;
	int congratulationsWidths[] = { 20,21,21,21,22,22,20,21,19,22,20,13,21,21,19,14};
	Texture2D haloTitre;
	Texture2D haloRanking;
	Texture2D nameCursor;
	
	Texture2D[][] imgBonus;
	Texture2D[][][] imgBricks;
	Texture2D[][] fireworks;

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

	float[] pixels;
	FloatBuffer pixelsBuffer;
	FloatBuffer colorsBuffer;
	int[] liteLevels = {1, 27, 28, 29, 30, 35, 38, 46, 49, 77, 81, 93, 3, 24, 50, 53, 110};
	int[] levelBackgrounds = new int[251];
	float[][] bricksPixels;
	
	GL10 theGL;
	
	FloatBuffer redFrameVertexBuffer;
	
	Random random = new Random();
			
	SensorListener mListener;
	
	float[] myAccelerometer = new float[3];
	
	void setTiltControl() {
		if (tiltControl) {
			if (mListener == null) {
				// On the emulator (MODEL "sdk") no listener is ever registered, so mListener stays
				// null and the disable branch does nothing there.
				if (!android.os.Build.MODEL.equals("sdk")) { // not on emulator
					mListener = new SensorListener() {
						@Override
						public void onSensorChanged(int sensor, float[] values) {
							// Low-pass filter: each axis keeps 85% of its old value and takes 15%
							// of the new sample, which smooths out sensor jitter.
							myAccelerometer[0] = myAccelerometer[0] * .85f + values[0] * .15f;
							myAccelerometer[1] = myAccelerometer[1] * .85f + values[1] * .15f;
							myAccelerometer[2] = myAccelerometer[2] * .85f + values[2] * .15f;
				            // Maps the filtered x-axis tilt to a pad position in the 320-wide
				            // space: no tilt gives 160, and a tilt of GRAVITY_EARTH/5 gives 160 +
				            // 160 = 320, so about 2 m/s² of sideways pull reaches a screen edge.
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
	
	void loadResources(GL10 theGL) {
		Log.e("SpaceBuster", "loadResources()");
		long t0 = SystemClock.uptimeMillis();
		// The HD choice depends on viewportWidth, so setWH must run before this method.
		boolean hd = viewportWidth >= 480;
		
		try {
			fireworks = new Texture2D[11][10];
			for (int i = 0; i < 11; i++)
			{
				for (int j = 0; j < 10; j++)
				{
					// Rows 3 and 5 share row 0's Texture2D objects, so changing one of those
					// textures changes all three rows.
					if ((i == 3) || (i == 5)) fireworks[i][j] = fireworks[0][j];
					else {
						int ii = i;
						// Skips the two shared rows so resource ids stay contiguous: i=4 uses
						// block 3, i=6 uses block 4, and i=10 uses block 8, giving 90 ids.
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
			// Row 0 is never filled. Row 1 has 11 frames and rows 2 and 3 have 10 each. Rows 4 to
			// 16 get a single image at x=0, taken from consecutive ids. Every other slot stays
			// null.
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
					
					if (imgBonus[y][x] != null)
					{
						// In HD a 30x30 sprite is drawn from a 32x32 texture, so only 30/32 =
						// 0.9375 of it is sampled.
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
						// Each type uses 9 ids (j*3 + k). Type 11 loads only j=0, and its j=1 and
						// j=2 reuse those objects, for 11*9 + 3 = 102 ids in total.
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
			ex.printStackTrace();
			Log.e("SpaceBuster", "CRASH zzz");
		}

		gameSplash = new Texture2D(theGL, R.raw.title_screen);
		gameSplash.setWH(320, 480);
		menuBackground = new Texture2D(theGL, R.raw.fond_options);
		menuBackground.setWH(320, 480);
		
		// Indices 2, 6 and 7 are never assigned and stay null.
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
		
		// 8640 floats is two bricks' worth of 540 pixels * 8 floats.
		pixelsBuffer = ByteBuffer.allocateDirect(8640 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		pixels = new float[8640];
		// colorsBuffer is a view of the same memory starting 2 floats in, so with an 8-float
		// stride it reads r, g, b where pixelsBuffer reads x, y. pixelsBuffer is left at position
		// 2.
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
		for (int i = 0; i < 11; i++) {
			// Brick i is the 30x18 strip at y = i*18 of the sheet. Brick 5 reuses strip 3.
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
				// Alpha is dropped. For example 0xFF8040 gives r=1.0, g≈0.502, b≈0.251.
				bricksPixels[i][offs++] = ((c & 0xff0000) >> 16) / 255f;
				bricksPixels[i][offs++] = ((c & 0xff00) >> 8) / 255f;
				bricksPixels[i][offs++] = (c & 0xff) / 255f;
				offs++;
				// Random direction in [0, 2π) and speed in [0, 9). The values differ on every
				// load.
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
		
		// loadLevel reads the level field. levels[0] holds level 1. After the loop level is 251
		// and bricks still refers to level 250's vector.
		for (level = 1; level <= 250; level++) {
			loadLevel();
			levels.add(bricks);
		}

		// Ready to play ?
		loadSavedGame();
		setTiltControl();

		// A full-width slider gives 1.0, and that is also the default.
		setSFXVolume((float)sfxVol / barreSon.w);
		startBgAudioPlayer();

		// 4 vertices * 3 coordinates * 4 bytes = 48 bytes.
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
		// After put the position is left at 12, the end of the data.
		redFrameVertexBuffer.put(vtx);

		setScreen(1);

		Log.e("SpaceBuster", "Loading took " + (SystemClock.uptimeMillis() - t0) + " ms");
	}

	/**
	 * Any exception while opening or reading falls back to a new game with default settings.
	 */
	void loadSavedGame() {
		try {
			FileInputStream fis = null;
			// We can read and write the media
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// When external media is mounted, the archive is still opened from getFilesDir().
				// openFileInput is used only when the media is not mounted.
				File file = new File(SpaceBusterActivity.theActivity.getFilesDir(), "archive.bin");
				fis = new FileInputStream(file);
			}
			if (fis == null) {
				Log.e("SpaceBuster", "Loading from internal storage");
				// internal storage
				fis = mContext.openFileInput("archive.bin");
			}
			ObjectInputStream is = new ObjectInputStream(fis);
			read(is);
			fis.close();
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

			// Pad and ball both start at x=160, half of the 320 width. The stuck ball's y is 10
			// below the pad's y value.
			pad = new Brick(-1, 160, 480 - 100, 50, 8);
			pad.sticky = true;

			locationX = 160;
			stuckBall = new Ball(160, 480 - 110, 0, 0, imgBall, imgBall2);
			balls.add(stuckBall);
		}
	}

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
			// Reached only when external media is not mounted.
			if (fos == null) {
				Log.e("SpaceBuster", "Writing on internal storage");
				// internal storage
				fos = mContext.openFileOutput("archive.bin", Context.MODE_PRIVATE);
			}
			ObjectOutputStream os = new ObjectOutputStream(fos);
			write(os);
			fos.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e("SpaceBuster", "onPause() CRASH");
		}
	}
	
}
