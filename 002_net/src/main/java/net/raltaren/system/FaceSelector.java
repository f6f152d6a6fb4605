package net.raltaren.system;

import javax.vecmath.Vector3f;

/**
 * The plane through three world vertices of a face; tells whether a point lies on it.
 */
public class FaceSelector {

	/** World points are rounded to whole units, so a point within half a unit counts as on it. */
	static final float TOLERANCE = 0.5f;

	private final Vector3f origin = new Vector3f();
	private final Vector3f normal = new Vector3f();

	public void setVertices(Vector3f v0, Vector3f v1, Vector3f v2) {
		origin.set(v0);
		Vector3f a = new Vector3f(), b = new Vector3f();
		a.sub(v1, v0);
		b.sub(v2, v0);
		normal.cross(a, b);
		normal.normalize();
	}

	public boolean containsPoint(Vector3f p) {
		Vector3f d = new Vector3f();
		d.sub(p, origin);
		return Math.abs(normal.dot(d)) <= TOLERANCE;
	}
}
