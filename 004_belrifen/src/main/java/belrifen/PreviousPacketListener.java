/*
 * Steps a read-only viewer back one packet via ViewerPanelBuilder.move(-1); at the first packet
 * nothing changes.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPacketListener implements ActionListener {
    private final ViewerPanelBuilder builder;

    PreviousPacketListener(ViewerPanelBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        builder.move(-1);
    }
}
