package jp.belranex.input;

/**
 * IDを持った状態の Sprite
 */
public class RegisteredSprite extends Sprite
{
	/**
	 * Shared by every instance. IDs start at 1 because allocateId increments before returning.
	 */
	private static int	nextId	= 0;
	
	private int id = 0;
	
	/**
	 *  レンダラに登録します。
	 *  
	 * @param renderer レンダラクラスです
	 * @param visible 表示 > true/false
	 */
	public RegisteredSprite( SpriteRenderer renderer , boolean visible )
	{
		super( renderer );
		this.id = RegisteredSprite.allocateId();
		// Clears every property before the sprite becomes reachable through the renderer.
		this.reset();
		renderer.register( this );
		this.setVisible( visible );
	}
	
	/**
	 * 新しい ID を採番します
	 * @return ID
	 */
	static synchronized private int  allocateId()
	{
		nextId++;
		return nextId;
	}
	
	/**
	 * ユニークな ID を取得します
	 * @return
	 */
	public int getId()
	{
		return this.id;
	}
	
	/**
	 * 破棄します
	 */
	@Override
	public void destroy()
	{
    	this.setVisible( false );
    	final SpriteRenderer renderer = getRenderer();
    	if( renderer != null )
    	{
    		// Unregister runs before super.destroy, which nulls the renderer.
    		renderer.unregister( this );
    	}
		super.destroy();
	}
}
