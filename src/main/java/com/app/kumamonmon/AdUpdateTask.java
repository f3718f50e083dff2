/*
 * Applies one ad layout to the three ad views the game activity owns, running on the main thread
 * because the activity posts it through a main-looper Handler. The constructor captures the
 * requested state, and run reads the activity's icon strip, banner and interstitial fields. It
 * skips any that are null, as they are before onCreate builds them or after onDestroy clears them.
 * Each remaining view gets its URL, offset and visibility set.
 */
package com.app.kumamonmon;

import android.view.View;

import jp.belranex.ads.BannerAdView;
import jp.belranex.ads.IconStrip;
import jp.belranex.ads.InterstitialAdView;

class AdUpdateTask implements Runnable {
	final __Game game;

	AdUpdateTask(__Game game, int offset, boolean visible , int adType, boolean isEnd ) {
		this.game = game;
		this.offset = offset;
		this.visible = visible;
		this.adType = adType;
		this.isEnd = isEnd;
	}

	private final int offset;
	private final boolean visible;
	private final int adType;
	private final boolean isEnd;

	//------------------------------------------------------------------------	
	@Override
	public void run() {

		// The icon strip takes the caller's offset as given, and visible chooses between VISIBLE
		// and GONE.
		IconStrip iconStrip = game.adLayout;
		if(null != iconStrip){
			
			iconStrip.setOffset( offset );
			iconStrip.setVisibility( visible ? View.VISIBLE : View.GONE );
			
		}
		
		BannerAdView banner = game.bannerAd;
		if( null != banner ){
            // adType 1 puts the banner at offset 0, 2 and 3 put it at 802, and any other value,
            // including 0, hides it.
            if ( 1 == adType ) {
                banner.setUrl("http://ads.example/ad/0034_kumamon/ad1.php");
                banner.setOffset(0);
                banner.setVisibility(View.VISIBLE);
            } else if ( 2 == adType ) {
            	banner.setUrl("http://ads.example/ad/0034_kumamon/ad1.php");
                banner.setOffset(802);
                banner.setVisibility(View.VISIBLE);
            } else if ( 3 == adType ) {
                banner.setUrl("http://ads.example/ad/0034_kumamon/ad1.php");
                banner.setOffset(802);
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
		}

        InterstitialAdView big = game.bigAd;
        if( null != big ){
            // The interstitial shows at offset 250 only when isEnd is true. Otherwise it is hidden.
            if( isEnd ) {
                big.setUrl( "http://ads.example/ad/0034_kumamon/ad_big.php" );
                big.setOffset( 250 );
                big.setVisibility( View.VISIBLE );
            } else {
                big.setVisibility( View.GONE );
            }
        }

	}
	
}
