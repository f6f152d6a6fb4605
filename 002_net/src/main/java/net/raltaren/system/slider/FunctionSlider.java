/*
 * Panel that shows one FunctionRow per label and turns a click on a function button into a call to
 * bi.setModeByName with that button's text. setLabels rebuilds the rows. handleClick maps a
 * panel-relative y to a row by removing the title padding and then each row's height in turn.
 * paint draws the rounded background, the title, the first row's selected entry and then the
 * rendered image.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

import net.raltaren.system.bi;

public class FunctionSlider extends BasePanel implements ImageObserver {
    public FunctionSlider(Point pos) {
        super(pos);
        // A missing resource key leaves title as it was, and paint skips the title block when it
        // is null.
        try {
            title = tab.getString("SLIDER.FUNCTION.TITLE");
        } catch (MissingResourceException mre) {
        }
        expanded = true;
    }

    protected FunctionRow createRow(String spec) {
        return new FunctionRow(this, spec);
    }

    @Override
    public void setLabels(String[] labels) {
        dirty = false;
        this.labels = labels;
        // Rows are rebuilt from scratch, so any earlier selection state is dropped.
        items = new FunctionRow[labels.length];
        for(int i=0; i<labels.length; i++) {
            items[i] = new FunctionRow(this, labels[i]);
        }
    }

    @Override
    public boolean handleClick(int x, int y) {
        // Clicks below the panel are not consumed; every other click returns true, even one that
        // hits nothing.
        if(y >= getBounds().height)
            return false;
        // The strip above padding.top acts as the expand/collapse toggle.
        if(y < padding.top) { // title toggle mode
            setExpanded(!expanded, false);
            return true;
        }
        y -= padding.top;

        // After each miss y is reduced by that row's height, so it stays relative to the current
        // row's top. For example, with 96 px rows and y=120 the second row gets y=24. The
        // inclusive test gives a boundary pixel to the earlier row.
        for(int i=0; i<items.length; i++) {
            int yy = items[i].height;
            if((y>=0) && (y <= yy)) {
                StringBuffer sb = new StringBuffer();
                for(int j=0; j<items[i].buttons.length; j++) {
                    // The scan stops at the first button that reports a hit, and only FunctionItem
                    // text is collected.
                    if(items[i].buttons[j].hit(x, y)) {
                        if(items[i].buttons[j] instanceof FunctionItem)
                            sb.append(items[i].buttons[j].text);
                        break;
                    }
                }
                String function = sb.toString();
                // An empty buffer means no function button was hit, and nothing is applied.
                if(function.length()>0)
                    bi.setModeByName(function);
                return true;
            }
            y -= yy;
            if(y<0)
                break;
        }
        return true;
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        Rectangle bounds = getBounds();
        g.setColor(panelColor);
        g.fillRoundRect(x, y, bounds.width, bounds.height, 12, 12);
        if(title != null) {
            g.setColor(textColor);
            g.setFont(titleFont);
            g.drawString(title, x + 20, y + 16);
            // The subtitle comes from the first row only, and -1 means nothing is selected. The
            // text is translated through SLIDER.FUNCTION.<text> and falls back to the raw button
            // text.
            if(items[0].selected != -1) {
                int sw = g.getFontMetrics().stringWidth(title);
                g.setFont(smallFont);
                String selected = items[0].buttons[items[0].selected].text;
                try {
                    selected = tab.getString("SLIDER.FUNCTION." + selected);
                } catch (MissingResourceException mre) {
                }
                // The subtitle starts 2 px past the measured title width.
                g.drawString(selected, x+22+sw, y + 16);
            }
        }
        // renderImage receives the larger of the panel's width and height.
        g.drawImage(renderImage(Math.max(bounds.width, bounds.height)), x, y, this);
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returning false tells AWT this observer wants no further image updates.
        return false;
    }

    @Override
    protected PanelItem createItem(String spec) {
        return createRow(spec);
    }
}
