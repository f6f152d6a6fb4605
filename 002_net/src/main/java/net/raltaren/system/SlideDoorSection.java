/*
 * Acts as a container section with no shape of its own. applyCode reads a code string and adds
 * stacked StandardFrame panels, optional handle cases on each panel and, for "ASI" codes, a column
 * of ArchSlab pieces. buildCode and setHeight turn the current children back into such a code for
 * a given height, and setHeight then removes every child and rebuilds through applyCode. Option,
 * appearance and resize calls are passed on to the children, and estimateSize adds up their
 * looked-up values. The key and label come from the section's own sizes and are cached until a
 * resize or height change clears them.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class SlideDoorSection extends C
implements Externalizable {
    private static final long serialVersionUID = 0L;
    /**
     * Passed to buildShapes and, in place of the caller's flags, to the superclass restoreState.
     */
    protected static int defaultFlags = 0;
    

    public SlideDoorSection() {
    }



    public SlideDoorSection(float sizeX, float sizeY, float sizeZ,
            AxisAngle4f rotation, Vector3f translation, int materialCode) {
        this.enabled = true;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.rotation = rotation;
        this.translation = translation;
        this.materialCode = materialCode;
        solid = false;
        buildShapes(defaultFlags);
        transform.setRotation(rotation);
        transform.setTranslation(translation);
        outerGroup.setTransform(transform);
    }



    /**
     * Lists the codes offered for a height, joined by ':', followed by an attachment part with a
     * trailing space. Depths below 340, or heights other than the six listed, give null. Depths
     * 690 and 870 put '2' into the attachment part, the character applyCode reads as the reversed
     * flag. For height 360 and depth 690, the result is "AS0004:AS0022:XHl200 ".
     */
    public static String buildCodeSuffix(float sizeX, float sizeY, float sizeZ) {
        String standardAttachment;

        if (sizeZ < 340)
            return null;
        if (sizeZ == 690 | sizeZ == 870)
            standardAttachment = ":XHl200 ";
        else
            standardAttachment = ":XHl000 ";
        if (sizeY == 180f) {
            return "AS0002" + standardAttachment;
        } else if (sizeY == 270f) {
            return "AS0003" + standardAttachment;
        } else if (sizeY == 360f) {
            return "AS0004:AS0022" + standardAttachment;
        } else if (sizeY == 450f) {
            return "AS0005:AS0023:ASI105" + standardAttachment;
        } else if (sizeY == 540f) {
            return "AS0006:AS0033:AS0024:AS0222:ASI206" + standardAttachment;
        } else if (sizeY == 720f) {
            return "AS0008:AS0044:AS0224:AS0233:AS2222:ASI308"
                    + standardAttachment;
        }
        return null;
    }



    /**
     * Builds the frames, handle cases and slabs described by the given code.
     */
    public void applyCode(int layer, String code, CompoundEdit edit) {
        // The code needs at least six characters and is kept in tag.
        this.layer = layer;
        tag = code;
        String panelCode = code.substring(code.length() - 6);

        // 'H' adds handle cases, 'L' in either case makes the top panel's case an H3, and '2'
        // reverses the frames; for "XHl200", as buildCode writes it, all three are set.
        boolean handleToggle = panelCode.indexOf("H") != -1;
        boolean leftFringe = panelCode.toUpperCase().indexOf("L") != -1;
        boolean reversed = panelCode.indexOf("2") != -1;
        // 340 (or 690 when reversed) gives 300; 430 (or 870 when reversed) gives 400; any other
        // depth gives 550.
        int spaceZ = (sizeZ == 340 || reversed && sizeZ == 690)
                ? 300
                : (sizeZ == 430 || reversed && sizeZ == 870)
                        ? 400 : 550;

        // the digits after the last '0' in the first six characters give the panel heights
        int noPanels = code.substring(0, 6).lastIndexOf('0');
        // "AS0033" has its last '0' at index 3, so 5 - 3 = 2 panels; "AS2222" has none and gives
        // 4; "ASI206" gives 1.
        noPanels = (noPanels == -1) ? 4 : 5 - noPanels;
        int[] panelSizes = new int[noPanels];
        int x = 0;

        // Reads digits from index 5 backwards, so panelSizes[0] is the bottom panel, and each
        // digit times 90 is a panel height. "AS0224" gives 360, 180 and 180 from the bottom up. A
        // non-digit throws NumberFormatException.
        for (int i = 5; i >= 6 - noPanels; i--) {
            panelSizes[x] = 90 * Integer.parseInt(code.substring(i, i + 1));
            x++;
        }
        float yPos = 0;
        String panelFunction;

        // Panels are stacked upward from y 0, each starting where the previous one ends.
        for (int i = 0; i < noPanels; i++) {
            Vector3f pos = new Vector3f(0f, yPos, 0f);
            StandardFrame frame;
            H2 handleCase = null;

            // The bottom panel is "U", the top one "O", any in between "M", and a single panel
            // "E".
            if (panelSizes.length > 1)
                panelFunction = i == 0 ? "U" : i == panelSizes.length - 1 ? "O"
                        : "M";
            else
                panelFunction = "E";
            // Each frame takes the section's width, depth and material, plus spaceZ as its usable
            // depth and the reversed flag, and is shaped before being added.
            frame = new StandardFrame(this.sizeX, panelSizes[i], this.sizeZ,
                    AbstractKnot.noTurn, pos, materialCode);
            frame.setLayer(layer);
            frame.setSuffix(panelFunction, null);
            frame.setUseD(spaceZ, null);
            frame.reversed = reversed;
            frame.refreshShape();
            addC(frame, edit);

            if (handleToggle) {
                int cutoutAdjust = 0;

                // The identity comparison holds because panelFunction only ever holds these
                // literals. Bottom cases sit 7 and middle cases 9 above their panel's top edge,
                // while top and single cases sit on it, so a 360 bottom panel puts its case at y
                // 367.
                if (panelFunction == "U")
                    cutoutAdjust = 7;
                else if (panelFunction == "M")
                    cutoutAdjust = 9;
                // In the left variant only the top panel's case is an H3 with suffix "EA". Every
                // case takes the full section height, not the panel height.
                if (leftFringe && i == panelSizes.length - 1) {
                    handleCase = new H3(this.sizeX, sizeY, this.sizeZ, AbstractKnot.noTurn, new Vector3f(pos.x,
                            pos.y + panelSizes[i] + cutoutAdjust, 0f));
                    handleCase.setSuffix("EA", null);
                } else
                    handleCase = new H2(this.sizeX, sizeY, this.sizeZ, AbstractKnot.noTurn, new Vector3f(pos.x,
                            pos.y + panelSizes[i] + cutoutAdjust, 0f));
                handleCase.refreshShape();
                addC(handleCase, edit);

                // remember the handle case in the panel
                frame.setAttachment(handleCase);
                

            }
            yPos += panelSizes[i];
        }

        // For "ASI" codes, the digit at index 3 is the slab count. The first slab sits 180 below
        // the section height and each next one 140 lower, so "ASI308" at height 720 places three
        // slabs at 540, 400 and 260.
        if (code.substring(0, 3).equals("ASI")) {
            int no = Integer.parseInt(code.substring(3, 4));
            float slabHeight = sizeY - 180f;


            for (int i = 0; i < no; i++) {
                Vector3f position = new Vector3f(0f, slabHeight, 0f);
                ArchSlab s = new ArchSlab(this.sizeX, 80f, this.sizeZ,
                        AbstractKnot.noTurn, position, 514);
                s.setLayer(layer);
                // Slabs follow the frames' reversed flag and usable depth.
                s.flagged = reversed;
                s.slotWidth = spaceZ;
                s.refreshShape();
                s.refreshAppearance();
                addC(s, edit);
                slabHeight -= 140f;
            }
        }
    }





    @Override
    public void addOption(TextValue object, CompoundEdit edit) {
        // Only the "PB0301" option reaches the children; any other value, or no children, does
        // nothing.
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
        // The section has no shape of its own, so only the children are refreshed.
        C leaf;
        Enumeration targets;

        if (childGroup != null) {
            targets = childGroup.getAllChildren();
            while (targets.hasMoreElements()) {
                leaf = (C) targets.nextElement();
                leaf.refreshAppearance();
            }
        }
    }



    /**
     * Sets the finish of the members as well as that of the frame.
     */
    @Override
    public void setAppearance(int mode, int target, CompoundEdit edit) {
        // Only StandardFrame children receive the finish, so handle cases and slabs are skipped;
        // the section itself is updated afterwards.
        if (childGroup != null) {
            Object leaf;
            Enumeration targets = childGroup.getAllChildren();

            while (targets.hasMoreElements()) {
                leaf = targets.nextElement();
                if (leaf instanceof StandardFrame)
                    ((StandardFrame) leaf).setAppearance(mode, target, edit);
            }
        }
        super.setAppearance(mode, target, edit);
    }



    @Override
    public void applyAppearance(Appearance appearance, int target) {
        // Unlike setAppearance, nothing is applied to the section itself; every child, which must
        // be a C, receives the appearance.
        if (childGroup != null) {
            C leaf;
            Enumeration targets = childGroup.getAllChildren();

            while (targets.hasMoreElements()) {
                leaf = (C) targets.nextElement();
                leaf.applyAppearance(appearance, target);
            }
        }
    }


    /**
     * Left empty because all geometry lives in the children.
     */
    @Override
    public void refreshShape() {
    }



    @Override
    public String getTypeName() {
        return null;
    }



    @Override
    public float estimateSize(String language) {
        // The language argument is not used. Each C child's value is looked up by its key. When
        // that value is 0 and the key has more than 15 characters, the child's own estimate is
        // taken with key characters 14 and 15, then scaled by eurRate. Dividing the total by
        // eurRate returns those fallback values unscaled.
        if (childGroup == null)
            return 0f;
        Object leafObject;
        C leaf;
        Enumeration targets = childGroup.getAllChildren();
        float sum = 0f;

        while (targets.hasMoreElements()) {
            leafObject = targets.nextElement();
            if (leafObject instanceof C) {
                leaf = (C) leafObject;
                String key = leaf.getKey();
                float leafSize = System180.getFloatSetting(key);

                if (leafSize == 0f && key.length() > 15) {
                    leafSize = System180.eurRate * leaf.estimateSize(key.substring(14, 16));
                }
                sum += leafSize;
            }
        }
        return sum / System180.eurRate;
    }




    /**
     * Checks whether a size is allowed for the given dimension.
     */
    public static boolean isValidDimension(float size, int status) {
        // Status 16 accepts 360 to 900 in steps of 90, 256 accepts 270 to 1170, and 4096 accepts
        // 270 to 6000; other statuses return false.
        if (status == 16) {
            if (size == 360 | size == 450 | size == 540 | size == 630
                    | size == 720 | size == 810 | size == 900)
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
     * The status is ignored; only the six listed depths return true.
     */
    public static boolean isSpecialDimension(float size, int status) {
            if (size == 340 | size == 430 | size == 600 | size == 690 | size == 780 | size == 870)
                return true;
        return false;
    }



    @Override
    public String getLocalizedName(Locale language) {
        // Unlike HingedDoorUnit's label, this one shows the raw depth and appends the suffix. A
        // missing resource stops the text there, and the partial text is still cached.
        if (cachedLabel == null) {
            ResourceBundle reference = ResourceBundle.getBundle("AT", language);
            StringBuffer aName = new StringBuffer();

            try {
                aName.append(reference.getString("TYPE.AS"));
                aName.append('-');
                aName.append("SAI");
                aName.append('-');
                aName.append((int) sizeX);
                aName.append('/');
                aName.append((int) sizeY);
                aName.append('/');
                aName.append((int) sizeZ);
                aName.append('-');
                aName.append(reference.getString("MATERIAL."
                        + System180.codeOf(materialCode)));
                if (suffix != null) {
                    aName.append('-');
                    aName.append(suffix);
                }
            } catch (MissingResourceException mrex) {
            }
            cachedLabel = aName.toString();
        }
        return cachedLabel;
    }



    @Override
    public String getKey() {
        // Cached until resize or setHeight clears it; built from "AS", the padded width, height
        // and depth, the material code and any suffix.
        if (cachedName == null) {
            StringBuffer aName = new StringBuffer("AS");

            aName.append(padNumber(sizeX));
            aName.append(padNumber(sizeY));
            aName.append(padNumber(sizeZ));
            aName.append(System180.codeOf(materialCode));
            if (suffix != null)
                aName.append(suffix);
            cachedName = aName.toString();
        }
        return cachedName;
    }



    /**
     * Builds the section code for the given height from the current members.
     */
    public String buildCode(float expectHeight) {
        // Only slabs and frames are counted, and other children such as handle cases are skipped;
        // a child that is not a C throws ClassCastException.
        int panels;
        StandardFrame frame;
        boolean hasAttachment = false;
        boolean hasHandle = false;
        boolean reversed = false;
        boolean hasSidebits = false;

        panels = 0;
        if (childGroup != null) {
            for (Enumeration en = childGroup.getAllChildren(); en
                    .hasMoreElements();) {
                Object o = en.nextElement();
                C c = (C) o;

                if (c instanceof ArchSlab)
                    hasSidebits = true;
                else if (c instanceof StandardFrame) {
                    frame = (StandardFrame) c;
                    if (frame.hasAttachment())
                        hasAttachment = true;
                    if (frame.attachment instanceof H3)
                        hasHandle = true;
                    if (frame.reversed)
                        reversed = true;
                    panels++;
                }
            }
        }
        // The panel count picks the layout, and any count past the listed ones falls to the last
        // choice; slabs override it for 450, 540 and 720. Two frames with plain H2 cases at height
        // 540 give "AS0033:XH0000". An unlisted height leaves only "AS" before the flags.
        StringBuffer code = new StringBuffer("AS");
        if (expectHeight == 180f)
            code.append("0002");
        else if (expectHeight == 270f)
            code.append("0003");
        else if (expectHeight == 360f)
            code.append(panels == 1 ? "0004" : "0022");
        else if (expectHeight == 450f)
            code.append(hasSidebits ? "I105" : panels == 1 ? "0005" : "0023");
        else if (expectHeight == 540f)
            code.append(hasSidebits ? "I206" : panels == 1 ? "0006"
                    : panels == 2 ? "0033" : "0222");
        else if (expectHeight == 720f)
            code.append(hasSidebits ? "I308" : panels == 1 ? "0008"
                    : panels == 2 ? "0044" : panels == 3 ? "0224" : "2222");
        // Written so applyCode reads the flags back from the last six characters: 'H' for cases,
        // 'l' for an H3 case, '2' for reversed frames.
        code.append(':');
        code.append('X');
        code.append(hasAttachment ? 'H' : '0');
        code.append(hasHandle ? 'l' : '0');
        code.append(reversed ? '2' : '0');
        code.append("00");
        return code.toString();
    }



    public void setHeight(float expectHeight, CompoundEdit edit) {
        int panels;
        C c;
        StandardFrame frame;
        boolean hasAttachment = false;
        boolean hasHandle = false;
        boolean reversed = false;
        boolean hasSidebits = false;

        // Any height without a layout code is ignored and leaves the section unchanged.
        if (expectHeight != 180f && expectHeight != 270f && expectHeight != 360f
                && expectHeight != 450f && expectHeight != 540f && expectHeight != 720f)
            return;
        // Set before applyCode runs, because slab and handle-case positions are taken from sizeY.
        sizeY = expectHeight;
        cachedName = null;
        cachedLabel = null;
        panels = 0;
        if (childGroup != null) {
            for (Enumeration en = childGroup.getAllChildren(); en
                    .hasMoreElements();) {
                c = (C) en.nextElement();
                if (c instanceof ArchSlab)
                    hasSidebits = true;
                else if (c instanceof StandardFrame) {
                    frame = (StandardFrame) c;
                    if (frame.hasAttachment())
                        hasAttachment = true;
                    if (frame.attachment instanceof H3)
                        hasHandle = true;
                    if (frame.reversed)
                        reversed = true;
                    panels++;
                }
                // Each child is removed only after its features are counted, because applyCode
                // then builds the members from the code alone.
                removeC(c, edit);
            }
        }
        // Same code as buildCode, but built from the counts gathered during removal.
        StringBuffer code = new StringBuffer("AS");

        if (expectHeight == 180f)
            code.append("0002");
        else if (expectHeight == 270f)
            code.append("0003");
        else if (expectHeight == 360f)
            code.append(panels == 1 ? "0004" : "0022");
        else if (expectHeight == 450f)
            code.append(hasSidebits ? "I105" : panels == 1 ? "0005" : "0023");
        else if (expectHeight == 540f)
            code.append(hasSidebits ? "I206" : panels == 1 ? "0006"
                    : panels == 2 ? "0033" : "0222");
        else if (expectHeight == 720f)
            code.append(hasSidebits ? "I308" : panels == 1 ? "0008"
                    : panels == 2 ? "0044" : panels == 3 ? "0224" : "2222");
        code.append(':');
        code.append('X');
        code.append(hasAttachment ? 'H' : '0');
        code.append(hasHandle ? 'l' : '0');
        code.append(reversed ? '2' : '0');
        code.append("00");

        // The current layer is passed on so the new members keep it.
        applyCode(layer, code.toString(), edit);
    }




    /**
     * Passes width and depth changes on to the members, then resizes
     * and moves the section itself.
     */
    @Override
    public void resize(float dx, float dy, float dz) {
        // A call with no change returns before anything is resized or moved.
        if (dx == 0f && dy == 0f && dz == 0f)
            return;

        if (childGroup != null) {
            C leaf;

            for (Enumeration en = childGroup.getAllChildren(); en
                    .hasMoreElements();) {
                leaf = (C) en.nextElement();
                // Members get the width and depth change but not the height change, which only
                // updates sizeY.
                leaf.resize(dx, 0f, dz);
            }
        }
        sizeX += dx;
        sizeY += dy;
        if (dz != 0f) {
            sizeZ += dz;
            // Without layer bit 0x20, the depth change resizes but does not move the section.
            if ((layer & 0x20) == 0)
                dz = 0f;
        }
        // Passes the depth change, no height change and half the width change to translate, in
        // that order.
        translate(dz, 0f, dx / 2f, null);

        cachedName = null;
        cachedLabel = null;
    }
    
    
    
    
    @Override
    protected void restoreState(HashMap hashMap, int sceneFlags) {
        // No own fields are kept, so only the superclass state is restored, always with flags 0.
        super.restoreState(hashMap,defaultFlags);
    }





}
