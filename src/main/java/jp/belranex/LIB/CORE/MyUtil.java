package jp.belranex.LIB.CORE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class MyUtil {

	/**
	 * Loads the bitmap into the bound GL_TEXTURE_2D, at the top left of a clear atlasWidth x
	 * atlasHeight image, so the image/atlas ratio of Sprite.createTexCoords picks it out.
	 */
	public static void nativetexload(Bitmap bitmap, int width, int height, int atlasWidth, int atlasHeight) {
		Bitmap atlas = Bitmap.createBitmap(atlasWidth, atlasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(atlas);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, atlas, 0);
		atlas.recycle();
	}
}
