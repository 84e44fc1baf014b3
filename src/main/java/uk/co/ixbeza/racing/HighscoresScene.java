/*
 * Builds a leaderboard screen: a scrollable list of track names beside a scrollable column of
 * times, plus a Back button that returns to the menu scene. Choosing a track reads that track's
 * stored times from preferences, sorts them lowest first and shows at most the first 20, each
 * numbered by rank. The whole layout is built once in the constructor and only added through
 * addActor when the scene is shown.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Arrays;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.racing.drivers.AbstractDriver;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UIList;
import uk.co.ixbeza.ui.UIScrollPane;
import uk.co.ixbeza.ui.UITextButton;

/**
 * Displays the high scores leaderboard
 */
public class HighscoresScene extends Scene {
    private Table table;
    private Table timesTable;

    public HighscoresScene(final Game game) {
        super(game);

        Skin skin = game.getSkin();

        table = new Table(skin);
        table.setFillParent(true);
        table.defaults().pad(10).center();

        table.add(new UILabel("Top Times", skin, "title")).colspan(2);
        // The cell returned by row() sets defaults for the next row, so the two header labels
        // expand, fill and take equal sizes.
        table.row().expand().fill().uniform();

        table.add(new UILabel("Tracks", skin, "default"));
        table.add(new UILabel("Times", skin, "default"));
        // The next row's cells expand and fill, so the two scroll panes take the space left over.
        table.row().expand().fill();

        String[] listEntries = game.getTrackNames();
        final UIList tracksList = new UIList(listEntries, skin);
        tracksList.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each change of selection rebuilds the times column for the newly chosen track
                // name.
                loadTimes(((UIList) actor).getSelection());
            }
        });

        UIScrollPane tracksPane = new UIScrollPane(tracksList, skin);
        tracksPane.setFadeScrollBars(false);
        tracksPane.setScrollbarsOnTop(false);

        table.add(tracksPane);

        timesTable = new Table(skin);
        timesTable.defaults().expand().fill();

        UIScrollPane timesPane = new UIScrollPane(timesTable, skin);
        timesPane.setFadeScrollBars(false);
        timesPane.setScrollbarsOnTop(false);
        table.add(timesPane);

        UITextButton backButton = new UITextButton("Back", skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getMenuScene());
            }
        });
        table.row();
        table.add(backButton);
    }

    public void show() {
        super.show();
        game.playMusic(Game.MusicTrack.MenuMusic);
        addActor(table);
    }

    public void update(float delta) {
        super.update(delta);
    }

    private void loadTimes(String trackName) {
        // Clearing first stops the previous track's rows from piling up under the new ones.
        timesTable.clear();

        Skin skin = game.getSkin();
        float[] times = loadSortedTimes(trackName);
        // Shows at most 20 rows; a track with fewer stored times shows fewer rows, and one with
        // none leaves the column empty.
        for(int i = 0; i < 20 && i < times.length; i++) {
            timesTable.add(new UILabel(String.valueOf(i + 1), skin));
            // Ending the row after each time puts every rank and its time on one line.
            timesTable.add(new UILabel(AbstractDriver.formatLapTime(times[i]), skin)).row();
        }
    }

    /** The preferences key under which the times of a track are kept, each followed by ";" */
    static String timesKey(String trackName) {
        return "times-" + trackName;
    }

    private float[] loadSortedTimes(String trackName) {
        String kept = game.getPreferences().getString(timesKey(trackName), "");
        // The isEmpty check matters because "".split(";") yields one empty entry, which parseFloat
        // would reject; "61.2;58.9;" splits into two entries, since split drops the trailing empty
        // one.
        String[] entries = kept.isEmpty() ? new String[0] : kept.split(";");
        float[] times = new float[entries.length];
        for(int i = 0; i < entries.length; i++) {
            times[i] = Float.parseFloat(entries[i]);
        }
        // Sorting ascending puts the lowest time first, so "61.2;58.9;" is listed as 1: 58.9, then
        // 2: 61.2.
        Arrays.sort(times);
        return times;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The table is reskinned after every resize.
        reskin(table);
    }
}
