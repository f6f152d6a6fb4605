/*
 * Runs on the Swing event thread and copies SpeedMonitorThread's latest figures into the window's
 * upload and download bars. When recording is on, the bars show smoothed rates on a log scale.
 * When it is off, they show byte totals.
 */
package belrifen;

final class SpeedLabelUpdater implements Runnable {
    private SpeedMonitorThread monitor;

    SpeedLabelUpdater(SpeedMonitorThread monitor) {
      this.monitor = monitor;
   }
    public final void run() {
      int downloadValue;
      if (this.monitor.window.recording) {
         this.monitor.window.uploadBar.setString(SpeedMonitorThread.formatSpeed(this.monitor.smoothedUploadRate));
         this.monitor.window.downloadBar.setString(SpeedMonitorThread.formatSpeed(this.monitor.smoothedDownloadRate));
         // Log scaling keeps large rates within the bar's range: value = 6·ln(rate + 1). For
         // example, 1000 Kbits/s gives 6 × 6.909 ≈ 41, and a zero rate gives 0.
         downloadValue = (int)(6.0D * Math.log(this.monitor.smoothedDownloadRate + 1.0D));
         this.monitor.window.downloadBar.setValue(downloadValue);
         int uploadValue = (int)(6.0D * Math.log(this.monitor.smoothedUploadRate + 1.0D));
         this.monitor.window.uploadBar.setValue(uploadValue);
      } else {
         this.monitor.window.uploadBar.setString(SpeedMonitorThread.formatBytes(this.monitor.window.uploadTotal));
         this.monitor.window.downloadBar.setString(SpeedMonitorThread.formatBytes(this.monitor.window.downloadTotal));
         // In totals mode each bar unit stands for 100,000 bytes, so 2,350,000 bytes sets the
         // value to 23.
         downloadValue = this.monitor.window.downloadTotal / 100000;
         this.monitor.window.downloadBar.setValue(downloadValue);
         downloadValue = this.monitor.window.uploadTotal / 100000;
         this.monitor.window.uploadBar.setValue(downloadValue);
      }

      // The tooltips show the raw last-sample rate and the session maximum, not the smoothed value
      // shown on the bar.
      this.monitor.window.uploadBar.setToolTipText((new StringBuilder("<html>Total bytes sent during this session: <strong>")).append(this.monitor.window.uploadTotal).append(" </strong><br> Current uploading speed:").append(SpeedMonitorThread.formatSpeed(this.monitor.uploadRate)).append("<br>Maximum uploading rate reached during this session: <strong>").append(SpeedMonitorThread.formatSpeed(this.monitor.maxUploadRate)).append(" </strong></html>").toString());
      this.monitor.window.downloadBar.setToolTipText((new StringBuilder("<html>Total bytes received during this session: <strong>")).append(this.monitor.window.downloadTotal).append(" </strong><br>Current downloading speed:").append(SpeedMonitorThread.formatSpeed(this.monitor.downloadRate)).append("<br>Maximum downloading rate reached during this session: <strong>").append(SpeedMonitorThread.formatSpeed(this.monitor.maxDownloadRate)).append("</strong></html>").toString());
   }
}
