package jp.belranex.input;

/**
 * テクスチャの情報
 */
public class TextureInfo
{
    /**
     * The atlas and image sizes give Sprite.createTexCoords its image/atlas ratio. If any of them
     * is zero, no texture coordinates are built.
     */
    private int        atlasWidth;
    private int        atlasHeight;
    private int        imageWidth;
    private int        imageHeight;
    private int        useCount;
    private TextInfo   textInfo    = null;
    /**
     * -1 means no page has been assigned.
     */
    private int        pageId      = -1;
    /**
     * Starts false and changes only through setFiltered.
     */
    private boolean    filtered    = false;
    
    /**
     * @return useCount
     */
	public int getUseCount() {
		return useCount;
	}
	/**
	 * @param useCount セットする useCount
	 */
	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}
	/**
	 * @param textInfo セットする textInfo
	 */
	public void setTextInfo(TextInfo textInfo) {
		this.textInfo = textInfo;
	}
	/**
	 * @param filtered セットする filtered
	 */
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
	
	/**
	 * 文字情報をクリアします
	 */
	public void recycle(){
		// Clears text, glyph text and Paint, then drops textInfo itself, so a later getTextInfo
		// returns null. Calling it twice is harmless.
		if( null != this.textInfo ){
			this.textInfo.text     = null;
			this.textInfo.glyphText = null;
			this.textInfo.paint    = null;
			this.textInfo          = null;
		}
	}
	/**
	 * @param imageHeight セットする imageHeight
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	/**
	 * @param atlasWidth セットする atlasWidth
	 */
	public void setAtlasWidth(int atlasWidth) {
		this.atlasWidth = atlasWidth;
	}
	/**
	 * @return filtered
	 */
	public boolean isFiltered() {
		return filtered;
	}
	/**
	 * @return imageHeight
	 */
	public int getImageHeight() {
		return imageHeight;
	}
	/**
	 * @param atlasHeight セットする atlasHeight
	 */
	public void setAtlasHeight(int atlasHeight) {
		this.atlasHeight = atlasHeight;
	}
	
	/**
	 * @return textInfo
	 */
	public TextInfo getTextInfo() {
		return textInfo;
	}
	/**
	 * @param pageId セットする pageId
	 */
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	/**
	 * @return atlasWidth
	 */
	public int getAtlasWidth() {
		return atlasWidth;
	}
	/**
	 * @param imageWidth セットする imageWidth
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	/**
	 * @return atlasHeight
	 */
	public int getAtlasHeight() {
		return atlasHeight;
	}
	/**
	 * @return pageId
	 */
	public int getPageId() {
		return pageId;
	}
	/**
	 * @return imageWidth
	 */
	public int getImageWidth() {
		return imageWidth;
	}

}
