package belrifen;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** Sends a custom request through the proxy's own listener, so it is relayed and captured. */
public final class LocalSocketWriter extends Thread {
    private final MainWindow owner;
    private final byte[] bytes;

    public LocalSocketWriter(MainWindow owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket("127.0.0.1", owner.listenPort)) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            while (in.read(new byte[8192]) >= 0) {
                // the answer is captured by the relay
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
