/*
 * Models a hub whose type, width, suffix and optional handle come from an order code string.
 * applyName parses the code, sets sizeX and the suffix, reloads geometry chosen by getTypeName and
 * refreshes the appearance, and may then add an H2 or H3 child at the top centre. getKey and
 * getLocalizedName build their strings from the same fields and cache them on first use. The
 * option PB0301 is passed on to children only.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * Hub (LTX-STH)
 */
public class HubBaseType
	extends T2
	implements Externalizable, Branchable {

	/**
	 * Mode handed to buildShapes in the constructor and forced into every restoreState call,
	 * whatever flag the caller passes.
	 */
	protected static int defaultMode = 2;

	//Serialisierungs-ID
	private static final long serialVersionUID = 0L;
	
	/**
	 * Suffix given to triple hubs; resolveName also keeps it unchanged.
	 */
	static final String defaultSuffix = "D";

	/** set for hubs mounted 1400 or more above the floor */
	protected boolean elevated = false;
	
	public HubBaseType() {
		
	}
	
	public HubBaseType(
			float sizeX,
			float sizeY,
			float sizeZ,
			AxisAngle4f rotation,
			Vector3f translation,
			int materialCode) {
	    this.sizeX = sizeX;
	    this.sizeY = sizeY;
	    this.sizeZ = sizeZ;
	    this.rotation = rotation;
	    this.translation = translation;
	    this.materialCode = materialCode;
	    
	    // Shapes are built only after every size, placement and material field is set; the
	    // rotation and translation are applied to the outer group afterwards.
	    buildShapes(defaultMode);
	    
        transform.setRotation(rotation);
        transform.setTranslation(translation);
        outerGroup.setTransform(transform);
	}

	@Override
	public void applyName(
			String code,
			CompoundEdit undoBuffer) {
		
		// Characters 2 and 3 give the type with underscores dropped: "TSLR08:..." yields "LR",
		// which means triple, while "TSL_04:..." yields "L".
		String typeCode = code.substring(2, 4).replaceAll("_", "");
		
		// The last six characters carry the options: an H asks for a handle and an L makes it the
		// locking kind, so "XHL000" sets both.
		String optionsCode = code.substring(code.length()-6);
		boolean pivotOption = optionsCode.indexOf("H") != -1;
		boolean lockOption = optionsCode.indexOf("L") != -1;
		
		triple = typeCode.equals("LR");
		
		suffix = triple ? defaultSuffix : resolveName(typeCode);
		
		// Triple hubs are 655 wide and all others 400; this must come before the geometry load and
		// the handle, which both read sizeX.
		sizeX = (triple ? 655 : 400);
		
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		
		refreshAppearance();
		
		// The handle sits at height sizeY, centred on the width with z = sizeX / 2 (327.5 for a
		// triple), with no turn; it is added through the undo buffer and then set as branch.
		if (pivotOption) {
		    H2 handle;
		    if (lockOption) {
		        handle = new H3(
		                sizeX,
		                sizeY,
		                sizeZ,
		                AbstractKnot.noTurn,
		                new Vector3f(
		                        0,
		                        sizeY,
		                        sizeX / 2));
		    } else {
		        handle = new H2(
		                sizeX,
		                sizeY,
		                sizeZ,
		                AbstractKnot.noTurn,
		                new Vector3f(
		                        0,
		                        sizeY,
		                        sizeX / 2));
		    }
		    handle.refreshShape();
		    
		    addC(handle, undoBuffer);
		    setBranch(handle);
		}
	}

    /**
     * Option PB0301 an alle Kinder weitergeben.
     */
    @Override
    public void addOption(
            TextValue key,
            CompoundEdit undoBuffer) {
        // Only the key PB0301 is forwarded, unchanged, to every child; other keys, or a hub
        // without children, change nothing.
        if (childGroup != null) {
            if (key.getValue().equals("PB0301")) {
                Enumeration children = null;
                for (children = childGroup.getAllChildren(); children.hasMoreElements(); ) {
                    ((C)children.nextElement()).addOption(key, undoBuffer);
                }
            }
        }
    }
    
    /**
     * Option PB0301 bei allen Kindern entfernen.
     */
    @Override
    public void removeOption(
            TextValue key,
            CompoundEdit undoBuffer) {
        // Same filter as addOption: only PB0301 is removed, and only from the children.
        if (childGroup != null) {
            if (key.getValue().equals("PB0301")) {
                Enumeration children = null;
                for (children = childGroup.getAllChildren(); children.hasMoreElements(); ) {
                    ((C)children.nextElement()).removeOption(key, undoBuffer);
                }
            }
        }
    }

	/**
	 * Ermittelt die Baugruppenbreite zur angegebenen Breite.
	 */
	public static float computeWidth(float boardWidth) {
		// Only the exact widths 290 and 470 map to the fixed sizes 400 and 655. Any other width
		// falls through to the formula: 300 gives round(4242.642) = 4243, which becomes 424.3.
		float sizeX = 
			(boardWidth == 290) ? 400 : (
			(boardWidth == 470) ?  655 : 0);
		if (sizeX == 0) {
			/*
			 * Fallback: Breite mal 1,414214, auf eine Nachkommastelle gerundet
			 */
			sizeX = ((float)Math.round(boardWidth * 14.14214f)) / 10;
		}
		return sizeX;
	}
	
	/**
	 * Das Suffix "D" bleibt erhalten, alle anderen löst die Basisklasse auf.
	 */
	@Override
	protected String resolveName(String typeCode) {
		// Keeps the code only when it is exactly "D"; null and every other code go to the base
		// class.
		return typeCode != null && typeCode.equals("D") ? "D" : super.resolveName(typeCode);
	}

	public void setElevated(boolean elevated) {
		this.elevated = elevated;
	}

	@Override
	public float estimateSize(String resourceName) {
		// Returns 0 for any resource name.
		return 0;
	}
	
	@Override
	public String getLocalizedName(Locale locale) {
		// Built once and cached; a missing bundle key ends the build, but the partial label is
		// still cached. Example: a triple 655 x 1440 hub reads the TYPE.T3 text + " Hub
		// LTX-STH-L/1440-" + the material text, with no suffix part.
		if (cachedLabel == null) {
			ResourceBundle labels = ResourceBundle.getBundle("AT", locale);
			StringBuffer label = new StringBuffer();
			try {
				label.append(labels.getString(triple ? "TYPE.T3" : "TYPE.T2"));
				label.append(" Hub LTX-STH");
				label.append('-');
				// 400 becomes M and 655 becomes L; any other width is written as its whole number.
				label.append(sizeX == 400 ? "M" : (sizeX == 655 ? "L" : ((int)sizeX)));
				label.append('/');
				label.append((int)sizeY);
				label.append('-');
				label.append(labels.getString("MATERIAL." + System180.codeOf(materialCode)));
				if (!triple && suffix != null) {
					label.append('-');
					label.append(labels.getString("SUFFIX." + suffix));
				}
			} catch (MissingResourceException ex) {
			}
			cachedLabel = label.toString();
		}
		return cachedLabel;
	}

	@Override
	public String getKey() {	    
		if (cachedName == null) {
			// The key is "TH", padNumber of sizeX less 30 (370 for a 400 hub), padNumber of sizeY,
			// four underscores, the material code and any suffix. It is cached on first call.
			StringBuffer key = new StringBuffer("TH");
			key.append(padNumber(sizeX - 30));
			key.append(padNumber(sizeY));
			key.append("____");
			key.append(System180.codeOf(materialCode));
			if (suffix != null) {
				key.append(suffix);
			}
			cachedName = key.toString();
		}
		return cachedName;
	}
	
	@Override
	protected void restoreState(HashMap state, int waitFlag) {
	    // The waitFlag argument is ignored; defaultMode is always passed on.
	    super.restoreState(state, defaultMode);
	}

}
