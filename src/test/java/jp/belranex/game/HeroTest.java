/*
 * Checks Hero inside a PhysicsWorld built with PhysicsWorldTest.NONE. updateInFlight aims the body
 * along x only inside a band. Pose samples from recordTrail settle the piece when the pose stays
 * unchanged over about a second. The trail of TrailPoints is capped at 499 and can be replayed by
 * TrailPlayer.
 */
package jp.belranex.game;

import static com.app.kumamonmon.GameHost.peek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.kumamonmon.GameRunner;

import jp.belranex.input.SpriteRenderer;
import jp.belranex.physics.PhysicsBody;
import jp.belranex.physics.PhysicsWorld;
import jp.belranex.physics.PhysicsWorldTest;

@RunWith(GameRunner.class)
public class HeroTest {
	private final SpriteRenderer renderer = new SpriteRenderer();
	private final PhysicsWorld world = new PhysicsWorld(PhysicsWorldTest.NONE);

	@Test
	public void aimingFollowsXOnlyInsideTheBand() {
		Hero hero = new Hero(renderer);
		hero.setHeroType(world, renderer, 4);
		hero.updateInFlight(renderer, -30, 1, 400, 200);
		PhysicsBody body = peek(hero, "_body");
		// The first call puts the body at x 400 and the hero at height 200.
		assertEquals(400, body.getPosition().x, 1e-3);
		assertEquals(200, hero.getHeight(), 1e-3);
		hero.updateInFlight(renderer, -30, 1, 500, 100);
		hero.updateInFlight(renderer, -30, 1, 500, 330);
		// The calls with 100 and 330 fall outside the band, so x stays 400.
		assertEquals(400, body.getPosition().x, 1e-3);
	}

	@Test
	public void anUnchangedPoseSettlesThePiece() {
		Hero hero = new Hero(renderer);
		hero.setHeroType(world, renderer, 2);
		hero.throwHero();
		hero.recordTrail(renderer, 0, 1000);
		hero.recordTrail(renderer, 0, 1001);
		// Samples only 1 ms apart are not enough to settle.
		assertFalse(hero.isSettled());
		hero.recordTrail(renderer, 0, 2002);
		assertTrue(hero.isSettled());
		ArrayList<?> trail = peek(hero, "_trail");
		// An unchanged pose adds no new point, so the trail still holds one point.
		assertEquals(1, trail.size());
		TrailPlayer player = new TrailPlayer((ArrayList) trail);
		player.initSprite(renderer);
		player.playAt(0, 5000);
		// Replaying at 5000, past the last point, gives that point's body height.
		assertEquals(((TrailPoint) trail.get(0)).bodyY, player.getCurrentHeight(), 1e-3);
	}

	@Test
	public void theTrailKeepsAtMost499Points() {
		world.setGravityY(20);
		world.setEnabled(true);
		Hero hero = new Hero(renderer);
		hero.setHeroType(world, renderer, 1);
		hero.throwHero();
		long time = 0;
		for (int i = 0; i < 600; i++) {
			time += 1001;
			world.step(time);
			hero.recordTrail(renderer, 0, time);
		}
		ArrayList<?> trail = peek(hero, "_trail");
		// Gravity keeps the body moving for 600 samples 1001 ms apart, yet only the newest 499 are
		// kept, the last one at the final time.
		assertEquals(499, trail.size());
		assertEquals(time, ((TrailPoint) trail.get(498)).time);
		assertFalse(hero.isSettled());
	}
}
