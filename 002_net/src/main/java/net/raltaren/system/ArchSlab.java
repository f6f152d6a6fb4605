/*
 * Models a plate whose slot width of 300, 400 or 550 follows from its height, with a fixed
 * material code 0x100. resize sets slotWidth from the height the resize will give. transformPoints
 * then moves shape points by that slot width and by the width beyond 360. slotWidth and flagged
 * are saved and restored with the superclass state, and they feed the key and the label.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class ArchSlab extends C
  implements Externalizable
{

  private static final long serialVersionUID = 0x0;

  /**
   * Always one of 300, 400 or 550 once resize has run, and starts at 300.
   */
  int slotWidth = 300;
  /**
   * Lets the heights 690 and 870 select the slot widths 300 and 400, as 340 and 430 do.
   */
  protected boolean flagged;

  public ArchSlab() {
    super();
  }

  public ArchSlab(final float sizeX,
		   final float sizeY,
		   final float sizeZ,
		   final AxisAngle4f axis,
		   final Vector3f translation,
		   final int layer) {
    super();

    enabled = true;

    this.sizeX = sizeX;
    this.sizeY = sizeY;
    this.sizeZ = sizeZ;
    rotation = axis;
    this.translation = translation;
    materialCode = 0x100;

    // sizes first, then shapes, then rotation and translation
    buildShapes(shapeCount);

    transform.setRotation(axis);
    transform.setTranslation(translation);
    outerGroup.setTransform(transform);

  }

  @Override
  public void refreshAppearance() {
    shapes[0].setAppearance(bi.appearance256);
  }

  @Override
  public void setAppearance(int id, int mask, CompoundEdit ce) {
    // Mask 1 alone is ignored, mask 3 applies only with id 514, and masks without bit 1 always
    // reach the superclass.
    if ((mask&1) == 1) {
      if ((mask&2) == 0 || id != 514) {
	return;
      }
    }
    super.setAppearance(id, mask, ce);
  }

  @Override
  public void applyAppearance(Appearance a, int mask) {
    // nada
  }

  @Override
  public float estimateSize(String value) {
    return 0F;
  }

  @Override
  public void resize(float dx, float dy, float dz) {
    if (dz != 0F) {
      // Uses the height after the resize: 340 plus 90 gives 430 and slot width 400, while 690
      // gives 550 unless flagged.
      float gz = sizeZ + dz;
      slotWidth =
	((gz == 340F | (flagged && gz == 690F)) ? 300 :
	 ((gz == 430F | (flagged && gz == 870F)) ? 400 : 550));
    }
    super.resize(dx, dy, dz);
  }

  @Override
  public void transformPoints(Point3f[] points,
			      int axis) {
    // At a width of 480, points beyond ±60 in z move outwards by 60, and with slot width 400
    // points beyond 60 in x move by 100.
    float dx = (sizeX - 360F) / 2;
    float ldx = slotWidth - 300;
    for (int q = 0; q < points.length; q++) {
      if ((axis & 1) != 0) {
	if (points[q].x > 60F) {
	  points[q].x += ldx;
	}
      }
      if ((axis & 4) != 0) {
	points[q].z += (points[q].z > 60F ? dx :
			(points[q].z < -60F ? -dx : 0));
      }
    }
  }

  @Override
  public String getLocalizedName(Locale loc) {

    if (cachedLabel == null) {
    
      ResourceBundle res =
	ResourceBundle.getBundle("AT", loc);
      StringBuffer sb = new StringBuffer();

      try {
	sb.append(res.getString("TYPE.AI"));
	sb.append('-');
	sb.append("AI");
	sb.append('-');
	sb.append((int) sizeX);
	sb.append('/');
	sb.append(180);
	sb.append('/');
	sb.append(slotWidth);
	sb.append('-');
	sb.append(res.getString("MATERIAL." +
				System180.codeOf(materialCode)));
	if (suffix != null) {
	  sb.append('-');
	  sb.append(res.getString("SUFFIX." + suffix));
	}
      } catch (MissingResourceException ex) {
      }
      cachedLabel = sb.toString();
    }
    return cachedLabel;
  }

  @Override
  public String getKey() {

    if (cachedName == null) {
      // The depth is always keyed as 180, and the slot width stands where the height would be.
      StringBuffer sb = new StringBuffer("AI");
      sb.append(padNumber(sizeX));
      sb.append(padNumber(180F));
      sb.append(padNumber(slotWidth));
      sb.append("_S");
      if (suffix != null) {
	sb.append(suffix);
      }
      cachedName = sb.toString();
    }
    return cachedName;
  }

  @Override
  protected HashMap saveState() {
    HashMap result = super.saveState();
    // Integer keys 0xa2 and 0xa4 are the ones restoreState reads back.
    result.put(new Integer(0xa2), new Integer(slotWidth));
    result.put(new Integer(0xa4), new Boolean(flagged));
    return result;
  }

  @Override
  protected void restoreState(HashMap oldValues, int mode) {

    Integer sw = (Integer) oldValues.get(new Integer(0xa2));
    if (sw != null) {
      slotWidth = sw.intValue();
    }
    Boolean f = (Boolean) oldValues.get(new Integer(0xa4));
    if (f != null) {
      flagged = f.booleanValue();
    }

    // shapeCount is passed whatever mode is given, after this class's own values are restored.
    super.restoreState(oldValues, shapeCount);
  }

}
