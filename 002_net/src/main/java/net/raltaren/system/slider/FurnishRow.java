/*
 * Builds one collapsible row of furnish options from a colon-separated spec. Plain entries become
 * FurnishButtons in a grid three wide. Each entry starting with X becomes one FurnishCheckBox per
 * inner character that is not '0'. The row starts collapsed. paint draws a light background when
 * the row is open, a marker dot when a selection exists, a heading translated from the spec's
 * first two characters, and then every button.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.MissingResourceException;

class FurnishRow extends PanelItem {
	int itemHeight2 = 20;
	final FurnishSlider slider;

	FurnishRow(FurnishSlider owner, String spec) {
        super(owner);
		slider = owner;
        this.spec = spec;
		// A spec starting with "THE" doubles button width to 160, and one starting with "TS"
		// doubles height to 160; each row line adds 24 px.
		itemWidth = (spec.startsWith("THE") ? 160 : 80);
		itemHeight = (spec.startsWith("TS") ? 160 : 80);
		rowHeight = itemHeight + 24;
        init();
    }

    @Override
    protected void init() {
        String[] items = spec.split(":");
		int realItems = 0;
		int checkboxes = 0;
		for(int i=0; i<items.length; i++) {
			if(items[i].startsWith("X")) {
				// Only characters between the leading X and the last character count: for "XA0B",
				// j runs over 'A' and '0', giving one checkbox.
				for(int j=1; j<items[i].length()-1; j++) {
					if(items[i].charAt(j) != '0')
						checkboxes++;
				}
			} else
				realItems++;
		}		

        buttons = new ItemButton[realItems + checkboxes];

        // This is the number of grid lines for plain items. 4 items give (3/3)+1 = 2, and 0 items
        // also give 1 because Java's division truncates -1/3 to 0.
        int cols = ((realItems - 1) / 3) + 1;
        // Example: 4 items at 80 px height (104 px lines) with 2 checkboxes give 208 + 40 + 8 =
        // 256.
        sectionHeight = (cols * rowHeight) + (checkboxes * itemHeight2) + 8;
        expandedHeight = collapsedHeight + sectionHeight;
        height = collapsedHeight;

        // button contents
        int xx = 12;
        int yy = collapsedHeight + 12;
		int k = 0;

        for(int i=0; i<items.length; i++) {
			if(!items[i].startsWith("X")) {
				// Wrapping is decided by the entry's index in the whole spec, not by the count of
				// buttons placed, so an X entry earlier in the spec shifts where lines break.
				if(i!=0) {
					if(i % 3 == 0) {
						xx = 12;
						yy += rowHeight;
					} else
						xx += itemWidth + 12;
				}
				// The button value is the spec index, which select() later receives.
				buttons[k++] = new FurnishButton(this,
									new Rectangle(xx, yy, itemWidth, itemHeight),
									items[i], i);
			// checkbox subitems
			} else {
				// A checkbox block starts on the next grid line at the left margin. Each 12 px box
				// sits 10 px above the running y, and the y steps down 20 px per box.
				xx = 12;
                yy += rowHeight;
				for(int j=1; j<items[i].length()-1; j++) {
					String s = items[i].substring(j, j+1);
					if(!s.equals("0")) {
						buttons[k++] = new FurnishCheckBox(this, 
										new Rectangle(xx+4, yy-10, 12, 12),
										s, i);
						yy += itemHeight2;
					}
				}

			}
        }
    }

	/**
	 * Matches the 8x8 marker dot that paint draws at (12,12) in row-local coordinates.
	 */
	public boolean isHit(int xx, int yy) {
        return (xx>12 && xx<=20 && yy>12 && yy<=20);
	}

    @Override
    public void paint(Graphics2D g, int x, int y) {
		if(open) {
			g.setColor(slider.lightColor);
			g.fillRoundRect(x+1, y+4, width-2,
							collapsedHeight+sectionHeight, 12, 12);
			g.setFont(BasePanel.boldFont);
		} else
			g.setFont(BasePanel.smallFont);
		g.setColor(Color.white);
		// The dot only shows when the slider has a listener and the row has a selection.
		if(slider.listener != null && selected != -1)
            g.fillOval(x+12, y+12, 8, 8);
		String s = spec.substring(0, 2);
		try {
			s = slider.tab.getString("SLIDER.FURNISH." + s);
		} catch (MissingResourceException mre) {
		}

		g.drawString(s, x + 30, y + 20);
		
        // children
		g.setFont(BasePanel.smallFont);
		for(int i=0; i<buttons.length; i++) {
			buttons[i].paint(g, x, y);
		}
	}
}
