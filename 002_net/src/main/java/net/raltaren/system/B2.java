/*
 * Defines a unit type on top of C. The sizing constructor stores the sizes, placement and
 * material, builds the shapes, and applies the transform to the outer group. A doubleDoor flag is
 * set by addCompartments from a code string and kept through saveState and restoreState. The flag
 * makes getEffectiveHeight report a reduced height. That height feeds the resize offsets,
 * transformPoints, the cached key and the localized label. resize clears both caches, so getKey
 * and getLocalizedName rebuild from the new sizes.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public
class B2 extends C 
 implements Externalizable 
{	
	private static final long serialVersionUID = 0L;
		
	/**
	 * Shape level handed to buildShapes by the sizing constructor, and the lower bound for the
	 * version that restoreState passes up.
	 */
	protected static int defaultLevel = 2;

	/**
	 * True for the double variant. It changes the height reported by getEffectiveHeight and is
	 * saved under key 164.
	 */
	protected boolean doubleDoor;
	
	public B2()
	{
		super();
	}

	public B2(
		float sizeX, 
		float sizeY, 
		float sizeZ, 
		AxisAngle4f rotation, 
		Vector3f translation, 
		int materialCode)
	{
		enabled = true;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		this.rotation = rotation;
		this.translation = translation;
		this.materialCode = materialCode;
		buildShapes(defaultLevel);
		// The transform is set only after buildShapes, then handed to the outer group so the unit
		// appears at its rotation and translation.
		transform.setRotation(rotation);
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
	}

	/**
	 *Reads the variant from the last six characters of the code and
	 *adds four C2 parts to low units, eight to the others.
	 */
	public
	void addCompartments( String compartmentSize, CompoundEdit undo )
	{
		// Only the tail of the code is searched: a code ending in "000200" sets the flag and one
		// ending in "000100" clears it. A code shorter than six characters makes substring throw
		// StringIndexOutOfBoundsException.
		doubleDoor = compartmentSize.substring(compartmentSize.length() - 6)
		 .indexOf("2") != -1;
		// The shape refresh comes after the flag update, so it runs with the new variant already
		// in place.
		refreshShape();
		int f;
		// A height below S2.bendThreshold gets four parts; an equal or greater height gets eight.
		if ( sizeZ < S2.bendThreshold ) {
			f = 4;
		} else {
			f = 8;
		}
		for ( int i = 0; i < f; i ++ ) {
			C2 col = new C2(5f, 0, 16);
			col.setLayer(layer);
			addC(col, undo);
		}
	}

	@Override
	public
	void setAppearance( int layer, int selection, CompoundEdit undo ) 
	{
		// Returns early when selection has bit 1 set and either bit 2 is clear or layer has
		// neither bit 2 nor bit 4. For example, selection 1 is dropped, selection 3 with layer 2
		// goes through, and selection 3 with layer 8 is dropped.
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
	float estimateSize( String args )
	{
		float	lead = 28f;
		// Fixed 28 plus area times coefficient times 1.3. For example, 600 by 720 with args "M..."
		// gives 28 + 0.00013 * 432000 * 1.3 ≈ 101.0, and without "M" about 117.9.
		double	coef = (args.startsWith("M")) ? 0.00013 : 0.0001601;
		return (float) (lead + coef * (sizeX * sizeZ) * 1.3f);
	}

	/**
	 *For the double variant the heights 690 and 870 count as 340 and 430.
	 */
	protected
	float getEffectiveHeight()
	{
		// Heights are compared exactly, so any value other than 690 or 870 passes through
		// unchanged, even for the double variant.
		return doubleDoor && (sizeZ == 690f) ? 340f
		 : doubleDoor && (sizeZ == 870f) ? 430f
		 : sizeZ;
	}
	
	@Override
	public
	void resize( float sx, float sy, float sz )
	{
		// An all-zero change skips the move, the cache reset and the shape refresh.
		if ( sx == 0 && sy == 0 && sz == 0 ) {
			return;
		}
		this.sizeX += sx;
		this.sizeY += sy;
		if ( sz != 0 ) {
// The old height and old effective height are kept before sizeZ changes, because the layer cases
// below compare old against new.
float h = sizeZ;
float f = getEffectiveHeight();
			this.sizeZ += sz;
			if ( layer == 256 ) {
				// Layer 256 moves by half the change in effective height. For example, the double
				// variant going from 690 to 870 gives 430/2 - 340/2 = 45.
				sz = getEffectiveHeight() / 2 - f / 2;
			} else if ( layer == 512 ) {
				// Layer 512 moves by the new height less half the new effective height, minus the
				// same for the old values. With the same change this is 870 - 215 - (690 - 170) =
				// 135.
				sz = sizeZ - getEffectiveHeight() / 2
				 - (h - f / 2);
			} else if ( layer == 768 ) {
				// Layer 768 moves by half the raw change; any other layer moves by the full
				// change.
				sz /= 2;
			}
		}
		cachedName = null;
		cachedLabel = null;
		// The first argument carries the height move and the third half the width change; sy never
		// moves the unit.
		translate(sz, 0, sx / 2, null);
		refreshShape();
	}

	@Override
	public
	void setGeometry2( Geometry geom )
	{
		super.setGeometry2(geom);
		shapes[1].setGeometry(
			bi.loadGeometry("B2_1", 7, this) 
		);
		refreshAppearance();
	}

	/**
	 *Moves the points outwards by the growth over the 180 base size.
	 */
	@Override
	public
	void transformPoints( Point3f[] points, int layer )
	{
// Each point moves away from the centre: along x by half the effective-height growth over 180, and
// along z by half the width growth. For example, sizeX 360 gives dz 90, so z 40 becomes 130. A
// coordinate of exactly 0 takes the negative shift.
float	dx = (getEffectiveHeight() - 180f) / 2;
float	dz = (sizeX - 180f) / 2;
		for ( int i = 0; i < points.length; i++ ) {
			points[i].x += points[i].x > 0 ? dx : -dx;
			points[i].z += points[i].z > 0 ? dz : -dz;
		}
	}

	@Override
	public
	boolean isSelectable( float dif, int enum_ )
	{
		return checkDimension(dif, enum_);
	}
	
	public static
	boolean checkDimension( float dif, int enum_ )
	{
		// Code 16 accepts only 360 to 720 in steps of 90, compared exactly. Codes 256 and 4096
		// accept any value, and every other code returns false.
		switch ( enum_ ) {
			case 16:
			if ( dif == 360f | dif == 450f | dif == 540f | dif == 630f | dif == 720f ) {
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
		// Built once and cached until resize clears it. The parts are joined by dashes: type text,
		// tag, width/effective height, material name and optional suffix.
		if ( cachedLabel == null ) {
			ResourceBundle rs = ResourceBundle.getBundle("AT", loc);
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(rs.getString("TYPE.B2"));
				sb.append('-');
				sb.append("FI");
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
			// Text appended before a missing bundle key is kept and cached, so a missing material
			// entry leaves a label that ends after the sizes and a dash.
			cachedLabel = sb.toString();
		}
		return cachedLabel;
	}

	@Override
	public
	String getKey()
	{
		if ( cachedName == null ) {
			StringBuffer sb = new StringBuffer("B2");
			// The padded width and effective height, four underscores, the material code and any
			// suffix. For the double variant at 690, the key carries 340.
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
		result.put(new Integer(164), 
			new Boolean(this.doubleDoor)
		);
		return result;
	}

	@Override
	protected
	void restoreState( HashMap state, int ver )
	{
		// A missing entry leaves doubleDoor as it was.
		Boolean b = (Boolean) state.get(
		 new Integer(164)
		);
		if ( b != null ) {
			doubleDoor = b.booleanValue();
		}
		// The version passed up is raised to at least defaultLevel.
		super.restoreState(state, Math.max(ver, defaultLevel));
	}
}
