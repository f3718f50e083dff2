/*
 * Reads the GL framebuffer into a Bitmap and posts it to the main looper, where ScreenshotSaver
 * writes and shares it. captureScreen sets captureState to 2, the saver sets it to 3 when done,
 * and isCaptured reports state 1.
 */
package jp.belranex.Entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ScreenshotHelper
{
	static int captureState = 0;
	private static String shareText = "";

	private static void postSave(Context context, Bitmap bitmap, String text) {
		// Posting to the main looper moves the save and share off the GL thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new ScreenshotSaver(context, bitmap, text));
	}

	public static void captureScreen(Context context, GL10 gl) {
		captureState = 2; // busy
		// The text is read now, so the share text stays the same even if shareText changes before
		// the save runs.
		String text = shareText;
			
	    // Capture size is the game screen size converted to real screen pixels by GameDisplay.
	    int screenShotWidth = (int) GameDisplay.getInstance().toScreenX(BaseActivity.getScreenWidth());
	    int screenShotHeight = (int) GameDisplay.getInstance().toScreenY(BaseActivity.getScreenHeight());
	    
	    int[] glResult = new int[screenShotWidth * screenShotHeight];
	    IntBuffer intBuffer = IntBuffer.wrap(glResult);

	    intBuffer.position(0);

	    gl.glReadPixels(0, 0, screenShotWidth, screenShotHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);

	    int[] result = new int[screenShotWidth * screenShotHeight];
	    
	    // swap red and blue, flip vertically
	    for (int h = 0; h < screenShotHeight; h++) {
	        for (int w = 0; w < screenShotWidth; w++) {
	            int pixel = glResult[h * screenShotWidth + w];

	            // On a little-endian device the RGBA bytes read as ints put red in the low byte
	            // and blue in bits 16-23; swapping them while keeping alpha and green gives
	            // Bitmap's ARGB layout.
	            int b = pixel >> 16 & 0xff;
	            int r = pixel & 0xff;
	            pixel = pixel & 0xff00ff00; 
	            pixel = pixel | (r << 16 & 0xff0000); 
	            pixel = pixel | b;

	            // GL rows start at the bottom, so row h goes to row height-h-1; with height 4, row
	            // 0 lands in row 3.
	            result[(screenShotHeight - h - 1) * screenShotWidth + w] = pixel;
	        }
	    }
	    
	    
	    // RGB_565 drops the alpha channel.
	    Bitmap bitmap = Bitmap.createBitmap(result, screenShotWidth, screenShotHeight, Bitmap.Config.RGB_565);
	    postSave(context, bitmap, text);
	}
	
	public static boolean isCaptured()
	{
		return (1==captureState);
	}

}
