/*
 * Shows the result screen, replaying the recorded trails in SharedData.records while a score
 * counts toward its final value, then showing the final score, a rank title, the next threshold
 * and the high score. _step drives it: 0 while the replay timer runs, and 1 once it reaches
 * SharedData.startTime. At 1 a front overlay fades in, sparkles spread if the score is at least 1,
 * and a second ad update fires once after 150 frames. _context is held from resume until pause so
 * that update can reach the ad call.
 */
package jp.belranex.GAME;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.kumamonmon.R;
import com.app.kumamonmon.SaveData;
import com.app.kumamonmon.__Game;

import java.util.Vector;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.LIB.CORE.TextMetrics;
import jp.belranex.LIB.CORE.TextStyle;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.game.SharedData;
import jp.belranex.game.TrailPlayer;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TouchButton;

public class SceneResult extends SceneBase
{
	/**
	 * Counts update frames after _step becomes 1. It drives both the overlay alpha and the sparkle
	 * spread.
	 */
	private int _frame = 0;
	private Context _context = null;
	/**
	 * Ensures the delayed ad update fires only once per scene boot.
	 */
	private boolean _adFlg = true;

	private RegisteredSprite _back = null;
	private RegisteredSprite _furo = null;
	private TouchButton _b_retry = null;
	private TouchButton _b_back = null;

	private RegisteredSprite _front = null;
	private RegisteredSprite _fintxt = null;
	private RegisteredSprite[] _kirakira = null;
	private final static int KIRAKIRA_MAX = 20;
	private TextLayout _score = null;
	private TextLayout _high = null;
	private TextLayout _hyoka = null;
	private TextLayout _next = null;
	/**
	 * Replay position passed to every TrailPlayer. It is clamped to SharedData.startTime when the
	 * replay ends.
	 */
	private long _replayTimer = 0;
	private int _step = 0;
	private boolean _kiraOn = false;

	@Override
	public void scene_boot(FadeOverlayView fade, SpriteRenderer ren)
	{
		_adFlg = true;
		int dw = BaseActivity.getScreenWidth();
		int dh = BaseActivity.getScreenHeight();
		// 背景系
		_back = new RegisteredSprite(ren, true);
		_back.setTexture("bg_fin.png").setX(0).setY(0)
			.setWidth(dw).setHeight(dh).setDepth(999);
		_front = new RegisteredSprite(ren, true);
		_front.setTexture("bg_fin.png").setX(0).setY(0)
				.setWidth(dw).setHeight(dh).setDepth(300)
				.setAlpha(0);
		_furo = new RegisteredSprite(ren, true);
		_furo.setTexture("furo.png").setX(320).setY(670)
				.setScaleX(2.2f).setScaleY(2.2f)
				.setCentered(true).setDepth(800);
		_fintxt = new RegisteredSprite(ren, true);
		_fintxt.setTexture("txt_fin.png").setX(320).setY(250)
				.setScaleX(2.0f).setScaleY(2.0f)
				.setCentered(true).setDepth(100);
		// ボタン系
		_b_back = new TouchButton(ren, "btn_footer_back.png"	,false ,0 ,0 ,1 ,2.0f );
		_b_retry = new TouchButton(ren, "btn_footer_retry.png" ,false ,320 ,0 ,1 ,2.0f );
		// テキスト系
		{
			TextMetrics tm1 = new TextMetrics(15 ,1.0f ,1.0f);
			TextStyle ts1 = new TextStyle(Color.BLACK, 180 , Typeface.DEFAULT, Paint.Align.CENTER);
			_score = new TextLayout(ren, 320 ,350 ,50 , 0.0f, tm1, ts1);
		}
		{
			TextMetrics tm2 = new TextMetrics(15 ,1.0f ,1.0f);
			TextStyle ts2 = new TextStyle(Color.BLACK, 80 , Typeface.DEFAULT, Paint.Align.CENTER);
			_high = new TextLayout(ren, 320 ,460 ,50 , 0.0f, tm2, ts2);
		}
		{
			TextMetrics tm3 = new TextMetrics(15 ,1.0f ,1.0f);
			TextStyle ts3 = new TextStyle(Color.BLACK, 80 , Typeface.DEFAULT, Paint.Align.CENTER);
			_hyoka = new TextLayout(ren, 320 ,530 ,50 , 0.0f, tm3, ts3);
		}
		{
			TextMetrics tm4 = new TextMetrics(15 ,1.0f ,1.0f);
			TextStyle ts4 = new TextStyle(Color.BLACK, 80 , Typeface.DEFAULT, Paint.Align.CENTER);
			_next = new TextLayout(ren, 320 ,600 ,50 , 0.0f, tm4, ts4);
		}
		_kirakira = new RegisteredSprite[KIRAKIRA_MAX];
		for (int i = 0; i < KIRAKIRA_MAX; i++)
		{
			// Created with false, unlike the other sprites. They are only made visible in update
			// once sparkles are turned on.
			RegisteredSprite kira = new RegisteredSprite(ren, false);
			kira.setTexture("kirakira.png").setCentered(true)
				.setDepth(20).setX(500).setY(400).setScaleX(3.0f).setScaleY(3.0f);
			_kirakira[i] = kira;
		}

		// 各スプライトを生成させる
		Vector<TrailPlayer> records = SharedData.records;
		if(records != null) {
			for(int i = 0; i < records.size(); i++) {
				// Builds each record's sprites with this renderer so that playAt in update has
				// something to draw.
				records.get(i).initSprite(ren);
			}
		}
	}

	@Override
	public void scene_destroy()
	{
		if(_score != null) {
			_score.clearGlyphs();
			_score = null;
		}
		if(_hyoka != null) {
			_hyoka.clearGlyphs();
			_hyoka = null;
		}
		if(_high != null) {
			_high.clearGlyphs();
			_high = null;
		}
		if(_next != null) {
			_next.clearGlyphs();
			_next = null;
		}
		{
			// Stops the looping preview sound and the goal sound so they don't continue into the
			// next scene.
			AdSoundManager.getInstance().stop(R.raw.preview);
			AdSoundManager.getInstance().stop(R.raw.goal);
		}
	}

	@Override
	public void scene_pause(Context ctx) {
		_context = null;
		super.scene_pause(ctx);
	}

	@Override
	public void scene_resume(Context ctx) {
		_context = ctx;
		if(ctx instanceof __Game) {
			__Game g = (__Game)ctx;
			// Same placement arguments as the later call at 532, except the last one, which is
			// false here and true there.
			g.updateAds(false, false, 3, true, 30, false);
		}
		super.scene_resume(ctx);
	}

	@Override
	public void	scene_update(
		FadeOverlayView fade ,
		SpriteRenderer ren ,
		long time
	) {
		final int ev = _touch;
		final int tx = _tx;
		final int ty = _ty;

		// maxHeight ends as the largest height and minHeight as the smallest. lastMinHeight takes
		// the old minimum each time a lower height appears; with a single record it stays 9999.
		float maxHeight = 0.0f;
		float lastMinHeight = 9999.0f;
		float minHeight = 9999.0f;
		Vector<TrailPlayer> records = SharedData.records;
		for (int i = 0; i < records.size(); i++)
		{
			TrailPlayer tp = records.get(i);
			float h = tp.getCurrentHeight();
			if (h < minHeight )
			{
				lastMinHeight = minHeight;
				minHeight = h;
			}
			if (maxHeight < h)
			{
				maxHeight = h;
			}
		}
		// 表示のスクロール量（上方向のみ）
		float offset = lastMinHeight - 630;
		if(0 < offset)
		{
			offset = 0;
		}
		if(records != null) {
			for(int i = 0; i < records.size(); i++) {
				records.get(i).playAt(offset, _replayTimer);
			}
			{
				if ( 1 <= records.size())
				{
					TrailPlayer tp = records.get(0);
					if( tp != null )
					{
						_furo.setX(320);
						// Places the sprite below the first record, shifted by the same offset.
						// With a height of 400 and an offset of -230, y becomes 680.
						_furo.setY((int)(tp.getCurrentHeight() - offset + 50 ));
					}
				}
			}
		}

		if(_score != null) {
			_score.update(time);
		}
		if(_hyoka != null) {
			_hyoka.update(time);
		}
		if(_high != null) {
			_high.update(time);
		}
		if(_next != null) {
			_next.update(time);
		}

		// Retry is tested first, so it wins if both buttons report a click in the same frame.
		_b_retry.onTouch(time, ev, tx, ty);
		_b_back.onTouch(time, ev, tx, ty);
		if(_b_retry.isClicked())
		{
			_b_retry.consumeClick();
			{
				AdSoundManager.getInstance().play(R.raw.button, false);
			}
			_changeScene = new SceneGame();
		}
		else if(_b_back.isClicked())
		{
			_b_back.consumeClick();
			{
				AdSoundManager.getInstance().play(R.raw.button, false);
			}
			_changeScene = new SceneHome();
		}
		else
		{
			if ( _step == 0 )
			{
				int rate = SaveData.getInstance().currentScore;
				// Scales the current score by the fraction of the replay still remaining, and uses
				// the timer value from the previous frame. With a rate of 500, startTime 100 and a
				// timer of 40, this gives 500 × 0.01 × 60 = 300, shown as "3.00m". A startTime of
				// 0 makes the factor 0.
				int sum = (int)(rate * ((0 != SharedData.startTime ? 1.0f / SharedData.startTime : 0) * (SharedData.startTime - _replayTimer)));
				int u = sum/100;
				int d = sum%100;
				_score.setText(u + "." + String.format("%02d", d) + "m" , 0);
				{
					// Called with looping on. It is stopped when the timer reaches startTime or
					// when the scene is destroyed.
					AdSoundManager.getInstance().play(R.raw.preview, true);
				}
				_replayTimer = (long)(time * 10.0f);
				// Clamping the timer and setting _step to 1 makes this whole block run only once.
				if (SharedData.startTime <= _replayTimer)
				{
					_replayTimer = SharedData.startTime;
					_step = 1;
					{
						AdSoundManager.getInstance().stop(R.raw.preview);
					}
					int score = SaveData.getInstance().currentScore;
					int su = score/100;
					int sd = score%100;
					_score.setText(su + "." + String.format("%02d", sd) + "m" , 0);
					// A score of 1 or more turns on the sparkles and plays the goal sound;
					// otherwise the fail sound plays.
					if ( 1 <= score )
					{
						_kiraOn = true;
						{
							AdSoundManager.getInstance().play(R.raw.goal, false);
						}
					}
					else
					{
						_kiraOn = false;
						{
							AdSoundManager.getInstance().play(R.raw.faile, false);
						}
					}
					// 評価
					if ( 900 <= score )
					{
						_hyoka.setText("★あーたが大将だモン★", 0);
						_next.setText("" , 0);
					}
					else if ( 800 <= score )
					{
						_hyoka.setText("★一人遊びマイスター★", 0);
						_next.setText("(次の称号：9.00m以上)" , 0);
					}
					else if ( 700 <= score )
					{
						_hyoka.setText("★そろそろ歴史を築く★", 0);
						_next.setText("(次の称号：8.00m以上)" , 0);
					}
					else if ( 600 <= score )
					{
						_hyoka.setText("★男の子は黙って積む！★", 0);
						_next.setText("(次の称号：7.00m以上)" , 0);
					}
					else if ( 500 <= score )
					{
						_hyoka.setText("★さかな検定3級取得！★", 0);
						_next.setText("(次の称号：6.00m以上)" , 0);
					}
					else if ( 400 <= score )
					{
						_hyoka.setText("★貴様の努力そんなモン★", 0);
						_next.setText("(次の称号：5.00m以上)" , 0);
					}

					else if ( 300 <= score )
					{
						_hyoka.setText("★社畜の根性見せるモン★", 0);
						_next.setText("(次の称号：4.00m以上)" , 0);
					}
					else if ( 200 <= score )
					{
						_hyoka.setText("★いい加減落ち飽きた★", 0);
						_next.setText("(次の称号：3.00m以上)" , 0);
					}
					else if ( 100 <= score )
					{
						_hyoka.setText("★まだまだ序の口モン★", 0);
						_next.setText("(次の称号：2.00m以上)" , 0);
					}
					else
					{
						_hyoka.setText("★黙れ小僧！…だモン★", 0);
						_next.setText("(次の称号：1.00m以上)" , 0);
					}
					int max = SaveData.getInstance().highScore;
					int maxU = max / 100;
					int maxD = max % 100;
					_high.setText("[最高記録" + maxU + "." + String.format("%02d", maxD) + "m]" , 0);
				}
			}
			if ( 1 <= _step )
			{
				_frame++;
				// Alpha rises by 1 per frame and is held at 150. The first frame past 150 also
				// triggers the one-time ad update.
				int alpha = _frame;
				if ( 150 < alpha )
				{
					if(_adFlg) {
						_adFlg = false;
						if(_context instanceof __Game) {
							__Game g = (__Game)_context;
							g.updateAds(false, false, 3, true, 30, true);
						}
					}
					alpha = 150;
				}
				_front.setAlpha(alpha);
				if ( _kiraOn )
				{
					float cx = BaseActivity.getScreenWidth() / 2;
					float cy = BaseActivity.getScreenHeight() / 2 - 100;
					for (int i = 0; i < KIRAKIRA_MAX; i++)
					{
						RegisteredSprite tk = _kirakira[i];
						// Sparkle i moves outward from a point 100 pixels above screen centre,
						// along an angle of i radians, at (i+5) × 0.2 pixels per frame. For i = 0
						// at frame 10, x stays at cx and y is cy + 10.
						int x = (int)(cx + Math.sin(i) * _frame * (i + 5) * 0.2f);
						int y = (int)(cy + Math.cos(i) * _frame * (i + 5) * 0.2f);
						tk.setX(x).setY(y).setVisible(true);
					}
				}
			}
		}
	}
}
