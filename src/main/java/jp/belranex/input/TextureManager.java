/*
 * Keeps reference-counted GL textures keyed by an id derived from each texture name, and draws
 * sprites with them. acquire and acquireText count an existing texture or add a request to the
 * pending set. update first queues deletions of released pages and, only when that queue is empty,
 * starts the thread that turns requests into textures. One lock object guards the state shared
 * with the loader, store and dialog, and setupOrtho must run before drawSprite because it installs
 * the unit quad that every sprite draw scales.
 */
package jp.belranex.input;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLU;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;

public class TextureManager
{
    private TextureManager()
    {
        setOptions(true, 1.0f);
    }

    public static TextureManager getInstance()
    {
        return instance;
    }

    public void onDestroy()
    {
    }

    /**
     * Returns the image width times scale, truncated, or 0 for an id with no loaded texture; width
     * 37 at scale 1.5 gives 55.
     */
    public int getWidth(int textureId)
    {
        int res;
        TextureInfo entry = store.getTexture(textureId);
        if (entry != null)
            res = (int)(scale * entry.getImageWidth());
        else
            res = 0;
        return res;
    }

    public int getHeight(int textureId)
    {
        int res;
        TextureInfo entry = store.getTexture(textureId);
        if (entry != null)
            res = (int)(scale * entry.getImageHeight());
        else
            res = 0;
        return res;
    }

    /**
     * Blocks until the loading thread ends and closes the dialog; pending requests and loaded
     * textures are kept.
     */
    public void reset(Context context)
    {
        lastKey = 0;
        lastEntry = null;
        loader.stopLoading();
        dialog.dismiss();
    }

    /**
     * Drops the entries without deleting their GL textures or adding their pages to the delete
     * queue.
     */
    public void clearCache()
    {
        synchronized (lock)
        {
            if (store.textures != null)
                store.textures.clear();
            lastEntry = null;
        }
    }

    public void setOptions(boolean filtered, float scale)
    {
        this.filtered = filtered;
        this.scale = scale;
    }

    public void update(Context context, GL10 gl, MyGLSurfaceView view)
    {
        synchronized (lock)
        {
            // After invalidateAll the dialog stays up until no loader thread is held and nothing
            // is pending.
            if (reloadPending)
            {
                if (isIdle())
                {
                    reloadPending = false;
                    dialog.dismiss();
                }
                else
                    dialog.show(context);
            }
            if (gl != null && view != null)
            {
                ArrayList<Integer> deleteQueue = store.deleteQueue;
                // Loading starts only on an update whose delete queue is already empty, so
                // released pages are queued for deletion first and new loads wait for a later
                // call.
                if (deleteQueue.isEmpty())
                {
                    loader.joinThread();
                    loader.startLoading(gl, view, context);
                }
                while (!deleteQueue.isEmpty())
                {
                    int pageId = deleteQueue.get(0);
                    deleteQueue.remove(0);
                    view.queueEvent(new TextureDeleter(this, pageId, gl));
                }
            }
        }
    }

    public void drawSprite(GL10 gl, Sprite sprite, int paintX, int paintY)
    {
        // Nothing is drawn while a reload is pending, so sprites never bind textures that
        // invalidateAll dropped.
        if (reloadPending)
            return;
        float alpha = sprite.getAlpha() / 255F;
        if (alpha < 0.001F)
            return;
        float scaleX = sprite.getScaleX();
        float scaleY = sprite.getScaleY();
        int baseX = paintX + sprite.getX();
        int baseY = paintY + sprite.getY();
        int width = (int) (sprite.getWidth() * scaleX);
        if (width < 1)
            return;
        int height = (int) (sprite.getHeight() * scaleY);
        if (height < 1)
            return;
        // These checks return before any GL call, so a skipped sprite changes no colour or texture
        // binding.
        if (baseX + width < 0 || baseY + height < 0)
            return;
        int screenWidth = BaseActivity.getScreenWidth();
        if (screenWidth < baseX - width)
            return;
        int screenHeight = BaseActivity.getScreenHeight();
        if (screenHeight < baseY - height)
            return;
        int textureId = sprite.getTextureId();
        // Goes through the one-entry cache, which helps when consecutive sprites share a texture.
        TextureInfo entry = store.getTexture(textureId);
        if (entry == null)
            return;
        synchronized (lock)
        {
            gl.glColor4f(
                sprite.getRed() / 255F,
                sprite.getGreen() / 255F,
                sprite.getBlue() / 255F,
                alpha);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, entry.getPageId());
            // Replaces the texture coordinate pointer set by setupOrtho; a null result skips the
            // draw but leaves the colour and binding already set.
            FloatBuffer texCoords = sprite.createTexCoords(entry, scale);
            if (texCoords == null)
            {
                return;
            } else
            {
                texCoords.position(0);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
                float w = width;
                float h = height;
                float x = baseX + sprite.getUvX();
                float y2 = baseY + sprite.getUvY();
                float sizeW = sprite.getUvWidth() * w;
                float sizeH = sprite.getUvHeight() * h;
                float cw = w * 0.5F;
                float ch = h * 0.5F;
                boolean centered = sprite.isCentered();
                float angle = sprite.getRotation();
                // The unit quad is scaled, shifted by half width and height, rotated about Z, then
                // moved into place. With uvWidth and uvHeight of 1, width 40 and height 20 at x
                // 10, y 5 first moves to 30, 15, so the unrotated quad covers 10 to 50 by 5 to 25;
                // when centered, x and y mark the centre instead.
                gl.glPushMatrix();
                if (centered)
                {
                    gl.glTranslatef(x, y2, 0.0F);
                } else
                {
                    gl.glTranslatef(x + cw, y2 + ch, 0.0F);
                }
                gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
                gl.glTranslatef(-cw, -ch, 0.0F);
                gl.glScalef(sizeW, sizeH, 1.0F);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                gl.glPopMatrix();
                return;
            }
        }
    }

    /**
     * Sets fixed-function state for 2D sprites: one unit quad used as both vertices and default
     * texture coordinates, blend mode 0, and an orthographic projection.
     */
    public void setupOrtho(GL10 gl, int logicalWidth, int logicalHeight, int realWidth, int realHeight, float scale, float dx, float dy)
    {
        synchronized (lock)
        {
            float vertices[] = {
                0.0F, 0.0F,
                0.0F, 1.0F,
                1.0F, 0.0F,
                1.0F, 1.0F
            };
            ByteBuffer vb = ByteBuffer.allocateDirect(vertices.length * 4);
            vb.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = vb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
            ByteBuffer tb = ByteBuffer.allocateDirect(vertices.length * 4);
            tb.order(ByteOrder.nativeOrder());
            FloatBuffer texCoordBuffer = tb.asFloatBuffer();
            texCoordBuffer.put(vertices);
            texCoordBuffer.position(0);
            gl.glShadeModel(GL10.GL_FLAT);
            gl.glDisable(GL10.GL_DITHER);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glDisable(GL10.GL_MULTISAMPLE);
            gl.glDisable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_POINT_SMOOTH);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
            gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            setBlendMode(gl, 0);
            gl.glViewport(0, 0, realWidth, realHeight);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // A zero scale gives no margin instead of dividing by zero; logical width 800, scale 2
            // and dx 40 give shiftX 20, so x runs from -20 to 820.
            float scaleReverse = scale != 0.0F ? 1.0F / scale : 0.0F;
            float shiftX = scaleReverse * dx;
            float shiftY = scaleReverse * dy;
            float left = -shiftX;
            float right = logicalWidth + shiftX;
            float top = logicalHeight + shiftY;
            float bottom = -shiftY;
            // Passing top as the bottom edge flips Y, so y 0 is the top of the screen and y grows
            // downward.
            GLU.gluOrtho2D(gl, left, right, top, bottom);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
        }
    }

    /**
     * Mode 1 gives additive blending; any other value gives standard alpha blending.
     */
    public void setBlendMode(GL10 gl, int blendMode)
    {
        synchronized (lock)
        {
            switch (blendMode)
            {
                default:
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    break;

                case 1:
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                    break;
            }
        }
    }

    /**
     * A missing texture is queued as a bitmap load with null glyph text and paint; an existing one
     * has its count raised. The first reference is counted when uploadTexture sets the count to 1.
     */
    public void acquire(String textureName)
    {
        synchronized (lock)
        {
            int nameId = TextureIdRegistry.idForName(textureName);
            TextureInfo entry = store.getTexture(nameId);
            if (entry == null)
            {   
                TextInfo textInfo= new TextInfo();
                textInfo.text=textureName;
    			textInfo.glyphText=null;
    		    textInfo.paint=null;
                store.pendingLoads.add(textInfo);
            }
            if (entry != null) {
                int useCount = entry.getUseCount();
                useCount++;
                entry.setUseCount(useCount);
                TextInfo ti = entry.getTextInfo();
                if (ti != null)
                    Logger.log("createTexture", ti.text + "   " + entry.getUseCount());
            }
        }
    }

    /**
     * Like acquire, but the request carries glyph text and paint so LoadTask renders the text
     * instead of loading a file; an existing texture with this name is counted whatever its text.
     */
    public void acquireText(String textureName, String glyphText, Paint paint)
    {
        synchronized (lock)
        {
            // Without glyph text nothing happens; LoadTask renders text only when both glyph text
            // and paint are set.
            if (glyphText == null)
            	return;	
                int nameId = TextureIdRegistry.idForName(textureName);
                TextureInfo entry = store.getTexture(nameId);
                if (entry == null)
                {
        			TextInfo textInfo= new TextInfo();
        			textInfo.text=textureName;
        			textInfo.glyphText=glyphText;
        			textInfo.paint=paint;
                    store.pendingLoads.add(textInfo);
                }
                if (entry != null) {
                    int useCount = entry.getUseCount();
                    useCount++;
                    entry.setUseCount(useCount);
                    TextInfo ti = entry.getTextInfo();
                    if (ti != null)
                        Logger.log("createMessageTexture", ti.text + "   " + entry.getUseCount());
                }
            }
        
    }

    /**
     * Lowers the count of a loaded texture; an unknown name does nothing. At zero the page id is
     * queued for deletion by update, the entry is removed and recycled, and the cache is cleared
     * so getTexture cannot return it; below zero it throws.
     */
    public void release(String textureName)
    {
        synchronized (lock)
        {
            int nameId = TextureIdRegistry.idForName(textureName);
            TextureInfo entry = (TextureInfo) store.textures.get(nameId);
            if (entry != null)
            {
                int useCount = entry.getUseCount();
                useCount--;
                entry.setUseCount(useCount);
                TextInfo ti=entry.getTextInfo();
                if (ti != null)
                	Logger.log("deletetex", ti.text+"   "+entry.getUseCount());
                if (entry.getUseCount() < 0)
                    throw new RuntimeException();
                if (entry.getUseCount() == 0)
                {
                    store.deleteQueue.add(Integer.valueOf(entry.getPageId()));
                    store.textures.remove(nameId);
                    entry.recycle();
                    lastEntry = null;
                }
            }
        }
    }

    /**
     * A finished thread still counts as loading until joinThread or stopLoading clears it.
     */
    public boolean isIdle()
    {
        synchronized (lock)
        {
            return !loader.isLoading()
            	&& store.pendingLoads.size() == 0;
        }
    }

    private static TextureManager instance = new TextureManager();
    /**
     * The one monitor for the store, cache, dialog field and upload step across the threads that
     * touch them.
     */
    final Object lock = new Object();
    /**
     * With lastEntry, the one-entry lookup cache used by TextureStore.getTexture; each removal of
     * an entry must clear lastEntry.
     */
    long lastKey;
    TextureInfo lastEntry;
    /**
     * Set by invalidateAll and cleared by update once loading is idle; while set, drawSprite draws
     * nothing.
     */
    private boolean reloadPending;
    /**
     * Read by LoadTask as it builds each entry, so a change applies only to later loads.
     */
    boolean filtered = true;
    private float scale = 1.0f;
    final LoadingDialog dialog = new LoadingDialog(this);

    private final TextureLoader loader=new TextureLoader(this);

    final TextureStore store=new TextureStore(this);
    
    // Drops every loaded texture and queues it for loading again.
    public void invalidateAll()
    {
        synchronized (lock)
        {
            // Each entry's TextInfo goes back into the pending set, and no page is added to the
            // delete queue; a null TextInfo is added as it is and skipped by LoadTask.
            SparseArray<TextureInfo> textures = store.textures;
            while (1 <= textures.size())
            {
                int nameId = textures.keyAt(0);
                TextureInfo entry = textures.get(nameId);
                textures.remove(nameId);
                if (entry != null)
                    store.pendingLoads.add(entry.getTextInfo());
            }
            textures.clear();
            lastEntry = null;
            reloadPending = true;
            dialog.progress=store.pendingLoads.size();
        }
    }
    
}
