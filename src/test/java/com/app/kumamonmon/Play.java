package com.app.kumamonmon;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: runs the game on its host. The script comes from -Dplay: commands separated by ";",
 * each one of "wait MS", "tap X Y", "hold X Y MS", "pause", "resume", "back", in game
 * coordinates (640x960). The game first reaches its home screen.
 */
@RunWith(GameRunner.class)
public class Play {

	@Test
	public void play() {
		GameHost host = new GameHost();
		host.echo = true;
		host.launch();
		host.waitScene("SceneHome");
		host.pump(1000);
		for (String command : System.getProperty("play", "").split(";")) {
			String[] word = command.trim().split("\\s+");
			if (word[0].isEmpty()) {
				continue;
			}
			System.out.println("play: " + command.trim());
			switch (word[0]) {
			case "wait":
				host.pump(Long.parseLong(word[1]));
				break;
			case "tap":
				host.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
				break;
			case "hold":
				host.hold(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Long.parseLong(word[3]));
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			case "back":
				host.back();
				break;
			default:
				break;
			}
		}
		host.pump(500);
		host.finish();
	}
}
