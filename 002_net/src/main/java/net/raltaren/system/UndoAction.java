/*
 * Undoes the last edit through owner.undoManager, refreshes the edit menu to match the new undo
 * state, then calls refreshAll to redraw the views.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class UndoAction extends AbstractAction {
  final System180 owner;
  
  public UndoAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
    this.putValue("AcceleratorKey", key);
  }

  public void actionPerformed(ActionEvent event) {
    // Undo last edit
    owner.undoManager.undo();
    owner.refreshEditMenu();
    
    // Update views
    bi.refreshAll();
  }
}
