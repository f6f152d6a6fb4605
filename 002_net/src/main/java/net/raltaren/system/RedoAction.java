/*
 * Redoes the last undone edit through owner.undoManager, then refreshes the edit menu so its items
 * match the new undo state, and finally calls refreshAll to redraw the views.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class RedoAction extends AbstractAction {
  final System180 owner;
  
  public RedoAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
    this.putValue("AcceleratorKey", key);
  }

  public void actionPerformed(ActionEvent event) {
    // Execute last undone edit
    owner.undoManager.redo();
    owner.refreshEditMenu();
    
    // Update views
    bi.refreshAll();
  }
}
