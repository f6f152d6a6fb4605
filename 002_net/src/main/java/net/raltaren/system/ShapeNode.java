package net.raltaren.system;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

import com.sun.j3d.utils.geometry.GeometryInfo;

/**
 * One pickable face of a knot, built by BranchHolder from the knot's points. Its position is the
 * centre of the face polygon; kind is the face flag passed to the knot when the face is picked.
 */
public class ShapeNode extends Shape3D {

	final int kind;
	private final Point3f position = new Point3f();

	ShapeNode(int kind) {
		this.kind = kind;
		setCapability(ALLOW_GEOMETRY_READ);
		setCapability(ALLOW_GEOMETRY_WRITE);
		setCapability(ALLOW_APPEARANCE_READ);
		setCapability(ALLOW_APPEARANCE_WRITE);
	}

	/**
	 * Builds the face polygon from the given point indices; polygons that are not convex, such as
	 * the L-shaped tops of corner knots, are triangulated.
	 */
	void setFace(Point3f[] points, int[] index) {
		Point3f[] corners = new Point3f[index.length];
		position.set(0f, 0f, 0f);
		for(int i = 0; i < index.length; i++) {
			corners[i] = new Point3f(points[index[i]]);
			position.add(corners[i]);
		}
		position.scale(1f / index.length);
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(corners);
		info.setStripCounts(new int[] { corners.length });
		GeometryArray geom = info.getGeometryArray();
		geom.setCapability(Geometry.ALLOW_INTERSECT);
		geom.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		geom.setCapability(GeometryArray.ALLOW_COUNT_READ);
		geom.setCapability(GeometryArray.ALLOW_FORMAT_READ);
		setGeometry(geom);
	}

	public Point3f getPosition() {
		return position;
	}
}
