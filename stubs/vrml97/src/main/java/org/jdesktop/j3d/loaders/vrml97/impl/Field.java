/*
 * Stand-in for a field of a VRML97 loader node (see VrmlLoader): only the member vrml.wrapper calls.
 */
package org.jdesktop.j3d.loaders.vrml97.impl;

import vrml.EventValue;

public abstract class Field {

	/** The field as seen by scripts. */
	public abstract EventValue c();
}
