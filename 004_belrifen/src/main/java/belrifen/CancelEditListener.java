/*
 * When the cancel action fires, this disposes the builder's viewer window and does nothing else.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelEditListener implements ActionListener {
    private final EditorPanelBuilder builder;

    CancelEditListener(EditorPanelBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        builder.viewer.dispose();
    }
}
