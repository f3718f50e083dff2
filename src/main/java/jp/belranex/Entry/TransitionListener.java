/*
 * Receives fade-completion callbacks and moves SceneManager from phase 0 to 1, leaving any other
 * phase unchanged.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.ColorSource;

class TransitionListener implements ColorSource
{
	final SceneManager manager;

	TransitionListener(SceneManager manager) {
		this.manager = manager;
	}
	@Override
	public void onFadeComplete() {
		if(0 == this.manager.phase) {
			this.manager.phase = 1;
		}
	}		
}
