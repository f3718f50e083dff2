/*
 * Drives __Game end to end through GameHost. Each test seeds SharedPreferences or static state,
 * launches the activity and waits for a named scene, which it reads from the bootScene log. It
 * then taps in game coordinates and reads private fields by reflection through peek. Timing is
 * real, because GameHost.pump sleeps between looper steps, so the tests wait with waitFor and a
 * time limit instead of a fixed number of steps. tearDown finishes any activity a test leaves
 * alive, so each test starts from a fresh launch.
 */
package com.app.kumamonmon;

import static com.app.kumamonmon.GameHost.peek;
import static com.app.kumamonmon.GameHost.playing;
import static com.app.kumamonmon.GameHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.ScreenshotHelper;
import jp.belranex.GAME.SceneHome;
import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.ads.AdIconView;
import jp.belranex.game.Hero;
import jp.belranex.input.Sprite;
import jp.belranex.physics.PhysicsBody;

/**
 * One test a job of ../shared/PLAN.md, each through __Game on its host.
 */
@RunWith(GameRunner.class)
public class JobsTest {
	private final GameHost host = new GameHost();

	@After
	public void tearDown() {
		// Skipped when the test never launched or has already destroyed the activity, as
		// pauseAndResumeStopAndRestartTheGame does.
		if (host.controller != null && !host.game.isDestroyed()) {
			host.finish();
		}
	}

	private GameHost home(int tries, int best) {
		// commit writes synchronously, so the values are stored before launch reads them.
		prefs().edit().putInt("_trycnt", tries).putInt("_highscore", best).commit();
		host.launch();
		assertTrue(host.waitScene("SceneHome"));
		host.pump(300);
		return host;
	}

	/** From a home screen with one try done to a game with its first piece in hand. */
	private void startGame() {
		home(1, 0);
		// This is the start tap; with one try already counted the game skips the help scene,
		// unlike home(0, 0) in startGoesThroughHelpOnTheFirstTryOnly.
		host.tap(320, 500);
		assertTrue(host.waitScene("SceneGame"));
		assertTrue(host.waitFor(() -> peek(host.current(), "_current") != null, 10));
	}

	private static String text(Object scene, String layout) {
		return peek((TextLayout) peek(scene, layout), "text");
	}

	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Drops a piece at x and waits until it has settled on the stack or fallen. */
	private void drop(int x) {
		Object game = host.current();
		// The live stack vector is captured once and watched: it grows when a piece settles, while
		// _damageFlg marks a fall.
		Vector<?> stack = peek(game, "_hero");
		int size = stack.size();
		assertTrue(host.waitFor(() -> peek(game, "_current") != null, 10));
		host.hold(x, 250, 300);
		assertTrue(host.waitFor(() -> stack.size() > size || (Boolean) peek(game, "_damageFlg"), 20));
	}

	@Test
	public void launchShowsSplashLoadsTexturesThenHome() {
		host.launch();
		assertTrue(host.waitScene("SceneHome"));
		List<ShadowLog.LogItem> boots = ShadowLog.getLogsForTag("bootScene");
		assertTrue(boots.get(0).msg.startsWith("jp.belranex.GAME.SceneSplash@"));
		for (String name : new String[] { "black.png", "main.png", "btn_start.png", "10.png", "jyejye.png" }) {
			assertTrue(name, ShadowLog.getLogsForTag("texload").stream().anyMatch(l -> l.msg.startsWith(name + " ")));
		}
		boolean dialogShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			dialogShown |= "準備中…".equals(shadowOf((AlertDialog) d).getMessage().toString());
		}
		assertTrue(dialogShown);
	}

	@Test
	public void homeShowsTriesBestButtonsAndAds() {
		home(3, 1207);
		SceneHome scene = host.current();
		assertEquals("挑戦回数3回", text(scene, "_count"));
		// The best is stored in hundredths of a metre, so 1207 shows as 12.07m.
		assertEquals("最高記録12.07m", text(scene, "_max"));
		assertTrue(host.waitFor(() -> ((Sprite) peek(scene, "_b_facebook")).getAlpha() == 255, 5));
		assertEquals(View.VISIBLE, host.game.bannerAd.getVisibility());
		assertEquals(View.VISIBLE, host.game.adLayout.getVisibility());
		assertEquals(View.GONE, host.game.bigAd.getVisibility());
		GameDisplay d = GameDisplay.getInstance();
		// The tail's height is 150 game units turned into screen pixels: scaled by the display
		// scale, plus its vertical offset.
		assertEquals((int) (150 * d.getScale() + d.getOffsetY()),
				((View) peek(host.game.adLayout, "tail")).getLayoutParams().height);
	}

	@Test
	public void startGoesThroughHelpOnTheFirstTryOnly() {
		home(0, 0);
		host.tap(320, 500);
		assertTrue(host.waitScene("SceneHelp2"));
		host.tap(320, 600);
		assertTrue(host.waitScene("SceneGame"));
		// Starting from 0 tries passes through SceneHelp2 and counts one try; the next start from
		// home skips help and makes it 2.
		assertEquals(1, SaveData.getInstance().tryCount);
		// (100, 20) leads from the game back to home; (420, 20) restarts the game, as seen further
		// down.
		host.tap(100, 20);
		assertTrue(host.waitScene("SceneHome"));
		host.pump(300);
		host.tap(320, 500);
		assertTrue(host.waitScene("SceneGame"));
		assertEquals(2, SaveData.getInstance().tryCount);
	}

	@Test
	public void helpGoesHomeOnATouch() {
		home(1, 0);
		host.tap(256, 80);
		assertTrue(host.waitScene("SceneHelp"));
		host.tap(320, 600);
		assertTrue(host.waitScene("SceneHome"));
	}

	@Test
	public void soundSwitchTogglesVolumeTextureAndSilence() {
		home(1, 0);
		host.tap(128, 80);
		assertTrue(host.waitFor(() -> SaveData.getInstance().masterVolume == 0, 5));
		assertEquals("btn_home_sound_off.png", ((Sprite) peek(host.current(), "_b_sound")).getTextureName());
		host.pause();
		// The 0 is in prefs right after pause, so pausing writes the settings.
		assertEquals(0, prefs().getInt("_master_vol", -1));
		host.resume();
		// Waits for any button sound from before the switch to stop before the next check.
		assertTrue(host.waitFor(() -> !playing(R.raw.button), 5));
		host.tap(128, 80);
		assertFalse(playing(R.raw.button));
		assertTrue(host.waitFor(() -> SaveData.getInstance().masterVolume == 100, 5));
		assertEquals("btn_home_sound_on.png", ((Sprite) peek(host.current(), "_b_sound")).getTextureName());
		host.tap(128, 80);
		assertTrue(host.waitFor(() -> playing(R.raw.button), 5));
	}

	@Test
	public void shareIntentsCarryTheBestScore() {
		// A best of 140 appears in both share links as 1.40m.
		home(1, 140);
		host.tap(384, 80);
		assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5));
		Intent tweet = nextIntent();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("http://twitter.com/intent/tweet?text=[最高記録1.40m]"));
		host.tap(512, 80);
		assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5));
		assertTrue(nextIntent().getDataString().startsWith("http://www.facebook.com/sharer.php?u=[最高記録1.40m]"));
	}

	@Test
	public void ratingPromptOnTheThirdLaunchAndItsButtons() throws Exception {
		Field first = SceneHome.class.getDeclaredField("_first");
		first.setAccessible(true);
		// _first is static and so outlives earlier tests in the same JVM; setting it to true makes
		// this launch count as the first.
		first.set(null, true);
		// A stored count of 2 becomes 3 on this launch, the third launch named in the test.
		prefs().edit().putInt("_boot_cnt", 2).commit();
		home(1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("今後も無料で"));
		assertEquals(3, SaveData.getInstance().bootCount);
		// The negative button only dismisses: canAsk stays true, so maybeAskRating can ask again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.pump(100);
		assertTrue(SaveData.getInstance().canAsk);

		host.game.maybeAskRating();
		host.pump(100);
		AlertDialog never = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button turns canAsk off, so the next maybeAskRating shows no dialog and the
		// latest dialog is still this one.
		never.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.pump(100);
		assertFalse(SaveData.getInstance().canAsk);
		host.game.maybeAskRating();
		host.pump(100);
		assertEquals(never, ShadowDialog.getLatestDialog());

		SaveData.getInstance().canAsk = true;
		host.game.maybeAskRating();
		host.pump(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertFalse(SaveData.getInstance().canAsk);
		assertEquals("https://play.google.com/store/apps/details?id=com.app.kumamon", nextIntent().getDataString());
	}

	@Test
	public void gamePieceFollowsDropsLandsAndScores() {
		startGame();
		assertTrue(host.waitFor(() -> playing(R.raw.bgm), 5));
		host.touch(MotionEvent.ACTION_DOWN, 300, 250);
		host.touch(MotionEvent.ACTION_MOVE, 330, 250);
		Hero piece = peek(host.current(), "_current");
		// The piece follows the move to within one unit of x 330.
		assertTrue(host.waitFor(() -> Math.abs(((PhysicsBody) peek(piece, "_body")).getPosition().x - 330) < 1, 5));
		host.touch(MotionEvent.ACTION_MOVE, 200, 400);
		host.pump(300);
		// After the move to (200, 400) the piece is still at x 330.
		assertEquals(330, ((PhysicsBody) peek(piece, "_body")).getPosition().x, 1);
		host.touch(MotionEvent.ACTION_UP, 330, 250);
		assertTrue(host.waitFor(() -> peek(host.current(), "_jejeFlg").equals(2), 10));
		assertTrue(host.waitFor(() -> ((Vector<?>) peek(host.current(), "_hero")).size() == 2, 20));
		// The score is 650 minus the landed piece's height value; a height of 520 would give 130,
		// shown as 1.30m.
		int score = (int) (650 - piece.getHeight());
		assertTrue(score > 0);
		assertTrue(host.waitFor(() -> SaveData.getInstance().currentScore == score, 5));
		// home(1, 0) starts with a best of 0, so the first positive score also becomes the high
		// score.
		assertEquals(score, SaveData.getInstance().highScore);
		float top = Math.min(piece.getHeight(), ((Hero) ((Vector<?>) peek(host.current(), "_hero")).get(0)).getHeight());
		// The camera follows on the frame after the piece joins the stack.
		assertTrue(host.waitFor(() -> Math.abs(top - 630 - (Float) peek(host.current(), "_cameraY")) <= 1, 5));
		assertTrue(host.waitFor(() -> peek(host.current(), "_current") != null, 5));
		Object game = host.current();
		host.tap(420, 20);
		// A retry makes a new scene object of the same class, so the test checks both that it is a
		// different object and that it has the same class.
		assertTrue(host.waitFor(() -> host.current() != game && host.current().getClass() == game.getClass(), 10));
		host.tap(100, 20);
		assertTrue(host.waitScene("SceneHome"));
	}

	@Test
	public void aFallPlaysDamageThenResult() {
		startGame();
		// Dropping at x 80 misses the stack, so the piece falls.
		host.hold(80, 250, 300);
		assertTrue(host.waitFor(() -> (Boolean) peek(host.current(), "_damageFlg"), 10));
		long fell = System.currentTimeMillis();
		assertTrue(host.waitFor(() -> playing(R.raw.damage), 2));
		assertTrue(host.waitFor(() -> GameHost.scene().equals("SceneResult"), 10));
		// The result scene follows the fall by at least 900 ms, time in which the damage sound
		// starts.
		assertTrue(System.currentTimeMillis() - fell >= 900);
	}

	@Test
	public void resultReplaysScoresTitlesAndShowsTheInterstitial() {
		startGame();
		drop(320);
		int score = SaveData.getInstance().currentScore;
		assertTrue(score > 0);
		drop(80);
		assertTrue(host.waitScene("SceneResult"));
		Object result = host.current();
		assertTrue(host.waitFor(() -> peek(result, "_step").equals(1), 30));
		// %02d pads the hundredths, so a score of 87 reads 0.87m and 105 reads 1.05m.
		assertEquals(score / 100 + "." + String.format("%02d", score % 100) + "m", text(result, "_score"));
		assertEquals("[最高記録" + score / 100 + "." + String.format("%02d", score % 100) + "m]", text(result, "_high"));
		// The title and next goal switch at a score of 200, that is 2.00m.
		assertEquals(score < 200 ? "★まだまだ序の口モン★" : "★いい加減落ち飽きた★", text(result, "_hyoka"));
		assertEquals(score < 200 ? "(次の称号：2.00m以上)" : "(次の称号：3.00m以上)", text(result, "_next"));
		assertTrue(host.waitFor(() -> playing(R.raw.goal), 3));
		assertTrue(((Sprite[]) peek(result, "_kirakira"))[3].isVisible());
		assertTrue(host.waitFor(() -> host.game.bigAd.getVisibility() == View.VISIBLE, 15));
		assertEquals(150, ((Sprite) peek(result, "_front")).getAlpha());
		host.tap(420, 20);
		assertTrue(host.waitScene("SceneGame"));
	}

	@Test
	public void savedDataSurvivesARelaunch() {
		home(1, 0);
		SaveData data = SaveData.getInstance();
		data.tryCount = 7;
		data.highScore = 321;
		data.masterVolume = 0;
		data.canAsk = false;
		data.bootCount = 5;
		host.finish();
		// The in-memory fields are overwritten, so the checks after relaunch pass only if the
		// values come back from prefs.
		data.tryCount = data.highScore = data.bootCount = -1;
		data.masterVolume = 50;
		data.canAsk = true;
		host.launch();
		assertEquals(7, data.tryCount);
		assertEquals(321, data.highScore);
		assertEquals(0, data.masterVolume);
		assertFalse(data.canAsk);
		assertEquals(5, data.bootCount);
	}

	@Test
	public void pauseAndResumeStopAndRestartTheGame() {
		startGame();
		assertTrue(host.waitFor(() -> playing(R.raw.bgm), 5));
		Object layout = peek(host.game, "gameLayout");
		Thread update = peek(layout, "updateThread");
		host.pause();
		// The update thread is already dead when pause returns, so pausing stops it synchronously.
		assertFalse(update.isAlive());
		assertFalse(playing(R.raw.bgm));
		assertFalse((Boolean) peek(host.current(), "_phy", "enabled"));
		// One try from home(1, 0) plus this start gives 2, stored by pause.
		assertEquals(2, prefs().getInt("_trycnt", -1));
		host.resume();
		assertTrue(((Thread) peek(layout, "updateThread")).isAlive());
		assertTrue((Boolean) peek(host.current(), "_phy", "enabled"));

		int loads = ShadowLog.getLogsForTag("texload").size();
		host.surfaceLost();
		host.surface(640, 960);
		// A new surface means a new EGL context, and more than 20 fresh texload entries show the
		// textures loaded again.
		assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("texload").size() > loads + 20, 20));

		assertTrue(host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Back during a game is consumed and leaves the activity running.
		assertFalse(host.game.isFinishing());

		Thread render = peek(host.glView, "mGLThread");
		host.finish();
		try {
			// Destroying the activity must also end the render thread, checked here with a
			// five-second bound.
			render.join(5000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertFalse(render.isAlive());
		// After destroy the layout holds no scene.
		assertNull(peek(layout, "scene"));
	}

	@Test
	public void adsGetUrlsIconsRefreshAndClose() {
		home(1, 0);
		assertEquals("http://ads.example/ad/0034_kumamon/ad1.php",
				shadowOf((WebView) peek(host.game.bannerAd, "webView")).getLastLoadedUrl());
		AdIconView first = (AdIconView) ((Vector<?>) peek(host.game.adLayout, "items")).get(1);
		assertTrue(host.waitFor(() -> first.getDrawable() != null, 10));
		first.performClick();
		assertEquals("http://ads.example/ad/0034_kumamon/homeicon1.html", nextIntent().getDataString());
		assertTrue(host.waitFor(() -> peek(host.game.bannerAd, "webView", "refreshInterval")
				.equals(GameHost.REFRESH_INTERVAL), 20));

		// This call alone makes the big ad visible and loads its page.
		host.game.updateAds(false, false, 3, true, 30, true);
		host.pump(100);
		assertEquals(View.VISIBLE, host.game.bigAd.getVisibility());
		assertEquals("http://ads.example/ad/0034_kumamon/ad_big.php",
				shadowOf((WebView) peek(host.game.bigAd, "webView")).getLastLoadedUrl());
		((ImageButton) peek(host.game.bigAd, "closeBtn")).performClick();
		assertEquals(View.GONE, host.game.bigAd.getVisibility());
	}

	@Test
	public void screenshotIsSavedAndShared() {
		home(1, 0);
		GL10 gl = peek(host.game, "gameLayout", "gl");
		assertNotNull(gl);
		ScreenshotHelper.captureScreen(host.game, gl);
		host.pump(200);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"com.app.kumamonmon/screenshot.png");
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(640, saved.getWidth());
		assertEquals(960, saved.getHeight());
		Intent share = nextIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals("", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/images/media/"));
		// The share URI resolves through the media store provider to the path of the saved file.
		try (Cursor row = host.game.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(file.getPath(), row.getString(0));
		}
	}
}
