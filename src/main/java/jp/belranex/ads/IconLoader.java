/*
 * Downloads one icon image for an AdIconView off the main thread and decodes it into a Drawable.
 * An IconPoster posted to the main looper then sets that Drawable on the view. Any error leaves
 * the image null and posts nothing, so the view keeps its current drawable.
 */
package jp.belranex.ads;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * アイコン画像の非同期ロード
 *
 */
class IconLoader implements Runnable {
	final AdIconView owner;
	private String url = "";

	public IconLoader(AdIconView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {

		InputStream stream=null;
		Drawable img = null;

		try {
			// リソースに接続
			URL downloadUrl = new URL(url);
			URLConnection connection = downloadUrl.openConnection();
			// 30-second connect and read timeouts make a stalled transfer end in an IOException.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(30000);
			connection.connect();

			stream = connection.getInputStream();
			img = Drawable.createFromStream(stream, "");

			stream.close();
		} catch (MalformedURLException e) {
			img = null;
		} catch (IOException e) {
			img = null;
		}

		try {
			// Closes again in case an exception skipped the close above; closing an already closed
			// stream has no effect.
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			img = null;
		}

		//ここで画像をつける
		if(img != null){
			Handler handler = new Handler(owner.getContext().getMainLooper());
			handler.post( new IconPoster(this, img) );
		}

	}

}
