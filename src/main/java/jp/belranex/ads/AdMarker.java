package jp.belranex.ads;

/**
 * AdWebView に設定されるマーカーインターフェース。
 *
 */
public interface AdMarker {

}
