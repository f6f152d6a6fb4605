/*
 * Stand-in for the field table of a VRML97 node as seen by scripts (see
 * org.jdesktop.j3d.loaders.vrml97.VrmlLoader): only the constructor vrml.wrapper calls.
 */
package vrml;

import java.util.Map;

public class FieldMap {

	protected final Map fields;

	public FieldMap(Map fields) {
		this.fields = fields;
	}
}
