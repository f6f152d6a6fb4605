/*
 * Flips the canvas's message-shown flag and relabels cameraResetItem to offer the opposite step:
 * the hideMeasureMenuItem text after showing, the showMeasureMenuItem text after hiding, so label
 * and flag stay paired.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ToggleMeasureAction extends AbstractAction {
  final System180 owner;
  
  public ToggleMeasureAction(System180 owner, String name, KeyStroke key) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    if(bi.canvas.getMessageShown() == false) {
      bi.canvas.setMessageShown(true);
      System180.cameraResetItem.setText(System180.messages.getString("hideMeasureMenuItem"));
    }
    else {
      bi.canvas.setMessageShown(false);
      System180.cameraResetItem.setText(System180.messages.getString("showMeasureMenuItem"));
    }
  }
}
