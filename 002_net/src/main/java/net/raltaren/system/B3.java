/*
 * Extends B2 with a variant that can hold the PB0301 extra and a drawer flag. addOption and
 * removeOption keep the extras list, the C5 children and the third shape's appearance in step.
 * addTopSection runs B2's compartment step and then adds a C3 part. The sizing constructor builds
 * shapes at baseLevel. setGeometry2 fills three shapes, and refreshAppearance dresses them from
 * the material code and the extras list. Names, keys and estimates reuse B2's effective height
 * with B3 text and coefficients.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public
class B3 extends B2
 implements Externalizable
{
	private static final long serialVersionUID = 0L;

	/**
	 * Shape level for the sizing constructor, and the fixed version handed to B2.restoreState.
	 */
	protected static int baseLevel = 3;
	/**
	 * Set once addTopSection has run; saved under key 165.
	 */
	protected boolean hasDrawer;
	
	public
	B3()
	{
		super();
	}

	public
	B3(
		float sx, float sy, float sz, 
		AxisAngle4f rotation, Vector3f loc, int materialCode
	) {
		// The implicit super() runs B2's no-arg constructor, so every field is set here and shapes
		// are built at baseLevel instead of B2's defaultLevel.
		enabled = true;
		this.sizeX = sx;
		this.sizeY = sy;
		this.sizeZ = sz;
		this.rotation = rotation;
		this.translation = loc;
		this.materialCode = materialCode;
		buildShapes(baseLevel);
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
	}

	/**
	 *Only the option PB0301 is accepted; it adds two C5 parts.
	 */
	@Override
	public
	void addOption( TextValue data, CompoundEdit undo )
	{
		// Any other option value is ignored and never reaches the superclass.
		if ( data.getValue().equals("PB0301") ) {
			if ( this.extras == null ) {
				this.extras = new ArrayList();
			}
			// An option already present, judged by TextValue.equals, adds nothing more, so a
			// second call creates no further C5 pair.
			if ( !this.extras.contains(data) ) {
				this.extras.add(data);
				// Appearance is refreshed after the list change, so the third shape switches to
				// the option's appearance code.
				refreshAppearance();
				C h;
				// Two C5 parts of the unit's width are added with a null undo edit: the first
				// highlighted, the second carrying the option itself.
				h = new C5(sizeX, 33f, 2561);
				h.setHighlighted(true);
				addC(h, null);
				h = new C5(sizeX, 33f, 2561);
				h.addOption(data, null);
				addC(h, null);
				// Only this superclass call receives the caller's undo edit.
				super.addOption(data, undo);
			}
		}
	}

	/**
	 *Removes the option PB0301 together with all C5 children.
	 */
	@Override
	public
	void removeOption( TextValue data, CompoundEdit undo )
	{
		// Any other value, or a unit with no extras list yet, leaves everything untouched.
		if ( data.getValue().equals("PB0301") && extras != null ) {
			for ( int i = 0; i < this.extras.size(); i++ ) {
				TextValue td = (TextValue) this.extras.get(i);
				if ( td.equals(data) ) {
					// For each matching entry, every C5 child in childGroup is removed, whichever
					// call added it.
					this.extras.remove(td);
					if ( this.childGroup != null ) {
						C sn = null;
						for ( Enumeration en = childGroup.getAllChildren()
						 ; en.hasMoreElements(); 
						) {
							sn = (C) en.nextElement();
							if ( sn instanceof C5 ) {
								this.removeC(sn, null);
							}
						}
					}
					refreshAppearance();
				}
			}
			// Runs whenever the value is PB0301 and extras exist, even if no entry matched.
			super.removeOption(data, undo);
		}
	}

	public
	void addTopSection( String compartmentSize, CompoundEdit undo )
	{
		// B2 sets the double-door flag and adds the C2 parts first; the C3 part follows on the
		// same layer.
		super.addCompartments(compartmentSize, undo);
		hasDrawer = true;
		C3 spn = new C3();
		spn.setLayer(layer);
		addC(spn, undo);
	}

	@Override
	public
	float estimateSize( String args )
	{
		boolean dp = args.startsWith("M");
		// With args "M..." the estimate is 34 + 0.0001377 * area * 1.6, otherwise 34 + 0.0001474 *
		// area * 1.45. For example, 600 by 720 with "M" gives about 129.2.
		double ca = dp ? 0.0001377 : 0.0001474;
		float	cb = dp ? 1.6f : 1.45f;
		float	lead = 34f;
		return (float) (lead + ca * (sizeX * sizeZ) * cb);
	}

	/**
	 *The third shape takes code 2577 while the option PB0301 is set.
	 */
	@Override
	public
	void refreshAppearance()
	{
// This local shadows the layer field and is only an appearance code for the third shape: 2561
// without PB0301.
int layer = 2561;
		if ( extras != null ) {
			for ( int i = 0; i < extras.size(); i++ ) {
				if ( ((TextValue) extras.get(i)).getValue().equals("PB0301") ) {
					layer = 2561 + 16;
				}
			}
		}
String s = getTypeName();
		// The first shape follows the material code, and the second always takes appearance2.
		shapes[0].setAppearance(
			bi.appearanceByType(s, materialCode)
		);
		shapes[1].setAppearance(
			bi.appearance2
		);
		shapes[2].setAppearance(
			bi.appearanceByType(s, layer)
		);
	}

	@Override
	public
	void setAppearance( int layer, int selection, CompoundEdit undo ) 
	{
		// Same filter as B2: bit 1 set, with bit 2 clear or layer lacking bits 2 and 4, drops the
		// call.
		if ( (selection & 1) == 1
		 && ( (selection & 2) == 0
			|| (layer & 6) == 0
		 )
		) {
			return;
		}
		super.setAppearance(layer, selection, undo);
	}

	@Override
	public
	void setGeometry2( Geometry geom )
	{
		// The superclass method is not called: the base geometry goes straight to the first shape,
		// and the other two shapes load B3 geometry.
		shapes[0].setGeometry(geom);
		shapes[1].setGeometry(
			bi.loadGeometry("B3_1", 7, this) 
		);
		shapes[2].setGeometry(
			bi.loadGeometry("B3_2", 7, this) 
		);
		refreshAppearance();
	}

	@Override
	public
	boolean isSelectable( float dif, int enum_ )
	{
		return isValidWidth(dif, enum_);
	}
	
	public static
	boolean isValidWidth( float dif, int enum_ )
	{
		// Code 16 accepts 360 to 900 in steps of 90, two widths more than B2. Codes 256 and 4096
		// accept anything.
		switch ( enum_ ) {
			case 16:
			if ( dif == 360f | dif == 450f | dif == 540f | dif == 630f
			 | dif == 720f | dif == 810f | dif == 900f 
			) {
				return true;
			}
			break;
			case 256:
			case 4096:
			return true;
		}
		return false;
	}

	@Override
	public
	String getLocalizedName( Locale loc )
	{
		// Cached like B2's label, with the B3 type key and tag; a missing bundle key cuts the text
		// short.
		if ( cachedLabel == null ) {
			ResourceBundle rs = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(rs.getString("TYPE.B3"));
				sb.append('-');
				sb.append("FIV");
				sb.append('-');
				sb.append((int) sizeX).append('/')
				 .append((int) getEffectiveHeight());
				sb.append('-');
				sb.append(
					rs.getString("MATERIAL." + System180.codeOf(materialCode))
				);
				if ( suffix != null ) {
					sb.append('-');
					sb.append(rs.getString("SUFFIX." + suffix));
				}
			} catch ( MissingResourceException e ) {
			}
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	@Override
	public
	String getKey()
	{
		if ( cachedName == null ) {
			// Same layout as B2's key under the B3 prefix, so the double variant at 870 reports
			// 430.
			StringBuffer sb = new StringBuffer("B3");
			sb.append(padNumber(sizeX));
			sb.append(padNumber(getEffectiveHeight()));
			sb.append("____");
			sb.append(System180.codeOf(materialCode));
			if ( suffix != null ) {
				sb.append(suffix);
			}
			cachedName = sb.toString();
		}
		return cachedName;
	}

	@Override
	protected
	HashMap saveState()
	{
		HashMap result = super.saveState();
		// Stored beside B2's entries, including the key 164 flag.
		result.put(new Integer(165), 
			new Boolean(this.hasDrawer)
		);
		return result;
	}

	@Override
	protected
	void restoreState( HashMap state, int ver )
	{
		Boolean b = (Boolean) state.get(
		 new Integer(165)
		);
		if ( b != null ) {
			hasDrawer = b.booleanValue();
		}
		// The version is fixed to baseLevel; B2 then takes the larger of 3 and its own
		// defaultLevel.
		super.restoreState(state, baseLevel);
	}
}
