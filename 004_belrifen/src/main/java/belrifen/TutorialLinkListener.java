/*
 * Reacts to hyperlinks in the Hook Builder by opening one fixed tutorial address in the desktop
 * browser, whichever link was clicked.
 */
package belrifen;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens the online Hook Builder tutorial in the desktop browser. */
final class TutorialLinkListener implements HyperlinkListener {
    static final String TUTORIAL = "http://www.proxy-tool.example/fromapp.php?where=HookBuilder.php";
    private final HookBuilder builder;

    TutorialLinkListener(HookBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        // Hover enter and exit events also arrive here; only a click opens the page.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            Desktop.getDesktop().browse(new URI(TUTORIAL));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
