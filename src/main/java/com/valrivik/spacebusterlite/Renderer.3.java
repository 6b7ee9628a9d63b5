package com.valrivik.spacebusterlite;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLU;
import android.os.SystemClock;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

	
	/* An instance of this class handles all the processing and drawing for the SpaceBuster game. */

	static Context mContext;
	boolean _3DView;
	int _frame = 0;
	Texture2D[] background;
	Texture2D barreSon;
	int bgmVol;
	Texture2D blueTypoL;
	Vector bricks;
	Vector buttons;
	Texture2D curseurSon;
	int cursorChar;
	boolean difficultyChangedWhileGamePaused;
	int enterNameError;
	Texture2D fin;
	int frame;
	Texture2D gameOver;
	Texture2D gameSplash;
	Texture2D getPremium;
	Texture2D hArrows;
	Texture2D haloRanking;
	Texture2D haloTitre;
	float height;
	Thread http;
	MediaPlayer jingleAudioPlayer;
	int lastRank;
	int lastUnlocked;
	int level;
	Vector levels;
	int livingBricks;
	Texture2D lock;
	Texture2D menuBackground;
	int nScores;
	Texture2D nameCursor;
	Texture2D redFrame;
	FloatBuffer redFrameVertexBuffer;
	int score;
	int scoreOffset;
	HashMap[] scores;
	int screen;
	double scrollOffset;
	int selectedLevel;
	int sfxVol;
	boolean showWarning;
	boolean snapShot;
	Texture2D splash;
	boolean tap;
	long time;
	Texture2D vArrows;
	double vScroll;
	int viewportHeight;
	int viewportWidth;
	Vector warningButtons;
	float width;
	float splashAlpha = 0;
	String nickname = "";
	
	@Override
	public void drawFrame(GL10 gl) {
		// Splash screen
		if(_frame < 150) {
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
			// The y-flip puts the origin at the top-left with y growing downward, within the fixed
			// 686×1024 splash space.
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -1024, 0);
			
			// Load splash
			gl.glActiveTexture(GL10.GL_TEXTURE0);


			if(splash == null)
				splash = new Texture2D(gl, R.raw.splash2, false).setWH(768, 1024);
			
			float a = splashAlpha;
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// Smoothstep easing of the splash fade. splashAlpha grows by 0.2/30 per frame, so it
			// reaches about 0.99 on the last splash frame. At a=0.5 the alpha is 0.5, and at
			// a=0.25 it is about 0.16.
			gl.glColor4f(1, 1, 1, a*a*(3-2*a));
			
			if(_frame > 0)
				splash.drawAtPoint(gl, 0, 0);
			
			// This restores the screen-sized projection for whatever draws after the splash.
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
			loadResources(gl);
		}
		
		// _frame is incremented after the splash block. Frame 0 only builds the texture, frame 1
		// starts the jingle once, and loadResources runs exactly once at frame 150.
		_frame++;
		long start = SystemClock.uptimeMillis();
			
		// Game Inputs can only be handled from this point, synchronously with game's computations
		if(tap)
		{
			handleTap();
			tap = false;
		}
		
		
		// if we're not in game, reset matrices
		if(screen!=2)
		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0f, width, 0, height, -1, 1);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(1, -1, 1);
			gl.glTranslatef(0, -height, 0);
		}
		
		time+=0.1f;

	    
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
			
			int l = (score%1000000)/100000;
			// The sheet origin c moves by 18 along with the clip window, so in every column clipX
			// - c = (l+14)*18. Digit l is therefore always read from the same sheet cell; for l=3
			// that is 306. Only the six low digits are shown, so 1234567 displays as 234567.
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
			
			// The pulse alpha sin(6t)/2+0.5 stays in [0,1] and repeats about every 1.05 s.
			gl.glColor4f(1, 1, 1, ((float)Math.sin(SystemClock.uptimeMillis()/1000.0*6)/2+.5f));
			drawCenteredString(gl, "TAP TO CONTINUE", 370);
			
			// The blend mode is put back after the pulsing text, and color is reset to opaque
			// white for the draws that follow.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);
			
			break;
		}
		case(4):
		{ // LEVEL OVER
			fin.drawAtPoint(gl, 0,0);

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
			
			snapShot = true;
			
			// Each level column is 160 screen px wide. Up to five previews are drawn, and never
			// past level 250. For example, scrollOffset -800 gives levels 5 to 9.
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
					// Coordinates here are doubled, with 320 per level and scrollOffset*2, to
					// match the 160-px columns used by the 2D overlays.
					gl.glTranslatef(-320 + (int)((320)*(level-1)) + (float)scrollOffset*2, -240, -200);
				}
				else {
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					gl.glOrthof(0f, 640, 0, 960, -1, 1);

					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					gl.glScalef(1, -1, 1);
					gl.glTranslatef((int)((320)*(level-1)) + (float)scrollOffset*2, -720, 0);
				}
				
				// drawGame reads the shared bricks, livingBricks and frame fields. Each preview
				// overwrites them with the level's own state.
				bricks = (Vector)levels.elementAt(level-1);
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
					
					// 160*level-80 is the centre of the level's column. The lock is offset left by
					// 19 from it.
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
					gl.glTranslatef((int)((320)*(level-1)) + (float)scrollOffset*2, -720, 0);
					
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
				gl.glTranslatef(-320 + (int)((320)*(selectedLevel-1)) + (float)scrollOffset*2, -240, -200);
				
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			    redFrameVertexBuffer.position(0);
			    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, redFrameVertexBuffer);
				// Alpha is 0, but blending is disabled above, so the red outline still shows.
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
			
			// A positive offset, past the first level, decays 5% per frame back toward 0, and any
			// fling velocity is cancelled.
			if(scrollOffset>0) {
				scrollOffset *= 0.95;
				vScroll = 0;
			}
			else {
				// -39680 is -248*160, which makes firstLevel 248, so the last previews drawn are
				// 248 to 250. Past that point the offset creeps back by 0.1% per frame and the
				// scroll velocity is dropped.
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
			int y = (int)scrollOffset +60;
			
			drawMediumString(gl, "RANK", 25, 15);
			drawMediumString(gl, "NAME", 80, 15);
			drawMediumString(gl, "SCORE", 235, 15);

			// Rows run from 1 to nScores+1 at 30 px spacing, so scores needs at least nScores+2
			// slots. Only rows with y in (30, 420] are drawn or fetched.
			for(int i=1; i<nScores+2; i++,y+=30)
			{
				HashMap h = scores[i];
				
				if(!(y>30 && y<=420))
					continue;
				
				// A fetch starts only when a visible row is missing, no request is running,
				// scrolling has nearly stopped and the row is above lastRank. Only one HttpRequest
				// exists at a time.
				if(h == null && http == null /* Request in progress */ && Math.abs(vScroll) < 0.1 && (lastRank==-1 || i<lastRank ) /* Last Score Reached */) {
					// This is the first rank to request, five rows above the view. For example,
					// scrollOffset -300 gives 10-5=5.
					scoreOffset = (int) (-scrollOffset/30.0-5);
					http = new HttpRequest();
					http.start();
				}
				
				if(h!=null) {
					String pos = (String)h.get("rank");
					String name = (String)h.get("nickname");
					name = name.toUpperCase();
					// Server names are upper-cased before this comparison, so the player's own row
					// gets the halo.
					if(name.equals(nickname))
						haloRanking.drawAtPoint(gl, 5, y-7);
					// Right-aligned at x=70 using 12 px per character; the score column aligns at
					// 295.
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
				// This is the bottom limit once lastRank is known. With lastRank 100, any offset
				// below -2610 is pushed back 3 px per frame.
				if(lastRank!=-1 && scrollOffset<-( (lastRank-13) *30) ) {
					scrollOffset += 3;
					vScroll = 0;
				}
				else {
					scrollOffset += vScroll;
					vScroll *= 0.95;
				}
			}
			
			// While a request is pending, each frame is stretched by an extra 100 ms.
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
					// The 4×9 grid holds 36 keys. c 0..25 maps to 'A'..'Z', and above 90 the code
					// shifts down to '0'..'9'. For example, c=26 gives 91+48-91=48, which is '0'.
					// cursorChar is compared as a char code.
					int n = 65+c;
					if(n>90)
						n = n+48-90-1;
					String chr = ""+(char)n;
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
				// The buffer holds 8 floats of 4 bytes each, in native order as GL requires for
				// direct buffers. It is rebuilt every frame while the warning shows.
				byteBuffer1 = ByteBuffer.allocateDirect(8 * 4);
				byteBuffer1.order(ByteOrder.nativeOrder());
				FloatBuffer mVertexBuffer = byteBuffer1.asFloatBuffer();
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

			barreSon.drawAtPoint(gl, (320-barreSon.w)/2, 240-barreSon.h/2);
			// The cursor x is the bar's left edge plus the volume, centred on the cursor width.
			// The volume is therefore measured in pixels along the bar.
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
		
		// The budget is 1000/35 ≈ 28.57 ms, so about 35 frames per second. start is taken after
		// the splash and loadResources work, so that time is not counted against the budget.
		long dt = end - start;
		// Frame pacing: wait out the rest of the frame budget
		long sleep = (long) Math.max(0,28.57142857142857-dt);
		
		
		if( sleep > 0)
		{
			try
			{
				Thread.sleep(sleep);
			}catch(Exception e) {
				
			}
		}		
	}
}
