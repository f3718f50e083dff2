/*
 * Sets up an AdOverlay as a full-screen-width banner with a 320 by 50 design aspect, starting at
 * the display's X offset.
 */
package jp.belranex.ads;

import android.content.Context;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

/**
 * バナー広告ビュー。
 *
 */
public class BannerAdView extends AdOverlay {
	/**
	 * @param context アプリケーションコンテキスト
	 */
	public BannerAdView(Context context) {
		super(context);
	}

	public void buildLayout(Context context){
		float realwidth = BaseActivity.getScreenWidth();
		super.setup(context, (int)GameDisplay.getInstance().getOffsetX(), 
				(int)(100 * GameDisplay.getInstance().getScale()), (int)(realwidth), 50, 320);
	}
}
