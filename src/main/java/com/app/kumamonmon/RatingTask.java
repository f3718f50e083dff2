/*
 * Builds and shows the rating prompt on the game activity. The negative button has a null
 * listener, so it only dismisses the dialog. The neutral button turns off future prompts, and the
 * positive button is handled by RatingAcceptListener.
 */
package com.app.kumamonmon;

import android.app.AlertDialog;

class RatingTask implements Runnable {
	final __Game game;

	RatingTask(__Game game) {
		this.game = game;
	}

	//------------------------------------------------------------------------	
	@Override
	public void run() {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(game);
		dialog.setMessage("今後も無料でアップデートを提供できるよう、このアプリに５つ星の評価をお願いしますm(__)m");
		dialog.setNegativeButton("後で", null );
		dialog.setNeutralButton("以後表示しない", new RatingDismissListener( this ) );
		dialog.setPositiveButton("協力", new RatingAcceptListener(this) );
		
		AlertDialog alert = dialog.create();
		alert.show();
		
	}
 
}
