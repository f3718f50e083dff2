package com.app.kumamonmon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.ads.GameConfig;
import jp.belranex.input.TextureManager;
import mediastore.MediaStoreProvider;

/**
 * The host's part, shared by the start (Play) and the tests: launches __Game, gives the GL view a
 * surface, says what the raw sounds are, puts the media store stand-in in place of the host's own,
 * runs the main looper in step with real time, delivers touches in game coordinates, and pauses,
 * resumes and destroys the activity.
 */
public class GameHost {
	public static final int REFRESH_INTERVAL = 3000;
	static AdServer adServer = null;

	public ActivityController<__Game> controller;
	public __Game game;
	public MyGLSurfaceView glView;
	/** Print the game's log and the intents, dialogs and toasts it shows. */
	public boolean echo = false;
	private Dialog lastDialog = null;
	private CharSequence lastToast = null;

	public GameHost launch() {
		if (echo) {
			ShadowLog.stream = System.out;
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		if (adServer == null) {
			adServer = AdServer.start(REFRESH_INTERVAL);
		}
		GameConfig.refreshUrl = "http://127.0.0.1:" + adServer.port() + "/ad/0034_kumamon/refresh.txt";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(adServer.port()));
		controller = Robolectric.buildActivity(__Game.class).setup();
		game = controller.get();
		glView = findGlView(game.getWindow().getDecorView());
		surface(640, 960);
		return this;
	}

	private static MyGLSurfaceView findGlView(View view) {
		if (view instanceof MyGLSurfaceView) {
			return (MyGLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				MyGLSurfaceView found = findGlView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Fires the surface callbacks the GL view registered: a new surface of w x h. */
	public void surface(int w, int h) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(glView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
	}

	public void surfaceLost() {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(glView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** Runs the main looper, its clock moving with real time, for ms milliseconds. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (echo) {
				report();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds, for at most the given seconds. */
	public boolean waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			pump(50);
		}
		return condition.getAsBoolean();
	}

	/** The class name of the scene SceneManager booted last. */
	public static String scene() {
		List<ShadowLog.LogItem> boots = ShadowLog.getLogsForTag("bootScene");
		if (boots.isEmpty()) {
			return "";
		}
		String name = boots.get(boots.size() - 1).msg;
		return name.substring(name.lastIndexOf('.') + 1, name.indexOf('@'));
	}

	/** Waits for the scene to boot and its textures to load. */
	public boolean waitScene(String name) {
		return waitFor(() -> scene().equals(name), 30)
				&& waitFor(() -> TextureManager.getInstance().isIdle(), 30);
	}

	/** A field of the game's object graph, by name along the path: peek(game, "gameLayout", "scene"). */
	@SuppressWarnings("unchecked")
	public static <T> T peek(Object object, String... path) {
		try {
			for (String name : path) {
				Class<?> type = object.getClass();
				Field field = null;
				while (field == null) {
					try {
						field = type.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						type = type.getSuperclass();
						if (type == null) {
							throw e;
						}
					}
				}
				field.setAccessible(true);
				object = field.get(object);
			}
			return (T) object;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The scene on screen. */
	public <T> T current() {
		return peek(game, "gameLayout", "scene", "currentScene");
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("__Game", 0);
	}

	/** Whether the game's player of a raw sound is playing now. */
	public static boolean playing(int rawId) {
		SparseArray<?> players = peek(AdSoundManager.getInstance(), "players");
		Object player = players.get(rawId);
		return player != null && ((MediaPlayer) peek(player, "player")).isPlaying();
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		GameDisplay display = GameDisplay.getInstance();
		MotionEvent event = MotionEvent.obtain(now, now, action, display.toScreenX(x), display.toScreenY(y), 0);
		glView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) {
		hold(x, y, 100);
	}

	/** Press, keep for ms, release. */
	public void hold(int x, int y, long ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pump(ms);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(200);
	}

	public void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
	}

	public void finish() {
		controller.pause().stop().destroy();
	}

	/** Prints each newly started intent, dialog and toast. */
	public void report() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("host: intent " + intent.getAction() + " " + intent.getData());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog) {
			lastDialog = dialog;
			StringBuilder line = new StringBuilder("host: dialog \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"");
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
					line.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println(line);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("host: toast " + toast);
		}
	}
}
