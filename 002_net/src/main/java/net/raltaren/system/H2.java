/*
 * A fixed-size component whose geometry and appearance are chosen by a type name built from its
 * suffix and its mirrored and flipped flags. Changing a flag updates the suffix or the flags,
 * reloads geometry through refreshShape, and then reapplies the appearance, which depends on the
 * same type name. Only the option value "PB0301" is accepted, and its presence switches the
 * appearance code. Option and mirror changes clear cachedName and cachedLabel so that getKey and
 * getLocalizedName rebuild them. saveState and restoreState carry the two flags under integer keys
 * 161 and 162.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class H2
    extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	static final String TYPE_D = "D";
	static final String TYPE_E = "E";

	static final String TYPE_DB = "DB";
	static final String TYPE_LB = "LB";
	static final String TYPE_RB = "RB";

	/**
	 * Together with suffix, these flags select the geometry name in getTypeName, and saveState
	 * persists both.
	 */
	protected boolean mirrored = false;
	protected boolean flipped = false;
	/** set while the hub carrying this handle is the triple (T3) variant */
	protected boolean triple = false;


	public H2()
	{
	}


	public H2(float x, float y, float z, AxisAngle4f rot, Vector3f pos)
	{
		sizeX = x;
		sizeY = y;
		sizeZ = z;
		rotation = rot;
		translation = pos;
		materialCode = 0x0A01;
		// Shapes are built before the transform is applied. The suffix is set last, to the shared
		// constant, so that the identity checks in getTypeName and setMirrored match it.
		buildShapes(shapeCount);
		transform.setRotation(rot);
		transform.setTranslation(pos);
		outerGroup.setTransform(transform);
		suffix = TYPE_E;
	}


										// addOption
	public void addOption(TextValue opt, CompoundEdit undo)
	{
		// Any other option value is ignored. A duplicate, judged by contains and so by equals, is
		// also skipped, so the parent never sees it twice.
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
		// The parent's removeOption runs whenever the value matches and extras exists, even if no
		// equal entry was found.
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
		// The code defaults to materialCode. If the accepted option appears anywhere in extras,
		// the fixed code 0x0A11 is used instead.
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
		// is even. With flags 5 and matCode 2 it is skipped; with flags 5 and matCode 3, or with
		// flags 2, it goes to the parent.
		if((layerFlags&1) == 1 && ((layerFlags&4) == 0 || (matCode&1) == 0)) {
			// leave these layers unchanged
		}
		else {
			super.setAppearance(matCode, layerFlags, undo);
		}
	}


	protected String resolveName(String name)
	{
		// This returns the shared constant for a known suffix so that == comparisons work. A
		// suffix equal to "DB" but read from elsewhere would otherwise fail suffix == TYPE_DB.
		if(name != null) {
			// return the interned constant so identity comparisons work
			if(name.equals(TYPE_D)) {
				name = TYPE_D;
			}
			else if(name.equals(TYPE_E)) {
				name = TYPE_E;
			}
			else if(name.equals(TYPE_DB)) {
				name = TYPE_DB;
			}
			else if(name.equals(TYPE_LB)) {
				name = TYPE_LB;
			}
			else if(name.equals(TYPE_RB)) {
				name = TYPE_RB;
			}
		}
		return name;
	}


	public void setTriple(boolean triple)
		{ this.triple = triple; }


	public boolean isFlipped()
		{ return flipped; }


	public void setFlipped(boolean flipped)
	{
		if(this.flipped != flipped) {
			this.flipped = flipped;
			// The flag is set before refreshShape because getTypeName reads it. The move is -sizeY
			// when turning the flip on and +sizeY when turning it off, so two toggles cancel out.
			refreshShape();
			translate(0.0F, flipped ? -sizeY : sizeY, 0.0F, null);
		}
	}


	public boolean isMirrored()
		{ return mirrored; }


	public void setMirrored(boolean mirrored)
	{
		if(this.mirrored != mirrored) {
			this.mirrored = mirrored;
			cachedName = null;
			cachedLabel = null;
			// The swap table is D↔E, DB→RB, and LB or RB→DB. The geometry is then reloaded for the
			// new name.
			if(suffix == TYPE_D)
				suffix = TYPE_E;
			else if(suffix == TYPE_E)
				suffix = TYPE_D;
			else if(suffix == TYPE_DB)
				suffix = TYPE_RB;
			else if(suffix == TYPE_LB|suffix == TYPE_RB)	// don't want short circuit
				suffix = TYPE_DB;
			refreshShape();
		}
	}


	public void resize(float x, float y, float z)
	{
		// can not resize.
	}


	public String getTypeName()
	{
		// Bracket suffixes take precedence over the flags. Otherwise the name is one of four:
		// mirrored but not flipped gives "H2D", and both flags give "H2DF".
		if(suffix == TYPE_DB)
			return "H2_DB";
		if(suffix == TYPE_LB)
			return "H2_LB";
		if(suffix == TYPE_RB)
			return "H2_RB";
		return (mirrored ? (flipped ? "H2DF" : "H2D") : (flipped ? "H2F" : "H2"));
	}


	public void refreshShape()
	{
		// Geometry is loaded before appearance because both look up the current type name.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}


	public int getPickableBits()
		{ return 0; }

	public boolean isCollidable()
		{ return false; }


	public String getLocalizedName(Locale loc)
	{
		// If a bundle entry is missing, the remaining parts are skipped, and the partial text is
		// still cached until the next invalidation.
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				name.append(strings.getString("TYPE.H2"));
				name.append('-');
				name.append("GI");
				name.append('-');
				name.append(System180.codeOf(materialCode));
				if(suffix != null) {
					name.append('-');
					String nu = suffix.substring(0, 1);		// convert from DF, DL etc. to just D or E
					if(!nu.equals(TYPE_D))
						nu = TYPE_E;
					name.append(strings.getString("SUFFIX." + nu));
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
			// Only the first letter of the suffix counts, and anything other than D becomes E. For
			// example, suffix "RB" with the option gives prefix + code + "E|PB0301".
			StringBuffer name = new StringBuffer("H2____________");
			name.append(System180.codeOf(materialCode));
			if(suffix != null) {
				String nu = suffix.substring(0, 1);		// convert from DF, DL etc. to just D or E
				if(!nu.equals(TYPE_D))
					nu = TYPE_E;
				name.append(nu);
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


										// capture state
	protected HashMap saveState()
	{
		HashMap map = super.saveState();
		map.put(new Integer(161), new Boolean(mirrored));
		map.put(new Integer(162), new Boolean(flipped));
		return map;
	}


										// overwrite for persistence
	protected void restoreState(HashMap map, int version)
	{
		// An absent key leaves the field as it is. Both flags are set before the parent's restore
		// runs.
		Boolean boo = (Boolean)map.get(new Integer(161));
		if(boo != null)
			mirrored = boo.booleanValue();
		boo = (Boolean)map.get(new Integer(162));
		if(boo != null)
			flipped = boo.booleanValue();
		super.restoreState(map, shapeCount);
	}

}
