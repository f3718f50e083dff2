/*
 * Animates a sprite from a start state to a target state, with one start sprite, one target sprite
 * and one easing stored per frame key. Setup calls setFrame and then addSprite, addTargetSprite
 * and addEasing, which file their argument under that key. transitionTo(frame, duration) picks the
 * entries for one frame, and update(time) blends position, color, alpha, scale and rotation by the
 * eased progress, writing the result through the inherited setters. update must be called
 * repeatedly with a millisecond clock; before the first transitionTo it does nothing.
 */
package jp.belranex.input;

import android.util.SparseArray;

/**
 * アニメーション付きスプライト
 */
public class AnimatedSprite extends RegisteredSprite
{
	/**
	 * 始点スプライト格納場所
	 */
	private SparseArray sprites			= null;
	/**
	 * 終点スプライト格納場所
	 */
	private SparseArray targetSprites	= null;
	/**
	 * イージング格納場所
	 */
	private SparseArray easings			= null;
	/**
	 * 設定対象のフレーム
	 */
	private int			frame			= 0;
	/**
	 * 始点スプライト
	 */
	private Sprite		fromSprite		= null;
	/**
	 * 終点スプライト
	 */
	private Sprite		toSprite		= null;
	/**
	 * 処理中のインターポレーター
	 */
	private Interpolator easing			= null;
	/**
	 * 処理中の時間
	 */
	private float		duration		= 0.0f;
	/**
	 * 開始時のタイムスタンプ
	 */
	private long		startTime		= 0;
	/**
	 * 前回反映した補間ステップ
	 */
	private int			lastStep		= -1;
	/**
	 * 処理中のフレーム保存用
	 */
	private int			currentFrame	= -1;

	/**
	 * コンストラクタ
	 * 
	 * @param renderer
	 * @param centered
	 * @param visible
	 */
	public AnimatedSprite( SpriteRenderer renderer,
			boolean centered, boolean visible )
	{
		// The superclass constructor registers this sprite with the renderer, resets its fields
		// and applies visible, so centered is set afterwards through the setter.
		super( renderer, visible );
		this.sprites		= new SparseArray();
		this.targetSprites	= new SparseArray();
		this.easings		= new SparseArray();

		setCentered( centered );
	}

	/**
	 * 設定対象のフレームを指定
	 * 
	 * @param frame
	 * @return
	 */
	public AnimatedSprite setFrame( int frame )
	{
		// Only selects the key that the following add calls file under; what is shown does not
		// change.
		this.frame = frame;
		return this;
	}

	/**
	 * スプライト設定
	 * 
	 * @param sprite
	 * @return
	 */
	public AnimatedSprite addSprite( Sprite sprite )
	{
		// SparseArray.append with a key already present replaces that entry, so each frame keeps
		// one start sprite.
		this.sprites.append( frame, sprite );
		return this;
	}

	/**
	 * インターポレータ設定
	 * 
	 * @param easing
	 * @return
	 */
	public AnimatedSprite addEasing( Interpolator easing )
	{
		this.easings.append( frame, easing );
		return this;
	}

	/**
	 * アニメスプライトを設定
	 * 
	 * @param sprite
	 * @return
	 */
	public AnimatedSprite addTargetSprite( Sprite sprite )
	{
		this.targetSprites.append( frame, sprite );
		return this;
	}
	
    /**
     * 
     * @param frame
     * @param duration
     */
	public void transitionTo( int frame, float duration )
	{
		// Asking for the frame already running is ignored, so repeated calls never restart its
		// animation.
		if( frame != currentFrame )
		{
			this.duration    = duration;
			
			// A startTime of 0 marks the next update as the start, and a lastStep of -1 makes that
			// update apply its values.
			startTime        = 0;
			lastStep         = -1;
			currentFrame     = frame;
			
			fromSprite       = (Sprite)sprites.get( frame );
			toSprite         = (Sprite)targetSprites.get( frame );
			easing           = (Interpolator)easings.get( frame );
			
			// A frame with no start sprite begins from this sprite's current state, so it carries
			// on from wherever the previous animation stopped.
			if( null == fromSprite )
			{
				fromSprite = new Sprite( getRenderer() );
				fromSprite.copyFrom( this );
			}
			
			// Without a target, the target equals the start and the frame holds still.
			if( null == toSprite )
			{
				toSprite = new Sprite( getRenderer() );
				toSprite.copyFrom( fromSprite );
			}
			
			// A frame with no easing falls back to linear progress.
			if( null == easing )
			{
				easing = new LinearInterpolator();
			}
			
			// ステートを更新
			update( 0 );
			
			// Calls the superclass setter directly and shows the sprite for the whole transition,
			// fade-outs included.
			super.setVisible( true );
		}
	}
	
	/**
	 * アニメーション処理を行う
	 * 
	 * @param time
	 */
	public void update( long time )
	{
		// transitionTo sets all of these, so this check passes only after it has run and before
		// destroy.
		if(   -1 != currentFrame
			&& null != fromSprite
			&& null != toSprite
			&& null != easing
			)
		{
			// 初回にスタート時間を取得
			if( 0 == startTime )
			{
				// The update( 0 ) from transitionTo stores 0 here, which keeps the marker, so the
				// first real clock value becomes the start.
				startTime = time;
			}
			
			// 経過時間を秒換算で取得
			final float deltaTime = (float) (time - startTime) / 1000f;
			
			// 処理する比率を算出
			float rate = 0.0f;
			// rate is 1/duration, so rate*deltaTime is the elapsed fraction: with duration 0.1 s
			// and 50 ms elapsed it is 10*0.05 = 0.5, which EaseOutQuart turns into 0.9375. A zero
			// duration keeps the input at 0.
			if( 0.0f != duration) rate = 1.0f / duration;
			
			// 処理の進捗率をイージングから取得
			final float every = easing.interpolate( rate * deltaTime );
			
			// 画面更新を行う
			int step = (int) (every * 1000);
			// step is progress in thousandths (0.9375 gives 937), and the setters run only when it
			// changes.
			if( lastStep != step )
			{
				// 補間
				final float q = 1.0f - every;
				
				// Each value is a linear blend weighted by every: y going from 302 to 300 at
				// 0.9375 gives 18.875 + 281.25 = 300.125.
				final float pX  = fromSprite.getX() * q + toSprite.getX() * every;
				final float pY  = fromSprite.getY() * q + toSprite.getY() * every;
				
				final float pR  = fromSprite.getRed()   * q + toSprite.getRed()   * every;
				final float pG  = fromSprite.getGreen() * q + toSprite.getGreen() * every;
				final float pB  = fromSprite.getBlue()  * q + toSprite.getBlue()  * every;
				final float pA  = fromSprite.getAlpha() * q + toSprite.getAlpha() * every;
				
				final float pSx = fromSprite.getScaleX() * q + toSprite.getScaleX() * every;
				final float pSy = fromSprite.getScaleY() * q + toSprite.getScaleY() * every;
				
				final float rot = fromSprite.getRotation() * q + toSprite.getRotation() * every;
				
				// 位置やサイズを補完
				super.setX( (int)pX );
				// Position and color are truncated to int, so 300.125 becomes 300 and an alpha
				// going from 0 to 255 at 0.5 becomes 127.
				super.setY( (int)pY );
				super.setRed(   (int) pR );
				super.setGreen( (int) pG );
				super.setBlue(  (int) pB );
				super.setAlpha( (int) pA );
				super.setScaleX( pSx );
				super.setScaleY( pSy );
				super.setRotation( rot );
				lastStep = step;
			}
		}
	}
	
	/**
	 * 開放します
	 */
	@Override
	public void destroy()
	{
		// super.destroy hides this sprite and unregisters it from the renderer before the frame
		// data is released.
		super.destroy();
		if( null != sprites )
		{
			sprites.clear();
			sprites    = null;
		}
		
		if( null != targetSprites )
		{
			targetSprites.clear();
			targetSprites = null;
		}
		
		if( null != easings )
		{
			easings.clear();
			easings		= null;
		}
		
		if( null != fromSprite )
		{
			fromSprite.destroy();
			fromSprite	= null;
		}
		
		if( null != toSprite )
		{
			toSprite.destroy();
			toSprite	= null;
		}
		
		this.easing = null;
	}
}
