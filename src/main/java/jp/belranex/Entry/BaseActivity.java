/*
 * Base activity that keeps process-wide game settings and the current context in static fields,
 * with helpers that read assets and raw resources through that context. initWindow sets the window
 * flags, records the logical screen size and frame rate, and sets up GameDisplay; subclasses call
 * it in place of super.onCreate. onResume stores the activity as the context and onPause clears
 * it, so openAsset (bundled mode) and openRawFd return null while paused. Context changes and
 * asset reads are both synchronized on the class, so they cannot interleave.
 */
package jp.belranex.Entry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.LIB.CORE.Logger;
import jp.belranex.input.TextureManager;
import jp.belranex.audio.SoundManager;

public class BaseActivity extends Activity {
	
	/**
	 * These defaults of 320x480 at 30 fps hold until initWindow replaces them.
	 */
	private static int screenWidth = 320;
	private static int screenHeight = 480;
	private static int fps = 30;
	private static boolean useExternalAssets = false;
	private static boolean recycleEnabled = true;
	private static boolean debugEnabled = false;
	private static boolean vsync = true;
	private static Context appContext = null;
	
	private static synchronized void setAppContext(Context context) {
		appContext = context;
	}
	
	public static final synchronized void logMemoryUsage(){
		if (appContext != null) {
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			((ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(outInfo);
			// Each size is divided by 1024 twice, so the logged values are whole megabytes,
			// truncated.
			final long nativeHeapSize = Debug.getNativeHeapSize() / 1024 / 1024;
			final long nativeHeapFreeSize = Debug.getNativeHeapFreeSize() / 1024 / 1024;
			final long nativeHeapUseSize = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
			final Runtime info = Runtime.getRuntime();
			final long heapAllSize = info.totalMemory() / 1024 / 1024;
			final long heapFreeSize = info.freeMemory() / 1024 / 1024;
			Logger.log("createtex",
					"  nativeAll:" + nativeHeapSize + "MB" +
					"     nativeFree:" + nativeHeapFreeSize + "MB" +
					"     nativeUse:" + nativeHeapUseSize + "MB" +
					"     javaAll:" + heapAllSize + "MB" +
					"     javaFree:" + heapFreeSize + "MB" + 
					"     javaUse:" + (heapAllSize - heapFreeSize) + "MB");
		}
	}
	
	/**
	 * Returns null when there is no context in bundled-asset mode, when decoding fails or when an
	 * IOException occurs, so callers must check. ARGB_8888 keeps 32-bit colour, and inScaled false
	 * skips density scaling, so a 64x64 asset decodes to 64x64 pixels.
	 */
	public static final synchronized Bitmap loadBitmap(String path){
		InputStream is = null;
		try{
			is = openAsset(path);
			Bitmap dst = null;
			if( null != is ){
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inScaled = false;
				dst = BitmapFactory.decodeStream(is, null, options );
				// Closing here and nulling is leaves the finally block nothing to close on
				// success.
				is.close();
				is = null;
			}
			return dst;
		}catch(IOException e){
			Logger.log(e);
			return null;
		}finally{
			try{
				if( is != null ){
					is.close();
				}
			}catch(IOException e){
				Logger.log(e);
				return null;
			}
		}
	}
	
	public static final synchronized AssetFileDescriptor openRawFd(int id){
		if( appContext != null ){
			return appContext.getResources().openRawResourceFd(id);
		}else{
			return null;
		}
	}
	
	/**
	 * With useExternalAssets set, the path is resolved under a folder on external storage and a
	 * missing file throws FileNotFoundException; otherwise the asset manager of the stored context
	 * opens it.
	 */
	public static synchronized InputStream openAsset(String path) throws IOException{
		if( useExternalAssets ){
			String fullPath = Environment.getExternalStorageDirectory() + "/renai/assets/" + path;
			File file = new File(fullPath);
			return new FileInputStream(file);
		}else{
			if( appContext != null ){
				return appContext.getAssets().open(path);
			}else{
				return null;
			}
		}
	}
	
	private static void setScreenConfig(int width, int height, int fps){
		screenWidth = width;
		screenHeight = height;
		BaseActivity.fps = fps;
	}
	
	public static int getScreenWidth(){
		return screenWidth;
	}
		
	public static int getScreenHeight(){
		return screenHeight;
	}
	
	public static final synchronized boolean isVsync(){
		return vsync;
	}
	
	/**
	 * Whole milliseconds per frame, truncated: 30 fps gives 1000 / 30 = 33.3, so 33.
	 */
	public static long getFrameInterval(){
		return (long)(1000.0f / fps);
	}
	
	public static boolean isRecycleEnabled(){
		return recycleEnabled;
	}
	
	public static boolean isDebugEnabled(){
		return debugEnabled;
	}
	
	/**
	 * Calls Activity.onCreate itself, so a subclass's onCreate must call this instead of
	 * super.onCreate. requestWindowFeature here only works before a content view is set.
	 */
	protected void initWindow(Bundle savedInstanceState, int width, int height, int fps){
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		BaseActivity.setAppContext(this);
		BaseActivity.setScreenConfig(width, height, fps);

		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		GameDisplay.getInstance().setup(display.getWidth(), display.getHeight(), BaseActivity.getScreenWidth() , BaseActivity.getScreenHeight());
		System.gc();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// Textures and sounds are released before memory is logged, so the log shows usage after
		// the release.
		TextureManager.getInstance().clearCache();
		SoundManager.getInstance().release();
		logMemoryUsage();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Texture state is reset and the static context cleared while paused; onResume sets both
		// up again.
		TextureManager.getInstance().reset(this);
		System.gc();
		setAppContext(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The context is restored first, so subclass code that runs after super.onResume can
		// already open assets.
		BaseActivity.setAppContext(this);
		System.gc();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		TextureManager.getInstance().onDestroy();
		super.onResume();
	}

}
