/*
 * Singleton that maps the fixed logical game resolution onto the physical surface, using one
 * uniform scale and centring the result. setup must run before any getter or conversion; until
 * then each accessor logs a tag and throws RuntimeException. The renderer calls setup again on
 * every surface change, so the values follow the real GL surface size.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.Logger;

public class GameDisplay {
	private boolean ready = false;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private float scale = 0.0f;
	private static GameDisplay instance = new GameDisplay();
	private GameDisplay(){}

	public float toScreenX(float x) {
		if( !ready ){
			Logger.log("GameDisplay" , "getGAME2HW_X" );
			throw new RuntimeException();
		}
		
		return this.getOffsetX() + this.getScale() * x;
	}

	/**
	 * Takes the smaller axis ratio so the whole game fits, then splits the leftover pixels evenly
	 * on both sides. Example: a 1080x1920 display with a 640x960 game gives rx 1.6875 and ry 2.0,
	 * so scale is 1.6875, offsetX is 0 and offsetY is (1920 - 1620) / 2 = 150.
	 */
	public void setup( int displayWidth, int displayHeight, int screenWidth, int screenHeight ){
		
		float rx = displayWidth * 1.0f / screenWidth;
		float ry = displayHeight * 1.0f / screenHeight;
		if( rx < ry ){
			scale = rx;
		}else{
			scale = ry;
		}
		
		float x = ( displayWidth - screenWidth * scale );
		float y = ( displayHeight - screenHeight * scale );
		offsetX = x * 0.5f;
		offsetY = y * 0.5f;
		ready = true;
		
	}

	public float getOffsetX() {
		
		if( !ready ){
			Logger.log("GameDisplay" , "error_ox" );
			throw new RuntimeException();
		}
		return offsetX;
	}

	public float toScreenY(float y) {
		if( !ready ){
			Logger.log("GameDisplay" , "getGAME2HW_Y" );
			throw new RuntimeException();
		}
		return getOffsetY() + getScale() * y;
	}

	public float getOffsetY() {
		if( !ready ){
			Logger.log("GameDisplay" , "error_oy" );
			throw new RuntimeException();
		}
		return this.offsetY;
	}

	/**
	 * Inverse of toScreenX: with scale 1.6875 and offset 0, a touch at x 540 maps to game x 320.
	 */
	public float toGameX(float x) {
		if( !ready ){
			Logger.log("GameDisplay" , "getHW2GAME_X" );
			throw new RuntimeException();
		}
		return (x - getOffsetX()) / getScale();
	}

	public float getScale() {
		if( !ready ){
			Logger.log("GameDisplay" , "error_rg" );
			throw new RuntimeException();
		}
		return scale;
	}

	public float toGameY(float y) {
		if( !ready ){
			Logger.log("GameDisplay" , "getHW2GAME_Y" );
			throw new RuntimeException();
		}
		return ( (y - getOffsetY()) / getScale() );
	}

	public static GameDisplay getInstance() {
		return instance;
	}


}
