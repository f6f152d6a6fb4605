/*
 * Sends a Replace all button press to the HTTP view tab's viewer, which runs its replaceAll
 * routine on the body.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplaceAllListener implements ActionListener {
    private HttpViewTab viewTab;
    ReplaceAllListener(HttpViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public final void actionPerformed(ActionEvent event) {
        this.viewTab.viewer.replaceAll();
    }

}
