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
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class T2 extends C
implements Externalizable, Branchable
{
  private static final long serialVersionUID= 0L;
  /** Default shape variant to use for this node type. */
  protected static int defaultVariant= 2;
  /** Suffix codes for the branch side. */
  static final String leftSide= "L";
  static final String rightSide= "R";
  static final String bothSides= "LR";
  /** Attached branch node, if any. */
  protected C branch= null;
  /** Whether the T3 variant is used. */
  protected boolean triple= false;
  /** Whether the mirrored (F) variant is used. */
  protected boolean mirrored= false;

  /** Constructs a T2 node. */
  public T2()
  {
  }

  /**
   * Constructs a T2 node with the given size, position and material.
   * @param sX Size along x.
   * @param sY Size along y.
   * @param sZ Size along z.
   * @param rot Position rotation.
   * @param trans Position translation.
   * @param code Material code.
   */
  public T2(float sX, float sY, float sZ, AxisAngle4f rot,
          Vector3f trans, int code)
  {
    sizeX= sX;
    sizeY= sY;
    sizeZ= sZ;
    rotation= rot;
    translation= trans;
    materialCode= code;
    buildShapes(defaultVariant);
    transform.setRotation(rot);
    transform.setTranslation(trans);
    outerGroup.setTransform(transform);
  }

  /**
   * Applies a name code. Characters 2 to 4 give the side code;
   * an H in the last six characters adds a branch, an L there selects H3.
   * @param posName Name code.
   * @param undo Undo instance.
   */
  public void applyName(String posName, CompoundEdit undo)
  {
    // posName needs at least six characters. Characters 2 and 3, with underscores removed, give
    // the side: "L_" gives "L", and "LR" selects T3. In names shorter than ten, the last six
    // characters overlap them.
    String middle= posName.substring(2, 4).replaceAll("_", "");
    String tail= posName.substring(posName.length()- 6);
    boolean handle= tail.indexOf("H")!= -1;
    boolean directed= tail.indexOf("L")!= -1;
    // Set directly rather than through setTriple, so an existing branch is not updated and a T3
    // keeps its previous suffix.
    triple= middle.equals(T2.bothSides);
    if(!triple)
      suffix= resolveName(middle);
    setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
    refreshAppearance();
    if(handle)
    {
      H2 branch= null;
      // H3 must be a subclass of H2 to fit this variable. The branch sits at height sizeY, halfway
      // along sizeX.
      if(directed)
        branch= new H3(sizeX, sizeY, sizeZ,
            AbstractKnot.noTurn, new Vector3f(0, sizeY, sizeX/ 2));
      else
        branch= new H2(sizeX, sizeY, sizeZ,
            AbstractKnot.noTurn, new Vector3f(0, sizeY, sizeX/ 2));
      branch.refreshShape();
      // Added first, then setBranch drops only the previous branch from childGroup and syncs
      // mirrored and triple onto the new one.
      addC(branch, undo);
      setBranch(branch);
    }
  }

  /**
   * Adds option change to child nodes, if any.
   * @param option New option to add.
   * @param undo Undo instance.
   */
  @Override
  public void addOption(TextValue option, CompoundEdit undo)
  {
    // Only option "PB0301" is passed on to the children. Every other option is dropped, and this
    // node itself gets no change.
    if(childGroup!= null &&
        option.getValue().equals("PB0301"))
    {
      Object g= null;
      Enumeration children= childGroup.getAllChildren();
      while(children.hasMoreElements())
        ((C)children.nextElement()).addOption(option, undo);
    }
  }

  /**
   * Removes option change from child nodes, if any.
   * @param option Option to remove.
   * @param undo Undo instance.
   */
  @Override
  public void removeOption(TextValue option, CompoundEdit undo)
  {
    if(childGroup!= null &&
        option.getValue().equals("PB0301"))
    {
      Object g= null;
      Enumeration children= childGroup.getAllChildren();
      while(children.hasMoreElements())
        ((C)children.nextElement()).removeOption(option, undo);
    }
  }

  /** Ignores masked appearance changes that do not apply to this node. */
  @Override
  public void setAppearance(int code, int mask, CompoundEdit undo)
  {
    // Same mask rule as S2: with mask bit 1 set, only mask bit 2 plus code bit 2 or 4 gets
    // through.
    if((mask& 1)== 1 && ((mask& 2)== 0 || (code& 6)== 0))
      return;
    else
      super.setAppearance(code, mask, undo);
  }

  /** Applies the appearance to this node and its child nodes. */
  @Override
  public void applyAppearance(Appearance appearance, int code)
  {
    // Children get the same appearance after this node.
    super.applyAppearance(appearance, code);
    if(childGroup!= null)
    {
      Enumeration children= childGroup.getAllChildren();
      while(children.hasMoreElements())
        ((C)children.nextElement()).applyAppearance(appearance, code);
    }
  }

  /** Returns the shared constant for a known suffix, else the suffix itself. */
  @Override
  protected String resolveName(String suffix)
  {
    if(suffix!= null)
    {
      if(suffix.equals(T2.leftSide))
        return T2.leftSide;
      else
        if(suffix.equals(T2.rightSide))
        return T2.rightSide;
      else
        if(suffix.equals(T2.bothSides))
        return T2.bothSides;
    }
    return suffix;
  }

  /** Returns whether branch is flipped. */
  public boolean isMirrored()
  {
    return mirrored;
  }

  /** Flips branch's side. */
  public void setMirrored(boolean mirror)
  {
    if(mirrored!= mirror)
    {
      mirrored= mirror;
      cachedName= null;
      cachedLabel= null;
      // L and R swap, while LR and no suffix stay. The caches are cleared because the key and
      // label include the suffix.
      suffix= suffix== rightSide? leftSide:
              suffix== leftSide? rightSide: suffix;
      setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
      if(branch!= null)
        ((H2)branch).setMirrored(mirror);
    }
  }

  /** Returns whether the T3 variant is used. */
  public boolean isTriple()
  {
    return triple;
  }

  /** Switches between the T2 and T3 variants. */
  public void setTriple(boolean triaCode)
  {
    if(triple!= triaCode)
    {
      triple= triaCode;
      // Leaving T3 without a suffix defaults to R.
      if(!triaCode && suffix== null)
        suffix= rightSide;
      if(branch!= null)
        ((H2)branch).setTriple(triaCode);
    }
  }

  /**
   * Estimates the weight of the node.
   * @param esCode Element code.
   * @return Estimated weight.
   */
  @Override
  public float estimateSize(String esCode)
  {
    boolean hollow= esCode.startsWith("M");
    // Example, not hollow, sizeX 600, sizeY 180: 30 + 0.0002039 × 108000 × 1.5 ≈ 63.03.
    return (float)(30f+
        (hollow? 0.0002112: 0.0002039)* (sizeX* sizeY)* 1.5f);
  }

  /** Returns class-based type name for shape resolution. */
  @Override
  public String getTypeName()
  {
    // Gives e.g. "T3F" for a mirrored T3. setGeometry2 loads the top piece as this name plus "_1".
    StringBuffer buf= new StringBuffer(triple? "T3": "T2");
    if(mirrored)
      buf.append('F');
    return buf.toString();
  }

  /** Stretches the points to the node's size. */
  @Override
  public void transformPoints(Point3f points[], int variant)
  {
    for(int i= 0; i< points.length; i++)
    {
      // For sizeX 600, z above 300 moves 240 and z above 60 moves 120. For sizeY 270, y above 60
      // moves 90.
      if(points[i].z> 300)
        points[i].z+= sizeX- 360;
      else
      if(points[i].z> 60)
        points[i].z+= (sizeX- 360)/ 2;
      if(points[i].y> 60)
        points[i].y+= sizeY- 180;
    }
  }

  /** Updates shapes, including the top piece, from new geometry. */
  @Override
  public void setGeometry2(Geometry geometry)
  {
    super.setGeometry2(geometry);
    shapes[1].setGeometry(bi.loadGeometry(getTypeName()+ "_1", 7, this));
  }

  /** Returns branch reference instance. */
  public C getBranch()
  {
    return branch;
  }

  /**
   * Sets branch reference instance.
   * @param branch New branch, null for no branch.
   */
  public void setBranch(C branch)
  {
    // Only removes the old branch; adding the new one to childGroup is up to the caller.
    // childGroup must exist once a branch is set, and any branch must be an H2.
    if(this.branch!= null)
      childGroup.removeChild(this.branch);
    if(branch!= null)
    {
      ((H2)branch).setMirrored(mirrored);
      ((H2)branch).setTriple(triple);
    }
    this.branch= branch;
  }

  /** Resizes this node and updates branch, if necessary. */
  @Override
  public void resize(float sX, float sY, float sZ)
  {
    // sX is added to the current width: a sum of 600 or more selects T3, e.g. 450 plus 150.
    if(sX!= 0)
      setTriple(!(sizeX+ sX < 600));
    // Moves the branch before the size changes. Half the width change keeps it at the middle, and
    // the height change moves it up unless mirrored.
    if(branch!= null)
      branch.translate(sZ, (mirrored?
              0: sY), sX/ 2, null);
    super.resize(sX, sY, sZ);
  }

  /** Same as isHittable. */
  @Override
  public boolean isPassable(float f, int snapDomain)
  {
    return isHittable(f, snapDomain);
  }

  /** Returns whether this type of node can snap to given position. */
  @Override
  public boolean isHittable(float f, int snapDomain)
  {
    if(snapDomain== 16)
    {
      // Domain 256 allows multiples of 30 from 270 to 1080, and 4096 multiples of 30 from 90 to
      // 6000.
      if(f== 270 | f== 360 | f== 450 | f== 540 | f== 720)
        return true;
    } else
    if(snapDomain== 256)
    {
      if(f< 270 | f> 1080 | f% 30!= 0)
        return false;
      else
        return true;
    } else
    if(snapDomain== 4096)
    {
      if(!(f< 90 | f> 6000))
        if(f% 30== 0)
          return true;
    }
    return false;
  }

  /** Returns whether the span is allowed for the given snap domain. */
  public static boolean isValidRange(float span, int variant)
  {
    if(variant== 16)
    {
      // Domain 16 allows multiples of 90 from 360 to 900. Domain 256 allows any span from 270 to
      // 1170, and 4096 from 270 to 6000, with no step check.
      if(span== 360 | span== 450 | span== 540 | span== 630 |
              span== 720 | span== 810 | span== 900)
        return true;
    } else
    if(variant== 256)
    {
      if(span< 270 | span> 1170)
        return false;
      else
        return true;
    } else
    if(variant== 4096)
    {
      if(span< 270 | span> 6000)
        return false;
      else
        return true;
    }
    return false;
  }

  /** Returns language-specific label, which may contain T3 code. */
  @Override
  public String getLocalizedName(Locale locale)
  {
    // The cache ignores the locale, and a T3 label omits the suffix.
    if(cachedLabel== null)
    {
      ResourceBundle tags= ResourceBundle.getBundle("AT", locale);
      StringBuffer buf= new StringBuffer();
      try
      {
        buf.append(tags.getString("TYPE."+ (triple? "T3": "T2")));
        buf.append('-');
        buf.append(triple? "SDTI": "SETI");
        buf.append('-');
        buf.append((int)sizeX);
        buf.append('/');
        buf.append((int)sizeY);
        buf.append('-');
        buf.append(tags.getString("MATERIAL."+ System180.codeOf(materialCode)));
        if(!triple && suffix!= null)
        {
          buf.append('-');
          buf.append(tags.getString("SUFFIX."+suffix));
        }
      }
      catch(MissingResourceException mre)
      {
      }
      cachedLabel= buf.toString();
    }
    return cachedLabel;
  }

  /** Returns table code for this node. */
  @Override
  public String getKey()
  {
    if(cachedName== null)
    {
      // Four underscores fill the slot before the material code. T3 keys carry no suffix, and the
      // mirrored flag shows only through the swapped L/R suffix.
      StringBuffer buf= new StringBuffer(triple? "T3": "T2");
      buf.append(padNumber(sizeX));
      buf.append(padNumber(sizeY));
      buf.append("____");
      buf.append(System180.codeOf(materialCode));
      if(!triple && suffix!= null)
        buf.append(suffix);
      cachedName= buf.toString();
    }
    return cachedName;
  }

  /** Saves branch and variant flags as state. */
  @Override
  protected HashMap saveState()
  {
    HashMap map= super.saveState();
    // The branch is stored by reference under key 160.
    map.put(new Integer(160), branch);
    map.put(new Integer(161), new Boolean(triple));
    map.put(new Integer(162), new Boolean(mirrored));
    return map;
  }

  /** Restores branch and variant flags from state. */
  @Override
  protected void restoreState(HashMap map, int variant)
  {
    // Restored by direct assignment, with no childGroup change and no mirrored or triple sync. A
    // missing entry leaves no branch, and missing flags keep their current values.
    branch= (C)map.get(new Integer(160));
    Boolean value= (Boolean)map.get(new Integer(161));
    if(value!= null)
      triple= value.booleanValue();
    value= (Boolean)map.get(new Integer(162));
    if(value!= null)
      mirrored= value.booleanValue();
    super.restoreState(map, T2.defaultVariant);
  }
}
