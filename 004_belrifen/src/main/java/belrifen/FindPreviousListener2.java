package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

/**
 * Find previous: selects the last regex match that lies before the current selection. If there is
 * none, it clears the selection.
 */
final class FindPreviousListener2 implements ActionListener {
    private HttpViewTab viewTab;
    FindPreviousListener2(HttpViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public final void actionPerformed(ActionEvent event) {
        PacketEditorFrame viewer;
        int selectionEnd;
        // A selection end of 0 means there is nothing before it to search, so the click does
        // nothing.
        if((selectionEnd = (viewer = this.viewTab.viewer).bodyArea.getSelectionEnd()) != 0) {
            int matchStart;
            // Cutting the text at the selection start keeps out the match now selected. For a
            // selection 10..15, only offsets 0..9 are searched. Because the text is a prefix,
            // match offsets equal body offsets.
            String text = viewer.bodyArea.getText().toUpperCase().substring(0, viewer.bodyArea.getSelectionStart());
            matchStart = -1;
            int matchEnd = -1;
            String regex = viewer.httpSearchField.getText();
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            // keep the last match found before the current selection
            for(Matcher matcher = pattern.matcher(text); matcher.find(); matchEnd = matcher.end()) {
                matchStart = matcher.start();
            }

            if(matchStart >= 0) {
            	viewer.bodyArea.setSelectionStart(matchStart);
            	viewer.bodyArea.setSelectionEnd(matchEnd);
            	viewer.selectTextRange();
            	viewer.bodyArea.requestFocus();
            	
                try {
                    viewer.bodyArea.scrollRectToVisible(viewer.bodyArea.modelToView(matchStart));
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            } else {
            	viewer.bodyArea.setSelectionStart(0);
            	viewer.bodyArea.setSelectionEnd(0);
            }
        }
    }
}
