/*
 * Owns a Box2D world and advances it from millisecond timestamps: each call's elapsed time is
 * clamped, scaled and split into steps of at most 16 ms. Bodies and boxes made here use the same
 * halving from pixels to physics units as PhysicsBody. Nothing moves until setEnabled(true), and
 * after dispose step only records the time.
 */
package jp.belranex.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SharedLibraryLoader;

// Pixel coordinates are converted to physics units by a factor of 2.
public class PhysicsWorld {
	static {
		// The native Box2D library has to be loaded before any World is constructed.
		new SharedLibraryLoader().load("gdx-box2d");
	}
	private boolean enabled = false;
	private int maxStepMillis = 32;
	private long lastTime = 0;
	private float timeScale = 1.0f;
	private World world = null;
	final private Vector2 gravity = new Vector2();

	public PhysicsWorld(final ContactListener contactListener) {
		world = new World(gravity, false);
		lastTime = 0;
		// Given in pixel units, so the world receives half of it, 9.80665.
		setGravity(0, 19.6133f);
		world.setContactListener(contactListener);
	}

	synchronized public PhysicsBody createBody(BodyDef.BodyType type,
			boolean debug, Object userData) {

		final BodyDef bd = new BodyDef();

		bd.type = type;
		final Body p = world.createBody(bd);

		p.setTransform(p.getWorldCenter(), 0.0f);
		p.setUserData(userData);
		return new PhysicsBody(p, debug);
	}

	synchronized public void dispose() {
		if (world != null) {

			final Array<Body> bodies = new Array<Body>();
			world.getBodies(bodies);
			for (Body b : bodies) {
				if (b != null) {
					world.destroyBody(b);
				}
			}

			final Array<Joint> joints = new Array<Joint>();
			world.getJoints(joints);
			for (Joint j : joints) {
				world.destroyJoint(j);
			}
			world.dispose();
			world = null;
		}
	}

	public void setGravityY(float y) {
		setGravity(0.0f, y);
	}

	synchronized public void setGravity(float x, float y) {
		gravity.x = x / 2.0f;
		gravity.y = y / 2.0f;
		world.setGravity(gravity);
	}

	synchronized public void step(long now) {

		if (world == null) {
			lastTime = now;
			return;
		}
		// While disabled, lastTime still follows now, so the first enabled step measures only from
		// the latest call.
		if (!enabled) {
			lastTime = now;
			return;
		}
		{

			// A zero lastTime marks the first call, where delta starts at 0 and is then raised to
			// 1.
			if (0 == this.lastTime) {
				this.lastTime = now;
			}
			long delta = now - this.lastTime;
			{
				// Clamps delta to the range 1 to maxStepMillis, so a long pause advances the world
				// by at most 32 ms.
				if (this.maxStepMillis < delta) {
					delta = this.maxStepMillis;
				}
				if (1 > delta) {
					delta = 1;
				}
				// delta is a long, so scaling truncates: 32 at scale 0.5 gives 16, while 1 at
				// scale 0.5 gives 0 and skips stepping.
				delta *= this.timeScale;

			}
			// advance in fixed 16 ms steps, with a shorter final step for the remainder
			while (delta > 0) {
				// For example, 20 ms runs one 16 ms step and then a 4 ms step, each with 8
				// velocity and 5 position iterations.
				if (delta < 16) {
					world.step((float) delta / 1000.0f, 8, 5);
					break;
				} else {
					world.step(0.016f, 8, 5);
					delta -= 16;
				}
			}
		}
		lastTime = now;
	}

	synchronized public void destroyBody(PhysicsBody physicsBody) {
		if (null != physicsBody.getBody()) {
			world.destroyBody(physicsBody.getBody());
		}
	}

	synchronized public void addBox(PhysicsBody physicsBody, float px,
			float py, float rot, float width, float height, float density,
			float friction, float restitution, int maskBits, int categoryBits,
			int groupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		fixtureDef.filter.maskBits = (short) maskBits;
		fixtureDef.filter.categoryBits = (short) categoryBits;
		fixtureDef.filter.groupIndex = (short) groupIndex;

		final PolygonShape poly = new PolygonShape();
		// Width and height are halved into physics units and halved again into half-extents, so
		// width 40 gives a half-extent of 10; the centre is halved and rot is converted from
		// degrees to radians.
		poly.setAsBox((0.5f * width / 2.0f),
				(0.5f * height / 2.0f),
				new Vector2(px / 2.0f, py / 2.0f),
				(float) (rot * Math.PI / 180.0));

		fixtureDef.shape = poly;
		physicsBody.addFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the shape is freed right after the fixture
		// is added.
		poly.dispose();
	}

	synchronized public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	synchronized public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

}
