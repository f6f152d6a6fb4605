/*
 * Accepts client connections on serverSocket and starts a ClientSocketThread for each one in the
 * shared worker pool. In TCP mode it first connects to the fixed target itself, using TLS when
 * sslEnabled is set. It then hands that socket to a new ConnectionRelayThread, so host replies are
 * relayed from the start. serverSocket must be assigned before run is called, because run uses it
 * without checking. running is checked only after each accept returns. Any exception ends the loop
 * and closes the server socket.
 */
package belrifen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ListenerThread extends Thread {
    String targetHost;
    private int targetPort;
    int listenPort;
    boolean secure;
    public ConcurrentLinkedQueue clients;
    MainWindow owner;
    public ServerSocket serverSocket;
    public volatile boolean running;
    public long lastAcceptTime;

    public ListenerThread(MainWindow owner, int listenPort, String targetHost, int targetPort, boolean secure) {
      // These defaults are overwritten by the constructor arguments just below.
      this.targetHost = "";
      this.targetPort = 0;
      this.listenPort = 0;
      this.clients = new ConcurrentLinkedQueue<>();
      this.serverSocket = null;
      this.running = true;
      this.owner = owner;
      this.listenPort = listenPort;
      this.targetHost = targetHost;
      this.targetPort = targetPort;
      this.running = true;
      this.secure = secure;
   }

   public final void run() {
      try {
         this.owner.flag = true;

         while(this.running) {
            Socket clientSocket = this.serverSocket.accept();
            this.lastAcceptTime = System.currentTimeMillis();
            Socket hostSocket = null;
            if (this.owner.tcpMode) {
               // TCP mode resets hashSeed to 16000, which is then used as the host socket read
               // timeout in milliseconds.
               this.owner.hashSeed = 16000;
               if (this.owner.sslEnabled) {
                  if (this.owner.ignoreHostsFile) {
                     InetAddress address = HostLookup.resolver.resolve(this.targetHost);
                     hostSocket = HttpProxyTools.sslSocketFactory.createSocket(address, this.targetPort);
                  } else {
                     hostSocket = HttpProxyTools.sslSocketFactory.createSocket(this.targetHost, this.targetPort);
                  }
               } else {
                  // The plain TCP path connects by name, without HostLookup, even when
                  // ignoreHostsFile is set.
                  hostSocket = new Socket(this.targetHost, this.targetPort);
               }

               if (MainWindow.nodelayEnabled) {
                  hostSocket.setTcpNoDelay(true);
               }

               hostSocket.setSoTimeout(this.owner.hashSeed);
            }

            if (this.owner.socksMode) {
               // SOCKS clients get a three-minute read timeout.
               clientSocket.setSoTimeout(180000);
            }

            ClientSocketThread client = new ClientSocketThread(clientSocket, this);
            if (this.owner.tcpMode) {
               client.peerName = this.targetHost;
               client.httpHost = hostSocket.getRemoteSocketAddress().toString();
               client.serverRelay = new ConnectionRelayThread(client);
               client.serverRelay.threadId = client.threadId;
               client.serverRelay.hostName = this.targetHost;
               client.serverRelay.remoteAddress = hostSocket.getRemoteSocketAddress().toString();
               client.serverRelay.hostPort = this.targetPort;
               // sendRaw true makes the relay forward each read as it arrives instead of
               // collecting HTTP replies.
               client.serverRelay.sendRaw = true;
               client.serverRelay.hostSocket = hostSocket;
               client.serverRelay.setPriority(Thread.MAX_PRIORITY);
               client.setPriority(Thread.MAX_PRIORITY);
               MainWindow.workerPool.execute(client.serverRelay);
            }

            client.setPriority(Thread.MAX_PRIORITY);
            MainWindow.workerPool.execute(client);
         }

      } catch ( Exception e ) {
         // On failure, the main tabs switch to index 1 unless the owner is restarting or this is a
         // secure listener.
         if (!this.owner.restarting && !this.secure) {
            this.owner.mainTabs.setSelectedIndex(1);
         }

         try {
            this.serverSocket.close();
         } catch (IOException ignored) {
         }
      }

   }
}
