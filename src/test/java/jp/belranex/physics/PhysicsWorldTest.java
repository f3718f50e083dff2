/*
 * Checks that PhysicsWorld advances Box2D by bounded, time-scaled steps taken from the times
 * passed to step, holds still while disabled, allows a step after dispose, and stores positions at
 * half the pixel scale.
 */
package jp.belranex.physics;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;

@RunWith(GameRunner.class)
public class PhysicsWorldTest {

	/** A contact listener that does nothing. */
	public static final ContactListener NONE = new ContactListener() {
		@Override
		public void beginContact(Contact contact) {
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}
	};

	/** Speed in physics units per second; gravity 20 px/s^2 is 10 units/s^2. */
	private static float speed(PhysicsBody body) {
		return body.getBody().getLinearVelocity().y;
	}

	@Test
	public void stepsAreClampedToAFrameAndFrozenWhileDisabled() {
		PhysicsWorld world = new PhysicsWorld(NONE);
		world.setGravityY(20);
		PhysicsBody body = world.createBody(BodyDef.BodyType.DynamicBody, false, null);
		world.addBox(body, 0, 0, 0, 20, 20, 1, 1, 0, 1, 1, 1);
		world.setEnabled(true);
		world.step(1000);
		assertEquals(0.01f, speed(body), 1e-4);
		world.step(2000);
		// The 1000 ms gap adds only 0.32, which is 32 ms at 10 units/s², so a long gap is cut to
		// one frame.
		assertEquals(0.33f, speed(body), 1e-4);
		world.setEnabled(false);
		world.step(3000);
		assertEquals(0.33f, speed(body), 1e-4);
		world.setEnabled(true);
		// The disabled step at 3000 added nothing, and only the 10 ms since then count here,
		// adding 0.10.
		world.step(3010);
		assertEquals(0.43f, speed(body), 1e-4);
		world.setTimeScale(0.5f);
		world.step(3011);
		assertEquals(0.43f, speed(body), 1e-4);
		world.step(3031);
		// At time scale 0.5, the 20 ms from 3011 add 0.10, the same as 10 ms at full speed.
		assertEquals(0.53f, speed(body), 1e-4);
		world.dispose();
		// Passes only if stepping a disposed world returns without throwing.
		world.step(4000);
	}

	@Test
	public void bodiesAreInPixelsAtHalfScale() {
		PhysicsWorld world = new PhysicsWorld(NONE);
		PhysicsBody body = world.createBody(BodyDef.BodyType.StaticBody, false, null);
		body.setTransform(320, 650, 0);
		// Box2D holds pixel x 320 as 160, while getPosition reads back the 650 set in pixels.
		assertEquals(160, body.getBody().getPosition().x, 1e-4);
		assertEquals(650, body.getPosition().y, 1e-4);
		world.dispose();
	}
}
