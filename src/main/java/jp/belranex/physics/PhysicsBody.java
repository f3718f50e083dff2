/*
 * Wraps a Box2D body and converts between the caller's pixel units and physics units: inputs are
 * halved before reaching the body, and positions read back are doubled. PhysicsWorld creates
 * instances and adds fixtures to them. With debug on, updateDebugOutline keeps one marker sprite
 * on each polygon vertex and each circle centre, and dispose removes the fixtures and those
 * sprites.
 */
package jp.belranex.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import jp.belranex.input.RegisteredSprite;
import jp.belranex.input.SpriteRenderer;

// Pixel coordinates are converted to physics units by a factor of 2.
public class PhysicsBody {
	/**
	 * When false, updateDebugOutline returns at once and no marker sprites are ever created.
	 */
	private boolean debug = false;
	private Body body = null;
	/**
	 * Reused on every call, so setting a transform or velocity allocates no new vector.
	 */
	final private Vector2 transformScratch = new Vector2();
	private Vector2 position = new Vector2();
	final private Vector2 velocityScratch = new Vector2();
	private Vector2 scratch = new Vector2();
	/**
	 * Holds RegisteredSprite markers that are created lazily and reused by index across updates;
	 * it is null until the first debug update and set back to null by dispose.
	 */
	private ArrayList debugSprites = null;

	public PhysicsBody(final Body body, boolean debug) {
		this.body = body;
		this.debug = debug;
	}

	public Body getBody() {
		return body;
	}

	public void setAngularVelocity(float angularVelocity) {
		body.setAngularVelocity(angularVelocity);
	}

	public void setLinearVelocity(float x, float y) {
		// Pixel velocity is halved, so 100 per second becomes 50 physics units per second.
		velocityScratch.x = x / 2.0f;
		velocityScratch.y = y / 2.0f;
		body.setLinearVelocity(velocityScratch);
	}

	public void setTransform(float x, float y, float angle) {
		transformScratch.x = x / 2.0f;
		transformScratch.y = y / 2.0f;
		body.setTransform(transformScratch, angle);
	}

	public void addFixture(FixtureDef fixtureDef) {
		body.createFixture(fixtureDef);
	}

	public void updateDebugOutline(SpriteRenderer spriteRenderer) {
		if (debug) {

			if (null == debugSprites) {
				debugSprites = new ArrayList<RegisteredSprite>();
			}
			{
				final Array<Fixture> fixtureList = body.getFixtureList();
				// Counts markers across all fixtures, so each polygon vertex and each circle
				// centre gets its own sprite slot, in fixture order.
				int specIndex = 0;
				for (int j = 0; fixtureList.size > j; j++) {
					final Fixture fixture = fixtureList.get(j);
					final Shape shape = fixture.getShape();
					if (shape instanceof PolygonShape) {
						final PolygonShape ps = (PolygonShape) shape;
						final Vector2 scratch = new Vector2();
						// debug
						for (int i = 0; ps.getVertexCount() > i; i++) {
							ps.getVertex(i, scratch);
							// Local vertices are rotated by the body angle and then offset by the
							// body position; vertex (1, 0) at angle π/2 becomes (0, 1), and with
							// the body at (10, 10) the marker lands at pixel (20, 22).
							scratch.rotateRad(body.getAngle());

							// The list grows only when this update needs more markers than any
							// earlier update, and the placeholder position is overwritten just
							// below.
							while (debugSprites.size() <= specIndex) {
								RegisteredSprite debugSprite = new RegisteredSprite(
										spriteRenderer, true);
								debugSprite.setCentered(true);
								debugSprite.setTexture("black.png").setWidth(5).setHeight(5);
								debugSprite.setX(250).setY(250);
								debugSprites.add(debugSprite);
							}
							((RegisteredSprite) debugSprites.get(specIndex))
									.setX((int) ((scratch.x + body.getPosition().x) * 2.0f))
									.setY((int) ((scratch.y + body.getPosition().y) * 2.0f));
							specIndex++;
						}
					}
					if (shape instanceof CircleShape) {
						final CircleShape circle = (CircleShape) shape;
						// debug
						while (debugSprites.size() <= specIndex) {
							RegisteredSprite debugSprite = new RegisteredSprite(
									spriteRenderer, true);
							debugSprite.setCentered(true);
							debugSprite.setTexture("black.png").setWidth(15).setHeight(15);
							debugSprite.setX(200).setY(200);
							debugSprites.add(debugSprite);
						}
						final Vector2 center = circle.getPosition().rotateRad(body.getAngle());
						((RegisteredSprite) debugSprites.get(specIndex))
								.setX((int) ((center.x + body.getPosition().x) * 2.0f))
								.setY((int) ((center.y + body.getPosition().y) * 2.0f));
						specIndex++;
					}
				}
			}

		}
	}

	public void dispose() {
		{
			Array<Fixture> fixtureList = body.getFixtureList();
			// Always removes index 0 and relies on destroyFixture dropping that fixture from the
			// body's list, so the size shrinks on each pass.
			while (1 <= fixtureList.size) {
				body.destroyFixture(fixtureList.get(0));
			}
		}
		if (debugSprites != null) {
			for (int i = 0; debugSprites.size() > i; i++) {
				((RegisteredSprite) debugSprites.get(i)).destroy();
			}
			debugSprites = null;
		}
	}

	public float getAngle() {
		return body.getAngle();
	}

	public Vector2 getPosition() {

		// Scales the vector returned by the body in place, so physics (10, 5) becomes pixels (20,
		// 10), and returns that same object.
		position = body.getPosition();
		position.x *= 2.0f;
		position.y *= 2.0f;
		return position;
	}

}
