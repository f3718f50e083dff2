/*
 * Checks SoundPlayer's restart rule on a shadowed MediaPlayer. A one-shot play rewinds to 0 only
 * when more than 300 ms of real time have passed since the last one. A looping play never rewinds.
 */
package jp.belranex.audio;

import static com.app.kumamonmon.GameHost.peek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.app.kumamonmon.GameRunner;
import com.app.kumamonmon.R;

import jp.belranex.Entry.BaseActivity;

@RunWith(GameRunner.class)
public class SoundPlayerTest {

	@Test
	public void aOneShotRestartsOnlyAfter300msAndALoopNeverRestarts() throws Exception {
		// Every source reports a 5000 ms duration and no preparation delay, so prepare completes
		// once the looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		Field context = BaseActivity.class.getDeclaredField("appContext");
		context.setAccessible(true);
		// Puts the application into BaseActivity's private static appContext by reflection before
		// the player is made; it is set back to null at the end.
		context.set(null, RuntimeEnvironment.getApplication());
		SoundPlayer sound = new SoundPlayer(R.raw.button);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = peek(sound, "player");

		sound.play(100, 100, false);
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		sound.play(100, 100, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only 100 ms have passed, so the second play keeps the position at 100.
		assertEquals(100, player.getCurrentPosition());
		// The 300 ms gap is measured by wall-clock time, not looper time, so the test really
		// sleeps.
		Thread.sleep(320);
		sound.play(100, 100, false);
		shadowOf(Looper.getMainLooper()).idle();
		// More than 300 ms have passed, so this play rewinds to 0.
		assertEquals(0, player.getCurrentPosition());

		sound.play(100, 100, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(320);
		sound.play(100, 100, true);
		shadowOf(Looper.getMainLooper()).idle();
		// A looping play keeps position 100 even after 320 ms.
		assertEquals(100, player.getCurrentPosition());
		sound.pause();
		sound.release();
		context.set(null, null);
	}
}
