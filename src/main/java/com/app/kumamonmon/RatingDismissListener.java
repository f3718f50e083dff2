/*
 * Click handler for the rating dialog's neutral button: it clears canAsk, so maybeAskRating stops
 * posting the dialog once the flag is saved.
 */
package com.app.kumamonmon;

import android.content.DialogInterface;

class RatingDismissListener implements DialogInterface.OnClickListener {
	final RatingTask ratingTask;
	
	RatingDismissListener( RatingTask ratingTask ){
		this.ratingTask = ratingTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		SaveData.getInstance().canAsk = false;
		
		
	}

}
