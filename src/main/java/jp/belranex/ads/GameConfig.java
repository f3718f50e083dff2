/*
 * Holds static layout sizes and strings, plus a fixed list of image file names. preloadImages and
 * releaseImages pass that list, in the same order, to acquire and to release on the shared
 * TextureManager instance.
 */
package jp.belranex.ads;

import jp.belranex.input.TextureManager;

public class GameConfig {

    public static int designWidth = 320;
    public static int footerHeight = 48;

    public static int panelWidth = 300;
    public static int panelHeight = 250;

    public static String refreshUrl = "http://ads.example/ad/0034_kumamon/refresh.txt";

    public static String headerName = "";
    public static String headerValue = "";
    public static String infoText = "";

    public static void releaseImages() {
        TextureManager tm = TextureManager.getInstance();
        for (String fileName : imageFiles) {
            tm.release(fileName);
        }
    }

    public static void preloadImages() {
        TextureManager tm = TextureManager.getInstance();
        for (String fileName : imageFiles) {
            tm.acquire(fileName);
        }
    }

    /**
     * Both loops read this one array, so a file added here is preloaded and released along with
     * the others.
     */
    private static final String imageFiles[] = {
        "black.png",
        "1.png",
        "10.png",
        "2.png",
        "3.png",
        "4.png",
        "5.png",
        "6.png",
        "7.png",
        "8.png",
        "9.png",
        "bg_fin.png",
        "bg_game.png",
        "btn_footer_back.png",
        "btn_footer_retry.png",
        "btn_footer_start.png",
        "btn_home_facebook.png",
        "btn_home_help.png",
        "btn_home_sound_off.png",
        "btn_home_sound_on.png",
        "btn_home_twitter.png",
        "btn_start.png",
        "furo.png",
        "help.png",
        "kirakira.png",
        "main.png",
        "sky.png",
        "txt_fin.png",
        "jyejye.png"
    };

}
