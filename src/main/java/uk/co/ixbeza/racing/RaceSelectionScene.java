/*
 * Builds the race setup screen and keeps one RaceSetup in step with it. The track list, the HSV
 * car colour selector and the opponent count selector each write into raceSetup through change
 * listeners, and Start passes that object to the game before switching to the play scene. Each
 * show() re-adds the layout and loads the car colour from the car-hue, car-sat and car-val
 * preferences that SettingsScene writes.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayDeque;

import uk.co.ixbeza.HSVColor;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.UIHSVSelector;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UIList;
import uk.co.ixbeza.ui.UINumberSelector;
import uk.co.ixbeza.ui.UIScrollPane;
import uk.co.ixbeza.ui.UITextButton;

public class RaceSelectionScene extends Scene {

    private Table table;
    private UIList tracksList;
    private UIScrollPane tracksPane;
    private Table rightTable;
    private UIHSVSelector colorSelector;
    private UINumberSelector opponentCount;
    private Table opponentsTable;

    /**
     * Each new opponent is named Bob and gets a random hue in [0, 360) at full saturation and
     * value, converted to RGB, so only the hue differs between opponents.
     */
    public class Opponent {
        Color carColor;
        String name;

        public Opponent() {
            name = "Bob";
            carColor = new HSVColor((float)(Math.random() * 360), 1, 1).toRGB();
        }

    }

    /**
     * Holds the choices made on this screen; opponentCount starts at 0 and records the count last
     * applied by setOpponentCount, which compares against it.
     */
    public class RaceSetup {
        String trackName;
        HSVColor playerCarColor;

        int opponentCount;
        ArrayDeque<Opponent> opponents = new ArrayDeque<>();

    }

    private RaceSetup raceSetup = new RaceSetup();
    private Table opponentsTitleLine;

    public RaceSelectionScene(final Game game) {
        super(game);

        final Skin skin = game.getSkin();

        table = new Table(skin);
        table.setFillParent(true);
        table.add(new UILabel("Race Selection", skin, "title")).colspan(2).center();

        table.row().fill().uniform();
        table.add(new UILabel("Track", skin, "title"));
        table.add(new UILabel("Car", skin, "title"));
        table.row().expand().fill();

        tracksList = new UIList(game.getTrackNames(), skin);
        tracksList.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                chooseTrack(((UIList)actor).getSelection());
            }
        });

        // Records the initial selection, since the listener only runs when a change event fires.
        chooseTrack(tracksList.getSelection());

        tracksPane = new UIScrollPane(tracksList, skin);
        tracksPane.setFadeScrollBars(false);
        tracksPane.setScrollbarsOnTop(false);
        table.add(tracksPane);

        rightTable = new Table(skin);
        rightTable.defaults().expand().fill();
        table.add(rightTable);

        colorSelector = new UIHSVSelector(skin);
        colorSelector.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // ChangeEvents from actors inside the selector also bubble here; only those whose
                // target is a UIHSVSelector update the player colour.
                if(actor instanceof UIHSVSelector) {
                    event.handle();
                    raceSetup.playerCarColor = ((UIHSVSelector)actor).getValue();
                }
            }
        });

        // Starts black and is copied into raceSetup so playerCarColor is set before show() loads
        // the saved colour.
        colorSelector.setValue(new HSVColor(0, 0, 0));
        raceSetup.playerCarColor = colorSelector.getValue();
        rightTable.add(colorSelector).uniform().row();

        opponentsTitleLine = new Table();
        opponentsTitleLine.add(new UILabel("Opponents", skin, "title")).expand().fill();

        opponentCount = new UINumberSelector(1, 3, skin);
        opponentCount.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(actor instanceof UINumberSelector) {
                    event.handle();
                    setOpponentCount(((UINumberSelector)actor).getValue());
                }
            }
        });

        opponentsTitleLine.add(opponentCount).expand().fill();

        rightTable.add(opponentsTitleLine).row();

        opponentsTable = new Table(skin);
        opponentsTable.top();
        opponentsTable.defaults().expandX().fillX().center();
        rightTable.add(opponentsTable).uniform().row();

        // Builds the first opponent rows; raceSetup.opponentCount is still 0 here, so any starting
        // value other than 0 gets past the early return.
        setOpponentCount(opponentCount.getValue());

        table.row().center();

        UITextButton backButton = new UITextButton("Back", skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getMenuScene());
            }
        });

        table.add(backButton);

        UITextButton startButton = new UITextButton("Start", skin);
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setRaceSetup(raceSetup);
                game.setScreen(game.getPlayScene());
            }
        });

        table.add(startButton);

    }

    /**
     * Resizes the opponents deque to the requested count and rebuilds the rows. Growth appends
     * fresh random opponents and shrinking drops from the end, so the survivors keep their
     * colours: going from 3 to 1 removes the second and third, and going back to 2 adds one new
     * opponent.
     */
    public void setOpponentCount(int opponentCount) {
        if(opponentCount == raceSetup.opponentCount) {
            return;
        }

        if(opponentCount > raceSetup.opponentCount) {
            while(opponentCount > raceSetup.opponents.size()) {
                raceSetup.opponents.addLast(new Opponent());
            }
        } else {
            while(opponentCount < raceSetup.opponents.size()) {
                raceSetup.opponents.removeLast();
            }
        }

        Skin skin = game.getSkin();

        // The table is cleared and rebuilt from the deque, one row per opponent, rather than
        // edited in place.
        opponentsTable.clear();

        for(Opponent opp : raceSetup.opponents) {
            Image colourPreview = new Image(skin, "blank");
            colourPreview.setColor(opp.carColor);
            // Each row stacks the name label over a swatch tinted to that opponent's car colour.
            opponentsTable.stack(colourPreview, new UILabel(opp.name, skin, "black")).top().row();
        }

        // Stored last, so the comparisons above see the previous count.
        raceSetup.opponentCount = opponentCount;
    }

    public void chooseTrack(String trackName) {
        raceSetup.trackName = trackName;
    }

    @Override
    public void show() {
        super.show();
        addActor(table);

        // Defaults (hue 0, saturation 0.5, value 0.5) match those SettingsScene uses for the same
        // keys, so both screens show the same colour before one is saved.
        HSVColor carColor = new HSVColor(0, 0, 0);
        Preferences preferences = game.getPreferences();
        carColor.setHue(preferences.getFloat("car-hue", 0));
        carColor.setSaturation(preferences.getFloat("car-sat", 0.5f));
        carColor.setValue(preferences.getFloat("car-val", 0.5f));
        colorSelector.setValue(carColor);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        reskin(table);

    }

}
