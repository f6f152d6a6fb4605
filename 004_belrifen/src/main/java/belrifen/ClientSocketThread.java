package belrifen;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One client connection of a listener: reads the client and hands each packet to its relay
 * (ConnectionRelayThread.sendToHost), which starts reading the host once it is connected. In HTTP
 * mode each request is read whole and sent to the host its request line names (or to the upstream
 * proxy); a CONNECT turns the connection into a raw tunnel. SOCKS mode answers the SOCKS 5
 * handshake first; TCP mode relays raw chunks to the listener's fixed target. In catch mode the
 * requests are held in an editor, which hands the edited bytes back through receive.
 */
public class ClientSocketThread extends Thread implements ByteReceiver {
    public static long startTime = System.currentTimeMillis();
    private static final AtomicInteger threadCounter = new AtomicInteger();
    public String clientAddress, httpHost, peerName;
    public Socket clientSocket;
    public ListenerThread connection;
    public long lastActivity;
    public boolean localOnly, showPackets = true;
    public ConnectionRelayThread serverRelay;
    public int threadId;
    /** The relay pairs each HTTP response with the oldest request of writer.requestQueue. */
    public final ClientSocketThread writer = this;
    public final Queue<CapturedPacket> requestQueue = new ConcurrentLinkedQueue<CapturedPacket>();
    private final Queue<CapturedPacket> heldPackets = new ConcurrentLinkedQueue<CapturedPacket>();
    private boolean relayStarted, raw;

    public ClientSocketThread(Socket clientSocket, ListenerThread connection) {
        this.clientSocket = clientSocket;
        this.connection = connection;
        this.clientAddress = String.valueOf(clientSocket.getRemoteSocketAddress());
        this.threadId = threadCounter.incrementAndGet();
        this.relayStarted = connection.owner.tcpMode;
    }

    @Override
    public void run() {
        MainWindow owner = connection.owner;
        try {
            InputStream in = clientSocket.getInputStream();
            raw = owner.tcpMode || owner.socksMode || !owner.httpMode;
            if (owner.socksMode && !owner.tcpMode && !socksHandshake(in)) {
                clientSocket.close();
                return;
            }
            byte[] buffer = new byte[65500];
            int read;
            while (clientSocket != null && (read = in.read(buffer)) != -1) {
                lastActivity = System.nanoTime();
                byte[] data = raw ? Arrays.copyOf(buffer, read) : readRequest(in, Arrays.copyOf(buffer, read));
                CapturedPacket packet = new CapturedPacket(threadId, owner.packetCounter.getAndIncrement(), data, data.length, true, false);
                packet.client = clientAddress;
                packet.secure = connection.secure;
                if (!raw && !parseRequest(packet)) {
                    clientSocket.close();
                    return;
                }
                if (owner.catchMode && !packet.ignored) {
                    packet.requestData = this;
                    heldPackets.add(packet);
                    owner.refreshThread.queue.add(packet);
                } else {
                    forward(packet);
                }
                raw |= packet.ignored;
            }
        } catch (IOException e) {
            // the client or the relay closed the connection
        }
    }

    /** The edited bytes of the oldest held request go on to the host. */
    @Override
    public void receive(byte[] bytes) {
        CapturedPacket packet = heldPackets.poll();
        if (packet != null) {
            packet.packetbytes = bytes;
            forward(packet);
        }
    }

    private void forward(CapturedPacket packet) {
        MainWindow owner = connection.owner;
        if (!packet.showInList) {
            requestQueue.add(packet);
        }
        String result = serverRelay.sendToHost(packet);
        if (!"0".equals(result)) {
            try {
                clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        if (showPackets && (!packet.ignored || owner.systemProxySet)) {
            owner.queuePacket(packet);
        }
        if (!relayStarted) {
            relayStarted = true;
            MainWindow.workerPool.execute(serverRelay);
        }
    }

    /** Reads the rest of an HTTP request: up to the blank line, then Content-Length bytes. */
    private static byte[] readRequest(InputStream in, byte[] data) throws IOException {
        byte[] buffer = new byte[65500];
        int end;
        while ((end = new String(data, StandardCharsets.ISO_8859_1).indexOf(BelriFenPacket.endofheader)) < 0) {
            int read = in.read(buffer);
            if (read == -1) {
                return data;
            }
            data = BytesUtil.concat(data, Arrays.copyOf(buffer, read));
        }
        String length = HttpProxyTools.getHeaderValueFromText(new String(data, 0, end, StandardCharsets.ISO_8859_1), "Content-Length");
        int total = end + 4 + (length == null ? 0 : Integer.parseInt(length.trim()));
        while (data.length < total) {
            int read = in.read(buffer, 0, Math.min(buffer.length, total - data.length));
            if (read == -1) {
                break;
            }
            data = BytesUtil.concat(data, Arrays.copyOf(buffer, read));
        }
        return data;
    }

    /**
     * Finds the host of a request and points the relay at it, or at the upstream proxy. Returns
     * false when the bytes are no HTTP request.
     */
    private boolean parseRequest(CapturedPacket packet) {
        MainWindow owner = connection.owner;
        HttpProxyTools.refreshPacket(packet, owner);
        if (packet.httpHeader == null || packet.httpHeader.startsWith("HTTP/")) {
            return false;
        }
        String[] line = packet.httpHeader.split("\r\n", 2)[0].split(" ");
        packet.method = line[0];
        String host;
        int port;
        try {
            if (packet.method.equals("CONNECT")) {
                host = line[1].substring(0, line[1].lastIndexOf(':'));
                port = Integer.parseInt(line[1].substring(line[1].lastIndexOf(':') + 1));
                packet.ignored = true;
                packet.httpResourceName = line[1];
            } else {
                URI uri = new URI(line[1].matches("(?i)https?://.*") ? line[1]
                        : "http://" + HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Host").toLowerCase() + line[1]);
                packet.sslRequested = uri.getScheme().equalsIgnoreCase("https");
                host = uri.getHost();
                port = uri.getPort() != -1 ? uri.getPort() : packet.sslRequested ? 443 : 80;
                packet.httpResourceName = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                // sendToHost takes sendRaw from showInList: false has the relay read a whole response
                packet.showInList = false;
                HttpProxyTools.refreshPacketForProxy(packet, owner.proxyTargeted, owner);
            }
        } catch (Exception e) {
            return false;
        }
        packet.note = host;
        peerName = host;
        httpHost = host + ":" + port;
        owner.lastTimestamp = System.nanoTime();
        if (owner.systemProxySet) {
            String proxy = owner.corporateProxyField.getText().trim();
            host = proxy.substring(0, proxy.lastIndexOf(':'));
            port = Integer.parseInt(proxy.substring(proxy.lastIndexOf(':') + 1));
        }
        if (serverRelay == null) {
            serverRelay = new ConnectionRelayThread(this);
            serverRelay.threadId = threadId;
        }
        serverRelay.hostName = host;
        serverRelay.hostPort = port;
        return true;
    }

    /** SOCKS 5 without authentication, CONNECT only: points the relay at the requested host. */
    private boolean socksHandshake(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        OutputStream out = clientSocket.getOutputStream();
        if (data.readUnsignedByte() != 5) {
            return false;
        }
        data.skipBytes(data.readUnsignedByte());
        out.write(new byte[] { 5, 0 });
        data.readUnsignedByte();
        int command = data.readUnsignedByte();
        data.readUnsignedByte();
        int type = data.readUnsignedByte();
        byte[] address = new byte[type == 1 ? 4 : type == 4 ? 16 : data.readUnsignedByte()];
        data.readFully(address);
        String host = type == 3 ? new String(address, StandardCharsets.US_ASCII) : InetAddress.getByAddress(address).getHostAddress();
        int port = data.readUnsignedShort();
        if (command != 1) {
            out.write(new byte[] { 5, 7, 0, 1, 0, 0, 0, 0, 0, 0 });
            return false;
        }
        peerName = host;
        httpHost = host + ":" + port;
        serverRelay = new ConnectionRelayThread(this);
        serverRelay.threadId = threadId;
        serverRelay.hostName = host;
        serverRelay.hostPort = port;
        out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        out.flush();
        return true;
    }
}
