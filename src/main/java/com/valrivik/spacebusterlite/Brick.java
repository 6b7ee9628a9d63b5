/*
 * Models one playfield brick, or the player's pad when type is -1, with its position, size, hit
 * state and textures. The grid constructor turns column and row into pixels, delegates to the
 * five-argument constructor, then attaches the texture set and builds the 3D buffers. paint or
 * paint3D runs once per frame: the pad gets the same 2D drawing in both, and bricks play an
 * occasional flash. setHCenter steers the pad, and the writeObject/readObject pair stores a
 * compact record, then rebuilds textures and buffers on load.
 */
package com.valrivik.spacebusterlite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Brick implements Serializable{
	/**
	 * Playfield border in pixels; it is both the grid origin and the limit that setHCenter clamps
	 * to.
	 */
	private static final int margin = 10;
    private static final int brickWidth = 30;
    private static final int brickHeight = 18;                          
    private static final int brickSpace = 0;
	
	/**
	 * Shared by all instances; it draws the default bonus and the per-frame flash chance.
	 */
	static Random random = new Random();
	
	/**
	 * Indexed as img[hits][n]: the row follows the hit count, and columns 0 to 2 are the flash
	 * images.
	 */
	Texture2D[][] img;
	/**
	 * For the pad, strechedWidth is the target width that w eases toward, one pixel per paint.
	 */
	int type, x, y, w, h, strechedWidth, frame, hits;
	int bonus;
	boolean flashing, sticky, shooting;
	Texture2D pad, stickyPad, shootingPad;
	
	/**
	 * Direct buffers read by paint3D: 24 vertices of xyz and 24 matching st pairs.
	 */
	FloatBuffer mFVertexBuffer;
	FloatBuffer mTexBuffer;
	
    /**
     * Column 2, row 3 lands at x = 10+30*2 = 70 and y = 10+18*3 = 64. The explicit bonus_
     * overwrites the random bonus drawn by the delegated constructor.
     */
    Brick(int type_, int col, int row, int hits_, int bonus_, Texture2D[][][] texs) {
    	this(type_, margin+brickWidth*col, margin+brickHeight*row, brickWidth, brickHeight);
    	img = texs[type_];
		hits = hits_;
		bonus = bonus_;
		// Types 11 and -1 are left out of the renderer's living-brick count.
		if (type_ != 11 && type_ != -1)
			Renderer.renderer.livingBricks++;
		// Must come after img is assigned, because init3D reads the texture extent from img[0][0].
		if (type_ != -1) init3D();
    }
    
    /**
     * Builds a 30 x 18 x 9 box at (x, y) from four faces of two triangles each: the x=0 side, the
     * x=30 side, the z=9 top and the y=18 side. The buffer holds 72 floats at 4 bytes each.
     */
    void init3D() {
        ByteBuffer vbb = ByteBuffer.allocateDirect(72 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        
        float[] verts = { 
        		x + 0, y + 0, 0f, 
				x + 0, y + 18, 0f, 
				x + 0, y + 0, 9f, 
				x + 0, y + 0, 9f, 
				x + 0, y + 18, 0f, 
				x + 0, y + 18, 9f, 
				x + 30, y + 18, 0f, 
				x + 30, y + 0, 0f, 
				x + 30, y + 18, 9f, 
				x + 30, y + 18, 9f, 
				x + 30, y + 0, 0f, 
				x + 30, y + 0, 9f, 
				x + 0, y + 18, 9f, 
				x + 30, y + 18, 9f, 
				x + 0, y + 0, 9f,
				x + 0, y + 0, 9f, 
				x + 30, y + 18, 9f, 
				x + 30, y + 0, 9f,
				x + 0, y + 18, 0f, 
				x + 30, y + 18, 0f, 
				x + 0, y + 18, 9f, 
				x + 0, y + 18, 9f, 
				x + 30, y + 18, 0f, 
				x + 30, y + 18, 9f,		
		};
        
        // Rewinds after put so the GL pointer reads from the first vertex.
        mFVertexBuffer.position(0);
        mFVertexBuffer.put(verts);
        mFVertexBuffer.position(0);

        // maxS and maxT bound the used part of the texture, so every face maps the whole image.
        float maxS = img[0][0]._maxS;
        float maxT = img[0][0]._maxT;

        float[] texs = { 
        		  0,	maxT, 
        		  maxS, maxT, 
        		  0, 	0, 
        		  0, 	0, 
        		  maxS, maxT, 
        		  maxS, 0,
        		  0,	maxT, 
        		  maxS, maxT, 
        		  0, 	0, 
        		  0, 	0, 
        		  maxS, maxT, 
        		  maxS, 0,
        		  0,	maxT, 
        		  maxS, maxT, 
        		  0, 	0, 
        		  0, 	0, 
        		  maxS, maxT, 
        		  maxS, 0,
        		  0,	maxT, 
        		  maxS, maxT, 
        		  0, 	0, 
        		  0, 	0, 
        		  maxS, maxT, 
        		  maxS, 0
        };
        
        // Buffers to be passed to gl*Pointer() functions
        // must be direct, i.e., they must be placed on the
        // native heap where the garbage collector cannot
        // move them.
        //
        // Buffers with multi-byte datatypes (e.g., short, int, float)
        // must have their byte order set to native order
        vbb = ByteBuffer.allocateDirect(4 * 6 * 8);
        vbb.order(ByteOrder.nativeOrder());
        mTexBuffer = vbb.asFloatBuffer();
        mTexBuffer.position(0);
        mTexBuffer.put(texs);
        mTexBuffer.position(0);

	}

	Brick(int type_, int x_, int y_, int w_, int h_) {
    	type = type_;
		x = x_; 
		y = y_; 
		w = w_; 
		h = h_;
		// Type -1 marks the pad: its size comes from the pad image, and the grid constants are
		// ignored.
		if (type == -1){
			pad = Renderer.renderer.imgPad;
			stickyPad = Renderer.renderer.imgStickyPad;
			shootingPad = Renderer.renderer.imgShootingPad;
			w = strechedWidth = pad.w;
			h = pad.h;
		}else{
			w = brickWidth; 
			h = brickHeight;
			frame = 0;
		}
		// Default bonus in 0..35; the grid constructor replaces it.
		bonus = random.nextInt(36);
	}
	
	void paint(GL10 gl) {
		if (pad != null){
			// Eases w one pixel per frame, so a change from 60 to 80 takes 20 frames.
			if (w < strechedWidth) 
				w++;
			else if (w > strechedWidth)
				w--;
			if (sticky){
				stickyPad.drawInRect(gl, x, y, w, h);
			}else if (shooting){
				shootingPad.drawInRect(gl, x, y, w, h);
			}else{
				pad.drawInRect(gl, x, y, w, h);
			}
		}else{
			// frame is pre-incremented and frame % 4 picks images 0, 1, 2, 1. Reaching case 3 ends
			// the flash, so a flash lasts at most four frames.
			if (flashing) {
				switch (++frame % 4) {
				case 0:
					img[hits][0].drawAtPoint(gl, x, y);
					break;
				case 1:
					img[hits][1].drawAtPoint(gl, x, y);
					break;
				case 2:
					img[hits][2].drawAtPoint(gl, x, y);
					break;
				case 3:
					img[hits][1].drawAtPoint(gl, x, y);
					flashing = false;
					break;
				}			
			} else {
				img[hits][0].drawAtPoint(gl, x, y);
				// Gives a 1 in 2048 chance per frame, since 11 random low bits must equal 15.
				if ((random.nextInt() & 2047) == 15)
					flashing = true;
			}
		}
	}
	
	void paint3D(GL10 gl){
		if (pad != null){
			if (w < strechedWidth) 
				w++;
			else if (w > strechedWidth)
				w--;
			if (sticky){
				stickyPad.drawInRect(gl, x, y, w, h);
			}else if (shooting){
				shootingPad.drawInRect(gl, x, y, w, h);
			}else{
				pad.drawInRect(gl, x, y, w, h);
			}
		}else{	
			// Same frame selection as paint, but the chosen image is bound as the texture of the
			// box.
			Texture2D tex = null;
			if (flashing) {
				switch (++frame % 4) {
				case 0:
					tex = img[hits][0];
					break;
				case 1:
					tex = img[hits][1];
					break;
				case 2:
					tex = img[hits][2];
					break;
				case 3:
					tex = img[hits][1];
					flashing = false;
					break;
				}
			}else{//todo should move randomizer in 2D only part ?
				tex = img[hits][0];
				if ((random.nextInt() & 2047) == 15)
					flashing = true;
			}
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.mTextureID);
	        mTexBuffer.position(0);
	        
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	                        
	        mFVertexBuffer.position(0);
	        
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
            // Draws 24 vertices, which is 8 triangles, from the buffers built by init3D.
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 24);
		}
	}
	
    void setHCenter(float x_) {                    
        // Moves the pad toward x_ by at most 8 pixels per call, then clamps it to [10, 310 - w].
        // With x=100, w=40 and x_=200, focus = 80 is capped to 8, giving x = 108.
        float focus = x_ - (x + w / 2);
        x = (int) (x + Math.max(-8, Math.min(8, focus)));
        if (x < margin) {
            x = margin;
        } else if (x + w > 320 - margin) {
            x = 320 - margin - w;
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
    	// x and y are written as 16-bit shorts and type, hits and bonus as single bytes, so they
    	// must fit those ranges. readObject must read the fields in exactly this order.
    	out.writeShort(x);
    	out.writeShort(y);
    	out.writeByte(type);
        out.writeByte(hits);
        out.writeByte(bonus);
        if (type == -1){
        	out.writeInt(strechedWidth);
        	out.writeBoolean(flashing);
        	out.writeBoolean(sticky);
        	out.writeBoolean(shooting);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	x = in.readShort();
    	y = in.readShort();
    	// Width and height are reset to the brick size; the pad's branch sets its own.
    	w = brickWidth; 
		h = brickHeight;
    	type = in.readByte();
        hits = in.readByte();
        bonus = in.readByte();
        // Only pads carry the extra fields and re-fetch the pad images. Types 0..11 reload their
        // texture set and rebuild the GL buffers, and any other type keeps img and both buffers
        // null.
        if (type == -1){
        	strechedWidth = in.readInt();
        	flashing = in.readBoolean();
        	sticky = in.readBoolean();
        	shooting = in.readBoolean();
        	pad = Renderer.renderer.imgPad;
        	stickyPad = Renderer.renderer.imgStickyPad;
        	shootingPad = Renderer.renderer.imgShootingPad;
        	w = strechedWidth;
        	h = pad.h;
        }else if (type >= 0 && type  < 12){
        	img = Renderer.renderer.imgBricks[type];
        	init3D();
        }
    }

}
