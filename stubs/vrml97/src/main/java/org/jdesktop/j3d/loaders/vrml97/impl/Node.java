/*
 * Stand-in for a VRML97 loader node (see VrmlLoader): only the members vrml.wrapper.NodeWrapper
 * calls, no VRML behind them.
 */
package org.jdesktop.j3d.loaders.vrml97.impl;

import java.util.Hashtable;

import vrml.BaseNode;

public abstract class Node extends d {

	/** The named input field. */
	public abstract Field c(String name);

	/** The named exposed field. */
	public abstract Field d(String name);

	/** The named output field. */
	public abstract Field e(String name);

	/** The node type name. */
	public abstract String e();

	/** The node as seen by scripts. */
	public abstract BaseNode k_();

	/** The field table. */
	public abstract Hashtable f();
}
