/*
 * Holds position, velocity, acceleration, alpha, frame, value, type and text, and serializes them
 * field by field in a fixed order.
 */
package com.valrivik.spacebusterlite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Floating implements Serializable{
	float vY, a, vX, x, y, startY, alpha;
	int frame, value, type;
	String string;
	
	/**
	 * readObject must read the fields in this same order. string must be non-null here, because
	 * writeUTF throws on null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(type);
		out.writeInt(frame);
		out.writeInt(value);
		out.writeFloat(alpha);
		out.writeFloat(x);
		out.writeFloat(y);
		out.writeFloat(startY);
		out.writeFloat(vX);
		out.writeFloat(vY);
		out.writeFloat(a);
		out.writeUTF(string);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	type = in.readInt();
        frame = in.readInt();
        value = in.readInt();
        alpha = in.readFloat();
        x = in.readFloat();
        y = in.readFloat();
        startY = in.readFloat();
        vX = in.readFloat();
        vY = in.readFloat();
        a = in.readFloat();
        string = in.readUTF();
        
    }

}
