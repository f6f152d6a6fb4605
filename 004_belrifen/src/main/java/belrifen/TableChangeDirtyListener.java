/*
 * Sets the owning editor frame's bodyEdited flag on any change to the watched table model; nothing
 * here resets it.
 */
package belrifen;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeDirtyListener implements TableModelListener {
    private PacketEditorFrame owner;
    
    TableChangeDirtyListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void tableChanged(TableModelEvent event) {
        this.owner.bodyEdited = true;
    }
}
