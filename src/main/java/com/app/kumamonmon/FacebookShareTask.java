package com.app.kumamonmon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class FacebookShareTask implements Runnable {
	final __Game game;
	private final Context context;

	FacebookShareTask(__Game game, Context context) {
		this.game = game;
		this.context = context;
	}

	//------------------------------------------------------------------------	
	@Override
	public void run() {
		
		// The high score is in hundredths of a metre, shown as the home screen shows it: 1234 gives
		// "12.34m".
		int score = SaveData.getInstance().highScore;
		String play = "[最高記録" + (score/100) + "." + String.format("%02d", score%100) + "m]";
		
		Uri uri = Uri.parse( String.format(
				"http://www.facebook.com/sharer.php?u=%1$s&amp;t=%2$s",
				play + "くまモソツリー",
				"https://play.google.com/store/apps/details?id=com.app.kumamon"
			) );
		
		// Opens the share URL with whichever app handles ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(i);
		
	}
 
}
