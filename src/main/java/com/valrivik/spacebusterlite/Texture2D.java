/*
 * Uploads a bitmap as an OpenGL ES 1.x texture and draws it as a two-triangle strip. The
 * constructors create the texture, often pad the image into a power-of-two bitmap, and fill
 * mTexBuffer with texture coordinates covering the image. Each draw call rewrites mFVertexBuffer
 * with screen coordinates. The clip draws also overwrite mTexBuffer, and drawAtPoint and
 * drawInRect use whatever it holds, so after a clip draw the texture coordinates stay clipped
 * until a constructor or setter refills them. The setters change the sizes and coordinates after
 * creation.
 */
package com.valrivik.spacebusterlite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture is a UV-mapped image that is applied onto a polygon.
 */
class Texture2D {
	/**
	 * Four corners of two floats each, so each buffer is 4 * 2 * 4 = 32 bytes.
	 */
	private final static int VERTS = 4;
    private FloatBuffer mFVertexBuffer;
	/**
	 * Texture coordinates shared by all draws; the clip draws overwrite them.
	 */
	FloatBuffer mTexBuffer;
	int			mTextureID;
	/**
	 * w and h are the image's pixel size, and _width and _height the power-of-two size. _maxS and
	 * _maxT are the fraction of the texture the image fills.
	 */
	int			w, h;
	float		_width;
	float 		_height;
	float		_maxS, _maxT;
	/**
	 * Cell size for drawFrameAtPoint; callers set it, and at 0 the frame quad has no area.
	 */
	int			frameWidth, frameHeight;
	
    /**
     * Creates the texture from the raw resource resId, padded to a
     * power-of-two size.
     */
    public Texture2D(GL10 gl, int resId) {
        this(gl, resId, true);
    }

    /**
     * Creates the texture from the raw resource resId. If adjust is true, the
     * bitmap is copied into a power-of-two sized texture and the texture
     * coordinates cover only the part taken by the image. If adjust is false,
     * the bitmap is uploaded as it is.
     */
    public Texture2D(GL10 gl, int resId, boolean adjust) {
        // load the texture
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);

        mTextureID = textures[0];
        gl.glBindTexture( GL10.GL_TEXTURE_2D, mTextureID);

        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        // GL_REPLACE takes the texel color as it is, so the current GL color does not tint the
        // image.
        gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_REPLACE);

        // Clamping keeps linear filtering from blending in texels from the opposite edge.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        // Renderer.mContext must be set before any texture is loaded from a resource.
        InputStream is = Renderer.mContext.getResources().openRawResource(resId);
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(is);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Ignore.
            }
        }

        // GL reads the arrays outside the Java heap, so the buffers are direct and in native byte
        // order.
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        if (adjust == true) {
            _width = 1;

            // Doubles up to the next power of two at or above the size: w 100 gives _width 128,
            // and h 60 gives _height 64.
            while (_width < w) {
                _width *= 2; // be nicer to older devices that may need
                // pow-of-two Textures
            }

            _height = 1;

            while (_height < h) {
                _height *= 2; // be nicer to older devices that may need
                // pow-of-two Textures
            }

            // _width is a float, so this is float division: 100 / 128 = 0.78125 and 60 / 64 =
            // 0.9375.
            _maxS = w / _width;
            _maxT = h / _height;

            Bitmap b2;

            b2 = Bitmap.createBitmap((int) _width, (int) _height,
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b2);
            // The image sits at the top-left of the padded bitmap, and the rest stays transparent.
            c.drawBitmap(bitmap, 0, 0, null);

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b2, 0);

            b2.recycle();

            // Corner order matches the vertex order in the draw methods: (0,maxT) with (x,y+h),
            // then (maxS,maxT), (0,0) and (maxS,0), so texture row 0 lands at y.
            float[] texCoords = new float[VERTS * 2];

            int i = 0;
            // zigzag loop to make triangle strip from rectangle area
            texCoords[i++] = 0;
            texCoords[i++] = _maxT;
            texCoords[i++] = _maxS;
            texCoords[i++] = _maxT;
            texCoords[i++] = 0;
            texCoords[i++] = 0;
            texCoords[i++] = _maxS;
            texCoords[i++] = 0;

            mTexBuffer.put(texCoords);
            mTexBuffer.position(0);
        } else {
            // In this branch mTexBuffer stays all zeros and _width, _height, _maxS and _maxT stay
            // 0 until a setter fills them.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        // texImage2D has copied the pixels to GL, so the bitmap can be recycled.
        bitmap.recycle();
    }

    /**
     * The parameters shadow the fields, so a bare _width, _height, _maxS or _maxT means the
     * argument. The fields _width and _height are recomputed from w and h, _maxS and _maxT are not
     * stored, and the eight arguments go straight into mTexBuffer.
     */
    Texture2D setWHSTUV( int _w, int _h, float _width, float _height, float _maxS, float _maxT ) {
    	w = _w;
    	h = _h;
        this._width = 1;
        while (this._width < w) {
            this._width *= 2;
        }
        this._height = 1;
        while (this._height < h) {
            this._height *= 2;
        }
    	mTexBuffer.position(0);
    	mTexBuffer.put(_width);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(_width);
        mTexBuffer.put(_height);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(_height);
        mTexBuffer.position(0);
        return this;
    }
    
    /**
     * Recomputes the padded size from w and h, but takes the covered fractions from the arguments
     * rather than from w / _width.
     */
    Texture2D setWHST( int _w, int _h, float _maxS, float _maxT ) {
    	w = _w;
    	h = _h;
        _width = 1;
        while (_width < w) {
            _width *= 2;
        }
        _height = 1;
        while (_height < h) {
            _height *= 2;
        }
        this._maxS = _maxS;
        this._maxT = _maxT;
    	mTexBuffer.position(0);
    	mTexBuffer.put(0);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(0);
        mTexBuffer.put(0);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(0);
        mTexBuffer.position(0);
        return this;
    }
    
    /**
     * Recomputes everything from the pixel size as the padding constructor does; w 100 and h 60
     * again give 0.78125 and 0.9375.
     */
    Texture2D setWH( int w, int h ) {
    	this.w = w;
    	this.h = h;
        _width = 1;

        while (_width < w) {
            _width *= 2; // be nicer to older devices that may need
            // pow-of-two Textures
        }

        _height = 1;

        while (_height < h) {
            _height *= 2; // be nicer to older devices that may need
            // pow-of-two Textures
        }

        _maxS = w / _width;
        _maxT = h / _height;

    	mTexBuffer.position(0);
    	mTexBuffer.put(0);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(_maxT);
        mTexBuffer.put(0);
        mTexBuffer.put(0);
        mTexBuffer.put(_maxS);
        mTexBuffer.put(0);
        mTexBuffer.position(0);
        
        return this;
    }

    /**
     * Creates the texture from the given bitmap, copied into a power-of-two
     * sized texture. The bitmap is recycled afterwards.
     */
    public Texture2D(GL10 gl, Bitmap bitmap) {
        // load the texture
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);

        mTextureID = textures[0];
        gl.glBindTexture( GL10.GL_TEXTURE_2D, mTextureID);

        // This constructor minifies with nearest sampling and leaves the wrap modes at GL's
        // defaults.
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_REPLACE);

        w = bitmap.getWidth();
        h = bitmap.getHeight();

        _width = 1;

        while (_width < w) {
            _width *= 2; // be nicer to older devices that may need
            // pow-of-two Textures
        }

        _height = 1;

        while (_height < h) {
            _height *= 2; // be nicer to older devices that may need
            // pow-of-two Textures
        }

        _maxS = w / _width;
        _maxT = h / _height;

        Bitmap b2;

        b2 = Bitmap.createBitmap((int) _width, (int) _height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b2);
        c.drawBitmap(bitmap, 0, 0, null);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b2, 0);

        b2.recycle();
        // The caller's bitmap is recycled here, so it must not be used after construction.
        bitmap.recycle();

        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();


        float[] texCoords = new float[VERTS * 2];
	    {
	        int i = 0;
	        // zigzag loop to make triangle strip from rectangle area
	        texCoords[i++] = 0;
	        texCoords[i++] = _maxT;
	        texCoords[i++] = _maxS;
	        texCoords[i++] = _maxT;
	        texCoords[i++] = 0;
	        texCoords[i++] = 0;
	        texCoords[i++] = _maxS;
	        texCoords[i++] = 0;
        }

        mTexBuffer.put(texCoords);
        mTexBuffer.position(0);
    }
    
    /**
     * Draws at the image's own pixel size, with its top-left corner at the given point.
     */
    void drawAtPoint( GL10 gl, int _x, int _y ) {
        mFVertexBuffer.position(0); 

        mFVertexBuffer.put( _x );
        mFVertexBuffer.put( _y + h );

        mFVertexBuffer.put( _x + w );
        mFVertexBuffer.put( _y + h );

        mFVertexBuffer.put( _x );
        mFVertexBuffer.put( _y );

        mFVertexBuffer.put( _x + w );
        mFVertexBuffer.put( _y );

        mFVertexBuffer.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

        // Point to our buffers
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS); // Draw the vertices
                                                      // as triangle strip
    }
    
    /**
     * Stretches the current texture coordinates over the given rectangle.
     */
    void drawInRect( GL10 gl, int _x, int _y, int _w, int _h ) {
        mFVertexBuffer.position(0); 

        mFVertexBuffer.put( _x );
        mFVertexBuffer.put( _y + _h );

        mFVertexBuffer.put( _x + _w );
        mFVertexBuffer.put( _y + _h );

        mFVertexBuffer.put( _x );
        mFVertexBuffer.put( _y );

        mFVertexBuffer.put( _x + _w );
        mFVertexBuffer.put( _y );

        mFVertexBuffer.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

        // Point to our buffers
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS); // Draw the vertices
                                                      // as triangle strip
    }
    
    /**
     * Draws only the clip rectangle. The texture coordinates are the clip's offset from the (_x,
     * _y) origin, doubled and divided by the power-of-two size.
     */
    void drawInRectWithClip( GL10 gl, int _x, int _y, int _w, int _h, int _cx, int _cy, int _cw, int _ch ) {
        float _left   = _x;
        float _top    = _y;
        
        int realX = _cx;
        int realY = _cy;
        int realWidth = _cw;
        int realHeight = _ch;

        float _texLeft = 2.0f * ( realX - _left ) / _width;
        float _texRight = 2.0f * ( realX + realWidth - _left ) / _width;
        float _texTop = 2.0f * ( realY - _top ) / _height;
        float _texBottom = 2.0f * ( realY + realHeight - _top ) / _height;
	    
	    mTexBuffer.position(0);
    	mTexBuffer.put(_texLeft);
        mTexBuffer.put(_texBottom);
        mTexBuffer.put(_texRight);
        mTexBuffer.put(_texBottom);
        mTexBuffer.put(_texLeft);
        mTexBuffer.put(_texTop);
        mTexBuffer.put(_texRight);
        mTexBuffer.put(_texTop);
        mTexBuffer.position(0);

        mFVertexBuffer.position(0); 

        mFVertexBuffer.put( _cx );
        mFVertexBuffer.put( _cy + _ch );

        mFVertexBuffer.put( _cx + _cw );
        mFVertexBuffer.put( _cy + _ch );

        mFVertexBuffer.put( _cx );
        mFVertexBuffer.put( _cy );

        mFVertexBuffer.put( _cx + _cw );
        mFVertexBuffer.put( _cy );

        mFVertexBuffer.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

        // Point to our buffers
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS); // Draw the vertices
                                                      // as triangle strip
    }

    // realX/realY is where the texture origin lies; dx/dy is the drawn area
    void drawAtPointWithClip( GL10 gl, int realX, int realY, int dx, int dy, int realWidth, int realHeight ) {
        float _left   = dx;
        float _right  = dx + realWidth;
        float _top    = dy;
        float _bottom = dy + realHeight;

        // Example: _width 256, realX = dx - 64 and realWidth 32 give texLeft 64 / 256 = 0.25 and
        // texRight 96 / 256 = 0.375.
        float _texLeft = ( _left - realX ) / _width;
        float _texRight = ( _right - realX ) / _width;
        float _texTop = ( _top - realY ) / _height;
        float _texBottom = ( _bottom - realY ) / _height;
	    
	    mTexBuffer.position(0);
    	mTexBuffer.put(_texLeft);
        mTexBuffer.put(_texBottom);
        mTexBuffer.put(_texRight);
        mTexBuffer.put(_texBottom);
        mTexBuffer.put(_texLeft);
        mTexBuffer.put(_texTop);
        mTexBuffer.put(_texRight);
        mTexBuffer.put(_texTop);
        mTexBuffer.position(0);

        mFVertexBuffer.position(0); 

        mFVertexBuffer.put( dx );
        mFVertexBuffer.put( dy + realHeight );

        mFVertexBuffer.put( dx + realWidth );
        mFVertexBuffer.put( dy + realHeight );

        mFVertexBuffer.put( dx );
        mFVertexBuffer.put( dy );

        mFVertexBuffer.put( dx + realWidth );
        mFVertexBuffer.put( dy );

        mFVertexBuffer.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

        // Point to our buffers
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS); // Draw the vertices
                                                 // as triangle strip
    }
    
    void drawFrameAtPoint( GL10 gl, int frame, int row, int x, int y ) {
        // Frames sit in a grid of frameWidth by frameHeight cells. Frame 2 with width 32 gives fx
        // 64, so the texture origin moves 64 pixels left and that cell lands at (x, y).
        int fx = frameWidth * frame;
        int fy = frameHeight * row;

        drawAtPointWithClip( gl, x - fx, y - fy, x, y, frameWidth, frameHeight );
    }
}
