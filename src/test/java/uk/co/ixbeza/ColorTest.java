/*
 * Checks two ways of building libGDX colours: HSV values converted to RGB, with hues outside 0 to
 * 360 wrapped back into that range, and CSS hex strings read into their channels.
 */
package uk.co.ixbeza;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

public class ColorTest {

    /**
     * Compares the colours by their rrggbbaa hex text, so each channel is matched at eight bits
     * and the alpha is expected to be 1.
     */
    private static void assertColor(float r, float g, float b, Color color) {
        assertEquals(new Color(r, g, b, 1).toString(), color.toString());
    }

    @Test
    public void hsvConvertsToRgbAndWrapsTheHueRound() {
        assertColor(1, 0, 0, new HSVColor(0, 1, 1).toRGB());
        assertColor(1, 1, 0, new HSVColor(60, 1, 1).toRGB());
        assertColor(0, 1, 0, new HSVColor(120, 1, 1).toRGB());
        assertColor(0, 0, 1, new HSVColor(240, 1, 1).toRGB());
        assertColor(1, 0, 1, new HSVColor(300, 1, 1).toRGB());
        assertColor(0.5f, 0.5f, 0.5f, new HSVColor(200, 0, 0.5f).toRGB());

        HSVColor wrapped = new HSVColor(480, 1, 1);
        assertEquals(120, wrapped.getHue(), 0);
        wrapped.setHue(-60);
        assertEquals(300, wrapped.getHue(), 0);
        assertColor(1, 0, 1, wrapped.toRGB());
    }

    @Test
    public void cssColoursAreReadFromHex() {
        // 0x80 is 128, so the green channel is expected to be 128/255.
        assertColor(1, 128 / 255f, 0, CSSColor.fromString("#ff8000"));
        assertColor(0, 0, 0, CSSColor.fromString("#000000"));
    }
}
