package com.valrivik.spacebusterlite;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

	// Options
	boolean LITE;
	boolean _3DView;
	boolean tiltControl;
	int difficultySetting; // 0,1,2=normal,easy,hard

	int viewportWidth;
	int viewportHeight;

	double scrollOffset;

	int levelBackgrounds[] = new int[251];

	// State machine variables
	int screen,enterNameError;
	boolean shownGetPremium;

	boolean resume;

	int level,selectedLevel,lastUnlocked;
	boolean difficultyChangedWhileGamePaused;

	Vector balls,bricks,bullets,bonuses,buttons;

	Brick pad;
	float locationX;

	boolean shootingPadBonus;

	int livingBricks;
	int nBallTrace;
	int nPoints;
	int nChars;
	int nExplosions;
	int nPixels;

	Texture2D imgBall;
	Texture2D imgBall2;
	Texture2D[][][] imgBricks;

	Ball stuckBall;
	
	Vector levels;
	
	boolean w,a,r,p;
	
	Vector warningButtons;

	SFX sfx_brique,sfx_mur_barre,sfx_malus,sfx_mort,sfx_mega_multi_grip,sfx_fruit_diam,sfx_vie,sfx_metal,sfx_explosion,sfx_shoot,sfx_newstage;

	@Override
	public void sizeChanged(GL10 gl, int width, int height) {
		Log.d("SpaceBuster", "sizeChanged " + width + " " + height);
        gl.glViewport(0, 0, viewportWidth, viewportHeight);
	}
	
	void setScreen(final int s) {
		final int screen = s;
		// Views may only be touched on the UI thread, while this renderer runs on the GL thread.
		// The policy button is shown only on screen 1.
		SpaceBusterActivity.theActivity.runOnUiThread(new Runnable() {
			public void run() {
				android.widget.Button policyButton = (android.widget.Button) SpaceBusterActivity.theActivity.findViewById(R.id.policyButton);
				if (screen == 1) {
					policyButton.setVisibility(View.VISIBLE); 	
					policyButton.setOnClickListener(new View.OnClickListener() {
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
		    buttons.add(new Button(252,90,""));
			warningButtons = new Vector();
			warningButtons.add(new Button(40,294,"CANCEL"));
			warningButtons.add(new Button(226,294,"OK"));
			break;
		case 8:
			{
				balls = new Vector();
				bonuses = new Vector();
				bricks = new Vector();
				bullets = new Vector();
				nExplosions=0;
				nPoints=0;
				nBallTrace=0;
				nPixels=0;
				livingBricks=0;
				pad = new Brick(-1,160,380,50,8);
				pad.sticky=true;
				shootingPadBonus=false;
				pad.shooting=false;
				locationX=160;
				stuckBall = new Ball(160,370,0,0,imgBall,imgBall2);
				balls.add(stuckBall);
				nChars=0;
				if (w&&a&&r&&p){
					p=false;
					r=false;
					a=false;
					w=false;
				}
				// Clamped to the 250 levels. For example, lastUnlocked 3 gives scrollOffset
				// -(3-1)*160 = -320.
				selectedLevel=Math.min(250,lastUnlocked);
				scrollOffset=-(selectedLevel-1)*160;
				
				// All levels are parsed once and cached. Each loadLevel call resets balls, pad and
				// counters and leaves a fresh bricks Vector, so levels.get(0) is level 1. After
				// the loop, level is 251.
				if (levels==null)
				{
					levels = new Vector();
					for (level = 1; level <= 250; level++)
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
			
			switch (difficultySetting)
			{
			case 0:
				// Button index 0 is BACK. Setting 0 (normal) marks MEDIUM at index 2, 1 (easy)
				// marks index 1 and 2 (hard) marks index 3. Any other value leaves none toggled.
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
			shownGetPremium=true;
			buttons = new Vector();
			buttons.add(new Button(0,434,"YES"));
			buttons.add(new Button(266,434,"NO"));
			break;
		}
		
		// The field is assigned only after the switch, so case 7 can still read the screen being
		// left through this.screen.
		this.screen = screen;		
	}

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
		pad = new Brick(-1,160,380,50,8);
		pad.sticky=true;
		shootingPadBonus=false;
		pad.shooting=false;
		locationX=160;
		stuckBall = new Ball(160,370,0,0,imgBall,imgBall2);
		balls.add(stuckBall);
		nChars=0;
		// When all four flags are set, they are cleared and every sound except sfx_newstage goes
		// back to pitch 1.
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
		
		if (screen == 2) this.sfx_newstage.start();

		// Token 0 is the background. levelBackgrounds has 251 slots so that indices 1..250 match
		// level numbers. The split must yield at least 202 tokens.
		String[] theLevels = _levels[level].split(" ");
		levelBackgrounds[level]=Integer.parseInt(theLevels[0]);
		
		// Cells 2..201 hold a 10-column brick grid, three letters per brick
		for (int i=2;i<202;i++)
		{
			int cell = i-2;
			// Cell 23 gives x=3, y=2. The 200 cells form 10 columns by 20 rows.
			int x = cell%10;
			int y = cell/10;
			if (!theLevels[i].equals("000"))
			{
				// Each letter minus 'A' (65) gives a value, so "BCA" is bonus 1, hp 2, type 0.
				// "000" marks an empty cell.
				int bonus = (int)(theLevels[i].charAt(0))- 65;
				int hp = (int)(theLevels[i].charAt(1)) - 65;
				int type = (int)(theLevels[i].charAt(2)) - 65;

				Brick b = new Brick(bonus,x,y,hp,type,imgBricks);
				bricks.add(b);
			}
		}
	}


}
