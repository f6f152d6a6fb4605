/*
 * Forwards the action to EditorPanelBuilder.send(false); SendStopCatchingListener differs only in
 * passing true, and send alone decides what the flag changes.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendKeepCatchingListener implements ActionListener {
    private final EditorPanelBuilder builder;

    SendKeepCatchingListener(EditorPanelBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        builder.send(false);
    }
}
