/*
 * Checks how TextureManager uploads and counts textures. upload pushes a bitmap through the
 * manager's private loader under the registry id for its name. Atlases are padded to powers of
 * two, while sprites and size queries use the image size. Each acquire raises a use count, and the
 * last release drops the entry and queues its page for deletion.
 */
package jp.belranex.input;

import static com.app.kumamonmon.GameHost.peek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.StandInGpu;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;

@RunWith(GameRunner.class)
public class TextureManagerTest {

	private static TextureInfo upload(String name, int w, int h) {
		TextureManager tm = TextureManager.getInstance();
		TextInfo info = new TextInfo();
		info.text = name;
		TextureInfo entry = new TextureInfo();
		entry.setTextInfo(info);
		// The loader is private, so peek reaches it by field name.
		TextureLoader loader = peek(tm, "loader");
		loader.uploadTexture(StandInGpu.GL, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), entry,
				TextureIdRegistry.idForName(name));
		return entry;
	}

	@Test
	public void uploadsPadToPowerOfTwoAtlasesAndSpritesTakeTheImageSize() {
		TextureManager.getInstance().setOptions(true, 1.0f);
		TextureInfo entry = upload("unit_300x5.png", 300, 5);
		assertEquals(512, entry.getAtlasWidth());
		// 300 rounds up to 512 and 5 to 8.
		assertEquals(8, entry.getAtlasHeight());
		Sprite sprite = new Sprite(null).setTexture("unit_300x5.png");
		assertEquals(300, sprite.getWidth());
		assertEquals(5, sprite.getHeight());
		int id = TextureIdRegistry.idForName("unit_300x5.png");
		assertEquals(300, TextureManager.getInstance().getWidth(id));
		assertEquals(5, TextureManager.getInstance().getHeight(id));
		FloatBuffer uv = sprite.createTexCoords(entry, 1.0f);
		assertEquals(300 / 512f, uv.get(4), 1e-6);
		// Texture coordinates stop at the image edge inside the atlas: 300/512 across and 5/8
		// down.
		assertEquals(5 / 8f, uv.get(3), 1e-6);
		TextureManager.getInstance().release("unit_300x5.png");
		// Emptying the delete queue keeps the shared singleton clear for the next test.
		TextureManager.getInstance().store.deleteQueue.clear();
	}

	@Test
	public void aTextureStaysUntilItsLastUseIsReleased() {
		TextureManager tm = TextureManager.getInstance();
		TextureInfo entry = upload("unit_counted.png", 8, 8);
		int id = TextureIdRegistry.idForName("unit_counted.png");
		tm.acquire("unit_counted.png");
		// The upload counts as one use and acquire adds a second.
		assertEquals(2, entry.getUseCount());
		tm.release("unit_counted.png");
		assertEquals(entry, tm.store.getTexture(id));
		tm.release("unit_counted.png");
		assertEquals(null, tm.store.getTexture(id));
		// The page goes into deleteQueue only when the count reaches zero.
		assertTrue(tm.store.deleteQueue.contains(entry.getPageId()));
		tm.store.deleteQueue.clear();
	}
}
