/*
 * Receives the fetched interval text, strips line breaks and stores it in milliseconds on the
 * AdWebView that owns the RefreshTask. An empty reply, which HttpFetchTask returns on failure,
 * keeps the old interval; text that does not parse, such as one with spaces, sets it to 5000.
 */
package jp.belranex.ads;

/**
 * リフレッシュ間隔の更新結果を受け取るリスナークラス。
 *
 * <p>サーバーから取得した文字列を整数に変換し、AdWebView のリフレッシュ間隔に反映します。
 * パースに失敗した場合はデフォルト値 5000ms を使用します。</p>
 *
 */
class RefreshIntervalListener implements ResultListener {
	final RefreshTask owner;
	RefreshIntervalListener(RefreshTask owner){
		this.owner = owner;
	}
	@Override
	public void onResult(String result) {
		if( result.length() > 0 ){
			try{
				result = result.replace("\n", "");
				result = result.replace("\r", "");
				owner.owner.refreshInterval = Integer.valueOf(result);
			}catch(NumberFormatException e){
				owner.owner.refreshInterval = 5000;
			}
		}
	}

}
