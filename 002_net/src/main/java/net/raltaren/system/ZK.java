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

/**
 * Type ZK panel, accepting the PB0301 option
 */
public class ZK extends C implements Externalizable {
	private static final long	serialVersionUID	= 0;

	/**
	 * Construct empty ZK panel
	 */
	public ZK() {
	}
	
	/**
	 * Construct ZK panel from measurements. 
	 */
	public ZK(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f translation, int materialCode) {
		super(sizeX, sizeY, sizeZ, rotation, translation, materialCode);
	}
	
	/** Add option node if type matches the only supported kind */
	@Override
	public void addOption(TextValue v, CompoundEdit undoBuffer) {
		// Any value other than "PB0301" is ignored, and so is a duplicate by equals. Neither
		// reaches super.addOption.
		if (v.getValue().equals("PB0301")) {
			// initialize option list if necessary
			if (extras == null) extras = new ArrayList();
			
			// possibly add directly as-is
			if (!extras.contains(v)) {
				extras.add(v);
				// look again
				refreshAppearance();
				// erase cached name
				cachedName = null;
				cachedLabel = null;
				super.addOption(v, undoBuffer);
			}
		}
	}
	
	/** Remove an option */
	@Override
	public void removeOption(TextValue v, CompoundEdit undoBuffer) {
		if (v.getValue().equals("PB0301") && extras != null) {
			for (int i = 0; i < extras.size(); i++) {
				TextValue v2 = (TextValue) extras.get(i);
				if (v2.equals(v)) {
					extras.remove(v2);
					// look again
					refreshAppearance();
					// erase cached name
					cachedName = null;
					cachedLabel = null;
				}
			}
			// The superclass call runs even when nothing matched, as long as extras exists.
			super.removeOption(v, undoBuffer);
		}
	}

	/** Texture on core shape; the PB0301 option forces material 2577 */
	@Override
	public void refreshAppearance() {
		// PB0301 swaps the material for 2577 only in the appearance. The name and key still use
		// materialCode.
		int appearing = materialCode;
		if (extras != null)
		for (int i = 0; i < extras.size(); i++) {
			if (((TextValue) extras.get(i)).getValue().equals("PB0301")) {
				appearing = 2577;
			}
		}
		Appearance decors = bi.appearanceByType(getTypeName(), appearing);
		shapes[0].setAppearance(decors);
	}
	
	/** Can this be painted or screen-printed? */
	@Override
	public void setAppearance(int mask, int index, CompoundEdit undoBuffer) {
		// This differs from V2: index-bit-1 shapes need index bit 4 and mask bit 1. Index 5 with
		// mask 1 passes, index 3 never does.
		if ((index & 1) == 1 && ((index & 4) == 0 || (mask & 1) == 0)) {
			return;
		}
		super.setAppearance(mask, index, undoBuffer);
	}
	
	/** Lower the shape by sizeY - 30 */
	public void lowerByHeight(String options, CompoundEdit undoBuffer) {
		// lower top shape section
		translate(0.0F, (sizeY - 30), 0.0F, undoBuffer);
	}
	
	/** Attempt to resize fitting factor */
	@Override
	public void resize(float dx, float dy, float dz) {

		super.resize(dx, dy, dz);
		
		// apply offset toward top/left
		translate(-dz / 2.0F, dy, -dx / 2.0F, null);
	}

	/** Stretch fixed coordinates for ZK panels */
	@Override
	public void transformPoints(Point3f[] coords, int partMask) {
		// Half the growth over 180 goes to each side along z. For sizeX 430, dx = 125.
		float dx = (sizeX - 180.0F) / 2;
		for (int v = 0; v < coords.length; v++) {
			// extend out of old backframe
			coords[v].z += (coords[v].z > 0.0F) ? dx : -dx;
		}
	}

	/** Check if width is allowed for the group */
	@Override
	public boolean isVisibleAt(float width, int groupId) {
		return isAllowedSize(width, groupId);
	}
	
	/** Check if width is allowed for the group */
	public static boolean isAllowedSize(float width, int groupId) {
		// Every group needs a width of at least 430. Group 16 accepts the listed values, 256
		// accepts multiples of 10, 4096 accepts any width, and other groups accept none.
		return !(width < 430.0F) && (false
		|| ( groupId == 16 && ( width == 430 | width == 600 | width == 690 | width == 780 | width == 870))
		|| ( groupId == 256 && (width % 10.0F) == 0.0F)
		|| ( groupId == 4096));
	}

	/** ZK270 or ZK430 */
	@Override
	public String getTypeName() {
		// The same threshold decides whether the key writes 270 as the depth.
		return (sizeZ < S2.bendThreshold) ? "ZK430" : "ZK270";
	}

	/** 
	 * Extended name: type-GIS-sizeX-T:depth-material[ options]
	 */
	@Override
	public String getLocalizedName(Locale loc) {
		if (cachedLabel == null) {
			ResourceBundle rb = ResourceBundle.getBundle("AT", loc);
			StringBuffer b = new StringBuffer();
			try {
				b.append(rb.getString("TYPE.ZK"));
				b.append('-');
				b.append("GIS");
				b.append('-');
				b.append((int) sizeX);
				b.append('-');
				b.append("T:");
				// Depths of 600 or more show the fixed text.
				b.append((sizeZ < 600.0F) ? (int) sizeZ : "600/690/780/870");
				b.append('-');
				// The material code appears raw here, not localized.
				b.append(System180.codeOf(materialCode));
				if (extras != null)
				for (int i = 0; i < extras.size(); i++) {
					// ask for localized name
					String value = ((TextValue) extras.get(i)).getValue();
					// A missing option key stops the loop, and the partial label is cached.
					b.append(" " + rb.getString("OPTION." + value));
				}
			} catch (MissingResourceException e) {
			}
			cachedLabel = b.toString();
		}
		return cachedLabel;
	}

	/** KEY: ZK{sizeX}{sizeZ or 270}____{materialCode}{suffix}|{option}... */
	@Override
	public String getKey() {
		if (cachedName == null) {
			StringBuffer b = new StringBuffer("ZK");
			b.append(padNumber(sizeX));
			b.append(padNumber((sizeZ < S2.bendThreshold) ? sizeZ : 270.0F));
			b.append("____");
			b.append(System180.codeOf(materialCode));
			if (suffix != null) b.append(suffix);
			// optional termination stuff
			if (extras != null)
			for (int i = 0; i < extras.size(); i++) {
				String value = ((TextValue) extras.get(i)).getValue();
				// Options follow in list order, so the key depends on the order they were added.
				b.append("|" + value);
			}
			cachedName = b.toString();
		}
		return cachedName;
	}
}
