/*
 * Models a sized, rotated and positioned node whose look and names depend on a suffix code chosen
 * from a layer code or one side at a time. Suffixes are turned into shared constants so that
 * identity checks (==) across the class match them. The flipped flag follows whether sizeZ reaches
 * bendThreshold, and getTypeName recomputes it, which can swap B suffixes for their D forms. Each
 * suffix change reloads geometry: shape 0 is the body, shape 1 a fixed piece, and shapes 2 to 5
 * are copies of one path geometry moved along x. Keys and labels are built from sizes, material
 * and suffix, and are cached until setFlipped clears them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class S2 extends C
implements Externalizable
{
  private static final long serialVersionUID= 0L;
  /** Default shape variant to use for this node type. */
  protected static int defaultVariant= 6;
  /** Depth from which the D suffix variants are used. */
  public static int bendThreshold= 600;
  /** Suffix codes. */
  static final String emptySuffix= "";
  /**
   * Each letter comes in three forms: letter before the underscore, letter after it, and doubled.
   * The class compares suffix against these constants by identity, so a string must pass through
   * resolveName before such checks can match it.
   */
  static final String prefixB= "B_";
  static final String suffixB= "_B";
  static final String bothB= "BB";
  static final String prefixD= "D_";
  static final String suffixD= "_D";
  static final String bothD= "DD";
  static final String prefixV= "V_";
  static final String suffixV= "_V";
  static final String bothV= "VV";
  /** Whether the D suffix variants are used. */
  boolean flipped= false;

  /** Constructs an S2 node. */
  public S2()
  {
  }

  /**
   * Constructs an S2 node with the given size, position and material.
   * @param sX Size along x.
   * @param sY Size along y.
   * @param sZ Size along z.
   * @param rot Position rotation.
   * @param trans Position translation.
   * @param code Material code.
   */
  public S2(float sX, float sY, float sZ, AxisAngle4f rot,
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
    // For example, sizeZ 600 gives true and 599.5 gives false; getTypeName repeats the same test
    // later.
    flipped= !(sizeZ < bendThreshold);
  }

  /** Updates child shape appearances. */
  @Override
  public void refreshAppearance()
  {
    // Only shape 0 takes a type- and material-dependent appearance; the others share appearance2.
    // Shapes 2 to 5 may be null, so they are checked; shape 1 is assumed present.
    shapes[0].setAppearance(bi.appearanceByType(getTypeName(),
            materialCode));
    shapes[1].setAppearance(bi.appearance2);
    if(shapes[2]!= null)
      shapes[2].setAppearance(bi.appearance2);
    if(shapes[3]!= null)
      shapes[3].setAppearance(bi.appearance2);
    if(shapes[4]!= null)
      shapes[4].setAppearance(bi.appearance2);
    if(shapes[5]!= null)
      shapes[5].setAppearance(bi.appearance2);
  }

  /** Ignores masked appearance changes that do not apply to this node. */
  @Override
  public void setAppearance(int code, int mask, CompoundEdit undo)
  {
    // The change is dropped when mask bit 1 is set and either mask bit 2 is clear or code has
    // neither bit 2 nor bit 4. For example, mask 3 with code 8 is ignored, while mask 3 with code
    // 2 is passed on.
    if((mask& 1)== 1 && ((mask& 2)== 0 || (code& 6)== 0))
      return;
    else
      super.setAppearance(code, mask, undo);
  }

  /**
   * Sets the suffix from a layer code.
   * @param code Layer code; bits 4 and 8 select the sides, 0x10000 and 0x20000 select special suffixes.
   * @param swapped Swaps the side bits.
   */
  public void setSuffixFromCode(int code, boolean swapped)
  {
    // Only the side bits 0x4 and 0x8 of the unswapped code are kept in layer.
    layer= code& 0xc;
    String suffix= "";
    // Swapping applies only when exactly one side bit is set, so 0x4 becomes 0x8; 0 and 0xc are
    // left alone, because XOR would turn 0xc into 0.
    if(swapped && (code& 0xc)!= 0 && (code& 0xc)!= 0xc)
      code^= 0xc;
    // These are exact equality tests, so any higher bit, as in 0x10004, skips all three and leaves
    // the suffix empty unless a flag below sets it.
    if(code== 0x4)
      suffix= flipped? S2.suffixD: S2.suffixB;
    if(code== 0x8)
      suffix= flipped? S2.prefixD: S2.prefixB;
    if(code== 0xc)
      suffix= flipped? S2.bothD: S2.bothB;
    // 0x10000 is tested after 0x20000, so it wins when both are set; for example, 0x30004 yields
    // "_V".
    if((code& 0x20000)!= 0)
      suffix= S2.emptySuffix;
    if((code& 0x10000)!= 0)
      suffix= (code& 0x4)!= 0? S2.suffixV:
        (code& 0x8)!= 0? S2.prefixV: S2.emptySuffix;
    // A null undo edit is passed, so the change goes through setSuffix without an undo instance.
    setSuffix(suffix, null);
  }

  /** Refreshes shape appearance and geometry after change. */
  @Override
  public void setSuffix(String suffix, CompoundEdit undo)
  {
    // Resolving to the shared constant lets the identity check below detect a real change. A
    // string that matches no constant keeps its own reference and can count as changed even when
    // its text is equal.
    suffix= resolveName(suffix);
    if(this.suffix!= suffix)
    {
      super.setSuffix(suffix, undo);
      // The superclass stores the suffix first, so getTypeName and setGeometry2 already see the
      // new value.
      setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
      refreshAppearance();
    }
  }

  /** Sets the suffix from one side. */
  public void setSuffixAt(int code, String style, CompoundEdit undo)
  {
    // "__" stands for two empty sides. Code 0x4 replaces the first character with style and 0x8
    // replaces the second; for example, "B_" with code 0x8 and style "B" gives "BB". The current
    // suffix must have at least two characters.
    String suffix= "__";
    if(this.suffix!= null && this.suffix!= S2.emptySuffix)
      suffix= this.suffix;
    if(code== 0x4)
      suffix= "" +style+ suffix.substring(1, 2);
    else
    if(code== 0x8)
      suffix= suffix.substring(0, 1)+ style;
    // When both sides end up cleared, the result falls back to the empty suffix.
    if(suffix.equals("__"))
      suffix= "";
    suffix= resolveName(suffix);
    if(this.suffix!= suffix)
    {
      super.setSuffix(suffix, undo);
      setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
      refreshAppearance();
    }
  }

  /**
   * Switches between the B and D suffix variants.
   * @param flip True for the D variants.
   */
  private void setFlipped(boolean flip)
  {
    // Keys and labels include the suffix, so both caches are reset. B forms map to the D form in
    // the same position and back; empty and V suffixes are unchanged, and geometry is not reloaded
    // here.
    if(flipped!= flip)
    {
      flipped= flip;
      cachedName= null;
      cachedLabel= null;
      if(flipped)
      {
        suffix= suffix== prefixB? prefixD:
                suffix== suffixB? suffixD:
                suffix== bothB? bothD: suffix;
      } else
      {
        suffix= suffix== prefixD? prefixB:
                suffix== suffixD? suffixB:
                suffix== bothD? bothB: suffix;
      }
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
    // esCode must not be null. For example, "M" with sizeY 100 and sizeZ 600 gives 18 +
    // 0.0000937·60000·1.4 ≈ 25.87; any other code gives 25 + 0.0001406·60000·1.4 ≈ 36.81.
    boolean hollow= esCode.startsWith("M");
    return (float)((hollow? 18f: 25f)+
        (hollow? 0.00009370: 0.0001406)* (sizeY* sizeZ)* 1.4f);
  }

  /** Returns the shared constant for a known suffix, else the suffix itself. */
  @Override
  protected String resolveName(String name)
  {
    // Null is returned as null, and a string that matches no constant is returned unchanged.
    if(name!= null)
    {
      if(name.equals(S2.emptySuffix))
        return S2.emptySuffix;
      else
      if(name.equals(S2.prefixB))
        return S2.prefixB;
      else
      if(name.equals(S2.suffixB))
        return S2.suffixB;
      else
      if(name.equals(S2.bothB))
        return S2.bothB;
      else
      if(name.equals(S2.prefixD))
        return S2.prefixD;
      else
      if(name.equals(S2.suffixD))
        return S2.suffixD;
      else
      if(name.equals(S2.bothD))
        return S2.bothD;
      else
      if(name.equals(S2.prefixV))
        return S2.prefixV;
      else
      if(name.equals(S2.suffixV))
        return S2.suffixV;
      else
      if(name.equals(S2.bothV))
        return S2.bothV;
    }
    return name;
  }

  /** Returns class-based type name for shape resolution. */
  @Override
  public String getTypeName()
  {
    // Calling this can change the suffix, because setFlipped may swap B and D forms. For example,
    // "_B" at sizeZ 700 becomes "_D", and the result is "S2__90_180_D".
    setFlipped(!(sizeZ < bendThreshold));
    // Non-short-circuit | evaluates every comparison but gives the same result as ||.
    if(suffix== S2.prefixB |
            suffix== S2.suffixB |
            suffix== S2.bothB |
            suffix== S2.prefixD |
            suffix== S2.suffixD |
            suffix== S2.bothD)
      return new StringBuffer("S2__90_180").append(suffix).toString();
    else
      return super.getTypeName();
  }

  /** Returns a fixed priority. */
  @Override
  public int getPriority(String esCode)
  {
    return 7;
  }

  /** Updates shapes from new geometry. */
  @Override
  public void setGeometry2(Geometry geometry)
  {
    shapes[0].setGeometry(geometry);
    // Shape 1 always loads "S2_1" with variant 7, whatever the suffix.
    shapes[1].setGeometry(bi.loadGeometry("S2_1", 7, this));
    Geometry path= null;
    if(suffix== S2.prefixB |
            suffix== S2.suffixB |
            suffix== S2.bothB |
            suffix== S2.prefixD |
            suffix== S2.suffixD |
            suffix== S2.bothD)
    {
      // sizeY is left-padded with underscores to four characters: 90 gives "S2__90", 500 gives
      // "S2_500" and 1200 gives "S21200". D suffixes are mapped to their B form, so both forms
      // share one path geometry, for example "S2__90_B".
      StringBuffer name= new StringBuffer("S2");
      if(sizeY< 1000)
        name.append('_');
      if(sizeY< 100)
        name.append('_');
      name.append((int)sizeY);
      name.append(suffix== S2.prefixD? prefixB:
              suffix== S2.suffixD? suffixB:
              suffix== S2.bothD? bothB: suffix);
      path= bi.loadGeometry(name.toString(), 0, this);
    }
    // When there is no B or D suffix, or loading returns null, all four path shapes are cleared.
    if(path== null)
    {
      shapes[2].setGeometry(null);
      shapes[3].setGeometry(null);
      shapes[4].setGeometry(null);
      shapes[5].setGeometry(null);
      return;
    }
    shapes[2].setGeometry(path);
    // A deep clone is moved, so the coordinates of shape 2 stay where they are.
    Geometry path2= (Geometry)path.cloneNodeComponent(true);
    translateGeometry(path2, sizeZ- 130f);
    shapes[3].setGeometry(path2);
    if(flipped)
    {
      // The two extra copies sit 140 apart around the midpoint. For example, sizeZ 700 gives pos1
      // 215 and 355, around 285.
      float pos1= (sizeZ- 130f)/ 2f- 70f;
      Geometry path3= (Geometry)path.cloneNodeComponent(true);
      translateGeometry(path3, pos1);
      shapes[4].setGeometry(path3);
      Geometry path4= (Geometry)path.cloneNodeComponent(true);
      translateGeometry(path4, pos1+ 140f);
      shapes[5].setGeometry(path4);
    } else
    {
      shapes[4].setGeometry(null);
      shapes[5].setGeometry(null);
    }
  }

  /** Moves all coordinates of the geometry along x. */
  private void translateGeometry(Geometry g, float t)
  {
    // Reads every coordinate into new points, adds t to x through a translation transform, and
    // writes them back. g must be a GeometryArray, or the cast fails.
    int vertices= ((GeometryArray)g).getVertexCount();
    Point3f points[]= new Point3f[vertices];
    for(int i= 0; i< vertices; i++)
      points[i]= new Point3f();
    ((GeometryArray)g).getCoordinates(0, points);
    Transform3D transform= new Transform3D();
    transform.setTranslation(new Vector3f(t, 0, 0));
    for(int i= 0; i< points.length; i++)
      transform.transform(points[i]);
    ((GeometryArray)g).setCoordinates(0, points);
  }

  /** Returns a set of 24 template points. */
  private Point3f[] createTemplatePoints()
  {
    // Builds three rings of eight points: a square of half-side 5 at x 0, and a circle of radius
    // about 2.5 at x 0 and again at x 7.
    Point3f points[]= new Point3f[24];
    points[0]= new Point3f(0, -5, -5);
    points[1]= new Point3f(0, -5, 0);
    points[2]= new Point3f(0, -5, 5);
    points[3]= new Point3f(0, 0, 5);
    points[4]= new Point3f(0, 5, 5);
    points[5]= new Point3f(0, 5, 0);
    points[6]= new Point3f(0, 5, -5);
    points[7]= new Point3f(0, 0, -5);
    points[8]= new Point3f(0, -1.822f, -1.714f);
    points[9]= new Point3f(0, -2.5f, 0f);
    points[10]= new Point3f(0, -1.714f, 1.822f);
    points[11]= new Point3f(0, 0f, 2.5f);
    points[12]= new Point3f(0, 1.822f, 1.714f);
    points[13]= new Point3f(0, 2.5f, 0f);
    points[14]= new Point3f(0, 1.714f, -1.822f);
    points[15]= new Point3f(0, 0f, -2.5f);
    points[16]= new Point3f(7, -1.822f, -1.714f);
    points[17]= new Point3f(7, -2.5f, 0f);
    points[18]= new Point3f(7, -1.714f, 1.822f);
    points[19]= new Point3f(7, 0f, 2.5f);
    points[20]= new Point3f(7, 1.822f, 1.714f);
    points[21]= new Point3f(7, 2.5f, 0f);
    points[22]= new Point3f(7, 1.714f, -1.822f);
    points[23]= new Point3f(7, 0f, -2.5f);
    return points;
  }

  /** Stretches the points to the node's size. */
  @Override
  public void transformPoints(Point3f points[], int variant)
  {
    for(int i= 0; i< points.length; i++)
    {
      // Bands are tested on the original x, and each point moves at most once. For example, sizeZ
      // 600 moves points beyond 109 by 420, those in 94 to 109 by 270, and those in 71 to 94 by
      // 150.
      if(points[i].x> 109)
        points[i].x+= sizeZ- 180;
      else
        if(points[i].x> 94)
        points[i].x+= (sizeZ- 180)/ 2+ 60;
      else
        if(points[i].x> 71)
        points[i].x+= (sizeZ- 180)/ 2- 60;
      // Vertical stretching happens only with variant bit 0x2, and only for points above 45, which
      // move by sizeY − 90.
      if((variant& 0x2)!= 0)
        if(points[i].y> 45)
          points[i].y+= (sizeY- 90);
    }
  }

  /** Returns whether this type of node can snap to given position. */
  @Override
  public boolean isHittable(float f, int snapDomain)
  {
    // Domain 16 accepts the listed values; 256 accepts multiples of 30 from 90 to 1080; 4096
    // accepts any multiple of 30, including 0. Every other domain is rejected.
    if(snapDomain== 16)
    {
      if(f== 180 | f== 270 | f== 360 | f== 450 | f== 540 | f== 720)
        return true;
    } else
    if(snapDomain== 256)
    {
      if(f< 90 | f> 1080 | f% 30!= 0)
        return false;
      else
        return true;
    } else
    if(snapDomain== 4096)
    {
      if(f% 30== 0)
        return true;
    }
    return false;
  }

  /** Returns the language-specific label. */
  @Override
  public String getLocalizedName(Locale locale)
  {
    // A missing resource key stops the build, and the partial text is still cached.
    if(cachedLabel== null)
    {
      ResourceBundle tags= ResourceBundle.getBundle("AT", locale);
      StringBuffer buf= new StringBuffer();
      try
      {
        buf.append(tags.getString("TYPE."+ "S2"));
        buf.append('-');
        buf.append("SV");
        buf.append('-');
        buf.append((int)sizeY);
        int intValue= (int)sizeZ;
        buf.append('/');
        // Length is shown as sizeZ + 8: 592 gives 600, and 592.5 gives the float text 600.5.
        if(sizeZ!= intValue)
          buf.append(sizeZ+ 8f);
        else
          buf.append(intValue+ 8);
        buf.append('-');
        buf.append(tags.getString("MATERIAL."+ System180.codeOf(materialCode)));
        if(suffix!= null && suffix!= S2.emptySuffix)
        {
          // "_B" and "_D" are looked up as "B_" and "D_", so both positions share one resource
          // key.
          String suffix2= suffix== S2.suffixB? prefixB:
            suffix== S2.suffixD? prefixD: suffix;
          buf.append('-');
          buf.append(tags.getString("SUFFIX."+ suffix2));
        }
      } catch(MissingResourceException mre) {}
      cachedLabel= buf.toString();
    }
    return cachedLabel;
  }

  /** Returns the technical name. */
  @Override
  public String getDisplayName()
  {
    StringBuffer buf= new StringBuffer();
    // "S_" marks no suffix or a V suffix; B and D suffixes give "S2".
    buf.append(suffix== null | suffix== S2.emptySuffix |
            suffix== prefixV | suffix== suffixV | suffix== bothV?
            "S_": "S2");
    buf.append(padNumber(sizeY));
    int intValue= (int)sizeZ;
    buf.append(padNumber(intValue+ 8));
    if(sizeZ!= intValue)
    {
      buf.append('.');
      // Only the first decimal digit is appended, truncated: 592.5 gives ".5" after "600".
      buf.append((int)(sizeZ* 10)- intValue* 10);
    }
    padTo(buf, 14);
    buf.append(System180.codeOf(materialCode));
    if(suffix!= null)
      buf.append(suffix);
    return buf.toString();
  }

  /** Returns table coded name. */
  @Override
  public String getKey()
  {
    // Matches getDisplayName, except that the result is cached and "_B" and "_D" are written as
    // "B_" and "D_".
    if(cachedName== null)
    {
      StringBuffer buf= new StringBuffer();
      buf.append(suffix== null | suffix== S2.emptySuffix |
              suffix== prefixV | suffix== suffixV | suffix== bothV?
              "S_": "S2");
      buf.append(padNumber(sizeY));
      int intValue= (int)sizeZ;
      buf.append(padNumber((int)sizeZ+ 8));
      if(sizeZ!= intValue)
      {
        buf.append('.');
        buf.append((int)(sizeZ* 10)- intValue* 10);
      }
      padTo(buf, 14);
      buf.append(System180.codeOf(materialCode));
      if(suffix!= null)
        buf.append(suffix== suffixB? prefixB:
          suffix== suffixD? prefixD: suffix);
      cachedName= buf.toString();
    }
    return cachedName;
  }

  /** Stores flipped flag. */
  @Override
  protected HashMap saveState()
  {
    HashMap map= super.saveState();
    // Key 160 is the one restoreState reads the flag back from.
    map.put(new Integer(160), new Boolean(flipped));
    return map;
  }

  /** Restores flipped flag. */
  @Override
  protected void restoreState(HashMap map, int variant)
  {
    Boolean value= (Boolean)map.get(new Integer(160));
    // A missing entry keeps the current flag. The superclass always gets defaultVariant, whatever
    // variant was passed.
    if(value!= null)
      flipped= value.booleanValue();
    super.restoreState(map, S2.defaultVariant);
  }
}
