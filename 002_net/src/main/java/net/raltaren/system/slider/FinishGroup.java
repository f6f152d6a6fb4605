/*
 * init turns the colon-separated spec into FinishOption buttons laid out on a grid with 36 px
 * columns and 38 px rows, then trims the array to the options it kept. paint only delegates to the
 * buttons.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Grid of finish options, seven per row. Entries starting with "X" are
 * skipped.
 */
class FinishGroup extends PanelItem {
    final FinishSlider slider;
    
    FinishGroup(FinishSlider owner, String s) {
        super(owner);
        
        this.slider = owner;
        
        spec = s;
        
        itemWidth = 34;
        itemHeight = 34;
        rowHeight = 38;
        
        collapsedHeight = 0;
        
        init();
    }
    
    protected void init() {
        // create buttons
        String[] s = spec.split(":");
        buttons = new FinishOption[s.length];
        
        // The height counts all entries, X ones included, and adds a row when the count is a
        // multiple of seven: 10 entries give 2 * 38 = 76, and 14 give 3 * 38 = 114.
        sectionHeight = (s.length / 7 + 1) * rowHeight;
        expandedHeight = collapsedHeight + sectionHeight;
        
        height = expandedHeight;
        
        int bx = 12;
        int by = collapsedHeight + 4;
        int j = 0;
        
        for(int i = 0; i < s.length; i++) {
            if(s[i].startsWith("X")) {
                continue;
            }
            
            // Row breaks follow the index in the spec, but the column advances only for kept
            // entries. So with A:X1:B, B goes to x 48, not 84.
            if(i != 0) {
                if(i % 7 == 0) {
                    bx = 12;
                    by += rowHeight;
                }
                else
                    bx += itemWidth + 2;
            }
            
            Rectangle r = new Rectangle(bx, by, itemWidth, itemHeight);
            // The option's value is its slot j, which select indexes.
            buttons[j] = new FinishOption(this, r, s[i], j++);
        }
        // After the copy the array holds only the kept options, and each option's value equals its
        // index.
        buttons = Arrays.copyOf(buttons, j);
    }
    
    public void paint(Graphics2D g2d, int x, int y) {
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].paint(g2d, x, y);
        }
    }
}
