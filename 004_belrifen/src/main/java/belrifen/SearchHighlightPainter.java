/*
 * Paints text highlights in PacketEditorFrame's shared pink colour, fixed at construction for
 * every instance.
 */
package belrifen;

import javax.swing.text.DefaultHighlighter;

final class SearchHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
    public SearchHighlightPainter(HexPanel panel) {
        super(PacketEditorFrame.pinkColor);
    }
}
