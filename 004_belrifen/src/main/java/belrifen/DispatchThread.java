package belrifen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

/** Moves captured packets into the main window's table and page tree, on the Swing thread. */
public class DispatchThread extends Thread {
    public final LinkedBlockingQueue<CapturedPacket> queue = new LinkedBlockingQueue<CapturedPacket>();
    /** The same queue, under the name that FileDropHandler uses. */
    public final LinkedBlockingQueue<CapturedPacket> packetQueue = queue;
    /** While locked, the table does not scroll to each new row. */
    public volatile boolean scrollLocked;
    private final MainWindow owner;

    DispatchThread(MainWindow owner) {
        super("dispatch");
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true) {
                List<CapturedPacket> batch = new ArrayList<CapturedPacket>();
                batch.add(queue.take());
                queue.drainTo(batch);
                SwingUtilities.invokeAndWait(() -> {
                    for (CapturedPacket packet : batch) {
                        owner.addPacketRow(packet);
                    }
                });
            }
        } catch (InterruptedException e) {
            // the window is gone
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
