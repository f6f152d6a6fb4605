/*
 * Switches sceneView to modeA and its view index to modeB, then stores modeA in
 * owner.autoSaveMinutes, which the next trigger reads to decide whether to show the help subtitle.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ModeChangeAction extends AbstractAction {
  final System180 owner;
  
  int modeA, modeB;
  
  public ModeChangeAction(System180 owner, String name, Icon icon, int modeA, int modeB) {
    super(name, icon);
    this.owner = owner;
    this.modeA = modeA;
    this.modeB = modeB;
  }
  
  public void actionPerformed(ActionEvent event) {
    // The help text appears only when switching to mode 0xa while autoSaveMinutes still holds 1.
    if(modeA == 0xa && owner.autoSaveMinutes == 1) {
      // Show context-sensitive help
      bi.canvas.showSubtitle(owner.messages.getString("contextSensitiveHelp.002.text"));
    }
    
    System180.sceneView.setMode(modeA);
    System180.sceneView.setViewIndex(modeB);
    
    owner.autoSaveMinutes = modeA;
  }
}
