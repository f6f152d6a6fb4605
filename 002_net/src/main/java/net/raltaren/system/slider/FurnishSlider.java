/*
 * Panel listing one FurnishRow per label longer than one character, kept in step with a listener
 * and gap. onEvent rebuilds the rows, reapplies check marks through updateHighlights, and reopens
 * the row whose translated type matches the previously open one. handleClick sends a click either
 * to a row header, which toggles or applies the row, or to the row's buttons. For a button click
 * it builds an edit string and passes it to bi.applyEdit. refresh re-runs onEvent from the current
 * listener, or from bi.defaultOptions when there is none.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

import net.raltaren.system.AbstractKnot;
import net.raltaren.system.bi;

public class FurnishSlider extends BasePanel implements ImageObserver {
	/**
	 * Used by FurnishRow as the background of an open row.
	 */
	Color lightColor = new Color(0.76f, 0.76f, 0.76f, 1f);
	Color darkColor = new Color(0.3f, 0.3f, 0.3f, 1f);

	public FurnishSlider(Point pos) {
		super(pos);
		try {
			title = tab.getString("SLIDER.FURNISH.TITLE");
		} catch (MissingResourceException mre) {
		}
	}

	protected FurnishRow createRow(String spec) {
		return new FurnishRow(this, spec);
	}

	@Override
	public void onEvent(AbstractKnot listener, int newGap, String[] labels) {
		dirty = false;
		// determine the type of the first open item.
		// the same type is opened again once the new labels are set.
		String selected = null;
		// The remembered type is the first four characters of the translated type of the first
		// open row. A missing key ends the search with nothing remembered.
		if(items != null) {
			for(int i=0; i<items.length; i++) {
				if(items[i] != null && items[i].isOpen()) {
					try {
						selected = tab.getString("SLIDER.FURNISH." 
							+ items[i].spec.substring(0, 2)).substring(0, 4);
					} catch (MissingResourceException mre) {
							break;
					}
					break;
				}
			}
		}
		this.listener = listener;
		gap = newGap;
		this.labels = labels;
		items = new FurnishRow[labels.length];
		for(int i=0; i<labels.length; i++) {
			// Labels of length 0 or 1 leave null slots, which every later loop over items skips.
			if(labels[i].length() > 1)
				items[i] = new FurnishRow(this, labels[i]);
		}
		// Must run after the rows are rebuilt, since it writes selection and check state into the
		// new buttons.
		updateHighlights();
		// select the same type in the new gap, if any was selected
		if(selected != null) {
			for(int i=0; i<items.length; i++) {
				if(items[i] == null)
					continue;
				try {
					String rowType = tab.getString("SLIDER.FURNISH." 
						+ items[i].spec.substring(0, 2));
					// Opens only the first row whose translated type starts with the remembered
					// four characters.
					if(rowType.startsWith(selected)) {
						items[i].toggle(false);
						break;
					}
				} catch (MissingResourceException mre) {
				}
			}
		}
	}

	public void refresh() {
		if(listener == null)
			onEvent(null, 0, bi.defaultOptions);
		else
			onEvent(listener, gap, listener.getLabels(gap));
	}

	public void updateHighlights() {
		dirty = false;
		for(int i=0; i<labels.length; i++) {
			if(labels[i].length() > 1) {
				// Options come from the listener's matching name, or from bi's default when there
				// is no listener.
				String options = (listener!=null)
					? listener.findMatchingName(labels[i])
					: bi.getDefaultOption(labels[i]);
				if(options != null) {
					int len = options.length();
					if(len > 5) {
						int p;
						// Prefixes AS, AC, FR or T are matched on six characters and others on
						// two. Dividing the found offset by 7 turns it into an entry index when
						// entries are six characters plus a ':' separator, so an offset of 14
						// selects button 2.
						if(options.startsWith("AS") | options.startsWith("AC")
							| options.startsWith("FR") | options.startsWith("T"))
							p = labels[i].indexOf(options.substring(0, 6));
						else
							p = labels[i].indexOf(options.substring(0, 2));
						
						if(p != -1) {
							items[i].selected = p / 7;
							items[i].buttons[items[i].selected].checked = true;
						}
						if(len > 12) {
							// The last six characters of the label and of the options are compared
							// from the end. Each non-'0' label character maps to one checkbox,
							// counted back from the last button, and is checked if that character
							// appears in the options tail past its first position.
							String a = labels[i].substring(labels[i].length()-6);
							String c = options.substring(options.length()-6);
							int k = items[i].buttons.length - 1;
							for(int j=5; j>0; j--) {
								String s = a.substring(j, j+1);
								if(!s.equals("0")) {
									if(c.lastIndexOf(s) > 0) {
										items[i].buttons[k].checked = true;
									}
									k--;
								}
							}
						}
					}
				// highlights from the side options
				} else {
					// Without options, the check marks come from bi.getOptionFor on the label's
					// first two characters, matched in upper case.
					String sides = labels[i].substring(0, 2);
					String c = bi.getOptionFor(sides);
					String a = labels[i].substring(labels[i].length()-6);
					int k = items[i].buttons.length - 1;
					for(int j=5; j>0; j--) {
						String s = a.substring(j, j+1);
						if(!s.equals("0")) {
							if(c.lastIndexOf(s.toUpperCase()) > 0) {
								items[i].buttons[k].checked = true;
							}
							k--;
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean handleClick(int x, int y) {
		if(y >= getBounds().height)
			return false;
		if(y < padding.top) { // title toggle mode
			setExpanded(!expanded, false);
			return true;
		}
		y -= padding.top;

		for(int i=0; i<items.length; i++) {
			if(items[i] == null)
				continue;
			int yy = items[i].height;
			// The same row walk as in FunctionSlider: y is relative to the current row, and a
			// boundary pixel belongs to the earlier row.
			if((y>=0) && (y <= yy)) {
				// Clicks below the row header go to the buttons, and clicks within collapsedHeight
				// go to the header.
				if(y > items[i].collapsedHeight) {
					StringBuffer sb = new StringBuffer();
					for(int j=0; j<items[i].buttons.length; j++) {
						if(items[i].buttons[j].hit(x, y)) {
							// update checkbox selections and make sure "high/light" selections aren't conflicting
							if(items[i].buttons[j] instanceof FurnishCheckBox) {
								// After a hit on an "L" box, the box before it is checked if it
								// was not. After a hit on an "H" box, the box after it is
								// unchecked.
								if(items[i].buttons[j].text.toUpperCase().equals("L")) {
									if(j>0 && !items[i].buttons[j-1].checked)
										items[i].buttons[j-1].setChecked(true);
								}
	
								else if(items[i].buttons[j].text.toUpperCase().equals("H")
									&& items[i].buttons.length>j+1) {
									if(items[i].buttons[j+1].checked)
										items[i].buttons[j+1].setChecked(false);
								} 
	
							}
							// create a specification for the selected item
							if(items[i].selected != -1) {
								sb.append(items[i].buttons[items[i].selected].text);
								sb.append(":X");
								int k=1;
								for(int n=0; n<items[i].buttons.length; n++) {
									if(items[i].buttons[n] instanceof FurnishCheckBox
										&& items[i].buttons[n].checked) {
										sb.append(items[i].buttons[n].text);
										k++;
									}
								}
								for(int n=k; n<6; n++) {
									sb.append("0");
								}
							}
							break;
						}
					}
					String selection = sb.toString();
					// Nothing is applied unless a button was hit and the row has a selection.
					if(selection.length()>0)
						bi.applyEdit(listener, gap, selection);
				} else {
					// Header specs starting with "__" are applied as they stand.
					if(items[i].spec.startsWith("__"))
						bi.applyEdit(listener, gap, items[i].spec);
					else if(listener != null) {
						// With a listener, a click on the marker dot applies the selected button's
						// text with gap 0.
						if(items[i].selected != -1 && ((FurnishRow) items[i]).isHit(x, y)) {
							bi.applyEdit(listener, 0, items[i].buttons[items[i].selected].text);
						} else {
							// collapse any other open items
							for(int j=0; j<items.length; j++) {
								if(i!=j && items[j] != null && items[j].isOpen())
									items[j].toggle(true);
							}
							items[i].toggle(true);
						}
					} else {
						for(int j=0; j<items.length; j++) {
							if(i!=j && items[j] != null && items[j].isOpen())
								items[j].toggle(true);
						}
						items[i].toggle(true);
					}
				}
				return true;
			}
			y -= yy;
			if(y<0)
				break;
		}
		return true;
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		return false;
	}

	@Override
	protected PanelItem createItem(String spec) {
		return createRow(spec);
	}
}
