/*
 * Extends C with a material-code constructor and, like NB, accepts only the option value PB0301 in
 * extras, clearing cachedName and cachedLabel whenever it is added or removed so getKey and
 * getLocalizedName rebuild. It adds the flag enabled2, which saveState writes and restoreState
 * reads under key 161. resize does nothing, and setAppearance filters material changes before C
 * sees them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

public class NW extends C implements Externalizable {
	/**
	 * Defaults to false; restoreState leaves it unchanged when the map lacks key 161.
	 */
	protected boolean enabled2 = false;

	public NW() {
	}

	public NW(int materialCode) {
		this.materialCode = materialCode;
	}

	/**
	 * super.addOption runs only for a PB0301 not yet in extras; any other value is ignored.
	 */
	@Override
	public void addOption(TextValue opt, CompoundEdit undo) {
		if (opt.getValue().equals("PB0301")) {
			if (extras == null)
				extras = new ArrayList();
			if (!extras.contains(opt)) {
				extras.add(opt);
				refreshAppearance();
				cachedName = null;
				cachedLabel = null;
				super.addOption(opt, undo);
			}
		}
	}

	@Override
	public void removeOption(TextValue opt, CompoundEdit undo) {
		if (opt.getValue().equals("PB0301") && extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue o = (TextValue) extras.get(i);
				if (o.equals(opt)) {
					extras.remove(o);
					refreshAppearance();
					cachedName = null;
					cachedLabel = null;
				}
			}
			super.removeOption(opt, undo);
		}
	}

	@Override
	public void refreshAppearance() {
		int code = materialCode;
		if (extras != null) {
			for (int i = 0; i < extras.size(); i++)
				if (((TextValue) extras.get(i)).getValue().equals("PB0301"))
					code = 2577;
		}
	}

	@Override
	public void setAppearance(int newMaterial, int target, CompoundEdit undo) {
		// Same filter as NB: with target bit 1 set, the change passes only if bit 4 is set and
		// newMaterial is odd, e.g. target 5 with material 7.
		if ((target & 1) == 1
				&& ((target & 4) == 0 || (newMaterial & 1) == 0))
			return;
		super.setAppearance(newMaterial, target, undo);
	}

	@Override
	public void resize(float width, float depth, float height) {
	}

	@Override
	public String getLocalizedName(Locale loc) {
		// Cached regardless of loc; the label leaves out suffix although getKey includes it.
		if (cachedLabel == null) {
			ResourceBundle bundle = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.NW"));
				sb.append('-');
				sb.append("NW");
				sb.append('-');
				sb.append(System180.codeOf(materialCode));
				if (extras != null) {
					for (int i = 0; i < extras.size(); i++) {
						String key = ((TextValue) extras.get(i)).getValue();
						sb.append(" " + bundle.getString("OPTION." + key));
					}
				}
			} catch (MissingResourceException e) {
				// Missing entries leave the label as built so far.
			}
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	@Override
	public String getKey() {
		if (cachedName == null) {
			// NW, twelve underscores, the material code, an optional suffix, then one |value per
			// extra.
			StringBuffer sb = new StringBuffer("NW");
			sb.append("____________");
			sb.append(System180.codeOf(materialCode));
			if (suffix != null)
				sb.append(suffix);
			if (extras != null)
				for (int i = 0; i < extras.size(); i++) {
					String key = ((TextValue) extras.get(i)).getValue();
					sb.append("|" + key);
				}
			cachedName = sb.toString();
		}
		return cachedName;
	}

	@Override
	protected HashMap saveState() {
		// enabled2 is added, boxed as a Boolean, to the map C builds.
		HashMap map = super.saveState();
		map.put(new Integer(161), new Boolean(enabled2));
		return map;
	}

	@Override
	protected void restoreState(HashMap map, int defWidth) {
		Boolean b = (Boolean) map.get(new Integer(161));
		if (b != null)
			enabled2 = b.booleanValue();
		super.restoreState(map, shapeCount);
	}

	private static final long serialVersionUID = 0L;
}
