/*
 * Returns the input clamped to 0..1, so time past the duration stays at 1 and negative input gives
 * 0.
 */
package jp.belranex.input;

/**
 * 0〜1 に制限した線形の動き
 */
public class LinearInterpolator extends Interpolator
{
	@Override
	public float interpolate( float elapsedTime )
	{
		return ( ( elapsedTime<0.0f ) ?
					0.0f : ( 1.0f<elapsedTime ) ?
							1.0f : elapsedTime );
	}
}
