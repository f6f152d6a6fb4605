package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/** Element type G_ with optional H and N suffix variants */
public class G_ extends C implements Externalizable {

	private static final long serialVersionUID = 0L;

	final static String SUFFIX_HIGH = "H"; // H suffix version
	/**
	 * Both suffix constants are compared by identity; resolveName returns these instances.
	 */
	final static String SUFFIX_NORMAL = "N"; // N suffix version

	/** Public default constructor */
	public G_() {}

	/** Full constructor with values */
	public G_(float pX, float pY, float pZ, AxisAngle4f c, Vector3f p) {
		super(pX, pY, pZ, c, p);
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
		this.extras.add(o);
		refreshAppearance();
		// Reset caches to modified object must be regenerated
		this.cachedName = null;
		this.cachedLabel = null;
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
	
	/** Size estimate from the element length */
	@Override
	public float estimateSize(String units) {
		// Example: sizeX 500 with H gives (6 + 0.0109243 * 500) * 1.3, about 14.90; the N suffix
		// uses the plain factors.
		return (float)((((this.suffix == SUFFIX_HIGH ? 6f : 5f) + (((this.suffix == SUFFIX_HIGH ? 0.0109243 : 0.0093371)) * this.sizeX)))*1.3f);
	}	
	
	/**
	 * Internal hook method to replace suffixes. The H and N suffixes are mapped
	 * to their shared constants; any other input is returned unchanged.
	 */
	@Override
	protected String resolveName(String s) {
		// Handing back the constants lets the == checks in getLocalizedName and estimateSize
		// match.
		if (s != null)
			if (s.equals(SUFFIX_HIGH)) return SUFFIX_HIGH;
			else if (s.equals(SUFFIX_NORMAL)) return SUFFIX_NORMAL;
		return s;
	}
	
	/** Internal hook method to transform source polygons */
	@Override
	public void transformPoints(Point3f[] pointset, int edgeMask) {
		// Adjust transforms of relevant points
		for (int i = 0; i < pointset.length; i++) {
			// Extend shape to the element length
			if (pointset[i].z > 45f)
				pointset[i].z += this.sizeX - (45f + 45f);
		}
	}	
	
	/** Resizes along the first non-zero size only */
	@Override
	public void resize(float sX, float sY, float sZ) {
		// Example: (0, 300, 50) resizes to (300, 0, 0); all zero passes 0. Y and Z are always
		// handed on as 0.
		super.resize((sX == 0f) ? ((sY == 0f) ? sZ : sY) : sX, 0f, 0f);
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
				// N selects its own type key but shares the "G" appearance letter with the plain
				// type.
				out.append(rb.getString("TYPE." + ((this.suffix == SUFFIX_HIGH) ? "G_H" : ((this.suffix== SUFFIX_NORMAL) ? "G_N" : "G_")))); 
				out.append('-');
				out.append(((this.suffix == SUFFIX_HIGH) ? "GH" : "G")); 
				out.append('-');
				// Truncated: 499.9 prints 499.
				out.append((int) this.sizeX);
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
			StringBuffer out = new StringBuffer("G_");
			// Size
			out.append(padNumber(this.sizeX));
			out.append("________");
			// Appearance
			out.append(System180.codeOf(this.materialCode));
			// The suffix keeps H, N and plain elements of equal size and code on distinct keys.
			if (this.suffix != null) {
				out.append(this.suffix);
			}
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
