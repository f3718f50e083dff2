/*
 * Root view that stacks the GL surface, an optional ad view and a fade overlay. It also owns the
 * update thread and the scene, input and GL handle that its helpers share. The update thread
 * (UpdateLoop), the GL thread (GameRenderer) and the UI thread (touch and lifecycle calls) all
 * read these package fields, guarding scene and touch work with lock. resume starts the update
 * thread and GL view; pause stops the thread, waits for it, then pauses the scene and GL view;
 * release tears everything down.
 */
package jp.belranex.Entry;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.TouchInput;
import jp.belranex.LIB.scene.ActionListener;
import jp.belranex.LIB.scene.SceneBase;

public class GameLayout extends FrameLayout{
	
	final Object lock = new Object();

	// スレッド
	private Thread updateThread = null;
	/**
	 * Written by pause and resume on the UI thread and polled by UpdateLoop and the touch
	 * listener; false ends the loop at its next check.
	 */
	boolean running = false;
	
	// フレーム
	long frameDelta = 0L;
	/**
	 * frameDelta is the measured length of the last loop pass in ms and is handed to the scene;
	 * lastFrameStart is the timestamp that measurement starts from. UpdateLoop is the only writer
	 * of both.
	 */
	long lastFrameStart = 0L;

	// 描画
	MyGLSurfaceView glView = null;
	GL10 gl = null;
	/**
	 * Time of the last render request; UpdateLoop forces another request when more than 1000 ms
	 * have passed since it.
	 */
	long lastUpdateTime = 0L;

	// ゲーム本体
	SceneManager scene = null;

	// フェード
	FadeOverlayView overlayView = null;

	TouchInput touchInput = null;
	ActionListener actionListener = null;
	/**
	 * Set by the renderer when a GL surface is created; UpdateLoop then runs texture updates
	 * before ordinary frames.
	 */
	boolean surfaceReady = false;

	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------

	private final Runnable updateTask = new UpdateLoop( this );

	public GameLayout(Context context, View adView, SceneBase firstScene, ActionListener listener ) {
		super(context);
		
		actionListener = listener;
		
		if( touchInput == null ){
			touchInput = new TouchInput();
		}
		if (this.scene == null) {
			this.scene = new SceneManager(firstScene);
		}

		// ゲームシーン用ビュー構築
		if (glView == null) {
			FrameLayout temp = new FrameLayout(context);
			LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			temp.setLayoutParams( layoutParams );
			
			glView = new MyGLSurfaceView(context);
			glView.setId(1);
			glView.setFocusableInTouchMode(true);
			glView.setFocusable(true);
			glView.requestFocus();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setTranslucent(false);
			glView.setOnTouchListener(new GameTouchListener(this));
			glView.setRenderer( new GameRenderer(this) );
			
			temp.removeView(glView);
			temp.addView(glView);
			
			// Frames are drawn only when requestRender is called, which UpdateLoop does, so
			// drawing follows the update loop's pace.
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			this.addView(temp);
		}

		// The ad view is added after the GL container and before the overlay, so in FrameLayout
		// order it draws above the game and under the fade.
		if( adView != null ){
			this.removeView(adView);
			this.addView(adView);
		}


		if (overlayView == null) {
			this.overlayView = new FadeOverlayView(context);
			this.removeView(overlayView);
			this.addView(overlayView);
		}
		

	}

	/**
	 * このゲームでの描画、制御など、すべてを解放します
	 */
	public void release() {
		// Every shared field is cleared under lock, so a frame or touch running at the same time
		// sees null and skips its work. The activity calls this from onDestroy, after onPause has
		// already ended the update thread.
		synchronized(lock){

			if( this.overlayView != null ){
				this.overlayView.resetInLayer();
				this.overlayView = null;
			}
			if(glView != null){
				this.removeView( glView );
				glView = null;
			}
			if (scene != null) {
				scene.destroy();
				scene = null;
			}
			if (touchInput != null) {
				touchInput.release();
				touchInput = null;
			}
			this.actionListener = null;
			this.gl = null;
			this.updateThread = null;
			this.removeAllViews();
		}
	}

	public void pause() {
		gl = null;
		try {
			// running is cleared before join so UpdateLoop's while test fails. join may still wait
			// for a full pass, including its 1-second sleep during texture loading.
			running = false;
			if( updateThread != null ) updateThread.join();
		} catch (InterruptedException e) {
			Thread.interrupted();
			Logger.log(e);
		}
		updateThread = null;
		
		synchronized (lock) {
			if( this.overlayView != null ){
				this.overlayView.startFadeOut();
			}
			if( scene != null ){
				scene.pauseScene(this.getContext());
			}
		}
		
		// The GL view is paused only when isVsync is true, which is the default.
		if (BaseActivity.isVsync() && glView != null) {
			glView.onPause();
		}
	}

	public void resume() {
		gl = null;
		running = true;
		// pause nulls the field, so each resume after a pause builds a fresh thread around the
		// same updateTask.
		if (updateThread == null) {
			updateThread = new Thread(updateTask, "update");
			updateThread.start();
		}else if( updateThread.getState() == Thread.State.TERMINATED ){

			updateThread.start();
			
		}

		if (glView != null) {
			glView.onResume();
		}
		
		// The update thread is already running here, so its first passes wait on this block until
		// touch input and the scene have been resumed.
		synchronized( lock ){
			
			if( touchInput != null ){
				touchInput.reset();
			}
			if (scene != null) {
				scene.resumeScene(this.getContext());
			}
			if( this.overlayView != null ) this.overlayView.resetState();
			
		}
		
	}

}
