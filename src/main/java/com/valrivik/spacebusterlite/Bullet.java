package com.valrivik.spacebusterlite;

import java.io.Serializable;

/**
 * A shot of the fire bonus, climbing from the pad.
 */
public class Bullet implements Serializable {
	float x, y;
}
