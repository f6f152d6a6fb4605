/*
 * Stores its keystroke under AcceleratorKey, the standard Action accelerator property, and has an
 * empty actionPerformed, so triggering it changes nothing at all.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class KeyNoOpAltAction extends AbstractAction {
  final System180 owner;
  
  public KeyNoOpAltAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
    this.putValue("AcceleratorKey", key);
  }

  public void actionPerformed(ActionEvent event) {}
}
