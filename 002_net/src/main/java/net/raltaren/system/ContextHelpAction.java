/*
 * Hides the startup window first, then passes the contextSensitiveHelp.001.text string from
 * owner.messages to showSubtitle, so the help text comes after the window is gone.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ContextHelpAction extends AbstractAction {
  final System180 owner;
  
  public ContextHelpAction(System180 owner, String name, Icon icon) {
    super(name, icon);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.startupWindow.setVisible(false);
    
    bi.canvas.showSubtitle(owner.messages.getString("contextSensitiveHelp.001.text"));
  }
}
