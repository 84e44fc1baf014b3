/*
 * Plays races through the running game's UI: starting them from race selection, steering a car
 * round the track turn by turn, ending laps by moving bodies across checkpoint sensors, replaying,
 * and checking the wheel, the car's movement direction and zooming. The helpers that call
 * RunningGame.run are called from the test thread, and the others only inside a run step, since a
 * run posted from the render thread would wait on itself.
 */
package uk.co.ixbeza.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.ixbeza.racing.RunningGame.click;
import static uk.co.ixbeza.racing.RunningGame.find;
import static uk.co.ixbeza.racing.RunningGame.game;
import static uk.co.ixbeza.racing.RunningGame.labelTexts;
import static uk.co.ixbeza.racing.RunningGame.run;
import static uk.co.ixbeza.racing.RunningGame.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UINumberSelector;

public class RaceTest {
    /**
     * Bounds the driving loop, so a car that never reaches the finish fails instead of looping
     * forever; the replay is then bounded by the turns actually played.
     */
    private static final int MAX_TURNS = 80;

    @Before
    public void showMenu() throws Exception {
        RunningGame.showMenu();
    }

    /** From the menu, through race selection with this many opponents, to the race */
    static PlayScene startRace(int opponents) throws Exception {
        // Rows are counted and + or - clicked until they match, so any starting value works;
        // opponents must be 1 to 3, as the selector stops there and the loops would otherwise
        // never end.
        run(() -> {
            click("Race");
            return null;
        });
        run(() -> {
            while (opponentRows() < opponents) click("+");
            while (opponentRows() > opponents) click("-");
            click("Start");
            return null;
        });
        return run(() -> (PlayScene) game().getScreen());
    }

    /**
     * Counts labels in the black style, which these tests take as one per opponent row.
     */
    private static int opponentRows() {
        int rows = 0;
        for (UILabel label : find(scene().getRoot(), UILabel.class)) {
            if (label.getStyleName().equals("black")) rows++;
        }
        return rows;
    }

    static List<Car> cars(PlayScene playScene) {
        return find(playScene.getRoot(), Car.class);
    }

    /** Sets the player's move on the controls, presses Go! and runs the turn's second */
    static void playTurn(PlayScene playScene, Float steering, float acceleration, float braking) throws Exception {
        // After Go!, update(0) runs first, then quarter-second updates for as long as the mode is
        // Watch or Replay, so this returns in another mode, such as Control for the next turn or
        // PreReplay once the race has ended.
        run(() -> {
            RacingUI ui = find(playScene.getRoot(), RacingUI.class).get(0);
            if (steering != null) ui.setSteering(steering);
            ui.setAcceleration(acceleration);
            ui.setBraking(braking);
            click("Go!");
            playScene.update(0);
            while (playScene.getMode() == PlayScene.Mode.Watch || playScene.getMode() == PlayScene.Mode.Replay) {
                playScene.update(0.25f);
            }
            return null;
        });
    }

    /** Moves a stand-in for the car's chassis across the checkpoints, in a world of the track's checkpoint sensors */
    static void crossCheckpoints(PlayScene playScene, Car car, int... checkpoints) throws Exception {
        run(() -> {
            // A separate world with no gravity holds only the track's checkpoint sensors and the
            // chassis body, so the crossings touch nothing in the race's own world; it is disposed
            // at the end.
            World world = new World(Vector2.Zero, false);
            world.setContactListener(new RacingContactListener());
            Track track = playScene.getTrack();
            for (int i = 0; i < track.getNumberOfCheckpoints(); i++) {
                track.getCheckpoint(i).assignPhysicsBody(world);
            }
            Body chassis = standIn(world, car);
            for (int checkpoint : checkpoints) {
                // Each checkpoint moves the body onto its centre and steps once, so the contact
                // listener sees the checkpoints in exactly the order given.
                chassis.setTransform(track.getCheckpoint(checkpoint).getCentre(), 0);
                world.step(0.01f, 8, 3);
            }
            world.dispose();
            return null;
        });
    }

    /** A body in the world that the contact listener takes for the car's chassis */
    static Body standIn(World world, Car car) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        Body chassis = world.createBody(bodyDef);
        // setAsBox takes half extents, so the box has the car's full width and length; the shape
        // can be disposed once the fixture is made, as Box2D copies it.
        PolygonShape box = new PolygonShape();
        box.setAsBox(Car.WIDTH / 2, Car.LENGTH / 2);
        chassis.createFixture(box, 1);
        box.dispose();
        chassis.setUserData(car);
        return chassis;
    }

    static int[] lapFromCheckpoint1(PlayScene playScene) throws Exception {
        int count = run(() -> playScene.getTrack().getNumberOfCheckpoints());
        int[] lap = new int[count];
        // Starts at 1 and wraps round to end on 0: with four checkpoints the lap is 1, 2, 3, 0.
        for (int i = 0; i < count; i++) lap[i] = (i + 1) % count;
        return lap;
    }

    /**
     * Three presses of - must stop at one opponent, and three of + from there must stop at three,
     * with the rows shown following the selector's value.
     */
    @Test
    public void opponentsSelectorStaysBetweenOneAndThree() throws Exception {
        run(() -> {
            click("Race");
            return null;
        });
        run(() -> {
            UINumberSelector selector = find(scene().getRoot(), UINumberSelector.class).get(0);
            for (int i = 0; i < 3; i++) click("-");
            assertEquals(1, opponentRows());
            assertEquals(1, selector.getValue());
            click("+");
            assertEquals(2, opponentRows());
            click("+");
            click("+");
            assertEquals(3, opponentRows());
            assertEquals(3, selector.getValue());
            return null;
        });
    }

    @Test
    public void aRaceIsDrivenToTheEndAndReplayed() throws Exception {
        PlayScene playScene = startRace(3);
        assertEquals(4, run(() -> cars(playScene).size()).intValue());
        assertTrue(run(() -> labelTexts()).contains("Lap: 1/3"));
        // The starting grid is kept to check that Replay puts every car back on it.
        List<Vector2> grid = run(() -> {
            List<Vector2> positions = new ArrayList<Vector2>();
            for (Car car : cars(playScene)) positions.add(car.getPosition());
            return positions;
        });

        int target = 1;
        int turns = 0;
        while (run(() -> playScene.getMode()) == PlayScene.Mode.Control) {
            assertTrue("the race did not end within " + MAX_TURNS + " turns", ++turns <= MAX_TURNS);
            Car car = run(() -> cars(playScene).get(0));
            Track track = playScene.getTrack();
            Vector2 position = run(() -> car.getPosition());
            // Within 12 units of its target checkpoint the driver aims at the next one, wrapping
            // to 0 after the last.
            if (position.dst(track.getCheckpoint(target).getCentre()) < 12) target = (target + 1) % track.getNumberOfCheckpoints();
            Vector2 toTarget = track.getCheckpoint(target).getCentre().sub(position);
            // Angle between the car's facing and the target direction, folded into -180 to 180:
            // facing 10° with the target at 350° gives (10 - 350 + 540) % 360 - 180 = 20, which
            // the steering below divides by 45 and clamps, giving 0.44.
            float rotation = (run(() -> car.getForwardsVector().angle()) - toTarget.angle() + 540) % 360 - 180;
            float speed = run(() -> car.getSpeed());
            // Full throttle below speed 10 and half brake above 14; in between the car neither
            // accelerates nor brakes.
            playTurn(playScene, MathUtils.clamp(rotation / 45, -1, 1), speed < 10 ? 1 : 0, speed > 14 ? 0.5f : 0);
        }
        assertEquals(PlayScene.Mode.PreReplay, run(() -> playScene.getMode()));
        List<String> panel = run(() -> labelTexts());
        assertTrue(panel.contains("Race Complete!"));
        String raceTime = hudTime(playScene);
        assertTrue(panel.contains("In " + raceTime.substring(1)));

        // Replay and the grid check share one step, so the positions are read before any update
        // can move the cars.
        run(() -> {
            click("Replay");
            List<Car> cars = cars(playScene);
            for (int i = 0; i < cars.size(); i++) {
                assertEquals(grid.get(i), cars.get(i).getPosition());
            }
            return null;
        });
        // Each one-second update is expected to replay one turn, so more updates than turns played
        // means the replay has stalled.
        for (int replayed = 0; run(() -> playScene.getMode()) == PlayScene.Mode.Replay; replayed++) {
            assertTrue("the replay did not end", replayed <= turns);
            run(() -> {
                playScene.update(1);
                return null;
            });
        }
        assertEquals(PlayScene.Mode.Over, run(() -> playScene.getMode()));
        // the player's lap is complete again, at the same time
        assertEquals(raceTime, hudTime(playScene));
    }

    /** The player's lap time on the HUD */
    private static String hudTime(PlayScene playScene) throws Exception {
        for (String text : run(() -> labelTexts())) {
            if (text.startsWith("Time: ")) return text.substring("Time: ".length());
        }
        throw new AssertionError("no time on the HUD");
    }

    @Test
    public void checkpointsCountOnlyInOrderAndEveryLapEndsTheRace() throws Exception {
        PlayScene playScene = startRace(1);
        List<Car> cars = run(() -> cars(playScene));
        int[] lap = lapFromCheckpoint1(playScene);

        // Crossings out of order must not count for the player, and an opponent's full lap alone
        // must leave the race in Control.
        crossCheckpoints(playScene, cars.get(0), 1, 3, 2, 0);
        crossCheckpoints(playScene, cars.get(1), lap);
        assertEquals(PlayScene.Mode.Control, run(() -> playScene.getMode()));

        // The player crosses all but the last checkpoint of the lap in the separate world; the
        // final crossing happens in the race's own world below.
        crossCheckpoints(playScene, cars.get(0), Arrays.copyOf(lap, lap.length - 1));
        run(() -> {
            // the player finishes in the race's own world, in the update that ends the turn
            Track track = playScene.getTrack();
            standIn(cars.get(0).getWorld(), cars.get(0)).setTransform(track.getCheckpoint(0).getCentre(), 0);
            click("Go!");
            playScene.update(0);
            playScene.update(1);
            return null;
        });
        assertEquals(PlayScene.Mode.PreReplay, run(() -> playScene.getMode()));
        List<String> panel = run(() -> labelTexts());
        assertTrue(panel.toString(), panel.contains("Race Complete!"));
        // The opponent finished first, so the player is placed second.
        assertTrue(panel.toString(), panel.contains("You came in 2nd"));
    }

    /**
     * A drag down the wheel's right side, then a turn at full throttle, must swing the facing
     * clockwise: a negative cross product of the old and new forwards vectors means the new one
     * lies clockwise of the old in y-up coordinates.
     */
    @Test
    public void draggingTheWheelDownItsRightSideTurnsTheCarRight() throws Exception {
        PlayScene playScene = startRace(1);
        Car car = run(() -> cars(playScene).get(0));
        Vector2 facing = run(() -> car.getForwardsVector().cpy());
        run(() -> {
            // from just above the wheel's centre line to just below it, across where atan2 flips sign
            SteeringWheel wheel = find(playScene.getRoot(), SteeringWheel.class).get(0);
            InputProcessor input = Gdx.input.getInputProcessor();
            float[] heights = { 0.55f, 0.5f, 0.45f };
            for (int i = 0; i < heights.length; i++) {
                Vector2 point = wheel.localToStageCoordinates(new Vector2(wheel.getWidth() * 0.9f, wheel.getHeight() * heights[i]));
                wheel.getStage().stageToScreenCoordinates(point);
                if (i == 0) input.touchDown((int) point.x, (int) point.y, 0, Buttons.LEFT);
                else input.touchDragged((int) point.x, (int) point.y, 0);
            }
            return null;
        });
        // Null keeps the steering the drag set.
        playTurn(playScene, null, 1, 0);
        assertTrue(run(() -> facing.crs(car.getForwardsVector())) < 0);
    }

    @Test
    public void aCarMovingWithinAQuarterTurnOfItsFacingMovesForwards() throws Exception {
        run(() -> {
            World world = new World(Vector2.Zero, false);
            // facing east and south, so the velocity's and the facing's angles lie either side of 0/360
            Car east = new Car(0, 0, -90);
            east.assignPhysicsBody(world);
            Car south = new Car(0, 20, -180);
            south.assignPhysicsBody(world);
            Array<Body> bodies = new Array<Body>();
            world.getBodies(bodies);
            for (Body body : bodies) {
                // Bodies are matched to cars by their user data. East's velocity points at about
                // 354°, 5.7° below east, and south's points straight down.
                if (body.getUserData() == east) body.setLinearVelocity(1, -0.1f);
                if (body.getUserData() == south) body.setLinearVelocity(0, -1);
            }
            assertEquals(1, east.getMovementDirection());
            assertEquals(1, south.getMovementDirection());
            // Reversing every velocity turns east's to about 174°, more than a quarter turn from
            // its facing, so it now moves backwards.
            for (Body body : bodies) body.setLinearVelocity(body.getLinearVelocity().cpy().scl(-1));
            assertEquals(-1, east.getMovementDirection());
            world.dispose();
            return null;
        });
    }

    /**
     * Going to the menu and starting another race shows the race screen a second time; the input
     * processor current after that must still take the mouse wheel, and a scroll of 1 must lower
     * the scale by 1.
     */
    @Test
    public void theRaceScreenZoomsOnTheMouseWheelAfterBeingShownAgain() throws Exception {
        startRace(1);
        RunningGame.showMenu();
        PlayScene playScene = startRace(1);
        float scale = run(() -> playScene.getScale());
        run(() -> Gdx.input.getInputProcessor().scrolled(1));
        assertEquals(scale - 1, run(() -> playScene.getScale()), 0.001f);
    }
}
