package uk.co.ixbeza.racing;

import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Starts the game by doing the part a browser's Java plug-in did for the Applet: loads the natives,
 * puts the Applet in a window and runs its life cycle.
 */
public class AppletHost {
	public static void main(String[] args) {
		// LwjglApplet switches libGDX's own natives loading off, leaving it to the browser's loader
		LwjglNativesLoader.load();

		final Applet applet = new Applet();
		Frame frame = new Frame("Turn by Turn Racing");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});

		applet.init();
		applet.start();
		frame.setSize(800, 480);
		frame.setVisible(true);
	}
}
