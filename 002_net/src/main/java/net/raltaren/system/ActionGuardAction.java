/*
 * Opens the order dialog through owner.showOrderDialog only when owner.flagDirty is true;
 * otherwise it shows an ErrorDialog with the err001.msg text instead.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

class ActionGuardAction extends AbstractAction {
  final System180 owner;
  
  public ActionGuardAction(System180 owner, String name, Icon icon, KeyStroke key) {
    super(name, icon);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    if(owner.flagDirty  == false) {
      new ErrorDialog(owner, owner.messages.getString("err001.msg")).display();
    }
    else {
      owner.showOrderDialog();
    }
  }
}
