/*
 * Sets the bar to the number of finished loads: 60 queued with 45 still pending gives 15.
 */
package jp.belranex.input;

class ProgressUpdateTask implements Runnable
{

    ProgressUpdateTask(LoadingDialog loadingDialog)
    {
    	this.owner=loadingDialog;
    }

    final LoadingDialog owner;
    
    public void run()
    {
        if (owner.dialog != null)
            owner.dialog.setProgress(owner.progress - owner.owner.store.pendingLoads.size());
    }
}
