/*
 * Stand-in for the VRML97 loader's Script node (see VrmlLoader): only the members
 * vrml.wrapper.ScriptWrapper calls, no VRML behind them.
 */
package org.jdesktop.j3d.loaders.vrml97.impl;

import java.util.Hashtable;

public abstract class Script extends d {

	/** The named input field. */
	public abstract Field a(String name);

	/** The named field. */
	public abstract Field c(String name);

	/** The named output field. */
	public abstract Field d(String name);

	/** The field table. */
	public abstract Hashtable f();
}
