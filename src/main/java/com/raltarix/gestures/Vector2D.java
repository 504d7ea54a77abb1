/*
 * Mutable 2D float vector used in gesture math. `set` and `add` change this instance and return it
 * for chaining. The static helpers `subtract`, `getNormalized`, `getDistance` and
 * `getSignedAngleBetween` work on new instances and leave their arguments unchanged.
 */
package com.raltarix.gestures;

public class Vector2D {

	private float x;
	private float y;

	public Vector2D() {}

	public Vector2D(Vector2D vector) {
		this.x = vector.x;
		this.y = vector.y;
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public Vector2D set (Vector2D vector) {
		this.x = vector.getX();
		this.y = vector.getY();
		return this;
	}

	public Vector2D set (float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2D add (Vector2D vector) {
		this.x += vector.getX();
		this.y += vector.getY();
		return this;
	}

	public static Vector2D subtract (Vector2D vector1, Vector2D vector2) {
		return new Vector2D(vector1.x - vector2.x, vector1.y - vector2.y);
	}

	public static float getDistance (Vector2D point1, Vector2D point2) {
		return subtract(point1, point2).getLength();
	}

	/**
	 * Returns the difference of the two atan2 angles in radians, without wrapping, so results
	 * range over (-2π, 2π). For example, from (1,0) to (0,1) gives π/2.
	 */
	public static float getSignedAngleBetween (Vector2D from, Vector2D to) {
		Vector2D fromV = getNormalized(from);
		Vector2D toV = getNormalized(to);
		return (float)(Math.atan2(toV.y, toV.x) - Math.atan2(fromV.y, fromV.x));
	}



	public static Vector2D getNormalized(Vector2D v){
		float length = v.getLength();
		// A zero-length vector yields (0,0) instead of dividing by zero and producing NaN
		// components.
		if(length == 0){
			return new Vector2D();
		}else{
			return new Vector2D(v.x / length, v.y / length);
		}
	}

	public String toString() {
		// Prints both components with four decimals, e.g. "(1.0000, 0.5000)".
		return String.format("(%.4f, %.4f)", x, y);
	}

}
