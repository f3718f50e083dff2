/*
 * Game activity: it builds the ad views and the GameLayout that runs the scenes, and it is the
 * ActionListener that turns scene action strings into share intents. Ad, share and rating work is
 * wrapped in Runnables and posted to the main looper, so callers on the update thread never touch
 * views themselves. onPause saves the SaveData singleton and onResume reloads it, which keeps it
 * in step with the stored preferences across the lifecycle.
 */
package com.app.kumamonmon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameLayout;
import jp.belranex.GAME.SceneSplash;
import jp.belranex.LIB.scene.ActionListener;
import jp.belranex.ads.AdSoundManager;
import jp.belranex.ads.BannerAdView;
import jp.belranex.ads.GameConfig;
import jp.belranex.ads.IconStrip;
import jp.belranex.ads.InterstitialAdView;
import jp.belranex.input.TextureManager;

public class __Game extends BaseActivity implements ActionListener{

	/**
	 * Read by AdUpdateTask on the main thread; onDestroy releases and nulls them, which is why
	 * that task checks each one.
	 */
	InterstitialAdView bigAd = null;
	BannerAdView bannerAd = null;
	IconStrip adLayout = null;
	private GameLayout gameLayout = null;

	private void shareToFacebook(){
		new Handler( getMainLooper() ).post ( new FacebookShareTask(this, this) );
	}
	
	private void shareToTwitter(){
		new Handler( getMainLooper() ).post ( new TwitterShareTask(this, this) );
	}

	/**
	 * Counts one boot per call and prompts once the count reaches 3, unless canAsk was cleared.
	 * Example: a stored count of 2 becomes 3 and posts RatingTask. The new count is stored either
	 * way and saved on the next onPause.
	 */
	public void maybeAskRating(){
		int boot = SaveData.getInstance().bootCount + 1;
		boolean ok = SaveData.getInstance().canAsk;
		if( 3 <= boot && ok ){
			new Handler( getMainLooper() ).post ( new RatingTask(this) );
		}
		SaveData.getInstance().bootCount = boot;
	}
	
	@Override
	public void onAction(String action) {
		// Called from the update thread with every frame's scene result, and strings that match
		// neither action do nothing.
		if( null == action )return;
		if( action.equals("callTwitter") ){
			shareToTwitter();
		}
		if( action.equals("callFacebook") ){
			shareToFacebook();
		}
		
	}

    /**
     * Only adType, visible, offset and isEnd reach the task. Posting keeps ad view changes on the
     * UI thread.
     */
    public void updateAds( boolean none, boolean small, int adType, boolean visible, int offset, boolean isEnd ) {
    	new Handler( getMainLooper() ).post ( new AdUpdateTask( this, offset, visible, adType, isEnd ) );
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initWindow runs Activity.onCreate, sets the 640x960 logical screen at 30 fps and stores
		// the context that asset loading needs. It must precede setContentView because it requests
		// the no-title window feature.
		super.initWindow(savedInstanceState, 640, 960, 30);
		
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		GameDisplay.getInstance().setup(display.getWidth(), display.getHeight(), BaseActivity.getScreenWidth(), BaseActivity.getScreenHeight());
		
		// All ads share one full-screen FrameLayout, which GameLayout stacks above the GL view and
		// below the fade overlay. Each ad view starts hidden until AdUpdateTask shows it.
		FrameLayout adsHolder = new FrameLayout(this);
		adsHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		adLayout = new IconStrip(this);
		adLayout.setVisibility(View.GONE);
		adsHolder.addView(adLayout);
		
		bannerAd = new BannerAdView(this);
		bannerAd.setVisibility(View.GONE);
		bannerAd.setUrl("http://ads.example/ad/0034_kumamon/ad1.php");
		adsHolder.addView(bannerAd);
		
		bigAd = new InterstitialAdView(this);
		bigAd.setVisibility(View.GONE);
		bigAd.setUrl("http://ads.example/ad/0034_kumamon/ad_big.php");
		adsHolder.addView(bigAd);
		
		this.gameLayout = new GameLayout( this, adsHolder , new SceneSplash(), this );
		TextureManager.getInstance().setOptions(true, 0.5f);
		this.setContentView( this.gameLayout );
		
	}
	
	@Override
	protected void onDestroy() {
		GameConfig.releaseImages();
		AdSoundManager.getInstance().releaseAll();
		if( null != gameLayout ){ gameLayout.release(); gameLayout = null; }
		// Each view is released and nulled, so an AdUpdateTask that runs late finds null and skips
		// it.
		if( null != bigAd ){ bigAd.release(); bigAd = null; }
		if( null != bannerAd ){ bannerAd.release(); bannerAd = null; }
		if( null != adLayout ){ adLayout.release(); adLayout = null; }
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key down and up are both consumed here, so the system does not finish the activity
		// from the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Ads are reset and the update thread is stopped before SaveData is saved, and
		// super.onPause runs last.
		if( null != bigAd ){ bigAd.reset(); }
		if( null != bannerAd ){ bannerAd.reset(); }
		if( null != gameLayout ){ gameLayout.pause(); }
		AdSoundManager.getInstance().releaseAll();
		SaveData.getInstance().save(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// super.onResume runs first, so BaseActivity has restored the app context before SaveData
		// loads and GameLayout restarts its update thread.
		super.onResume();
		SaveData.getInstance().load(this);
		AdSoundManager.getInstance().loadSounds();
		if( null != gameLayout ){ gameLayout.resume(); }
		if( null != bannerAd ){ bannerAd.buildLayout(this); }
		if( null != bigAd ){ bigAd.buildLayout(this); }
	}
}
