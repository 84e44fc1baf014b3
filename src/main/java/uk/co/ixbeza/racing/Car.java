/*
 * Drives a libGDX scene entity from a Box2D car: a box chassis with four sensor wheel bodies,
 * where the first two are joined on revolute joints and the last two are welded. The constructor
 * only records the start pose; assignPhysicsBody must run before act, physicsStep, the control
 * methods, draw or restart, since they all use the chassis. accelerate, brake and steer pass
 * driver input to the Wheel objects. physicsStep updates the wheels and applies drag, and act
 * copies the chassis pose back onto the entity.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.racing.drivers.Driver;

/**
 * A class representing a car.
 * Contains references to the wheels and the chassis
 *
 */
public class Car extends Entity {
	/**
	 * Start pose, with x and y in world units and the angle in degrees kept in z, so restart can
	 * put the car back.
	 */
	private Vector3 startPosition;

	// Physics
	public static final float WIDTH = 1.5f;
	public static final float LENGTH = 4f;

	private Body chassis;
	/**
	 * Multiplied by the amount given to accelerate before each wheel receives it, so an amount of
	 * 0.5 sends 400 to every wheel.
	 */
	private float acceleration = 800;
	/**
	 * Largest steering offset in degrees; steer multiplies it by the requested rotation.
	 */
	private float turning = 20;
	/**
	 * Drag force is velocity times this, against the motion, so a velocity of (10, 0) gets a force
	 * of (-7, 0).
	 */
	private float drag = 0.7f;
	/**
	 * Stays 0 until assignPhysicsBody sums the chassis and wheel masses.
	 */
	private float mass = 0;
	
	// Wheels
	private Wheel[] wheels = new Wheel[4];
	private Vector2 wheelSize = new Vector2(0.4f, 0.8f);
	
	private Driver driver;

	// Rendering
	private ShapeRenderer shapeRenderer;
	
	private Color chassisColor = Color.RED;
	private Color wheelColor = Color.BLACK;
	
	/**
	 * The angle is in degrees. No physics bodies exist until assignPhysicsBody is called.
	 */
	public Car(float x, float y, float angle) {
		setPosition(x, y);
		setRotation(angle);
		setSize(WIDTH, LENGTH);
		
		startPosition = new Vector3(x, y, angle);

		shapeRenderer = new ShapeRenderer();
	}
	
	public Car(Vector3 position) {
		this(position.x, position.y, position.z);
	}
	
	public void setColor(Color chassisColor) {
		this.chassisColor = chassisColor;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	/**
	 * Reset the position of this car, also destroy and recreate the physics objects
	 */
	public void restart() {
		// The pose is reset first because assignPhysicsBody reads getX, getY and getRotation to
		// place the new bodies.
		setPosition(startPosition.x, startPosition.y);
		setRotation(startPosition.z);
		
		// The world is fetched before the chassis is destroyed, because the body cannot be used
		// after destroyBody.
		World world = chassis.getWorld();
		world.destroyBody(chassis);
		for (Wheel wheel : wheels) {
			wheel.destroy();
		}
		assignPhysicsBody(world);
	}
	
	public void assignPhysicsBody(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.angularDamping = 0;
		bodyDef.linearDamping = 0;
		chassis = world.createBody(bodyDef);
		// Lets code that holds only the Body get back to this Car.
		chassis.setUserData(this);

		PolygonShape box = new PolygonShape();
		// setAsBox takes half-extents, so the chassis box is WIDTH by LENGTH, 1.5 by 4.
		box.setAsBox(getWidth() / 2, getHeight() / 2);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		fixtureDef.density = 16;
		fixtureDef.friction = 0;
		fixtureDef.restitution = 0.5f;

		chassis.createFixture(fixtureDef);

		// Wheels
		BodyDef wheelBodyDef = new BodyDef();
		wheelBodyDef.type = BodyType.DynamicBody;
		wheelBodyDef.angularDamping = 0;
		wheelBodyDef.linearDamping = 0;

		PolygonShape wheelShape = new PolygonShape();
		wheelShape.setAsBox(wheelSize.x, wheelSize.y);

		FixtureDef wheelDef = new FixtureDef();
		wheelDef.shape = wheelShape;
		// The wheels are sensors, so they report overlaps without colliding, but their density
		// still gives them mass.
		wheelDef.isSensor = true;
		wheelDef.density = 1f;
		
		// Chassis-local offsets. Positive y is the front, matching getForwardsVector's (0, 1).
		Vector2[] wheelPositions = new Vector2[] { new Vector2(0.6f, 1f), new Vector2(-0.6f, 1f), new Vector2(0.6f, -1f),
				new Vector2(-0.6f, -1f) };
		
		Body[] wheelBodies = new Body[wheels.length];
		for (int i = 0; i < wheels.length; i++) {
			// Create wheel physics object			
			wheelBodies[i] = world.createBody(wheelBodyDef);
			wheelBodies[i].createFixture(wheelDef);
			wheelBodies[i].setTransform(wheelPositions[i], 0);

			// Link up the car and wheel bodies
			if (i < 2) {
				RevoluteJointDef wheelJointDef = new RevoluteJointDef();
				wheelJointDef.collideConnected = false;
				wheelJointDef.bodyA = chassis;
				wheelJointDef.bodyB = wheelBodies[i];
				wheelJointDef.localAnchorA.set(wheelPositions[i].x, wheelPositions[i].y);
				wheelJointDef.localAnchorB.set(0, 0);
				
				RevoluteJoint revoluteJoint = (RevoluteJoint) world.createJoint(wheelJointDef);
				revoluteJoint.enableLimit(false);
			}
			else {
				WeldJointDef wheelJointDef = new WeldJointDef();
				wheelJointDef.collideConnected = false;
				wheelJointDef.bodyA = chassis;
				wheelJointDef.bodyB = wheelBodies[i];
				wheelJointDef.localAnchorA.set(wheelPositions[i].x, wheelPositions[i].y);
				wheelJointDef.localAnchorB.set(0, 0);
				
				world.createJoint(wheelJointDef);
			}
		}

		// Every wheel shares one shape and density, so wheel 0's mass times four covers all of
		// them: 1.5 × 4 × 16 = 96, plus 4 × (0.8 × 1.6 × 1) = 5.12, giving 101.12.
		float carMass = chassis.getMass() + wheelBodies[0].getMass() * wheels.length;
		for (int i = 0; i < wheels.length; i++) {
			if (i < 2) {
				wheels[i] = new Wheel(wheelBodies[i], true, true, carMass);
			}
			else {
				wheels[i] = new Wheel(wheelBodies[i], false, false, carMass);
			}
		}

		float angle = getRotation() * MathUtils.degreesToRadians;
		chassis.setTransform(getX(), getY(), angle);
		for (int i = 0; i < wheels.length; i++) {
			Vector2 wheelPos = chassis.getWorldPoint(wheelPositions[i]);
			wheelBodies[i].setTransform(wheelPos.x, wheelPos.y, angle);
		}
		
		mass = chassis.getMass();
		for (Wheel wheel : wheels) mass += wheel.getMass();
		
		// Box2D copies the shape into each fixture, so the shapes can be disposed once all
		// fixtures exist.
		box.dispose();
		wheelShape.dispose();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Update based on physics model
		setPosition(chassis.getPosition());
		// Box2D angles are in radians, while the entity's rotation is in degrees.
		setRotation(chassis.getAngle() * MathUtils.radiansToDegrees);
	}

	/**
	 * Step the physics simulation
	 */
	public void physicsStep() {
		// The wheels update before drag is applied, so both forces land in the same step.
		for (Wheel wheel : wheels) {
			wheel.update();
		}

		Vector2 velocity = chassis.getLinearVelocity();
		chassis.applyForceToCenter(new Vector2(-velocity.x * drag, -velocity.y * drag), true);
	}

	public void accelerate(float amount) {
		for (Wheel wheel : wheels) {
			wheel.accelerate(acceleration * amount);
		}
	}

	public void brake(float amount) {
		for (Wheel wheel : wheels) {
			wheel.brake(amount);
		}
	}

	public void steer(float rotation) {
		// Gives an absolute target angle, not an offset: the chassis angle minus rotation × 20°. A
		// rotation of 1 gives the chassis angle minus about 0.349 rad.
		float rot = chassis.getAngle() + (rotation * -1) * turning * MathUtils.degreesToRadians;

		for (Wheel wheel : wheels) {
			wheel.steer(rot);
		}
	}

	public float getSpeed() {
		return chassis.getLinearVelocity().len();
	}
	
	public Vector2 getVelocity() {
		return chassis.getLinearVelocity();
	}

	public Vector2 getForwardsVector() {
		return chassis.getWorldVector(new Vector2(0, 1));
	}

	public Vector2 getWorldPosition(Vector2 localPoint) {
		// getWorldPoint returns a vector that libGDX reuses, so it is copied before being
		// returned.
		return chassis.getWorldPoint(localPoint).cpy();
	}

	/**
	 * Returns 1 when the velocity is within 90° of the facing, otherwise -1. Facing adds 90°
	 * because forward is local +y. For example, angle 0 gives a facing of 90°; a velocity of (0,
	 * -5) is 270°, so offDeg is 180 and the result is -1.
	 */
	public int getMovementDirection() {
		float velDeg = chassis.getLinearVelocity().angle();
		float facingDeg = (chassis.getAngle() * MathUtils.radiansToDegrees + 90) % 360;
		// how far the velocity turns from the facing, 0 to 180 degrees either way round
		float offDeg = Math.abs(((velDeg - facingDeg) % 360 + 540) % 360 - 180);
		if (offDeg < 90) {
			return 1;
		}
		else {
			return -1;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The sprite batch is ended so the ShapeRenderer can draw, then it is begun again so the
		// caller's batch is left active.
		batch.end();

		shapeRenderer.setProjectionMatrix(scene.getCamera().combined);
		// ** Draw chassis ** //
		// Start drawing rectangles
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(chassisColor);
		shapeRenderer.identity();
		// The shape is translated to the scaled position, then rotated about that point, so the
		// rectangle is drawn centred on the origin.
		shapeRenderer.translate(getX() * getScaleX(), getY() * getScaleY(), 0);
		shapeRenderer.rotate(0, 0, 1, getRotation());
		shapeRenderer.rect(-getWidth() / 2 * getScaleX(), -getHeight() / 2 * getScaleY(), getWidth() * getScaleX(), getHeight() * getScaleY());

		// ** Draw wheels ** //
		shapeRenderer.setColor(wheelColor);
		for (Wheel wheel : wheels) {
			shapeRenderer.identity();
			Vector2 pos = wheel.getPosition();
			shapeRenderer.translate(pos.x * getScaleX(), pos.y * getScaleY(), 0);
			shapeRenderer.rotate(0, 0, 1, wheel.getAngle() * MathUtils.radiansToDegrees);
			shapeRenderer.rect(-wheelSize.x / 2 * getScaleX(), -wheelSize.y / 2 * getScaleY(), wheelSize.x * getScaleX(), wheelSize.y * getScaleY());
		}

		shapeRenderer.end();

		batch.begin();
	}

	public void reachedCheckpoint(int id) {
		// A driver must be set before any checkpoint is reached.
		driver.reachedCheckpoint(id);
	}

	public World getWorld() {
		return chassis.getWorld();
	}

	public float getGrip() {
		float total = 0;
		for (Wheel wheel : wheels) {
			total += wheel.getGrip();
		}
		// This is the mean over the four wheels.
		return total / wheels.length;
	}

	public float getNormal() {
		float total = 0;
		for (Wheel wheel : wheels) {
			total += wheel.getNormal();
		}
		return total / wheels.length;
	}
	
	public float getMass() {
		return mass;
	}
}
