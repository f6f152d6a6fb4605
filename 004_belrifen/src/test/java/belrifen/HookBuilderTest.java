/*
 * Each test builds a MainWindow and a HookBuilder with its UI on the Swing event thread, and
 * disposes the builder afterwards. Packets come from relayed, built from text and refreshed
 * through HttpProxyTools.refreshPacket. The tests fill the builder's fields, call modifyPacket and
 * compare the resulting bytes. Components are located by type and position through find, which
 * ExpiryProbe also uses, so reordering the builder's fields can break these lookups.
 */
package belrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Hook Builder's criteria and modifications, on packets as the relay hands them. Needs a display. */
public class HookBuilderTest {
    MainWindow window;
    HookBuilder builder;

    @Before
    public void build() throws Exception {
        PacketEditorFrameTest.onEdt(() -> {
            window = new MainWindow();
            builder = new HookBuilder(window);
            builder.buildUi();
            return null;
        });
    }

    @After
    public void close() throws Exception {
        PacketEditorFrameTest.onEdt(() -> {
            builder.dispose();
            return null;
        });
    }

    static CapturedPacket relayed(boolean fromClient, String text, String host) {
        // ISO-8859-1 maps every byte to one character, so the byte and text forms round-trip
        // exactly.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        CapturedPacket p = new CapturedPacket(1, 1, bytes, bytes.length, fromClient, false);
        p.host = host;
        HttpProxyTools.refreshPacket(p, null);
        return p;
    }

    /**
     * Walks the tree depth first in component order, so get(0) is the first match in that order;
     * the list passed in is filled and returned.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    public void removesInsertsAndReplacesThenTestAndOk() throws Exception {
        CapturedPacket p = relayed(true, "POST /a HTTP/1.1\r\nHost: h\r\nAccept-Encoding: gzip\r\nContent-Length: 11\r\n\r\nhello world", null);
        List<JTextArea> areas = PacketEditorFrameTest.onEdt(() -> {
            builder.removedHeadersCombo.addItem("Accept-Encoding");
            // The spaces after the colon collapse to one, giving "X-Test: 1" in the expected
            // result.
            builder.insertedHeadersCombo.addItem("X-Test:    1");
            // The alternation and case-insensitive match turn "world" and the "Host: h" line into
            // "there"; "hello there" is still 11 bytes, so Content-Length stays 11.
            builder.searchField.setText("WORLD|hOST: h");
            builder.replaceField.setText("there");
            builder.modifyPacket(p);
            List<JTextArea> a = find(builder.getContentPane(), JTextArea.class, new ArrayList<JTextArea>());
            // Test applies the search and replace to the first area's text and shows "a there" in
            // the second area.
            a.get(0).setText("a World");
            PacketEditorFrameTest.findButton(builder.getContentPane(), "Test").doClick();
            // Ok is expected to set the window's label and select its Hook Builder radio, as
            // checked below.
            PacketEditorFrameTest.findButton(builder.getContentPane(), "Ok").doClick();
            return a;
        });
        assertEquals("POST /a HTTP/1.1\r\nthere\r\nX-Test: 1\r\nContent-Length: 11\r\n\r\nhello there",
                new String(p.packetbytes, StandardCharsets.ISO_8859_1));
        assertEquals("a there", areas.get(1).getText());
        assertEquals("Hook successfully set up", window.hookSetupLabel.getText());
        assertTrue(window.hookBuilderRadio.isSelected());
    }

    @Test
    public void hostCriterionSelectsServerPackets() throws Exception {
        String response = "HTTP/1.1 200 OK\r\nServer: x\r\n\r\n";
        CapturedPacket other = relayed(false, response, "/10.0.0.9:80");
        CapturedPacket local = relayed(false, response, "localhost/127.0.0.1:18080");
        PacketEditorFrameTest.onEdt(() -> {
            // The first text field takes the comma-separated host list.
            find(builder.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0).setText("127.0.0.1, example");
            builder.removedHeadersCombo.addItem("Server");
            builder.modifyPacket(other);
            builder.modifyPacket(local);
            return null;
        });
        assertEquals(response, new String(other.packetbytes));
        assertEquals("HTTP/1.1 200 OK\r\n\r\n", new String(local.packetbytes));
    }

    @Test
    public void contentTypeCriterionMatchesAndTheHeaderFollowsTheNewBody() throws Exception {
        CapturedPacket p = relayed(true, "POST /a HTTP/1.1\r\nContent-Type: text/html\r\nContent-Length: 5\r\n\r\nhello", null);
        PacketEditorFrameTest.onEdt(() -> {
            for (JCheckBox box : find(builder.getContentPane(), JCheckBox.class, new ArrayList<JCheckBox>())) {
                // Keeps the boxes already selected and adds the Content-Type one.
                box.setSelected(box.isSelected() || box.getText().equals("Content-Type"));
            }
            builder.searchField.setText("hello");
            builder.replaceField.setText("goodbye");
            builder.modifyPacket(p);
            return null;
        });
        // "goodbye" is 7 bytes against 5 for "hello", so Content-Length is rewritten, both in the
        // bytes and in the header value read back.
        assertEquals("POST /a HTTP/1.1\r\nContent-Type: text/html\r\nContent-Length: 7\r\n\r\ngoodbye",
                new String(p.packetbytes, StandardCharsets.ISO_8859_1));
        assertEquals("7", p.getHttpHeader("Content-Length"));
    }
}
