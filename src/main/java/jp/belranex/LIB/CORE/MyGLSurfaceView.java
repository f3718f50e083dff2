/*
 * A SurfaceView that hands its surface lifecycle, plus pause, resume, render and queued events, to
 * a RenderThread created by setRenderer. setRenderer must be called once, before any of those
 * forwarding methods. The config chooser can only be replaced before that call, and missing
 * config, context and window-surface factories get defaults at that point. Detaching asks the
 * thread to exit; re-attaching starts a new thread with the same renderer. The device's required
 * OpenGL ES version is read into a static field.
 */
package jp.belranex.LIB.CORE;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyGLSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	RenderThread mGLThread;

	GLSurfaceView.EGLConfigChooser mEGLConfigChooser;
	static final GLThreadManager sGLThreadManager = new GLThreadManager();
	boolean mSizeChanged = true;
	private boolean mDetached;
	private GLSurfaceView.Renderer mRenderer;
	boolean mPreserveEGLContextOnPause;
	GLSurfaceView.EGLContextFactory mEGLContextFactory;
	int mDebugFlags;
	GLSurfaceView.EGLWindowSurfaceFactory mEGLWindowSurfaceFactory;
	/**
	 * BaseConfigChooser reads this when it is constructed, and value 2 adds the ES 2
	 * renderable-type attribute. It must therefore hold its final value before a chooser is built
	 * with this view.
	 */
	int mEGLContextClientVersion;
	GLSurfaceView.GLWrapper mGLWrapper;

	public MyGLSurfaceView(Context context) {
		super(context);
		loadGlEsVersion(context);
		init();
	}


	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadGlEsVersion(context);
		init();
	}


	private void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		// Only one render thread per view is allowed, so a second call throws.
		if (mGLThread != null) {
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
		}
		if (mEGLConfigChooser == null) {
			// Defaults are filled in before the thread starts, because setEGLConfigChooser refuses
			// changes once mGLThread exists.
			mEGLConfigChooser = new SimpleConfigChooser(this, true);
		}
		if (mEGLContextFactory == null) {
			mEGLContextFactory = new ContextFactory(this);
		}
		if (mEGLWindowSurfaceFactory == null)
			mEGLWindowSurfaceFactory = new WindowSurfaceFactory();
		mRenderer = renderer;
		mGLThread = new RenderThread(this, renderer);
		mGLThread.start();
	}

	/**
	 * Like the other forwarding methods, this dereferences mGLThread, so it needs setRenderer to
	 * have run first.
	 */
	public void onPause() {
		mGLThread.onPause();
	}

	public void onResume() {
		mGLThread.onResume();
	}

	public void requestRender() {
		mGLThread.requestRender();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mGLThread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mGLThread.surfaceDestroyed();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mGLThread.onWindowResize(w, h);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh thread is started only when re-attached after a detach with a renderer already
		// set. Only a mode other than continuous is copied onto it.
		if ((mDetached) && (mRenderer != null)) {
			int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
			if (mGLThread != null) {
				renderMode = mGLThread.getRenderMode();
			}
			mGLThread = new RenderThread(this, mRenderer);

			if (renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				mGLThread.setRenderMode(renderMode);
			}
			mGLThread.start();
		}
		mDetached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// mDetached tells onAttachedToWindow that this thread was asked to exit and a new one must
		// be built.
		if (mGLThread != null)
			mGLThread.requestExitAndWait();
		mDetached = true;
		super.onDetachedFromWindow();
	}

	public void queueEvent(Runnable r) {
		mGLThread.queueEvent(r);
	}

	public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser configChooser) {
		// Throws once setRenderer has created the thread, so the chooser can only change
		// beforehand.
		checkRenderThreadState();
		mEGLConfigChooser = configChooser;
	}

	public void setTranslucent(boolean translucent) {
		setEGLConfigChooser(new SimpleConfigChooser(this, translucent));
	}

	public void setRenderMode(int renderMode) {
		mGLThread.setRenderMode(renderMode);
	}

	private void checkRenderThreadState() {
		if (mGLThread != null)
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
	}

	private static int glEsVersion;

	private void loadGlEsVersion(Context context) {
		// Queried only while the static is still 0, so later views reuse the first reading.
		if (glEsVersion == 0) {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			glEsVersion = manager.getDeviceConfigurationInfo().reqGlEsVersion;
		}
	}
}
