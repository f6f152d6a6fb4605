/*
 * A length-variable component: sizeX stretches a base geometry by moving points past a fixed
 * cutoff, and it also drives the size estimate, label and key. As in H2, only the "PB0301" option
 * is accepted, and its presence switches the appearance code. The only recognized suffix is H,
 * which is interned by resolveName and compared by identity. It selects the other estimate
 * constants and the "KH" label parts.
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

public class K_
    extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	static final String TYPE_H = "H";


	public K_()
	{
	}


	public K_(float x, float y, float z, AxisAngle4f rot, Vector3f pos)
	{
		super(x, y, z, rot, pos);
	}


										// addOption
	public void addOption(TextValue opt, CompoundEdit undo)
	{
		// Only this option value is kept, and duplicates judged by equals are skipped. Caches are
		// cleared so that the key and label gain the option.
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


										// setAppearance
	public void setAppearance(int matCode, int layerFlags, CompoundEdit undo)
	{
		// The call is skipped when bit 0 of layerFlags is set and either bit 2 is clear or matCode
		// is even. For example, flags 5 with matCode 2 stays unchanged.
		if((layerFlags&1) == 1 && ((layerFlags&4) == 0 || (matCode&1) == 0)) {
			// leave these layers unchanged
		}
		else {
			super.setAppearance(matCode, layerFlags, undo);
		}
	}


	protected String resolveName(String name)
	{
		if(name != null) {
			if(name.equals(TYPE_H))
				name = TYPE_H;
		}
		return name;
	}


	public float estimateSize(String limit)
	{
	// The estimate is linear in sizeX. With no H suffix and sizeX 90, it gives (6.5 +
	// 0.0132127·90)·1.3 ≈ 10.0; with suffix H it gives (8 + 0.0131813·90)·1.3 ≈ 11.94.
	boolean sgi = (suffix == TYPE_H);
	float adj = (sgi ? 8.0F : 6.5F);
	double foot = (sgi ? 0.0131813 : 0.0132127);
		return (float)((adj + (foot * sizeX)) * 1.3F);		// linear estimate from sizeX, scaled by 1.3
	}


	public void transformPoints(Point3f[] thesePoints, int shape)
	{
		// shift points beyond the cutoff by the extra length
		for(int i = 0; i < thesePoints.length; i++) {
			Point3f pt = thesePoints[i];
			// Points with z past 43 move by sizeX − 90, so sizeX 90 leaves the geometry as loaded,
			// and sizeX 120 pushes those points 30 further.
			if(pt.z > 43f) {
				pt.z += sizeX-90;
			}
		}
	}


	public String getLocalizedName(Locale loc)
	{
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				name.append(strings.getString((suffix == TYPE_H) ? "TYPE.KH" : "TYPE.K_"));
				name.append('-');
				name.append((suffix == TYPE_H) ? "KH" : "K");
				name.append('-');
				// The label shows sizeX − 1 truncated to an int, so sizeX 90 prints 89.
				name.append((int)(sizeX - 1));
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
			StringBuffer name = new StringBuffer("K_");
			// The key is built as padded size, fixed filler, material code, suffix, and then "|"
			// plus each option value.
			name.append(padNumber(sizeX - 1));
			name.append("________");
			name.append(System180.codeOf(materialCode));
			if(suffix != null)
				name.append(suffix);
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
