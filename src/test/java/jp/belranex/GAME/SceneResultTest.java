/*
 * Checks the result screen's texts for a table of stored scores: the score in metres with two
 * decimals, a title chosen by 100-hundredth brackets, the hint for the next title, and the best
 * score. It also checks the sparkle flag. Each case sets SaveData and SharedData first, then boots
 * the scene and runs one update. A last case shows that a nonzero startTime keeps the shown score
 * below the stored one.
 */
package jp.belranex.GAME;

import static com.app.kumamonmon.GameHost.peek;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;
import com.app.kumamonmon.SaveData;

import jp.belranex.LIB.CORE.TextLayout;
import jp.belranex.game.SharedData;
import jp.belranex.input.SpriteRenderer;

@RunWith(GameRunner.class)
public class SceneResultTest {

	/**
	 * Reads the private layout field by name, then that layout's private text, both through
	 * GameHost.peek.
	 */
	private static String text(Object scene, String layout) {
		return peek((TextLayout) peek(scene, layout), "text");
	}

	@Test
	public void scoresShowHundredthsAndTitlesFollowTheBrackets() {
		// Each row holds the score in hundredths of a metre, the expected score text, the title
		// and the next-title hint; the rows sit at and beside the bracket edges 99/105, 399/400
		// and 899/900, and from 900 up there is no hint.
		Object[][] cases = {
			{ 0, "0.00m", "★黙れ小僧！…だモン★", "(次の称号：1.00m以上)" },
			{ 5, "0.05m", "★黙れ小僧！…だモン★", "(次の称号：1.00m以上)" },
			{ 99, "0.99m", "★黙れ小僧！…だモン★", "(次の称号：1.00m以上)" },
			{ 105, "1.05m", "★まだまだ序の口モン★", "(次の称号：2.00m以上)" },
			{ 250, "2.50m", "★いい加減落ち飽きた★", "(次の称号：3.00m以上)" },
			{ 399, "3.99m", "★社畜の根性見せるモン★", "(次の称号：4.00m以上)" },
			{ 400, "4.00m", "★貴様の努力そんなモン★", "(次の称号：5.00m以上)" },
			{ 555, "5.55m", "★さかな検定3級取得！★", "(次の称号：6.00m以上)" },
			{ 601, "6.01m", "★男の子は黙って積む！★", "(次の称号：7.00m以上)" },
			{ 700, "7.00m", "★そろそろ歴史を築く★", "(次の称号：8.00m以上)" },
			{ 899, "8.99m", "★一人遊びマイスター★", "(次の称号：9.00m以上)" },
			{ 900, "9.00m", "★あーたが大将だモン★", "" },
			{ 1234, "12.34m", "★あーたが大将だモン★", "" },
		};
		for (Object[] c : cases) {
			int score = (Integer) c[0];
			SaveData.getInstance().currentScore = score;
			// The best score is set apart from the current one; for 105 it is 213, shown as
			// "[最高記録2.13m]".
			SaveData.getInstance().highScore = 2 * score + 3;
			SharedData.records = new Vector();
			// With startTime 0 a single update with delta 0 already shows the full score.
			SharedData.startTime = 0;
			SceneResult scene = new SceneResult();
			SpriteRenderer renderer = new SpriteRenderer();
			scene.scene_boot(null, renderer);
			scene.scene_update(null, renderer, 0);
			assertEquals(c[1], text(scene, "_score"));
			assertEquals(c[2], text(scene, "_hyoka"));
			assertEquals(c[3], text(scene, "_next"));
			int high = 2 * score + 3;
			// Whole metres, then the hundredths padded to two digits, so 2*5+3 = 13 reads 0.13m.
			assertEquals("[最高記録" + high / 100 + "." + String.format("%02d", high % 100) + "m]", text(scene, "_high"));
			assertEquals(score >= 1, (Boolean) peek(scene, "_kiraOn"));
			scene.scene_destroy();
		}
		SaveData.getInstance().currentScore = 500;
		SharedData.startTime = 1000;
		SceneResult scene = new SceneResult();
		SpriteRenderer renderer = new SpriteRenderer();
		scene.scene_boot(null, renderer);
		scene.scene_update(null, renderer, 50);
		scene.scene_update(null, renderer, 60);
		// After 110 ms of updates from startTime 1000, the shown 2.50m is only half of the stored
		// 500.
		assertEquals("2.50m", text(scene, "_score"));
		scene.scene_destroy();
	}
}
