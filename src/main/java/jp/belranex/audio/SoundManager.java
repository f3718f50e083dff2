/*
 * Lazily creates a single instance that owns a SoundPool of up to 20 streams, with per-channel
 * arrays of sound IDs, stream IDs and entries. reset() stops every nonzero stream ID and releases
 * the old pool. It then creates a fresh pool, fresh arrays and a load-complete listener. release()
 * frees the pool and clears the instance, so the next getInstance() builds a new one.
 */
package jp.belranex.audio;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * SoundPool ベースの効果音管理クラス（シングルトン）。
 *
 */
public class SoundManager {
	private static SoundManager instance = null;

	/**
	 * シングルトンインスタンスを返します。
	 * @return SoundManager
	 */
	public static SoundManager getInstance(){
		if( instance == null ){
			instance = new SoundManager();
		}
		return instance;
	}

	/** 内部の SoundPool インスタンス（null の場合は再生不可） */
	private SoundPool soundPool = null;

	/** 同時再生可能な最大サウンド数 */
	static final int MAX_SOUND = 20;

	/** 各チャンネルの SoundEntry 配列 */
	SoundEntry[] sounds = null;

	/** 全体音量（0-100） */
	private int volume = 100;

	/** ロード完了済みサウンド数 */
	int loadedCount = 0;

	/** 各チャンネルに割り当てられた SoundPool sound ID */
	private int[] soundIds = null;

	/** 各チャンネルに割り当てられた SoundPool stream ID（停止に使用） */
	private int[] streamIds = null;

	/**
	 * コンストラクタ（シングルトンのため private）。
	 */
	private SoundManager(){
		reset();
	}

	/**
	 * SoundPool と内部状態をリセットします。再生中のサウンドは停止されます。
	 */
	synchronized private void reset() {
		volume = 100;
		if( soundPool != null ){
			// 再生中のサウンドを停止
			if( streamIds != null ){
				// A zero stream ID marks an empty channel, so only slots in use are stopped.
				for( int i=0; i < MAX_SOUND; i++ ){
					if( streamIds[i] != 0 ){
						soundPool.stop(streamIds[i]);
					}
				}
			}
			soundPool.release();
			soundPool = null;
		}
		sounds = new SoundEntry[MAX_SOUND];
		soundIds = new int[MAX_SOUND];
		streamIds = new int[MAX_SOUND];
		// サウンドプール生成
		soundPool = new SoundPool(MAX_SOUND, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener( new LoadCompleteListener(this) );
	}

	/**
	 * SoundPool を解放します。解放後は本インスタンスを使用しないでください。
	 */
	synchronized public void release() {
		if( soundPool!= null ){
			soundPool.release();
			soundPool = null;
		}
		streamIds = null;
		soundIds = null;
		sounds = null;
		instance = null;
	}
}
