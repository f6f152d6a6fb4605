/*
 * Mode 0x1 calls owner.showFinalView(true); modes 0x10, 0x100 and 0x1000 store that same value in
 * owner.defaultLimit; any other mode does nothing when fired. The keystroke is set as accelerator
 * only when non-null.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class SetModeAction extends AbstractAction {
  final System180 owner;
  private int mode;
  
  public SetModeAction(System180 owner, String name, KeyStroke key, int mode) {
    super(name);
    this.owner = owner;
    if(key != null) 
      this.putValue("AcceleratorKey", key);
    this.mode = mode;
  }

  public void actionPerformed(ActionEvent event) {
    if(mode == 0x1) {
      owner.showFinalView(true);
    }
    else if(mode == 0x10) {
      owner.defaultLimit = 0x10;
    }
    else if(mode == 0x100) {
      owner.defaultLimit = 0x100;
    }
    else if(mode == 0x1000) {
      owner.defaultLimit = 0x1000;
    }
  }
}
