/*
 * Checks that the listener sets the ad view's refresh interval from the served text. A trailing
 * CRLF is ignored, an empty answer keeps 2500, and a non-number falls back to 5000.
 */
package jp.belranex.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.app.kumamonmon.GameRunner;

@RunWith(GameRunner.class)
public class RefreshIntervalListenerTest {

	@Test
	public void theServedIntervalIsParsedWithAFallback() {
		AdWebView view = new AdWebView(RuntimeEnvironment.getApplication());
		RefreshIntervalListener listener = new RefreshIntervalListener(view.refresher);
		listener.onResult("2500\r\n");
		assertEquals(2500, view.refreshInterval);
		listener.onResult("");
		assertEquals(2500, view.refreshInterval);
		listener.onResult("soon\n");
		assertEquals(5000, view.refreshInterval);
	}
}
