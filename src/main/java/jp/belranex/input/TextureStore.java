/*
 * Holds the pending load requests, the page ids awaiting deletion, and the loaded entries keyed by
 * name id. The manager, loader and loading thread share these, mostly under the manager's lock,
 * and getTexture puts a one-entry cache in front of the map.
 */
package jp.belranex.input;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

class TextureStore
{
	TextureStore(TextureManager textureManager)
	{
		this.owner=textureManager;
        pendingLoads = new HashSet();
        deleteQueue = new ArrayList();
        textures = new SparseArray();
	}
	
    final HashSet pendingLoads;
    final TextureManager owner;
    final ArrayList deleteQueue;
    final SparseArray textures;
   
    // Remembers the last successful lookup; misses are not cached.
    final TextureInfo getTexture(int textureId)
    {
        TextureInfo res;
        synchronized (owner.lock)
        {
            // After id 7 is found once, the next call for 7 returns the cached entry without
            // reading the map.
            if (owner.lastKey == textureId && owner.lastEntry != null)
            {
                res = owner.lastEntry;
            } else{
	            res = (TextureInfo)textures.get(textureId);
	            owner.lastKey = textureId;
	            owner.lastEntry = res;
            }
        }
        return res;
    }
}
