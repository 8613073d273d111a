/*
 * Renders one string with an Android Typeface into a bitmap, then uploads it as an OpenGL texture
 * for the engine's SpriteBatch. The font asset is first copied into local storage, because
 * Typeface.createFromFile needs a real file. setFontSize must run before setText, since it creates
 * the canvas, bitmap and font metrics that setText draws with. setFontAlpha and setFontScale
 * re-render at once, while colour and shadow changes appear only on the next setText. dispose
 * frees the texture and bitmap and deletes the copied font file.
 */
package com.ralvavex.engine.backends.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.Pixmap;
import com.ralvavex.engine.graphics.Texture;
import com.ralvavex.engine.graphics.g2d.Font;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFont extends Font{
	private Typeface mFont;
	private File mFontFile;
	private Paint mPaint;
	/**
	 * The measured pixel width of the current text, not the width of the texture.
	 */
	private float mWidth = 0;
	private int mHeight;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Texture mTexture;
	private Paint.FontMetrics mFontMetrics;
	/**
	 * The first size ever set; setFontScale scales from this value.
	 */
	private int origFontSize = 0;
	
	public AndroidFont(FileHandle font){
		super(font);
		mPaint = new Paint();
		mFontFile = readFont(font);
		mFont = Typeface.createFromFile(mFontFile);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTypeface(mFont);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
	}
	
	// Copies the font into local storage so Typeface can load it from a file
	private File readFont(FileHandle font)
	{
		File file = new File( Gdx.files.getLocalStoragePath(), font.name() );
		// An existing file with the same name is reused without checking its contents.
		if( file.exists() ){
			Gdx.app.log("AndroidFont", "Generate Font Exist");
		}
		else{
			try {
				InputStream is = font.read();
				byte []buf;
				BufferedOutputStream bos;
				// available() may be zero for a packed stream, so the copy goes in fixed chunks
				buf = new byte[8192];
				bos = new BufferedOutputStream( new FileOutputStream( file ) );
				int l;
				while( (l = is.read( buf ) ) > 0 ){
					bos.write( buf, 0, l );
				}
				bos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// a partial copy would be taken as the font next time
				file.delete();
			}
		}
		return file;
	}
	
	@Override
	public void setText(String text)
	{
		super.setText(text);
		// Measuring the text alone lets getWidth report the text's extent, while the bitmap spans
		// the whole screen width.
		mWidth = mPaint.measureText(text);
		Paint paint = new Paint();
		// Painting with CLEAR mode makes every pixel transparent, which erases the previous
		// string.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mCanvas.drawColor(Color.TRANSPARENT);
		// The baseline sits at mHeight minus the descent so descenders fit: top -30 and bottom 8
		// give height 38 and baseline 30.
		mCanvas.drawText(getText(), 0, mHeight-mFontMetrics.bottom, mPaint);
		
		// The old texture is released before it is replaced, so repeated text changes do not pile
		// up GL memory.
		if(mTexture != null){
			mTexture.dispose();
		}
		
		mTexture = new Texture(Gdx.graphics.getWidth(), mHeight, Pixmap.Format.RGBA8888);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.getTextureObjectHandle());
		// Copies the bitmap's pixels into the texture bound just above.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
	
	@Override
	public void setFontSize(int size)
	{
		super.setFontSize(size);
		mPaint.setTextSize(size);
		mFontMetrics = mPaint.getFontMetrics();
		// Only the first call records the base size, so later scaled sizes do not compound.
		if(origFontSize == 0){
			origFontSize = size;
		}
		if(mBitmap != null){
			mBitmap.recycle();
		}
		// For example, top -29.7 and bottom 7.6 give ceil(37.3) = 38 pixels.
		mHeight = (int)Math.ceil(mFontMetrics.bottom-mFontMetrics.top);
		mBitmap = Bitmap.createBitmap(Gdx.graphics.getWidth(), mHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}
	
	@Override
	public float getWidth()
	{
		return mWidth;
	}
	
	@Override
	public float getHeight()
	{
		return mHeight;
	}

	@Override
	public void draw(float x, float y, SpriteBatch batch) {
		// The GL_ONE source factor suits the premultiplied colour of Android bitmaps. Standard
		// alpha blending is restored afterwards so later batch draws are unaffected.
		batch.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		if(mTexture!=null)
			batch.draw(mTexture, x, y);
		batch.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void dispose() {
		if(mTexture != null)
			mTexture.dispose();
		mTexture = null;
		if(mBitmap != null)
			mBitmap.recycle();
		mBitmap = null;
		// Deleting the local copy means the next font built from this asset copies it again.
		if(mFontFile != null)
			mFontFile.delete();
	}
	
	@Override
	public void setFontColor(String hexColor){
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse.
		mPaint.setColor(Color.parseColor(hexColor));
	}

	@Override
	public void setFontAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		setText(getText());
	}

	@Override
	public void setFontScale(float scale) {
		// The scale is relative to the first size: 20 × 1.5 gives 30, and the cast truncates any
		// fraction.
		setFontSize((int) (origFontSize*scale));
		setText(getText());
	}

	@Override
	public void setShadow(float r, float dx, float dy, String hexColor) {
		mPaint.setShadowLayer(r, dx, dy, Color.parseColor(hexColor));		
	}
}
