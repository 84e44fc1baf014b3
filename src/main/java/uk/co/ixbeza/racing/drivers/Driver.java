package uk.co.ixbeza.racing.drivers;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.Move;

public interface Driver {

	public void setCar(Car car);
	
	public void calculateMove();
	
	public void setMove(Move move);

	public boolean isReady();

	public Move getMove();

	/**
	 * Advances the car a step forwards
	 * @param delta time since last step
	 */
	public void drive(float delta);

	public void setName(String name);
	public String getName();
	
	public void reachedCheckpoint(int checkpointId);
	public boolean isLapComplete();
	public void setPosition(int position);
	public int getPosition();
	public String getPositionString();
	public float getLapTime();
	public String getLapTimeString();
	/** Clears the checkpoint, lap done and lap time so that the lap is driven again */
	public void resetLap();

	
}
