package belrifen;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Child JVM of MainWindowTest: a capture tried through the proxy (CatcherApi, HTTP mode) with a
 * loopback upstream. Prints what the upstream receives, the relay's dialog text (and closes the
 * dialog), and any answer the client gets. With the argument "ssl": SSL on, a CONNECT through the
 * proxy and a GET over TLS straight to the SSL port, sent on to an HTTPS upstream on 127.0.0.2 at
 * the SSL port; prints the answers and the table's rows before the dialog is closed.
 */
public class ExpiryProbe {
    public static void main(String[] args) throws Exception {
        boolean ssl = args.length > 0;
        // with SSL, the dialog waits for the upstream's request and for the rows to be printed
        CountDownLatch tried = new CountDownLatch(ssl ? 2 : 0);
        HttpServer upstream = ssl ? HttpsServer.create(new InetSocketAddress("127.0.0.2", 0), 0)
                : HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        if (ssl) {
            ((HttpsServer) upstream).setHttpsConfigurator(new HttpsConfigurator(MainWindow.sslServerContext()));
        }
        upstream.createContext("/", exchange -> {
            System.out.println("UPSTREAM " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
            tried.countDown();
        });
        upstream.start();
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && tried.getCount() == 0) {
                        JOptionPane pane = HookBuilderTest.find((JDialog) w, JOptionPane.class, new java.util.ArrayList<JOptionPane>()).get(0);
                        System.out.println("DIALOG " + pane.getMessage());
                        try {
                            // a dialog hidden before its modal loop has started never returns
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        int up = upstream.getAddress().getPort();
        if (ssl) {
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
                e.printStackTrace();
                System.exit(3);
            });
            MainWindow window = new MainWindow();
            window.listenPort = port;
            window.sslEnabled = true;
            window.sslPort = up;
            window.restartServer();
            Socket connect = new Socket(InetAddress.getLoopbackAddress(), port);
            connect.setSoTimeout(10000);
            connect.getOutputStream().write(("CONNECT 127.0.0.2:" + up + " HTTP/1.1\r\n\r\n").getBytes());
            System.out.println("REPLY " + new String(connect.getInputStream().readNBytes(38)));
            SSLSocket tls = (SSLSocket) HttpProxyTools.sslSocketFactory.createSocket(InetAddress.getLoopbackAddress(), up);
            tls.setSoTimeout(10000);
            tls.startHandshake();
            System.out.println("HANDSHAKE " + tls.getSession().getProtocol());
            tls.getOutputStream().write(("GET /probe HTTP/1.1\r\nHost: 127.0.0.2:" + up + "\r\n\r\n").getBytes());
            long end = System.currentTimeMillis() + 20000;
            while ((window.tableModel.getRowCount() < 3 || tried.getCount() > 1) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            for (int row = 0; row < window.tableModel.getRowCount(); row++) {
                System.out.println("ROW " + window.tableModel.getValueAt(row, 12) + " [" + window.tableModel.getValueAt(row, 5) + "]");
            }
            tried.countDown();
            Thread.sleep(30000);
        } else {
            CatcherApi api = new CatcherApi();
            api.setPort(port);
            api.enableHttpMode(1);
            api.start();
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
                client.getOutputStream().write(("GET http://127.0.0.1:" + up + "/probe HTTP/1.1\r\nHost: 127.0.0.1:" + up + "\r\n\r\n").getBytes());
                client.setSoTimeout(30000);
                System.out.println("REPLY " + client.getInputStream().read(new byte[100]));
            }
        }
        System.out.println("NO EXIT");
        System.exit(3);
    }
}
