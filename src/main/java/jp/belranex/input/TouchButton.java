/*
 * An animated on-screen button that turns touch input into press and click states. The constructor
 * fills five AnimatedSprite frames: 0 fades in, 1 shows the press, 2 returns to normal, 3 flashes
 * the click and 4 fades out. onTouch takes each touch sample with its time, hit-tests the pointer
 * against the scaled texture bounds, starts the matching transition on a state change and always
 * advances the animation. A release after a press sets clicked, which the caller reads with
 * isClicked and clears with consumeClick.
 */
package jp.belranex.input;

public class TouchButton extends AnimatedSprite
{
	private boolean					pressed				= false;
	private boolean					clicked				= false;

	
	/**
	 * One fixed scale for every frame's sprites and for the hit box.
	 */
	private float					scale				= 1.0f;
	
	
	/**
	 * While false, touches are ignored, but onTouch still advances the animation.
	 */
	private boolean					enabled				= false;
	
	/**
	 * 
	 * @param renderer
	 * @param texture
	 * @param center
	 * @param x
	 * @param y
	 * @param z
	 * @param scale
	 */
	public TouchButton( SpriteRenderer renderer , String texture , boolean center , int x , int y , int z , float scale )
	{
		super( renderer , center , true );
		// スプライトを準備
		final SpriteRenderer ren    = getRenderer();
		this.scale = scale;
		
		setDepth( z );
		// Starts at alpha 0, so nothing shows until frame 0 fades in. Only frame 0 below gets a
		// start sprite (2 pixels lower, transparent); the other frames start from the button's
		// state at that moment, and every target except frame 4 keeps the default alpha 255.
		setTexture( texture ).setX( x ).setY( y ).setAlpha( 0 );
		
		// 登場 >> 通常
		setFrame( 0 )
		.addSprite
		(
				new Sprite( ren )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y+2 )
				.setAlpha( 0 )
		)
		.addTargetSprite
		(
				new Sprite( ren )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y )
		)
		.addEasing( new EaseOutQuartInterpolator() );
		
		// 通常 >> プッシュ
		setFrame( 1 )
		.addTargetSprite
		(
				new Sprite( ren )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y+2 )
				.setRed( 255 ).setGreen( 200 ).setBlue( 200 )
		)
		.addEasing( new EaseOutQuartInterpolator() );
		
		// プッシュ >> 通常
		setFrame( 2 )
		.addTargetSprite
		(
				new Sprite( ren )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y )
		)
		.addEasing( new EaseOutQuartInterpolator() );
		
		// クリック >> 通常
		setFrame( 3 )
		.addTargetSprite
		(
				new Sprite( ren )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y )
				.setRed( 255 ).setGreen( 0 ).setBlue( 0 )
		)
		.addEasing( new EaseOutQuartInterpolator() );
		
		// フェードアウト
		setFrame( 4 )
		.addTargetSprite
		(
				new Sprite( getRenderer() )
				.setScaleX( this.scale )
				.setScaleY( this.scale )
				.setX( x )
				.setY( y+10 )
				.setAlpha( 0 )
		)
		.addEasing( new EaseOutQuartInterpolator() );
		pressed		= false;
		clicked		= false;
		enabled		= false;
		
		// Starts the one-second fade-in of frame 0 and enables touch handling.
		setEnabled( true );
	}

	/**
	 * タッチ状態を反映してアニメーションを進めます
	 * @param time
	 * @param action 0 以外でタッチ中、0 で離した状態
	 * @param pointerX
	 * @param pointerY
	 */
	public void onTouch( long time , int action, float pointerX , float pointerY )
	{
		// タッチ状態の判定
		if( enabled )
		{
			boolean inside;
			boolean released;
			// Any non-zero action counts as touching; 0 counts as released.
			if( action != 0 )
			{
				final float x		= getX();
				final float y		= getY();
				// The hit box uses the constructor's scale, not the animated scale.
				final float width	= getWidth() * this.scale;
				final float height	= getHeight() * this.scale;

				// When centered, x and y are the middle, so x 100 with width 40 at scale 1.5
				// accepts pointer x strictly between 70 and 130; otherwise x and y are the
				// top-left corner. Points on an edge do not count.
				if( isCentered() )
				{
					// 判定
					if(      x-width/2<pointerX && pointerX<x+ width/2
						&&   y-height/2<pointerY && pointerY<y+height/2 )
					{
						inside = true;
					}
					else
					{
						inside = false;
					}
				}
				else
				{
					// 判定
					if(      x<pointerX && pointerX<x+width
						&&   y<pointerY && pointerY<y+height )
					{
						inside = true;
					}
					else
					{
						inside = false;
					}
				}
				released = false;
			}
			else if( pressed )
			{
				// 押された状態で離されたらクリック
				pressed  = false;
				// A release after a press counts as a click wherever the pointer is at release.
				released = true;
				inside   = false;
			}
			else
			{
				released = false;
				inside   = false;
			}

			// Dragging out of the box while still touching clears pressed and plays frame 2, so no
			// click follows.
			if( pressed != inside )
			{
				pressed = inside;
				if( pressed )
				{
					transitionTo( 1/*FRAME_ON_PRESS*/ , 0.1f );
				}
				else
				{
					transitionTo( 2/*FRAME_ON_NOT_PRESS*/ , 0.1f );
				}
			}
			// While enabled, clicked lasts only until the next onTouch: any later sample sets
			// released to false and plays frame 2, so check isClicked after each call.
			if( clicked != released )
			{
				clicked = released;
				if( clicked )
				{
					transitionTo( 3/*FRAME_ON_CLICK*/ , 0.1f );
				}
				else
				{
					transitionTo( 2/*FRAME_ON_NOT_PRESS*/ , 0.1f );
				}
			}
		}
		
		// Runs even when disabled so that the fade-out keeps animating.
		update( time );
	}
	
	/**
	 * 
	 * @param enabled
	 */
	public void setEnabled( boolean enabled )
	{
		// The sprite is shown even when disabling so that the fade-out of frame 4 can play; that
		// fade ends at alpha 0.
		setVisible( true );
		if( enabled )
		{
			// フェードイン
			transitionTo( 0/*FRAME_IN*/ , 1.0f );
			this.enabled = true;
		}
		else
		{
			// フェードアウト
			transitionTo( 4/*FRAME_OUT*/ , 1.0f );
			this.enabled = false;
		}
	}

	/**
	 * クリックされたかを取得します
	 * @return
	 */
	public boolean isClicked()
	{
		return clicked;
	}

	/**
	 * クリック状態を解除します
	 */
	public void consumeClick()
	{
		// If frame 2 is already running, this changes nothing visible.
		transitionTo( 2/*FRAME_ON_NOT_PRESS*/ , 0.1f );
		clicked = false;
	}
}
