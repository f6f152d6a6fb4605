/*
 * Stand-in for a VRML97 field value seen by scripts (see
 * org.jdesktop.j3d.loaders.vrml97.VrmlLoader): only the type that vrml.wrapper returns.
 */
package vrml;

public abstract class EventValue {
}
