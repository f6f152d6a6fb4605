package belrifen;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Measures how long a host takes to accept a TCP connection. */
public final class LatencyProbe {
    /** Connect time in ms (at most 5 s). */
    public static long measureConnectTime(String host, int port) throws IOException {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 5000);
        }
        return (System.nanoTime() - start) / 1000000L;
    }
}
