package belrifen;

import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One client connection of a listener. This part holds the state the relay reads; reading the
 * client and parsing its requests are not written yet (see the README).
 */
public class ClientSocketThread extends Thread {
    public static long startTime = System.currentTimeMillis();
    public String clientAddress, httpHost, peerName;
    public Socket clientSocket;
    public ListenerThread connection;
    public long lastActivity;
    public boolean localOnly, showPackets = true;
    public ConnectionRelayThread serverRelay;
    public int threadId;
    public final ClientSocketThread writer = this;
    public final Queue<CapturedPacket> requestQueue = new ConcurrentLinkedQueue<CapturedPacket>();

    public ClientSocketThread(Socket clientSocket, ListenerThread connection) {
        this.clientSocket = clientSocket;
        this.connection = connection;
        this.clientAddress = String.valueOf(clientSocket.getRemoteSocketAddress());
    }
}
