/*
 * Shows the same full-screen help.png as SceneHelp, but a touch plays a button sound and starts a
 * new SceneGame instead of going home.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.app.kumamonmon.R;
import com.app.kumamonmon.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlayView;
import jp.belranex.LIB.scene.SceneBase;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;

public class SceneHelp2
extends SceneBase
{	
	// 画像
	private	RegisteredSprite _home = null;
		
	@Override
	public void scene_boot(FadeOverlayView _fadeImage, SpriteRenderer _sceneLayer) {
		int w = BaseActivity.getScreenWidth();
		int h = BaseActivity.getScreenHeight();
		// homeとしてヘルプ画面を出すので全体の大きさはscreenの大きさ
		_home = new RegisteredSprite(_sceneLayer, true);
		// Drawn from the top-left corner at (0, 0) with the screen's width and height, not
		// centered.
		_home.setTexture("help.png").setX(0).setY(0).setWidth(w).setHeight(h).setDepth(100);
	}
	
	@Override
	public void scene_destroy() {
		
	}
	// 広告
	@Override
	public void scene_resume(Context context){
		super.scene_resume(context);
		// The base resume runs first; the ad layout update happens only for the game activity.
		if(context instanceof __Game) {
			((__Game)context).updateAds(false, false, 0, false, 150, false);
		}
	}

	@Override
	public void scene_update(FadeOverlayView fadeImage, SpriteRenderer sceneLayer, long totalTime) {
		// ボタンが選択された場合
		if(1==_touch) {
			AdSoundManager.getInstance().play(R.raw.button, false);

			// ゲーム画面に飛ぶ
			_changeScene = new SceneGame();
		}
	}
	
}
