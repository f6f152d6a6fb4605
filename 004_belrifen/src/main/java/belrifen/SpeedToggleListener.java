/*
 * Each click on the registered component flips window.recording, which switches SpeedLabelUpdater
 * between rates and byte totals. The labels' tooltips are updated to match. All other mouse events
 * are ignored.
 */
package belrifen;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class SpeedToggleListener implements MouseListener {
    private MainWindow window;

    public SpeedToggleListener(MainWindow window) {
      this.window = window;
   }
    public final void mouseExited(MouseEvent event) {
   }
    public final void mouseClicked(MouseEvent event) {
      this.window.recording = !this.window.recording;
      if (this.window.recording) {
         this.window.uploadLabel.setToolTipText("Upload speed");
         this.window.downloadLabel.setToolTipText("Download speed");
      } else {
         this.window.uploadLabel.setToolTipText("Bytes uploaded");
         this.window.downloadLabel.setToolTipText("Bytes downloaded");
      }

   }
    public final void mousePressed(MouseEvent event) {
   }
    public final void mouseEntered(MouseEvent event) {
   }
    public final void mouseReleased(MouseEvent event) {
   }
}
