package net.raltaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/** Knot faces and the plane test that finds neighbours; Java3D needs a display (xvfb-run). */
public class FaceTest {

	@Test
	public void anLShapedFaceIsCoveredExactlyAndFoundOnItsPlane() {
		// the bottom of a corner knot (EE) with sizeX 400 and sizeZ 600
		Point3f[] points = { new Point3f(0, 0, 0), new Point3f(0, 0, 400), new Point3f(-400, 0, 400),
				new Point3f(-400, 0, 1000), new Point3f(600, 0, 1000), new Point3f(600, 0, 0) };
		ShapeNode face = new ShapeNode(1);
		face.setFace(points, new int[] { 0, 1, 2, 3, 4, 5 });
		// the face's position is the mean of its corners
		assertTrue(new Point3f(400f / 6, 0, 2800f / 6).epsilonEquals(face.getPosition(), 0.01f));

		GeometryArray geom = (GeometryArray)face.getGeometry();
		Point3f[] v = new Point3f[geom.getVertexCount()];
		for (int i = 0; i < v.length; i++) v[i] = new Point3f();
		geom.getCoordinates(0, v);
		double area = 0;
		for (int i = 0; i + 2 < v.length; i += 3) {
			Vector3f a = new Vector3f(), b = new Vector3f(), n = new Vector3f();
			a.sub(v[i + 1], v[i]);
			b.sub(v[i + 2], v[i]);
			n.cross(a, b);
			area += n.length() / 2;
		}
		// 1000 x 600 plus the 400 x 600 leg, with no triangle outside the L
		assertEquals(400 * 600 + 1000 * 600, area, 1);

		FaceSelector plane = new FaceSelector();
		plane.setVertices(new Vector3f(v[0]), new Vector3f(v[1]), new Vector3f(v[2]));
		assertTrue(plane.containsPoint(new Vector3f(5000, 0.4f, -300)));
		assertFalse(plane.containsPoint(new Vector3f(0, 1, 0)));
	}
}
