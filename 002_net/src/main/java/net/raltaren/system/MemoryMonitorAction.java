/*
 * Each trigger opens a new non-modal dialog holding a MemoryPanel over the owner frame and only
 * then starts the panel's monitor, so repeated triggers leave several dialogs open.
 */
package net.raltaren.system;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

class MemoryMonitorAction extends AbstractAction {
  final System180 owner;
  
  public MemoryMonitorAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
    this.putValue("AcceleratorKey", key);
  }
  
  public void actionPerformed(ActionEvent event) {
    JDialog dialog = new JDialog(owner, "Memory Monitor");
    dialog.setModal(false);
    Container container = dialog.getContentPane();
    
    net.raltaren.util.MemoryPanel content = new net.raltaren.util.MemoryPanel();
    container.add(content);

    dialog.pack();
    // Overrides the packed size, so the dialog always opens at 400 by 500 pixels.
    dialog.setSize(new Dimension(400, 500));
    dialog.setVisible(true);
    
    content.monitor.start();
  }
}
