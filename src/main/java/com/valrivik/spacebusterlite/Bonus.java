/*
 * Represents a falling pickup dropped at a point, centred horizontally, that moves down one unit
 * per update and reports when it leaves the bottom at y 480 or overlaps a brick (the paddle). Its
 * texture comes from the row of the image table chosen by type, with a random variant for types 1
 * to 3. Serialization writes only numbers; readObject picks the texture again from
 * Renderer.renderer.
 */
package com.valrivik.spacebusterlite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Bonus implements Serializable {
    Texture2D img;

    float x,y,w,h;
    float vY;
    int type;
    int frame;
    int refFrame;

    /**
     * Shared by all bonuses to pick texture variants.
     */
    static Random random = new Random();

    Bonus (int t, float tx, float ty, Texture2D[][] imgs){
        type = t;
        x = tx;
        y = ty;

        vY = 1;

        // Types 1 draws from 11 variants, types 2 and 3 from 10, any other type uses column 0; the
        // row must hold that many images.
        switch (type) {
            case 1:
                img = imgs[type][random.nextInt(11)];
                break;
            case 2:
                img = imgs[type][random.nextInt(10)];
                break;
            case 3:
                img = imgs[type][random.nextInt(10)];
                break;
            default:
                img = imgs[type][0];
                break;
        }
        h = 30;
        w = 30;

        // tx is the centre, so half of the 30 width is taken off to get the left edge.
        x -= w/2;
    }

    void paint(GL10 gl){
        if(img != null) {
            img.drawAtPoint(gl, (int) x, (int) y);
        }

    }

    boolean update() {
        y+=vY;

        if (y > 480) {
            return true;
        }

        return false;
    }

    boolean collidesWith(Brick b) {
        // Strict inequalities mean boxes that only touch edges do not collide.
        return (x + w > b.x && x < b.x + b.w && y + h > b.y && y < b.y + b.h);
    }

    /**
     * @serial
     **/
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(w);
        out.writeFloat(h);
        out.writeFloat(vY);
        out.writeInt(type);
        out.writeInt(frame);
        out.writeInt(refFrame);
    }

    /**
     * @serial
     **/
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        x = in.readFloat();
        y = in.readFloat();
        w = in.readFloat();
        h = in.readFloat();
        vY = in.readFloat();
        type = in.readInt();
        frame = in.readInt();
        refFrame = in.readInt();

        // The variant is drawn again at random, so a restored bonus may look different from the
        // saved one.
        switch (type) {
            case 1:
                img = Renderer.renderer.imgBonus[type][random.nextInt(11)];
                break;
            case 2:
                img = Renderer.renderer.imgBonus[type][random.nextInt(10)];
                break;
            case 3:
                img = Renderer.renderer.imgBonus[type][random.nextInt(10)];
                break;
            default:
                img = Renderer.renderer.imgBonus[type][0];
                break;
        }
    }
}
