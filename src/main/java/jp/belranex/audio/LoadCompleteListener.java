package jp.belranex.audio;

import android.media.SoundPool;

/**
 * Counts the sounds the pool has finished loading.
 */
class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
	final SoundManager owner;

	LoadCompleteListener(SoundManager owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Status 0 is success; a failed load is not counted.
		if (status == 0) {
			synchronized (owner) {
				owner.loadedCount++;
			}
		}
	}
}
