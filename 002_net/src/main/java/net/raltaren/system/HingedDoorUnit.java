/*
 * Models a box unit whose three shapes are stretched from reference geometry in transformPoints,
 * and whose door panels are child nodes. applyCode reads a code string to set the hinge side and
 * twin mode and to decide whether to add two panels. It also derives a clearance of 300, 400 or
 * 550 from the depth, and that clearance shifts part of the geometry and appears in the key and
 * label. resize changes the sizes, switches to both sides at widths of 600 or more, moves the
 * panels with the height and recomputes the clearance. Option and appearance calls are passed on
 * to the child panels.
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
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class HingedDoorUnit extends C
implements Externalizable {
    private static final long serialVersionUID = 0L;
    /**
     * Passed to buildShapes by the constructor, and to the superclass restoreState in place of the
     * flags the caller gives.
     */
    protected static int defaultFlags = 3;
    // suffix values for the side
    static final String LEFT_SIDE = "L";
    static final String RIGHT_SIDE = "R";
    static final String BOTH_SIDES = "LR";

    // property specific to this node
    protected boolean bothSides = false;

    // 300, 400 or 550 depending on the depth
    protected int clearance = 300;
    /**
     * Set by applyCode when the last six code characters contain '2', and restored from key 164;
     * when set, depths 690 and 870 count as 340 and 430 for the clearance.
     */
    protected boolean twinMode;



    /**
     * Externalizable requires a public no-argument constructor; fields keep their defaults until
     * restoreState fills them.
     */
    public HingedDoorUnit() {
    }



    /**
     * Sizes, rotation, translation and material are assigned before the shapes are built; only
     * afterwards are rotation and translation written into transform and set on outerGroup.
     */
    public HingedDoorUnit(float sizeX, float sizeY, float sizeZ,
            AxisAngle4f rotation, Vector3f translation, int materialCode) {
        this.enabled = true;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.rotation = rotation;
        this.translation = translation;
        this.materialCode = materialCode;
        buildShapes(defaultFlags);
        transform.setRotation(rotation);
        transform.setTranslation(translation);
        outerGroup.setTransform(transform);
    }



    @Override
    public void addOption(TextValue object, CompoundEdit edit) {
        // Only the "PB0301" option is passed on, to every child in turn; any other value, or no
        // child group, does nothing. Each child is cast to C, so a child of another type throws
        // ClassCastException.
        if (childGroup == null || !object.getValue().equals("PB0301"))
            return;
        C leaf;
        Enumeration targets = childGroup.getAllChildren();

        while (targets.hasMoreElements()) {
            leaf = (C) targets.nextElement();
            leaf.addOption(object, edit);
        }
    }



    @Override
    public void removeOption(TextValue object, CompoundEdit edit) {
        // Same filter as addOption: only "PB0301" is removed, from every child.
        if (childGroup == null || !object.getValue().equals("PB0301"))
            return;
        C leaf;
        Enumeration targets = childGroup.getAllChildren();

        while (targets.hasMoreElements()) {
            leaf = (C) targets.nextElement();
            leaf.removeOption(object, edit);
        }
    }



    @Override
    public void refreshAppearance() {
        // Shape 0 takes the finish for the type name ("AT" or "AT2") and the material code; shapes
        // 1 and 2 get fixed appearances, so at least three shapes must exist.
        shapes[0].setAppearance(bi.appearanceByType(getTypeName(), materialCode));
        shapes[1].setAppearance(bi.appearance2);
        shapes[2].setAppearance(bi.msAppearance);
    }



    /**
     * Sets the finish of the frame, unless the target flags exclude it.
     */
    @Override
    public void setAppearance(int mode, int target, CompoundEdit edit) {
        // With target bit 1 set, the call only goes on when bit 2 is also set and mode has bit
        // 0x02 or 0x04. For example, target 1 returns at once, while target 3 with mode 4
        // proceeds. A target with bit 1 clear always proceeds.
        if ((target & 1) == 1) {
            if ((target & 2) == 0 || (mode & 0x06) == 0)
                return;
        }
        super.setAppearance(mode, target, edit);
    }



    @Override
    public void applyAppearance(Appearance appearance, int target) {
        // The unit's own shapes are updated first, then each child panel gets the same appearance
        // and target.
        super.applyAppearance(appearance, target);
        if (childGroup != null) {
            C panel;
            Enumeration targets = childGroup.getAllChildren();

            while (targets.hasMoreElements()) {
                panel = (C) targets.nextElement();
                panel.applyAppearance(appearance, target);
            }
        }
    }


    /**
     * Sets up the unit from the given code and adds the door panels if
     * the code asks for them.
     */
    public void applyCode(String code, CompoundEdit edit) {
        // The code needs at least six characters. Characters 2 and 3, with underscores removed,
        // give the side: "AT_R..." yields "R" and "ATLR..." yields "LR".
        String pallCode = code.substring(2, 4).replaceAll("_", "");
        String fringeCode = code.substring(code.length() - 6);

        boolean handleToggle = fringeCode.indexOf("H") != -1;
        boolean oneSide = fringeCode.indexOf("L") != -1;
        twinMode = fringeCode.indexOf("2") != -1;

        // Must follow the twinMode assignment, because effectiveWidth reads it; with twin mode and
        // depth 870 it returns 430, giving clearance 400.
        float effectiveSizeZ = effectiveWidth();

        clearance = effectiveSizeZ == 340f ? 300 : effectiveSizeZ == 430f ? 400 : 550;
        bothSides = pallCode.equals(BOTH_SIDES);
        // When both sides are used, the old suffix stays. resolveName swaps the fresh substring
        // for the shared constant, which getLocalizedName needs because it compares the suffix by
        // identity.
        if (!bothSides)
            suffix = resolveName(pallCode);
        // Rebuilt after clearance and side change, since both feed transformPoints and the type
        // name.
        refreshShape();
        refreshAppearance();

        // Adds an upper panel at half the height and a lower one 182 below it. With 'L' both are
        // H3 and the upper gets suffix "EA". Only the lower one is mirrored for both sides.
        if (handleToggle) {
            H2 fenster;
            H2 pall;

            if (oneSide) {
                fenster = new H3(sizeX, sizeY, effectiveSizeZ, AbstractKnot.noTurn, new Vector3f(0f, sizeY / 2,
                        0f));
                fenster.setSuffix("EA", null);
                pall = new H3(sizeX, sizeY, effectiveSizeZ, AbstractKnot.noTurn, new Vector3f(0f, sizeY / 2
                        - 182f, 0f));
            } else {
                fenster = new H2(sizeX, sizeY, effectiveSizeZ, AbstractKnot.noTurn, new Vector3f(0f,
                        sizeY / 2, 0f));
                pall = new H2(sizeX, sizeY, effectiveSizeZ, AbstractKnot.noTurn, new Vector3f(0f,
                        sizeY / 2 - 182f, 0f));
            }
            fenster.refreshShape();
            addC(fenster, edit);
            pall.refreshShape();
            if (bothSides)
                pall.setMirrored(true);
            addC(pall, edit);
        }
    }



    /**
     * True when bit 2 or bit 4 is set (e.g. 6 or 4), false for 1 or 0.
     */
    public boolean hasHingeBits(int flags) {
        if ((flags & 2) == 2 |
                (flags & 4) == 4)
            return true;
        return false;
    }



    /**
     * Returns the constant instance for "L", "R" or "LR" so later identity comparisons match; any
     * other name, or null, comes back as given.
     */
    @Override
    protected String resolveName(String name) {
        if (name != null) {
            if (name.equals(LEFT_SIDE))
                return LEFT_SIDE;
            if (name.equals(RIGHT_SIDE))
                return RIGHT_SIDE;
            if (name.equals(BOTH_SIDES))
                return BOTH_SIDES;
        }
        return name;
    }



    public boolean isBothSides() {
        return bothSides;
    }



    /**
     * Acts only on a change. Switching to one side with no suffix defaults to the right side. The
     * second panel found is then mirrored to match; with fewer than two panels, nothing is
     * mirrored.
     */
    private void setBothSides(boolean value) {
        if (bothSides != value) {
            bothSides = value;
            if (!value && suffix == null)
                suffix = RIGHT_SIDE;
            H2 handle[] = findSideHandles();

            if (handle != null) {
                for (int i = 0; i < handle.length; i++) {
                    if (i == 1)	// only the lower panel, added second by applyCode
                        handle[i].setMirrored(value);
                }
            }
        }
    }



    @Override
    public String getTypeName() {
        // The name also selects the "_1" geometry in setGeometry2.
        StringBuffer name = new StringBuffer(bothSides ? "AT2" : "AT");

        return name.toString();
    }



    @Override
    public void transformPoints(Point3f[] geometry, int shapeIndex) {
        // Rewrites the points in place. Under shapeIndex bit 1, points with x above 60 move by
        // clearance minus 300 (0, 100 or 250). Width goes to z: with sizeX 600, dWadjust is 120,
        // so z 170 becomes 290, while points within 60 of the centre stay.
        float dHadjust = (sizeY - 540f) / 2f;	// height adjust (reference geometry 540)
        float dWadjust = (sizeX - 360f) / 2f;	// width adjust (reference geometry 360)

        for (int i = 0; i < geometry.length; i++) {
            if ((shapeIndex & 1) != 0) {
                if (geometry[i].x > 60f)
                    geometry[i].x += (clearance - 300);
            }
            // Bit 2 pushes points up or down by half the height change; otherwise every point
            // moves by sizeY/2 - 180, e.g. 180 for height 720.
            if ((shapeIndex & 2) != 0)
                geometry[i].y += geometry[i].y > 0f ? dHadjust : -dHadjust;
            else
                geometry[i].y += sizeY / 2f - 180f;
            geometry[i].z += geometry[i].z > 60f ? dWadjust
            : (geometry[i].z < -60f ? -dWadjust : 0f);
        }
    }



    /**
     * Sets the geometry and loads the geometries of the two extra shapes.
     */
    @Override
    public void setGeometry2(Geometry object) {
        super.setGeometry2(object);

        shapes[1].setGeometry(bi.loadGeometry(getTypeName() + "_1",
                7, this));
        shapes[2].setGeometry(bi.loadGeometry("A2_100",
                5, this));
    }



    /**
     * Depth used for the panels; halved depths in twin mode.
     */
    protected float effectiveWidth() {
        // In twin mode, 690 gives 340 and 870 gives 430; every other case returns sizeZ unchanged.
        if (twinMode && sizeZ == 690f)
            return 340f;
        if (twinMode && sizeZ == 870f)
            return 430f;
        return sizeZ;
    }


    /**
     * Resizes the unit, moves the side panels with the height and
     * updates the clearance from the depth.
     */
    @Override
    public void resize(float dx, float dy, float dz) {
        // A call with no change returns before the caches are cleared or the unit moved.
        if (dx == 0f && dy == 0f && dz == 0f)
            return;

        // width
        if (dx != 0f) {
            sizeX += dx;
            // Widths of 600 or more use both sides, so 540 plus 90 gives 630 and switches both
            // sides on.
            setBothSides(!(sizeX < 600f));
        }

        // height
        if (dy != 0f) {
            sizeY += dy;

            // The panels were placed relative to half the height, so each moves by half the height
            // change.
            H2 handle[] = findSideHandles();

            if (handle != null) {
                for (int i = 0; i < handle.length; i++)
                    handle[i].translate(0f, dy / 2f, 0f, null);
            }
        }

        // depth
        if (dz != 0f) {
            sizeZ += dz;
            // Without layer bit 0x20, the depth change resizes but does not move the unit.
            if ((layer & 0x20) == 0)
                // no horizontal translate
                dz = 0f;
            // Same mapping as applyCode via effectiveWidth: 340 (or 690 in twin mode) gives 300;
            // 430 (or 870 in twin mode) gives 400; anything else gives 550.
            clearance = (sizeZ == 340 | (twinMode && sizeZ == 690) )
                    ? 300 : (sizeZ == 430 | (twinMode && sizeZ == 870))
                    ? 400 : 550;
        }

        cachedName = null;
        cachedLabel = null;
        // Passes the depth change, half the height change and half the width change to translate,
        // in that order.
        translate(dz, dy / 2f, dx / 2f, null);
        refreshShape();
    }



    /**
     * Returns the first two door panels, or null if there are fewer.
     */
    private H2[] findSideHandles() {
        // Takes the first two H2 children in enumeration order, counting H3 panels since they are
        // assigned to H2 variables. Returns null with no child group or fewer than two.
        if (childGroup != null) {
            H2 child;
            H2[] set = new H2[2];
            Enumeration elements;
            Object component;
            int counter = 0;

            for (elements = childGroup.getAllChildren(); elements
                    .hasMoreElements();) {
                component = elements.nextElement();
                if (component instanceof H2) {
                    child = (H2) component;
                    set[counter] = child;
                    counter++;
                    if (counter == 2)
                        return set;
                }
            }
        }
        return null;
    }



    /**
     * Checks whether a size is allowed for the given dimension.
     */
    @Override
    public boolean isHittable(float size, int status) {
        // Status 16 accepts only 540 and 720. Status 256 accepts 450 to 1080 and 4096 accepts 450
        // to 6000, both in steps of 30, so 480 passes and 465 fails. Other statuses return false.
        if (status == 16) {
            if (size == 540f | size == 720f)
                return true;
        } else if (status == 256) {
            if (size < 450f | size > 1080f)
                ;
            else if (size % 30f != 0f)
                ;
            else
                return true;
        } else if (status == 4096) {
            if (size < 450f | size > 6000f)
                ;
            else if (size % 30f != 0f)
                ;
            else
                return true;
        }
        return false;
    }



    /**
     * Checks whether a size is allowed for the given dimension.
     */
    public static boolean isValidWidth(float size, int status) {
        // Status 16 accepts 360 to 900 in steps of 90. Status 256 accepts 270 to 1170 and 4096
        // accepts 270 to 6000, with no step check. Other statuses return false.
        if (status == 16) {
            if (size == 360f | size == 450f | size == 540f | size == 630f
                    | size == 720f | size == 810f | size == 900f)
                return true;
        } else if (status == 256) {
            if (size < 270f | size > 1170f)
                ;
            else
                return true;
        } else if (status == 4096) {
            if (size < 270f | size > 6000f)
                ;
            else
                return true;
        }
        return false;
    }



    @Override
    public boolean isVisibleAt(float aSize, int status) {
        return isSpecialDimension(aSize, status);
    }



    /**
     * b is ignored; only the six listed depths return true.
     */
    public static boolean isSpecialDimension(float a, int b) {
        if (a == 340f | a == 430f | a == 600f | a == 690f | a == 780f | a == 870)
            return true;
        return false;
    }



    @Override
    public String getLocalizedName(Locale language) {
        // The depth part shows 340, 430 or 600 from the clearance, so width 600, height 720 and
        // clearance 400 read "...-600/720/430-...". A missing resource stops the text there, and
        // the partial text is still cached.
        if (cachedLabel == null) {
            ResourceBundle reference = ResourceBundle.getBundle("AT", language);
            StringBuffer n = new StringBuffer();

            try {
                n.append(reference.getString(suffix == LEFT_SIDE ? "TYPE.ATL"
                                : (suffix == RIGHT_SIDE) ? "TYPE.ATR"
                                        : "TYPE.AT"));
                n.append('-');
                n.append("SKOM");
                n.append('-');
                n.append((int) sizeX);
                n.append('/');
                n.append((int) sizeY);
                n.append('/');
                n.append(clearance == 300 ? "340"
                                : (clearance == 400) ? "430" : "600");
                n.append('-');
                n.append(reference.getString("MATERIAL."
                        + System180.codeOf(materialCode)));
            } catch (MissingResourceException mrex) {
            }
            cachedLabel = n.toString();
        }
        return cachedLabel;
    }



    @Override
    public String getKey() {
        // Cached until resize clears it; uses the clearance, not sizeZ, as the depth part.
        if (cachedName == null) {
            StringBuffer name = new StringBuffer("AT");

            name.append(padNumber(sizeX));
            name.append(padNumber(sizeY));
            name.append(padNumber((float) clearance));
            name.append(System180.codeOf(materialCode));
            if (suffix != null)
                name.append(suffix);
            cachedName = name.toString();
        }
        return cachedName;
    }



    /**
     * Stores this node's special properties in a hashed index.
     */
    @Override
    protected HashMap saveState() {
        HashMap extra = super.saveState();

        extra.put(new Integer(161), new Boolean(bothSides));
        extra.put(new Integer(162), new Integer(clearance));
        extra.put(new Integer(164), new Boolean(twinMode));
        return extra;
    }


    /**
     * Retrieves this node's special properties from a hashed index.
     */
    @Override
    protected void restoreState(HashMap aHash, int flags) {
        // A missing key leaves the current value in place; the superclass is restored last.
        Boolean dob = (Boolean) aHash.get(new Integer(161));

        if (dob != null)
            bothSides = ((Boolean) dob).booleanValue();

        Integer nclearance = (Integer) aHash.get(new Integer(
                162));

        if (nclearance != null)
            clearance = nclearance.intValue();

        Boolean bvocka = (Boolean) aHash.get(new Integer(164));

        if (bvocka != null)
            twinMode = ((Boolean) bvocka).booleanValue();
        super.restoreState(aHash, defaultFlags);
    }

}
