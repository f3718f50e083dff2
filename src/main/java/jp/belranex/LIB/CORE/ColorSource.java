package jp.belranex.LIB.CORE;

/**
 * Told by a FadeLayer when its fade has ended.
 */
public interface ColorSource {
	void onFadeComplete();
}
