/*
 * GL callbacks for the game view, run on the GL thread. onSurfaceCreated invalidates all textures
 * and raises surfaceReady, so UpdateLoop runs texture updates before normal frames.
 * onSurfaceChanged refits GameDisplay to the new surface size and sets the projection, and
 * onDrawFrame clears the buffer and draws the scene. Both of those store the GL handle that the
 * update thread passes to TextureManager.
 */
package jp.belranex.Entry;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.belranex.input.TextureManager;

class GameRenderer implements GLSurfaceView.Renderer {

	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	final GameLayout view;

	GameRenderer(GameLayout view) {
		this.view = view;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		view.gl = gl;

		// 描画サイズ計算
		final GameDisplay display = GameDisplay.getInstance();
		final int w = BaseActivity.getScreenWidth();
		final int h = BaseActivity.getScreenHeight();
		
		// Uses the surface's own size, which can differ from the display size initWindow measured.
		display.setup(width, height, w, h);

		// 射影変換
		TextureManager.getInstance().setupOrtho(gl, w, h, width, height, display.getScale(), display.getOffsetX(), display.getOffsetY());
		// Locked because the update thread may be advancing the same scene at this moment.
		synchronized (view.lock) {
			if (view.scene != null) {
				view.scene.buildBorder(w, h);
			}
		}

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		TextureManager.getInstance().invalidateAll();
		view.surfaceReady = true;

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		view.gl = gl;
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);

		synchronized (view.lock) {

			if (view.scene != null){
			
				view.scene.draw(gl);
				
				// Capture runs right after the scene draws, while the frame is still in the
				// buffer.
				if( ScreenshotHelper.isCaptured() ){
					ScreenshotHelper.captureScreen( this.view.getContext() , gl );
				}

				
			}

		}

	}

}
