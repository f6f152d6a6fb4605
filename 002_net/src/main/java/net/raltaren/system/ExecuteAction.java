/*
 * Opens the parts list through owner.showPartsList each time the action fires, with no other
 * change of state.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ExecuteAction extends AbstractAction {
  final System180 owner;
  
  public ExecuteAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.showPartsList();
  }
}
