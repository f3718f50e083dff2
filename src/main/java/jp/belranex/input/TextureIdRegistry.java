/*
 * Maps texture names to ints, giving each new name the next number and each repeated name its
 * first id.
 */
package jp.belranex.input;

import java.util.HashMap;

/**
 * テクスチャIDの取得
 */
public class TextureIdRegistry
{
	private static int nextId = 0;
	private static HashMap idsByName = new HashMap();

	/**
	 * テクスチャ名前-テクスチャID 対応表に登録
	 * @param name テクスチャ名
	 * @return 登録されたテクスチャID
	 */
	public static int idForName( String name )
	{
		Integer id = (Integer) idsByName.get( name );
		if( id == null )
		{
			// Ids start at 1 because the counter is incremented from 0 before use.
			id = ++nextId;
			idsByName.put( name, id );
		}
		return id;
	}
}
