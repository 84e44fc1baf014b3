/*
 * Chooses a car's next steering, throttle and braking from three Box2D ray casts against the track
 * walls. calculateMove casts forward, left and right rays from the car. The nested callback writes
 * the first track-wall hit it is given back into this driver's fields. Threshold rules then turn
 * those distances into a Move. One callback instance serves all three casts, so its direction must
 * be set before each cast. ready stays false until currentMove is replaced.
 */
package uk.co.ixbeza.racing.drivers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.Move;
import uk.co.ixbeza.racing.Track;

public class AIDriver extends AbstractDriver {

	public static class AIRayCastCallback implements RayCastCallback {

		private AIDriver driver;

		public AIRayCastCallback(AIDriver driver) {
			this.driver = driver;
		}

		public static enum Direction {
			LEFT, RIGHT, FORWARDS;
		};
		public Direction direction;
		
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Only bodies whose user data is a Track count as walls.
			if (fixture.getBody().getUserData() instanceof Track) {
				if (direction == Direction.LEFT) {
					driver.leftDistance = fraction;
				} else if (direction == Direction.RIGHT) {
					driver.rightDistance = fraction;
				} else if (direction == Direction.FORWARDS) {
					driver.forwardDistance = fraction;
					driver.forwardCollisionNormal = normal;
				}
				// Returning 0 ends the cast at this hit, so the stored fraction is not overwritten
				// by later reports.
				return 0;
			}
			// not a track wall, keep the ray going
			return 1;
		}
	}
	
	private AIRayCastCallback raycastCallback = new AIRayCastCallback(this);
	/**
	 * These are fractions of each ray's length from 0 to 1; only forwardDistance is later scaled
	 * to world units.
	 */
	private float leftDistance, rightDistance, forwardDistance;
	private Vector2 forwardCollisionNormal;
	
	public AIDriver(Car car, Track track) {
		super(car, track);
	}
	
	@Override
	public void calculateMove() {
		ready = false;
		World world = car.getWorld();

		float rayLength = 20;
		// With a ray of 20, the car brakes below about 6.67 units and eases off below about 13.33.
		float brakeDistance = rayLength / 3; // distance we wish to remain from forwards wall
		float slowDistance = brakeDistance * 2; // start slowing down within this distance

		Gdx.app.debug("***AI", "BEGIN AI ROUTINE!!!!!!!!");
		Gdx.app.debug("AI", "Ray length: " + rayLength);
		
		Vector2 carPosition = car.getPosition().cpy();
		Vector2 carAheadPosition = car.getWorldPosition(new Vector2(0, rayLength));
		// The side rays run diagonally: 5 units sideways and 10 forward in the car's own frame.
		Vector2 carLeftPosition = car.getWorldPosition(new Vector2(5, 10));
		Vector2 carRightPosition = car.getWorldPosition(new Vector2(-5, 10));
		
		// Resetting to 1 and null means a ray that meets no wall reads as full length with nothing
		// ahead.
		forwardDistance = 1;
		forwardCollisionNormal = null;
		raycastCallback.direction = AIRayCastCallback.Direction.FORWARDS;
		world.rayCast(raycastCallback, carPosition, carAheadPosition);
		// For example, a fraction of 0.25 becomes 5 world units.
		forwardDistance *= rayLength;
		leftDistance = 1;
		raycastCallback.direction = AIRayCastCallback.Direction.LEFT;
		world.rayCast(raycastCallback, carPosition, carLeftPosition);
		rightDistance = 1;
		raycastCallback.direction = AIRayCastCallback.Direction.RIGHT;
		world.rayCast(raycastCallback, carPosition, carRightPosition);
		
		// DEBUG 
		Gdx.app.debug("AI", "Forwards: " + forwardDistance + ", Left: " + leftDistance + ", Right: " + rightDistance);
		// END DEBUG
		
		float acceleration = 0;
		float braking = 0;
		float steering = 0;
		
		if (forwardDistance > slowDistance) { // path ahead is clear, go nuts!
			Gdx.app.debug("AI", "Plenty of distance, full speed ahead!");
			braking = 0;
			acceleration = 1.0f;
		} else if (forwardDistance > brakeDistance) { // road ahead is clear-ish, approach it gently
			Gdx.app.debug("AI", "Wall ahead. Slow down a little.");
			braking = 0;
			// Throttle ramps down from 1 to 0 across the band; at 10 units it is (10 - 6.67) /
			// 6.67 = 0.5.
			acceleration = (forwardDistance - brakeDistance) / brakeDistance;
		} else { // it's getting a bit or really close, I should brake! 
			Gdx.app.debug("AI", "Wall is close, brake.");
			acceleration = 0;
			// Braking rises from 0 at brakeDistance to 1 at contact; at 3.33 units it is 0.5.
			braking = 1.0f - (forwardDistance / brakeDistance);
		}
		
		if (forwardCollisionNormal != null) { // collision straight ahead, better move to the side!
			// Strength grows from 0 at the end of the ray to 1 at the wall.
			float amount = (1.0f - forwardDistance / rayLength);
			steering = amount * (forwardCollisionNormal.angle() < 180 ? -1 : 1);
			Gdx.app.debug("AI", "Wall ahead, better steer " + steering);
		} else if (Math.abs(leftDistance - rightDistance) < 0.1f) { // not getting close to either side, let's go straight
			steering = 0.0f;
			Gdx.app.debug("AI", "Going straight");
		} else {
			float difference = Math.abs(leftDistance - rightDistance);
			// Steering is positive toward the left ray when it has more room: left 0.8 and right
			// 0.5 give 0.3.
			steering = difference * (leftDistance > rightDistance ? 1 : -1);
			Gdx.app.debug("AI", "Trying to stay away from track sides. Steering " + steering);
		}
		
		currentMove = new Move(steering, acceleration, braking);
		Gdx.app.debug("AI", "Chosen move: " + currentMove);
		ready = true;
	}
}
