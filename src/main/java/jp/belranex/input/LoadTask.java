/*
 * Drains the manager's pending set on the loading thread, one TextInfo at a time. Each item is
 * removed under the shared lock and skipped when a texture with its id already exists. Otherwise a
 * bitmap is rendered from glyph text or loaded by name, given a fresh entry, and queued on the
 * view for upload. The loop ends when the set is empty, when stopRequested is set, or on
 * interrupt.
 */
package jp.belranex.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;

class LoadTask implements Runnable {

	LoadTask(TextureLoader loader, Context context,
			MyGLSurfaceView view, GL10 gl) {
		owner = loader;
		this.context = context;
		this.view = view;
		this.gl = gl;
	}

	final TextureLoader owner;
	private final Context context;
	private final MyGLSurfaceView view;
	private final GL10 gl;

	public void run() {
		// The flag is checked once per item, so a stop takes effect only after the current bitmap
		// has been built and queued.
		while (!this.owner.stopRequested) {
			try {
				Thread.sleep(0L);
			} catch (InterruptedException e) {
				Thread.interrupted();
				Logger.logException(e);
				return;
			}

			TextInfo textInfo;
			TextureInfo entry = null;
			int textureId = 0;
			synchronized (owner.owner.lock) {
				Iterator<TextInfo> infoIterator = owner.owner.store.pendingLoads
						.iterator();
				if (!infoIterator.hasNext()) {
					// Returning here ends the thread, but the loader keeps its Thread reference
					// until joinThread or stopLoading finds it dead.
					return;
				}
				textInfo = infoIterator.next();
				infoIterator.remove();
				if (textInfo == null) {
					continue;
				}
				if (textInfo != null) {
					textureId = TextureIdRegistry.idForName(textInfo.text);
					entry = (TextureInfo) owner.owner.store.textures
							.get(textureId);
					if (entry != null) {
						continue;
					}
				}
			}
			// Called after the item has left the pending set, so the bar already counts it as
			// done.
			owner.owner.dialog.updateProgress(context);
			if (textInfo != null) {
				String textureName = textInfo.text;
				if (textureName != null && !textureName.equals("")) {
					// Only the bitmap path uses the name without its leading slash; the texture id
					// was taken from the unstripped text.
					if (textureName.charAt(0) == '/') {
						textureName = textureName.substring(1, textureName
								.length());
					}
					String glyphText = textInfo.glyphText;
					Paint paint = textInfo.paint;
					// Text path: glyphText is drawn with paint into a bitmap sized to fit.
					if (paint != null && glyphText != null) {
						float textSize = paint.getTextSize();
						Paint.Align align = paint.getTextAlign();
						paint.setTextAlign(Paint.Align.LEFT);
						Paint.FontMetrics fontMetrics = paint.getFontMetrics();
						// Ascent is negative, so base is the baseline row: ascent -11.2 and
						// descent 2.3 give base 11, bottom 3 and height 14.
						int base = (int) -Math.ceil(fontMetrics.ascent);
						int bottom = (int) Math.ceil(fontMetrics.descent);
						int width = (int) paint.measureText(glyphText);
						// Bitmap.createBitmap rejects a zero size, so empty text still gets a
						// 1-pixel bitmap.
						if (width == 0) {
							width = 1;
						}
						int height = base + bottom;
						if (height == 0) {
							height = 1;
						}
						Bitmap bitmap = Bitmap.createBitmap(width, height,
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						canvas.drawText(glyphText, 0f, base, paint);
						paint.setTextAlign(align);
						paint.setTextSize(textSize);
						if (bitmap != null) {
							entry = new TextureInfo();
							entry.setPageId(-1);
							entry.setFiltered(owner.owner.filtered);
							entry.setTextInfo(textInfo);
							view.queueEvent(new TextTextureUploadTask(this,
									gl, bitmap, entry, textureId));
						}
						continue;
					}
					Bitmap bitmap = BaseActivity
							.loadBitmap(textureName);
					if (bitmap != null) {
						entry = new TextureInfo();
						entry.setPageId(-1);
						entry.setFiltered(owner.owner.filtered);
						entry.setTextInfo(textInfo);
						view.queueEvent(new BitmapUploadTask(this,
								gl, bitmap, entry, textureId));
					}
				}
			}
		}
	}
}
