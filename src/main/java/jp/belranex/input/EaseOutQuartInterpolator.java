/*
 * Clamps the input to 0..1 and returns 1 − (1 − t)^4, which moves fast at first and slows down
 * near 1.
 */
package jp.belranex.input;

/**
 * 四次曲線で減速する動きを設定
 */
public class EaseOutQuartInterpolator extends Interpolator
{
	@Override
	public float interpolate( float elapsedTime )
	{
		final float t = ( elapsedTime<0.0f ) ?
							0.0f : ( 1.0f<elapsedTime ) ?
											1.0f : elapsedTime;
		final float tp1 = 1.0f - t;
		// t = 0.5 gives 1 − 0.0625 = 0.9375.
		return ( 1.0f - tp1*tp1*tp1*tp1 );
	}
}
