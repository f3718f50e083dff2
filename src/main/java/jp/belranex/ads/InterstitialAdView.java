/*
 * Builds a centred AdOverlay for a 300 by 250 design ad and adds a full-size bottom-right layer
 * that holds a close button above a spacer. buildLayout() must call AdOverlay.setup() before
 * adding the button layer, because setup() clears all children. Tapping the button hides the
 * overlay, and setVisibility() gives the button layer the same visibility. reset() and release()
 * drop the button views before the base teardown.
 */
package jp.belranex.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.kumamonmon.R;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

/**
 * インタースティシャル（挿入）広告ビュー。
 *
 * <p>AdOverlay を拡張し、中央配置の広告と閉じるボタンを備えた広告ビューを構築します。
 * 閉じるボタンクリックで非表示になります。</p>
 *
 */
public class InterstitialAdView extends AdOverlay implements View.OnClickListener {
	LinearLayout buttonContainer;  // 閉じるボタン用レイアウト
	SquareView buttonSpacer;       // 閉じるボタン下の余白
	ImageButton closeBtn;          // 閉じるボタン

	/**
	 * @param context アプリケーションコンテキスト
	 */
	public InterstitialAdView(Context context) {
		super(context);
		buttonContainer = null;
		buttonSpacer = null;
		closeBtn = null;
	}

	@Override
	public void release() {
		if( buttonContainer != null ){
			buttonContainer.removeAllViews();
			buttonContainer = null;
		}
		buttonSpacer = null;
		closeBtn = null;
		super.release();
	}

	public void buildLayout(Context context) {

		float realwidth  = BaseActivity.getScreenWidth();
		float leftOffset = GameDisplay.getInstance().getOffsetX();
		float scale      = GameDisplay.getInstance().getScale();

		float adWidth = realwidth * 0.75f; // 広告の幅（画面幅の 75%）
		// fx centres the ad: on a 400-wide screen the ad is 300 wide and the side gap (400 - 300)
		// / 2 = 50 is scaled, so at scale 2 with offset 0 fx is 100.
		float fx      = leftOffset + ( (realwidth - adWidth) / 2f ) * scale;
		float fy      = 100 * scale;
		// 250 and 300 set the ad height to adWidth / 300 * 250 scaled, and a height of 250 makes
		// ResizeTask pick the panel resolution.
		super.setup(context, (int)fx, (int)fy, (int)adWidth, 250, 300);

		FrameLayout.LayoutParams fit = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// ボタン用レイアウト（右下寄せ）を追加
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(fit);
		buttonLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(buttonLayout);

		buttonContainer = buttonLayout;

		// 閉じるボタンの設置
		closeBtn = new ImageButton(context);
		closeBtn.setOnClickListener(this);
		closeBtn.setLayoutParams(new FrameLayout.LayoutParams((int)(150 * scale), (int)(150 * scale)));
		closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		closeBtn.setImageResource(R.raw.btn_bannerclose);
		buttonLayout.addView(closeBtn);

		int h2 = (int)((realwidth / 300) * 250 * scale);
		float h3 = 75 * scale;
		// The spacer sets the close button's height: at width 320, scale 1 and offset 0, h2 =
		// (int)(320 / 300 * 250) = 266 and the spacer is 266 + 100 - 75 = 291.
		buttonSpacer = new SquareView(context, (int)(h2 + (GameDisplay.getInstance().getOffsetY() + fy) - h3));
		buttonLayout.addView(buttonSpacer);
	}

	/**
	 * レイアウト要素をクリアして再利用可能にします。
	 */
	@Override
	public void reset() {
		if( buttonContainer != null ){
			buttonContainer.removeAllViews();
			buttonContainer = null;
		}
		buttonSpacer = null;
		closeBtn = null;
		super.reset();
	}

	/**
	 * 閉じるボタンクリック時に非表示にします。
	 */
	@Override
	public void onClick(View v) {
		// Calls the overridden setVisibility(), so the web view is blanked and the button layer
		// hidden as well.
		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		// Before buildLayout() or after reset() only the base part runs.
		if( buttonContainer != null ) buttonContainer.setVisibility(visibility);
	}
}
