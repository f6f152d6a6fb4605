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

/** Element type GH, with a GH_30 variant and an H suffix variant */
public class GH extends C implements Externalizable {

	private static final long serialVersionUID = 0L;
	/**
	 * Compared by identity in getLocalizedName; resolveName returns this instance so those checks
	 * match.
	 */
	final static String SUFFIX_HIGH = "H"; // H suffix version
	
	/** Public default constructor */
	public GH() {}

	/** Full constructor with values */
	public GH(float pX, float pY, float pZ, AxisAngle4f c, Vector3f p) {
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
		// Old 1 to new 5 passes; old 0 to new 5, or old 1 to new 3, is ignored. Codes without bit
		// 1 always pass.
		super.setAppearance(oldVal, newVal, undoableEdit);
	}

	/** Uses the GH_30 shape type when the length difference is 30 */
	@Override
	public String getTypeName() {
		// Exact float comparison: only a difference of exactly 30 selects GH_30, which
		// refreshAppearance also uses for the appearance lookup.
		if (this.sizeX - this.sizeZ == 30)
			return "GH_30";
		return super.getTypeName();
	}

	/** Size estimate from the summed lengths */
	@Override
	public float estimateSize(String units) {
		// Example: sizeX 500 and sizeZ 210 give (6 + 0.00802007 * 710) * 1.3, about 15.20.
		return (float)((6f+(0.00802007*(this.sizeX+this.sizeZ)))*1.3f);
	}
	
	/** Internal hook method to replace suffixes */
	@Override
	protected String resolveName(String s) {
		// Returning the constant rather than s lets the == checks on suffix succeed.
		if (s != null && s.equals(SUFFIX_HIGH))
			return SUFFIX_HIGH;
		return s;
	}
	
	/** Transform true GH type (not GH_30 variant) */
	@Override
	public void transformPoints(Point3f[] pointset, int edgeMask) {
		float len = this.sizeX - this.sizeZ;
		// The GH_30 variant does not need a transform
		if(len == 30) return;
		// The two fixed values match the diagonal formula below to about 0.01: 296.5 * sqrt 2 is
		// about 419.31, 476.5 * sqrt 2 about 673.87.
		float extension = (len == 290) ? 419.30f : ((len == 470) ? 673.90f : 0f);
		// Other lengths use the diagonal of the padded length
		if (extension == 0) {
			float padded = len + 6.5f;
			// Example: len 100 gives padded 106.5 and an extension of about 150.61.
			extension = (float)Math.sqrt(2f * padded * padded);
		}
		// 45-degree rotation in both directions around the Y axis
		float rot = 0.017453292f * 45f;
		AxisAngle4f angleIn = new AxisAngle4f(0f, 1f, 0f, -rot);
		AxisAngle4f angleOut = new AxisAngle4f(0f, 1f, 0f, rot);
		// Adjust transforms of relevant points
		Transform3D bit;
		// The ends pivot at z = 31 and z = -31; points between them are not rotated.
		float half = 62f;
		// Final placement of the shape
		Transform3D patchback = new Transform3D();
		patchback.setTranslation(new Vector3f(-24f, 0, 36f));
		patchback.setRotation(angleIn);
		
		Transform3D edgePush = new Transform3D();
		edgePush.setTranslation(new Vector3f(0f, 0f, -(half/2f)));
		
		Transform3D edgePull = new Transform3D();
		edgePull.setTranslation(new Vector3f(0f, 0f, half/2f));
				
		for (int i = 0; i < pointset.length; i++) {
			// Rotate the upper end
			if(!(pointset[i].z < (half/2f))) {
				edgePush.transform(pointset[i]);
				// Create a temp transform for rotation around the Y-axis
				bit = new Transform3D();
				bit.setRotation(angleIn);
				bit.transform(pointset[i]);
				// Bring shape back into position
				edgePull.transform(pointset[i]);
			}
			// Rotate the lower end the other way
			if(!(pointset[i].z > -(half/2f))) {
				edgePull.transform(pointset[i]);
				// Create a temp transform for rotation around the Y-axis
				bit = new Transform3D();
				bit.setRotation(angleOut);
				bit.transform(pointset[i]);
				// Bring shape back into position
				edgePush.transform(pointset[i]);
			}			
			// Extend shape to the header length
			if (pointset[i].z > 0f)
				pointset[i].z += extension - 92f;
			// After the end rotations, points with z above 0 move by extension - 92; for len 290
			// that is 327.3. Every point then gets the final rotation and offset.
			patchback.transform(pointset[i]);
		}
	}	
	
	/**
	 * Full quality label for UI. Uses an external resource bundle to be usable in
	 * real-time localization action. Note that this implementation covers 3 different
	 * type keys with different designation systems.
	 */
	@Override
	public String getLocalizedName(Locale locale) {
		if (this.cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", locale);
			// Shape+appearance information
			StringBuffer out = new StringBuffer();
			// Find header type
			float len = (this.sizeX - this.sizeZ);
			// Index condition for VW
			boolean VW_30 = (len == 30f) ? true : false;
			try {
				// Type (GH_30, GH with H suffix or regular GH)
				out.append(rb.getString("TYPE." + ((VW_30) ? "GH_30" : ((this.suffix == SUFFIX_HIGH) ? "GHH" : "GH"))));
				out.append('-');
				// Appearance letter/number
				out.append(((VW_30) ? "VW" : ((this.suffix == SUFFIX_HIGH) ? "GHUH" : "GHU")));
				// For lengths other than 290 or 470 the length code is empty, so the label holds
				// "GHU--" before the code.
				if (!VW_30) {
					out.append('-');
					// Lengthcode/size digits
					out.append(((len == 290f) ? "M-419.3" : ((len == 470f) ? "L-673.9" : "")));
				}
				out.append('-');
				// Specefic label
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
			StringBuffer out = new StringBuffer("GH");
			// width
			out.append(padNumber(this.sizeX - this.sizeZ));
			out.append("________");
			// appearance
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
