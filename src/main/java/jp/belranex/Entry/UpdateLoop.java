/*
 * Body of the layout's update thread, which loops while running is set. After a new GL surface it
 * calls TextureManager.update once a second until the manager reports idle. It then runs ordinary
 * frames: a fade step, a touch read, scene advance and update, action dispatch, a render request,
 * a texture update and a sleep that holds the frame rate.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.Logger;
import jp.belranex.input.TextureManager;

class UpdateLoop implements Runnable {
	final GameLayout view;

	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	UpdateLoop( GameLayout view ){
		 this.view = view;
	}
	
	// --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	@Override
	public void run() {
		while (view.running) {

			boolean ready = TextureManager.getInstance().isIdle();
			// ready is sampled before the flag is cleared, so one more update call and 1-second
			// sleep follow after the manager reports idle.
			if (view.surfaceReady) {
				if (ready) {
					view.surfaceReady = false;
				}
				TextureManager.getInstance().update(
						view.getContext(),
						view.gl,
						view.glView);
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					Thread.interrupted();
					Logger.log(e);
				}

			} else {
				if (view.overlayView != null) {
					view.overlayView.updateColor();
				}

				int touchX = 0;
				int touchY = 0;
				int touchAction = 0;
				synchronized (view.lock) {
					// Touch is read only while textures are idle; otherwise the scene receives 0
					// for position and action.
					if (ready && view.touchInput != null) {
						view.touchInput.update();

						// 入力キーの取得
						touchX = view.touchInput.getTouchX();
						touchY = view.touchInput.getTouchY();
						touchAction = view.touchInput.getTouchAction();

					}
				}

				synchronized (view.lock) {

					if (view.scene != null) {

						// シーン制御
						view.scene.advance(view.getContext(), view.overlayView);

						String action = view.scene.updateScene(
								view.overlayView,
								view.frameDelta,
								touchAction,
								touchX,
								touchY);
						// onAction receives every frame's result on this thread; the activity
						// posts any UI work to the main looper.
						if (view.actionListener != null)
							view.actionListener.onAction(action);

						long time = System.currentTimeMillis();
						// A render is requested on every pass while the scene is busy, and
						// otherwise at least once per second.
						if (view.scene.isBusy()
								|| 1000 < (time - view.lastUpdateTime)) {
							if (view.glView != null) {
								view.glView.requestRender();
							}
							view.lastUpdateTime = time;
						}

					}

				}
				TextureManager.getInstance().update(
						view.getContext(),
						view.gl,
						view.glView);

				// スリープ
				long now = System.currentTimeMillis();
				long delta = now - view.lastFrameStart;
				// delta runs from the previous pass's timestamp, so it includes that pass's sleep.
				// At 30 fps the interval is 33 ms: 20 ms elapsed sleeps 13, and 40 ms gives -7,
				// raised to the 1 ms floor. On the layout's first pass lastFrameStart is 0, so
				// delta is the whole epoch time and reaches the scene on the next frame.
				long sleep = BaseActivity.getFrameInterval() - delta;

				if (sleep < 1) {
					sleep = 1;
				}
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					Thread.interrupted();
					Logger.log(e);
				}
				view.lastFrameStart = now;
				view.frameDelta = delta;
			}
		}
	}
}
