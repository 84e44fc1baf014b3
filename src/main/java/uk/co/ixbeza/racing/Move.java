/*
 * Holds the steering, acceleration and braking values for one step of a car. They are set only in
 * the constructor and exposed through getters alone, so a Move cannot change once built; toString
 * prints all three values.
 */
package uk.co.ixbeza.racing;

/**
 * Encapsulates the steering values for a Car in a single move
 */
public class Move {
    private float steering;
    private float acceleration;
    private float braking;

    public Move(float steering, float acceleration, float braking) {
        this.steering = steering;
        this.acceleration = acceleration;
        this.braking = braking;
    }

    public String toString() {
        return "Steering: " + steering + ", Acceleration: " + acceleration + ", Braking: " + braking;
    }

    public float getSteering() {
        return steering;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getBraking() {
        return braking;
    }
}
