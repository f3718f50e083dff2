/*
 * Does the same hand-off as the bitmap upload task for a bitmap rendered from glyph text: queued
 * on the view, run passes bitmap, entry and id to uploadTexture.
 */
package jp.belranex.input;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

class TextTextureUploadTask implements Runnable {

	TextTextureUploadTask(LoadTask loadTask, GL10 gl, Bitmap bitmap,
			TextureInfo textureInfo, int textureId) {
		owner = loadTask;
		this.gl = gl;
		this.bitmap = bitmap;
		entry = textureInfo;
		this.textureId = textureId;
	}

	final LoadTask owner;

	private final GL10 gl;

	private final Bitmap bitmap;

	private final TextureInfo entry;

	private final int textureId;

	public void run() {
		owner.owner.uploadTexture(gl, bitmap, entry, textureId);
	}
}
