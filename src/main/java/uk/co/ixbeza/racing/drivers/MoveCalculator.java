/*
 * Sets the given AI driver's move to a fixed Move(0, 1.0f, 0) and marks that driver ready.
 */
package uk.co.ixbeza.racing.drivers;

import uk.co.ixbeza.racing.Move;

public class MoveCalculator implements Runnable {

	private AIDriver aiDriver;

	public MoveCalculator(AIDriver aiDriver) {
		this.aiDriver = aiDriver;
	}
	
	@Override
	public void run() {		
		aiDriver.currentMove = new Move(0, 1.0f, 0);
		aiDriver.ready = true;
	}

}
