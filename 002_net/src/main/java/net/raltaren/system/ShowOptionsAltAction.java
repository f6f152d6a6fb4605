/*
 * Calls owner.showTemplates directly; unlike ShowOptionsAction, it leaves the startup window's
 * visibility unchanged.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ShowOptionsAltAction extends AbstractAction {
  final System180 owner;
  
  public ShowOptionsAltAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    owner.showTemplates();
  }
}
