/*
 * Shows one FinishGroup per label, draws the selected finish's translated name beside the title,
 * and sends a clicked option's text to bi.applyMaterial. syncSelection brings the checked options
 * in line with bi's current material name, and refresh rebuilds the groups and resyncs. Expanding
 * the panel switches bi to MODE_FI.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

import net.raltaren.system.bi;

/**
 * Slider for choosing the finish.
 */
public class FinishSlider extends BasePanel implements ImageObserver {
    
    float offsetX, offsetY, scale;
    
    String label;
    
    String caption;
    String hint;
    
    public FinishSlider(Point p) {
        super(p);
        
        try {
            title = tab.getString("SLIDER.FINISH.TITLE");
        }
        catch(MissingResourceException e) {
        }
    }
    
    protected FinishGroup createGroup(String name) {
        return new FinishGroup(this, name);
    }
    
    /**
     * Calls setLabels with the current labels and then syncSelection, which indexes the items
     * built by setLabels.
     */
    public void refresh() {
        dirty = false;
        
        setLabels(labels);
        syncSelection();
    }
    
    public void syncSelection() {
        dirty = false;
        
        for(int i = 0; i < labels.length; i++) {
            
            // synchronize selection in case labels were changed
            if(labels[i].length() > 1) {
                // Labels of one character or less are skipped. Example: for label OAK:ASH and
                // material ASH the substring test passes, and the loop below finds ASH at index 1.
                String materialName = bi.getMaterialName();
                if(materialName != null) {
                    // The substring test can also match inside another option's text; the exact
                    // match below decides.
                    int index = labels[i].indexOf(materialName);
                    if(index != -1) {
                        // Finds the option whose text is the material name.
                        index = -1;
                        for(int j = 0; j < items[i].buttons.length; j++) {
                            if(items[i].buttons[j] != null && materialName.equals(items[i].buttons[j].text)) {
                                index = j;
                                break;
                            }
                        }
                        
                        // Selecting and then checking keeps the group and the option in step.
                        // Nothing happens when the option is already selected or when no text
                        // matches.
                        if(index != -1 && index != items[i].selected) {
                            items[i].select(index);
                            items[i].buttons[index].setChecked(true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Click handling follows DimensionSlider's, but without horizontal scrolling, so xpos goes to
     * the options unchanged.
     */
    public boolean handleClick(int xpos, int ypos) {
        if(ypos >= getBounds().height)
            return false;
        
        // check collapse hotspot
        if(ypos < padding.top) {
            setExpanded(!expanded, false);
            return true;
        }
        // subtract now
        ypos -= padding.top;
        
        // check all group overlaps
        for(int i = 0; i < items.length; i++) {
            int height2 = items[i].getHeight();
            if(ypos < 0 || ypos > height2) {
                // subtract group height
                ypos -= height2;
                
                if(ypos < 0)
                    break;
            }
            else {
                // forward click to child item with body coordinates
                StringBuffer s = new StringBuffer();
                for(int j = 0; j < items[i].buttons.length; j++) {
                    if(!items[i].buttons[j].hit(xpos, ypos))
                        continue;
                    
                    s.append(items[i].buttons[j].text);
                    break;
                }
                
                String material = s.toString();
                if(material.length() > 0) {
                    // The option text itself is the material passed on. A click between options
                    // sends nothing but is still reported as handled.
                    bi.applyMaterial(material);
                }
                return true;
            }
        }
        return true;
    }
    
    /**
     * The slide flag is ignored. Only a change of state clears dirty, and only opening the panel
     * switches the mode.
     */
    protected void setExpanded(boolean expanded, boolean slide) {
        if(this.expanded != expanded) {
            this.expanded = expanded;
            
            // force repainting
            dirty = false;
            
            // switch the scene to finish mode
            if(expanded) {
                bi.setModeByName("MODE_FI");
            }
        }
    }
    
    public void paint(Graphics2D g2d, int xoffs, int yoffs) {
        Rectangle b = getBounds();
        
        g2d.setColor(BasePanel.panelColor);
        g2d.fillRoundRect(xoffs, yoffs, b.width, b.height, 12, 12);
        
        if(this.title != null) {
            g2d.setColor(BasePanel.textColor);
            g2d.setFont(BasePanel.titleFont);
            g2d.drawString(this.title, xoffs + 20, yoffs + 16);
            
            if(items[0].selected != -1) {
                // Measured while titleFont is still set. The title begins at x 20 and the caption
                // at 22 plus this width, so the caption starts 2 px after the title.
                int h2 = g2d.getFontMetrics().stringWidth(this.title);
                
                g2d.setFont(BasePanel.smallFont);
                
                // Without a bundle entry for SLIDER.FINISH. plus the text, the raw option text is
                // shown. A first group must exist whenever a title is set.
                String s = items[0].buttons[items[0].selected].text;
                try {
                    s = tab.getString("SLIDER.FINISH." + s);
                }
                catch(MissingResourceException e) {
                }
                g2d.drawString(s, xoffs + 22 + h2, yoffs + 16);
            }
        }
        
        // set canvas width/height to component's dimension or largest size
        g2d.drawImage(renderImage(Math.max(b.width, b.height)), xoffs, yoffs, this);
    }
    
    @Override
    protected PanelItem createItem(String spec) {
        return createGroup(spec);
    }
}
