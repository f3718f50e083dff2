/*
 * Frees one GL texture name when run; TextureManager.update queues one instance for each page id
 * it takes from the delete queue.
 */
package jp.belranex.input;

import javax.microedition.khronos.opengles.GL10;

class TextureDeleter implements Runnable
{

    TextureDeleter(TextureManager textureManager,int pageId,GL10 gl)
    {
        owner=textureManager;
    	this.textureId = pageId;
        this.gl = gl;
    }

    final TextureManager owner;
    /**
     * Holds a page id, not the name id that keys the texture map.
     */
    private final int textureId;
    private final GL10 gl;
    public void run()
    {
        int ids[] = new int[1];
        ids[0] = textureId;
        gl.glDeleteTextures(1, ids, 0);
    }
}
