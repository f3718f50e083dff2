/*
 * Sends a POST to a URL on a background thread and hands the whole response body, as text, to a
 * ResultListener on the UI thread. execute() reaches fetch() through doInBackground() and
 * fetchUrl(), and onPostExecute() passes the returned string to deliver(). fetch() catches every
 * exception, so callers get either the full body or an empty string. A header is added only when
 * both its name and its value are non-empty.
 */
package jp.belranex.ads;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP POST リクエストを非同期で実行するタスククラス。
 *
 * <p>指定 URL に対して HTTP POST を実行し、レスポンスボディを文字列として返します。
 * 結果はリスナー経由で通知されます。</p>
 *
 */
public class HttpFetchTask extends AsyncTask{
	public String headerName  = GameConfig.headerName;
	public String headerValue = GameConfig.headerValue;

    public String fetch(String headerName, String headerValue, String url){
    	// Replaced only after the whole body is read, so any error returns an empty string.
    	String result = "";
        // HttpClientを作成
        HttpParams params = new BasicHttpParams();
        DefaultHttpClient httpClient= new DefaultHttpClient(params);

        // POST
        HttpPost httpPost = new HttpPost(url);

        // リクエストヘッダに追加
        if(!headerName.equals("") && !headerValue.equals("")) httpPost.setHeader(headerName, headerValue);

        // リクエストを実行
        HttpResponse response = null;
        InputStream is = null;
        try {
            // 戻り値をStringに変換
            response = httpClient.execute(httpPost);
            is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null){
                // Each line gets a trailing newline, so a reply of 3000 comes back as "3000\n" and
                // readers must strip it.
                sb.append(line + "\n");
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// 終了処理
            try{
            	// Errors while closing are ignored so they cannot replace the result.
            	if(is != null) is.close();
            } catch (Exception e){}
        }
        return result;
    }

    /**
     * バックグラウンドスレッドで実行。
     */
    protected String fetchUrl(String... url) {
    	// Only the first URL passed to execute() is used.
    	return fetch(headerName, headerValue, url[0]);
    }

    public ResultListener listener = null;

    /**
     * 結果の通知。UIスレッドで実行。
     */
    protected void deliver(String reply) {
    	// With no listener set, the result is dropped.
    	if( listener != null ){
    		listener.onResult(reply);
    	}
    }

    public void setListener(ResultListener listener){
    	this.listener = listener;
    }

	@Override
	protected Object doInBackground(Object... params) {
		// The raw type makes params an Object array, so execute() must be given a String array, as
		// RefreshTask does; other arrays fail this cast.
		return fetchUrl((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliver((String)result);
	}

}
