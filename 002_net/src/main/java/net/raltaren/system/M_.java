/*
 * A length-variable component: sizeZ stretches the geometry along x past a cutoff and also
 * supplies the size shown in the label and key, while estimateSize uses sizeX. As elsewhere, only
 * the "PB0301" option is accepted, and it switches the appearance code. The suffix H_, interned by
 * resolveName, selects the other estimate constants and appears as "H" in the key and "MH" in the
 * label.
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
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class M_
    extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	static final String TYPE_H_ = "H_";

	protected Vector3f[] translations = null;
	protected AxisAngle4f[] rotations = null;


	public M_()
	{
	}


	public M_(float x, float y, float z, AxisAngle4f rot, Vector3f pos)
	{
		super(x, y, z, rot, pos);
	}


										// addOption
	public void addOption(TextValue opt, CompoundEdit undo)
	{
		// Other values are ignored, and duplicates judged by equals are skipped before the parent
		// records the option.
		if(opt.getValue().equals("PB0301")) {
			if(extras == null)
				extras = new ArrayList();
			if(!extras.contains(opt)) {
				extras.add(opt);
				refreshAppearance();
				cachedName = null;
				cachedLabel = null;
				super.addOption(opt, undo);
			}
		}
	}


										// removeOption
	public void removeOption(TextValue opt, CompoundEdit undo)
	{
		// The parent's removeOption runs whenever the value matches and extras exists, even if
		// nothing was removed.
		if(opt.getValue().equals("PB0301") && extras != null) {
			for(int i = 0; i < extras.size(); i++) {
				TextValue opt2 = (TextValue)extras.get(i);
				if(opt2.equals(opt)) {
					extras.remove(opt2);
					refreshAppearance();
					cachedName = null;
					cachedLabel = null;
				}
			}
			super.removeOption(opt, undo);
		}
	}


										// refreshAppearance
	public void refreshAppearance()
	{
		int thisCode = materialCode;
		if(extras != null) {
			for(int i = 0; i < extras.size(); i++) {
				TextValue opt = (TextValue)extras.get(i);
				if(opt.getValue().equals("PB0301"))
					thisCode = 0x0A11;
			}
		}
		Appearance app = bi.appearanceByType(getTypeName(), thisCode);
		shapes[0].setAppearance(app);
	}


	public void setAppearance(int matCode, int layerFlags, CompoundEdit undo)
	{
		// The call is skipped when bit 0 of layerFlags is set and either bit 2 is clear or matCode
		// is even. For example, flags 5 with matCode 3 reaches the parent.
		if((layerFlags&1) == 1 && ((layerFlags&4) == 0 || (matCode&1) == 0)) {
			// leave these layers unchanged
		}
		else {
			super.setAppearance(matCode, layerFlags, undo);
		}
	}


	public void setSuffix(String suffix, CompoundEdit undo)
	{
		super.setSuffix(suffix, undo);
	}


	public float estimateSize(String limit)
	{
	// With no suffix and sizeX 100, the estimate is (5.5 + 0.0134571·100)·1.3 ≈ 8.90.
	boolean sgi = (suffix == TYPE_H_);
	float adj = (sgi ? 6.5F : 5.5F);
	double foot = (sgi ? 0.0145067 : 0.0134571);
		return (float)((adj + (foot * sizeX)) * 1.3F);			// linear estimate from sizeX, scaled by 1.3
	}


	protected String resolveName(String name)
	{
		if(name != null) {
			if(name.equals(TYPE_H_))
				name = TYPE_H_;
		}
		return name;
	}


	public void transformPoints(Point3f[] thesePoints, int shape)
	{
		// shift points beyond the cutoff by the extra length
		for(int i = 0; i < thesePoints.length; i++) {
			Point3f pt = thesePoints[i];
			// Points with x past 20 move by sizeZ − 180, so sizeZ 180 leaves them unchanged.
			if(pt.x > 20f) {
				pt.x += sizeZ-180;
			}
		}
	}


	public String getLocalizedName(Locale loc)
	{
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				// Both the type entry and the printed code take the suffix. "H_" looks up
				// "TYPE.M_H_" and prints "MH".
				name.append(strings.getString((suffix == null) ? "TYPE.M_" : ("TYPE.M_" + suffix)));
				name.append('-');
				name.append((suffix == null) ? "M" : ("M" + suffix).replaceAll("_", ""));
				int intPart = (int)sizeZ;
				name.append('-');
				// Whole sizes print as int − 8, so 100 prints 92. Fractional sizes print as a
				// float, so 100.5 prints 92.5.
				if(sizeZ != intPart)
					name.append(sizeZ - 8);
				else
					name.append(intPart - 8);
				name.append('-');
				name.append(System180.codeOf(materialCode));
				if(extras != null) {
					for(int i = 0; i < extras.size(); i++) {
						TextValue opt = (TextValue)extras.get(i);
						name.append(" " + strings.getString("OPTION." + opt.getValue()));
					}
				}
			}
			catch (MissingResourceException ee) {}
			cachedLabel = name.toString();
		}
		return cachedLabel;
	}


	public String getKey()
	{
		if(cachedName == null) {
			StringBuffer name = new StringBuffer("M_");
			int intPart = (int)sizeZ;
			name.append(padNumber(intPart - 8));
			// Only the first decimal digit is kept. With sizeZ 100.5, the int part is 100 and
			// (int)1005 − 1000 = 5, giving ".5" after the padded 92.
			if(sizeZ != intPart) {
				name.append('.');
				name.append(((int)(sizeZ*10)) - (intPart*10));
			}
			// The key is padded to 14 characters so that the material code starts at the same
			// place for whole and fractional sizes.
			padTo(name, 14);
			name.append(System180.codeOf(materialCode));
			if(suffix != null) {
				if(suffix == TYPE_H_)
					name.append("H");
				else
					name.append(suffix);
			}
			if(extras != null) {
				for(int i = 0; i < extras.size(); i++) {
					TextValue opt = (TextValue)extras.get(i);
					name.append("|" + opt.getValue());
				}
			}
			cachedName = name.toString();
		}
		return cachedName;
	}

}
