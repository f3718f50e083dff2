/*
 * Process-wide holder of the game's persistent counters and settings, kept in public fields that
 * any code may change. load fills them from the activity's private SharedPreferences, with the
 * same defaults as the field initialisers, and save writes them back. currentScore has no key, so
 * it is not persisted.
 */
package com.app.kumamonmon;

import android.app.Activity;
import android.content.SharedPreferences;

public class SaveData {
	
	private static SaveData instance = new SaveData();
	public static SaveData getInstance(){ return instance; }

	public int bootCount = 0;
	public boolean canAsk = true;
	
    public int tryCount = 0;
    public int highScore = 0;
    public int currentScore = 0;
	
	public int masterVolume = 100;
	
	public void load( Activity activity ){
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		
		bootCount = pref.getInt("_boot_cnt", 0);
		canAsk = pref.getBoolean("_can_ask", true);
		
		tryCount = pref.getInt("_trycnt", 0);
		highScore = pref.getInt("_highscore", 0);
		masterVolume = pref.getInt("_master_vol", 100);
	}

	public void save( Activity activity ){
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("_boot_cnt", bootCount);
		editor.putBoolean("_can_ask", canAsk);

		editor.putInt("_trycnt", tryCount);
		editor.putInt("_highscore", highScore);
		editor.putInt("_master_vol", masterVolume);
		
		// commit writes synchronously, so the calling onPause waits until the values are stored.
		editor.commit();
	}
}
