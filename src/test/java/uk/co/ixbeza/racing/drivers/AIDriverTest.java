/*
 * Runs each AI driver once on the game's first track and checks the single move it picks. Each
 * test builds the track and a Box2D world inside RunningGame.run, places cars at fixed spots and
 * headings, collects their moves, disposes the world, and asserts on the moves outside run.
 */
package uk.co.ixbeza.racing.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;

import uk.co.ixbeza.racing.Car;
import uk.co.ixbeza.racing.Move;
import uk.co.ixbeza.racing.RunningGame;
import uk.co.ixbeza.racing.Track;
import uk.co.ixbeza.svg.SvgParser;

public class AIDriverTest {

    /** The game's track, loaded as PlayScene loads it */
    private static Track track1() throws Exception {
        SvgParser svg = new SvgParser();
        svg.fromFile(Gdx.files.internal("tracks/track1.svg"));
        Track track = new Track();
        track.fromSvg(svg);
        return track;
    }

    @Test
    public void wallFeelerGoesFlatOutOnAClearStraightAndSteersAwayFromAWall() throws Exception {
        Move[] moves = RunningGame.run(() -> {
            Track track = track1();
            // Zero gravity, and sleeping is turned off so no body is left out of the simulation.
            World world = new World(Vector2.Zero, false);
            // Cars and track walls share this world.
            track.assignPhysicsBody(world);

            // Two slots are for the headings below; the third is for a car handled through
            // MoveCalculator.
            Move[] chosen = new Move[3];
            // in the middle of the start straight: facing along it, then facing its outside wall 10 m away
            float[] angles = { -90, 180 };
            for (int i = 0; i < angles.length; i++) {
                Car car = new Car(30, -50, angles[i]);
                car.assignPhysicsBody(world);
                AIDriver driver = new AIDriver(car, track);
                driver.calculateMove();
                // calculateMove must leave a move ready when it returns.
                assertTrue(driver.isReady());
                chosen[i] = driver.getMove();
            }
            // This car gets no physics body, and its move comes from calling a MoveCalculator's
            // run method directly instead of calculateMove.
            AIDriver driver = new AIDriver(new Car(30, -50, 0), track);
            new MoveCalculator(driver).run();
            chosen[2] = driver.getMove();
            // Box2D worlds hold native memory that only dispose frees.
            world.dispose();
            return chosen;
        });
        // Facing along the straight (-90): full throttle and no steering.
        assertEquals(1, moves[0].getAcceleration(), 0);
        assertEquals(0, moves[0].getSteering(), 0);

        // Facing the wall (180): it must steer one way or the other and ease off the throttle.
        assertNotEquals(0, moves[1].getSteering(), 0);
        assertTrue(moves[1].getAcceleration() < 1);

        assertEquals(1, moves[2].getAcceleration(), 0);
    }

    @Test
    public void checkpointDriverTurnsFullyToACheckpointBesideOrBehindAndDrivesOffFromRest() throws Exception {
        Move[] moves = RunningGame.run(() -> {
            Track track = track1();
            World world = new World(Vector2.Zero, false);
            // at rest 20 m north of the first checkpoint to aim at: facing east, then facing north
            Vector2 target = track.getCheckpoint(1).getCentre();
            float[] angles = { -90, 0 };
            Move[] chosen = new Move[angles.length];
            for (int i = 0; i < angles.length; i++) {
                Car car = new Car(target.x, target.y + 20, angles[i]);
                car.assignPhysicsBody(world);
                AICheckpointDriver driver = new AICheckpointDriver(car, track);
                driver.calculateMove();
                chosen[i] = driver.getMove();
            }
            world.dispose();
            return chosen;
        });
        // Whether the checkpoint is beside the car (facing east) or behind it (facing north), it
        // steers at full lock in either direction, gives full throttle and does not brake.
        for (Move move : moves) {
            assertEquals(1, Math.abs(move.getSteering()), 0.001f);
            assertEquals(1, move.getAcceleration(), 0);
            assertEquals(0, move.getBraking(), 0);
        }
    }
}
