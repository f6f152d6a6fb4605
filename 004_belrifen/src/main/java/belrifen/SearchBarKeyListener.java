/*
 * Searches the viewer's text area as the user types in its find field: Enter steps on through
 * findNext, and any other key selects the first case-insensitive plain-text match from the start,
 * or clears the selection when there is none.
 */
package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class SearchBarKeyListener implements KeyListener {
    private HexPanel searchBar;
    SearchBarKeyListener(HexPanel searchBar) {
        this.searchBar = searchBar;
    }

    public final void keyReleased(KeyEvent event) {
        if(event.getKeyChar() == KeyEvent.VK_ENTER) {
        	this.searchBar.viewer.findNext();
        } else {
            PacketEditorFrame viewer;
            // String.indexOf treats the negative start index as 0, so each keystroke searches from
            // the beginning.
            int position = (viewer = this.searchBar.viewer).textArea.getText().toUpperCase().indexOf(viewer.findField.getText().toUpperCase(), -1);
            if(position >= 0) {
            	viewer.textArea.setSelectionStart(position);
            	viewer.textArea.setSelectionEnd(position + viewer.findField.getText().length());
            	viewer.textArea.getCaret().setSelectionVisible(true);
            	viewer.selectTextRange();
            	viewer.findField.requestFocus();
            } else {
            	viewer.textArea.setSelectionStart(0);
            	viewer.textArea.setSelectionEnd(0);
            }
        }
    }

    public final void keyTyped(KeyEvent event) {
    }

    public final void keyPressed(KeyEvent event) {
    }
}
