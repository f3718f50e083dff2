/*
 * Opens a tweet-compose page in whichever app handles the VIEW intent, prefilled with the
 * formatted high score, a title and the store page URL. The activity posts this task to the main
 * thread when the update loop reports the "callTwitter" action.
 */
package com.app.kumamonmon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class TwitterShareTask implements Runnable {
	final __Game game;
	private final Context context;

	TwitterShareTask(__Game game, Context context) {
		this.game = game;
		this.context = context;
	}

	//------------------------------------------------------------------------	
	@Override
	public void run() {
		
		// Same conversion as the Facebook share. A highScore of 1234 shows as "12.34m".
		int score = SaveData.getInstance().highScore;
		String play = "[最高記録" + (score/100) + "." + String.format("%02d", score%100) + "m]";
		
		// %1$s takes the score text and %2$s the store URL, and %%20 yields a literal "%20" that
		// puts an encoded space between them.
		Uri uri = Uri.parse( String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s",
				play + "くまモソツリー",
				"https://play.google.com/store/apps/details?id=com.app.kumamon" ) );
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(i);
		
	}
 
}
