/*
 * Opens PacketEditorFrame on hand-built packets and checks which tabs appear, how headers, bytes
 * and bodies show, and what search, replace, navigation, send and image save do to the packet.
 * Frames are created and probed on the Swing thread through onEdt, which carries results and
 * exceptions back to the test thread. Each frame is recorded so the After method disposes it.
 * Helpers build HTTP byte arrays and find trees, buttons and file choosers by walking the
 * component tree depth first.
 */
package belrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Highlighter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The packet viewer/editor on HTTP packets, as the main window opens it. Needs a display (Xvfb). */
public class PacketEditorFrameTest {
    /**
     * Static because the BeforeClass setup that creates it is static; every frame in every test
     * shares this owner.
     */
    static MainWindow owner;
    final List<PacketEditorFrame> frames = new ArrayList<PacketEditorFrame>();

    @BeforeClass
    public static void mainWindow() throws Exception {
        // Unlike MainWindowTest, this always puts a new JFrame into the static mainFrame,
        // replacing any frame already there.
        onEdt(() -> {
            owner = new MainWindow();
            MainWindow.mainFrame = new JFrame();
            return null;
        });
    }

    @After
    public void close() throws Exception {
        // Disposes every frame the test opened so windows do not pile up and get found by later
        // searches.
        onEdt(() -> {
            for (PacketEditorFrame f : frames) {
                f.dispose();
            }
            return null;
        });
    }

    /**
     * Runs the job with invokeAndWait and hands its value back through an AtomicReference, since a
     * lambda cannot assign a local. Checked and runtime exceptions are caught and rethrown on the
     * caller's thread. An AssertionError is not an Exception, so it escapes the catch;
     * invokeAndWait rethrows it wrapped in InvocationTargetException, which still fails the test.
     */
    static <T> T onEdt(Callable<T> job) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(job.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static CapturedPacket packet(boolean fromClient, byte[] bytes) {
        // Every packet gets thread 1 and index 7 unless a test changes it, and its length is the
        // whole array.
        return new CapturedPacket(1, 7, bytes, bytes.length, fromClient, false);
    }

    static byte[] http(String header, byte[] body) {
        // The caller joins header lines with CRLF; this adds the blank line, so "GET /
        // HTTP/1.1\r\nHost: a" becomes the header plus "\r\n\r\n" followed by the body. ISO-8859-1
        // keeps one byte per char.
        return BytesUtil.concat((header + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1), body);
    }

    PacketEditorFrame open(CapturedPacket p, boolean zoom) throws Exception {
        return open(p, zoom, null, null);
    }

    PacketEditorFrame open(CapturedPacket p, boolean zoom, ByteReceiver sender, Vector<CapturedPacket> packets) throws Exception {
        // Built on the Swing thread; in these tests the fifth constructor argument is always the
        // inverse of zoom.
        PacketEditorFrame f = onEdt(() -> new PacketEditorFrame(owner, p, zoom, sender, !zoom, false, packets));
        frames.add(f);
        return f;
    }

    static List<String> tabs(PacketEditorFrame f) {
        // Titles are collected in tab order so a list's toString can be compared, e.g. "[HTTP
        // View, JSON View, Bytes]".
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < f.tabs.getTabCount(); i++) {
            titles.add(f.tabs.getTitleAt(i));
        }
        return titles;
    }

    @Test
    public void viewerShowsEachTabOfRequestAndResponses() throws Exception {
        PacketEditorFrame request = open(packet(true, http("POST /api HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: application/json",
                "{\"user\":{\"name\":\"ann\"}}".getBytes())), false);
        assertEquals("[HTTP View, JSON View, Bytes]", tabs(request).toString());
        assertEquals("POST /api HTTP/1.1", request.headerField.getText());
        assertEquals("Host", request.headerTable.getValueAt(0, 0));
        assertEquals("application/json", request.headerTable.getValueAt(1, 1));
        assertEquals("json", String.valueOf(findTree(request.xmlRenderer).getModel().getRoot()));
        // The byte table has one row per packet byte; column 2 is hex, so the leading 'P' shows as
        // "50".
        assertEquals(request.packet.packetbytes.length, request.table.getRowCount());
        assertEquals("50", request.table.getValueAt(0, 2));
        assertTrue(request.textArea.getText().startsWith("POST /api"));

        PacketEditorFrame xml = open(packet(false, http("HTTP/1.1 404 Not Found\r\nContent-Type: text/xml",
                "<?xml version=\"1.0\"?>\n<a><b>one</b></a>".getBytes())), false);
        assertEquals("[HTTP View, XML View, Bytes]", tabs(xml).toString());
        // A 404 response marks its first line with the pink background.
        assertEquals(PacketEditorFrame.pinkColor, xml.headerField.getBackground());
        assertTrue(xml.bodyEditor.getText().contains("<b>one</b>"));
        assertEquals("a", String.valueOf(findTree(xml.xmlSerializer).getModel().getRoot()));

        PacketEditorFrame image = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Type: image/png", png())), false);
        assertEquals("[HTTP View, Image View, Bytes]", tabs(image).toString());
        // The 4×3 PNG from png() must load with its width of 4.
        assertEquals(4, image.imageLabel.getIcon().getIconWidth());
    }

    /**
     * Depth-first: returns the first JTree met, searching each child's subtree before its later
     * siblings, or null if there is none.
     */
    static javax.swing.JTree findTree(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JTree) {
                return (javax.swing.JTree) child;
            }
            if (child instanceof Container) {
                javax.swing.JTree t = findTree((Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 4×3 RGB image, encoded as PNG bytes in memory.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void viewerButtonsShowNextAndPreviousPacket() throws Exception {
        Vector<CapturedPacket> packets = new Vector<CapturedPacket>();
        packets.add(packet(true, http("GET /first HTTP/1.1\r\nHost: a", new byte[0])));
        packets.add(packet(true, http("GET /second HTTP/1.1\r\nHost: b", new byte[0])));
        // Index 8 lets the label prove the second packet is shown, since packet() gives both index
        // 7.
        packets.get(1).packetIndex = 8;
        PacketEditorFrame f = open(packets.get(0), false, null, packets);
        onEdt(() -> {
            findButton(f.getContentPane(), "next").doClick();
            return null;
        });
        assertEquals("GET /second HTTP/1.1", f.headerField.getText());
        assertEquals("Packet 8", f.packetIndexLabel.getText());
        onEdt(() -> {
            findButton(f.getContentPane(), "prev").doClick();
            return null;
        });
        assertEquals("GET /first HTTP/1.1", f.headerField.getText());

        // packets that are no HTTP get no HTTP views; next still steps on
        packets.set(0, packet(true, "abc".getBytes()));
        packets.set(1, packet(true, "de".getBytes()));
        PacketEditorFrame raw = open(packets.get(0), false, null, packets);
        onEdt(() -> {
            findButton(raw.getContentPane(), "next").doClick();
            return null;
        });
        assertEquals(2, raw.table.getRowCount());
    }

    @Test
    public void findAndReplaceAllRewriteBodyAndLengthThenSend() throws Exception {
        List<byte[]> sent = new ArrayList<byte[]>();
        // zoom true opens the editor, and the sender collects what Send passes on, so it can be
        // compared with the packet.
        PacketEditorFrame f = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 11",
                "foo-bar-foo".getBytes())), true, sent::add, null);
        int found = onEdt(() -> {
            f.httpSearchField.setText("BAR");
            // The search ignores case: "BAR" in "foo-bar-foo" starts at 4 and the selection ends
            // at 7.
            return f.findNextRegex();
        });
        assertEquals(4, found);
        assertEquals(7, f.bodyArea.getSelectionEnd());
        onEdt(() -> {
            f.httpSearchField.setText("o");
            f.replaceField.setText("oo");
            // The caret is moved to the end before replaceAll, yet all four "o" still become "oo",
            // so the 11-char body grows to 15 and Content-Length follows.
            f.bodyArea.setCaretPosition(f.bodyArea.getText().length());
            f.replaceAll();
            return null;
        });
        assertEquals("foooo-bar-foooo", f.bodyArea.getText());
        String bytes = new String(f.packet.packetbytes, StandardCharsets.ISO_8859_1);
        assertTrue(bytes, bytes.endsWith("Content-Length: 15\r\n\r\nfoooo-bar-foooo"));
        onEdt(() -> {
            // Send passes the edited bytes on and closes the frame, so it is no longer
            // displayable.
            findButton(f.getContentPane(), "<html>Send it !<br>(and keep catching)").doClick();
            return null;
        });
        assertArrayEquals(f.packet.packetbytes, sent.get(0));
        assertFalse(f.isDisplayable());
    }

    @Test
    public void replaceKeepsGzipAndUnchunks() throws Exception {
        // "L+" matches "ll" in "hello" without regard to case; one replacement gives "heyo", which
        // is gzipped again, and contentLength must match the new compressed length.
        PacketEditorFrame gz = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Length: 1",
                HttpProxyTools.gzipCompress("hello".getBytes()))), true);
        onEdt(() -> {
            gz.httpSearchField.setText("L+");
            gz.replaceField.setText("y");
            gz.replaceOne();
            return null;
        });
        byte[] body = new GZIPInputStream(new ByteArrayInputStream(gz.packet.responseBytes)).readAllBytes();
        assertEquals("heyo", new String(body));
        assertEquals(gz.packet.responseBytes.length, gz.packet.contentLength.intValue());

        PacketEditorFrame chunked = open(packet(false, http("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked",
                "3\r\nabc\r\n2\r\nde\r\n0\r\n\r\n".getBytes())), true);
        assertEquals("abcde", chunked.bodyArea.getText());
        onEdt(() -> {
            chunked.httpSearchField.setText("c");
            chunked.replaceField.setText("C");
            chunked.replaceAll();
            return null;
        });
        // After replace, Transfer-Encoding is gone and a Content-Length of 5 takes its place.
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nabCde", new String(chunked.packet.packetbytes));
    }

    @Test
    public void patternMatchingNothingLeavesBody() throws Exception {
        PacketEditorFrame f = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Length: 3", "abc".getBytes())), true);
        // Cloned so the comparison below sees the bytes before replaceAll, not the same array.
        byte[] before = f.packet.packetbytes.clone();
        int found = onEdt(() -> {
            f.httpSearchField.setText("zz+");
            f.replaceField.setText("q");
            f.replaceAll();
            return f.findNextRegex();
        });
        // findNextRegex gives -1 when there is no match, and the failed replace leaves the packet
        // bytes identical.
        assertEquals(-1, found);
        assertEquals("abc", f.bodyArea.getText());
        assertArrayEquals(before, f.packet.packetbytes);
        // a lowercase class escape keeps its meaning: no whitespace in "abc"
        assertEquals(-1, (int) onEdt(() -> {
            f.httpSearchField.setText("\\s");
            return f.findNextRegex();
        }));
    }

    @Test
    public void bytesFindSelectsTheMatchInPinkWithItsRowsThenEnterFindsTheNext() throws Exception {
        PacketEditorFrame f = open(packet(true, "abcaBc".getBytes()), false);
        String found = onEdt(() -> {
            f.findField.setText("bC");
            // The field text is set first; type only fires the key listeners that react to it.
            type(f, 'C');
            Highlighter.Highlight h = f.textArea.getHighlighter().getHighlights()[0];
            String first = h.getStartOffset() + "-" + h.getEndOffset() + " " + (h.getPainter() instanceof SearchHighlightPainter)
                    + " " + f.table.getSelectedRows().length + "@" + f.table.getSelectedRow();
            type(f, '\n');
            return first + ", " + f.textArea.getSelectionStart() + "-" + f.textArea.getSelectionEnd() + " @" + f.table.getSelectedRow();
        });
        // "bC" matches without regard to case at chars 1-3, painted by SearchHighlightPainter with
        // its 2 byte rows selected and row 1 the lead; Enter moves to 4-6 and row 4.
        assertEquals("1-3 true 2@1, 4-6 @4", found);
    }

    static void type(PacketEditorFrame f, char c) {
        // Calls each key listener's keyReleased directly with the char, since the find field acts
        // on key release.
        for (KeyListener k : f.findField.getKeyListeners()) {
            k.keyReleased(new KeyEvent(f.findField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    @Test
    public void headerNameListDescribesTheSelectedNameForTheDirection() throws Exception {
        PacketEditorFrame response = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Type: text/plain", "x".getBytes())), false);
        assertEquals("Media type of the response body", onEdt(() -> headerNameTip(response, "content-type")));
        PacketEditorFrame request = open(packet(true, http("GET / HTTP/1.1\r\nHost: a", new byte[0])), false);
        assertEquals("Media type of the request body", onEdt(() -> headerNameTip(request, "content-type")));
    }

    static String headerNameTip(PacketEditorFrame f, String name) {
        // Reaches the list of the combo box that edits header names; the tooltip is set when the
        // list renders an entry, so the same name gives a different text for a request than for a
        // response.
        JComboBox combo = (JComboBox) ((DefaultCellEditor) f.headerTable.getColumnModel().getColumn(0).getCellEditor()).getComponent();
        JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        list.getCellRenderer().getListCellRendererComponent(list, name, 0, true, false);
        return list.getToolTipText();
    }

    @Test
    public void packetThatIsNotHttpShowsOnlyBytes() throws Exception {
        // Four bytes that do not begin an HTTP message leave only the Bytes tab and no HTTP
        // header.
        PacketEditorFrame f = open(packet(true, new byte[] { 0x16, 0x03, 0x01, (byte) 0xFF }), false);
        assertEquals("[Bytes]", tabs(f).toString());
        // Column 1 holds the signed byte, so 0xFF reads as -1, while column 2 shows "FF".
        assertEquals(-1, ((Byte) f.table.getValueAt(3, 1)).intValue());
        assertEquals("FF", f.table.getValueAt(3, 2));
        assertFalse(f.packet.httpHeader != null);
    }

    @Test
    public void saveImageWritesTheBody() throws Exception {
        byte[] png = png();
        PacketEditorFrame f = open(packet(false, http("HTTP/1.1 200 OK\r\nContent-Type: image/png", png)), false);
        JButton save = onEdt(() -> findButton(f.imagePanel, "Save"));
        File target = File.createTempFile("image", ".png");
        target.deleteOnExit();
        // invokeLater, because the click opens a modal chooser that would block an invokeAndWait;
        // the loop then polls up to 100 times, 50 ms apart, for a showing dialog that holds a
        // chooser.
        SwingUtilities.invokeLater(save::doClick);
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            chooser = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof javax.swing.JDialog) {
                        Component c = findChooser((Container) w);
                        if (c != null) {
                            return (JFileChooser) c;
                        }
                    }
                }
                return null;
            });
        }
        JFileChooser dialog = chooser;
        onEdt(() -> {
            dialog.setSelectedFile(target);
            dialog.approveSelection();
            return null;
        });
        // A round trip through the event queue lets the chooser close and the click handler return
        // before the file is read.
        onEdt(() -> null);
        assertArrayEquals(png, Files.readAllBytes(target.toPath()));
    }

    /**
     * Depth-first like findTree, matching buttons whose text starts with the prefix, so a long
     * label such as the HTML Send text can be found by its start.
     */
    static JButton findButton(Container c, String prefix) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && ((JButton) child).getText().startsWith(prefix)) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = findButton((Container) child, prefix);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk as findTree, for the first JFileChooser inside a dialog.
     */
    static Component findChooser(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JFileChooser) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findChooser((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
