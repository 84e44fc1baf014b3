/*
 * A Box2D contact callback that reads the user data of the two bodies that begin touching. When
 * one is a Car and the other a Track.Checkpoint, it passes the checkpoint's ID to the car. The
 * other callbacks do nothing.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Tells a car when its chassis reaches a checkpoint
 */
public class RacingContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();

        // Either fixture may be A, so both orders are checked. Two cars, or any other pair, do
        // nothing.
        if (a instanceof Car && b instanceof Track.Checkpoint) {
            ((Car) a).reachedCheckpoint(((Track.Checkpoint) b).getID());
        } else if (b instanceof Car && a instanceof Track.Checkpoint) {
            ((Car) b).reachedCheckpoint(((Track.Checkpoint) a).getID());
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
