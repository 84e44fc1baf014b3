/*
 * Builds the settings screen, where a music volume slider and a car colour selector write each
 * change straight into the game's Preferences, and the volume is also applied to the game as it
 * changes. The car-hue, car-sat and car-val keys are the ones RaceSelectionScene reads in show().
 * Changes stay in memory until hide() flushes the preferences, which also reapplies the stored
 * volume.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import uk.co.ixbeza.HSVColor;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.UIHSVSelector;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UISlider;
import uk.co.ixbeza.ui.UITextButton;

public class SettingsScene extends Scene {

    private Table table;
    private Preferences preferences;

    public SettingsScene(final Game game) {
        super(game);

        preferences = game.getPreferences();
        
        Skin skin = game.getSkin();

        table = new Table(skin);
        table.setFillParent(true);

        table.defaults().pad(10);
        // Column 1 holds the slider and the selector, so it expands to take the width left over
        // after the labels.
        table.columnDefaults(1).expand();

        table.add(new UILabel("Settings", skin, "title")).colspan(2).row();

        table.add(new UILabel("Music Volume", skin));
        // Range 0 to 1 in steps of 0.01, starting at the saved volume or 0.5 if none is saved.
        final UISlider musicVolumeSlider = new UISlider(0, 1, .01f, false, skin);
        musicVolumeSlider.setValue(preferences.getFloat("musicVolume", 0.5f));
        musicVolumeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                float volume = ((UISlider)actor).getValue();
                // The volume is applied at once so the change can be heard, and stored, but it is
                // only persisted when hide() flushes.
                game.setMusicVolume(volume);
                preferences.putFloat("musicVolume", volume);
            }
        });
        table.add(musicVolumeSlider).fill().row();

        table.add(new UILabel("Car Colour", skin));
        final UIHSVSelector colorSelector = new UIHSVSelector(skin);
        // Uses the same defaults as RaceSelectionScene (hue 0, saturation 0.5, value 0.5) when no
        // colour has been saved.
        colorSelector.setValue(new HSVColor(preferences.getFloat("car-hue", 0), preferences.getFloat("car-sat", 0.5f), preferences.getFloat("car-val", 0.5f)));
        colorSelector.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                HSVColor color = ((UIHSVSelector)actor).getValue();
                preferences.putFloat("car-hue", color.getHue());
                preferences.putFloat("car-sat", color.getSaturation());
                preferences.putFloat("car-val", color.getValue());
            }
        });
        table.add(colorSelector).fill().row();
                
        UITextButton backButton = new UITextButton("Back", skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getMenuScene());
            }
        });

        table.add(backButton);
        
    }

    @Override
    public void show() {
        super.show();
        addActor(table);
    }


    @Override
    public void hide() {
        super.hide();
        // Reapplies the stored volume, which equals the slider's last value since every change is
        // stored, before flush persists all values put while this screen was shown.
        game.setMusicVolume(preferences.getFloat("musicVolume", 0.5f));
        preferences.flush();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        reskin(table);
    }
    
}
