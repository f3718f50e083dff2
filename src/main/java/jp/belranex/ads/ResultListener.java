/*
 * Callback through which HttpFetchTask hands over its response text on the UI thread.
 */
package jp.belranex.ads;

/**
 * HttpFetchTask の結果を受け取るインタフェース。
 *
 */
public interface ResultListener {
	void onResult(String msg);
}
