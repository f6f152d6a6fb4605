/*
 * A variant of H2 with two shapes. shapes[0] takes the geometry named by getTypeName, and
 * shapes[1] takes a companion geometry named with "_1" and the default appearance. The suffix
 * holds the mirror and flip state: setFlipped rebuilds it from both flags through setSuffix, and
 * setMirrored swaps it by table. The C-family and EA suffixes get fixed type names, and the key
 * writes LC and RC as EL and ER. restoreState always hands persistVersion to H2's restore.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class H3
    extends H2 implements Externalizable
{
	private static final long serialVersionUID = 0L;
	/**
	 * This is passed as the version to H2.restoreState whatever version the caller supplies.
	 */
	protected static int persistVersion = 2;

	static final String TYPE_DL = "DL";
	static final String TYPE_DR = "DR";
	static final String TYPE_EL = "EL";
	static final String TYPE_ER = "ER";
	static final String TYPE_DC = "DC";
	static final String TYPE_LC = "LC";
	static final String TYPE_RC = "RC";
	static final String TYPE_EA = "EA";

	public H3()
	{
	}


	public H3(float x, float y, float z, AxisAngle4f rot, Vector3f pos)
	{
		super(x, y, z, rot, pos);
		// This replaces the E suffix that H2's constructor sets.
		suffix = TYPE_ER;
	}


										// refreshAppearance
	public void refreshAppearance()
	{
		// The code starts from the fixed 0xA01, not from materialCode, and switches to 0xA11 when
		// the accepted option is present.
		int thisCode = 0xA01;
		if(extras != null) {
			for(int i = 0; i < extras.size(); i++) {
				TextValue opt = (TextValue)extras.get(i);
				if(opt.getValue().equals("PB0301"))
					thisCode = 0xA11;
			}
		}
		String typeName = getTypeName();
		Appearance app = bi.appearanceByType(typeName, thisCode);
		shapes[0].setAppearance(app);
		Appearance clear = bi.defaultAppearance;
		shapes[1].setAppearance(clear);
	}


										// setGeometry2
	public void setGeometry2(Geometry geom)
	{
		// The companion geometry name follows the main one. Suffix DL gives "H3_DL_1", and EA
		// gives "H3_ER_1".
		shapes[0].setGeometry(geom);
		shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1", 0, this));
	}


	protected String resolveName(String name)
	{
		if(name != null) {
			// return the interned constant so identity comparisons work
			if(name.equals(TYPE_DL)) {
				name = TYPE_DL;
			}
			else if(name.equals(TYPE_DR)) {
				name = TYPE_DR;
			}
			else if(name.equals(TYPE_EL)) {
				name = TYPE_EL;
			}
			else if(name.equals(TYPE_ER)) {
				name = TYPE_ER;
			}
			else if(name.equals(TYPE_DC)) {
				name = TYPE_DC;
			}
			else if(name.equals(TYPE_LC)) {
				name = TYPE_LC;
			}
			else if(name.equals(TYPE_RC)) {
				name = TYPE_RC;
			}
			else if(name.equals(TYPE_EA)) {
				name = TYPE_EA;
			}
		}
		return name;
	}


	public void setFlipped(boolean flipped)
	{
		if(this.flipped != flipped) {
			this.flipped = flipped;
			setSuffix();
			// Unlike H2, the suffix is recomputed from both flags first, so any C-family or EA
			// suffix is replaced. For example, not mirrored and flipped gives EL, which loads
			// "H3_EL".
			setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
			refreshAppearance();
			translate(0.0F, flipped ? -sizeY : sizeY, 0.0F, null);
		}
	}


	public void setMirrored(boolean mirrored)
	{
		if(this.mirrored != mirrored) {
			this.mirrored = mirrored;
			cachedName = null;
			cachedLabel = null;
			// The swap table is DL↔EL, DR↔ER, DC→RC, and LC or RC→DC. EA stays unchanged, and no
			// translation happens here.
			if(suffix == TYPE_DL)
				suffix = TYPE_EL;
			else if(suffix == TYPE_DR)
				suffix = TYPE_ER;
			else if(suffix == TYPE_EL)
				suffix = TYPE_DL;
			else if(suffix == TYPE_ER)
				suffix = TYPE_DR;
			else if(suffix == TYPE_DC)
				suffix = TYPE_RC;
			else if(suffix == TYPE_LC|suffix == TYPE_RC)	// don't want short circuit
				suffix = TYPE_DC;
			setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
			refreshAppearance();
		}
	}


	private void setSuffix()
	{
		cachedName = null;
		cachedLabel = null;
		// Mirrored maps to the D family and unmirrored to the E family, with the flip choosing L
		// over R.
		if(mirrored)
			suffix = (flipped ? TYPE_DL : TYPE_DR);
		else
			suffix = (flipped ? TYPE_EL : TYPE_ER);
	}


	public String getTypeName()
	{
		if(suffix == TYPE_DC)
			return "H3_DC";
		if(suffix == TYPE_LC)
			return "H3_LC";
		if(suffix == TYPE_RC)
			return "H3_RC";
		// EA reuses the ER geometry name. Its differences appear only in the label.
		if(suffix == TYPE_EA)
			return "H3_ER";
		StringBuffer name = new StringBuffer("H3");
		if(suffix != null) {
			name.append('_');
			name.append(suffix);		// DL etc.
		}
		return name.toString();
	}


	public String getLocalizedName(Locale loc)
	{
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				// EA gets its own type entry and code "SGIA". The full suffix, not just its first
				// letter, selects the suffix entry.
				name.append(strings.getString(suffix == TYPE_EA ? "TYPE.H3_EA" : "TYPE.H3"));
				name.append('-');
				name.append(suffix == TYPE_EA ? "SGIA" : "SGI");
				name.append('-');
				name.append(System180.codeOf(materialCode));
				if(suffix != null) {
					name.append('-');
					name.append(strings.getString("SUFFIX." + suffix));
				}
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
			StringBuffer name = new StringBuffer("H3____________");
			name.append(System180.codeOf(materialCode));
			if(suffix != null) {
				// LC and RC are keyed as EL and ER, so each pair shares a key. Every other suffix
				// is written verbatim.
				if(suffix == TYPE_LC)
					name.append(TYPE_EL);
				else if(suffix == TYPE_RC)
					name.append(TYPE_ER);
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


										// overwrite for persistence
	protected void restoreState(HashMap map, int version)
	{
		super.restoreState(map, persistVersion);
	}

}
