package jp.belranex.audio;

import android.media.MediaPlayer;

/**
 * MediaPlayer の準備完了を検知するリスナークラス。
 *
 * <p>準備完了時に SoundPlayer の prepared フラグを true にして再生可能にします。</p>
 *
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	final SoundPlayer owner;
	PreparedListener(SoundPlayer owner){
		this.owner = owner;
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// This is set from the MediaPlayer callback. Until it is set, SoundPlayer.play returns
		// without playing.
		owner.prepared = true;
	}

}
