package uk.co.ixbeza;

import com.badlogic.gdx.graphics.Color;

/**
 * Reads colours as CSS writes them
 */
public class CSSColor {
	/** Parses a colour in the form #rrggbb */
	public static Color fromString(String css) {
		return Color.valueOf(css.trim().substring(1));
	}
}
