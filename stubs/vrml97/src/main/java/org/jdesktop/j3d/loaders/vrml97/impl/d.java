/*
 * Stand-in for the VRML97 loader's base of scene-graph nodes and scripts (see VrmlLoader): only
 * the members that vrml.wrapper calls, no VRML behind them.
 */
package org.jdesktop.j3d.loaders.vrml97.impl;

public abstract class d implements Cloneable {

	public abstract Object clone();
}
