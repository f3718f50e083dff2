/*
 * Runs the home screen: a full-screen background, five touch buttons, and two text lines showing
 * the saved try count and high score. Each update passes the same touch snapshot to every button,
 * then advances both text layouts, then acts on clicks. Start and help leave the scene, and
 * start's choice depends on whether any attempt has been saved yet. Sound flips the saved master
 * volume, and the two share buttons set _changePage. A static flag lets the rating prompt run only
 * on the first resume of this class in the process.
 */
package jp.belranex.GAME;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.kumamonmon.R;
import com.app.kumamonmon.SaveData;
import com.app.kumamonmon.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.LIB.CORE.TextMetrics;
import jp.belranex.LIB.CORE.TextStyle;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TouchButton;

public class SceneHome extends SceneBase {

	/**
	 * Static, so it survives scene re-creation: only the first SceneHome resume in a process
	 * reaches maybeAskRating.
	 */
	private static boolean _first = true;
	private static void resetFirst() {
		_first = false;
	}

	private RegisteredSprite _home = null;
	private TouchButton _b_help = null;
	private TouchButton _b_sound = null;
	private TouchButton _b_facebook = null;
	private TouchButton _b_twitter = null;
	private TouchButton _b_start = null;
	private TextLayout _count = null;
	private TextLayout _max = null;
	private boolean _sound_on = true;
	/**
	 * Keeps the saved volume and the button texture in step: 100 with the "on" image, 0 with the
	 * "off" image. It dereferences _b_sound, so it can only run after that button is built.
	 */
	private void soundChange(boolean sw) {
		if ( sw )
		{
			SaveData.getInstance().masterVolume = 100;
			_b_sound.setTexture("btn_home_sound_on.png");
		}
		else
		{
			SaveData.getInstance().masterVolume = 0;
			_b_sound.setTexture("btn_home_sound_off.png");
		}
	}

	@Override
	public void scene_boot(FadeOverlayView fade, SpriteRenderer ren)
	{
		int dw = BaseActivity.getScreenWidth();
		int dh = BaseActivity.getScreenHeight();
		_home = new RegisteredSprite(ren, true);
		_home.setTexture("main.png").setX(0).setY(0).setWidth(dw).setHeight(dh).setDepth(100);
		_b_start = new TouchButton(ren, "btn_start.png"	,true ,320 ,500 ,50 ,2.0f );
		// Any nonzero saved volume counts as on, and the following soundChange call then stores
		// 100. A saved 50, for example, becomes 100 at boot.
		_sound_on = (SaveData.getInstance().masterVolume != 0);
		_b_sound = new TouchButton(ren, "btn_home_sound_on.png" ,true ,128 , 80 ,50 ,2.0f );
		// Must follow the _b_sound construction on the line above, and it fixes the texture that
		// button was created with.
		soundChange(_sound_on);
		_b_help = new TouchButton(ren, "btn_home_help.png" ,true ,256 , 80 ,50 ,2.0f  );
		_b_twitter = new TouchButton(ren, "btn_home_twitter.png" ,true ,384 , 80 ,50 ,2.0f  );
		_b_facebook = new TouchButton(ren, "btn_home_facebook.png" ,true ,512 , 80 ,50 ,2.0f  );
		{
			int count = SaveData.getInstance().tryCount;
			TextMetrics tm1 = new TextMetrics(99 ,1.0f ,1.0f);
			TextStyle ts1 = new TextStyle(Color.BLACK, 60 , Typeface.DEFAULT, Paint.Align.LEFT);
			_count = new TextLayout(ren, 30 ,600 ,50 , 0.0f, tm1, ts1);
			_count.setText("挑戦回数" + count + "回" ,0);
			int max = SaveData.getInstance().highScore;
			// The high score is stored in hundredths of a metre: 1205 splits into 12 and 5, and
			// %02d pads the 5, giving "12.05m".
			int maxU = max / 100;
			int maxD = max % 100;
			TextMetrics tm2 = new TextMetrics(99 ,1.0f ,1.0f);
			TextStyle ts2 = new TextStyle(Color.BLACK, 60 , Typeface.DEFAULT, Paint.Align.RIGHT);
			_max = new TextLayout(ren, 630 ,600 ,50 , 0.0f, tm2, ts2);
			_max.setText("最高記録" + maxU + "." + String.format("%02d", maxD) + "m" ,0);
		}
	}

	@Override
	public void scene_destroy()
	{
		if(_count != null)
		{
			_count.clearGlyphs();
			_count = null;
		}
		if(_max != null)
		{
			_max.clearGlyphs();
			_max = null;
		}
	}

	@Override
	public void scene_resume(Context ctx) {
		super.scene_resume(ctx);
		if(ctx instanceof __Game) {
			__Game g = (__Game)ctx;
			g.updateAds(false, false, 1, true, 150, false);
		}

		if(_first) {
			resetFirst();
			if(ctx instanceof __Game) {
				__Game g = (__Game)ctx;
				g.maybeAskRating();
			}
		}
	}

	@Override
	public void	scene_update(
		FadeOverlayView fade ,
		SpriteRenderer ren ,
		long time
	) {
		// Read once so every button judges the same event and position in this frame.
		final int ev = _touch;
		final int tx = _tx;
		final int ty = _ty;
		_b_start.onTouch(time, ev, tx, ty);
		_b_sound.onTouch(time, ev, tx, ty);
		_b_help.onTouch(time, ev, tx, ty);
		_b_twitter.onTouch(time, ev, tx, ty);
		_b_facebook.onTouch(time, ev, tx, ty);

		if(_count != null) {
			_count.update(time);
		}
		if(_max != null) {
			_max.update(time);
		}

		if(_b_start.isClicked())
		{
			_b_start.consumeClick();
			{
				AdSoundManager.getInstance().play(R.raw.button, false);
			}
			// A try count of 0 means no attempt has been recorded, so the player is sent to
			// SceneHelp2 before the first game.
			if(SaveData.getInstance().tryCount == 0) {
				_changeScene = new SceneHelp2();
			} else {
				_changeScene = new SceneGame();
			}
		}
		else if(_b_help.isClicked())
		{
			_b_help.consumeClick();
			{
				AdSoundManager.getInstance().play(R.raw.button, false);
			}
			_changeScene = new SceneHelp();
		}
		else
		{
			if(_b_sound.isClicked())
			{
				_b_sound.consumeClick();
				 {
					 AdSoundManager.getInstance().play(R.raw.button, false);
				 }
				_sound_on = !_sound_on;
				soundChange(_sound_on);
			}
			if(_b_twitter.isClicked())
			{
				_b_twitter.consumeClick();
				{
					AdSoundManager.getInstance().play(R.raw.button, false);
				}
				_changePage = "callTwitter";
			}
			if(_b_facebook.isClicked())
			{
				_b_facebook.consumeClick();
				 {
					 AdSoundManager.getInstance().play(R.raw.button, false);
				 }
				_changePage = "callFacebook";
			}
		}
	}
}
