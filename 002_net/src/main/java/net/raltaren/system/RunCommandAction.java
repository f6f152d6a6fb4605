/*
 * Passes its fixed command string to owner.exportFile each time it fires; the keystroke becomes
 * its accelerator only when it is not null.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class RunCommandAction extends AbstractAction {
  final System180 owner;
  private String command;
  
  public RunCommandAction(System180 owner, String name, KeyStroke key, String command) {
    super(name);
    this.owner = owner;
    if(key != null)
      this.putValue("AcceleratorKey", key);
    this.command = command;
  }

  public void actionPerformed(ActionEvent event) {
    owner.exportFile(command);
  }
}
