/*
 * Receives each undoable edit event, adds its edit to owner.undoManager and refreshes the edit
 * menu, so the undo and redo items track every recorded edit.
 */
package net.raltaren.system;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

class UndoListener implements UndoableEditListener {
  final System180 owner;
  
  UndoListener(System180 owner) {
    this.owner = owner;
  }
  
  public void undoableEditHappened(UndoableEditEvent event) {
    UndoableEdit currentEdit = event.getEdit();
    
    // Add current edit
    owner.undoManager.addEdit(currentEdit);
    owner.refreshEditMenu();
  }
  
}
