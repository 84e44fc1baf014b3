/*
 * Models one car wheel as a Box2D body that moves only through forces applied at its centre or a
 * set angle. Drive and brake forces act along the body's local y axis, and update opposes local x
 * velocity to stop sideways sliding. Grip times a quarter of the car's weight scales the braking
 * and sliding forces.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Wheel {

	private Body body;
	private boolean steers;
	private boolean drives;
	private static final float ROAD_GRIP = 0.7f;
	private float grip = ROAD_GRIP;
	private static final float GRAVITY = 9.81f;
	private float normal;
	
	public Wheel(Body body, boolean steers, boolean drives, float carMass) {
		this.body = body;
		this.steers = steers;
		this.drives = drives;
		// Each wheel carries a quarter of the weight, so a 1000 kg car gives 2452.5.
		normal = carMass / 4 * GRAVITY;
	}
	
	public void accelerate(float acceleration) {
		if (drives) {
			Vector2 force = body.getWorldVector(new Vector2(0, acceleration * grip));
			body.applyForceToCenter(force, true);
		}
	}
	
	public void brake(float braking) {
		Vector2 relativeVelocity = body.getLocalVector(body.getLinearVelocity());
		// braking force scales with forward speed, capped at 1
		float modifier = Math.min(relativeVelocity.y, 1.0f);
		// F = ma = mc/t = mcd/dt - friction - braking
		float friction = grip * normal * braking * modifier;
		// Below forward speed 1 the force shrinks toward zero; in reverse the modifier is
		// negative, so the push flips direction.
		body.applyForceToCenter(body.getWorldVector(new Vector2(0, -friction)), true);
	}
	
	public void steer(float steering) {
		if (steers) {
			// The steering value is an absolute body angle in radians, not a change to the current
			// angle.
			body.setTransform(body.getPosition(), steering);
		}
	}
	
	public void update() {
		// generate appropriate force zero-ing the lateral velocity (skidding)
		Vector2 relativeVelocity = body.getLocalVector(body.getLinearVelocity());
		// F = ma = mc/t = mcd/dt
		float friction = grip * normal * relativeVelocity.x;
		// With grip 0.7 and normal 2452.5, a sideways speed of 0.5 gives a counter-force of about
		// 858.
		body.applyForceToCenter(body.getWorldVector(new Vector2(-friction, 0)), true);
	}

	public float getGrip() {
		return grip;
	}
	
	public float getNormal() {
		return normal;
	}

	public Vector2 getPosition() {
		return body.getPosition();
	}
	
	public float getAngle() {
		return body.getAngle();
	}

	public void destroy() {
		body.getWorld().destroyBody(body);
	}

	public float getMass() {
		return body.getMass();
	}
	
}
