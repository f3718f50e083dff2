/*
 * One recorded pose: texture, x and y with the scroll offset added back, rotation in whole
 * degrees, timestamp and raw body height.
 */
package jp.belranex.game;

public class TrailPoint {

    public String textureName;
    public int x, y, rotation;
    public long time;
    public float bodyY;

}
