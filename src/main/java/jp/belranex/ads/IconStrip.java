/*
 * Lays out five icon ads in a bottom-left row with scaled gaps between them, over a bottom spacer
 * that lifts the row by a set offset. The constructor builds the row and starts each icon's
 * download at once. items keeps the same views, so release() can clear each AdIconView.
 * setOffset() resizes the bottom spacer, so it cannot be used after release(), which nulls that
 * spacer.
 */
package jp.belranex.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Vector;

import jp.belranex.Entry.GameDisplay;

/**
 * ゲーム内の広告アイコン列を表示するクラス。
 *
 * <p>余白(左)＆アイコン(5つ)を画面下部に横並びで配置します。
 * 各アイコンは AdIconView で構成され、画像は別スレッドで非同期に読み込まれます。</p>
 *
 */
public class IconStrip extends LinearLayout {
	/**
	 * A raw Vector of pads and icons in row order; release() acts only on the AdIconView entries.
	 */
	private Vector items = null;  // SquareView or AdIconView
	private LinearLayout row = null;
	private SquareView tail = null;

	/**
	 * @param context アプリケーションコンテキスト
	 */
	public IconStrip(Context context) {
		super(context);
		items = new Vector();
		float scale = GameDisplay.getInstance().getScale();
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// The gap is 5 units scaled, and the first pad is given twice that: at scale 2 the first
		// pad is 20 and each later pad 10.
		int pad2 = (int)(5 * scale);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		SquareView pad1 = new SquareView(context, pad2 * 2);
		AdIconView icon1 = new AdIconView(context, 1, scale);
		SquareView pad2_1 = new SquareView(context, pad2);
		AdIconView icon2 = new AdIconView(context, 2, scale);
		SquareView pad2_2 = new SquareView(context, pad2);
		AdIconView icon3 = new AdIconView(context, 3, scale);
		SquareView pad2_3 = new SquareView(context, pad2);
		AdIconView icon4 = new AdIconView(context, 4, scale);
		SquareView pad2_4 = new SquareView(context, pad2);
		AdIconView icon5 = new AdIconView(context, 5, scale);

		// Downloads start before the icons are attached; IconPoster sets each image whenever it
		// arrives.
		icon1.load();
		icon2.load();
		icon3.load();
		icon4.load();
		icon5.load();

		items.add(pad1);
		items.add(icon1);
		items.add(pad2_1);
		items.add(icon2);
		items.add(pad2_2);
		items.add(icon3);
		items.add(pad2_3);
		items.add(icon4);
		items.add(pad2_4);
		items.add(icon5);

		row.addView(pad1);
		row.addView(icon1);
		row.addView(pad2_1);
		row.addView(icon2);
		row.addView(pad2_2);
		row.addView(icon3);
		row.addView(pad2_3);
		row.addView(icon4);
		row.addView(pad2_4);
		row.addView(icon5);

		addView(row);

		// Size 0 leaves the row at the very bottom until setOffset() is called.
		tail = new SquareView(context, 0);
		addView(tail);

	}

	/**
	 * アイコンと画像を解放します。
	 */
	public void release(){
		this.removeAllViews();

		tail = null;

		if( row != null ){
			row.removeAllViews();
			row = null;
		}

		if( items != null ){
			int size = items.size();
			for( int i=0; i < size; i++ ){
				Object item = items.get(i);
				if( !(item instanceof AdIconView) ) continue;
				((AdIconView)item).clear();
			}
			items.clear();
			items = null;
		}

	}

	/**
	 * アイコン列の縦位置オフセットを設定します。
	 * @param offsetY ベース Y オフセット
	 */
	public void setOffset(int offsetY){
		float scale = GameDisplay.getInstance().getScale();
		// Unlike AdOverlay.setOffset() there is no minus one: offsetY 40 at scale 2 with a display
		// Y offset of 10 gives a 90-pixel spacer.
		tail.setSize((int) (offsetY * scale + (GameDisplay.getInstance().getOffsetY())));
		invalidate();

	}
}
