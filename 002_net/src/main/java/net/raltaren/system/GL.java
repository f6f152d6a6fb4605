package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/** Element type GL with an optional H suffix */
public class GL extends C implements Externalizable {

	private static final long serialVersionUID = 0L;

	/**
	 * Compared by identity below; resolveName returns this instance.
	 */
	final static String SUFFIX_HIGH = "H"; // H suffix version

	/** Public default constructor */
	public GL() {}

	/** Full constructor with values */
	public GL(float pX, float pY, float pZ, AxisAngle4f c, Vector3f p) {
		super(pX, pY, pZ, c, p);
	}

	/**
	 * Register an extra option or accessory to this name. If this node already
	 * held the selected option/accessory, this method has no effect.
	 */
	@Override
	public void addOption(TextValue o, CompoundEdit undoableEdit) {
		// Sanity check
		if (o.getValue().equals("PB0301")) {
			// Create the extra option storage
			if (this.extras == null)
				this.extras = new ArrayList<TextValue>();
			// Only add new/selected items
			if (this.extras.contains(o))
				return;
			// Same rules as the other elements: only PB0301, each value once, and the list is
			// updated before refreshAppearance reads it.
			this.extras.add(o);
			refreshAppearance();
			// Reset caches to modified object must be regenerated
			this.cachedName = null;
			this.cachedLabel = null;
			super.addOption(o, undoableEdit);
		}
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
		super.removeOption(o, undoableEdit);
	}

	/** Refreshes the appearance of the main shape; the PB0301 option forces appearance 2577 */
	@Override
	public void refreshAppearance() {
		int defaultValue = this.materialCode;
		if (this.extras != null) {
			for (int i = 0; i < this.extras.size(); i++) {
				TextValue opt = (TextValue) extras.get(i);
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
		// Ignore codes with bit 1 set unless bit 4 is set too and the old code has bit 1
		if ((newVal & 1) == 1 && ((newVal & 4) == 0 || (oldVal & 1) == 0))
			return;
		// Old 1 to new 5 passes; old 0 to new 5, or old 1 to new 3, is ignored.
		super.setAppearance(oldVal, newVal, undoableEdit);
	}
	
	/** Length including a fixed 28.9 extension */
	private float getAdjustedLength () {
		// Example: sizeX 413.1 gives 442.0.
		return this.sizeX + 28.9f;
	}
	
	/** Size estimate from the adjusted length */
	@Override
	public float estimateSize(String units) {
		// For adjusted length 442.0: plain (5 + 0.0093371 * 442.0) * 1.3 is about 11.87; H (6 +
		// 0.0109243 * 442.0) * 1.3 about 14.08.
		return (float)((((this.suffix == SUFFIX_HIGH ? 6f : 5f) + (((this.suffix == SUFFIX_HIGH ? 0.0109243 : 0.0093371)) * getAdjustedLength())))*1.3f);
	}	
	
	/** Internal hook method to replace suffixes */
	@Override
	protected String resolveName(String s) {
		if (s != null)
			if (s.equals(SUFFIX_HIGH)) return SUFFIX_HIGH;
		return s;
	}
	
	/** Internal hook method to transform source polygons */
	@Override
	public void transformPoints(Point3f[] pointset, int edgeMask) {
		// Header length
		float len = this.sizeX;
		// 45-degree rotation around the Y axis
		float rot = -45f * 0.017453292f;
		AxisAngle4f rotf = new AxisAngle4f((float)0, (float)1, (float)0, rot);
		// Upper-end pivot at z = 77; points at or above it are rotated about that plane.
		float half = 77f;
		// Adjust transforms of relevant points
		Transform3D bit;
		// Points with z above 43 then move by len - 90; sizeX 413.1 adds 323.1. The check runs on
		// the z left after the rotation.
		for (int i = 0; i < pointset.length; i++) {
			// Rotate the upper end
			if (!(pointset[i].z < half)) {
				bit = new Transform3D();
				bit.setTranslation(new Vector3f(0f, 0f, -half));
				bit.transform(pointset[i]);
				// Rotation around the Y axis
				bit = new Transform3D();
				bit.setRotation(rotf);
				bit.transform(pointset[i]);
				// Bring shape back into position
				bit = new Transform3D();
				bit.setTranslation(new Vector3f(0f, 0f, half));
				bit.transform(pointset[i]);
			}
			// Extend shape to the header length
			if (pointset[i].z > 43.0)
				pointset[i].z += len - (half+13f);
		}
	}

	/**
	 * Full quality label for UI Uses an external resource bundle to be usable in real-time
	 * localization action
	 */
	@Override
	public String getLocalizedName(Locale locale) {
		if (this.cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", locale);
			// Shape+appearance information
			StringBuffer out = new StringBuffer();
			try {
				out.append(rb.getString((this.suffix == SUFFIX_HIGH) ? "TYPE.GLH" : "TYPE.GL"));
				out.append('-');
				out.append(((this.suffix == SUFFIX_HIGH) ? "GEIH" : "GEI"));
				out.append('-');
				// Exact float matches; any other length gets no M- or L- prefix.
				out.append(((this.sizeX == 413.1f) ? "M-" : ((this.sizeX == 667.7f) ? "L-" : "")));
				// Appended as a float, so a whole length prints with ".0", for example 500.0.
				out.append(this.sizeX);
				out.append('-');
				// Specefic label with standsize
				out.append(System180.codeOf(this.materialCode));
				out.append(' ');
				out.append(rb.getString("TYPE.GEI"));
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
			StringBuffer out = new StringBuffer("GL");
			// Size
			int val = (int) this.sizeX;
			out.append(padNumber(val));
			// Only the first decimal digit is kept: 413.1 appends ".1" after padNumber(413);
			// further decimals are truncated.
			if (this.sizeX != val) {
				out.append('.');
				out.append((int) (this.sizeX * 10.0f) - (val * 10));
			}
			// Pads to width 14, the same as F_'s literal prefix, before the appearance code.
			padTo(out, 14);
			// Appearance
			out.append(System180.codeOf(this.materialCode));
			// The H suffix follows the code, as in GM, so the H variant gets its own key.
			if (this.suffix == SUFFIX_HIGH)
				out.append(this.suffix);
			// Extra options
			if (this.extras != null) {
				for (int i = 0; i < this.extras.size(); i++) {
					TextValue opt = (TextValue) this.extras.get(i);
					String optVal = opt.getValue();
					out.append("|" + optVal);
				}
			}
			// Cache and return
			this.cachedName = out.toString();
		}
		return this.cachedName;
	}
}
