/*
 * Forwards the action to EditorPanelBuilder.send(true), the same method SendKeepCatchingListener
 * calls with false.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendStopCatchingListener implements ActionListener {
    private final EditorPanelBuilder builder;

    SendStopCatchingListener(EditorPanelBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        builder.send(true);
    }
}
