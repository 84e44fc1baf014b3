/*
 * Holds the state every driver shares: car, track, current Move, ready flag, checkpoint progress,
 * lap time and race position. Each drive step runs the car's physics, then applies the move's
 * controls and adds the step time until the lap is complete. Checkpoints count only in order, and
 * passing checkpoint 0 after the last one ends the lap and reports it to the scene.
 */
package uk.co.ixbeza.racing.drivers;

import com.badlogic.gdx.Gdx;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.Move;
import uk.co.ixbeza.racing.PlayScene;
import uk.co.ixbeza.racing.Track;

public abstract class AbstractDriver implements Driver {

	protected Car car;
	protected Track track;
	protected Move currentMove;
	protected boolean ready;
	protected String name = "";
	
	protected int currentCheckpoint = 0;
	protected boolean lapComplete = false;
	protected float lapTime = 0;
	protected int racePosition;
	
	public AbstractDriver(Car car, Track track) {
		setCar(car);
		this.track = track;
	}
	
	
	public void setCar(Car car) {
		this.car = car;
		// Registers this driver on the car, so the car and driver refer to each other.
		this.car.setDriver(this);
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}
	
	@Override
	public void drive(float delta) {
		// Physics runs before the lap check, so a finished car keeps being simulated, but until
		// then currentMove must be non-null.
		this.car.physicsStep();
		if (isLapComplete())
			return;
		this.car.steer(currentMove.getSteering());
		this.car.accelerate(currentMove.getAcceleration());
		this.car.brake(currentMove.getBraking());
		lapTime += delta;
	}

	@Override
	public Move getMove() {
		return currentMove;
	}
	
	@Override
	public void setMove(Move move) {
		this.currentMove = move;
		this.ready = true;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void reachedCheckpoint(int checkpointId) {
		// With four checkpoints, a driver at 2 that reaches 3 advances, and reaching 0 while at 3
		// completes the lap; skipped or repeated checkpoints are ignored.
		if (currentCheckpoint == checkpointId - 1) {
			Gdx.app.debug("Checkpoint", "Reached checkpoint #" + checkpointId);
			currentCheckpoint = checkpointId;
		} else if (checkpointId == 0) {
			int checkpointCount = track.getNumberOfCheckpoints();
			if (currentCheckpoint == checkpointCount - 1) {
				lapComplete = true;
				((PlayScene)car.scene).lapComplete(this);
				currentCheckpoint =  0;
			}
		}
	}

	@Override
	public boolean isLapComplete() {
		return lapComplete;
	}
	
	@Override
	public void setPosition(int position) {
		this.racePosition = position;
	}

	@Override
	public int getPosition() {
		return this.racePosition;
	}

	@Override
	public String getPositionString() {
		switch (getPosition()) {
		case 1:
			return "1st";
		case 2:
			return "2nd";
		case 3:
			return "3rd";
		default:
			// Every other position just gets th appended, so 4 gives 4th.
			return getPosition() + "th";
		}
	}
	
	@Override
	public float getLapTime() {
		return lapTime;
	}

	@Override
	public String getLapTimeString() {
		return formatLapTime(lapTime);
	}

	public static String formatLapTime(float lapTime) {
		// Whole minutes, then seconds padded to two digits with three decimals: 65.25 gives
		// 1:05.250.
		return String.format("%.0f:%06.3f", Math.floor(lapTime / 60), lapTime % 60);
	}

	@Override
	public void resetLap() {
		currentCheckpoint = 0;
		lapComplete = false;
		lapTime = 0;
	}
}
