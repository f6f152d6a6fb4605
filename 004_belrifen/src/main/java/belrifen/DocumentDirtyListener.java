/*
 * Marks the owning editor frame's header as edited on every document change, whether an insert, a
 * removal or an attribute change, by setting headerEdited; it never clears the flag.
 */
package belrifen;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentDirtyListener implements DocumentListener {
    private PacketEditorFrame owner;
    
    DocumentDirtyListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void insertUpdate(DocumentEvent event) {
        this.owner.headerEdited = true;
    }
    public final void removeUpdate(DocumentEvent event) {
        this.owner.headerEdited = true;
    }
    public final void changedUpdate(DocumentEvent event) {
        this.owner.headerEdited = true;
    }
}
