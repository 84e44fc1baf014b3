/*
 * Runs the racing game as a browser applet through the LWJGL backend.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.backends.lwjgl.LwjglApplet;

public class Applet extends LwjglApplet {

	private static final long serialVersionUID = 1L;
	
	public Applet() {
		super(new Game(), false);
		
	}

}
