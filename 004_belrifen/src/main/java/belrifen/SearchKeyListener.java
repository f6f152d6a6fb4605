/*
 * Searches the body editor of the HTTP view as the user types in its search field. Enter finds the
 * typed text literally and case-insensitively from the end of the current selection, while any
 * other key compiles the text as a regex and selects its first match in the whole body, scrolling
 * it into view.
 */
package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.text.BadLocationException;

final class SearchKeyListener implements KeyListener {
    private HttpViewTab viewTab;
    SearchKeyListener(HttpViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public final void keyTyped(KeyEvent event) {
    }

    public final void keyReleased(KeyEvent event) {
        if(event.getKeyChar() == KeyEvent.VK_ENTER) {
            PacketEditorFrame viewer;
            int position = (viewer = this.viewTab.viewer).bodyArea.getSelectionEnd();
            // Searching from the selection end steps forward one match per Enter, e.g. with 10..15
            // selected the search starts at 15; with no further match the selection is cleared and
            // the search does not wrap.
            if((position = viewer.bodyArea.getText().toUpperCase().indexOf(viewer.httpSearchField.getText().toUpperCase(), position)) < 0) {
                viewer.bodyArea.setSelectionStart(0);
                viewer.bodyArea.setSelectionEnd(0);
                return;
            }

            viewer.bodyArea.setSelectionStart(position);
            viewer.bodyArea.setSelectionEnd(position + viewer.httpSearchField.getText().length());
        } else {
            // Other keys treat the field as a regex. The text is upper-cased and the pattern
            // is compiled case-insensitively, and the search starts at 0, so the first match
            // is selected while typing.
            PacketEditorFrame viewer;
            String regex = (viewer = this.viewTab.viewer).httpSearchField.getText();
            Pattern pattern;
            try {
                // A pattern that does not compile yet, such as a lone open parenthesis typed
                // mid-expression, leaves the current selection untouched.
                pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            } catch (PatternSyntaxException ex) {
                return;
            }
            Matcher matcher;
            int matchStart;
            if((matcher = pattern.matcher(viewer.bodyArea.getText().toUpperCase())).find(0)) {
                matchStart = matcher.start();
            } else {
                matchStart = -1;
            }

            if(matchStart >= 0) {
            	viewer.bodyArea.setSelectionStart(matchStart);
            	viewer.bodyArea.setSelectionEnd(matcher.end());
            	viewer.bodyArea.getCaret().setSelectionVisible(true);

                try {
                    // modelToView gives the rectangle of the match start, which is then scrolled
                    // into view.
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

    public final void keyPressed(KeyEvent event) {
    }
}
