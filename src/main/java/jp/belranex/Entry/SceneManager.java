/*
 * Switches between scenes and drives each scene's per-frame update and drawing, using a phase
 * counter to sequence fade-out, scene swap, texture loading and fade-in. updateScene runs the
 * current scene under the lock and, only while idle (phase -1), advances scene time and collects
 * requested page and scene changes. advance steps the phases: -1 starts a fade-out, 0 waits for
 * TransitionListener, 1 waits for draw to move it to 2, 2 swaps scenes, 3 waits for TextureManager
 * to go idle, 4 waits for updateScene to move it to 5, and 5 starts the fade-in and returns to -1.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.ColorSource;
import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TextureManager;

public class SceneManager
{
	/**
	 * Guards currentScene, nextScene, sceneLayer and sceneTime across updateScene, the swap in
	 * advance and destroy.
	 */
	private final Object lock = new Object();
	private SpriteRenderer borderLayer;
	private SpriteRenderer sceneLayer;
	private SceneBase currentScene;
	private SceneBase nextScene;
	
	/**
	 * Chooses timed or instant fades for the next transition; the constructor leaves it false so
	 * the first scene appears without a fade, and every later scene change sets it true.
	 */
	private boolean fadeUsed;
	protected String pageName;
	private long sceneTime;
	private final int inFadeTime = 300;
	private final int outFadeTime = 300;

	public SceneManager(SceneBase scene) {
		this.borderLayer = null;
		this.sceneLayer = null;
		this.currentScene = null;
		this.nextScene = null;
		
		
		this.fadeUsed = true;
		this.pageName = null;
		this.sceneTime = 0;
		
		this.nextScene = scene;
		this.fadeUsed = false;
		// Holds black.png for the border sprites built in buildBorder.
		TextureManager.getInstance().acquire("black.png");
	}
	
	
	/**
	 * Transition phase, -1 when no transition runs; draw, advance, updateScene and
	 * TransitionListener all write it, and volatile keeps each of them seeing the latest value.
	 */
	volatile int phase = -1;	
	private final ColorSource transitionListener = new TransitionListener(this);

	public String updateScene(FadeOverlayView fadeImage, long offsetTime, int ptrState, int ptrX, int ptrY)
	{
		String result = null;
		synchronized (this.lock) {
			if(null!=this.currentScene) {
				if(-1 == this.phase) {
					// Scene time only advances while idle, so a scene sees no time pass during a
					// transition.
					this.sceneTime += offsetTime;
				}
				this.currentScene.setTouch(ptrState, ptrX, ptrY);
				this.currentScene.scene_update(fadeImage, this.sceneLayer, this.sceneTime);
				if(-1 == this.phase) { // フェード中にSceneUpdateが呼ばれないようにしないといけない
					// Each request is read and then reset so it is acted on once; a new scene
					// waits in nextScene until advance starts it.
					result = this.currentScene.changePage();
					this.currentScene.resetChangePage();
					SceneBase scene = this.currentScene.changeScene();
					if(null!=scene) {
						fadeUsed = true;
						this.nextScene = scene;
						this.currentScene.resetChangeScene();
					}
				}
			}
			// Moving 4 to 5 here means the new scene has run at least one update after its
			// textures loaded before advance starts the fade-in.
			if(4 == this.phase) {
				this.phase = 5;
			}
		}
		return result;
	}

	public void buildBorder(int sw, int sh) {
		if(null!=this.borderLayer) {
			this.borderLayer.release();
			this.borderLayer = null;
		}
		this.borderLayer = new SpriteRenderer();
		RegisteredSprite r0 = new RegisteredSprite(this.borderLayer, true);
		RegisteredSprite r1 = new RegisteredSprite(this.borderLayer, true);
		RegisteredSprite r2 = new RegisteredSprite(this.borderLayer, true);
		RegisteredSprite r3 = new RegisteredSprite(this.borderLayer, true);
		// Each black sprite is one screen in size and sits just outside it: above, below, right
		// and left. With sw 640 and sh 960, r0 covers y -960 to 0, hiding anything the scene draws
		// past the edges.
		r0.setWidth(sw).setHeight(sh).setX(0).setY(-sh).setTexture("black.png").setDepth(0);
		r1.setWidth(sw).setHeight(sh).setX(0).setY(sh).setTexture("black.png").setDepth(0);
		r2.setWidth(sw).setHeight(sh).setX(sw).setY(0).setTexture("black.png").setDepth(0);
		r3.setWidth(sw).setHeight(sh).setX(-sw).setY(0).setTexture("black.png").setDepth(0);
		this.borderLayer.isRedrawPending();
	}

	public void resumeScene(Context context) {
		if(null!=this.currentScene) {
			this.currentScene.scene_resume(context);
		}
	}

	public void pauseScene(Context context) {
		if(null!=this.currentScene) {
			this.currentScene.scene_pause(context);
		}
	}

	public void advance(Context context, FadeOverlayView fadeImage) {
		if(-1 == this.phase) {
			if(null!=this.nextScene) {
				if (fadeUsed) {
					// Phase 0 is entered only if applyOutLayer accepts the fade; otherwise the
					// next advance call tries again.
					if (fadeImage.applyOutLayer(1, transitionListener, inFadeTime)) {
						this.phase = 0; // wait for complete
					}
				} else {
					// With no fade, the out layer is applied in zero time and phase 1 skips
					// waiting for the listener.
					fadeImage.applyOutLayer(1, transitionListener, 0);
					this.phase = 1;
				}
			}
		}
		else if(0 == this.phase) {
			// do nothing. wait...
		}
		else if(1 == this.phase) {
			// do nothing. wait...
		}
		else if(2 == this.phase) {
			// Setting phase 3 before the swap keeps a later advance call from repeating it.
			this.phase = 3;
			synchronized (lock) {
				if(null!=this.currentScene) {
					this.currentScene.scene_pause(context);
					this.currentScene.scene_destroy();
					this.currentScene = null;
				}
				if(null!=this.sceneLayer) {
					this.sceneLayer.release(); // need killing external data
					this.sceneLayer = null;
				}
				// Each scene boots into a fresh layer, and scene time restarts at 0.
				this.sceneLayer = new SpriteRenderer();
				this.currentScene = this.nextScene;
				this.nextScene = null;
				this.sceneTime = 0L;
				this.currentScene.scene_boot(fadeImage, this.sceneLayer);
				this.currentScene.scene_resume(context);
				Logger.log("bootScene", "" + this.currentScene.toString());
			}
		}
		else if(3 == this.phase) {
			// Waits for textures requested during scene_boot to finish loading before the fade-in.
			if (TextureManager.getInstance().isIdle()) {
				this.phase = 4;
			}
		}
		else if(4 == this.phase) {
			// do nothing. wait...
		}
		else if(5 == this.phase) {
			// Both branches apply in layer 4; only the out fade time differs, 300 ms or 0.
			if (fadeUsed) {
				fadeImage.applyInLayer(4, null, 0);
				fadeImage.applyOutLayer(4, null, outFadeTime);
			} else {
				fadeImage.applyInLayer(4, null, 0);
				fadeImage.applyOutLayer(4, null, 0);
			}
			this.phase = -1;
		}		
	}
	
	public void draw(GL10 gl) {
		float sx = 0;
		float sy = 0;

		if(null!=this.currentScene) {
			sx = this.currentScene.scrollx();
			sy = this.currentScene.scrolly();
		}
		if(null!=this.sceneLayer) {
			this.sceneLayer.draw(gl, (int) sx, (int) sy);
		}
		// Lets the swap in advance run only after a frame has been drawn with the fade-out
		// finished.
		if(1 == this.phase) {
			this.phase = 2; // 描画タイミングの同期
		}
		// borderLayer has no null check here, so buildBorder must run before the first draw.
		this.borderLayer.draw(gl, 0, 0);
	}
	
	public boolean isBusy() {
		// Busy during any transition phase or while the scene layer reports a pending redraw.
		return ( (-1!=this.phase) || (null!=this.sceneLayer?this.sceneLayer.isRedrawPending():false) );
	}
	
	public void destroy() {
		synchronized (this.lock) {
			
			
			if(null!=this.currentScene) {
				this.currentScene.scene_destroy();
				this.currentScene = null;
			}
			// A scene queued but not yet swapped in is destroyed too, so it still gets
			// scene_destroy.
			if(null!=this.nextScene) {
				this.nextScene.scene_destroy();
				this.nextScene = null;
			}
			if(null!=this.sceneLayer) {
				this.sceneLayer.release(); // need killing external data
				this.sceneLayer = null;
			}
			if(null!=this.borderLayer) {
				this.borderLayer.release(); // need killing external data
				this.borderLayer = null;
			}
		}
	}
}
