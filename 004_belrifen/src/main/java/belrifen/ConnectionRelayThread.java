/*
 * Relays one client session to a remote host. sendToHost opens the host socket on first use and
 * writes client bytes to it. run reads the host's replies and does one of three things with them:
 * writes them to the client socket, queues them on the owner's refresh thread in catch mode, or
 * hands them to the PacketAssembler when reassembly is on. The constructor starts that assembler
 * in the shared worker pool and registers this relay in the connection's client list. run undoes
 * both on every exit path. State shared with other threads includes session.localOnly,
 * session.showPackets, the owner's byte counters, the packet counter and the finished flag.
 */
package belrifen;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Calendar;

import javax.net.ssl.SSLSocket;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;

public final class ConnectionRelayThread extends Thread {

    /**
     * Collects a whole HTTP-mode reply across several reads. It starts at one million bytes and
     * only grows, never shrinks.
     */
    private byte[] receiveBuffer;    
    Socket hostSocket;
    String hostName;
    int hostPort;
    int threadId;
    /**
     * Set true only after run has left its loop, whether normally or through an exception.
     */
    public boolean finished;
    /**
     * When false and the owner is in HTTP mode, run gathers the whole reply before handling it.
     * Otherwise each read is handled on its own.
     */
    boolean sendRaw;
    public ClientSocketThread session;
    private PacketAssembler packetSender;
    /**
     * run ends the whole process once the current time is after this value.
     */
    private static Calendar expiryDate;
    /**
     * Written straight to the client when an ignored request is answered locally instead of being
     * forwarded.
     */
    private static byte[] connectResponse;
    private boolean sslActive;
    /**
     * A zero-length packet pushed to the assembler's pending queue to mark the end of this relay
     * when reassembly is on.
     */
    private static CapturedPacket emptyPacket;
    /**
     * Zero means nothing has been written to the host yet. It is stamped once, at the first write.
     */
    private long firstSendTime;
    String remoteAddress;
    /**
     * Stays -1 until the first write. Reply packets copy it as their startTime.
     */
    private long lastSendTime;
    /**
     * Becomes false once the session is diverted to a local TLS port. After that, replies are
     * still forwarded to the client but are neither hooked nor queued for display.
     */
    private boolean plainView;
    private CapturedPacket lastPacket;
    private int selectedPort;
    /**
     * Set when the host reaches end of stream, or when an HTTP-mode read returns nothing. It ends
     * the run loop.
     */
    private boolean inputClosed;
    private long lastReadTime;
    /**
     * Replaced with a fresh array before every read, so each packet gets its own bytes.
     */
    private byte[] readBuffer;

    private void logMessage(String message) {
        // The log prefix is the number of milliseconds since ClientSocketThread.startTime.
        long elapsed = System.currentTimeMillis() - ClientSocketThread.startTime;
        System.out.println((new StringBuilder(String.valueOf(elapsed))).append(" [SimpleHostListener - idthread=").append(this.threadId).append(" SSL ?=").append(this.sslActive).append(" je vois le SSL ?").append(this.plainView).append("  ").append(message).toString());
    }

    public ConnectionRelayThread(ClientSocketThread session) {
        this.finished = false;
        this.sslActive = false;
        this.firstSendTime = 0L;
        this.remoteAddress = "";
        this.lastSendTime = -1L;
        this.plainView = true;
        this.inputClosed = false;
        this.readBuffer = new byte[500];
        this.receiveBuffer = new byte[1000000];
        this.sendRaw = true;
        this.session = session;
        this.packetSender = new PacketAssembler(session, this);
        this.packetSender.setPriority(9);
        // The assembler runs in the shared worker pool next to this thread and drains the
        // pendingPackets queue that run fills.
        MainWindow.workerPool.execute(this.packetSender);
        // Registration lets the listener see live relays. Both exit paths of run remove the relay
        // again.
        this.session.connection.clients.add(this);
    }
    /**
     * Returns "0" on success or the exception's message on failure, so callers test the string
     * instead of catching. A new host socket is opened only when none exists or the last one is
     * closed. Later calls reuse the connection and its remoteAddress.
     */
    public final String sendToHost(CapturedPacket packet) {
        try {
            packet.fromClient = true;

            if (hostSocket == null || hostSocket.isClosed()) {
                // This is the TLS path, taken when the listener is secure or the packet requested
                // SSL. A request for port 80 is moved to 443. With sslEnabled, the port is then
                // replaced by defaultSslPort when the dynamic certificate radio is selected, and
                // by sslPort otherwise.
                if (session.connection.secure || packet.sslRequested) {
                    if (hostPort == 80) {
                        hostPort = 443;
                    }
                    if (session.connection.owner.sslEnabled) {
                        if (session.connection.owner.dynamicCertRadio.isSelected()) {
                            hostPort = session.connection.owner.defaultSslPort;
                        } else {
                            hostPort = session.connection.owner.sslPort;
                        }
                    }

                    // With ignoreHostsFile set, the name is resolved through HostLookup's
                    // resolver, not by the socket factory.
                    if (session.connection.owner.ignoreHostsFile) {
                        InetAddress resolved = HostLookup.resolver.resolve(hostName);
                        hostSocket = (SSLSocket) HttpProxyTools.sslSocketFactory.createSocket(resolved, hostPort);
                    } else {
                        hostSocket = (SSLSocket) HttpProxyTools.sslSocketFactory.createSocket(hostName, hostPort);
                    }
                } else if (packet.ignored && session.connection.owner.sslEnabled) {
                    selectedPort = -1;
                    if (session.connection.owner.dynamicCertRadio.isSelected()) {
                        selectedPort = session.connection.owner.pollThread.resolvePort(packet.note);
                    } else {
                        selectedPort = session.connection.owner.sslPort;
                    }
                    hostPort = selectedPort;
                    hostName = "localhost";
                    hostSocket = new Socket("localhost", selectedPort);
                    if (MainWindow.nodelayEnabled) {
                        hostSocket.setTcpNoDelay(true);
                    }
                    plainView = false;
                    session.showPackets = false;
                } else if (session.connection.owner.ignoreHostsFile) {
                    InetAddress resolved = HostLookup.resolver.resolve(hostName);
                    hostSocket = new Socket(resolved, hostPort);
                    if (MainWindow.nodelayEnabled) {
                        hostSocket.setTcpNoDelay(true);
                    }
                } else {
                    // The DNS lookup time is stored in rowIndex as whole milliseconds. For
                    // example, 2,500,000 ns becomes 2.
                    long dnsStart = System.nanoTime();
                    InetAddress resolved = HostLookup.resolver.resolve(hostName);
                    packet.rowIndex = (int) ((System.nanoTime() - dnsStart) / 1000000);
                    hostSocket = new Socket(resolved, hostPort);
                    if (MainWindow.nodelayEnabled) {
                        hostSocket.setTcpNoDelay(true);
                    }
                }

                // Captured once per new socket, then stamped as the host on every packet this
                // relay handles.
                remoteAddress = hostSocket.getRemoteSocketAddress().toString();
            }

            packet.host = remoteAddress;

            try {
                // Sets a short 300 ms read timeout. A failure here is only logged and does not
                // abort the send.
                hostSocket.setSoTimeout(300);
            } catch (SocketException ex) {
                logMessage("[SimpleHostListener-writetoHost]exception");
                ex.printStackTrace();
            }

            // Bytes reach the host unless the packet is ignored and no system proxy is set. An
            // ignored packet that is forwarded still switches the session to localOnly, sslActive
            // and raw mode.
            if (!packet.ignored || packet.ignored && session.connection.owner.systemProxySet) {
                sendRaw = packet.showInList;
                if (packet.ignored) {
                    session.localOnly = true;
                    sslActive = true;
                    sendRaw = true;
                }
                if (firstSendTime == 0L) {
                    firstSendTime = System.nanoTime();
                }
                // The 2000 ms read timeout is left in effect for the reads that run performs next.
                hostSocket.setSoTimeout(2000);
                hostSocket.getOutputStream().write(packet.packetbytes);
                hostSocket.getOutputStream().flush();
                lastSendTime = System.nanoTime();
                // uploadTotal is the counter that SpeedMonitorThread samples to compute the upload
                // rate.
                session.connection.owner.uploadTotal += packet.packetbytes.length;
            } else {
                // The request is not forwarded. It is queued for display, and the client receives
                // connectResponse directly so it can carry on over the same socket.
                if (session.connection.owner.reassembleEnabled) {
                    // packetIndex is assigned only when reassembly is on. The synthetic reply
                    // below copies it as connectionId, which links the two packets.
                    packet.packetIndex = session.connection.owner.packetCounter.getAndIncrement();
                }
                session.connection.owner.queuePacket(packet);
                session.localOnly = true;
                sslActive = true;
                sendRaw = true;
                session.clientSocket.getOutputStream().write(ConnectionRelayThread.connectResponse);
                session.clientSocket.getOutputStream().flush();
                // While the owner is restarting, the synthetic reply is sent to the client but not
                // queued for display.
                if (!session.connection.owner.restarting) {
                    CapturedPacket resp = new CapturedPacket(threadId, session.connection.owner.packetCounter.getAndIncrement(), connectResponse, connectResponse.length, false, false);
                    resp.connectionId = packet.packetIndex;
                    session.connection.owner.queuePacket(resp);
                }
            }

            return "0";
        } catch (Exception e) {
            try {
                logMessage("!!!!!EXCEPTION " + e.getMessage() + " host:" + hostName);
            } catch (Throwable e2) {
            }
            return e.getMessage();
        }
    }

    public final void run() {
        try {
            // downloadBytes counts live relay threads. It is incremented here and decremented on
            // both the normal and the exception exit.
            this.session.connection.owner.downloadBytes++;
            // Refuses to run after the built-in expiry date
            Calendar now;
            if ((now = Calendar.getInstance()).after(expiryDate)) {
                Base64 base64 = new Base64();
                String message = new String(base64.decode("VGhpcyB2ZXJzaW9uIG9mIFRjcENhdGNoZXIgaGFzIGV4cGlyZWQuIFBsZWFzZSBkb3dubG9hZCBsYXN0IHZlcnNpb24gZnJvbSB3d3cudGNwY2F0Y2hlci5vcmc=".getBytes()));
                this.logMessage(message);
                ListenerThread listener = this.session.connection;
                // The dialog blocks until it is dismissed. System.exit then ends the whole
                // process, not just this relay.
                javax.swing.JOptionPane.showMessageDialog(MainWindow.mainFrame, message, "", 0);
                System.exit(0);
            }
            // The loop runs only while the listener is running, the client socket is open with
            // output not shut down, the host socket exists with input not shut down, and
            // inputClosed is unset.
            while(this.session.connection.running && this.session.clientSocket != null && !this.session.clientSocket.isClosed() && !this.session.clientSocket.isOutputShutdown() && hostSocket != null && !hostSocket.isInputShutdown() && !inputClosed) {
                if (!this.sendRaw && this.session.connection.owner.httpMode){
                    hostSocket.setSoTimeout(3000);
                    int totalRead = 0;
                    try {
                        // Reads up to 655000 bytes per call until end of stream or a timeout.
                        // After the first read the timeout drops to 300 ms, so a silent host ends
                        // the collection quickly.
                        readBuffer = new byte[655000];
                        int bytesRead;
                        while (-1 < (bytesRead = hostSocket.getInputStream().read(readBuffer))) {
                            if (bytesRead > 0){
                                session.connection.owner.downloadTotal += bytesRead;
                            }
                            hostSocket.setSoTimeout(300);
                            // Sleeps for the owner's computed throttling delay and then its
                            // configured latency before each chunk is kept.
                            Thread.sleep(session.connection.owner.computeDelay(readBuffer.length));
                            Thread.sleep(session.connection.owner.getLatency());
                            // A simulated drop swaps in a zero-filled buffer, so the chunk just
                            // read is copied as bytesRead zero bytes.
                            if (session.connection.owner.shouldDropPacket()) {
                                readBuffer = new byte[readBuffer.length];
                            }
                            // Growth example: with a capacity of 1,000,000, totalRead 990,000 and
                            // bytesRead 20,000, only 10,000 bytes fit, so the buffer grows to
                            // max(2,000,000, 1,010,000) = 2,000,000.
                            if (bytesRead > receiveBuffer.length - totalRead) {
                                receiveBuffer = Arrays.copyOf(receiveBuffer, Math.max(receiveBuffer.length * 2, totalRead + bytesRead));
                            }
                            System.arraycopy(readBuffer, 0, receiveBuffer, totalRead, bytesRead);
                            totalRead += bytesRead;
                        }
                        lastReadTime =  System.nanoTime();
                        session.lastActivity = System.nanoTime();
                    } catch ( SocketTimeoutException ex ) {
                        // On timeout, the read time is moved back by the 300 ms timeout so it lies
                        // near the last data arrival rather than the moment the wait ended.
                        lastReadTime = System.nanoTime() - 300000000L;
                    } 
                    // Nothing was read, so the relay marks input closed. Outside catch mode it
                    // also flushes and closes the client output and closes the host socket.
                    if (totalRead == 0) {
                        this.inputClosed = true;
                        if (!this.session.connection.owner.catchMode) {
                            if (this.session.clientSocket != null) {
                                this.session.clientSocket.getOutputStream().flush();
                            }
                            if (this.session.clientSocket != null) {
                                this.session.clientSocket.getOutputStream().close();
                            }
                            this.hostSocket.close();
                        }
                    } else {
                        // The packet covers only the first totalRead bytes of receiveBuffer.
                        CapturedPacket response = new CapturedPacket(this.threadId, this.session.connection.owner.packetCounter.getAndIncrement(),this.receiveBuffer, totalRead, false, false);
                        response.client = this.session.clientAddress;
                        response.host = this.remoteAddress;
                        response.endTime = lastReadTime;
                        response.startTime = lastSendTime;
                        // Filters run before and again after the hook, so changes made by the hook
                        // also pass through the filters.
                        HttpProxyTools.applyPacketFilters(response, session.connection.owner);
                        if (session.connection.owner.isSyncHookActive()) {
                            if (session.connection.owner.httpMode){
                                response.httpHeader = HttpProxyTools.getBodyText(response.packetbytes);
                            }
                            // duration is the time from the last send to the last read, in
                            // milliseconds. The hook comes from hookBuilder when its radio is
                            // selected and it exists, and from customHook otherwise.
                            response.duration = (response.endTime - response.startTime) / 1000000L;
                            if (session.connection.owner.hookBuilderRadio.isSelected() && session.connection.owner.hookBuilder != null) {
                                session.connection.owner.hookBuilder.modifyPacket(response);
                            }else {
                                session.connection.owner.customHook.modifyPacket(response);
                            }
                            HttpProxyTools.applyPacketFilters(response, session.connection.owner);
                            // A bounced packet is logged as coming from the client and written
                            // back to the host. The loop then continues without touching the
                            // client. A marked packet also closes the host output.
                            if (response.bounceBack) {
                                response.fromClient = true;
                                session.connection.owner.queuePacket(response);
                                hostSocket.getOutputStream().write(response.packetbytes);
                                hostSocket.getOutputStream().flush();
                                if (response.marked){
                                    hostSocket.getOutputStream().close();
                                }
                                continue;
                            }
                        }
                        // In catch mode the packet, with a reference back to this relay, goes to
                        // the refresh queue. Otherwise it is written to the client and both
                        // sockets are closed, so one reply ends the connection.
                        if (this.session.connection.owner.catchMode) {
                            response.responseData = this;
                            this.session.connection.owner.refreshThread.queue.add(response);
                        } else {
                            this.session.clientSocket.getOutputStream().write(response.packetbytes, 0, response.packetbytes.length);
                            this.session.clientSocket.getOutputStream().flush();
                            this.session.clientSocket.getOutputStream().close();
                            this.hostSocket.close();
                            response.note = this.hostName;
                            CapturedPacket request;
                            // Pairs the reply with the oldest request waiting in the writer's
                            // requestQueue. It copies the resource name and content type and links
                            // them through connectionId.
                            if ((request = (CapturedPacket)this.session.writer.requestQueue.poll()) != null) {
                                response.httpResourceName = request.httpResourceName;
                                response.contentType = request.contentType;
                                response.connectionId = request.packetIndex;
                            }
                            response.note = this.hostName;
                            this.session.connection.owner.queuePacket(response);
                        }
                    }
                } else {
                    // In streaming mode each read of up to 65500 bytes becomes its own packet. A
                    // read timeout simply restarts the loop.
                    try {
                        readBuffer = new byte[65500];
                        int bytesRead = hostSocket.getInputStream().read(readBuffer);
                        Thread.sleep(this.session.connection.owner.computeDelay(readBuffer.length));
                        Thread.sleep(this.session.connection.owner.getLatency());
                        if (this.session.connection.owner.shouldDropPacket()) {
                            readBuffer = new byte[65500];
                        }
                        this.lastReadTime = System.nanoTime();
                        // At end of stream, the client output is closed only when a client exists,
                        // catch mode is off, and reassembly with an active sync hook is not in
                        // use.
                        if (bytesRead == -1) {
                            this.inputClosed = true;
                            if (this.session.clientSocket == null || this.session.connection.owner.catchMode || this.session.connection.owner.reassembleEnabled && this.session.connection.owner.isSyncHookActive()) {
                                continue;
                            }
                            this.session.clientSocket.getOutputStream().close();
                        } else if (bytesRead > 0) {
                            this.session.connection.owner.downloadTotal += bytesRead;
                            this.session.lastActivity = System.nanoTime();
                            this.session.connection.owner.timeAccumulator = this.session.lastActivity;
                            MainWindow owner;
                            if ((owner = this.session.connection.owner).httpMode) {
                                // Reports the seconds between owner.lastTimestamp and this read,
                                // rounded to milliseconds. For example, 1,234,567,890 ns shows as
                                // 1.235 sec.
                                owner.statusLabel.setText("• HTTP Mode - Last page fully loaded in " + (Math.round((double)(owner.timeAccumulator - owner.lastTimestamp) / 1.0E9D * 1000.0D) / 1000.0D) + " sec");
                            }

                            // The shared packet counter is consumed only when reassembly is off.
                            // With reassembly on, the packet index is -1.
                            if (this.session.connection.owner.reassembleEnabled) {
                                this.lastPacket = new CapturedPacket(this.threadId, -1, readBuffer, bytesRead, false, false);
                            } else {
                                this.lastPacket = new CapturedPacket(this.threadId, this.session.connection.owner.packetCounter.getAndIncrement(), readBuffer, bytesRead, false, false);
                            }

                            // Packets from a secure listener are flagged secure. Otherwise,
                            // packets arriving after sslActive was set are flagged replaced.
                            if (this.session.connection.secure) {
                                this.lastPacket.secure = true;
                            } else {
                                if (this.sslActive) {
                                    this.lastPacket.replaced = true;
                                }
                            }

                            this.lastPacket.client = this.session.clientAddress;
                            this.lastPacket.host = this.remoteAddress;
                            this.lastPacket.startTime = this.lastSendTime;
                            this.lastPacket.endTime = this.lastReadTime;
                            // Each chunk is hooked only when reassembly is off, a sync hook is
                            // active and plainView holds. An exception thrown by the hook is
                            // printed and the packet is still forwarded.
                            if (!this.session.connection.owner.reassembleEnabled && this.session.connection.owner.isSyncHookActive() && this.plainView) {
                                try {
                                    if (this.session.connection.owner.httpMode) {
                                        this.lastPacket.httpHeader = HttpProxyTools.getBodyText(this.lastPacket.packetbytes);
                                    }

                                    this.lastPacket.duration = (this.lastPacket.endTime - this.lastPacket.startTime) / 1000000L;
                                    if (this.session.connection.owner.hookBuilderRadio.isSelected() && this.session.connection.owner.hookBuilder != null) {
                                        this.session.connection.owner.hookBuilder.modifyPacket(this.lastPacket);
                                    } else {
                                        this.session.connection.owner.customHook.modifyPacket(this.lastPacket);
                                    }
                                } catch (Exception ex) {
                                    Exception error = ex;
                                    ex.printStackTrace();
                                }
                            }

                            // In catch mode with plainView, nothing is written to the client here.
                            // The packet goes to the refresh queue, or to the assembler when
                            // reassembly is on.
                            if (this.session.connection.owner.catchMode && this.plainView) {
                                if (this.plainView) {
                                    if (!this.session.connection.owner.reassembleEnabled) {
                                        this.lastPacket.responseData = this;
                                        this.session.connection.owner.refreshThread.queue.add(this.lastPacket);
                                    } else {
                                        this.lastPacket.responseData = this;
                                        this.packetSender.pendingPackets.add(this.lastPacket);
                                    }
                                }
                            } else {
                                this.session.connection.owner.getClass();
                                // The chunk is written to the client unless reassembly, an active
                                // sync hook and plainView all hold. In that case only the
                                // assembler's pending queue receives it.
                                if (!this.session.connection.owner.reassembleEnabled || !this.session.connection.owner.isSyncHookActive() || !this.plainView) {
                                    this.session.clientSocket.getOutputStream().write(this.lastPacket.packetbytes, 0, this.lastPacket.packetbytes.length);
                                    this.session.clientSocket.getOutputStream().flush();
                                }

                                this.lastPacket.note = this.hostName;
                                // With reassembly the packet goes to the assembler. Otherwise it
                                // goes to dispatchThread unless the owner is restarting. Diverted
                                // traffic, where plainView is false, is never queued.
                                if (this.session.connection.owner.reassembleEnabled && this.plainView) {
                                    this.lastPacket.responseData = this;
                                    this.packetSender.pendingPackets.add(this.lastPacket);
                                } else if (!this.session.connection.owner.restarting && this.plainView) {
                                    this.session.connection.owner.dispatchThread.queue.add(this.lastPacket);
                                }
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                    }
                }
            }

            if (this.hostSocket.isInputShutdown()) {
                this.logMessage("socketclosedbyhost - simpleclientlistener.socket_client.isOutputShutdown():" + this.session.clientSocket.isOutputShutdown());
            }

            // The empty packet tells the assembler this relay has ended, before its running flag
            // is cleared.
            if (this.session.connection.owner.reassembleEnabled) {
                this.packetSender.pendingPackets.add(emptyPacket);
            }

            if (this.packetSender != null) {
                this.packetSender.running = false;
            }

            // Nulls session.clientSocket when its output is already shut down, so the session no
            // longer holds a client that cannot be written to.
            if (this.session.clientSocket == null || this.session.clientSocket.isOutputShutdown()) {
                this.session.clientSocket = null;
            }

            // The host socket is closed here whenever the relay ends.
            if (this.hostSocket != null) {
                try {
                    this.hostSocket.close();
                } catch (Exception ignored) {
                }
            }

            this.hostSocket = null;
            // finished is set only after the host socket has been released.
            this.finished = true;
            this.session.connection.owner.downloadBytes--;
            this.session.connection.clients.remove(this);
        } catch (Exception e) {
            // The error path repeats the normal cleanup. Closing the client is skipped if closing
            // the host socket throws first, for example when it is null.
            this.session.connection.owner.downloadBytes--;
            this.session.connection.clients.remove(this);
            if (this.session.connection.owner.reassembleEnabled) {
                this.packetSender.pendingPackets.add(emptyPacket);
            }

            if (this.packetSender != null) {
                this.packetSender.running = false;
            }

            this.finished = true;

            try {
                this.hostSocket.close();
                this.session.clientSocket.close();
            } catch (Exception ignored) {
            }
        }

    }

    static {
        (expiryDate = Calendar.getInstance()).set(2020, 4, 25);
        // getBytes without a charset uses the platform default, which is sufficient because the
        // reply text is ASCII.
        connectResponse = "HTTP/1.1 200 OK Connection established\r\nProxy-agent: BelriFen\r\n\r\n".getBytes();
        "Info: BelriFen won't forward CONNECT Request but just Open secured socket on Host".getBytes();
        // A length of zero is what marks this as the end-of-relay signal.
        emptyPacket = new CapturedPacket(0, 0, new byte[0], 0, false, false);
    }
}
