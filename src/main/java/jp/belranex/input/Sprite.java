/*
 * Holds one sprite's display state: texture, position, size, depth, RGBA color, scale, rotation
 * and texture-coordinate region. Each setter stores a value only when it differs, then flags a
 * redraw on the attached SpriteRenderer. Changes that affect which sprites are drawn or in what
 * order (depth, visibility, alpha moving to or from 0) also request a resort. Width and height of
 * -1 fall back to the texture size from TextureManager, cached on first use, and createTexCoords
 * builds its UV buffer once and keeps it until setTexture clears it.
 */
package jp.belranex.input;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * スプライト > 個々のスプライト毎の情報を保持します
 * 
 */
public class Sprite
{
    /**
     * Stays -1 until setTexture assigns an id from TextureIdRegistry.
     */
    private int          textureId     = -1;
    private String       textureName   = "";
    private boolean      visible       = true;
    private boolean      centered      = false;

    // 座標 X,Y
    private int x                      = 0;
    private int y                      = 0;

    // サイズ W.H
    private int width                  = -1;
    /**
     * Like width, -1 means getHeight reports the texture's own height.
     */
    private int height                 = -1;
    // 描画の優先度
    private int depth                  = 50;
    // 色RGBA
    private int red                    = 255;
    private int green                  = 255;
    private int blue                   = 255;
    private int alpha                  = 255;
    private float scaleX               = 1.0f;
    private float scaleY               = 1.0f;
    private float rotation             = 0.0f;
    // テクスチャ座標
    private FloatBuffer texCoords      = null;
    /**
     * Texture sizes fetched by getWidth and getHeight; any value of 0 or less means they have not
     * been fetched yet.
     */
    private int cachedWidth            = -1;
    private int cachedHeight           = -1;
    /**
     * Image region in 0..1 units; in createTexCoords a negative value means the full range, 0 for
     * a start and 1 for an end.
     */
    private float uStart               = -1.0f;
    private float vStart               = -1.0f;
    private float uEnd                 = -1.0f;
    private float vEnd                 = -1.0f;
    
    // テクスチャ
    private float uvX                  = 0.0f;
    private float uvY                  = 0.0f;
    private float uvWidth              = 0.0f;
    private float uvHeight             = 0.0f;
    
    private SpriteRenderer renderer    = null;
    
    /**
     * 
     * @param ti
     * @param repeatRate
     * @return
     */
    public FloatBuffer createTexCoords( TextureInfo ti , float repeatRate )
    {
        // Builds the buffer only once and returns a cached buffer as is; a null ti with nothing
        // cached gives null.
        if( null != ti && null == texCoords )
        {
            // A zero size returns null before any division by an atlas size can happen.
            if( 0 == ti.getAtlasWidth() ) return null;
            if( 0 == ti.getAtlasHeight() ) return null;
            if( 0 == ti.getImageWidth() ) return null;
            if( 0 == ti.getImageHeight() ) return null;
            
            // スプライト座標付きのＵＶ値
            float u0 = uStart;
            float v0 = vStart;
            float u1 = uEnd;
            float v1 = vEnd;
            
            if( u0 < 0 ) u0 = 0.0f;
            if( v0 < 0 ) v0 = 0.0f;
            if( u1 < 0 ) u1 = 1.0f;
            if( v1 < 0 ) v1 = 1.0f;
            
            // Scales image-relative u and v into atlas space: a 100-pixel-wide image in a 256-wide
            // atlas with u from 0 to 1 gives x0 = 0 and x1 = 100/256 = 0.390625.
            double x0 = ( ti.getImageWidth() * u0 ) / ti.getAtlasWidth();
            double x1 = ( ti.getImageWidth() * u1 ) / ti.getAtlasWidth();
            double y0 = ( ti.getImageHeight()* v0 ) / ti.getAtlasHeight();
            double y1 = ( ti.getImageHeight()* v1 ) / ti.getAtlasHeight();

            // テクスチャのＵＶ番地
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect( 8 * 4 );
            byteBuffer.order( ByteOrder.nativeOrder() );
            FloatBuffer tmpTexCoords = byteBuffer.asFloatBuffer();
            // Writes the pairs (x0,y0), (x0,y0+y1), (x0+x1,y0) and (x0+x1,y0+y1), adding x1 and y1
            // to the start as extents.
            tmpTexCoords.put( (float)( x0 ) );
            tmpTexCoords.put( (float)( y0 ) );
            tmpTexCoords.put( (float)( x0 ) );
            tmpTexCoords.put( (float)( y0 + y1 ) );
            tmpTexCoords.put( (float)( x0 + x1 ) );
            tmpTexCoords.put( (float)( y0 ) );
            tmpTexCoords.put( (float)( x1 + x0 ) );
            tmpTexCoords.put( (float)( y0 + y1 ) );
            texCoords = tmpTexCoords;
                       
            uvX       = (float)(ti.getImageWidth() * x0);
            uvY       = (float)(ti.getImageHeight()* y0);
            // uvWidth and uvHeight stay in image-relative units, for example 1.0 for the full
            // range.
            uvWidth   = u1 - u0;
            uvHeight  = v1 - v0;
        }
        return texCoords;
    }
        
    /**
     * コンストラクター レンダラを設定
     * @param rn
     */
    public Sprite( SpriteRenderer rn )
    {
    	// 初期化
    	this.renderer = rn;
    }
    
    /**
     * 登録したレンダラーの再描画フラグを立てます
     */
    private void notifyChanged()
    {
    	// After destroy the renderer is null, so the sprite still accepts values but requests
    	// nothing.
    	if( this.renderer != null )
    	{
    		this.renderer.requestRedraw();
    	}
    }
    
    /**
     * 深度を設定します。数値は50を標準とします。
     * @param depth
     * @return
     */
    public Sprite setDepth( int depth )
    {
    	// A depth change requests a resort as well as a redraw, because the draw order follows
    	// depth.
    	if( depth != this.depth )
    	{
    		this.depth = depth;
    		this.notifyChanged();
    		if(null != this.renderer)
    		{
    			this.renderer.requestSort();
    		}
    	}
    	return this;
    }
    
    /**
     * X座標を設定します
     * @param x X軸の位置を設定します
     * @return
     */
	public Sprite setX( int x )
	{
		if( x != this.x )
		{
			this.x = x;
			this.notifyChanged();
		}
		return this;
	}
    
	/**
	 * Y座標を設定します
	 * @param y Y軸の位置を設定します
	 * @return
	 */
	public Sprite setY( int y )
	{
		if( y != this.y )
		{
			this.y = y;
			this.notifyChanged();
		}
		return this;
	}
	
	/**
	 * 不透明度を設定します < 0=透明 , 255=完全不透明 >
	 * @param alpha 透明度を設定します
	 * @return
	 */
    public Sprite setAlpha( int alpha )
    {
    	if( alpha != this.alpha )
    	{
    		// A resort is requested only when alpha moves to or from 0, since the renderer's
    		// rebuilt list leaves out sprites whose alpha is 1 or less; other alpha changes only
    		// redraw.
    		if( ( this.alpha == 0 && alpha != 0 )
    			|| ( this.alpha != 0 && alpha == 0 ) )
    		{
    			if( this.renderer != null )
    			{
    				this.renderer.requestSort();
    			}
    		}
    		this.alpha = alpha;
    		this.notifyChanged();
    	}
    	return this;
    }

    /**
     * 表示 < trueでＯＮ>
     * @param visible 表示状態を設定します
     * @return
     */
    public Sprite setVisible( boolean visible )
    {    	
    	// Visibility decides whether the renderer lists the sprite at all, so every change
    	// requests a resort.
    	if( visible != this.visible )
    	{
    		this.visible = visible;
    		this.notifyChanged();
    		
	    	if( this.renderer != null )
	    	{
	    		this.renderer.requestSort();
	    	}
    	}
    	return this;
    }
    
    /**
     * 幅を設定します。-1 で自動設定(実際の画像サイズに)
     * @param width 幅を設定します
     * @return
     */
    public Sprite setWidth( int width )
    {
     	// Passing -1 switches back to the texture's own width through getWidth.
     	if( width != this.width )
    	{
     		this.width = width;
     		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 高さを設定します。
     * @param height 高さを設定します
     * @return
     */
    public Sprite setHeight( int height )
    {
    	if( height != this.height )
    	{
    		this.height = height;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * テクスチャを設定します
     * @param name テクスチャ名を指定
     * @return
     */
    public Sprite setTexture( String name )
    {	
    	// name must not be null. A new name drops the UV buffer and the cached sizes so they are
    	// rebuilt for the new texture, and the same name always maps to the same id.
    	if( !name.equals( this.textureName ) )
    	{
    		this.textureName = name;
    		this.textureId   = TextureIdRegistry.idForName( this.textureName );
            this.texCoords   = null;
            this.cachedWidth = -1;
            this.cachedHeight= -1;
            this.notifyChanged();
        }
    	return this;
    }
    
    /**
     * 赤を設定します
     * @param red 赤色を設定します
     * @return
     */
    public Sprite setRed( int red )
    {
    	if( red != this.red )
    	{
    		this.red = red;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 緑を設定します
     * @param green 緑色を設定します
     * @return
     */
    public Sprite setGreen( int green )
    {
    	if( green != this.green )
    	{
    		this.green = green;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 青を設定します
     * @param blue 青色を設定します
     * @return
     */
    public Sprite setBlue( int blue )
    {
    	if( blue != this.blue )
    	{
    		this.blue = blue;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 画像の中央を基準として扱います
     * @param centered 中央を設定します
     * @return
     */
    public Sprite setCentered( boolean centered )
    {
    	if( centered != this.centered )
    	{
    		this.centered = centered;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 横のサイズを設定します
     * @param scaleX
     * @return
     */
    public Sprite setScaleX( float scaleX )
    {
    	// Values are compared at 1/10000 resolution after truncation, so 1.00001 against 1.0 (both
    	// 10000) counts as unchanged and is not stored; scaleY and rotation follow the same rule.
    	if( (int)(this.scaleX * 10000) != (int)(scaleX * 10000 ) )
    	{
    		this.scaleX = scaleX;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 縦のサイズを設定します
     * @param scaleY
     * @return
     */
    public Sprite setScaleY( float scaleY )
    {
    	if( (int)(this.scaleY * 10000) != (int)(scaleY * 10000 ) )
    	{
    		this.scaleY = scaleY;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * 角度を設定します
     * @param rotation
     * @return
     */
    public Sprite setRotation( float rotation )
    {
    	if( (int)(this.rotation  * 10000 ) != (int)(rotation * 10000 ) )
    	{
    		this.rotation = rotation;
    		this.notifyChanged();
    	}
    	return this;
    }
    
    /**
     * プロパティの初期化を行います
     */
    public void reset()
    {
        // Plain field writes, so reset requests no redraw or sort.
        textureId     = -1;
        textureName   = "";
        visible       = true;
        centered      = false;
        x             = 0;
        y             = 0;
        width         = -1;
        height        = -1;
        depth         = 50;
        red           = 255;
        green         = 255;
        blue          = 255;
        alpha         = 255;
        scaleX        = 1.0f;
        scaleY        = 1.0f;
        rotation      = 0.0f;
        texCoords     = null;
        uStart        = -1.0f;
        vStart        = -1.0f;
        uEnd          = -1.0f;
        vEnd          = -1.0f;
    }
    
    /**
     * 他のスプライトのプロパティをコピーします
     * @param other
     */
    public void copyFrom( Sprite other )
    {
        // Copies all display state except the renderer, with plain writes that notify nothing;
        // other must not be null. texCoords is set to null so this sprite builds its own buffer
        // later.
        textureId     = other.textureId;
        textureName   = other.textureName;
        visible       = other.visible;
        centered      = other.centered;
        x             = other.x;
        y             = other.y;
        width         = other.width;
        height        = other.height;
        depth         = other.depth;
        red           = other.red;
        green         = other.green;
        blue          = other.blue;
        alpha         = other.alpha;
        scaleX        = other.scaleX;
        scaleY        = other.scaleY;
        rotation      = other.rotation;
        texCoords     = null;
        uStart        = other.uStart;
        vStart        = other.vStart;
        uEnd          = other.uEnd;
        vEnd          = other.vEnd;
        cachedWidth   = other.cachedWidth;
        cachedHeight  = other.cachedHeight;
        uvX           = other.uvX;
        uvY           = other.uvY;
        uvWidth       = other.uvWidth;
        uvHeight      = other.uvHeight;
    }

    /**
     * テクスチャIDを取得
     * @return
     */
    public int getTextureId()
    {
    	return textureId;
    }

	/**
	 * @return renderer
	 */
	public SpriteRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * テクスチャの名前を取得
	 * @return
	 */
	public String getTextureName()
	{
		return this.textureName;
	}

	/**
	 * 深度を取得します
	 * @return
	 */
	public int getDepth()
	{
		return this.depth;
	}

	/**
	 * 幅を取得します
	 * @return
	 */
	public int getWidth()
	{
		// -1 means automatic: the width is fetched from TextureManager and cached, and a result of
		// 0 or less is fetched again on the next call.
		if( this.width == -1 )
		{
			if( this.cachedWidth <= 0 )
			{
				this.cachedWidth = TextureManager
				.getInstance().getWidth( getTextureId() );
			}
			return this.cachedWidth;
		}else
		{
			return this.width;
		}
	}

	/**
	 * 高さを取得します
	 * @return
	 */
	public int getHeight()
	{
		// Uses the same caching rule as getWidth.
		if( this.height == -1 )
		{
			if( this.cachedHeight <= 0 )
			{
				this.cachedHeight = TextureManager
				.getInstance().getHeight( getTextureId() );
			}
			return this.cachedHeight;
		}
		else
		{
			return this.height;
		}
	}

	/**
	 * 画像の中央を基準にするかを取得します
	 * @return
	 */
	public boolean isCentered()
	{
		return this.centered;
	}

	/**
	 * X座標を取得します
	 * @return
	 */
	public int getX()
	{
		return this.x;
	}

	/**
	 * Y座標を取得します
	 * @return
	 */
	public int getY()
	{
		return this.y;
	}

	/**
	 * 表示状態を取得します
	 * @return
	 */
	public boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * 赤色を取得します
	 * @return
	 */
	public float getRed()
	{
		// Returned as float; AnimatedSprite blends the colors in float arithmetic.
		return this.red;
	}

	/**
	 * 緑色を取得します
	 * @return
	 */
	public float getGreen()
	{
		return this.green;
	}

	/**
	 * 青色を取得します
	 * @return
	 */
	public float getBlue()
	{
		return this.blue;
	}

	/**
	 * X拡大率を取得します
	 * @return
	 */
	public float getScaleX()
	{
		return this.scaleX;
	}

	/**
	 * Y拡大率を取得します
	 * @return
	 */
	public float getScaleY()
	{
		return this.scaleY;
	}

	/**
	 * 回転状態を取得します
	 * @return
	 */
	public float getRotation()
	{
		return this.rotation;
	}
	
	/**
	 * アルファ値を取得
	 * @return
	 */
	public int getAlpha()
	{
		return this.alpha;
	}

	/**
	 * @return uvX
	 */
	public float getUvX() {
		return uvX;
	}

	/**
	 * @return uvY
	 */
	public float getUvY() {
		return uvY;
	}

	/**
	 * @return uvWidth
	 */
	public float getUvWidth() {
		return uvWidth;
	}

	/**
	 * @return uvHeight
	 */
	public float getUvHeight() {
		return uvHeight;
	}

    /**
	 * 開放します
	 */
	public void destroy()
	{
		// Clearing the renderer stops later setters from notifying it; RegisteredSprite.destroy
		// unregisters the sprite before calling this.
		this.textureName = null;
		this.renderer = null;
	}
}
