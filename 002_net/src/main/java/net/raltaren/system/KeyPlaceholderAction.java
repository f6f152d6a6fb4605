/*
 * Binds a keystroke as its accelerator through the AcceleratorKey property, but actionPerformed is
 * empty, so firing the action leaves every state unchanged.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class KeyPlaceholderAction extends AbstractAction {
  final System180 owner;
  
  public KeyPlaceholderAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
    this.putValue("AcceleratorKey", key);
  }

  public void actionPerformed(ActionEvent event) {}
}
