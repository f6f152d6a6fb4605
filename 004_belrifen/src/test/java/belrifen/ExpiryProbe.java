package belrifen;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/**
 * Child JVM of MainWindowTest: a capture tried through the proxy (CatcherApi, HTTP mode) with a
 * loopback upstream. Prints what the upstream receives, the relay's dialog text (and closes the
 * dialog), and any answer the client gets.
 */
public class ExpiryProbe {
    public static void main(String[] args) throws Exception {
        HttpServer upstream = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        upstream.createContext("/", exchange -> {
            System.out.println("UPSTREAM " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        upstream.start();
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = HookBuilderTest.find((JDialog) w, JOptionPane.class, new java.util.ArrayList<JOptionPane>()).get(0);
                        System.out.println("DIALOG " + pane.getMessage());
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
        CatcherApi api = new CatcherApi();
        api.setPort(port);
        api.enableHttpMode(1);
        api.start();
        int up = upstream.getAddress().getPort();
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            client.getOutputStream().write(("GET http://127.0.0.1:" + up + "/probe HTTP/1.1\r\nHost: 127.0.0.1:" + up + "\r\n\r\n").getBytes());
            client.setSoTimeout(30000);
            System.out.println("REPLY " + client.getInputStream().read(new byte[100]));
        }
        System.out.println("NO EXIT");
        System.exit(3);
    }
}
