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

/** Frame element F_ */
public class F_ extends C implements Externalizable {

	private static final long serialVersionUID = 0L;

	/** Public default constructor */
	public F_() {}

	/** Full constructor with values */
	public F_(float pX, float pY, float pZ, AxisAngle4f c, Vector3f p) {
		super(pX, pY, pZ, c, p, 2561);
		// Set after the superclass constructor so this height replaces whatever it assigned.
		this.sizeY = 20;
	}

	/**
	 * Register an extra option or accessory to this name. If this node already
	 * held the selected option/accessory, this method has no effect.
	 */
	@Override
	public void addOption(TextValue o, CompoundEdit undoableEdit) {
		// Sanity check
		if (!o.getValue().equals("PB0301"))
			return;
		// Create the extra option storage
		if (this.extras == null)
			this.extras = new ArrayList<TextValue>();
		// Only add new/selected items
		if (this.extras.contains(o))
			return;
		// Only PB0301 gets here, and each value at most once. refreshAppearance reads extras, so
		// the add must come before it.
		this.extras.add(o);
		refreshAppearance();
		// Reset caches to modified object must be regenerated
		this.cachedName = null;
		this.cachedLabel = null;
		// The superclass is told only after this node's list, appearance and caches reflect the
		// new option.
		super.addOption(o, undoableEdit);
	}

	/**
	 * Removes a single extra option or accessory from this name.
	 * If this node does not hold the selected option/accessory, this
	 * method does nothing.
	 */
	@Override
	public void removeOption(TextValue o, CompoundEdit undoableEdit) {
		// Sanity check
		if (!o.getValue().equals("PB0301") || this.extras == null)
			return;
		// Remove the held option
		for (int i = 0; i < this.extras.size(); i++) {
			TextValue opt = (TextValue) this.extras.get(i);
			if (opt.equals(o)) {
				this.extras.remove(opt);
				refreshAppearance();
				// Reset caches to modified object must be regenerated
				this.cachedName = null;
				this.cachedLabel = null;
			}
		}
		// Reached whether or not a matching option was found.
		super.removeOption(o, undoableEdit);
	}

	/** Refreshes the appearance of the main shape; the PB0301 option forces appearance 2577 */
	@Override
	public void refreshAppearance() {
		int defaultValue = this.materialCode;
		if (this.extras != null) {
			for (int i = 0; i < this.extras.size(); i++) {
				TextValue opt = (TextValue) extras.get(i);
				// Any PB0301 entry switches to 2577; otherwise the node's own materialCode is
				// used.
				if (opt.getValue().equals("PB0301"))
					defaultValue = 2577;
			}
		}
		Appearance a = bi.appearanceByType(getTypeName(), defaultValue);
		shapes[0].setAppearance(a);
	}

	/** Assigns an appearance code and stores the change for undostack */
	@Override
	public void setAppearance(int oldVal, int newVal, CompoundEdit undoableEdit) {
		// Ignore codes with bit 1 set when the old code lacks it
		if ((newVal & 1) == 1 && (oldVal & 1) == 0)
			return;
		// Accepted, for example: old 2 to new 4, or old 3 to new 5. Rejected: old 2 to new 3.
		super.setAppearance(oldVal, newVal, undoableEdit);
	}

	/**
	 * Full quality label for UI Uses an external resource bundle to be usable in real-time
	 * localization action
	 */
	@Override
	public String getLocalizedName(Locale locale) {
		// The locale is not part of the cache check; the first label built is returned until
		// cachedLabel is cleared.
		if (this.cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", locale);
			// Shape+appearance information
			StringBuffer out = new StringBuffer();
			// A missing key stops the build; whatever was appended before it is still cached and
			// returned.
			try {
				// Type and appearance
				out.append(rb.getString("TYPE.F_"));
				out.append('-');
				// Specefic label
				out.append("FS");
				out.append('-');
				out.append(System180.codeOf(this.materialCode));
				// Attached extra elements
				if (this.extras != null) {
					for (int i = 0; i < this.extras.size(); i++) {
						TextValue opt = (TextValue) this.extras.get(i);
						String val = opt.getValue();
						out.append(" " + rb.getString("OPTION." + val));
					}
				}
			}
			catch (MissingResourceException e) {}
			// Cache and return
			this.cachedLabel = out.toString();
		}
		return this.cachedLabel;
	}

	/** Internal key name */
	@Override
	public String getKey() {
		if (this.cachedName == null) {
			// Fixed 14-character prefix, the same width GL and GM reach with padTo. With the
			// option the key ends in "|PB0301".
			StringBuffer out = new StringBuffer("F_____________");
			// Appearance
			out.append(System180.codeOf(this.materialCode));
			if (this.suffix != null) {
				out.append(this.suffix);
			}
			// Extra options
			if (this.extras != null) {
				for (int i = 0; i < this.extras.size(); i++) {
					TextValue opt = (TextValue) extras.get(i);
					String val = opt.getValue();
					out.append("|" + val);
				}
			}
			// Cache and return
			this.cachedName = out.toString();
		}
		return this.cachedName;
	}
}
