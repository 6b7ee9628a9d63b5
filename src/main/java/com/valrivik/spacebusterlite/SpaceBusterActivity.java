/*
 * Runs the game's single activity: it sets up a fullscreen window and a screen wake lock, and
 * takes the renderer from the GL view in the layout. The lifecycle callbacks and the BACK/MENU
 * keys act on that renderer's screen state, audio player and save call. Each creation also counts
 * a launch in preferences, and once enough launches have been counted it offers a dialog asking
 * the user to rate the app.
 */
package com.valrivik.spacebusterlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpaceBusterActivity extends Activity {	
	/**
	 * Screen ids compared with mRenderer.screen; the values must equal the ones the renderer
	 * assigns, or the save and key branches never match.
	 */
	private static final int kValrivikSplash = 0;
	private static final int kGameSplash = 1;
	private static final int kGame = 2;
	private static final int kGameOver = 3;
	private static final int kGameCompleted = 4;
	private static final int kAdvertisment = 5;
	private static final int kNetRanking = 6;
	private static final int kEnterName = 7;
	private static final int kChooseLevel = 8;
	private static final int kMenuOptions = 9;
	private static final int kMenuSounds = 10;
	private static final int kMenuDifficulty = 11;
	private static final int kMenuControls = 12;
	private static final int kMenuCamera = 13;
	private static final int kGetPremium = 14;

	Renderer mRenderer;
	static GLSurfaceView mGLSurfaceView;
	static boolean		showIntro = true;
	PowerManager.WakeLock wl;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e( "SpaceBuster", "onCreate()" );
        // Stores the running instance in a static field; each new onCreate, such as after a
        // configuration change, replaces it.
        theActivity = this;
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
							  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN );		
		// requestFeature must run before setContentView, otherwise Android throws, so the window
		// setup comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		PowerManager pm = (PowerManager)this.getSystemService( Context.POWER_SERVICE );
		// onResume, which always follows onCreate, acquires this, and every onPause releases it.
		wl = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SpaceBuster" );
		
        setContentView(R.layout.main);
		// Locate our View in its XML layout.
		mGLSurfaceView = (GLSurfaceView)findViewById( R.id.game );
        
        // The renderer belongs to the surface view; the activity only keeps a reference for
        // lifecycle and key handling.
        mRenderer = mGLSurfaceView.gameRenderer;
        
		// Runs on every onCreate, so a re-created activity also counts as a launch.
		app_launched(this);
	}
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e( "SpaceBuster", "onResume()" );
		// Wake locks are reference counted by default, so the isHeld checks here and in onPause
		// keep acquire and release paired.
		if ( !wl.isHeld() ) {
			wl.acquire();
		}
		// Restarts the background music that onPause stopped.
		if ( mRenderer != null && mRenderer.bgAudioPlayer != null && mRenderer.bgAudioPlayer.isPlaying() == false ) {
			mRenderer.startBgAudioPlayer();
			Log.e( "SpaceBuster", "Started bgAudioPlayer" );
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e( "SpaceBuster", "onPause()" );
		if ( wl.isHeld() ) {
			wl.release();
		}
		// Before the first frame, nothing is stopped or saved.
		if( mRenderer._frame > 0 ) {
			if ( mRenderer != null && mRenderer.bgAudioPlayer != null && mRenderer.bgAudioPlayer.isPlaying() == true ) {
				mRenderer.bgAudioPlayer.stop();
				Log.e( "SpaceBuster", "Stopped bgAudioPlayer" );
			}
			// Only the three in-game screens have state to save; menus and splash screens are left
			// as they are.
			if( mRenderer != null && ( mRenderer.screen == kGame || mRenderer.screen == kGameOver || mRenderer.screen == kGameCompleted ) ) {
				mRenderer.saveGame();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	static SpaceBusterActivity theActivity;

	/*	BACK and MENU behave alike: during a game the game is saved and the splash screen is shown,
	 *  on the splash screen the app exits, elsewhere the CANCEL button of a warning or the
	 *  BACK/SKIP/DONE button of the screen is pressed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN ) {
			int keyCode = event.getKeyCode();
			if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU ) {				
				if ( mRenderer.screen == kGame || mRenderer.screen == kGameOver || mRenderer.screen == kGameCompleted ) {
					// Keeps which of the three game screens was active, saves, and marks a resume
					// before switching to the game splash.
					mRenderer.resumeScreen = mRenderer.screen;
					mRenderer.saveGame();
		    		mRenderer.resume = true;
					mRenderer.setScreen( kGameSplash );
				} else {
					if ( mRenderer.screen == kGameSplash ) {
						this.finish();
						// System.exit ends the process right after finish, so static fields such
						// as showIntro and theActivity are set up fresh on the next start.
						System.exit(0);
					}  else if ( mRenderer.showWarning ) {
						// Every matching button in the list is marked pressed, not just the first.
						for ( int i = 0; i < mRenderer.warningButtons.size(); i++ ) {
							Button b = (Button)mRenderer.warningButtons.elementAt( i );
							if ( b.s.equals( "CANCEL" ) )  {
								b.pressed = true;
							}
						}
					}else {
						for ( int i = 0; i < mRenderer.buttons.size(); i++ ) {
							Button b = (Button)mRenderer.buttons.elementAt( i );
							if ( b.s.equals( "BACK" ) || b.s.equals( "SKIP" ) || b.s.equals( "DONE" ) )  {
								b.pressed = true;
							}
						}
					}
					if ( mRenderer.screen != kGameSplash ) {
						mRenderer.tap = true;
					}
				}
			}
		}		
		// Returning true for every event, key-up and all other keys included, consumes them so
		// none reaches Android's default handling.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e( "SpaceBuster", "onActivityResult()" );
	}
	
	private static final String APP_TITLE = "Space Buster 3D";// App Name
	private static final String APP_PNAME = "com.valrivik.spacebusterlite";// Package Name
	
	private static final int DAYS_UNTIL_PROMPT = 0;//Min number of days
	private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

	/**
	 * Counts launches in the "apprater" preferences. Example: the first launch stores count 1 and
	 * the current time, and the third launch reaches 3, so the dialog is shown. After
	 * "dontshowagain" is set, the method returns at once and nothing more is counted.
	 */
	public static void app_launched(Context mContext) {
	   SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0); 
	   if (prefs.getBoolean("dontshowagain", false)) { return ; }
	   
	   SharedPreferences.Editor editor = prefs.edit();
	   
	   // Increment launch counter
	   long launch_count = prefs.getLong("launch_count", 0) + 1;
	   editor.putLong("launch_count", launch_count);

	   // Get date of first launch
	   Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	   // Zero means no first-launch time has been stored yet.
	   if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
	   }
	   
	   //Wait at least n days before opening
	   if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
	      // With DAYS_UNTIL_PROMPT at 0, the test reduces to the clock being at or past the first
	      // launch time.
	      if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
	    	  showRateDialog(mContext, editor);
	      }
	   }
	   // Commits the new count even while the dialog is open; the dialog's buttons later commit
	   // through the same editor.
	   editor.commit();
	}
	
	/**
	 * Builds the dialog in code: a message and three buttons stacked vertically, each of which
	 * writes its choice and closes the dialog.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
	   final Dialog dialog = new Dialog(mContext);
	   dialog.setTitle("Rate " + APP_TITLE);

	   LinearLayout ll = new LinearLayout(mContext);
	   ll.setOrientation(LinearLayout.VERTICAL);

	   TextView tv = new TextView(mContext);
	   tv.setText("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
	   tv.setWidth(240);
	   tv.setPadding(4, 0, 4, 10);
	   ll.addView(tv);

	   android.widget.Button b1 = new android.widget.Button(mContext);
	   b1.setText("Rate " + APP_TITLE);
	   b1.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	           // editor may be null for callers that only want the dialog; the preference write is
	           // then skipped.
	           if (editor != null) {
	               editor.putBoolean("dontshowagain", true);
	               editor.commit();
	           }
	           try {
	               // Without an app store the exception is caught, so the dialog still closes.
	               mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	           } catch (ActivityNotFoundException e) {
	               // No app store on this device.
	           }
	           dialog.dismiss();
	       }
	   });        
	   ll.addView(b1);

	   android.widget.Button b2 = new android.widget.Button(mContext);
	   b2.setText("Remind me later");
	   b2.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	           if (editor != null) {
	               // Resets the counter: the next launch stores 1, so the prompt returns after
	               // three more launches.
	               editor.putLong("launch_count", 0);
	               editor.commit(); 
	           }
	           dialog.dismiss();
	       }
	   });
	   ll.addView(b2);

	   android.widget.Button b3 = new android.widget.Button(mContext);
	   b3.setText("No, thanks");
	   b3.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	           if (editor != null) {
	               editor.putBoolean("dontshowagain", true);
	               editor.commit();
	           }
	           dialog.dismiss();
	       }
	   });
	   ll.addView(b3);

	   dialog.setContentView(ll);        
	   dialog.show();        
	}
}
