/*
 * Checks, by driving the running game's screens, that the settings screen sets the menu music
 * volume and the player's car hue, that both are written to preferences, and that the hue carries
 * into race setup. Before each test the game is put back on the menu. Clicks and checks go through
 * RunningGame's run and click helpers, and each click that leaves a screen ends its run block, so
 * the next block works on the new scene.
 */
package uk.co.ixbeza.racing;

import static org.junit.Assert.assertEquals;
import static uk.co.ixbeza.racing.RunningGame.click;
import static uk.co.ixbeza.racing.RunningGame.find;
import static uk.co.ixbeza.racing.RunningGame.game;
import static uk.co.ixbeza.racing.RunningGame.run;
import static uk.co.ixbeza.racing.RunningGame.scene;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import uk.co.ixbeza.ui.UIHSVSelector;
import uk.co.ixbeza.ui.UISlider;

public class SettingsTest {

    /**
     * Each test assumes it starts on the menu, where the Settings and Race buttons are.
     */
    @Before
    public void showMenu() throws Exception {
        RunningGame.showMenu();
    }

    /**
     * Reads the volume set on the MenuMusic track's Music object, which is what playback uses,
     * rather than the stored setting.
     */
    private static float menuMusicVolume() throws Exception {
        Field music = Game.MusicTrack.class.getDeclaredField("music");
        // getDeclaredField can return a field this class may not access; without this, get would
        // throw IllegalAccessException.
        music.setAccessible(true);
        return ((Music) music.get(Game.MusicTrack.MenuMusic)).getVolume();
    }

    @Test
    public void leavingSettingsUntouchedKeepsTheDefaultVolume() throws Exception {
        run(() -> {
            // With no stored key, whatever the settings screen starts with must come from its
            // default.
            game().getPreferences().remove("musicVolume");
            click("Settings");
            return null;
        });
        run(() -> {
            click("Back");
            return null;
        });
        // Opening and closing settings without touching anything must give a volume of 0.5.
        assertEquals(0.5f, menuMusicVolume(), 0.001f);
    }

    @Test
    public void volumeAndCarColourAreKeptAndTheColourPresetsTheRace() throws Exception {
        run(() -> {
            click("Settings");
            return null;
        });
        run(() -> {
            // Every slider outside the colour selector is a volume control here; sliders inside
            // the selector are skipped so the hue is left alone.
            for (UISlider slider : find(scene().getRoot(), UISlider.class)) {
                if (!(slider.getParent() instanceof UIHSVSelector)) slider.setValue(0.3f);
            }
            // The volume changes while still on the settings screen, before Back is pressed.
            assertEquals(0.3f, menuMusicVolume(), 0.001f);
            UIHSVSelector colour = find(scene().getRoot(), UIHSVSelector.class).get(0);
            // The first slider inside the selector sets the hue, as the car-hue check below shows.
            find(colour, UISlider.class).get(0).setValue(120);
            click("Back");
            return null;
        });
        // what a restart reads
        Preferences kept = new LwjglPreferences("Preferences");
        // After Back, the volume and hue are stored under the musicVolume and car-hue keys.
        assertEquals(0.3f, kept.getFloat("musicVolume"), 0.001f);
        assertEquals(120, kept.getFloat("car-hue"), 0.001f);

        run(() -> {
            click("Race");
            return null;
        });
        run(() -> {
            // The race screen's colour selector starts at the stored hue of 120.
            assertEquals(120, find(scene().getRoot(), UIHSVSelector.class).get(0).getValue().getHue(), 0.001f);
            click("Start");
            return null;
        });
        // Start must carry the selector's hue into the race setup.
        assertEquals(120, run(() -> game().getRaceSetup().playerCarColor.getHue()), 0.001f);
    }
}
