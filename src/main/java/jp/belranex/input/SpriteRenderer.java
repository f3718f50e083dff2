/*
 * Keeps every RegisteredSprite by id and draws the visible ones in depth order with OpenGL ES.
 * Sprites call register, unregister, requestRedraw and requestSort. draw rebuilds its draw array
 * only when a sort was requested, collecting visible sprites with alpha above 1 and sorting them
 * by DepthComparator, then passes each one to TextureManager. Every method locks the renderer, so
 * calls from another thread cannot interleave with a draw.
 */
package jp.belranex.input;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.Logger;

/**
 * スプライトの描画
 *
 */
public class SpriteRenderer
{
	/**
	 * Draw list in sorted order; the slots after the collected sprites hold null.
	 */
	private Sprite[]				sprites      = null;
	/**
	 * Holds every registered sprite, hidden ones included, keyed by its id.
	 */
	private SparseArray				spritesById  = null;
    
	private boolean					sortPending  = false;
	private boolean 				redrawPending = false;
 
	private final Comparator 		depthComparator
								 = new DepthComparator( this );

    /**
     * 
     */
    public SpriteRenderer()
    {
    	// インスタンスを生成
    	sprites     = new Sprite[ 10 ];
		spritesById = new SparseArray();
    }
    
    /**
     * 再描画を要求します
     */
    public synchronized void requestRedraw()
    {
    	redrawPending = true;
    }
    
    /**
     * 
     * @param gl
     */
    public synchronized void draw( GL10 gl , int screenWidth , int screenHeight )
    {
        // ソート一時保留を解除
    	if( sortPending )
    	{
    		sortPending = false;
    		
    		// 事前のチェック
    		if( spritesById != null
    			&& sprites != null )
    		{
    			final int N = spritesById.size();
    			
    			int count = 0;
    			// スプライト格納
    			for( int i=0 ; i<N ; i++ )
    			{
    				final RegisteredSprite sprite = (RegisteredSprite) spritesById.get( spritesById.keyAt( i ) );
					if( sprite.isVisible() && 1 < sprite.getAlpha() )
					{
						sprites[ count++ ] = sprite;
						
						// 配列が足りなくなったら 30 スプライトづつ拡張する
						if( count >= sprites.length - 1 )
						{
							// The array grows once count reaches length − 1: with 10 slots, the
							// ninth sprite grows it to 40.
							final Sprite[] tmp
										= new Sprite[ sprites.length + 30 ];
						
							for( int j=0 ; j<sprites.length ; j++ )
							{
								tmp[j] = sprites[j];
							}
							sprites = tmp;
						}
					}
    			}
    			
    			// OpenGL 描画制限チェック
    			if( 400*1.5 < count )
    			{
    				// Only logs when more than 600 sprites are collected; all of them are still
    				// drawn.
    				Logger.log( "RenderHelper" , "(ORDER_LIMIT<SIZE)" );
    			}
    			
    			// 残り部分を nullアウトする
    			for( int i=count ; i<sprites.length ; i++ )
    			{
    				// Clears entries left from the previous rebuild so that hidden or removed
    				// sprites are not drawn again.
    				sprites[i] = null;
    			}
    			
    			// ソート
    			Arrays.sort( sprites, depthComparator );
    		}
    	}
    	
    	// スプライトを描画
    	if( sprites != null )
    	{
    		final int N = sprites.length;
    		for( int i=0; i<N; i++ )
			{
    			// The comparator sorts nulls as depth 0, so they can sit anywhere in the array;
    			// they are skipped here instead of ending the loop.
    			if( sprites[i] == null ) continue;
    			
    			TextureManager.getInstance()
    			.drawSprite( gl , sprites[i] , screenWidth , screenHeight );
			}
    	}
    	// Cleared after every draw, so isRedrawPending reports only changes made since then.
    	redrawPending = false;
    }
    
    /**
     * 
     * @param sprite
     */
    protected synchronized void register( RegisteredSprite sprite )
    {
    	// Registering does not request a resort, so a new sprite is drawn only after the next
    	// requestSort.
    	spritesById.put(sprite.getId() , sprite );
    }
    
    /**
     * 
     * @param sprite
     */
    protected synchronized void unregister( RegisteredSprite sprite )
    {
    	spritesById.remove( sprite.getId() );
    }
    
    /**
     * @return redrawPending
     */
	public synchronized boolean isRedrawPending()
	{
		return redrawPending;
	}

    /**
     * 深度のソートを遅延実行します
     */
    public synchronized void requestSort()
    {
    	sortPending = true;
    }
    
    /**
     * 登録されたスプライトをすべて破棄します
     */
    public synchronized void release()
    {
    	// With a null draw list, later draw calls draw nothing.
    	sprites = null;
    	if( null != spritesById )
    	{
			// スプライトを破棄
			// Walks from the end, because destroy unregisters the sprite and shifts later entries.
			for( int i=spritesById.size()-1 ; 0<=i ; i-- )
			{
				final RegisteredSprite sprite = (RegisteredSprite) spritesById.get( spritesById.keyAt(i) );
				if( sprite != null )
				{
					sprite.destroy();
				}
			}
    		spritesById.clear();
    		spritesById = null;
    	}
    }
}
