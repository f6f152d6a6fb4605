/*
 * Stand-in for the Java3D VRML97 loader, which no package registry serves. It parses no VRML:
 * every load ends in the FileNotFoundException that the caller (bi.loadGeometry) already catches,
 * so a model that has no .obj file is simply left without geometry.
 */
package org.jdesktop.j3d.loaders.vrml97;

import java.io.FileNotFoundException;
import java.io.Reader;
import java.net.URL;

import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.Scene;

public class VrmlLoader extends LoaderBase {

	public Scene load(String fileName) throws FileNotFoundException {
		throw new FileNotFoundException("VRML is not supported: " + fileName);
	}

	public Scene load(URL url) throws FileNotFoundException {
		throw new FileNotFoundException("VRML is not supported: " + url);
	}

	public Scene load(Reader reader) throws FileNotFoundException {
		throw new FileNotFoundException("VRML is not supported");
	}
}
