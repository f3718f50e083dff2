/*
 * Owns the single background loading thread and the upload step that turns a bitmap into a GL
 * texture. startLoading starts a LoadTask only when loads are pending and no thread is held. A
 * finished thread keeps its reference set, so joinThread or stopLoading must clear it before
 * another start. uploadTexture runs from the queued upload tasks and registers each entry in the
 * store under the shared lock.
 */
package jp.belranex.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.MyUtil;

 class TextureLoader {

	TextureLoader(TextureManager textureManager) {
		this.owner = textureManager;
		thread = null;
		stopRequested = false;

	}

	private Runnable createLoadTask(GL10 gl, MyGLSurfaceView view,
			Context context) {
		return new LoadTask(this, context, view, gl);
	}

	final void joinThread() {
		// Only a thread that has already ended is joined; a running one is left alone, so this
		// call does not wait for loading.
		if (thread != null && !thread.isAlive()) {
			try {
				thread.join();
				thread = null;
			} catch (InterruptedException e) {
				Thread.interrupted();
				Logger.logException(e);
			}
		}
	}

	final void uploadTexture(GL10 gl, Bitmap bitmap, TextureInfo entry,
			int textureId) {
		synchronized (owner.lock) {
			if (bitmap != null) {
				int size = 8;
				int size2 = 8;
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// Both loops pick the smallest power of two from 8 to 1024 that fits: width 100
				// steps 8, 16, 32, 64 to 128, and width 5 stays at 8.
				for (; size < 1024; size <<= 1) {
					if (w <= size)
						break;
				}

				for (; size2 < 1024; size2 <<= 1) {
					if (h <= size2)
						break;
				}
				// The loops stop at 1024, so a larger image cannot fit; it is logged by name and
				// rejected with an exception.
				if (1024 < w) {
					Log.e("textureError","1024<w  "+entry.getTextInfo().text);
					throw new RuntimeException();
				}
				if (1024 < h) {
					Log.e("textureError","1024<h  "+entry.getTextInfo().text);
					throw new RuntimeException();
				}
				entry.setImageWidth(w);
				entry.setImageHeight(h);
				entry.setAtlasWidth(size);
				entry.setAtlasHeight(size2);
				int pageId[] = new int[1];
				gl.glGenTextures(1, pageId, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pageId[0]);
				entry.setPageId(pageId[0]);
				// The branches differ only in the two filter values.
				if (entry.isFiltered()) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, 8705, -1F);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				} else {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, 8705, -1F);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				}
				MyUtil.nativetexload(bitmap, entry.getImageWidth(), entry.getImageHeight(),
						entry.getAtlasWidth(), entry.getAtlasHeight());
				bitmap.recycle();
			}
			// Set on both paths, so each upload registers its entry with one reference, and that
			// reference is the first acquire.
			entry.setUseCount(1);

			owner.store.textures.append(textureId, entry);
			TextInfo ti = entry.getTextInfo();
			if (ti != null) {
				Logger.log("texload", ti.text + "   " + entry.getUseCount());
			}

		}
	}

	final void startLoading(GL10 gl, MyGLSurfaceView view,
			Context context) {
		if (owner.store.pendingLoads.size() != 0 && thread == null) {
			stopRequested = false;
			thread = new Thread(createLoadTask(gl, view, context),
					"texloading");
			thread.start();
		}
	}

	final boolean isLoading() {
		return thread != null;
	}

	final void stopLoading() {
		// Spins until the LoadTask sees the flag and returns, joining the thread only once it is
		// dead; the flag is then cleared so the next start is not stopped at once.
		while (thread != null) {
			stopRequested = true;
			try {
				if (!thread.isAlive()) {
					thread.join();
					thread = null;
				}
			} catch (InterruptedException e) {
				Thread.interrupted();
				Logger.logException(e);
			}
		}
		stopRequested = false;
	}

	final TextureManager owner;

	private Thread thread;

	boolean stopRequested;
}
