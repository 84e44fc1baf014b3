/*
 * Draws a steering-wheel sprite that the player turns by dragging around its centre, and reports
 * the turn to the RacingUI as a value from -1 to 1. Touch-down records the sprite's rotation and
 * the pointer's angle. Each drag adds the change in pointer angle to that start rotation, clamps
 * it to ±90 degrees, rotates the sprite and passes rotation / -90 to the UI.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.Entity;

public class SteeringWheel extends Entity {

    private float idealSize;
    private float value = 0f;
    private float startDragRotation;
    private float dragAngle;

    public SteeringWheel(Skin skin, final RacingUI ui) {

        reskin(skin);
        transformSprite = false;

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                startDragRotation = sprite.getRotation();
                // Angle in degrees from the touch point to the actor's centre. Only differences
                // between such angles are used.
                dragAngle = (float)(Math.atan2(getHeight() / 2f - y, getWidth() / 2f - x) * MathUtils.radiansToDegrees);
                Gdx.app.debug("Rotation", "Start rotation " + startDragRotation + ", Start angle: " + dragAngle + " at " + x + "," + y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float currentAngle = (float) (Math.atan2(getHeight() / 2f - y, getWidth() / 2f - x) * MathUtils.radiansToDegrees);
                // Start rotation plus how far the pointer has swung. For example, from 0 degrees,
                // a pointer moving from 10 to 40 degrees gives 30.
                float rotation = startDragRotation - (dragAngle - currentAngle);
                // Keeps the result in -180..180 across the atan2 seam. For example, start 80 with
                // the angle going from 170 to -170 gives -260, which wraps to 100 and is then
                // clamped to 90.
                if (rotation < -180f) rotation += 360f;
                else if (rotation > 180f) rotation -= 360f;
                Gdx.app.debug("Rotation", "Rotation: " + rotation);
                if (rotation > 90f) {
                    rotation = 90f;
                } else if (rotation < -90f) {
                    rotation = -90f;
                }

                sprite.setRotation(rotation);
                // A rotation of 90 maps to -1, and -90 maps to 1.
                value = rotation / -90f;
                Gdx.app.debug("Rotation", "Steering value: " + value);
                ui.setSteering(value);
            }
        });
    }

    public void sliderChanged(float value) {
        // Inverse of the drag mapping, but it only turns the sprite and leaves value unchanged.
        sprite.setRotation(value * -90f);
    }

    @Override
    public void layout() {
        super.layout();

        // The sprite is a square of the smaller side, with its origin in the middle so it rotates
        // about the centre.
        float size = Math.min(getWidth(), getHeight());
        sprite.setSize(size, size);
        sprite.setOrigin(size/2f, size/2f);
    }

    public float getMinWidth() {
        return 32;
    }

    public float getMinHeight() {
        return 32;
    }

    public float getPrefWidth() {
        return idealSize;
    }

    public float getPrefHeight() {
        return idealSize;
    }

    public float getMaxWidth() {
        return idealSize;
    }

    public float getMaxHeight() {
        return idealSize;
    }

    public void reskin(Skin skin) {
        this.sprite = skin.getSprite("steeringwheel");
        sprite.setOrigin(sprite.getWidth()/2f, sprite.getHeight()/2f);
        // Preferred and maximum sizes follow the sprite's height, while the minimum stays fixed at
        // 32.
        idealSize = sprite.getHeight();
        setSize(sprite.getWidth(), sprite.getHeight());
        setSpriteCentred(true);
    }
}
