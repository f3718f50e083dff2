package jp.belranex.input;

/**
 * 動き調整クラス
 */
public abstract class Interpolator
{
	/**
	 * 変化率を取得
	 * 
	 * @param elapsedTime
	 * @return 現在値
	 */
	public abstract float interpolate( float elapsedTime );
}
