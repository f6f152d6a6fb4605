/*
 * Stand-in for a VRML97 script event (see org.jdesktop.j3d.loaders.vrml97.VrmlLoader): only the
 * type, which vrml.wrapper.ScriptWrapper's hooks take.
 */
package vrml;

public class Event {
}
