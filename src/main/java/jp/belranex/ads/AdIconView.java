/*
 * Shows one icon ad that downloads its picture on a background thread and opens a linked page when
 * tapped. The constructor sizes the view and registers itself as click listener. load() hands an
 * IconLoader an image address built from the index, and IconLoader posts the decoded Drawable back
 * to this view on the main thread. clear() drops both the image and the listener.
 */
package jp.belranex.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ゲーム内に表示されるアイコン広告ボタン。
 *
 * <p>アイコン広告を表示し、クリック時に
 * 対応する広告 URL をブラウザで開きます。画像はサーバーから非同期で読み込みます。</p>
 *
 */
public class AdIconView extends ImageView implements View.OnClickListener {
	private int index = 0;

	/**
	 * @param context アプリケーションコンテキスト
	 * @param index アイコンのインデックス
	 * @param scale 表示スケール倍率
	 */
	public AdIconView(Context context, int index, float scale) {
		super(context);
		this.index = index;
		// The side is 120 units times the scale, truncated, so at scale 1.5 the icon is 180 by 180
		// pixels.
		this.setLayoutParams(new ViewGroup.LayoutParams((int)(120 * scale), (int)(120 * scale)));
		super.setOnClickListener(this);

	}

	/**
	 * ドローアブルとクリックリスナーを解放します。
	 */
	public void clear(){
		setImageDrawable(null);
		super.setOnClickListener(null);
	}

	/**
	 * サーバーからアイコン画像を非同期で読み込みます。
	 */
	public void load(){
		// The same index picks the page opened in onClick(), so image and link stay paired.
		String imageUrl = "http://ads.example/ad/0034_kumamon/img/homeicon" + index + ".png";
		Thread thread = new Thread(new IconLoader(this, imageUrl), "ViewIconAdButton");
		thread.start();
	}

	@Override
	public void onClick(View v) {

		String adUrl = "http://ads.example/ad/0034_kumamon/homeicon" + index + ".html";
		try {
			Uri uri = Uri.parse(adUrl);
			// Any failure to start a viewer is printed and ignored, leaving the game running.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
