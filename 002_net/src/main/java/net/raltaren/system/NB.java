/*
 * Extends C with fixed constructor values 20, 20 and 32, and accepts a single option value,
 * PB0301, held in the inherited extras list. Adding or removing that option recolours shapes[0]
 * and clears cachedName and cachedLabel, so getKey and getLocalizedName rebuild their strings on
 * their next call. resize does nothing, and setAppearance drops some material changes before C
 * sees them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class NB extends C implements Externalizable {
	public NB() {
	}

	public NB(AxisAngle4f rotation, Vector3f translation) {
		super(20.0f, 20.0f, 32.0f, rotation, translation);
	}

	/**
	 * Other values are ignored, and super.addOption runs only when opt is new to extras, so a
	 * repeated add changes nothing.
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
			// Reached whenever the value is PB0301 and extras exists, even when opt was not in the
			// list.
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
		Appearance app = bi.appearanceByType(getTypeName(), code);
		shapes[0].setAppearance(app);
	}

	@Override
	public void setAppearance(int newMaterial, int target, CompoundEdit undo) {
		// Target bit 1 blocks the change unless bit 4 is also set and newMaterial is odd: target 5
		// with material 3 passes on, while target 1, or target 5 with material 2, returns.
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
		// The label is cached without regard to loc, so a later call with another locale gets the
		// first text until an option change clears it.
		if (cachedLabel == null) {
			ResourceBundle bundle = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(bundle.getString("TYPE.NB"));
				sb.append('-');
				sb.append("NB");
				sb.append('-');
				sb.append(System180.codeOf(materialCode));
				if (suffix != null) {
					sb.append('-');
					sb.append(bundle.getString("SUFFIX." + suffix));
				}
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
			// Gives NB, twelve underscores, the material code, any suffix, then |PB0301 when that
			// option is present.
			StringBuffer sb = new StringBuffer("NB");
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

	private static final long serialVersionUID = 0L;
}
