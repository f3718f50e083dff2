/*
 * Shows a waiting message while images load. Each update increments a frame counter, starts the
 * image preload on the 10th frame, and from the 20th frame on switches to SceneHome as soon as
 * TextureManager reports idle.
 */
package jp.belranex.GAME;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.LIB.CORE.TextMetrics;
import jp.belranex.LIB.CORE.TextStyle;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.ads.GameConfig;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.input.TextureManager;

public class SceneSplash extends SceneBase
{
	int step = 0;
	private TextLayout _mes = null;

	@Override
	public void scene_boot(FadeOverlayView fade, SpriteRenderer ren)
	{
		// テキスト系
		{
			TextMetrics tm = new TextMetrics(15 ,1.0f ,1.0f);
			TextStyle ts = new TextStyle(Color.WHITE, 50 , Typeface.DEFAULT, Paint.Align.CENTER);
			_mes = new TextLayout(ren, 320 ,480 ,50 , 0.0f, tm, ts);
			_mes.setText("少々お待ち下さい…" , 0);
		}
	}

	@Override
	public void scene_destroy()
	{
		if(_mes != null) {
			_mes.clearGlyphs();
			_mes = null;
		}
	}

	@Override
	public void scene_pause(Context ctx) {
		super.scene_pause(ctx);
	}

	@Override
	public void scene_resume(Context ctx) {
		super.scene_resume(ctx);
	}

	@Override
	public void	scene_update(
		FadeOverlayView fade ,
		SpriteRenderer ren ,
		long time
	) {
		if(_mes != null) {
			_mes.update(time);
		}

		step++;
		// The == check makes the image preload happen exactly once, on the 10th frame.
		if(10 == step) {
			GameConfig.preloadImages();
		}
		// The 20-frame floor leaves ten frames after the preload starts before TextureManager's
		// idle state is trusted.
		if(20 <= step) {
			if(TextureManager.getInstance().isIdle()) {
				_changeScene = new SceneHome();
			}
		}
	}
}
