/*
 * Drives the main window through its listener classes, queued packets and real sockets, then
 * checks the table model, the filtered packet table, dialogs and status bars. The class setup
 * makes sure a shared frame exists, and each test builds a fresh window on the Swing thread.
 * Helpers queue built packets, poll until background work shows up, and answer modal dialogs from
 * a watcher thread. That watcher must be started before the action that opens the dialog, because
 * the Swing-thread call then blocks until the dialog closes. Two tests run ExpiryProbe in a
 * separate JVM and read its combined output.
 */
package belrifen;

import static belrifen.PacketEditorFrameTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window's jobs, through its own listeners and threads. Needs a display (Xvfb). */
public class MainWindowTest {
    /**
     * Gives each test fresh files for session export and removes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt before every test so rows and the packet counter start over; static fields of
     * MainWindow such as mainFrame and packetTable are not reset here.
     */
    MainWindow window;

    @BeforeClass
    public static void frame() throws Exception {
        // Creates the shared frame only when none exists, so a frame left by another test class in
        // the same JVM is reused; the conditional returns either null or the new frame just to fit
        // the Callable shape of onEdt.
        onEdt(() -> MainWindow.mainFrame == null ? MainWindow.mainFrame = new JFrame() : null);
    }

    @Before
    public void build() throws Exception {
        // Swing components are built on the event thread, so construction goes through onEdt.
        window = onEdt(MainWindow::new);
    }

    /**
     * Polls every 20 ms for up to 10 seconds and fails with "timed out" instead of hanging;
     * callers use it for work that ends on other threads, such as queued packets reaching the
     * model.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Acts on the component of this type in the next dialog that shows one (on the Swing thread). */
    static <T extends java.awt.Component> void answer(Class<T> type, Consumer<T> action) {
        // Watching happens on its own thread because the caller usually blocks next in
        // invokeAndWait on the action that opens a modal dialog; the dialog's own event loop then
        // runs the queued action. Only showing JDialogs that contain the type count, the first
        // component found is used, and the thread stops after answering once.
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        List<T> found = HookBuilderTest.find(w, type, new ArrayList<T>());
                        if (w instanceof JDialog && w.isShowing() && !found.isEmpty()) {
                            // The action is handed to the Swing thread, since components must not
                            // be changed from the watcher thread.
                            SwingUtilities.invokeLater(() -> action.accept(found.get(0)));
                            return;
                        }
                    }
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                // test over
            }
        });
        // Daemon, so a watcher whose dialog never appears does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Sets the file and approves it, as a user picking it in the next file chooser would.
     */
    static void choose(File file) {
        answer(JFileChooser.class, chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    CapturedPacket queue(boolean fromClient, String text, String host, int thread, String resource) {
        // ISO-8859-1 maps each char to one byte, so the byte length equals the string length.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        // getAndIncrement numbers a fresh window's packets 0, 1, 2, which the viewer titles later
        // rely on, e.g. "Packet 0 from Client".
        CapturedPacket p = new CapturedPacket(thread, window.packetCounter.getAndIncrement(), bytes, bytes.length, fromClient, false);
        p.host = host;
        p.client = "/127.0.0.1:40000";
        p.note = host.substring(1, host.indexOf(':'));
        if (resource != null) {
            p.method = "GET";
            p.httpResourceName = resource;
        }
        // Rows appear only after queuing is processed, which is why callers wait on the row count
        // instead of reading it at once.
        window.queuePacket(p);
        return p;
    }

    /** Three rows: a request and its response on connection 1, a request to another host on 2. */
    void threeRows() throws Exception {
        queue(true, "GET /a HTTP/1.1\r\nHost: one\r\n\r\n", "/127.0.0.1:1111", 1, "/a");
        queue(false, "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nhello world", "/127.0.0.1:1111", 1, null);
        queue(true, "GET /b HTTP/1.1\r\nHost: two\r\n\r\n", "/127.0.0.2:2222", 2, "/b");
        waitFor(() -> window.tableModel.getRowCount() == 3);
    }

    static void select(int row) {
        // Selects by view index in the static table, so it acts on whatever rows the current
        // filter shows.
        MainWindow.packetTable.setRowSelectionInterval(row, row);
    }

    @Test
    public void mainOpensTheWindow() throws Exception {
        // main shows the frame asynchronously; the wait needs both the showing frame and its
        // title.
        MainWindow.main(new String[0]);
        waitFor(() -> MainWindow.mainFrame.isShowing() && "BelriFen".equals(MainWindow.mainFrame.getTitle()));
        assertEquals(2, MainWindow.mainFrame.getJMenuBar().getMenuCount());
        onEdt(() -> {
            // at the start size every control of the toolbar shows, the filter bar included
            Container content = (Container) MainWindow.mainFrame.getContentPane().getComponent(0);
            Component toolbar = ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.NORTH);
            List<JComponent> controls = HookBuilderTest.find((Container) toolbar, JComponent.class, new ArrayList<JComponent>());
            assertTrue(controls.size() > 14 && MainWindow.mainFrame.getWidth() == 1100);
            for (JComponent control : controls) {
                // Bounds are converted into toolbar coordinates because controls can sit in nested
                // panels; each must lie wholly inside the toolbar, so no control is clipped at the
                // 1100-pixel start width.
                Rectangle bounds = SwingUtilities.convertRectangle(control.getParent(), control.getBounds(), toolbar);
                assertTrue(control.toString(), new Rectangle(toolbar.getSize()).contains(bounds));
            }
            // Disposed so the shown frame does not linger into later tests.
            MainWindow.mainFrame.dispose();
            return null;
        });
    }

    /** The output of ExpiryProbe, which the relay's expiry check ends (exit code 0). */
    static String probe(String... args) throws Exception {
        // Runs a child JVM with the same java home, preferring Surefire's test class path and
        // falling back to java.class.path when that property is absent.
        List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "belrifen.ExpiryProbe"));
        command.addAll(List.of(args));
        // Output goes to a temp file rather than a pipe, so a chatty child cannot stall on a full
        // pipe while the parent only waits.
        File log = File.createTempFile("probe", ".log");
        log.deleteOnExit();
        Process child = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // Waits up to 60 seconds; destroyForcibly runs in every case so a hung child never
        // outlives the test, and the log is read before asserting so failures show it.
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        child.destroyForcibly();
        String output = new String(Files.readAllBytes(log.toPath()));
        assertTrue(output, ended);
        assertEquals(output, 0, child.exitValue());
        // Every probe run must have reached the upstream with a request for /probe.
        assertTrue(output, output.contains("UPSTREAM /probe"));
        return output;
    }

    @Test
    public void withSslOnAConnectIsTunnelledToTheSslListenerAndItsDecryptedRequestIsCaptured() throws Exception {
        String output = probe("ssl");
        // With the "ssl" argument the CONNECT must be answered with 200 and the tunnelled,
        // decrypted request must show as its own row.
        assertTrue(output, output.contains("REPLY HTTP/1.1 200 OK Connection established") && output.contains("ROW 127.0.0.2:"));
        assertTrue(output, output.contains("HANDSHAKE TLS") && output.contains("ROW /probe [ SSLd;]"));
        assertTrue(output, output.contains("DIALOG "));
    }

    @Test
    public void captureThroughTheProxyEndsInTheExpiryMessageAndExit() throws Exception {
        String output = probe();
        // Takes the rest of the line after "DIALOG " (7 chars), so "DIALOG abc\n..." gives "abc".
        String message = output.substring(output.indexOf("DIALOG ") + 7).split("\n")[0];
        // The same message must also end the listener's log line, and at least 11 chars long, so
        // an empty dialog text cannot pass.
        assertTrue(output, message.length() > 10 && output.contains("[SimpleHostListener - idthread=1 SSL ?=false je vois le SSL ?true  " + message));
        assertFalse(output, output.contains("REPLY") || output.contains("NO EXIT"));
    }

    @Test
    public void whatIsNoHttpRequestIsClosedWithoutARow() throws Exception {
        // Binding to port 0 yields a free port; it is closed so the window can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            window.listenPort = free.getLocalPort();
        }
        // Restarting makes the listener take the new listenPort.
        window.restartServer();
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), window.listenPort)) {
            client.getOutputStream().write("hello proxy\r\n\r\n".getBytes());
            client.setSoTimeout(5000);
            // A -1 read means the proxy closed the connection without replying; the 5-second
            // timeout turns a missing close into a failure instead of a hang.
            assertEquals(-1, client.getInputStream().read());
        }
        // Gives a row time to appear before asserting that none did.
        Thread.sleep(200);
        assertEquals(0, window.tableModel.getRowCount());
    }

    @Test
    public void catcherApiListensOnTheGivenPortAndABusyPortIsHarmless() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CatcherApi api = new CatcherApi();
        api.setPort(port);
        api.enableHttpMode(1);
        api.start();
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            assertTrue(client.isConnected());
        }
        // A second CatcherApi started on a port another socket holds must return without throwing
        // and must leave that socket open.
        try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            CatcherApi second = new CatcherApi();
            second.setPort(busy.getLocalPort());
            second.start();
            assertFalse(busy.isClosed());
        }
    }

    @Test
    public void filtersShowTheMatchingRows() throws Exception {
        threeRows();
        onEdt(() -> {
            // Only the response body contains "hello", so one row stays.
            window.searchField.setText("hello");
            new FilterKeyListener(window).keyReleased(null);
            assertEquals(1, MainWindow.packetTable.getRowCount());
            window.searchField.setText("");
            // A size that is not a number filters nothing: all 3 rows show.
            window.minSizeField.setText("abc");
            new FilterKeyListener(window).keyReleased(null);
            assertEquals(3, MainWindow.packetTable.getRowCount());
            window.minSizeField.setText("40");
            new FilterKeyListener(window).keyReleased(null);
            assertEquals(1, MainWindow.packetTable.getRowCount());
            // select(2) below needs a third visible row, so this call must bring back the rows the
            // size filter hid.
            new FrameActionL(window).actionPerformed(null);
            select(2);
            new FilterByHostListener(window).actionPerformed(null);
            assertEquals(1, MainWindow.packetTable.getRowCount());
            // Column 12 holds the resource name.
            assertEquals("/b", MainWindow.packetTable.getValueAt(0, 12));
            new FrameActionL(window).actionPerformed(null);
            select(0);
            // Row 0 is on connection 1, so filtering by its thread keeps the request and its
            // response.
            new FilterByThreadListener(window).actionPerformed(null);
            assertEquals(2, MainWindow.packetTable.getRowCount());
            return null;
        });
    }

    @Test
    public void removeRowRemovesTheSelectedRowOnly() throws Exception {
        threeRows();
        onEdt(() -> {
            // With nothing selected the remove action must leave all rows.
            MainWindow.packetTable.clearSelection();
            new RemoveRowListener(window).actionPerformed(null);
            assertEquals(3, window.tableModel.getRowCount());
            select(1);
            new RemoveRowListener(window).actionPerformed(null);
            assertEquals(2, window.tableModel.getRowCount());
            // After the response at row 1 goes, the /b request moves up to index 1.
            assertEquals("/b", window.tableModel.getValueAt(1, 12));
            return null;
        });
    }

    @Test
    public void sessionSurvivesClearExportAndImport() throws Exception {
        threeRows();
        File session = folder.newFile("s.tcpsf");
        File text = folder.newFile("s.txt");
        // Both watchers wait together but each matches only its own component type; option 1 of
        // the export question writes a session file, option 0 writes the text dump.
        answer(JOptionPane.class, pane -> pane.setValue(pane.getOptions()[1]));
        choose(session);
        SwingUtilities.invokeAndWait(() -> new ExportSessionListener(window).actionPerformed(null));
        answer(JOptionPane.class, pane -> pane.setValue(pane.getOptions()[0]));
        choose(text);
        SwingUtilities.invokeAndWait(() -> new ExportSessionListener(window).actionPerformed(null));
        String dump = new String(Files.readAllBytes(text.toPath()));
        assertTrue(dump, dump.contains("Direction=from Client") && dump.contains("Direction=from Server") && dump.contains("hello world"));

        onEdt(() -> {
            // After this call the model must be empty.
            new FrameActionV(window).actionPerformed(null);
            return null;
        });
        assertEquals(0, window.tableModel.getRowCount());
        // After this call the counter is back to 0, so the reload below can show whether it
        // restores it.
        new StaticActionE(window).actionPerformed(null);
        assertEquals(0, window.packetCounter.get());
        choose(session);
        // Answered with the session file, this listener brings back the three exported rows.
        SwingUtilities.invokeAndWait(() -> new ClearTableListener(window).actionPerformed(null));
        assertEquals(3, window.tableModel.getRowCount());
        // Column 0 keeps each packet's original index, so the response is still 1.
        assertEquals(1, window.tableModel.getValueAt(1, 0));
        // Column 13 holds the raw bytes; the part after the blank line is the body.
        assertEquals("hello world", new String((byte[]) window.tableModel.getValueAt(1, 13)).split("\r\n\r\n")[1]);
        assertEquals("flechehaut", String.valueOf(window.tableModel.getValueAt(0, 3)));
        // The counter continues after the loaded packets, so new captures do not reuse their
        // indices.
        assertEquals(3, window.packetCounter.get());

        AtomicReference<Object> message = new AtomicReference<Object>();
        choose(text);
        // Loading the text dump is refused with a named message, and the loaded rows stay.
        answer(JOptionPane.class, pane -> {
            message.set(pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
        });
        SwingUtilities.invokeAndWait(() -> new ClearTableListener(window).actionPerformed(null));
        assertEquals("Not a BelriFen session file: s.txt", message.get());
        assertEquals(3, window.tableModel.getRowCount());
    }

    @Test
    public void aPageOpensInTheViewerThatStepsThroughTheRows() throws Exception {
        threeRows();
        onEdt(() -> {
            // The tree needs a size for getRowBounds to give usable rectangles; expanding row 1
            // shows the host's pages beneath it.
            window.pageTree.setSize(300, 300);
            window.pageTree.expandRow(1);
            TreeDoubleClickListener listener = new TreeDoubleClickListener(window);
            java.awt.Rectangle host = window.pageTree.getRowBounds(1);
            // A double click (click count 2) on the host row must not open a viewer; one on the
            // page row below opens packet 0 and selects its table row.
            listener.mouseClicked(new MouseEvent(window.pageTree, MouseEvent.MOUSE_CLICKED, 0, 0, host.x + 5, host.y + 5, 2, false));
            assertNull(window.detailViewer);
            java.awt.Rectangle page = window.pageTree.getRowBounds(2);
            listener.mouseClicked(new MouseEvent(window.pageTree, MouseEvent.MOUSE_CLICKED, 0, 0, page.x + 5, page.y + 5, 2, false));
            assertTrue(window.detailViewer.getTitle(), window.detailViewer.getTitle().startsWith("Packet 0 from Client"));
            assertEquals(0, MainWindow.packetTable.getSelectedRow());
            // Next steps the viewer from the request to the response, packet 1.
            new NextPacketListener(new ViewerPanelBuilder(window.detailViewer)).actionPerformed(null);
            assertTrue(window.detailViewer.getTitle(), window.detailViewer.getTitle().startsWith("Packet 1 from Server"));
            window.detailViewer.dispose();
            return null;
        });
    }

    @Test
    public void resendSendsTheRowThroughTheListenerPort() throws Exception {
        threeRows();
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Points the listen port at a socket the test owns, so what the resend writes can be
            // read back here.
            window.listenPort = proxy.getLocalPort();
            onEdt(() -> {
                select(2);
                new ResendFromClientListener(window).actionPerformed(null);
                assertEquals("Custom HTTP REQUEST   /b", window.popupViewer.getTitle());
                // The connection is made while the test's socket is not yet accepting; the backlog
                // holds it until accept below.
                window.popupViewer.sendPacket(false);
                window.popupViewer.dispose();
                return null;
            });
            try (Socket resent = proxy.accept()) {
                InputStream in = resent.getInputStream();
                byte[] got = new byte[100];
                int n = in.read(got);
                // A single read of up to 100 bytes is expected to bring the whole 30-byte request
                // unchanged.
                assertEquals("GET /b HTTP/1.1\r\nHost: two\r\n\r\n", new String(got, 0, n));
            }
        }
    }

    @Test
    public void pingShowsTheConnectTimeOfALoopbackPort() throws Exception {
        try (ServerSocket target = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The row's host names a live loopback port, so ping and latency simulation can
            // connect.
            queue(false, "HTTP/1.0 200 OK\r\n\r\n", "/127.0.0.1:" + target.getLocalPort(), 1, null);
            waitFor(() -> window.tableModel.getRowCount() == 1);
            onEdt(() -> {
                select(0);
                return null;
            });
            AtomicReference<Object> message = new AtomicReference<Object>();
            answer(JOptionPane.class, pane -> {
                message.set(pane.getMessage());
                pane.setValue(JOptionPane.OK_OPTION);
            });
            SwingUtilities.invokeAndWait(() -> new PingHostListener(window).actionPerformed(null));
            // The ping result must read like "Ping time: 3 ms".
            assertTrue(String.valueOf(message.get()), String.valueOf(message.get()).matches("Ping time: \\d+ ms"));
            onEdt(() -> {
                new HostPingAction(window).actionPerformed(null);
                return null;
            });
            // Reaching the host switches the status to network simulation.
            assertTrue(window.statusLabel.getText().startsWith("• Simulating the network of "));
        }
        // the port is closed now: the latency is left alone, and the user is told
        AtomicReference<Object> failure = new AtomicReference<Object>();
        answer(JOptionPane.class, pane -> {
            failure.set(pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
        });
        onEdt(() -> {
            window.applyHostLatency("x", 0, 100);
            new HostPingAction(window).actionPerformed(null);
            return null;
        });
        // The latency must still be 0 after the failed attempt.
        assertEquals(0, window.getLatency());
        assertTrue(String.valueOf(failure.get()), String.valueOf(failure.get()).startsWith("Could not reach 127.0.0.1:"));
    }

    @Test
    public void memoryAndSpeedBarsUpdate() throws Exception {
        new MemoryMonitorThread(window).schedule();
        // The memory tooltip is HTML filled in by the scheduled monitor.
        waitFor(() -> String.valueOf(window.memoryBar.getToolTipText()).contains("<strong>Memory "));
        SpeedMonitorThread speed = new SpeedMonitorThread(window);
        // Daemon so the monitor loop does not keep the JVM alive after the test.
        speed.setDaemon(true);
        // 2048 bytes is 2048 / 1024 = 2.00 KB, the total expected once totals are shown.
        window.uploadTotal = 2048;
        onEdt(() -> {
            // The first toggle switches the upload bar to totals, which the tooltip reports; the
            // second switches back to a rate, expected as 0.00 Kbits/s.
            new SpeedToggleListener(window).mouseClicked(null);
            return null;
        });
        assertEquals("Bytes uploaded", window.uploadLabel.getToolTipText());
        speed.start();
        waitFor(() -> " 2.00 KBytes".equals(window.uploadBar.getString()));
        onEdt(() -> {
            new SpeedToggleListener(window).mouseClicked(null);
            return null;
        });
        waitFor(() -> " 0.00 Kbits/s".equals(window.uploadBar.getString()));
    }
}
