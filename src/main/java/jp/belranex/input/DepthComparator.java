/*
 * Orders RegisteredSprite entries by descending depth for SpriteRenderer's sort and counts a null
 * entry as depth 0.
 */
package jp.belranex.input;

import java.util.Comparator;

/**
 * 深度の大きい順に並べる比較
 */
class DepthComparator implements Comparator
{
	final SpriteRenderer renderer;
	
	DepthComparator( SpriteRenderer renderer )
	{
		this.renderer = renderer;
	}
	
	@Override
	public int compare( Object lhs , Object rhs )
	{
		// 型変換
		final RegisteredSprite lhSprite = (RegisteredSprite)lhs;
		final RegisteredSprite rhSprite = (RegisteredSprite)rhs;
		
        // Computes rhs minus lhs, so depths 80 and 50 put 80 first: higher depths are drawn
        // earlier, and lower depths are drawn later over them.
        return ( rhSprite != null ? rhSprite.getDepth() : 0 ) -
                     ( lhSprite != null ? lhSprite.getDepth() : 0 );
	}
}
