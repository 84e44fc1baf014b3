/*
 * Drives from player input: calculateMove clears ready and enables the UI controls, and each drive
 * step sends lap time and speed to the UI.
 */
package uk.co.ixbeza.racing.drivers;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.RacingUI;
import uk.co.ixbeza.racing.Track;

public class PlayerDriver extends AbstractDriver {

	private RacingUI ui;
	
	public PlayerDriver(Car car, Track track) {
		super(car, track);
	}
	
	/**
	 * Must be called before calculateMove or drive, which use the UI without a null check.
	 */
	public void setUI(RacingUI ui) {
		this.ui = ui;
	}

	@Override
	public void calculateMove() {
		ready = false;
		ui.enableControls();
	}

	public void drive(float delta) {
		super.drive(delta);
		ui.setTime(lapTime);
		ui.setSpeed(car.getSpeed());
	}

}
