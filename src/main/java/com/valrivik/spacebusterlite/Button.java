/*
 * Describes an on-screen button: its rectangle, its label and its pressed or toggled state. The
 * constructor picks the size from the label, draw chooses a texture by label and tiles it in
 * 18-pixel pieces, and touch sets pressed from a point test. Both the constructor and draw
 * recognize a button by its exact label string, so a label renamed in one place must be renamed in
 * the other.
 */
package com.valrivik.spacebusterlite;

import javax.microedition.khronos.opengles.GL10;

public class Button{
	
	/**
	 * Width of one texture piece and of one label character; 18*2+10 = 46 is the standard height.
	 */
	private static final int kCharWidth = 18;
	private static final int kCharHeight = 28;
	
	/**
	 * toggle keeps the pressed look without a touch; draw treats both flags the same way.
	 */
	boolean pressed, toggle;
	int buttonX; 
	int buttonY;
	int buttonW;
	int buttonH;
	String s;

	/**
	 * The size depends on the label. A plain label of n characters is 18*(n+1) wide and 46 high,
	 * so "PLAY" is 90 x 46. "OPTIONS" is 18*9 = 162 wide, and sliders are 216 wide.
	 */
	Button(int x, int y, String label_){
		s = label_;
		buttonX = x;
		buttonY = y;
		pressed = false;
		// Sound +/- buttons are fixed 35-pixel squares.
		if (s.equals("bgm+") || s.equals("bgm-") || s.equals("sfx+") || s.equals("sfx-")){//sfx buttons
			buttonW = 35;
			buttonH = 35;
		}else if (s.equals("")){//pause button
			buttonW = 49;
			buttonH = 46;
		}else if (s.equals("OPTIONS")){//options button
			buttonW = (s.length() + 2)*kCharWidth;
			buttonH = kCharWidth*2 + 10;
		}else if (s.equals("SOUNDS") || s.equals("DIFFICULTY") || s.equals("CAMERA") || s.equals("CONTROLS")){//slider
			buttonW = kCharWidth*12;
			buttonH = kCharWidth*2 + 10;
		}else if (s.equals("HEYZAP")){//heyzap button
			buttonW = 183;
			buttonH = 81;
		}else{
			buttonW = kCharWidth*(s.length()+1);
			buttonH = kCharWidth*2 + 10;
		}
	}

	void draw(Renderer tb, GL10 gl){
		int dy = 0;
		// When a button is pressed or toggled, each draw call gets its second coordinate shifted
		// by -buttonH (for example -46), which uses another band of the texture.
		if (pressed || toggle)
			dy = -buttonH;
		// Labelled buttons are tiled: a first piece at buttonX, length-1 pieces at 18*i, then an
		// end piece at 18*length. For "NEW GAME" (8 characters) the tiles end at 144+18 = 162,
		// which matches the 18*(8+1) width.
		if (s.equals("NEW GAME")){
			tb.greenButton.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			for (int i = 1; i < s.length(); i ++)
				tb.greenButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.greenButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(s.length()-2), buttonY + dy, buttonX + kCharWidth*s.length(), buttonY, kCharWidth, kCharWidth*2 + 10);
			// Text is inset by half a piece on both axes.
			tb.drawString(gl, s, buttonX + kCharWidth/2, buttonY + kCharWidth/2);
		}else if (s.equals("CONTINUE")){
			tb.orangeButton.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			for (int i = 1; i < s.length(); i ++)
				tb.orangeButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.orangeButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(s.length()-2), buttonY + dy, buttonX + kCharWidth*s.length(), buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.drawString(gl, s, buttonX + kCharWidth/2, buttonY + kCharWidth/2);
		}else if (s.equals("LEADERBOARD") || s.equals("GET PREMIUM") || s.equals("YES") || s.equals("NO")){
			tb.yellowButton.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			for (int i = 1; i < s.length(); i ++)
				tb.yellowButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.yellowButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(s.length()-2), buttonY + dy, buttonX + kCharWidth*s.length(), buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.drawString(gl, s, buttonX + kCharWidth/2, buttonY + kCharWidth/2);
		}else if (s.equals("")){//pause btn
			tb.menuButtons.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, buttonW, buttonH);
			
		}else if (s.equals("bgm-") || s.equals("sfx-")){//btn +/- sound
			tb.boutonSon.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, buttonW, buttonH);
		}else if (s.equals("bgm+") || s.equals("sfx+")){//btn +/- sound
			// The plus variant passes buttonX - 35 as its first coordinate, one button width from
			// the minus variant, so both signs come from the same texture.
			tb.boutonSon.drawAtPointWithClip(gl, buttonX - 35, buttonY + dy, buttonX, buttonY, buttonW, buttonH);
		}else if (s.equals("DIFFICULTY") || s.equals("CONTROLS") || s.equals("CAMERA") || s.equals("SOUNDS")){//label slider
			// Slider colour is chosen by label, and CONTROLS falls through to yellow.
			Texture2D man = null;
			
			if (s.equals("DIFFICULTY"))
				man = tb.orangeButton;
			else if (s.equals("SOUNDS"))
				man = tb.greenButton;
			else if (s.equals("CAMERA"))
				man = tb.pinkButton;
			else
				man = tb.yellowButton;
			
			man.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			// Twelve pieces cover the 216-pixel slider width.
			for (int i = 1; i < 11; i ++)
				man.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			man.drawAtPointWithClip(gl, buttonX + kCharWidth*9, buttonY + dy, buttonX + kCharWidth*11, buttonY, kCharWidth, kCharWidth*2 + 10);
			// Centres the label on x=160 whatever buttonX is, so "CAMERA" starts at 160 - 6*9 =
			// 106.
			tb.drawString(gl, s, 160-s.length()*kCharWidth/2, buttonY + kCharWidth/2);
		}else if (s.equals("OPTIONS")){
			tb.pinkButton.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			// Draws one more middle piece than other labels, so OPTIONS ends its tiles at 18*8 and
			// spans 18*9 = 162 pixels.
			for (int i = 1; i < s.length() + 1; i++)
				tb.pinkButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.pinkButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(s.length() - 1), buttonY + dy, buttonX + kCharWidth*(s.length() + 1), buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.drawString(gl, s, buttonX + kCharWidth, buttonY + kCharWidth/2);
		}else{
			tb.pinkButton.drawAtPointWithClip(gl, buttonX, buttonY + dy, buttonX, buttonY, kCharWidth, kCharWidth*2 + 10);
			for (int i = 1; i < s.length(); i ++)
				tb.pinkButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(i-1), buttonY + dy, buttonX + kCharWidth*i, buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.pinkButton.drawAtPointWithClip(gl, buttonX + kCharWidth*(s.length()-2), buttonY + dy, buttonX + kCharWidth*s.length(), buttonY, kCharWidth, kCharWidth*2 + 10);
			tb.drawString(gl, s, buttonX + kCharWidth/2, buttonY + kCharWidth/2);
		}
	}

	/**
	 * Edges count as inside, and each call overwrites pressed, so sliding off the rectangle
	 * releases the button.
	 */
	void touch(int x, int y) {
		if (x < buttonX || x > buttonX + buttonW || y < buttonY || y > buttonY + buttonH)
			pressed = false;
		else
			pressed = true;
	}

}
