/*
 * Builds one always-expanded row of function buttons from a colon-separated spec, laid out five
 * per line, and paints them at the offset the owning slider passes in. There is no collapsed
 * header, so the row's height is its whole button section.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class FunctionRow extends PanelItem {
    FunctionRow(FunctionSlider owner, String spec) {
        super(owner);
        this.spec = spec;
        collapsedHeight = 0;
        rowHeight = 48;
        init();
    }

    @Override
    protected void init() {
        String[] items = spec.split(":");
        buttons = new FunctionItem[items.length];

        // The line count is items/5 + 1 in integer division: 3 items give 1 line (48 px), but 5
        // items give 2 lines (96 px), because an exact multiple of five still adds a line.
        int cols = (items.length / 5) + 1;
        sectionHeight = cols * rowHeight;
        expandedHeight = collapsedHeight + sectionHeight;
        height = expandedHeight;

        // button contents
        int xx = 20;
        int yy = collapsedHeight+4;

        int k = 0;
        // Positions advance 12 px past each button and wrap to x=20 on every fifth item.
        for(int i=0; i<items.length; i++) {
            if(i!=0) {
                if(i % 5 == 0) {
                    xx = 20;
                    yy += rowHeight;
                } else
                    xx += itemWidth + 12;
            }
            buttons[k] = new FunctionItem(this, 
                                    new Rectangle(xx, yy, itemWidth, itemHeight),
                                    items[i], i);
            // Only the buttons at spec positions 1 and 2 start highlighted.
            if(i==1 | i==2)
                ((FunctionItem) buttons[k]).highlighted = true;
            k++;
        }
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        for(int i=0; i<buttons.length; i++) {
            buttons[i].paint(g, x, y);
        }
    }
}
