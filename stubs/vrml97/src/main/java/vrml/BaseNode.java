/*
 * Stand-in for the VRML97 loader's script-side node base (see
 * org.jdesktop.j3d.loaders.vrml97.VrmlLoader): only what vrml.wrapper uses.
 */
package vrml;

import org.jdesktop.j3d.loaders.vrml97.impl.d;

public abstract class BaseNode {

	protected final d nativeNode;

	protected BaseNode(d nativeNode) {
		this.nativeNode = nativeNode;
	}
}
