package com.app.kumamonmon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RatingAcceptListener implements DialogInterface.OnClickListener {
	final RatingTask ratingTask;

	RatingAcceptListener( RatingTask ratingTask ){
		this.ratingTask = ratingTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Opens the store page that the shares link to. Like "never", this stops the prompt; it is
		// stored when onPause next calls save.
		SaveData.getInstance().canAsk = false;
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.app.kumamon"));
		ratingTask.game.startActivity(i);

	}

}
