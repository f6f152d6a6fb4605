/*
 * Sets headerChanged on the owning editor frame for every event from the watched table model; the
 * flag is never cleared here.
 */
package belrifen;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {
    private PacketEditorFrame owner;
    
    TableChangeListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void tableChanged(TableModelEvent event) {
        this.owner.headerChanged = true;
    }

}
