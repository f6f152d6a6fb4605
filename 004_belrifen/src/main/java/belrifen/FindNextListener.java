/*
 * Forwards a button press to the HTTP view tab's viewer, which runs its findNextRegex search over
 * the body.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FindNextListener implements ActionListener {
    private HttpViewTab viewTab;
    FindNextListener(HttpViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public final void actionPerformed(ActionEvent event) {
        this.viewTab.viewer.findNextRegex();
    }
}
