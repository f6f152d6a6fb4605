/*
 * Handles uncaught exceptions by printing the stack trace and offering a bug report dialog with a
 * timestamped subject and a debug image and the log as attachments. The application exits only
 * when the dialog returns OK; on cancel the handler simply returns.
 */
package net.raltaren.system;

import java.awt.Frame;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JFrame;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        
        BugReportDialog dialog = new BugReportDialog(findVisibleFrame(), "Exception Occurred");
        dialog.setMessage("Bugreport senden");
        dialog.setDetails("Software wird nach erfolgreich versandtem Bugreport beendet");
        dialog.setRecipient("bugreport@vendor.example");
        dialog.setBackupRecipient("debug@vendor.example");
        
        // add timestamp to subject
        Date now = new Date();
        Timestamp tms = new Timestamp(now.getTime());
        // The subject carries the current time in Timestamp's yyyy-mm-dd hh:mm:ss.fffffffff form.
        dialog.setSubject("Bug Report " + tms.toString());
        
        dialog.setAttachments(new String[] { System180.saveDebugImage(), System180.getLogPath() });
        
        int result = dialog.showDialog();
        System.out.println("result:" + result);
        if (result == BugReportDialog.OK) {
            System180.exitApp();
        }
    }
    
    /**
     * Returns the first visible frame to own the dialog, or null when no frame is visible, so that
     * the dialog has no owner.
     */
    private Frame findVisibleFrame() {
        for (Frame f : JFrame.getFrames()) {
            if (f.isVisible()) {
                return f;
            }
        }
        
        return null;
    }
}
