/*
 * Draws bounded integers and booleans from bytes read off a stream.
 */
package uk.co.ixbeza;

import java.io.IOException;
import java.io.InputStream;

public class FileRNG {
	private InputStream file;

	public FileRNG(InputStream fileStream) {
		this.file = fileStream;
	}
	
	public int getIntBetween(int min, int max) {
		try {
			// Two bytes form a big-endian value; bytes 1,2 give 258, and with min 1, max 6, 258 %
			// 6 = 0 yields 1.
			int input = (file.read() << 8) + file.read();
			int range = max - min + 1;
			return min + (input % range);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public boolean getBoolean() {
		try {
			int input = file.read();
			if (input % 2 == 1) return true;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
