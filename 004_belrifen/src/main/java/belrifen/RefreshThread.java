package belrifen;

import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

/**
 * Catch mode: opens each held packet in an editor. The edited bytes of a request go on to the host
 * through its ClientSocketThread; those of a response go to the waiting client.
 */
public class RefreshThread extends Thread {
    public final LinkedBlockingQueue<CapturedPacket> queue = new LinkedBlockingQueue<CapturedPacket>();
    private final MainWindow owner;

    RefreshThread(MainWindow owner) {
        super("catch");
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (true) {
                CapturedPacket packet = queue.take();
                ByteReceiver sender = packet.fromClient ? packet.requestData : bytes -> answer(packet, bytes);
                SwingUtilities.invokeAndWait(() -> new PacketEditorFrame(owner, packet, true, sender, false, false, null));
            }
        } catch (InterruptedException e) {
            // the window is gone
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes a held response to its client; in HTTP mode that ends the exchange. */
    private void answer(CapturedPacket packet, byte[] bytes) {
        try {
            OutputStream out = packet.responseData.session.clientSocket.getOutputStream();
            out.write(bytes);
            out.flush();
            if (owner.httpMode) {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        packet.packetbytes = bytes;
        owner.queuePacket(packet);
    }
}
