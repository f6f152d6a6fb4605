/*
 * Wraps a loader Script as a BaseNode, keeping the script and a FieldMap built from it. The
 * no-argument constructor leaves both null, so setScript must be called before getFields or the
 * event and field lookups are used.
 */
package vrml.wrapper;

import vrml.BaseNode;
import vrml.Event;
import vrml.EventValue;
import vrml.FieldMap;

import org.jdesktop.j3d.loaders.vrml97.impl.Script;

public class ScriptWrapper extends BaseNode {

  FieldMap fields;
  Script   script;
  
  public ScriptWrapper() {
    super(null);
    fields = null;
    script = null;
  }
  
  public ScriptWrapper(Script nativeNode) {
    super(nativeNode);
    script = nativeNode;
    fields = new FieldMap(script.f());
  }
  
  /**
   * Wraps a copy of the script in a new ScriptWrapper with its own field map.
   */
  public Object clone() {
    return new ScriptWrapper((Script) script.clone());
  }

  public void initialize() {
  }

  public void processEvents(int count, Event[] events) {
  }

  public void processEvent(Event event) {
  }

  public void dispose() {
  }

  public void update() {
  }


  public String getNodeType() {
    return "Script";
  }

  public FieldMap getFields() {
    return fields;
  }

  /**
   * Replaces the script and rebuilds the field map while holding the same lock the lookups below
   * take, so no lookup runs partway through a replacement.
   */
  public synchronized void setScript(Script script) {
    this.script = script;
    fields = new FieldMap(this.script.f());
  }

  protected final synchronized EventValue getInputEvent(String name) {
    return script.a(name).c();
  }

  protected final synchronized EventValue getOutputEvent(String name) {
    return script.d(name).c();
  }

  protected final synchronized EventValue getField(String name) {
    return script.c(name).c();
  }  
}
