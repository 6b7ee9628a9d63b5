package com.valrivik.spacebusterlite;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;
import java.nio.FloatBuffer;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer
{
	int screen;

	int viewportWidth;

	float width, height;

	Texture2D blueTypoL;
	Texture2D fireworks[][];
	Texture2D congratulations;

	Texture2D imgBonus[][];

	Texture2D imgBall;
	Texture2D imgBall2;

	Texture2D background[];

	Texture2D bullet;

	Texture2D points250;
	Texture2D points500;
	Texture2D points1000;

	SFX sfx_explosion;
	SFX sfx_mort;
	SFX sfx_brique;
	SFX sfx_fruit_diam;
	SFX sfx_mega_multi_grip;
	SFX sfx_malus;
	SFX sfx_mur_barre;
	SFX sfx_vie;
	SFX sfx_metal;
	SFX sfx_shoot;
	SFX sfx_winner;

	FloatBuffer pixelsBuffer;
	FloatBuffer colorsBuffer;

	int frame;

	float locationX;

	int lives;
	int level;
	Vector balls;
	Vector bullets;
	Vector bonuses;
	Vector bricks;
	Brick pad;
	Ball stuckBall;

	boolean stickyPadBonus;
	long stickyPadBonusStartTime;

	boolean shootingPadBonus;
	long shootingPadBonusStartTime;

	int score;

	boolean resume;

	Floating explosions[]=new Floating[128];
	int nExplosions;

	Floating chars[]=new Floating[128];
	int nChars;

	Floating points[]=new Floating[128];
	int nPoints;

	int congratulationsWidths[]={20, 21, 21, 21, 22, 22, 20, 21, 19, 22, 20, 13, 21, 21, 19, 14};

	int lastBonus;
	long lastBonusStartTime;

	Random random=new Random();
	int livingBricks;

	float[] pixels;
	int nPixels;
	float bricksPixels[][];

	//LITE
	boolean LITE;
	int liteLevels[]={1, 27, 28, 29, 30, 35, 38, 46, 49, 77, 81, 93, 3, 24, 50, 53, 110};
	//END_LITE

	int levelBackgrounds[]=new int[251];

	// Collected letter bonuses 12 to 15
	boolean w, a, r, p;

	boolean _3DView;

    /**
     * Draws one frame and, unless resume is set, also advances the game by one step. The drawing
     * order is the layer order: background, letters, level and score, balls, bricks, particles,
     * points, bonuses, explosions, bullets, pad, banner, prompts.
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

				// Flips Y so that y=0 is the top edge and y grows downward, matching the 320x480
				// game coordinates used everywhere below.
				gl.glScalef(1, -1, 1);
				gl.glTranslatef(0, -height, 0);
			}
  		}
  		else
  		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			// An aspect of 2/3 matches the 320x480 playfield.
			GLU.gluPerspective(gl, 120.0f, 0.66666666666666666666666666666667f, 100.0f, 1000.0f);

			if (screen==2)
			{
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glTranslatef(0.0f, 0.0f, -140.0f);
				gl.glRotatef(-5, 1, 0, 0);

				gl.glScalef(1, -1, 1);
				// The rotation is made about the line y=480, which tilts the board by
				// (locationX-160)*0.005 degrees, so from 0.8 at x=0 to -0.8 at x=320.
				gl.glTranslatef(0, -480, 0);

				gl.glRotatef((locationX-160.0f)*.005f, 0, 0 , 1);

				gl.glTranslatef(0, 480, 0);
				gl.glTranslatef(-160,-280, -35);

				gl.glClearColor(0, 0, 0, 1);
	    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
			}
			else
			{
				gl.glClearColor(0, 0, 0, 1);
				// Other screens clear only depth here, so the colour already drawn this frame
				// stays.
				gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			}
  		}

    	gl.glDisable(GL10.GL_BLEND);

    	//LITE
        if (level==250)
        	background[8].drawAtPoint(gl, 0, 0);
        else if (LITE)
        	background[levelBackgrounds[liteLevels[level]]].drawAtPoint(gl, 0, 0);
        //END_LITE
        else
        	background[levelBackgrounds[level]].drawAtPoint(gl, 0, 0);

        gl.glEnable(GL10.GL_BLEND);

        // The collected letters show in the corner only until all four are held; then the skip
        // prompt below takes over.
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

        // Each digit sits in an 18x28 slot, and the image is shifted 18*(14+digit) left of that
        // slot in every case. For example, units digit 7 of level 7 gives 135-18*20=-225 against
        // slot 153, a shift of 378=18*21.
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


        // Same scheme for seven score slots from x=182 to 290. Digits above the millions are not
        // drawn, so 12,345,678 shows as 2345678.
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

        // The current life is not drawn, and at most 20 icons are. Spacing shrinks with lives;
        // with 5 lives it is 33-12=21 pixels.
        for (int i=0;i<Math.min(20, lives-1);i++)
        	imgBall2.drawAtPoint(gl, 5+5+(33-lives*5/2)*i, 454);

        // When resume is set, nothing moves; the scene is only redrawn.
        if (!resume)
        {


        ballsLoop:
        for (int i=0;i<balls.size();i++)
        {
        	Ball ball=(Ball)balls.elementAt(i);

        	// Five substeps per frame, with the pad and any stuck ball moved to the touch position
        	// before each one.
        	for (int j=0;j<5;j++)
        	{
        		pad.setHCenter(locationX);

	        	if (stuckBall!=null)
	        		stuckBall.x=pad.x+pad.w/2.0f;

	        	if (ball.update(sfx_mur_barre))
	        		{
	        			balls.removeElementAt(i);
	        			if (balls.size()==0)
	        			   	{
	        						// A life is lost only when the last ball falls.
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

	        			    		// Reset for the next life: the pad goes to x=160, y=380, and a
	        			    		// new ball is held 10 pixels above it.
	        			    		pad=new Brick(-1, 160, 380, 50, 8);
	        			        	locationX=160;
	        			        	balls.add(stuckBall=new Ball(160, 370, 0, 0, imgBall, imgBall2));
	        		    		}

	        			sfx_mort.playAtX((ball.x/320.0f)*2-1);
	        			// Leaving the loop after removing a ball keeps index i valid; the
	        			// remaining balls are not stepped this frame.
	        			break ballsLoop;
	        		}

	        	// The pad can grip a ball only when no ball is already stuck.
	        	ball.collidesWith(pad, score, sfx_brique, sfx_mur_barre, sfx_metal, pad.sticky&&(stuckBall==null));

		        for (int k=0;k<bricks.size();k++)
		        {
		        	boolean b=ball.collidesWith((Brick)bricks.elementAt(k), score, sfx_brique, sfx_mur_barre, sfx_metal, false);

		        	if (b)
		        	{
		        		Brick brick=(Brick)bricks.elementAt(k);

		        		bricks.removeElementAt(k);

		        		Floating f=new Floating();
		        		// The explosion image is placed 40 pixels up and left of the brick centre.
		        		f.x=brick.x+brick.w/2-40;
		        		f.y=brick.y+brick.h/2-40;
		        		f.frame=0;
    		            f.type=brick.type;

    		            Floating e=f;
    		            explosions[nExplosions++]=e;

    		            if (brick.bonus!=0)
    		            	bonuses.add(new Bonus(brick.bonus, brick.x+brick.w/2, brick.y, imgBonus));

    		            // Each destroyed brick adds a block of 540 particles of 8 floats each
    		            // (60*6*4*3 = 4320 floats), copied from the template for its type. A new
    		            // block is added only while at most 540 particles exist.
    		            if ((viewportWidth>320) && (nPixels<=480+60))
    		            {
    		            	System.arraycopy(bricksPixels[brick.type], 0, pixels, nPixels*8, 60*6*4*3);

    		            	int x=brick.x, y=brick.y;

    		            	// The template is relative to the brick, so x and y (floats 0 and 1)
    		            	// are shifted to its position.
    		            	for (int s=nPixels*8;s<(540+nPixels)*8;s+=8)
    		            	{
    		            		pixels[s]+=x;
    		            		pixels[s+1]+=y;
    		            	}

    		            	nPixels+=540;
    		            }
    		            // Pan runs from -1 to 1 across the 320-pixel width; a brick at x=145 gives
    		            // (160/320)*2-1 = 0.
    		            sfx_explosion.playAtX((brick.x+15)/320.0f*2-1);
		        		livingBricks--;
		        		// A ball breaks at most one brick per substep.
		        		break;
		        	}
		        }
        	}
        }

        if (balls.size()==0)
        	for (int j=0;j<5;j++)
        	pad.setHCenter(locationX);

        bulletsLoop:
        for (int i=0;i<bullets.size();i++)
        {
        	Bullet bullet=(Bullet)bullets.elementAt(i);
        	for (int j=0;j<2;j++)
        	{

        		bullet.y-=5;

		        for (int k=0;k<bricks.size();k++)
		        {
		        	// A bullet is treated as a 6x30 box.
		        	boolean b=(bullet.x+6>=((Brick)bricks.elementAt(k)).x) &&
		        			(bullet.x<=((Brick)bricks.elementAt(k)).x+((Brick)bricks.elementAt(k)).w) &&
		        			(bullet.y+30>=((Brick)bricks.elementAt(k)).y) &&
		        			(bullet.y<=((Brick)bricks.elementAt(k)).y+((Brick)bricks.elementAt(k)).h);

		        	if (b)
		        	{
		        		bullets.removeElementAt(i);
		        		Brick brick=(Brick)bricks.elementAt(k);
		        		// Type 11 bricks stop bullets but are not destroyed by them.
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
		        		// One hit ends bullet handling for this frame, so index i needs no
		        		// adjustment.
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

		            	// Type 10 is rerolled until it becomes 4, 5, 7 or 11; nextInt(8)+4 yields
		            	// 4 to 11.
		            	while (bonus.type==10)
		            		while ((bonus.type!=4)&&(bonus.type!=5)&&(bonus.type!=7)&&(bonus.type!=11))
		            			bonus.type=random.nextInt(8)+4;


		            	switch (bonus.type)
		            	{
		            		case 4:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
		            			pad.strechedWidth+=30;
		            			if (pad.strechedWidth>160)
		            				pad.strechedWidth=160;
		            			break;
		            		case 5:
		            			sfx_mega_multi_grip.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);

		            			// The smallest y is the highest ball on screen. Three copies start
		            			// from it, with the third argument never above -2.
		            			if (balls.size()>0)
		            			{
		            				// Split from the highest ball
		            				for (int k=0;k<(balls.size());k++)
		            				{
		            					Ball b=(Ball)balls.elementAt(k);
		            					if ((k==0)||b.y<ball.y)
		            						ball=b;
		            				}

		            		      balls.add(new Ball((float)ball.x, (float)ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            				balls.add(new Ball((float)ball.x, (float)ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            				balls.add(new Ball((float)ball.x, (float)ball.y, Math.min(-2.0f, ball.v), random.nextFloat(), imgBall, imgBall2));
		            			}
		            			break;
		            		case 6:
		            			// Grip does not turn on while the pad is shooting, but its
		            			// 10-second timer still starts.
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
		            			pad.strechedWidth-=25;
		            			if (pad.strechedWidth<15)
		            				pad.strechedWidth=15;
		            			addPoints(500, bonus.x+bonus.w/2.0f);
		            			break;
		            		case 9:
		            			sfx_malus.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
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

		            			balls.removeAllElements();

		            			if (--lives<=0)
        						{
        							sfx_mort.playAtX((bonus.x+bonus.w/2.0f)/320.0f*2-1);
        							setScreen(3);
        							return;
        						}

        						pad.sticky=false;
        						stickyPadBonus=false;

        			    		pad=new Brick(-1, 160, 380, 50, 8);
        			        	locationX=160;
        			        	balls.add(stuckBall=new Ball(160, 370, 0, 0, imgBall, imgBall2));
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

		            	// After pickup, the bonus is removed and i is stepped back so that the
		            	// next bonus is not skipped.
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
	        	// Sticky lasts 10 s and shooting 7 s, both measured on uptimeMillis.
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

        // Each particle takes 8 floats (32 bytes). Positions are floats 0 and 1, and colours are
        // read from colorsBuffer with the same stride.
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
        	// Floats 6 and 7 hold the speed. Adding 0.6 to the vertical speed each frame pulls
        	// particles down.
        	pixels[i]+=pixels[i+6];
        	pixels[i+1]+=pixels[i+7];
        	pixels[i+7]+=0.6f;
        }

        // Drop the oldest particle block once it has fallen off screen
        if ((pixels[1]>960)&&(nPixels>0))
        {
        	// Blocks are appended in order, so the first block is the oldest. Once its first
        	// particle passes y=960, the whole 540-particle block is dropped and the rest shifted
        	// down.
        	System.arraycopy(pixels, 540*8, pixels, 0, (nPixels-=540)*8);
        }

        ////Points
       	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
       	gl.glColor4f(1, 1, 1, 1);
       	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        for (int i=0;i<nPoints;i++)
        {
        	Floating f=(Floating)points[i];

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
        	Floating f=(Floating)explosions[i];
        	// Each firework image is held for two frames, so 20 frames show images 0 to 9.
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
        	this.bullet.drawAtPoint(gl, (int)bullet.x, (int)bullet.y);
        }

        pad.paint(gl);

        //Char
        for (int i=0;i<nChars;i++)
        {
        	Floating f=(Floating)chars[i];
        	int offset=0;

        	// Letter i is drawn through a window as wide as that letter, with the strip shifted
        	// left by the widths of all the letters before it.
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

        	// The letters bounce on y=214 (240-26) and keep 60% of their speed each time.
        	if (f.y>=480/2-52/2)
        	{
        		f.y=480/2-52/2;
        		f.vY=-f.vY*0.6f;
        	}
        	chars[i]=f;
        }

        // The banner starts once, when the bricks are gone, and only if the four letters are not
        // all held; with all four, the skip prompt below is used instead.
        if (((livingBricks<=0)||(w&&a&&r&&p))
        		&&(nChars==0)
        		&&(!(w&&a&&r&&p)))
        {
        	int offset=0;
        	for (int i=0;i<16;i++)
        	{
        		Floating f=new Floating();
	        	f.frame=i;
	        	// Letters start above the screen, each 30 pixels higher than the one before, and
	        	// fall with an acceleration of 1.
	        	f.y=-i*30;
	        	f.x=offset;
	        	f.a=1;
	        	f.vX=0;
	        	f.vY=0;

	        	chars[nChars++]=f;
	        	offset+=congratulationsWidths[i];
        	}

        	// With no balls left, no life can be lost while the banner plays.
        	balls.removeAllElements();

        	sfx_winner.start();
        }

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // Prompt alpha swings between 0 and 1, about once every 1.05 s.
        gl.glColor4f(1, 1, 1, (float)Math.sin(((double)SystemClock.uptimeMillis())/1000.0*6.0)/2.0f+0.5f);

        if ((!resume)&&(screen==2))
        {
        	if (nChars>0)
        		drawCenteredString(gl, "TAP TO CONTINUE", 480-65);
        	else if (stuckBall!=null)
        		drawCenteredString(gl, "TAP TO RELEASE", 480-65);
        	else if ((SystemClock.uptimeMillis()-lastBonusStartTime)<2)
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

        // While shooting, one bullet is fired every 20 frames.
        if ((!resume)&&shootingPadBonus&&(frame%20==10))
        	fireBullet();

        if (!resume&&(w&&a&&r&&p))
        {
        	double time=((double)SystemClock.uptimeMillis())/1000.0;
        	// Pitches stay between 2/3 and 4/3.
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

           	gl.glColor4f(1, 1, 1, (float)Math.sin(Math.PI+(double)SystemClock.uptimeMillis()/1000.0*6.0));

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
}
