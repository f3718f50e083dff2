package jp.belranex.ads;

import android.util.SparseArray;

import com.app.kumamonmon.R;
import com.app.kumamonmon.SaveData;

import jp.belranex.audio.SoundPlayer;

/**
 * 効果音の再生・停止を管理するシングルトンクラス。
 *
 * <p>R.raw のサウンドを SoundPlayer 経由で再生します。
 * 各サウンドはリソース ID で管理します。</p>
 *
 */
public class AdSoundManager {

	/**
	 * The instance is created when the class loads, so getInstance never returns null.
	 */
	private static AdSoundManager instance = new AdSoundManager();

	public static AdSoundManager getInstance() {
		return instance;
	}

	/** リソース ID → SoundPlayer のマップ */
	private final SparseArray<SoundPlayer> players = new SparseArray<SoundPlayer>();

	/**
	 * 指定リソース ID のサウンドを停止します。
	 * @param key R.raw のリソース ID
	 */
	public void stop(int key){
		SoundPlayer player = players.get(key);
		if( player != null ) player.pause();
	}

	/**
	 * 指定リソース ID のサウンドを再生します。
	 * @param key R.raw のリソース ID
	 * @param loop ループ再生フラグ
	 */
	public void play(int key, boolean loop){
		int volume = SaveData.getInstance().masterVolume;
		// A master volume of 0 skips playback entirely. Otherwise the second volume factor is
		// fixed at 100.
		if( volume > 0 ){
			SoundPlayer player = players.get(key);
			// Keys not registered by loadSounds are ignored.
			if( player != null ) player.play(volume, 100, loop);
		}
	}

	/**
	 * 全効果音を事前ロードして SoundPlayer を生成します。
	 */
	public void loadSounds(){
		// Each resource id serves both as the map key and as the sound that is loaded.
		players.append(R.raw.button, new SoundPlayer(R.raw.button));
		players.append(R.raw.damage, new SoundPlayer(R.raw.damage));
		players.append(R.raw.drop, new SoundPlayer(R.raw.drop));
		players.append(R.raw.faile, new SoundPlayer(R.raw.faile));
		players.append(R.raw.goal, new SoundPlayer(R.raw.goal));
		players.append(R.raw.preview, new SoundPlayer(R.raw.preview));
		players.append(R.raw.jyejye, new SoundPlayer(R.raw.jyejye));
		players.append(R.raw.bgm, new SoundPlayer(R.raw.bgm));
	}

	/**
	 * 全 SoundPlayer を解放します。
	 */
	public void releaseAll(){
		// Each player is released before the map is cleared, so none is dropped while it still
		// holds a MediaPlayer.
		int size = players.size();
		for( int i=0; i < size; i++ ){
			int key = players.keyAt(i);
			SoundPlayer value = players.get(key);
			if( value != null ){
				value.release();
			}
		}
		players.clear();
	}

}
