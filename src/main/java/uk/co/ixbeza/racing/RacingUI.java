/*
 * Builds the racing HUD as two scene2d tables. One holds the controls: a steering wheel, brake and
 * accelerator sliders and a Go button. The other shows the lap, the lap time and the speed. The
 * wheel and sliders write the steering, acceleration and braking fields, and pressing Go packs
 * them into a Move for the player driver, then locks the controls until enableControls is called
 * again. Controls start locked, because the flag defaults to false. added() must run before draw
 * or resize, since both use the scene, and each draw pins both tables to the camera's visible
 * area.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.racing.drivers.PlayerDriver;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UISlider;
import uk.co.ixbeza.ui.UITextButton;

public class RacingUI extends Entity {
    private PlayerDriver playerDriver;
    private Table controlsTable;
    private boolean controlsEnabled;
    private Table textTable;
    private UILabel lapLabel;
    private UILabel timeLabel;
    private UILabel speedLabel;
    private UISlider accSlider;
    private UISlider brakeSlider;
    private UITextButton playButton;

    private final SteeringWheel wheel;

    private int totalLaps = 1;

    private float steering; //-1 (full right) to 1 (full left)
    private float acceleration; //0 to 1
    private float braking; //0 to 1

    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS");
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    public final static float MS_TO_MPH = 2.237f;

    public RacingUI(Skin skin, PlayerDriver playerDriver) {
        this.playerDriver = playerDriver;
        // The labels are only created further down, so nothing reached through setUI can update
        // them yet.
        this.playerDriver.setUI(this);
        // Lap times are durations, so format them without any local offset
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        //CONTROLS

        controlsTable = new Table(skin);
        controlsTable.top().right();

        wheel = new SteeringWheel(skin, this);
        controlsTable.add(wheel).colspan(2).expand().center().row();

        controlsTable.add(new UILabel("Brake", skin)).center();
        controlsTable.add(new UILabel("Accel", skin)).center().row();

        // Vertical slider from 0 to 1 in steps of 0.1, matching the braking range. The accelerator
        // below is built the same way.
        brakeSlider = new UISlider(0, 1, .1f, true, skin);
        brakeSlider.setSize(50, 200);
        brakeSlider.setValue(0);
        brakeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // In scene2d a cancelled change makes the slider revert, so while controls are
                // locked the slider snaps back and the stored value is kept.
                if(!controlsEnabled) {
                    event.cancel();
                    return;
                }
                event.handle();
                setBraking(((UISlider)actor).getValue());
            }
        });
        controlsTable.add(brakeSlider).expand().fillY();

        accSlider = new UISlider(0, 1, .1f, true, skin);
        accSlider.setSize(50, 200);
        accSlider.setValue(0);
        accSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(!controlsEnabled) {
                    event.cancel();
                    return;
                }
                event.handle();
                setAcceleration(((UISlider)actor).getValue());
            }
        });

        controlsTable.add(accSlider).expand().fillY().row();

        playButton = new UITextButton("Go!", skin);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A locked Go button sends no Move.
                if(!controlsEnabled) {
                    event.cancel();
                    return;
                }
                event.handle();
                // Locking first means repeated presses are ignored until enableControls runs.
                disableControls();
                playerDriver.setMove(new Move(steering, acceleration, braking));
            }
        });
        // The empty cell pushes the button under the accelerator column.
        controlsTable.add();
        controlsTable.add(playButton).right().bottom();

        //TEXT

        textTable = new Table(skin);
        textTable.top().left();

        lapLabel = new UILabel("Lap: 1/1", skin);
        textTable.add(lapLabel).left().top().row();

        timeLabel = new UILabel("Time: 0:0.00", skin);
        textTable.add(timeLabel).left().top().row();

        speedLabel = new UILabel("0 mph", skin);
        textTable.add(speedLabel).left().top().row();
    }

    @Override
    protected void added() {
        super.added();

        scene.addActor(controlsTable);
        scene.addActor(textTable);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The camera position is the view's centre, so subtracting half the viewport gives the
        // bottom-left corner. For example, centre (400,240) with an 800x480 viewport gives (0,0).
        Camera cam = scene.getCamera();
        setPosition(cam.position.x - (cam.viewportWidth / 2.0f), cam.position.y - (cam.viewportHeight / 2.0f));

        // Right-aligns the controls against this entity's right edge, while the text table stays
        // at the left.
        controlsTable.setPosition(getX() + getWidth() - controlsTable.getWidth(), getY());
        textTable.setPosition(getX(), getY());
    }

    public void resize(int width, int height) {
        setSize(width, height);

        scene.reskin(controlsTable);
        wheel.reskin(scene.game.getSkin());
        // The controls take only their preferred width but the full height, and the text table
        // gets half the width.
        controlsTable.setSize(controlsTable.getPrefWidth(), height);
        controlsTable.invalidate();

        scene.reskin(textTable);
        textTable.setSize(width / 2, height);
        textTable.invalidate();

    }

    public void setTotalLaps(int laps) {
        this.totalLaps = laps;
        // Changing the total also resets the display to lap 1.
        setLap(1);
    }

    public void setLap(int lap) {
        lapLabel.setText("Lap: " + lap + "/" + totalLaps);
    }

    public void setTime(float lapTime) {
        // Seconds become milliseconds in a Date formatted as UTC. For example, 75.5 becomes 75500
        // ms and shows "Time: 01:15.500".
        Date d = new Date((long)(lapTime * 1000.f));
        timeLabel.setText("Time: " + timeFormat.format(d));
    }

    public void setSpeed(float speed) {
        // Speed in metres per second is converted to mph, so 10 shows "22.37 mph".
        speedLabel.setText(speedFormat.format(speed * MS_TO_MPH) + " mph");
    }

    public void enableControls() {
        controlsEnabled = true;
    }

    public void disableControls() {
        controlsEnabled = false;
    }

    public void setSteering(float steering) {
        // The wheel calls this on every drag, passing a value from -1 to 1.
        this.steering = steering;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public void setBraking(float braking) {
        this.braking = braking;
    }
}
