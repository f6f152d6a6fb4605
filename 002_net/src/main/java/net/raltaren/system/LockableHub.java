/*
 * Models a hub with a grip and an optional lock, whose side variant and size suffix come from an
 * order code and a board width. applyCode calls updateType to set variant, lock flag and suffix.
 * It then calls setGrip, which builds the matching H2 or H3 child and calls updateLock to add or
 * drop the lock shape, and finally reloads the geometry chosen by getTypeName. Suffix tests
 * throughout use ==, so suffix must hold one of the CODE_ constants that resolveName returns.
 * getKey, getLocalizedName and the static helpers turn the same fields into keys, labels, size
 * checks and code strings.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Baugruppe mit Griff und optionalem Schloss.
 */
public class LockableHub
	extends C 
	implements Externalizable {

	//Serialisierungs-ID
	private static final long serialVersionUID = 0L;
	

	/**
	 * Mode handed to buildShapes in the constructor and forced into every restoreState call.
	 */
	protected static int defaultMode = 2;

	/**
	 * Holds the lock shape under innerGroup; it is non-null only while updateLock finds a locked
	 * hub with suffix DC.
	 */
	protected BranchGroup lockGroup = null;
	/**
	 * Current grip child, or null for none; setGrip replaces it and saveState stores it under key
	 * 160.
	 */
	protected C grip = null;
	/**
	 * Set by updateType and restored from key 163; setGrip and updateLock read it.
	 */
	protected boolean lockedFlag = false;
	/**
	 * 0 for left, 1 for right, 2 for the double form; stored under key 164 and read by
	 * getTypeName, setGrip and the label.
	 */
	protected int variant = 0;
	
	/**
	 * The first letter is the side taken from variant (L, R or D), the second the step chosen in
	 * updateType (A to E). resolveName hands back these exact instances, which lets the rest of
	 * the class compare suffixes with ==.
	 */
	static final String CODE_LA = "LA";
	static final String CODE_LB = "LB";
	static final String CODE_LC = "LC";
	static final String CODE_LD = "LD";
	static final String CODE_LE = "LE";
	static final String CODE_RA = "RA";
	static final String CODE_RB = "RB";
	static final String CODE_RC = "RC";
	static final String CODE_RD = "RD";
	static final String CODE_RE = "RE";
	static final String CODE_DA = "DA";
	static final String CODE_DB = "DB";
	static final String CODE_DC = "DC";
	static final String CODE_DD = "DD";
	static final String CODE_DE = "DE";

	
	public LockableHub() {
	    super();
	}
	
	/**
	 * Strukturelement initialisieren.
	 */
	public LockableHub(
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
        
        // Shapes are built once all sizes, placement and material are set; the transform is
        // applied afterwards.
        buildShapes(defaultMode);
        
        transform.setRotation(rotation);
        transform.setTranslation(translation);
        outerGroup.setTransform(transform);
	}
	
	/**
	 * Übernimmt Variante, Schloss und Griff aus dem Code.
	 */
	public void applyCode(
			String code,
			float spacing,
			CompoundEdit undoBuffer) {
		
		// Characters 2 and 3 decide the side: only "L_" counts as left, so "TSL_04:..." is left,
		// while "TSR_04" and "TSLR08:..." are not.
		String typeCode = code.substring(2, 4);
		
		// The last six characters hold the options; "XHL000" has both H (grip) and L (lock).
		String optionsCode = code.substring(code.length()-6);
		boolean pivotOption = optionsCode.indexOf("H") != -1;
		boolean lockOption = optionsCode.indexOf("L") != -1;
		boolean giniOption = optionsCode.indexOf("2") != -1;
		boolean leftOption = typeCode.equals("L_");
		
		String initialSuffix = leftOption ? CODE_LA : CODE_RA;
		
		// Variante: ab Breite 600 immer 2, sonst links (0) oder rechts (1)
		updateType((sizeX < 600) ? (leftOption ? 0 : 1) : 2, lockOption, spacing);
		
		// Griff setzen
		setGrip(
		    null,
		    !pivotOption ? "__" : (lockOption ? "H3" : "H2"));
		
		// Geometry is loaded only after updateType and setGrip above have fixed variant and
		// suffix, because getTypeName reads both; setGrip in turn relies on the suffix set by
		// updateType. The spacing argument serves as board width, and a code without H gives "__",
		// meaning no grip.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		
		refreshAppearance();
	}

    /**
     * Option PB0301 an alle Kinder weitergeben.
     */
    @Override
    public void addOption(
            TextValue key,
            CompoundEdit undoBuffer) {
        // Only PB0301 is passed on, unchanged, to every child; other keys, or a hub without
        // children, change nothing, this hub included.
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
        // Same filter as addOption: PB0301 is removed from each child only.
        if (childGroup != null) {
            if (key.getValue().equals("PB0301")) {
                Enumeration children = null;
                for (children = childGroup.getAllChildren(); children.hasMoreElements(); ) {
                    ((C)children.nextElement()).removeOption(key, undoBuffer);
                }
            }
        }
    }

	@Override
	public void setAppearance(
	        int colorCode, 
	        int modes, 
	        CompoundEdit undoBuffer) {
		
		// Bei Modus-Bit 1 nur übernehmen, wenn Modus-Bit 2 gesetzt ist
		// und der Farbcode Bit 2 oder 4 trägt
		if ((modes & 1) == 1) {
			// Example: modes 3 with colorCode 2 or 4 goes through, while modes 1, or modes 3 with
			// colorCode 1, returns unchanged. Calls with bit 1 clear always go through.
			if ((modes & 2) == 0 || (colorCode & 6) == 0) {
				return;
			}
		}
					
		super.setAppearance(colorCode, modes, undoBuffer);
		
	}
	
	@Override
	public void applyAppearance(Appearance look, int countryID) {
	    // This hub is updated first; then each child receives the same appearance and country.
	    super.applyAppearance(look, countryID);
		if (childGroup != null) {
			Enumeration children = childGroup.getAllChildren();
			while (children.hasMoreElements()) {
				((C)children.nextElement()).applyAppearance(look, countryID);
			}
		}
		
	}
	
	/**
	 * Bekannte Suffixe auf die Konstanten abbilden.
	 */
	@Override
	protected String resolveName(String typeSuffix) {
		// A known code is swapped for its constant so that later == tests match; null or an
		// unknown code comes back as given.
		if (typeSuffix != null) {
			if (typeSuffix.equals(CODE_LA)) {
				return CODE_LA;
			} else if (typeSuffix.equals(CODE_LB)) {
				return CODE_LB;
			} else if (typeSuffix.equals(CODE_LC)) {
				return CODE_LC;
			} else if (typeSuffix.equals(CODE_LD)) {
				return CODE_LD;
			} else if (typeSuffix.equals(CODE_LE)) {
				return CODE_LE;
			} else if (typeSuffix.equals(CODE_RA)) {
				return CODE_RA;
			} else if (typeSuffix.equals(CODE_RB)) {
				return CODE_RB;
			} else if (typeSuffix.equals(CODE_RC)) {
				return CODE_RC;
			} else if (typeSuffix.equals(CODE_RD)) {
				return CODE_RD;
			} else if (typeSuffix.equals(CODE_RE)) {
				return CODE_RE;
			} else if (typeSuffix.equals(CODE_DA)) {
				return CODE_DA;
			} else if (typeSuffix.equals(CODE_DB)) {
				return CODE_DB;
			} else if (typeSuffix.equals(CODE_DC)) {
				return CODE_DC;
			} else if (typeSuffix.equals(CODE_DD)) {
				return CODE_DD;
			} else if (typeSuffix.equals(CODE_DE)) {
				return CODE_DE;
			}
		}
		return typeSuffix;
	}
	
	/**
	 * Setzt Variante (0: L, 1: R, sonst D) und Schloss und bestimmt daraus das Suffix.
	 */
	public void updateType(
			int variant,
			boolean lockedFlag,
			float boardWidth) {
		
		// Variante und Schloss speichern
		this.variant = variant;
		this.lockedFlag = lockedFlag;

    	// The suffix is a side letter plus a step letter, with a margin of 60. sizeY 1440 and
    	// width 2600 (over 2580) give D. sizeY 1440 and width 1900 (over 1860) give E. Any height
    	// with width over 1500 gives C when locked, else B, and up to 1500 gives A. Example:
    	// variant 2, sizeY 1080, width 1900, unlocked gives "DB".
    	StringBuffer label = new StringBuffer();
    	
        int safetydistance = 60;
	    
    	label.append((
    	        (variant == 0) ?
    	                	"L" :
    	                	((variant == 1) ? 
    	        	                "R" : 
    	        	                "D"
    	                	)
    	)); 

    	if (		
    			(sizeY == 1440) && 
    			(boardWidth > (2520 + safetydistance))) {

    		label.append("D");
    		
    	} else if (
    		    (sizeY == 1440) && 
        	  	(boardWidth > (1800 + safetydistance))) {
    		
    		label.append("E");
    	    
    	} else if (
    		    boardWidth > (1440 + safetydistance)) {

    		label.append(
    		        lockedFlag ? 
    		                "C" : 
    		                "B");
    		
    	} else {

    		label.append("A");
    	}
    	// resolveName turns the built string into the matching constant, which the == tests in
    	// getTypeName, setGrip and updateLock depend on.
    	suffix = resolveName(label.toString());
	}

	/**
	 * Zurückgeben, ob wir ein Schloss tragen.
	 */
	public boolean isLocked2() {
		return lockedFlag;
	}
	
	private void updateLock() {
	    // The lock shape exists only when locked with suffix DC. It is created once and then kept,
	    // and it is removed in every other case, for example after updateType changes the suffix.
	    if (lockedFlag && suffix == CODE_DC) {
	        if (lockGroup == null) {
	            lockGroup = new BranchGroup();
	            lockGroup.setCapability(17);
	            lockGroup.setCapability(14);
	            lockGroup.setCapability(12);
	            lockGroup.setCapability(13);

	            Shape3D lock = new Shape3D(bi.loadGeometry("C3", 0, this), bi.defaultAppearance);
	            lock.setCapability(14);
	            lock.setCapability(15);
	            lock.setCapability(12);
	            lock.setCapability(13);

	            Transform3D transform = new Transform3D();
	            // For a 720 x 1440 hub this places the lock at (-3, 1408, 384).
	            transform.setTranslation(
	                    new Vector3f(
	                            -3,
	                            sizeY-32,
	                            sizeX/2+24));

	            TransformGroup transformGroup = new TransformGroup(transform);
	            transformGroup.addChild(lock);
	            lockGroup.addChild(transformGroup);
	            innerGroup.addChild(lockGroup);
	        }
	    } else {
	        if (lockGroup != null) {
	            innerGroup.removeChild(lockGroup);
	            lockGroup = null;
	        }
	    }
	}

	/**
	 * Typbezeichner aus Variante und Suffix.
	 * 
	 * @return String
	 */
	@Override
	public String getTypeName() {
		
		// Without a suffix the type name is empty.
		if (suffix == null) {
			return "";
		}
		
		StringBuffer resourceName = new StringBuffer();
		
		// Achtung: zwischen variant und suffix bestehen Abhängigkeiten!
		
		if (variant == 2) {
			// In the double form, DB and DC share TSDB, DD and DE each have their own name, and DA
			// or any other suffix gives TSDA.
			resourceName.append(
					((suffix == CODE_DB) | (suffix == CODE_DC)) ? "TSDB" :
					((suffix == CODE_DD)) ? "TSDD" :
					((suffix == CODE_DE)) ? "TSDE" :
					"TSDA");
		} else {
			// For the left and right forms, B and C share TSRB or TSLB per side, LD and RD share
			// TSED, and LE and RE have one name per side. Any other suffix, such as LA or RA,
			// gives TSEA.
			resourceName.append(
					((suffix == CODE_RB) | (suffix == CODE_RC)) ? "TSRB" :
					((suffix == CODE_LB) | (suffix == CODE_LC)) ? "TSLB" :
					((suffix == CODE_LD)  | (suffix == CODE_RD)) ? "TSED" :
					(suffix == CODE_LE) ? "TSLE" :
					(suffix == CODE_RE) ? "TSRE" :
					"TSEA");

		}
		
		return resourceName.toString();
	}

	@Override
	public void transformPoints(Point3f[] cornerPoints, int side) {
		// Shifts corner points by the amount the size exceeds 360 wide and 1080 high. Example for
		// 540 x 1440: extraY 360 and extraX 180, so z 400 becomes 580, z 100 becomes 190, y 1000
		// becomes 1360 and y 800 becomes 980. Points with z up to 60 or y up to 760 stay put on
		// that axis.
		float extraYSize = sizeY-1080;
		float extraYHalf = extraYSize / 2;
		
		float extraXSize = sizeX - 360;
		float extraXHalf = extraXSize / 2;
		
		for (int i = 0;i < cornerPoints.length;i++) {
			if (cornerPoints[i].z > 300) {
				cornerPoints[i].z += extraXSize;
			} else if (cornerPoints[i].z > 60) {
				cornerPoints[i].z += extraXHalf;
			}
			if (cornerPoints[i].y > 960) {
				//versetzen nach oben
				cornerPoints[i].y += extraYSize;
			} else if (cornerPoints[i].y > 760) {
				//zentrieren
				cornerPoints[i].y += extraYHalf;
			}
		}
	}
	
	@Override
	public void setGeometry2(Geometry geometry) {
		super.setGeometry2(geometry);

		// A second shape is loaded from the type name plus "_1", so shapes must have at least two
		// entries.
		shapes[1].setGeometry(
		        bi.loadGeometry(
		                getTypeName() + "_1",
		                7,
		                this));
	}
		
	public C getGrip() {
		return grip;
	}
	
	/**
	 * Setzt den Griff ("H2", "H3" oder keinen) und protokolliert
	 * den Wechsel, falls ein Undo-Puffer übergeben wird.
	 */
	public void setGrip(
			CompoundEdit undoBuffer,
			String pivotCode) {
		Object[] oldCode = null;
		Object[] newCode = null;
		// The arrays follow the parameters of setGrip, with null in the undo-buffer slot. The old
		// code is H3 when locked, H2 when any grip exists, and "__" otherwise.
		if (undoBuffer != null) {
			String lastCode = 
			    (lockedFlag ? "H3" : (grip != null ? "H2" : "__"));
			oldCode = new Object[] {null, lastCode};
			newCode = new Object[] {null, pivotCode};
		}
		// Any existing grip is removed first, even when the new code asks for none.
		if (grip != null) {
			// bisherigen Griff entfernen
			childGroup.removeChild(grip);
		}
		
		// This local hides the field, which is set only after the new grip is built and added.
		H2 grip = null;
		// The H2 position follows the step. A and D steps sit at the top centre (0, sizeY,
		// sizeX/2), and D steps are flipped. B steps sit at height sizeY - (sizeY - 720)/2 and E
		// steps at (sizeY - 720)/2; these are centred for the double form, at z = sizeX for left
		// and at 0 for right. Example with sizeY 1440: B at height 1080, E at 360.
		if (pivotCode.equals("H2")) {
		    String pivotSuffix = null;
		    Vector3f pivotTranslation = null;
		    int pivotRotate = 0;
		    
		    if (suffix == CODE_DA) {
		        pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
		        pivotSuffix = "D";
		    } else if (suffix == CODE_LA) {
		        pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
		        pivotSuffix = "E";
		    } else if (suffix == CODE_RA) {
                pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                pivotSuffix = "E";
		    } else if (suffix == CODE_DD) {
                pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                pivotSuffix = "D";
                pivotRotate = 1;
		    } else if (suffix == CODE_LD) {
                pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                pivotSuffix = "E";
                pivotRotate = 1;
		    } else if (suffix == CODE_RD) {
                pivotTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                pivotSuffix = "E";
                pivotRotate = 1;
		    } else if (suffix == CODE_DB) {
		        pivotTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, sizeX / 2 );
		        pivotSuffix = "DB";		        
		    } else if (suffix == CODE_LB) {
		        pivotTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, sizeX );
		        pivotSuffix = "LB";
		    } else if (suffix == CODE_RB) {
		        pivotTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, 0 );
		        pivotSuffix = "RB";
		    } else if (suffix == CODE_DE) {
		        pivotTranslation = new Vector3f(0, (sizeY-720)/2, sizeX / 2 );
		        pivotSuffix = "DB";                
		    } else if (suffix == CODE_LE) {
		        pivotTranslation = new Vector3f(0, (sizeY-720)/2, sizeX );
		        pivotSuffix = "LB";
		    } else if (suffix == CODE_RE) {
		        pivotTranslation = new Vector3f(0, (sizeY-720)/2, 0 );
		        pivotSuffix = "RB";
		    }
            
		    grip = new H2(
                    0,
                    sizeY,
                    0,
		            AbstractKnot.noTurn,
		            pivotTranslation);
		    grip.suffix = pivotSuffix;
            // Mirrored only in the double form.
            grip.mirrored = (variant == 2);
            if (pivotRotate == 1) {
                grip.setFlipped(true);
            }
		} else if (pivotCode.equals("H3")) {
            // H3 places C steps where H2 places B steps. DC and DE switch pivotCode to H2, so an
            // H2 with suffix DB is built for them; the others get the lock suffixes DR, ER, LC or
            // RC.
            String lockSuffix = null;
            Vector3f lockTranslation = null;
            int lockRotate = 0; 
		    
            if (suffix == CODE_DA) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "DR";
            } else if (suffix == CODE_LA) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "ER";
            } else if (suffix == CODE_RA) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "ER";
            } else if (suffix == CODE_DD) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "DR";
                lockRotate = 1;
            } else if (suffix == CODE_LD) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "ER";
                lockRotate = 1;
            } else if (suffix == CODE_RD) {
                lockTranslation = new Vector3f(0, sizeY, sizeX / 2 );
                lockSuffix = "ER";
                lockRotate = 1;
		    } else if (suffix == CODE_DC) {
                lockTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, sizeX / 2 );
                lockSuffix = "DB";                 
                pivotCode = "H2";
		    } else if (suffix == CODE_LC) {
                lockTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, sizeX );
                lockSuffix = "LC";
		    } else if (suffix == CODE_RC) {
                lockTranslation = new Vector3f(0, sizeY-(sizeY-720)/2, 0 );
                lockSuffix = "RC";
		    } else if (suffix == CODE_DE) {
                lockTranslation = new Vector3f(0, (sizeY-720)/2, sizeX / 2 );
                lockSuffix = "DB";                 
                pivotCode = "H2";
		    } else if (suffix == CODE_LE) {
                lockTranslation = new Vector3f(0, (sizeY-720)/2, sizeX );
                lockSuffix = "LC";
		    } else if (suffix == CODE_RE) {
                lockTranslation = new Vector3f(0, (sizeY-720)/2, 0 );
                lockSuffix = "RC";
		    }
		    
		    if (pivotCode.equals("H2")) {
		        grip = new H2(
		                0,
		                sizeY,
		                0,
		                AbstractKnot.noTurn,
		                lockTranslation);            
		    } else {
		        grip = new H3(
		                0,
		                sizeY,
		                0,
		                AbstractKnot.noTurn,
		                lockTranslation);
		    }
		    grip.suffix = lockSuffix;
		    grip.mirrored = (variant == 2);
		    if (lockRotate == 1) {
		        grip.setFlipped(true);
		    }
		}
		
		// A null grip (code "__") adds nothing, but the field is still cleared and the lock still
		// updated.
		if (grip != null) {
			grip.refreshShape();
			addC(grip, undoBuffer);
		}
		
		this.grip = grip;
		
		// Runs after the grip change so that the lock shape follows the current lockedFlag and
		// suffix.
		updateLock();
		
		if (undoBuffer != null) {
			try {
				// Griffwechsel für Undo protokollieren
				Class[] source = new Class[] {
						CompoundEdit.class,
						java.lang.String.class};
				// The edit stores setGrip, looked up by its signature, with the old and new
				// arguments; a lookup failure is printed and no edit is recorded.
				Method edit = getClass().getMethod("setGrip", source);
				undoBuffer.addEdit(
						new ColorChangeEdit(
								this,
								edit,
								oldCode,
								newCode));
			} catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	public boolean isPassable(
	        float zSize, 
	        int variant) {
		// Uses the same rule as isHittable.
		return isHittable(zSize, variant);
	}
	
	@Override
	public boolean isHittable(
            float zSize,
	        int variant) {
		// True only for a depth of exactly 720; variant is ignored.
		return (zSize == 720);
	}

	/**
	 * Liegt die angegebene Größe im Wertebereich?
	 */
	public static boolean isValidSize(
	        float size,
	        int variant) {
		// Variant 16 allows 360 to 900 in steps of 90, variant 256 any size from 270 to 1170, and
		// variant 4096 from 270 to 6000, ends included; any other variant gives false.
		if (variant == 16) {
			if (
					((size == 360)) |
					((size == 450)) |
					((size == 540)) |
					((size == 630)) |
					((size == 720)) |
					((size == 810)) |
					((size == 900))
					) {
				return true;
			}
		} else if (variant == 256) {
			if (!(size < 270) && !(size > 1170)) {
				return true;
			}
		} else if (variant == 4096) {
			if (!(size < 270) && !(size > 6000)) {
				return true;
			}
		}
		return false;
	}
	
	public static String buildCodeString(
	        float variantWidth,
	        float completeWidth,
	        boolean hasRegulator,
	        boolean hasLockedRegulator) {
		
		StringBuffer codeString = new StringBuffer("");
		// Only total widths of 1080 or 1440 produce a code, with power 4 or 8; any other total
		// returns an empty string.
		float extraSpace = completeWidth - 720;
		if (
				(extraSpace == 360) | (extraSpace == 720)) {

			int power = (int)extraSpace / 90;
			
			String supplySubString = null;
			// Widths 360 to 540 give separate left and right entries and 630 to 900 one combined
			// entry; any other width returns empty.
			if (
					(variantWidth == 360) |
					(variantWidth == 450) |
					(variantWidth == 540)) {
				supplySubString =
					"TSL_0" + power + ":" +
					"TSR_0" + power;
			} else if (
					(variantWidth == 630) |
					(variantWidth == 720) |
					(variantWidth == 810) |
					(variantWidth == 900)) {
				supplySubString =
					"TSLR0" + power;
			}
			if (supplySubString != null) {
				codeString.append(supplySubString);
			
				// Examples: variant 450, total 1080, grip only gives "TSL_04:TSR_04:XH0000";
				// variant 720, total 1440, locked grip gives "TSLR08:XHL000". Positions 2 and 3
				// and the last six characters are what applyCode reads.
				codeString.append(":X");
				codeString.append(hasRegulator ? 'H' : '0');
				codeString.append(hasLockedRegulator ? 'L' : '0');
				codeString.append("000");
			}
		}
		
		return codeString.toString();
	}

	@Override
	public void resize(float sizeX, float sizeY, float sizeZ) {
	    //keine Skalierungsmöglichkeit!
	}
	
	/**
	 * Gebe Bezeichnung des Strukturelementes in der angeforderten Sprache
	 * zurück.
	 */
	@Override
	public String getLocalizedName(Locale locale) {
		// Built once and cached; a missing bundle key ends the build, and the partial label is
		// cached. Example: variant 2, suffix DC, 720 x 1440 gives the TYPE.T3 text + " mit
		// Schloss-SDTIS-720/720+720-" + the material text + "-" + the SUFFIX.TS_C text.
		if (cachedLabel == null) {
			ResourceBundle labels = ResourceBundle.getBundle("AT", locale);
			StringBuffer label = new StringBuffer();
			try {
				label.append(labels.getString(variant == 2 ? "TYPE.T3" : "TYPE.T2"));
				if (suffix == CODE_DC) {
				    label.append(" mit Schloss");
				}
				
				label.append('-');
				label.append(
				        (suffix == CODE_DC ? (variant == 2 ? "SDTIS" : "SETIS") : (variant == 2 ? "SDTI" : "SETI")));

				label.append('-');
				label.append((int)sizeX);
				label.append('/');
				label.append(
						sizeY == 1080 ? "720+360" : (
								sizeY == 1440 ? "720+720" : (
								(int)sizeY)));
				label.append('-');
				label.append(labels.getString("MATERIAL." + System180.codeOf(materialCode)));
				if (suffix != null) {
				    if (variant != 2) {
		                label.append('-');
		                // Only one-sided hubs add the side text from the suffix's first letter;
		                // every hub with a suffix adds the step text from the second letter.
		                label.append(labels.getString("SUFFIX." + suffix.substring(0, 1)));                        
				    }
					label.append('-');
					label.append(labels.getString("SUFFIX.TS" + "_" + suffix.substring(1, 2)));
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
			// The key is "TS", the padded width and height, four underscores, the material code
			// and a suffix. C steps map to B, LD, RD and DD to A, DE to DB, LE to RB and RE to LB;
			// other suffixes go in as they are.
			StringBuffer resourceID = new StringBuffer("TS");
			resourceID.append(padNumber(sizeX));
			resourceID.append(padNumber(sizeY));
			resourceID.append("____");
			resourceID.append(System180.codeOf((materialCode)));
			if (suffix != null) {
				if (suffix == CODE_LC) {
					resourceID.append(CODE_LB);
				} else if (suffix == CODE_RC) {
					resourceID.append(CODE_RB);
				} else if (suffix == CODE_LD) {
				    resourceID.append(CODE_LA);
				} else if (suffix == CODE_RD) {
				    resourceID.append(CODE_RA);
				} else if (suffix == CODE_DD) {
				    resourceID.append(CODE_DA);
				} else if (suffix == CODE_LE) {
				    resourceID.append(CODE_RB);
				} else if (suffix == CODE_RE) {
				    resourceID.append(CODE_LB);
				} else if (suffix == CODE_DE) {
                    resourceID.append(CODE_DB);
				} else {
					resourceID.append(suffix);
				}
			}
			cachedName = resourceID.toString();
		}
		return cachedName;
	}
	
	@Override
	protected HashMap saveState() {
		// Adds grip (160), lock flag (163) and variant (164) to the base state.
		HashMap state = super.saveState();
		state.put(
				new Integer(160),
				grip);
		//Schloss
		state.put(
				new Integer(163),
				new Boolean(lockedFlag));
		//Variante
	    state.put(
	            new Integer(164),
	            new Integer(variant));
		return state;
	}

	@Override
	protected void restoreState(
	        HashMap state,
	        int waitFlag) {
	    // The grip is taken as stored, or null when absent, while lock flag and variant keep their
	    // current values if missing. All three are set before the base class restores, which
	    // always receives defaultMode.
	    grip = (C)state.get(new Integer(160));
		Boolean lockedStored = (Boolean)state.get(new Integer(163));
        if (lockedStored != null) {
            lockedFlag = lockedStored.booleanValue();
        }
	    Integer variantStored = (Integer)state.get(new Integer(164));
	    if (variantStored != null) {
	        variant = variantStored.intValue();
	    }
		super.restoreState(state, defaultMode);
	}

}
