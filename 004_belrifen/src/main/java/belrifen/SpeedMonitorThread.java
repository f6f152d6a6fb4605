/*
 * Samples the window's upload and download byte totals every 500 ms and turns each difference into
 * a rate in Kbits/s. It tracks the highest rate seen and averages each sample with the previous
 * one. A SpeedLabelUpdater is then posted to the Swing event thread with the new figures. Rates
 * are computed only while recording is on; otherwise they read zero.
 */
package belrifen;

import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

public final class SpeedMonitorThread extends Thread{
    MainWindow window;
    private boolean running;
    private static DecimalFormat integerFormat = new DecimalFormat("0");
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    double smoothedDownloadRate;
    double downloadRate;
    private double previousDownloadRate;
    double smoothedUploadRate;
    double uploadRate;
    private double previousUploadRate;
    public double maxDownloadRate;
    public double maxUploadRate;
    private int lastReceived;
    private long sampleTime;
    private long previousSampleTime;
    private int previousReceived;
    private int lastSent;
    private int previousSent;
    
    /**
     * Takes a speed in Kbits/s. Below 1024 it is shown as Kbits/s; otherwise it is divided by 1024
     * and shown as Mbits/s. The number is left-padded to five characters, so 3.5 becomes " 3.50
     * Kbits/s" and 2048 becomes " 2.00 Mbits/s".
     */
    public static String formatSpeed(double speed) {
      if (speed < 1024.0D) {
         String text;
         for(text = (new StringBuilder()).append(decimalFormat.format(speed)).toString(); text.length() < 5; text = (new StringBuilder(" ")).append(text).toString()) {}

         return (new StringBuilder(String.valueOf(text))).append(" Kbits/s").toString();
      } else {
         String text;
         for(text = (new StringBuilder()).append(decimalFormat.format(speed / 1024.0D)).toString(); text.length() < 5; text = (new StringBuilder(" ")).append(text).toString()) {}

         return (new StringBuilder(String.valueOf(text))).append(" Mbits/s").toString();
      }
   }
    /**
     * Whole bytes below 1024, KBytes below 1048576, otherwise MBytes, each padded to five
     * characters. For example, 500 becomes "  500 Bytes" and 1536 becomes " 1.50 KBytes".
     */
    public static String formatBytes(double bytes) {
      if (bytes < 1024.0D) {
         String text;
         for(text = (new StringBuilder()).append(integerFormat.format(bytes)).toString(); text.length() < 5; text = (new StringBuilder(" ")).append(text).toString()) {}

         return (new StringBuilder(String.valueOf(text))).append(" Bytes").toString();
      } else if (bytes >= 1024.0D && bytes < 1048576.0D) {
         String text;
         for(text = (new StringBuilder()).append(decimalFormat.format(bytes / 1024.0D)).toString(); text.length() < 5; text = (new StringBuilder(" ")).append(text).toString()) {}

         return (new StringBuilder(String.valueOf(text))).append(" KBytes").toString();
      } else {
         String text;
         for(text = (new StringBuilder()).append(decimalFormat.format(bytes / 1048576.0D)).toString(); text.length() < 5; text = (new StringBuilder(" ")).append(text).toString()) {}

         return (new StringBuilder(String.valueOf(text))).append(" MBytes").toString();
      }
   }
    public SpeedMonitorThread(MainWindow window) {
      this.smoothedDownloadRate = 0.0D;
      this.downloadRate = 0.0D;
      this.previousDownloadRate = 0.0D;
      this.smoothedUploadRate = 0.0D;
      this.uploadRate = 0.0D;
      this.previousUploadRate = 0.0D;
      this.maxDownloadRate = 0.0D;
      this.maxUploadRate = 0.0D;
      this.running = true;
      this.window = window;
   }
    public final void run() {
      while(this.running) {
         try {
             lastReceived = window.downloadTotal;
             sampleTime = System.nanoTime();
             lastSent = window.uploadTotal;
             // A rate is computed only when both the current and the previous totals are positive
             // and differ. On the first pass the previous total is 0, so the rate reads 0.
             if (lastReceived != previousReceived && lastReceived > 0 && previousReceived > 0 && window.recording) {
               // Worked example: 64,000 bytes over 500,000,000 ns is 0.000128 bytes/ns. Multiplied
               // by 7,812,500, that gives 1000 Kbits/s.
               downloadRate = (lastReceived - previousReceived) / (double) (sampleTime - previousSampleTime);
               // bytes per nanosecond to Kbits per second
               downloadRate *= 125000L * 62.5D;
               if (downloadRate > maxDownloadRate) {
                  maxDownloadRate = downloadRate;
               }
            } else {
               downloadRate = 0.0D;
            }
            if (lastSent != previousSent && lastSent > 0 && previousSent > 0 && window.recording) {
               uploadRate = (lastSent - previousSent) / (double) (sampleTime - previousSampleTime);
               uploadRate *= 125000L * 62.5D;
               if (uploadRate > maxUploadRate) {
                  maxUploadRate = uploadRate;
               }
            } else {
               uploadRate = 0.0D;
            }
            // Averaging with the previous sample smooths out single spikes. Rates of 1000 and 0
            // show as 500.
            smoothedDownloadRate = (downloadRate + previousDownloadRate) / 2.0D;
            smoothedUploadRate = (uploadRate + previousUploadRate) / 2.0D;
            SwingUtilities.invokeLater(new SpeedLabelUpdater(this));
            
            // The current sample becomes the baseline only after the updater is posted. The next
            // pass, about 500 ms later, measures against it.
            previousSampleTime = sampleTime;
            previousReceived = lastReceived;
            previousSent = lastSent;
            previousDownloadRate = downloadRate;
            previousUploadRate = uploadRate;
            Thread.sleep(500L);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
