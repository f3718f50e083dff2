/*
 * Replays a Hero trail: for a given time, it shows the last point whose timestamp has been reached
 * and reports that point's body height. initSprite must run before playAt finds a point, since
 * playAt draws through _sprite. _index only moves forward, so times passed to playAt should not
 * decrease.
 */
package jp.belranex.game;

import java.util.ArrayList;

import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;

public class TrailPlayer {

    private RegisteredSprite _sprite = null;
    private ArrayList _trail = null;
    private int _index = 0;
    /**
     * Stays 999 until a point has been shown.
     */
    private float _currentHeight = 999;

    public TrailPlayer(ArrayList trail) {
        // -1 means playback has not started.
        _index = -1;
        _trail = trail;
        _currentHeight = 999;
    }

    public synchronized float getCurrentHeight() {
        return _currentHeight;
    }

    public void playAt(float tScrollY, long time) {
        if (_trail.size() < 1) return;

        // Waits until the first point's time is reached, then starts from the head.
        if (-1 == _index) {
            TrailPoint p = (TrailPoint) _trail.get(0);
            if (time < p.time) {
                return;
            }
            _index = 0;
        }

        TrailPoint pos = null;
        // Scans forward from the last shown point and stops at the first point still in the
        // future. Example: with times 0, 1200 and 2500, time 2000 picks the 1200 point.
        for (int i = _index; i < _trail.size(); ++i) {
            TrailPoint p = (TrailPoint) _trail.get(i);
            if (p.time <= time) {
                _index = i;
                pos = p;
            }
            if (time < p.time) {
                break;
            }
        }

        if (pos != null) {
            _sprite.setTexture(pos.textureName);
            _sprite.setRotation(pos.rotation);
            _sprite.setX(pos.x);
            // Stored y is a world value; subtracting the current scroll gives the screen position.
            _sprite.setY((int) (pos.y - tScrollY));
            _sprite.setAlpha(255);
            _sprite.setVisible(true);
            _currentHeight = pos.bodyY;
        }
    }

    /**
     * Creates the sprite only once, with the same depth and scale as Hero, so a replay lines up
     * with the live piece.
     */
    public void initSprite(SpriteRenderer renderer) {
        if (_sprite == null) {
            _sprite = new RegisteredSprite(renderer, false);
            _sprite.setDepth(500).setCentered(true).setScaleX(2.2f).setScaleY(2.2f);
        }
        _sprite.setVisible(true);
    }

}
