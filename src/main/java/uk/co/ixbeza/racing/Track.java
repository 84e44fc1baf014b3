/*
 * Builds a race track from a parsed SVG. The "collisions" layer gives the outside and inside
 * boundaries, "visual" gives the graphics, and each path in "checkpoints" becomes a checkpoint
 * line. fromSvg must run before assignPhysicsBody, getStartPosition or draw, since all three read
 * what it stores. assignPhysicsBody adds a static Box2D body with both boundaries as zero-friction
 * chain loops, plus one static sensor edge per checkpoint, and each body carries its owner as user
 * data.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.svg.Layer;
import uk.co.ixbeza.svg.Path;
import uk.co.ixbeza.svg.SvgParser;

public class Track extends Entity {

    private Path outsidePath, insidePath;
    private Layer graphicsLayer;
    private Body body;

    private final boolean drawDebug = false;

    private Checkpoint[] checkpoints;

    private ShapeRenderer shapeRenderer = new ShapeRenderer();

    /**
     * A checkpoint line between two points, whose id is its index in the checkpoint array.
     */
    public class Checkpoint {
        private int id;
        private Vector2 start, end;
        private Body body;

        public Checkpoint(int id, Vector2 start, Vector2 end) {
            this.id = id;
            this.start = start;
            this.end = end;
        }

        public void assignPhysicsBody(World world) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            body = world.createBody(bodyDef);

            EdgeShape line = new EdgeShape();
            line.set(start, end);

            FixtureDef fixtureDef = new FixtureDef();
            // A sensor reports contacts without pushing bodies. The user data lets contact
            // handling get back to this checkpoint.
            fixtureDef.isSensor = true;
            fixtureDef.shape = line;
            body.createFixture(fixtureDef);

            body.setUserData(this);
        }

        public float getAngle() {
            // Direction from start to end in degrees, in the range 0 to 360.
            return new Vector2(end.x - start.x, end.y - start.y).angle();
        }

        public Vector2 getA() {
            return start;
        }

        public Vector2 getB() {
            return end;
        }

        public float getX1() {
            return start.x;
        }

        public float getY1() {
            return start.y;
        }

        public float getX2() {
            return end.x;
        }

        public float getY2() {
            return end.y;
        }

        public int getID() {
            return id;
        }

        public Vector2 getCentre() {
            return start.cpy().add(end).div(2f);
        }

        public Vector3 getForwards() {
            // Points the opposite way to getAngle, from end to start, and is returned as z
            // alongside the centre.
            float angle = start.cpy().sub(end).angle();
            Vector2 centre = getCentre();
            return new Vector3(centre.x, centre.y, angle);
        }

    }

    public void fromSvg(SvgParser svg) {
        this.outsidePath = svg.getLayer("collisions").getPath("outside");
        this.insidePath = svg.getLayer("collisions").getPath("inside");
        this.graphicsLayer = svg.getLayer("visual");

        ArrayList<Path> cps = svg.getLayer("checkpoints").getPaths();

        checkpoints = new Checkpoint[cps.size()];
        for(int i = 0; i < cps.size(); i++) {
            // Only the first two vertices of each path are used, so each path needs at least two.
            // Ids follow the path order in the layer.
            checkpoints[i] = new Checkpoint(i, cps.get(i).getVertices()[0], cps.get(i).getVertices()[1]);
        }
    }

    public void assignPhysicsBody(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        body = world.createBody(bodyDef);
        body.setUserData(this);

        ChainShape outside = new ChainShape();
        outside.createLoop(outsidePath.getVertices());
        // Density is 0, and friction 0 lets bodies slide along the wall.
        body.createFixture(outside, 0).setFriction(0);

        ChainShape inside = new ChainShape();
        // Arrays.asList is a view over the array, so this reverses in place the array that
        // getVertices returned.
        Collections.reverse(Arrays.asList(insidePath.getVertices()));
        inside.createLoop(insidePath.getVertices());
        body.createFixture(inside, 0).setFriction(0);

        // Box2D copies shapes into their fixtures, so the shapes can be freed here.
        outside.dispose();
        inside.dispose();

        for(int i = 0; i < checkpoints.length; i ++) {
            checkpoints[i].assignPhysicsBody(world);
        }
    }

    public Vector3 getStartPosition(int carId, int totalCars) {
        final float CarSize = Car.WIDTH;
        final float Gap = 1.5f;

        // Copies checkpoint 0's centre and heading, so at least one checkpoint is required.
        Vector3 position = new Vector3(checkpoints[0].getForwards());

        Vector2 offset = new Vector2();
        // With one car, totalWidth is CarSize and offset.x is CarSize/2. Each higher id moves a
        // further CarSize + Gap.
        float totalWidth = (CarSize * totalCars) + (Gap * (totalCars - 1));

        offset.x = (Gap * carId) + (CarSize * (carId + 1)) - totalWidth / 2f;
        offset.y = 2f;
        // The offset is rotated by the checkpoint heading and then subtracted from the centre,
        // while z keeps that heading for the car.
        offset.rotate(position.z);
        position.sub(offset.x, offset.y, 0);

        return position;
    }

    public int getNumberOfCheckpoints() {
        return checkpoints.length;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        // The sprite batch is ended while the ShapeRenderer draws and begun again afterwards,
        // because the two cannot draw at the same time.
        batch.end();

        shapeRenderer.setProjectionMatrix(scene.getCamera().combined);
        shapeRenderer.identity();
        // Only the X scale is passed, for all three layers.
        outsidePath.render(shapeRenderer, getScaleX());
        insidePath.render(shapeRenderer, getScaleX());
        graphicsLayer.render(shapeRenderer, getScaleX());

        batch.begin();
    }

    public Checkpoint getCheckpoint(int id) {
        // The id indexes the array directly, so an id out of range throws.
        return checkpoints[id];
    }
}
