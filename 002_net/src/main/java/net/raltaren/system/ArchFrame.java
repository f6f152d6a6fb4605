/*
 * Builds a stacked frame of height segments plus optional door panels, and keeps its size, key
 * text and display label in step with edits. buildChildren reads segment heights and door flags
 * out of a name string. It adds one BasicFrame per segment, and for hinged variants an H2 or H3
 * panel above each segment. setDepth clears those children and rebuilds them from a name it
 * composes. Appearance, option and resize calls are passed down to the children, and getKey and
 * getLocalizedName cache their strings until setDepth or resize clears them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class ArchFrame extends C
  implements Externalizable
{

  private static final long serialVersionUID = 0x0;

  /**
   * Shape variant passed to buildShapes in the constructor and to the superclass in restoreState,
   * whatever value restoreState is given.
   */
  protected static int defaultVariant = 0x0;
  /**
   * Set by buildChildren when sizeZ is 870, and copied into each new segment's reversed flag.
   */
  protected boolean
    special;

  public ArchFrame() {
    super();
  }

  public ArchFrame(final float sizeX,
		   final float sizeY,
		   final float sizeZ,
		   final AxisAngle4f axis,
		   final Vector3f translation,
		   final int materialCode) {
    super();

    enabled = true;

    this.sizeX = sizeX;
    this.sizeY = sizeY;
    this.sizeZ = sizeZ;
    rotation = axis;
    this.translation = translation;
    this.materialCode = materialCode;

    // sizes first, then shapes, then rotation and translation
    buildShapes(defaultVariant);

    transform.setRotation(axis);
    transform.setTranslation(translation);
    outerGroup.setTransform(transform);

  }

  /**
   * Any 'H' in the last six characters of name adds door panels, and any 'L' or 'l' makes the top
   * panel an H3.
   */
  public void buildChildren(int layer,
			    String name,
			    CompoundEdit ce) {

    this.layer = layer;

    String colSpec = name.substring(name.length()-6);
    boolean hingedDoor = (colSpec.indexOf("H") != -1);
    boolean extraHigh = (colSpec.toUpperCase().indexOf("L") != -1);

    special = (sizeZ == 870);

    // the digits of the first six characters, read from the right,
    // give the segment heights in units of 90
    Vector3f iv = null;
    // The segment count depends on the last '0' in the first six characters: with none, four
    // digits are read; otherwise every digit after it is read. For "AH0044" the last '0' is at
    // index 3, giving 5-3 = 2 segments, each 4*90 = 360 high.
    int leadZeroes = name.substring(0, 6).lastIndexOf('0');
    int nres = ((leadZeroes == -1) ? 4 : 5-leadZeroes);
    int[] narray = new int[nres];
    
    // Reads from index 5 leftwards, so narray[0] holds the rightmost digit and becomes the bottom
    // segment.
    for (int n = 5, k = 0; n >= 6-narray.length; --n, ++k) {
      narray[k] = Integer.parseInt(name.substring(n, n+1)) * 90;
    }

    float displacement = 0;

    for (int i = 0; i < narray.length; i++) {

      iv = new Vector3f(0F, displacement, 0F);

      // A lone segment is "E", and in a stack the bottom is "U", the top "O" and any between "M".
      String suffix = (narray.length > 1) ?
	((i == 0) ? "U" :
	 ((i == narray.length-1) ? "O" : "M"))
	: "E";

      BasicFrame elem =
	new BasicFrame(sizeX, narray[i], sizeZ, AbstractKnot.noTurn, iv, materialCode);
      elem.setLayer(layer);
      elem.setSuffix(suffix, null);
      elem.reversed = special;

      elem.setSolid(false);
      elem.refreshShape();

      addC(elem, ce);

      if (hingedDoor) {

	// The panel sits on top of its segment, raised a further 7 above a "U" segment and 9 above an
	// "M" segment.
	int dark = 0;
	if (suffix == "U") {
	  dark = 7;
	} else if (suffix == "M") {
	  dark = 9;
	}

        H2 door;
	if (extraHigh && (i == narray.length-1)) {
	  door = new H3
	    (sizeX, sizeY, sizeZ, AbstractKnot.noTurn, 
	     new Vector3f(iv.x, iv.y+narray[i]+dark, 0F));
	  door.setSuffix("EA", null);
	} else {
	  door = new H2
	    (sizeX, sizeY, sizeZ, AbstractKnot.noTurn, 
	     new Vector3f(iv.x, iv.y+narray[i]+dark, 0F));
	}

	door.refreshShape();
	addC(door, ce);

	// The link to the panel is what setDepth later reads back through hasAttachment and
	// attachment.
	elem.setAttachment(door);
      }

      // Each segment starts where the previous one ended: two 360 segments sit at y = 0 and y =
      // 360.
      displacement += narray[i];
    }
  }

  protected float getDisplayHeight() {
    // A height of 870 is shown and keyed as 430.
    return ((sizeZ == 870F) ? 430F : sizeZ);
  }

  public void setDepth(float v, CompoundEdit ce) {

    sizeY = v;
    cachedName = null;
    cachedLabel = null;

    // Without an edit, or for a depth other than 360 or 720, only sizeY changes and the children
    // stay as they are.
    if (ce != null && (v == 360F || v == 720F)) {

	boolean hadAttachment = false;
	boolean hadH3 = false;
	boolean special = false;
	
	// Every child is removed, panels included, after noting whether any segment had a panel and
	// whether any panel was an H3.
	if (childGroup != null) {
	  Enumeration e = childGroup.getAllChildren();
	  while (e.hasMoreElements()) {
	    C n =
	      (C) e.nextElement();
	    if (n instanceof BasicFrame) {
	      if (((BasicFrame) n).hasAttachment()) {
		hadAttachment = true;
	      }
	      if (((BasicFrame) n).attachment instanceof H3) {
		hadH3 = true;
	      }
	      if (((BasicFrame) n).reversed) {
		special = true;
	      }
	    }
	    removeC(n, ce);
	  }
	}
	
	// A depth of 720 with an H3 panel gives "AH0044:XHL000", which buildChildren turns into two
	// 360 segments with panels and an H3 on top.
	StringBuffer sb = new StringBuffer();
	if (v == 360F) {
	  sb.append("AH0004:X");
	} else if (v == 720F) {
	  sb.append("AH0044:X");
	}

	sb.append(hadAttachment ? 'H' : '0');
	sb.append(hadH3 ? 'L' : '0');
	sb.append("000"); // fixed value

	buildChildren(layer, sb.toString(), ce);

      }
  }

  /**
   * Level 16 accepts 360 to 900 in steps of 90, level 256 accepts 270 to 1170, and level 4096
   * accepts 270 to 6000, all inclusive; any other level gives false.
   */
  public static boolean isValidSize(final float v, int level) {
    if (level == 16) {
      if (v == 360F | v == 450F | v == 540F | v == 630F |
	  v == 720F | v == 810F | v == 900F) {
	return true;
      }
    } else if (level == 256) {
      if ((!(v < 270F || v > 1170F))) {
	return true;
      }
    } else if (level == 4096) {
      if (!(v < 270F || v > 6000F)) {
	return true;
      }
    }
    return false;
  }

  @Override
  public boolean isVisibleAt(final float v, int level) {
    return isStandard(v, level);
  }

  /**
   * level is not consulted; only the five listed heights count.
   */
  public static boolean isStandard(final float v, int level) {
    return v == 430F | v == 600F | v == 690F | v == 780F | v == 870F;
  }


  @Override
  public void addOption(TextValue option, CompoundEdit ce) {
    if (childGroup != null) {
      // Only the option "PB0301" is forwarded to the children; any other option is ignored.
      if (option.getValue().equals("PB0301")) {
	C n = null;
	Enumeration e = childGroup.getAllChildren();
	while (e.hasMoreElements()) {
	  n = (C) e.nextElement();
	  n.addOption(option, ce);
	}
      }
    }
  }

  @Override
  public void removeOption(TextValue option, CompoundEdit ce) {
    if (childGroup != null) {
      if (option.getValue().equals("PB0301")) {
	C n = null;
	Enumeration e = childGroup.getAllChildren();
	while (e.hasMoreElements()) {
	  n = (C) e.nextElement();
	  n.removeOption(option, ce);
	}
      }
    }
  }

  @Override
  public void refreshAppearance() {
    if (childGroup != null) {
      Enumeration e = childGroup.getAllChildren();
      while (e.hasMoreElements()) {
	Object o = e.nextElement();
	if (o instanceof C) {
	  ((C) o).refreshAppearance();
	}
      }
    }
  }

  @Override
  public void setAppearance(int id, int mask, CompoundEdit ce) {
    if (childGroup != null) {
      // Only BasicFrame children get the new appearance before the superclass applies it to this
      // frame.
      Enumeration e = childGroup.getAllChildren();
      while (e.hasMoreElements()) {
	Object o = e.nextElement();
	if (o instanceof BasicFrame) {
	  ((BasicFrame) o).setAppearance(id, mask, ce);
	}
      }
    }
    super.setAppearance(id, mask, ce);
  }

  @Override
  public void applyAppearance(Appearance a, int mask) {
    if (childGroup != null) {
      Enumeration e = childGroup.getAllChildren();
      while (e.hasMoreElements()) {
	// Every child is cast to C, so a child of any other type would throw ClassCastException.
	C c = (C) e.nextElement();
	c.applyAppearance(a, mask);
      }
    }
  }

  @Override
  public void setGeometry2(Geometry g) {
  }

  @Override
  public String getTypeName() {
    return null;
  }

  @Override
  public String getLocalizedName(Locale loc) {

    if (cachedLabel == null) {
    
      ResourceBundle res =
	ResourceBundle.getBundle("AT", loc);
      StringBuffer sb = new StringBuffer();

      // If a resource is missing, whatever text was built up to that point is cached and returned.
      try {
	sb.append(res.getString("TYPE.AH"));
	sb.append('-');
	sb.append("HRI");
	sb.append('-');
	sb.append((int) sizeX);
	sb.append('/');
	sb.append((int) sizeY);
	sb.append('/');
	sb.append((int) getDisplayHeight());
	sb.append('-');
	sb.append(res.getString("MATERIAL." +
				    System180.codeOf(materialCode)));
	sb.append("-VS+");
      } catch (MissingResourceException ex) {
      }
      cachedLabel = sb.toString();
    }
    return cachedLabel;
  }

  @Override
  public String getKey() {

    if (cachedName == null) {
      // Width, depth and display height are padded by padNumber, then the material code and any
      // suffix are appended.
      StringBuffer sb = new StringBuffer("AH");
      sb.append(padNumber(sizeX));
      sb.append(padNumber(sizeY));
  
      sb.append(padNumber(getDisplayHeight()));
      sb.append(System180.codeOf(materialCode));
      if (suffix != null) {
	sb.append(suffix);
      }
      cachedName = sb.toString();
    }
    return cachedName;
  }

  @Override
  public void resize(float dx, float dy, float dz) {
    if (dx != 0f || dy != 0f || dz != 0f) {

      if (childGroup != null) {
	// Children get the width and height changes but not dy.
	Enumeration e = childGroup.getAllChildren();
	while (e.hasMoreElements()) {
	  C n =
	    (C) e.nextElement();
	  n.resize(dx, 0, dz);
	}
      }

      sizeX += dx;
      sizeY += dy;
      if (dz != 0f) {
	sizeZ += dz;
	// The height change is passed on as the first translate argument only when layer has bit 0x20
	// set.
	if ((layer & 0x20) == 0) {
	  dz = 0;
	}
      }
      // lateral translation by half the width change
      translate(dz, 0, dx/2, null);

      cachedName = null;
      cachedLabel = null;

    }
  }


  @Override
  protected void restoreState(HashMap oldValues, int value) {
    super.restoreState(oldValues, defaultVariant);
  }

}
