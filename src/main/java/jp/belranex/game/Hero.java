/*
 * A player piece made of a Box2D body and a sprite that is kept at the body's pose. setHeroType
 * swaps in one of nine bodies, each built from scaled box fixtures. updateInFlight holds the body
 * at a fixed height above the scroll offset and lets it follow the touch. throwHero starts it
 * moving, and recordTrail copies the pose onto the sprite and logs trail points that TrailPlayer
 * replays. Every public method is synchronized on the instance, so _body, _trail and the flags
 * change together across threads.
 */
package jp.belranex.game;

import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;
import jp.belranex.physics.PhysicsBody;
import jp.belranex.physics.PhysicsWorld;

public class Hero {

    private PhysicsBody _body = null;

    private RegisteredSprite _sprite = null;
    private long _lastRecordTime = 0;

    /**
     * Raw list of TrailPoint. recordTrail caps it at 499 by dropping the oldest entry, and every
     * TrailPlayer from createReplay holds this same list.
     */
    private final ArrayList _trail = new ArrayList();
    /**
     * Counts successive one-second checks in recordTrail that found no change of pose.
     */
    private int _stillCount = 0;
    /**
     * Set while the piece is held in flight or has stopped changing pose; cleared by throwHero and
     * setHeroType.
     */
    private boolean _settled = false;

    /**
     * The 2.2 scale must match the factor in addFixture so the fixtures line up with the drawn
     * texture.
     */
    public Hero(SpriteRenderer sr) {
        _sprite = new RegisteredSprite(sr, false);
        _sprite.setDepth(500).setCentered(true).setScaleX(2.2f).setScaleY(2.2f);
    }

    private synchronized void buildShape1(PhysicsWorld w) {
        _sprite.setTexture("1.png");
        _sprite.setVisible(true);

        // A dynamic body, so gravity and collisions move it once it is released.
        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, 0, 4, 0, 70, 36);
    }

    // Offsets and sizes are given in sprite pixels and scaled by the sprite scale.
    private synchronized void addFixture(PhysicsWorld w, PhysicsBody body, float centerX, float centerY, float angle, float width, float height) {
        // Example: a 70 by 36 box at (0, 4) becomes a 154 by 79.2 box at (0, 8.8).
        w.addBox(body, centerX * 2.2f, centerY * 2.2f, angle, width * 2.2f, height * 2.2f, 1, 1, 0.1f, 1, 1, 1);
    }

    private synchronized void buildShape2(PhysicsWorld w) {
        _sprite.setTexture("2.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        // Six boxes, some of them tilted, approximate the outline of this texture; the other
        // shapes follow the same pattern.
        addFixture(w, _body, 18, -28, 0, 35, 15);
        addFixture(w, _body, -6, 8, 33, 38, 70);
        addFixture(w, _body, 28, -4, 33, 14, 10);
        addFixture(w, _body, -25, -13, 33, 16, 10);
        addFixture(w, _body, 0, 35, 0, 23, 35);
        addFixture(w, _body, -36, 10, 0, 27, 16);
    }

    private synchronized void buildShape3(PhysicsWorld w) {
        _sprite.setTexture("3.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, -6, -27, 0, 46, 14);
        addFixture(w, _body, 0, 0, -40, 42, 60);
        addFixture(w, _body, 10, 23, -50, 10, 42);
        addFixture(w, _body, -3, 32, 0, 30, 20);
    }

    private synchronized void buildShape4(PhysicsWorld w) {
        _sprite.setTexture("4.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, 0, 3, 0, 75, 32);
    }

    private synchronized void buildShape5(PhysicsWorld w) {
        _sprite.setTexture("5.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, 0, -42, 0, 62, 6);
        addFixture(w, _body, -6, 6, 0, 34, 66);
        addFixture(w, _body, -22, 8, -25, 15, 35);
        addFixture(w, _body, 11, 13, -40, 17, 18);
    }

    private synchronized void buildShape6(PhysicsWorld w) {
        _sprite.setTexture("6.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, -6, -4, -55, 20, 60);
        addFixture(w, _body, 4, -19, 0, 45, 8);
        addFixture(w, _body, 0, 28, 0, 18, 30);
        addFixture(w, _body, 34, 14, -55, 12, 20);
    }

    private synchronized void buildShape7(PhysicsWorld w) {
        _sprite.setTexture("7.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, -4, -4, 0, 45, 68);
        addFixture(w, _body, 23, -19, 0, 18, 8);
        addFixture(w, _body, 22, 38, 0, 18, 15);
        addFixture(w, _body, -20, 38, 0, 18, 15);
    }

    private synchronized void buildShape8(PhysicsWorld w) {
        _sprite.setTexture("8.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, 0, -28, 0, 64, 22);
        addFixture(w, _body, -4, 7, 0, 45, 47);
        addFixture(w, _body, 14, 38, 0, 14, 15);
        addFixture(w, _body, -18, 38, 0, 16, 15);
    }

    private synchronized void buildShape9(PhysicsWorld w) {
        _sprite.setTexture("9.png");
        _sprite.setVisible(true);

        _body = w.createBody(BodyDef.BodyType.DynamicBody, false, null);

        addFixture(w, _body, -8, 6, 0, 76, 32);
        addFixture(w, _body, 1, -13, 0, 58, 8);
        addFixture(w, _body, 40, -20, 0, 16, 17);
        addFixture(w, _body, 40, 14, 0, 16, 17);
    }

    /**
     * Hands over the live list and not a copy, so points recorded later also show in the replay.
     */
    public synchronized TrailPlayer createReplay() {
        return new TrailPlayer(_trail);
    }

    /**
     * Keeps the body pinned while the player aims: y is forced each call, velocity and spin are
     * reset, and the sprite is drawn at reduced alpha.
     */
    public synchronized void updateInFlight(SpriteRenderer renderer, float targetY, int touch, float x, float y) {
        if (_body == null) return;

        // Follows the touch x only inside the band; for example, y 200 moves the body to x, while
        // y 100 keeps the old x.
        if ((150 < y) && (y < 330)) {
            _body.setTransform(x, 230 + targetY, 0);
        }
        // Runs even outside the band, so height stays at 230 + targetY and only x can change.
        _body.setTransform(_body.getPosition().x, 230 + targetY, 0);

        _body.setLinearVelocity(0, 0.0001f);
        _body.setAngularVelocity(0);

        // Box2D angles are radians; the sprite takes degrees.
        _sprite.setRotation((float) (_body.getAngle() * 180 / Math.PI));
        _sprite.setX((int) _body.getPosition().x);
        // Subtracting targetY turns world y into screen y, so the held piece always draws at 230.
        _sprite.setY((int) (_body.getPosition().y - targetY));
        _sprite.setAlpha(150);

        _body.updateDebugOutline(renderer);

        _settled = true;
    }

    // Records at most one trail point per second; an unchanged pose marks the hero as settled.
    public synchronized void recordTrail(SpriteRenderer r, float targetY, long time) {
        if (_body != null) {
            _sprite.setRotation((float) (_body.getAngle() * 180 / Math.PI));
            _sprite.setX((int) _body.getPosition().x);
            _sprite.setY((int) (_body.getPosition().y - targetY));
            _sprite.setAlpha(255);

            // The test is strict, so a gap of exactly 1000 ms waits for a later call. With
            // _lastRecordTime starting at 0, the first record needs time above 1000.
            if (1000 < time - _lastRecordTime) {
                _lastRecordTime = time;

                boolean ok = false;
                if (1 <= _trail.size()) {
                    TrailPoint pos = (TrailPoint) _trail.get(_trail.size() - 1);
                    // Compares stored world values, so scrolling alone does not count as movement.
                    // For example, sprite y 100 at targetY 400 matches a stored y of 500.
                    if ((pos.x != _sprite.getX()) || (pos.y != (int) (_sprite.getY() + targetY)) || (pos.rotation != (int) _sprite.getRotation())) {
                        ok = true;
                        _stillCount = 0;
                    } else {
                        // The count is at least 1 after the increment, so the first unchanged
                        // check already sets settled.
                        if (1 <= ++_stillCount) {
                            _settled = true;
                        }
                    }
                } else {
                    // An empty trail always takes the first point.
                    ok = true;
                }

                if (ok) {
                    TrailPoint p = new TrailPoint();
                    p.textureName = _sprite.getTextureName();
                    p.x = _sprite.getX();
                    p.y = (int) (_sprite.getY() + targetY);
                    p.rotation = (int) _sprite.getRotation();
                    p.time = time;
                    // Raw physics height, kept for the replay's height readout.
                    p.bodyY = _body.getPosition().y;

                    _trail.add(p);

                    // After the add the size is at most 500; removing the head leaves 499.
                    if (500 <= _trail.size()) {
                        _trail.remove(0);
                    }
                }
            }
        }

        // The outline is drawn on every call, not only when a point is recorded.
        if (_body != null) {
            _body.updateDebugOutline(r);
        }
    }

    /**
     * Places a static shape-1 body at (320, 600) that physics will not move, and starts the trail.
     */
    public synchronized void spawnHero(PhysicsWorld world, SpriteRenderer renderer) {
        _body = world.createBody(BodyDef.BodyType.StaticBody, false, null);
        addFixture(world, _body, 0, 4, 0, 70, 36);

        _body.setTransform(320, 600, 0);

        _body.setLinearVelocity(0, 0);
        _body.setAngularVelocity(0);

        _sprite.setTexture("1.png");
        _sprite.setVisible(true);
        _sprite.setRotation((float) (_body.getAngle() * 180 / Math.PI));
        _sprite.setX((int) _body.getPosition().x);
        _sprite.setY((int) _body.getPosition().y);
        _sprite.setAlpha(255);
        // Two identical points at time 0 let TrailPlayer begin at any time of 0 or more.
        for (int i = 0; i < 2; ++i) {
            TrailPoint p = new TrailPoint();
            p.textureName = _sprite.getTextureName();
            p.x = _sprite.getX();
            p.y = _sprite.getY();
            p.rotation = (int) _sprite.getRotation();
            p.time = 0;
            p.bodyY = _body.getPosition().y;

            _trail.add(p);
        }
    }

    /**
     * Frees the old body before building the new one. An index outside 1 to 9 leaves _body null,
     * so updateInFlight and recordTrail then do nothing.
     */
    public synchronized void setHeroType(PhysicsWorld world, SpriteRenderer renderer, int heroIndex) {
        if (_body != null) {
            _body.dispose();
            world.destroyBody(_body);
            _body = null;
        }

        if (1 == heroIndex) buildShape1(world);
        if (2 == heroIndex) buildShape2(world);
        if (3 == heroIndex) buildShape3(world);
        if (4 == heroIndex) buildShape4(world);
        if (5 == heroIndex) buildShape5(world);
        if (6 == heroIndex) buildShape6(world);
        if (7 == heroIndex) buildShape7(world);
        if (8 == heroIndex) buildShape8(world);
        if (9 == heroIndex) buildShape9(world);

        if (_sprite != null) {
            // A new piece must be seen still again before isSettled reports true.
            _settled = false;
            _stillCount = 0;
        }
    }

    public synchronized float getHeight() {
        // Reports 0 when there is no body.
        return _body != null ? _body.getPosition().y : 0;
    }

    public synchronized boolean isSettled() {
        return _settled;
    }

    public synchronized void throwHero() {
        if (_body != null) {
            _settled = false;
            // Sets a velocity of 50 along y with no spin; recordTrail must then see an unchanged
            // pose to set settled again.
            _body.setLinearVelocity(0, 50);
            _body.setAngularVelocity(0);
        } else {
            System.out.println("throwHero. _body: " + _body);
        }
    }

}
