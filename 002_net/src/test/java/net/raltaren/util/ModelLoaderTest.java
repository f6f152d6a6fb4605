/*
 * Writes a one-face OBJ model to a temporary file, loads it with ModelLoader, and checks the
 * triangle count, the vertex bounds and the group name. A second test expects a missing model to
 * raise FileNotFoundException.
 */
package net.raltaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Point3f;

import org.junit.Test;

public class ModelLoaderTest {

	@Test
	public void loadsTheGeometryAndGroupsOfAnObjModel() throws Exception {
		File obj = File.createTempFile("quad", ".obj");
		obj.deleteOnExit();
		// Four corners of a 100 by 50 rectangle in the plane z = 0, one group named panel, and one
		// face using all four vertices.
		Files.write(obj.toPath(), ("v 0 0 0\nv 100 0 0\nv 100 50 0\nv 0 50 0\n"
				+ "g panel\nf 1 2 3 4\n").getBytes("US-ASCII"));
		ModelLoader loader = new ModelLoader(0, 1.3962634f);
		loader.load(obj.toURI().toURL());
		GeometryArray geom = (GeometryArray)loader.getGeometry();
		// the quad comes back as two triangles within the model's own coordinates
		assertEquals(6, geom.getVertexCount());
		// the parts read and move the coordinates directly
		Point3f[] points = new Point3f[6];
		// getCoordinates fills Point3f objects the caller supplies, so each slot must be allocated
		// first.
		for (int i = 0; i < 6; i++) {
			points[i] = new Point3f();
		}
		geom.getCoordinates(0, points);
		for (int i = 0; i < 6; i++) {
			assertTrue(points[i].x >= 0 && points[i].x <= 100 && points[i].y >= 0 && points[i].y <= 50 && points[i].z == 0);
		}
		assertTrue(loader.getGroups().containsKey("panel"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingModelIsReportedAsNotFound() throws Exception {
		// The test relies on no resource of this name being on the classpath, so getResource
		// yields null for load.
		new ModelLoader(-1, 1.3962634f).load(ModelLoaderTest.class.getResource("/models/none.obj"));
	}
}
