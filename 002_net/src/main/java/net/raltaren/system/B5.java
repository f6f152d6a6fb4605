/*
 * Extends B4 with the PB0301 extra handled as in B3. Adding it stores the option, adds two C5
 * parts sized by sizeX minus sizeZ, and switches the third shape's appearance. Removal strips the
 * option and every C5 child. The sizing constructor sets fields after B4's no-arg constructor,
 * builds shapes at defaultLevel2, then loads geometry by type name and applies appearances at
 * once. Names and keys follow B4's three-number layout with B5 text.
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
class B5 extends B4
 implements Externalizable
{
	private static final long serialVersionUID = 0L;

	/**
	 * Shape level for the sizing constructor, and the fixed version passed to B4.restoreState,
	 * which raises it to at least 2.
	 */
	protected static int defaultLevel2 = 3;

	public B5()
	{
		super();
	}

	public
	B5(
		float sx, 
		float sy, 
		float sz, 
		AxisAngle4f rotation, 
		Vector3f loc, 
		int materialCode
	) {
		// B4's no-arg constructor runs first, so every field is set here.
		this.sizeX = sx;
		this.sizeY = sy;
		this.sizeZ = sz;
		this.rotation = rotation;
		this.translation = loc;
		this.materialCode = materialCode;
		buildShapes(defaultLevel2);
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);

		// Geometry is loaded under the type name with code -1 and installed through setGeometry2,
		// which refreshes appearance itself; the next line refreshes it once more.
		setGeometry2(
			bi.loadGeometry(getTypeName(), -1, this) 
		);
		refreshAppearance();
	}

	/**
	 *Only the option PB0301 is accepted; it adds two C5 parts.
	 */
	@Override
	public
	void addOption( TextValue data, CompoundEdit undo )
	{
		// Only PB0301 is handled; any other value is ignored.
		if ( data.getValue().equals("PB0301") ) {
			if ( this.extras == null ) {
				this.extras = new ArrayList();
			}
			// A repeated option, judged by TextValue.equals, adds no second C5 pair.
			if ( !this.extras.contains(data) ) {
				this.extras.add(data);
				refreshAppearance();
				C h;
				// Both parts take sizeX - sizeZ and 51, where B3 uses the full width and 33. For
				// example, 900 by 540 gives a first argument of 360.
				h = new C5(sizeX - sizeZ, 51f,
					2561);
				h.setHighlighted(true);
				addC(h, null);
				h = new C5(sizeX - sizeZ, 51f,
					2561);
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
		// Nothing happens for other values or while the extras list is still null.
		if ( data.getValue().equals("PB0301") && extras != null ) {
			for ( int i = 0; i < this.extras.size(); i++ ) {
				TextValue td = (TextValue) this.extras.get(i);
				if ( td.equals(data) ) {
					// Every C5 child is removed, not only the pair added for this option.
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
			// Reached whenever the value is PB0301 and extras exist, even without a match.
			super.removeOption(data, undo);
		}
	}

	/**
	 *The third shape takes code 2577 while the option PB0301 is set.
	 */
	@Override
	public
	void refreshAppearance()
	{
// This local shadows the layer field and holds the third shape's appearance code: 2561 unless
// PB0301 is present.
int layer = 2561;
		if ( extras != null ) {
			for ( int i = 0; i < extras.size(); i++ ) {
				if ( ((TextValue) extras.get(i)).getValue().equals("PB0301") ) {
					layer = 2561 + 16;
				}
			}
		}
String s = getTypeName();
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
	void setGeometry2( Geometry geom )
	{
		// B4's setGeometry2 is skipped; the three shapes take the given geometry and the B5
		// pieces.
		shapes[0].setGeometry(geom);
		shapes[1].setGeometry(
			bi.loadGeometry("B5_1", 7, this) 
		);
		shapes[2].setGeometry(
			bi.loadGeometry("B5_2", 7, this) 
		);
		refreshAppearance();
	}
	
	public static
	boolean isValidWidth( float dif, int enum_ )
	{
		// Code 16 accepts 360 to 900 in steps of 90, more than B4's 720 limit. Codes 256 and 4096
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
		// Cached until cleared elsewhere; a missing bundle key leaves the text built so far.
		if ( cachedLabel == null ) {
			ResourceBundle rs = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(rs.getString("TYPE.B5"));
				sb.append('-');
				sb.append("FHLIV");
				sb.append('-');
				sb.append((int) (sizeX - sizeZ)).append('/')
				 .append((int) sizeZ).append('/')
				 .append((int) sizeZ);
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
			StringBuffer sb = new StringBuffer("B5");
			sb.append(padNumber(sizeX - sizeZ));
			sb.append(padNumber(sizeZ));
			sb.append(padNumber(sizeZ));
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
	void restoreState( HashMap state, int ver )
	{
		// ver is replaced by defaultLevel2; B4 then keeps the larger of 3 and 2.
		super.restoreState(state, defaultLevel2);
	}
}
