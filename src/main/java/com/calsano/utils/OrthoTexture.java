/*
 * Owns one OpenGL ES 2.0 two-dimensional texture built from a blank size, a drawable resource, an
 * asset image, a raw RGBA buffer or a bitmap. Each loader generates a name into textures[0], binds
 * it through setFilter, sets linear filtering and edge clamping, uploads the pixels, optionally
 * recycles the source bitmap and throws when the name is 0. All methods issue GL calls, so they
 * need a current GL context on the calling thread; the bind variants attach the texture to a unit
 * before drawing and dispose frees it.
 */
package com.calsano.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

public class OrthoTexture implements Disposable {
	
    private final String TAG = "OrthoTexture";
	
    /**
     * Zero is never returned by glGenTextures as a valid name, so it marks a failed or absent
     * texture.
     */
    public final int NO_TEXTURE = 0;
    
	public enum TextureFilter {
		Nearest(GLES20.GL_NEAREST),
		Linear(GLES20.GL_LINEAR),
		MipMap(GLES20.GL_LINEAR_MIPMAP_LINEAR),
		MipMapNearestNearest(GLES20.GL_NEAREST_MIPMAP_NEAREST),
		MipMapLinearNearest(GLES20.GL_LINEAR_MIPMAP_NEAREST),
		MipMapNearestLinear(GLES20.GL_NEAREST_MIPMAP_LINEAR),
		MipMapLinearLinear(GLES20.GL_LINEAR_MIPMAP_LINEAR);

		final int glEnum;
		
		private TextureFilter (int glEnum) {
			this.glEnum = glEnum;
		}
		
		public boolean isMipMap () {
			// Every filter other than plain nearest or linear samples mipmaps; MipMap and
			// MipMapLinearLinear carry the same GL value.
			return glEnum != GLES20.GL_NEAREST && glEnum != GLES20.GL_LINEAR;
		}
		
		public int getGLEnum () {
			return glEnum;
		}
	}
	
	public enum TextureWrap {
		MirroredRepeat(GLES20.GL_MIRRORED_REPEAT),
		ClampToEdge(GLES20.GL_CLAMP_TO_EDGE),
		Repeat(GLES20.GL_REPEAT);

		final int glEnum;
		
		private TextureWrap (int glEnum) {
			this.glEnum = glEnum;
		}
		
		public int getGLEnum () {
			return glEnum;
		}
	}
	
	private TextureFilter minFilter;
	private TextureFilter magFilter;
	
	private TextureWrap uWrap;
	private TextureWrap vWrap;
	
	int textureHandle = NO_TEXTURE;
	int width;
	int height;
	
    /**
     * Single slot receiving the generated name; the bind methods and dispose use this slot rather
     * than textureHandle.
     */
    int[] textures=new int[1];
	
	
	
	
	public OrthoTexture(int width, int height, FrameBuffer.Format format){
		// A fresh ARGB_8888 bitmap starts fully transparent, giving an empty texture of the
		// requested size; it is recycled after upload.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		assignDimensions(bitmap);
		textureHandle = loadTexture(bitmap, true);
	}
	
	/**
	 * Creates a texture from a drawable resourceId
	 * @param context
	 * @param resourceId
	 */
	public OrthoTexture(Context context, int resourceId, boolean shouldRecycle){
		textureHandle = loadTexture(context, resourceId, shouldRecycle);
	}
	
	/** Creates a texture from an asset file by first assigning a height, width then loading it.
	 * @param context
	 * @param texture
	 */
	public OrthoTexture(Context context, String texture, boolean shouldRecycle){
		textureHandle = loadTexture(context, texture, shouldRecycle);	
	}
	
	public OrthoTexture(Context context, IntBuffer texture, Camera.Size size){
		textureHandle = loadTexture(texture, size);	
	}
	
	public OrthoTexture(Bitmap bitmap, boolean shouldRecycle){
		assignDimensions(bitmap);
		textureHandle = loadTexture(bitmap, shouldRecycle);
	}
	
	
        private int loadTexture(IntBuffer texFrameBuffer, Camera.Size size) {
            // The buffer must hold size.width * size.height RGBA pixels, one int each; 640 by 480
            // needs 307200 ints.
            GLES20.glGenTextures(1, textures, 0);
            setFilter(TextureFilter.Linear, TextureFilter.Linear);
            setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                    GLES20.GL_RGBA, size.width, size.height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, texFrameBuffer);
            checkTextureError(textures[0]);
            return textures[0];
    }
	
	
	/** Creates a single texture ID and checks that its ID is good
	 */
	private int loadTexture(Bitmap bitmap, boolean shouldRecycle){
		GLES20.glGenTextures(1, textures, 0);
		
		// setFilter binds the new name, which the upload below relies on; uploading first would
		// write into whatever texture was bound.
		setFilter(TextureFilter.Linear, TextureFilter.Linear);
		setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		
        // GL holds its own copy after the upload, so the bitmap may be recycled; callers passing
        // true must not use it afterwards.
        if (shouldRecycle)  bitmap.recycle();
        checkTextureError(textures[0]);
		
		return textures[0];
	}
	
	private int loadTexture(Context context, int resourceId, boolean shouldRecycle){
		GLES20.glGenTextures(textures.length, textures, 0);
		final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without density scaling keeps the texture at the image's stored pixel size.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		
		assignDimensions(bitmap);
        
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
		setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (shouldRecycle) bitmap.recycle();
		
        checkTextureError(this.textures[0]);
		
        return textures[0];	
	}
	
	private void checkTextureError(int textureId){
		// A name of 0 becomes a RuntimeException, so a constructor never returns an object without
		// a GL name.
		if(textureId == NO_TEXTURE){
            Log.e(TAG, "Error in loading OrthoTexture");
            throw new RuntimeException("Error loading texture...");
        }
	}
	
	private int loadTexture(Context context, String texture, boolean shouldRecycle){
		Bitmap bitmap;
		AssetManager am = context.getAssets();
        InputStream is;
		try {
			is = am.open(texture);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			assignDimensions(bitmap);
            GLES20.glGenTextures(textures.length, textures, 0);
            
            setFilter(TextureFilter.Linear, TextureFilter.Linear);
            setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
            
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        
            if (shouldRecycle) bitmap.recycle();

		} catch (IOException e){
			e.printStackTrace();
		}
		
		checkTextureError(textures[0]);
		return textures[0];
	}
	
	/**
	 * Bind this texture to a specific texture unit.  This is called before drawing 
	 * to ensure that the correct texture is applied to the correct unit
	 * @param texUnit
	 */
	public void bind(int texUnit){
		 // texUnit is a zero-based index here, so 2 selects GL_TEXTURE2.
		 GLES20.glActiveTexture(GLES20.GL_TEXTURE0+texUnit);
		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
	}
	
	/**
	 * Bind this texture to the currently active texture unit.  This is used
	 * for single texture applications and unit flexible programming.
	 */
	public void bind(){
		// Binds to whichever unit is currently active.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
	}
	
	public void bind(int location, int texUnit)	{
		// Unlike bind(int), texUnit here is the GL unit constant, and the sampler uniform gets its
		// index: GL_TEXTURE1 gives 1.
		GLES20.glActiveTexture(texUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glUniform1i(location, texUnit - GLES20.GL_TEXTURE0);
	}
	
	public void bindToUnitZero(int location) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glUniform1i(location, 0);
	}

    public void setFilter (TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        // Texture parameters apply to the bound texture, so binding comes first; the texture stays
        // bound on the active unit afterwards.
        bind();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
    }
	
	
	public void setWrap(TextureWrap uWrap, TextureWrap vWrap){
		this.uWrap = uWrap;
		this.vWrap = vWrap;
		bind();
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, uWrap.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, vWrap.getGLEnum());
	}
	
	public TextureFilter getMinFilter(){
		return this.minFilter;
	}
	
	public TextureFilter getMagFilter(){
		return this.magFilter;
	}
	
	public TextureWrap getuWrap(){
		return this.uWrap;
	}
	
	public TextureWrap getvWrap(){
		return this.vWrap;
	}
	
	public int getTextureHandle(){
		return textureHandle;
	}
	
	public int getWidth(){return width;}
	public int getHeight(){return height;}

	@Override
	public void dispose() {
		// Frees the GL name; textureHandle keeps the old value, so this object should not be bound
		// after disposal.
		GLES20.glDeleteTextures(textures.length, textures, 0);
	}
	
	/** Assumes valid texture, doesn't check for state
	 * @param bitmap
	 */
	private void assignDimensions(Bitmap bitmap){
		// A null bitmap makes this throw NullPointerException.
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		checkPowerOfTwo();
	}
	
	private boolean checkPowerOfTwo(){
		boolean pow2 = false;
		boolean w = MathUtils.isPowerOfTwo(getWidth());
		boolean h = MathUtils.isPowerOfTwo(getHeight());
		
		// True only when both checks hold; one failing dimension makes the result false.
		if(w && h) pow2 = true;
		return pow2;
	}

}
