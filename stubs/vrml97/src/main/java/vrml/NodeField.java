/*
 * Stand-in for a node-valued VRML97 field (see org.jdesktop.j3d.loaders.vrml97.VrmlLoader): only
 * the type that vrml.wrapper.NodeWrapper returns.
 */
package vrml;

public abstract class NodeField extends EventValue {
}
