package jp.belranex.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.Logger;

/**
 * MediaPlayer をラップした効果音・BGM プレーヤークラス。
 *
 * <p>準備完了の通知後に再生可能となります。
 * マスター音量・ジングル音量に基づいて実効音量を算出します。</p>
 *
 */
public class SoundPlayer {
	/** 内部の MediaPlayer インスタンス */
	private MediaPlayer player;

	/** 前回再生開始時刻（ミリ秒、ワンショット再生の重複防止に使用） */
	private long lastPlayTime = 0;

	/** 準備が完了したかどうか */
	boolean prepared = false;

	/**
	 * 指定リソース ID の MediaPlayer を準備します。
	 * @param id 音声ファイルのリソース ID
	 */
	public SoundPlayer(int id) {
		player = createPlayer(id);
	}

	/**
	 * MediaPlayer を生成・初期化します。
	 * @param id 音声ファイルのリソース ID
	 * @return 準備済み MediaPlayer、失敗時は null
	 */
	synchronized private MediaPlayer createPlayer(int id){
		try {
			// A null descriptor leaves the player null. play, pause and release then do nothing
			// for this sound.
			AssetFileDescriptor afd = BaseActivity.openRawFd(id);
			if( afd == null ) return null;
			MediaPlayer player = new MediaPlayer();
			player.setOnPreparedListener(new PreparedListener(this));
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// The flag is cleared before prepare, so only the listener set above can mark this
			// player as playable.
			prepared = false;
			player.prepare();
			return player;
		} catch (IOException e) {
			Logger.log(e);
		} catch (IllegalArgumentException e) {
			Logger.log(e);
		} catch (SecurityException e) {
			Logger.log(e);
		}
		return null;
	}

	/**
	 * MediaPlayer を解放します。破棄後は null にセットされます。
	 */
	synchronized public void release(){
		if( player!= null ){
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * 音声を再生します。ワンショット再生時は 300ms 未満の重複再生を防止します。
	 * @param masterVolume マスター音量（0-100）
	 * @param jingleVolume ジングル音量（0-100）
	 * @param loop ループ再生フラグ
	 */
	synchronized public void play(int masterVolume, int jingleVolume, boolean loop) {
		if( player== null || !prepared ) return;
		long now = System.currentTimeMillis();
		// Both volumes are 0-100, so the product is divided by 10000 to give 0.0-1.0. For example,
		// 80 and 50 give 0.4.
		float volume = (float) jingleVolume * masterVolume / (100 * 100);
		player.setVolume(volume, volume);
		// A sound that is already playing is restarted from the start only when it is a one-shot
		// and at least 300 ms have passed since its last start.
		if(player.isPlaying()){
			// ループ再生なら再生中のまま何もしない
			if( loop ) return;
			// 0.3秒以上経っていなかったら新規に始めない
			if( now - lastPlayTime < 300 ) return;
		}
		player.setLooping(loop);
		player.seekTo(0);
		player.start();
		lastPlayTime = now;
	}

	/**
	 * 音声を一時停止し、再生位置を先頭に戻します。
	 */
	synchronized public void pause() {
		if( player!= null && player.isPlaying() ){
			player.pause();
			player.seekTo(0);
			lastPlayTime = 0;
		}
	}
}
