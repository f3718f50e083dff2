/*
 * Wraps the progress dialog shown while textures reload. show and updateProgress post tasks to the
 * context's main looper, and those tasks and dismiss read or replace the dialog field under the
 * manager's lock.
 */
package jp.belranex.input;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

class LoadingDialog
{
	
    LoadingDialog(TextureManager textureManager)
    {
    	this.owner=textureManager;
        dialog = null;
        progress = 0;
    }

    ProgressDialog dialog;
   final TextureManager owner;
    /**
     * Number of queued loads, set by invalidateAll; the bar's maximum and the base for counting
     * finished loads.
     */
    int progress;

    final void dismiss()
    {
        synchronized (owner.lock)
        {
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    final void show(Context context)
    {
        // This check is unlocked, so several show tasks can be posted; ShowDialogTask checks again
        // under the lock, so only one dialog is created.
        if (dialog == null)
        {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new ShowDialogTask(this, context));
        }
    }

    final void updateProgress(Context context)
    {
        if (dialog != null)
        {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new ProgressUpdateTask(this));
        }
    }
}
