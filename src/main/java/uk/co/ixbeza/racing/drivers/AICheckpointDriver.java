package uk.co.ixbeza.racing.drivers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.Move;
import uk.co.ixbeza.racing.Track;

public class AICheckpointDriver extends AbstractDriver {

	private float checkpointTooCloseDistance = 10; // m
	
	
	public AICheckpointDriver(Car car, Track track) {
		super(car, track);
	}
	
	@Override
	public void calculateMove() {
		Gdx.app.debug("AI", "******** BEGIN ********");
		
		// Skip checkpoints that are too close to aim at
		int nextCheckpointId = currentCheckpoint;
		Vector2 lineToTarget;
		// Starts at the checkpoint after currentCheckpoint, wrapping to 0, and keeps advancing
		// while the target is nearer than checkpointTooCloseDistance.
		do {
			Gdx.app.debug("AI", "Finding next checkpoint");
			nextCheckpointId++;
			if (nextCheckpointId >= this.track.getNumberOfCheckpoints()) {
				nextCheckpointId = 0;
			}
			Track.Checkpoint nextCheckpoint = track.getCheckpoint(nextCheckpointId);
			Vector2 position = car.getPosition();
			Vector2 target = nextCheckpoint.getCentre();
			lineToTarget = new Vector2(target.x - position.x, target.y - position.y);
			Gdx.app.debug("AI", "Current position: " + position);
			Gdx.app.debug("AI", "Next checkpoint: " + nextCheckpointId + " at " + target);
			Gdx.app.debug("AI", "Next checkpoint distance: " + lineToTarget.len());
		} while (lineToTarget.len() < checkpointTooCloseDistance);
		
		float steering = 0;
		float acceleration = 0;
		float braking = 0;
		
		// steering = (current heading)-(desired heading)
		float targetAngle = lineToTarget.angle();
		float carAngle = car.getForwardsVector().angle();
		Gdx.app.debug("AI", "Angle to next checkpoint: " + targetAngle);
		Gdx.app.debug("AI", "Angle of car: " + carAngle);
		// Java's % keeps the dividend's sign, so the result lies in (-360, 360) and is folded into
		// [-180, 180]; e.g. car 350, target 10 gives 340, then -20.
		float rotation = (carAngle - targetAngle) % 360;
		if (rotation > 180) {
			rotation -= 360;
		} else if (rotation < -180) {
			rotation += 360;
		}
		Gdx.app.debug("AI", "Need to rotate by: " + rotation);
		// A turn of 90 degrees or more gives full lock; 45 gives half.
		steering = MathUtils.clamp(rotation / 90, -1, 1);
		
		acceleration = 1.0f;
		
		// Brake if the target is nearer ahead than the current forward speed
		float dot = lineToTarget.dot(car.getForwardsVector());
		Gdx.app.debug("AI", "Target's forward distance: " + dot);
		Vector2 velocity = car.getVelocity();
		float forwardSpeed = velocity.dot(car.getForwardsVector());
		Gdx.app.debug("AI", "Car's forward speed: " + forwardSpeed);
		// s=0.5(u+v)t. We want t=2, so s=u+v. u=forwardSpeed, s=dot
		if (0 < dot && dot < forwardSpeed) {
			acceleration = 0;
			// E.g. dot 6, forwardSpeed 10 gives endVelocity 2 and deceleration 8.
			float endVelocity = dot * 2 - forwardSpeed;
			Gdx.app.debug("AI", "End velocity needs to be " + endVelocity);
			float deceleration = (forwardSpeed - endVelocity);
			Gdx.app.debug("AI", "Deceleration needed: " + deceleration);
			float decelerationForce = car.getMass() * deceleration;
			Gdx.app.debug("AI", "Force required: " + decelerationForce);
			braking = decelerationForce / (car.getGrip() * car.getNormal() * forwardSpeed);
			Gdx.app.debug("AI", "Braking by: " + braking);
		}
		
		// set resultant move values
		currentMove = new Move(steering, acceleration, braking);
		Gdx.app.debug("AI", "Chosen move: " + currentMove);
		ready = true;
		Gdx.app.debug("AI", "******** END ********");
	}

}
