/*
 * Holds a colour as hue, saturation and value and turns it into an opaque libGDX Color. The
 * constructor goes through the setters, so the hue is wrapped there too, while saturation and
 * value are stored as given.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.graphics.Color;

/**
 * A colour as hue (degrees, 0 to 360), saturation and value (0 to 1)
 */
public class HSVColor {
	private float hue;
	private float saturation;
	private float value;

	public HSVColor(float hue, float saturation, float value) {
		setHue(hue);
		setSaturation(saturation);
		setValue(value);
	}

	/**
	 * Splits the hue into six 60-degree sectors, with f as the position within one, and picks
	 * value, p, q or t for each channel. The hue is kept in [0, 360), so the sector runs from 0 to
	 * 5 and default covers 5. For example, hue 90 with saturation 1 and value 1 gives h 1.5,
	 * sector 1, f 0.5, p 0 and q 0.5, so Color(0.5, 1, 0, 1).
	 */
	public Color toRGB() {
		float h = hue / 60f;
		int sector = (int) Math.floor(h);
		float f = h - sector;
		float p = value * (1 - saturation);
		float q = value * (1 - saturation * f);
		float t = value * (1 - saturation * (1 - f));

		switch (sector) {
		case 0:
			return new Color(value, t, p, 1);
		case 1:
			return new Color(q, value, p, 1);
		case 2:
			return new Color(p, value, t, 1);
		case 3:
			return new Color(p, q, value, 1);
		case 4:
			return new Color(t, p, value, 1);
		default:
			return new Color(value, p, q, 1);
		}
	}

	public float getHue() {
		return hue;
	}

	/** Sets the hue in degrees, wrapping it round into [0, 360) */
	public void setHue(float hue) {
		// Java's % keeps the sign of the dividend, so adding 360 and taking % again puts negatives
		// in range: -30 becomes 330.
		this.hue = ((hue % 360) + 360) % 360;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
