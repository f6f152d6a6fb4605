/*
 * Sends a Replace button press to the HTTP view tab's viewer, which runs its replaceOne routine on
 * the body.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplaceListener implements ActionListener {
    private HttpViewTab viewTab;
    ReplaceListener(HttpViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public final void actionPerformed(ActionEvent event) {
        this.viewTab.viewer.replaceOne();
    }

}
