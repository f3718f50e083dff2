/*
 * Builds and shows the non-cancelable loading dialog on the main looper, then stores it in the
 * LoadingDialog so later progress updates and dismiss can reach it.
 */
package jp.belranex.input;

import android.app.ProgressDialog;
import android.content.Context;

class ShowDialogTask implements Runnable
{


    ShowDialogTask(LoadingDialog loadingDialog,Context context)
    {
    	this.owner=loadingDialog;
    	this.context=context;
    }
   final LoadingDialog owner;
    private final Context context;
    
    public void run()
    {
        synchronized (owner.owner.lock)
        {
            // Checked again under the lock because show posts this task without holding it.
            if (owner.dialog == null)
            {
                int progressLimit = owner.progress;
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("\u6E96\u5099\u4E2D\u2026");
                progressDialog.setCancelable(false);
                // Below 50 queued loads, the spinner is used with no maximum; from 50 on, the bar
                // counts up to the number queued.
                if (progressLimit < 50)
                {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                } else{
	                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                progressDialog.setMax(progressLimit);
	                progressDialog.setProgress(0);
                }
                progressDialog.show();
                // Stored only after show, so dismiss and updateProgress see null until the dialog
                // is on screen.
                owner.dialog = progressDialog;
            }
        }
    }

    

    

}
