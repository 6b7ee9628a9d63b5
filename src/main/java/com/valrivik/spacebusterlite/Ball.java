/*
 * Moves a ball across a 320-by-480 playfield whose side walls sit at x 10 and 310 and whose top
 * wall sits at y 10, bouncing it off walls, bricks and the paddle (a Brick of type -1) and playing
 * a sound panned by position. Each frame, update must run before collidesWith, because update
 * records oldX and oldY, which collidesWith uses to tell which side of a brick was struck. Speed
 * changes depend on the shared Renderer.gameDifficulty. Renderer.renderer supplies the textures
 * after deserialization and receives the ball when it sticks.
 */
package com.valrivik.spacebusterlite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Ball implements Serializable {

    /**
     * angle is in radians; each step adds v times its cosine to x and v times its sine to y.
     */
    float x,y,v,angle;
    Texture2D img;
    Texture2D img2;
    int w,h;
    /**
     * Collision radius; x and y are the ball's centre.
     */
    float radix;

    float scale, oldX, oldY;

    /**
     * Counts frames since the last paddle hit, which gates the anti-horizontal nudge in update.
     */
    int frame;

    /**
     * Consecutive hits on type-11 bricks; from 40 on, collidesWith stops reflecting off bricks.
     */
    int metalHits;

    final private static int kDifficultyEasy = 1;
    final private static int kDifficultyMedium = 0;
    final private static int kDifficultyHard = 2;

    Ball(float x, float y, float speed, float angle, Texture2D img, Texture2D img2) {
        this.x = x;
        this.y = y;
        this.v = speed;
        // The stored angle is a quarter turn past the one given.
        this.angle = angle+(float)Math.PI/2;
        this.img = img;
        this.img2 = img2;
        w = this.img.w;
        h = this.img.h;

        radix = 9.0f;
        scale = 1.0f;
    }

    /**
     * Returns true once the ball's top edge passes y 480, i.e. it has left the bottom of the
     * field.
     */
    boolean update(SFX pong) {
        oldX = x;
        oldY = y;

        // Both branches grow the magnitude of a negative speed: hard multiplies it until it
        // reaches -4, medium subtracts 0.0002 per frame until it reaches -3.
        if (Renderer.gameDifficulty == kDifficultyHard && v < 0 && v > -4){ //Speed Up
            v *= 1.0001f;
        } else if (Renderer.gameDifficulty == kDifficultyMedium && v < 0 && v > -3){ //Speed Down
            v-=0.0002f;
        }

        x = (float)(x + v*Math.cos(angle));
        y = (float)(y + v*Math.sin(angle));

        //slight randomness
        if (++frame >= 500 && frame%50 == 0 && Math.sin(angle) < 0.15f && Math.sin(angle) > -0.15f) {
            // Adding 0.1 to the sine before atan2 tilts a near-horizontal path so the ball cannot
            // bounce sideways forever; it fires every 50 frames once 500 frames have passed
            // without a paddle hit.
            angle = (float)Math.atan2(Math.sin(angle)+0.1f, Math.cos(angle));
        }

        if (y - radix < 10) {
            angle = (float)Math.atan2(-Math.sin(angle), Math.cos(angle));
            // Maps x from 0..320 to a pan of -1..1; x 160 gives 0, the centre.
            pong.playAtX(((x / 320.0f) * 2) - 1);
            // Clamping back inside the wall stops the next frame from reflecting the ball a second
            // time.
            y = radix+10;
        }

        if (x + radix > 310) {
            angle = (float)Math.atan2(Math.sin(angle), -Math.cos(angle));
            pong.playAtX(((x / 320.0f) * 2) - 1);
            x = 310-radix;
        } else if (x - radix < 10) {
            angle = (float)Math.atan2(Math.sin(angle), -Math.cos(angle));
            pong.playAtX(((x / 320.0f) * 2) - 1);
            x = 10+radix;
        }

        if (y - radix > 480) {
            return true;
        }

        return false;
    }

    void paint(GL10 gl) {
        Texture2D textureToUse;
        // Below -3.3 the alternate texture marks a fast ball.
        if(v < -3.3f){
            textureToUse = img2;
        } else {
            textureToUse = img;
        }
        textureToUse.drawAtPoint(gl, (int)(x-radix),(int)(y-radix));

    }

    /**
     * Returns true only when a non-metal, non-paddle brick's hits drop below zero, meaning the
     * brick should be removed.
     */
    boolean collidesWith(Brick brick, int brickIndex, SFX hit, SFX stick, SFX metal, boolean sticky) {

        if (y + radix >= brick.y && y - radix <= brick.y + brick.h &&
                x + radix >= brick.x && x - radix <= brick.x + brick.w) {

            if (brick.type == -1) {
                y = brick.y - radix - 1;
                // deflect by up to 45 degrees depending on where the paddle was hit
                angle = (float)(angle - (((x - (brick.x + brick.w/2)) * Math.PI / 4) / (brick.w/2)));
                float dy = (float)Math.sin(angle);
                if (dy < 0) {
                    dy = -dy;
                }
                float dx = (float)Math.cos(angle);
                // If the ball was beside the paddle in the previous frame, it came in from the
                // side, so the horizontal direction is reversed.
                if (oldX + radix <= brick.x || oldX - radix >= brick.x + brick.w) {
                    angle = (float)Math.atan2(dy, -dx);
                } else {
                    angle = (float)Math.atan2(dy, dx);
                }

                frame = 0;
            } else {
                // Sides are chosen from the previous position, so a ball entering from the left
                // flips horizontally and one entering from above flips vertically.
                if (metalHits < 40) {
                    if (oldX + radix < brick.x) {
                        angle = (float)Math.atan2(Math.sin(angle), -Math.cos(angle));
                        x = brick.x - radix;
                    } else if (oldX - radix >= brick.x + brick.w) {
                        angle = (float)Math.atan2(Math.sin(angle), -Math.cos(angle));
                        x = brick.x + brick.w + radix;
                    }

                    if (oldY + radix <= brick.y) {
                        angle = (float)Math.atan2(-Math.sin(angle), Math.cos(angle));
                        y = brick.y - radix;
                    } else if (oldY - radix >= brick.y + brick.h) {
                        angle = (float)Math.atan2(-Math.sin(angle), Math.cos(angle));
                        y = brick.y + brick.h + radix;
                    }
                }

                // One extra step along the new angle moves the ball clear of the brick.
                x = (float)(x + v*Math.cos(angle));
                y = (float)(y + v*Math.sin(angle));
            }

            brick.flashing = true;
            if (brick.type == 11) {
                metal.playAtX(((x + radix) / 320.0f) * 2 - 1);
                metalHits++;
            } else if (--brick.hits >= 0 || brick.type == -1) {
                metalHits = 0;
                if (brick.type == -1) {
                    stick.playAtX(((x + radix) / 320.0f) * 2 - 1);
                    if(sticky){
                        Renderer.renderer.stickBall(this);
                    }
                } else {
                    hit.playAtX(((x + radix) / 320.0f) * 2 - 1);
                }
            } else {
                metalHits=0;
                return true;
            }
        }
        return false;
    }

    /**
     * @serial
     **/
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Images, frame and metalHits are not written, so after reading the last two start at
        // zero.
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(oldX);
        out.writeFloat(oldY);
        out.writeFloat(v);
        out.writeFloat(scale);
        out.writeFloat(radix);
        out.writeFloat(angle);
        out.writeInt(w);
        out.writeInt(h);
    }

    /**
     * @serial
     **/
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        x = in.readFloat();
        y = in.readFloat();
        oldX = in.readFloat();
        oldY = in.readFloat();
        v = in.readFloat();
        scale = in.readFloat();
        radix = in.readFloat();
        angle = in.readFloat();
        w = in.readInt();
        h = in.readInt();

        // Textures are rebound from the live renderer, so it must exist before a ball is read.
        img = Renderer.renderer.imgBall;
        img2 = Renderer.renderer.imgBall2;
    }
}
