/*
 * Checks the top times screen by finishing races of the first track and reading the listed times
 * back, both on screen and from the stored preferences. finishRace drives a one-opponent race
 * through the UI and ends it by moving every car across a full lap of checkpoints, so the time
 * recorded comes only from the turns played before.
 */
package uk.co.ixbeza.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.ixbeza.racing.RaceTest.cars;
import static uk.co.ixbeza.racing.RaceTest.crossCheckpoints;
import static uk.co.ixbeza.racing.RaceTest.lapFromCheckpoint1;
import static uk.co.ixbeza.racing.RaceTest.playTurn;
import static uk.co.ixbeza.racing.RaceTest.startRace;
import static uk.co.ixbeza.racing.RunningGame.click;
import static uk.co.ixbeza.racing.RunningGame.find;
import static uk.co.ixbeza.racing.RunningGame.game;
import static uk.co.ixbeza.racing.RunningGame.labelTexts;
import static uk.co.ixbeza.racing.RunningGame.run;
import static uk.co.ixbeza.racing.RunningGame.scene;

import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;

import java.util.List;

import org.junit.Test;

import uk.co.ixbeza.ui.UIList;

public class HighscoresTest {

    /** Finishes a race of the first track after this many turns */
    private static void finishRace(int turns) throws Exception {
        RunningGame.showMenu();
        PlayScene playScene = startRace(1);
        // A turn with no steering, throttle or brake is expected to add one second, so the race
        // time equals the number of turns.
        for (int i = 0; i < turns; i++) playTurn(playScene, 0f, 0, 0);
        for (Car car : run(() -> cars(playScene))) crossCheckpoints(playScene, car, lapFromCheckpoint1(playScene));
        assertEquals(PlayScene.Mode.PreReplay, run(() -> playScene.getMode()));
    }

    private static List<String> timesOf(int track) throws Exception {
        run(() -> {
            UIList tracks = find(scene().getRoot(), UIList.class).get(0);
            float itemHeight = tracks.getHeight() / game().getTrackNames().length;
            // Items are stacked from the top while local y counts up, so item i is centred (i +
            // 0.5) item heights below the top: with a list 90 high and three tracks, track 0 is
            // clicked at y 75.
            click(tracks, 1, tracks.getHeight() - (track + 0.5f) * itemHeight);
            return null;
        });
        return run(() -> labelTexts());
    }

    @Test
    public void finishedRacesAreListedFastestFirstForTheirTrackOnly() throws Exception {
        String track = run(() -> game().getTrackNames()[0]);
        run(() -> {
            // Clears times from earlier runs for this track, so only the two races below are
            // listed.
            game().getPreferences().remove(HighscoresScene.timesKey(track));
            return null;
        });
        // The slower race is finished first, so listing fastest first has to reorder them.
        finishRace(2);
        finishRace(1);

        RunningGame.showMenu();
        run(() -> {
            click("Top Times");
            return null;
        });
        // The other track must show neither of these times nor a first place.
        List<String> otherTrack = timesOf(1);
        assertFalse(otherTrack.toString(), otherTrack.contains("0:01.000") || otherTrack.contains("1"));
        List<String> times = timesOf(0);
        // Each time label is expected to come right after its rank label.
        assertEquals(times.toString(), times.indexOf("1") + 1, times.indexOf("0:01.000"));
        assertEquals(times.toString(), times.indexOf("2") + 1, times.indexOf("0:02.000"));
        assertTrue(times.indexOf("0:01.000") < times.indexOf("0:02.000"));

        // what a restart reads
        String kept = new LwjglPreferences("Preferences").getString(HighscoresScene.timesKey(track));
        assertEquals(2, kept.split(";").length);
    }
}
