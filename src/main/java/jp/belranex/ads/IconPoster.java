/*
 * Runs on the main thread to put the downloaded Drawable into the AdIconView reached through its
 * IconLoader.
 */
package jp.belranex.ads;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 画像アップデータ
 *
 */
class IconPoster implements Runnable {
	final IconLoader owner;
	private final Drawable drawable;

	IconPoster(IconLoader owner, Drawable img) {
		this.owner = owner;
		this.drawable = img;
	}

	@Override
	public void run() {
		ImageView view = owner.owner;
		if( view != null ){
			view.setImageDrawable(drawable);
		}
	}

}
