package net.raltaren.util;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.objectfile.ObjectFile;
import com.sun.j3d.utils.geometry.GeometryInfo;

/**
 * Loads a Wavefront OBJ model through Java3D's ObjectFile loader.
 */
public class ModelLoader {

	private final ObjectFile loader;
	private Scene scene;

	/**
	 * @param flags ObjectFile flags; a negative value (no offset given) takes none
	 * @param creaseAngle angle in radians up to which normals are smoothed across edges
	 */
	public ModelLoader(int flags, float creaseAngle) {
		loader = new ObjectFile(flags < 0 ? 0 : flags, creaseAngle);
	}

	public void load(URL url) throws FileNotFoundException {
		if(url == null)
			throw new FileNotFoundException("no model");
		scene = loader.load(url);
	}

	/**
	 * the geometry of the model's first shape, copied out of ObjectFile's by-reference arrays so
	 * that the parts can read and move its coordinates (getCoordinates/setCoordinates)
	 */
	public Geometry getGeometry() {
		return new GeometryInfo((GeometryArray)((Shape3D)scene.getSceneGroup().getChild(0)).getGeometry())
				.getGeometryArray();
	}

	/** the model's groups, each name mapped to its shape */
	public Hashtable getGroups() {
		return scene.getNamedObjects();
	}
}
