/*
 * Runs one race as a turn-based Box2D simulation. show() builds a gravity-free world, loads the
 * track from SVG, places the player's car and the AI cars on the grid, and then opens the first
 * turn. Each turn, update() waits in Control until every driver is ready. play() then records
 * every driver's move and switches to Watch, which runs exactly stepsPerSecond fixed physics steps
 * before control returns. When every driver has completed the lap, gameOver() saves the player's
 * time and shows the result, and replay() runs the recorded moves again turn by turn. The scale
 * field converts world units to pixels for drawing and is changed by scroll and pinch zoom.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.ixbeza.CSSColor;
import uk.co.ixbeza.Overlay;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.racing.drivers.AICheckpointDriver;
import uk.co.ixbeza.racing.drivers.Driver;
import uk.co.ixbeza.racing.drivers.PlayerDriver;
import uk.co.ixbeza.svg.SvgParser;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UITextButton;

/**
 * The Scene where individual races take place
 */
public class PlayScene extends Scene {

    private World world;
    private Mode mode;
    private Track track;
    private HistoryRecorder historyRecorder;
    /**
     * Index 0 of cars and of drivers is always the player; draw() centres the camera on
     * cars.get(0).
     */
    private ArrayList<Car> cars;
    private ArrayList<Driver> drivers;
    private PlayerDriver playerDriver;
    private RacingUI ui;
    private Overlay overlay;
    private Table gameOverTable;


    /**
     * PreReplay is set by gameOver() and has no branch in update(), so physics stays frozen while
     * the result table is shown.
     */
    public enum Mode {
        Control, Watch, Over, PreReplay, Replay
    }

    /**
     * One turn is 100 steps of 0.01 s, so each turn simulates exactly one second.
     */
    private static final int stepsPerSecond = 100;
    private static final float physicsStepTime = 1f/stepsPerSecond;
    private static final int velocityIterations = 8;
    private static final int positionIterations = 3;
    /**
     * physicsAccumulator holds frame time not yet used by a step, and watchTimer counts the steps
     * taken in the current turn.
     */
    private float physicsAccumulator = 0f;
    private int watchTimer = 0;
    private int totalLaps = 3;
    /**
     * Grows by physicsStepTime on every physics step.
     */
    private float lapTime = 0;
    /**
     * Index into the recorded turns while replaying.
     */
    private int replayTurn;

    /**
     * Scroll zoom clamps the scale to SCALE_MIN..SCALE_MAX; pinch zoom sets it directly.
     */
    private static final float SCALE_MAX = 50;
    private static final float SCALE_MIN = 1;
    private static final float SCALE_BASE = 10;
    private float scale = SCALE_BASE;

    /** The scale at the start of a pinch zoom */
    private float pinchStartScale = scale;

    public PlayScene(Game game) {
        super(game);

        addListener(new InputListener() {
            @Override
            public boolean scrolled(InputEvent event, float x, float y, int amount) {
                // Each scroll notch changes the scale by one; the sign is flipped so a negative
                // scroll amount enlarges the view.
                zoom(-event.getScrollAmount());
                return true;
            }
        });
    }

    @Override
    public void show() {
        // The scale is pixels per world unit, so about 40 units fit across the shorter side; a
        // 1080x1920 screen gives 1080/40 = 27.
        int screenSize = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        setScale(screenSize/40f);
        super.show();

        // Zero gravity for a top-down view, and the false argument turns off body sleeping.
        world = new World(Vector2.Zero, false);
        world.setContactListener(new RacingContactListener());
        RaceSelectionScene.RaceSetup raceSetup = game.getRaceSetup();
        // The track must load before setupCars(), because the start positions come from it, and
        // both need the world to exist for their physics bodies.
        loadTrack(raceSetup.trackName);
        setupCars(raceSetup);
        overlay = new Overlay();

        ui = new RacingUI(game.getSkin(), playerDriver);
        ui.setTotalLaps(totalLaps);
        add(ui);

        historyRecorder = new HistoryRecorder();
        // a race that ended during a turn leaves the turn's timer part way through
        watchTimer = 0;
        physicsAccumulator = 0f;
        // This single step happens outside any turn, so it adds nothing to watchTimer or lapTime.
        world.step(physicsStepTime, velocityIterations, positionIterations);
        startControl();
    }

    /**
     * An IOException is rethrown as the unchecked GdxRuntimeException, so a missing track file
     * aborts show().
     */
    private void loadTrack(String trackName) {
        SvgParser svg = new SvgParser();
        try {
            svg.fromFile(Gdx.files.internal("tracks/" + game.getTrackFilenameFromName(trackName)));
        } catch(IOException e) {
            throw new GdxRuntimeException(e);
        }
        backgroundColor = CSSColor.fromString(svg.getXml().getChildByName("sodipodi:namedview").getAttribute("pagecolor"));

        track = new Track();
        track.fromSvg(svg);
        track.assignPhysicsBody(world);
        add(track);
    }

    /**
     * The player takes grid slot 0 and the opponents take slots 1, 2 and so on; with 3 opponents,
     * numberOfCars is 4 and slots 0 to 3 are used.
     */
    private void setupCars(RaceSelectionScene.RaceSetup setup) {
        cars = new ArrayList<Car>();
        drivers = new ArrayList<Driver>();
        int numberOfCars = setup.opponentCount + 1;
        Car car;
        AICheckpointDriver ai;

        car = new Car(track.getStartPosition(0, numberOfCars));
        car.assignPhysicsBody(world);
        car.setColor(setup.playerCarColor.toRGB());
        playerDriver = new PlayerDriver(car, track);
        drivers.add(playerDriver);
        cars.add(car);
        add(car);

        int i = 1;
        for(RaceSelectionScene.Opponent opponent : setup.opponents) {
            Car aiCar = new Car(track.getStartPosition(i++, numberOfCars));
            aiCar.assignPhysicsBody(world);
            aiCar.setColor(opponent.carColor);
            ai = new AICheckpointDriver(aiCar, track);
            ai.setName(opponent.name);
            drivers.add(ai);
            cars.add(aiCar);
            add(aiCar);
        }
    }

    public void update(float delta) {
        super.update(delta);

        // Watch ends the turn only when the full 100 steps have run, however many frames that
        // takes.
        if(mode == Mode.Watch) {
            physicsStep(delta);
            // the race may have ended during the steps just taken
            if(mode == Mode.Watch && watchTimer == stepsPerSecond) {
                watchTimer = 0;
                startControl();
            }
        } else if(mode == Mode.Replay) {
            physicsStep(delta);
            if(watchTimer == stepsPerSecond) {
                watchTimer = 0;
                replayTurn++;
                if (replayTurn < historyRecorder.length()) {
                    for (Driver driver : drivers) {
                        driver.setMove(historyRecorder.getMove(driver, replayTurn));
                    }
                } else {
                    mode = Mode.Over;
                }
            }
        } else if(mode == Mode.Control) {
            boolean ready = true;
            for(Driver d : drivers) {
                if(!d.isReady()) ready = false;
            }
            if(ready) {
                play();
            }
        }

        // act() runs scene actions, such as the overlay fade, in every mode.
        act(delta);
    }

    /**
     * This is a fixed-timestep accumulator. A 0.035 s frame from 0 runs 3 steps and carries 0.005
     * s forward. The watchTimer cap stops a long frame from running past the turn's 100 steps.
     */
    private void physicsStep(float delta) {
        physicsAccumulator+= delta;
        while(physicsAccumulator >= physicsStepTime && watchTimer < stepsPerSecond) {
            watchTimer++;
            physicsAccumulator -= physicsStepTime;
            lapTime = lapTime + physicsStepTime;

            for(Driver d : drivers) {
                // Drivers apply their controls before each world step so that the step uses them.
                d.drive(physicsStepTime);
            }

            world.step(physicsStepTime, velocityIterations, positionIterations);
        }
    }

    @Override
    public void draw() {
        for(Car car : cars) {
            car.setScale(getScale());
        }

        track.setScale(getScale());

        Vector3 position = getCamera().position;
        Car focussedCar = cars.get(0);
        // The car's world position is multiplied by the scale to give the camera position in
        // pixels.
        position.set(focussedCar.getX() * getScale(), focussedCar.getY() * getScale(), position.z);

        if(gameOverTable != null) {
            // The result table follows the camera so that it stays centred on screen.
            gameOverTable.setPosition(getCamera().position.x, getCamera().position.y);
        }

        super.draw();
    }

    public void hide() {
        super.hide();
        // show() creates a new world each time, so the old one is disposed when the scene hides.
        world.dispose();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ui.resize(width, height);
        overlay.resize(width, height);
        if(gameOverTable != null) reskin(gameOverTable);
    }

    public void dispose() {
        super.dispose();

    }


    public Mode getMode() {
        return mode;
    }

    /**
     * Drivers that have completed the lap calculate no new move.
     */
    public void startControl() {
        mode = Mode.Control;

        for(Driver d : drivers) {
            if(!d.isLapComplete()) {
                d.calculateMove();
            }
        }
    }

    /**
     * The guard ignores calls outside Control. Every driver's move is recorded, finished drivers
     * included, so all lists grow together and length() equals the number of turns played.
     */
    public void play() {
        if(mode == Mode.Control) {
            mode = Mode.Watch;

            for(Driver driver : drivers) {
                historyRecorder.addMove(driver, driver.getMove());
            }
        }
    }

    public Track getTrack() {
        return track;
    }

    /**
     * The position is the number of drivers whose lap is complete at this call, so the second to
     * finish gets 2. The calling driver must already report complete to be counted.
     */
    public void lapComplete(Driver driver) {
        int driversCompleted = 0;
        for(Driver d : drivers) {
            if(d.isLapComplete()) driversCompleted++;
        }
        driver.setPosition(driversCompleted);

        if(driversCompleted == drivers.size()) {

            if(mode == Mode.Replay) {
                mode = Mode.Over;
            } else {
                gameOver();
            }
        }
    }

    /**
     * Time is appended to the track's key followed by ';', so the stored value is a
     * semicolon-terminated list; flush() writes it out.
     */
    public void gameOver() {
        mode = Mode.PreReplay;
        add(overlay);

        Preferences preferences = game.getPreferences();
        String timesKey = HighscoresScene.timesKey(game.getRaceSetup().trackName);
        preferences.putString(timesKey, preferences.getString(timesKey, "") + playerDriver.getLapTime() + ";");
        preferences.flush();

        Skin skin = game.getSkin();
        gameOverTable = new Table(game.getSkin());
        gameOverTable.add(new UILabel("Race Complete!", skin, "title")).row();

        String positionString = "You came in " + playerDriver.getPositionString();
        gameOverTable.add(new UILabel(positionString, skin)).row();

        String timeString = "In " + playerDriver.getLapTimeString();
        gameOverTable.add(new UILabel(timeString, skin)).row();

        UITextButton okBtn = new UITextButton("Done", game.getSkin());
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getMenuScene());
            }
        });

        UITextButton replayBtn = new UITextButton("Replay", skin);
        replayBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                replay();
            }
        });
        Table buttons = new Table(skin);
        buttons.defaults().pad(10);
        buttons.add(okBtn);
        buttons.add(replayBtn);
        gameOverTable.add(buttons);

        gameOverTable.setPosition(getCamera().position.x, getCamera().position.y);

        addActor(gameOverTable);

        // The overlay fades to half-opaque black over half a second.
        overlay.addAction(Actions.color(new Color(0, 0, 0, 0.5f), 0.5f));
    }

    /**
     * Plays the recorded moves again from the start grid
     */
    public void replay() {
        // Cars go back to the grid and each driver starts from its move for turn 0. Clearing the
        // counters makes the first replay turn also last exactly 100 steps.
        for(Car car : cars) {
            car.restart();
        }
        for(Driver driver : drivers) {
            driver.resetLap();
            driver.setMove(historyRecorder.getMove(driver, 0));
        }
        replayTurn = 0;
        watchTimer = 0;
        physicsAccumulator = 0;
        mode = Mode.Replay;
    }

    /**
     * Sets the current scale
     *
     * @param newScale
     *            The new scale
     */
    public void setScale(float newScale) {
        scale = newScale;
    }

    /**
     * Gets the current scale
     *
     * @return The current scale
     */
    public float getScale() {
        return scale;
    }

    /**
     * Zooms in or out
     *
     * @param scrollAmount
     *            Amount to change scale by on each scroll step
     */
    public float zoom(float scrollAmount) {
        // For example, 27 plus one scroll notch gives 28, and once the scale is at 50 further
        // zooming in leaves it at 50. The clamped value is returned.
        setScale(getScale() + scrollAmount);

        if (getScale() < SCALE_MIN)
            setScale(SCALE_MIN);
        else if (getScale() > SCALE_MAX)
            setScale(SCALE_MAX);

        return getScale();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // This stores the scale at the start of the touch so a pinch scales relative to it.
        pinchStartScale = getScale();
        return super.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // The scale is multiplied by the ratio of finger distances, so spreading the fingers from
        // 100 to 150 pixels turns 20 into 30.
        setScale(distance / initialDistance * pinchStartScale);
        return true;
    }
}
