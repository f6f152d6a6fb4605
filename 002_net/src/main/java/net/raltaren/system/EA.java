/*
 * Models a box-shaped knot with eight corners and fills it with child parts. rebuild creates the
 * six-face mesh. updateGeometry sets the corner points from sizeX, sizeY and sizeZ and writes them
 * into that mesh, so it relies on rebuild having created branches. faceAdd places posts, rails,
 * panels and side parts at those corners through onBaseAdded, addTopItems, addBottomItems and
 * addSideItem, tagging each with a layer bitmask. resize later uses those layer bits to move,
 * stretch or replace the parts, and applyLabel swaps D_ and S2 parts on a face. clearKind and
 * setKind route pointer actions to the shared bi object according to its edit mode.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.Enumeration;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class EA extends AbstractKnot
 implements Externalizable {

   private static final long serialVersionUID = 0L;

   /**
    * Bit of the back face; together with 16 it forms the pair of side faces that getLabels,
    * setKind, createInstance and the size checks treat alike.
    */
   static final int BACK_FLAG = 32;


   /**
    * Externalizable requires a public no-argument constructor so that instances can be recreated
    * before their state is read back.
    */
   public EA() {
   }

   public EA(float sx, float sy, float sz,
      AxisAngle4f r, Vector3f t, int md, int ext) {
      super(sx, sy, sz, r, t, md, ext);
   }


   /**
    * Length of the points and knots arrays, and the value getKnotCount reports.
    */
   protected static int vertexCount = 8;


   @Override
   protected void rebuild() {
      // Face index lists refer to updateGeometry's corners: 0 to 3 lie on y=0 and 4 to 7 on
      // y=sizeY, so the first two faces are bottom and top and the other four are the sides.
      branches = new QuadMesh(1 | 8);
      branches.setCapability(14);
      branches.setCapability(1);
      final int[] i1 = { 0, 1, 2, 3 };
      branches.addFace(i1);
      final int[] i2 = { 4, 5, 6, 7 };
      branches.addFace(i2);
      branches.addFace(new int[] { 3, 0, 4, 7 });
      branches.addFace(new int[] { 1, 2, 6, 5 });
      branches.addFace(new int[] { 0, 1, 5, 4 });
      branches.addFace(new int[] { 2, 3, 7, 6 });
      branches.setAppearance(null, 1.0f);
      // The BACK_FLAG face uses the corners at x=sizeZ. Face 16 and face 48 (16|32) both use the
      // corners at x=0.
      branches.addFlaggedFace(BACK_FLAG, new int[] { 3, 2, 7, 6 });
      branches.addFlaggedFace(16, new int[] { 0, 1, 4, 5 });
      branches.addFlaggedFace(48, new int[] { 0, 1, 4, 5 });
      branches.setMode(0);
      innerGroup.addChild(branches);
   }


   /**
    * Sets the eight corner points of the box and, if requested,
    * the flag sets of its corners.
    */
   @Override
   protected void updateGeometry(boolean doKnots) {
      if (super.points == null) {
         super.points = new Point3f[vertexCount];
      }
      // The local x axis takes sizeZ and the local z axis takes sizeX, so with sizeX=900,
      // sizeY=720 and sizeZ=600, point 2 is (600, 0, 900) and point 6 is (600, 720, 900).
      super.points[0] = new Point3f(0f, 0f, 0f);
      super.points[1] = new Point3f(0f, 0f, sizeX);
      super.points[2] = new Point3f(sizeZ, 0f, sizeX);
      super.points[3] = new Point3f(sizeZ, 0f, 0f);
      super.points[4] = new Point3f(0f, sizeY, 0f);
      super.points[5] = new Point3f(0f, sizeY, sizeX);
      super.points[6] = new Point3f(sizeZ, sizeY, sizeX);
      super.points[7] = new Point3f(sizeZ, sizeY, 0f);
      branches.setPoints(super.points);
      if (doKnots) {
         if (super.knots == null) {
            super.knots = new FlagSet[vertexCount];
         }
         // Each corner code combines 1 or 2 for bottom or top, 4 or 8 for z=0 or z=sizeX, and 16
         // or 32 for x=0 or x=sizeZ. For example, corner 0 gets 16|4|1=21. The value 63 holds all
         // six of these bits.
         int fa = 63;
         super.knots[0] = new FlagSet(21, fa);
         super.knots[1] = new FlagSet(25, fa);
         super.knots[2] = new FlagSet(41, fa);
         super.knots[3] = new FlagSet(37, fa);
         super.knots[4] = new FlagSet(22, fa);
         super.knots[5] = new FlagSet(26, fa);
         super.knots[6] = new FlagSet(42, fa);
         super.knots[7] = new FlagSet(38, fa);
      }
   }


   /**
    * Part codes offered for the faces 16 and 32, depending on the neighbours.
    */
   @Override
   public String[] getLabels(int face) {
      // Builds colon-separated codes terminated by a space, so that split yields one entry. For
      // example, neighbour bits 32 and 2 give "D_0004:D_0008:X00000". Bit 32 wins over 16 and bit
      // 2 wins over 1. For other faces, or when no neighbour bit is set, the buffer stays empty
      // and split returns a single empty string.
      StringBuffer sb = new StringBuffer();
      if (face == 16 | face == BACK_FLAG) {
         int mask = getNeighborMask();
         // D-0004, D-0008, S2-0004, S2-0008
         boolean added = false;
         String s1 = (mask & BACK_FLAG) != 0? "D_0004:"
          : (mask & 16) != 0? "S20004:" : null;
         if (s1 != null) {
            sb.append(s1);
            added = true;
         }
         s1 = (mask & 2) != 0? "D_0008:"
          : (mask & 1) != 0? "S20008:" : null;
         if (s1 != null) {
            sb.append(s1);
            added = true;
         }
         if (added) {
            sb.append("X00000 ");
         }
      }
      return sb.toString().split(" ");
   }


   @Override
   protected void clearKind(int kind) {
      // The mode string from bi decides the reaction. "SZ" and "DM" only set a footer or select
      // the face, and any mode starting with "E" works on corners and side faces.
      String editMode = bi.getMode();
      if (editMode.equals("SZ")) {
         if ((kind & (16 | 32)) != 0) {
            HudCanvas.setFooter("Systemmaß ändern");
         }
      } else if (editMode.equals("DM")) {
         if ((kind & (16 | 32)) != 0) {
            bi.selectFace(this, kind);
            HudCanvas.setFooter("Modul löschen");
         }
      } else if (editMode.startsWith("E")) {
         if (kind == 4) {
            // Corner 0 is copied before being moved to world coordinates, so the local points stay
            // unchanged. This is the drag start for kind 4, while kind 8 uses corner 1.
            Point3f p1 = new Point3f(super.points[0]);
            super.transform.transform(p1);
            Vector3f v1 = new Vector3f(p1);
            bi.dragEntity(this, kind, sizeX, sizeY, sizeZ,
             super.rotation, v1, false);
         } else if (kind == 8) {
            Point3f p1 = new Point3f(super.points[1]);
            super.transform.transform(p1);
            Vector3f v1 = new Vector3f(p1);
            bi.dragEntity(this, kind, sizeX, sizeY, sizeZ,
             super.rotation, v1, false);
         } else if (kind == 16 | kind == BACK_FLAG) {
            bi.clearOverlay((AbstractKnot) null);
            HudCanvas.setFooter("Zubehör ändern");
         }
      }
   }


   @Override
   protected void setKind(int kind) {
      // Stores the kind before any mode test, so variant changes even in modes that do nothing
      // else here.
      super.variant = kind;
      String editMode = bi.getMode();
      if (editMode.equals("SZ")) {
         bi.setFromEntity(this);
      } else if (editMode.startsWith("E")) {
         if (kind == 4) {
            Point3f p1 = new Point3f(super.points[0]);
            super.transform.transform(p1);
            Vector3f v1 = new Vector3f(p1);
            bi.dragEntity(this, kind, sizeX, sizeY, sizeZ,
             super.rotation, v1, true);
         } else if (kind == 8) {
            Point3f p1 = new Point3f(super.points[1]);
            super.transform.transform(p1);
            Vector3f v1 = new Vector3f(p1);
            bi.dragEntity(this, kind, sizeX, sizeY, sizeZ,
             super.rotation, v1, true);
         } else if (kind == 16 | kind == BACK_FLAG) {
            if (bi.isLocked()) {
               // XOR with 48 swaps the two side faces: variant 16 becomes 32 and 32 becomes 16.
               // The labels are then taken for the swapped face.
               super.variant ^= (16 | BACK_FLAG);
            }
            bi.applyLayout(this, super.variant, getLabels(super.variant));
         }
      }
   }


   /**
    * Replaces the D_ or S2 parts of the faces named by the code.
    */
   @Override
   protected void applyLabel(int face, String code, CompoundEdit undo) {
      String type = code.substring(0, 2);
      String txt = code.substring(code.length() - 6, code.length());
      // Metal mode adds bi.partCodeMetal to each new D_ part.
      boolean metal = bi.getMetalType() == 2577;

      Object hold = null;
      AbstractKnot nb1 = null;
      if (code.startsWith("D_")) {
         // Characters 4 and 5 hold the face bit. "D_0004:X00000" gives 4 and "D_0008:X00000" gives
         // 8. A shorter code, or one without digits there, makes parseInt fail.
         int flg = Integer.parseInt(code.substring(4, 6));
         // A request for face 4 when state lacks bit 4 is handed on to the neighbour found through
         // faces 4 and 8. It is rewritten as that neighbour's face 8, with no local change.
         if (flg == 4 && (state & 4) == 0) {
            nb1 = bi.findAdjacent(this, 4, 8);
            if (nb1 != null) {
               nb1.applyLabel(face, "D_0008:X00000", undo);
            }
         } else {
            Enumeration ky = children();
            while (ky.hasMoreElements()) {
               C nd = (C)ky.nextElement();
               // Only S2 parts on the requested face are replaced. The new D_ part keeps the old
               // part's sizes, rotation, translation and layer.
               if (nd instanceof S2 & (nd.layer & flg) != 0) {
                  if ((nd.layer & 8) != 0) {
                     nb1 = bi.findAdjacent(this, 8, 4);
                     // A face-8 part is kept when the neighbour across face 8 reports
                     // isFixed(816).
                     if (nb1 != null && nb1.isFixed(816)) {
                        continue;
                     }
                  }
                  removeC(nd, undo);
                  C md1;
                  md1 = new D_(nd.sizeX, nd.sizeY, nd.sizeZ,
                   nd.rotation, nd.translation);
                  md1.setLayer(nd.layer);
                  if (metal) {
                     md1.addOption(bi.partCodeMetal, null);
                  }
                  addC(md1, undo);
               }
            }
            bi.markRedraw();
         }

      } else if (code.startsWith("S2")) {
         int flg = Integer.parseInt(code.substring(4, 6));
         if (flg == 4 && (state & 4) == 0) {
            nb1 = bi.findAdjacent(this, 4, 8);
            if (nb1 != null) {
               nb1.applyLabel(face, "S20008:X00000", undo);
            }
         } else {
            Enumeration ky = children();
            while (ky.hasMoreElements()) {
               C nd = (C)ky.nextElement();
               // This is the reverse conversion. The new S2 part's suffix comes from its layer
               // with 0x20000 added, and refreshSuffix then updates it.
               if (nd instanceof D_ & (nd.layer & flg) != 0) {
                  removeC(nd, undo);
                  C md1;
                  md1 = new S2(nd.sizeX, nd.sizeY, nd.sizeZ,
                   nd.rotation, nd.translation, materialCode);
                  ((S2)md1).setSuffixFromCode(nd.layer | 0x20000,
                   true);
                  refreshSuffix((S2)md1);
                  addC(md1, undo);
               }
            }
            bi.markRedraw();
         }
      }
   }


   @Override
   protected int countFaces() {
      // Each test requires both bits of an edge, and the two knots added are exactly the corners
      // whose codes hold those bits. For example, state 5 means bits 1 and 4, which are knots 0
      // (21) and 3 (37). With state 15, all eight knots are counted, which needs knots filled by
      // updateGeometry(true).
      int count = 0;
      if ((state & 5) == 5) {
         count += super.knots[0].countFlags();
         count += super.knots[3].countFlags();
      }
      if ((state & 9) == 9) {
         count += super.knots[1].countFlags();
         count += super.knots[2].countFlags();
      }
      if ((state & 6) == 6) {
         count += super.knots[4].countFlags();
         count += super.knots[7].countFlags();
      }
      if ((state & 10) == 10) {
         count += super.knots[5].countFlags();
         count += super.knots[6].countFlags();
      }
      return count;
   }


   @Override
   public int getKnotCount() {
      return vertexCount;
   }


   /**
    * Creates a box next to the given face; with io set it is added with an
    * undoable edit, otherwise it is only shown as preview and null is returned.
    */
   public static EA createInstance(int face, float w, float h, float d,
    AxisAngle4f r, Vector3f t, int md, boolean io) {
      // Side faces widen w by 32 and shorten d by 30. For example, face 16 with w=600 and d=630
      // gives a box 632 wide and 600 deep with ext=2.
      int ext = 0;
      if (face == 16 | face == BACK_FLAG) {
         ext = 2;
         w += 32;
         d -= 30;
      }
      int ff = 1 | 2 | 4 | 8;
      if (face == 4) {
         // Shifts the origin by -w along the rotated local z axis. Only the x and z of that offset
         // are used, so the height t.y stays the same.
         Point3f p1 = new Point3f(0, 0, -w);
         Transform3D mx = new Transform3D();
         mx.setRotation(r);
         mx.transform(p1);
         t = new Vector3f(t.x + p1.x, t.y, t.z + p1.z);
      } else if (face == 16) {
         Point3f p1 = new Point3f(0, 0, 15);
         Transform3D mx = new Transform3D();
         mx.setRotation(r);
         mx.transform(p1);
         t = new Vector3f(t.x + p1.x, t.y, t.z + p1.z);
         r = bi.composeRotation(r,
          bi.rotYNeg90);
         // Side boxes are turned by 90 degrees about y and start without face 4, so ff is
         // 1|2|8=11. That is the exact mask faceAdd checks to add the side parts.
         ff = 1 | 2 | 8;
      } else if (face == BACK_FLAG) {
         Point3f p1 = new Point3f(0, 0, -15);
         Transform3D mx = new Transform3D();
         mx.setRotation(r);
         mx.transform(p1);
         t = new Vector3f(t.x + p1.x, t.y, t.z + p1.z);
         r = bi.composeRotation(r,
          bi.rotYPos90);
         ff = 1 | 2 | 8;
      }

      if (io) {
         CompoundEdit undo = new CompoundEdit();
         EA bx = new EA(w, h, d, r, t, md, ext);
         // The box is added, filled and merged inside one compound edit, so a single undo step
         // removes all of it.
         bx.add(undo, true);
         bx.faceAdd(ff, null);
         bi.mergeAll(bx, undo);
         undo.end();
         System180.undoSupport.postEdit(undo);
         return bx;
      } else {
         EA hn = new EA(w, h, d, r, t, md, ext);
         // A preview is added without undo, kept as bi.hoverEntity and flagged as a preview.
         // Callers get null, so only the io path returns a real box.
         hn.add(null, false);
         bi.hoverEntity = hn;
         hn.setPreview(true);
         hn.faceAdd(ff, null);
         hn.setOptionMask(4095, 41488, 0, null);
         return null;
      }
   }


   @Override
   public void faceAdd(int mask, CompoundEdit undo) {
      // faceXOr runs first, so every state test below sees the bits after the toggle.
      faceXOr(mask, undo);
      // The masks 53, 54, 57 and 58 are 16|32 plus one of 4 or 8 plus one of 1 or 2. They place
      // the posts of each bottom or top edge on the toggled side.
      if ((mask & 4) != 0 && (state & 1) != 0) {
         onBaseAdded(53, undo);
      }
      if ((mask & 4) != 0 && (state & 2) != 0) {
         onBaseAdded(54, undo);
      }
      if ((mask & 8) != 0 && (state & 1) != 0) {
         onBaseAdded(57, undo);
      }
      if ((mask & 8) != 0 && (state & 2) != 0) {
         onBaseAdded(58, undo);
      }
      // For the side-box mask 11, face 4 is not toggled, but its upper posts (54) are still added,
      // along with NB parts at corners 4 and 7.
      if (mask == (1 | 2 | 8)) {
         onBaseAdded(54, undo);
         addSideItem(22, 4, undo);
         addSideItem(38, 7, undo);
      }
      if ((mask & 2) == 2) {
         // 50 is 16|32|2, so the top gets both G_ rails and a B_ or BA part. 52 and 56 do the same
         // for faces 4 and 8.
         addTopItems(50, undo);
      }
      if ((mask & 4) == 4) {
         addBottomItems(52, undo);
      }
      if ((mask & 8) == 8) {
         addBottomItems(56, undo);
      }
      super.faceAdd(mask, undo);
   }


   /**
    * Adds an NB part at corner pn, marked "L" for corner 4 and "R" otherwise.
    */
   private void addSideItem(int mask, int pn, CompoundEdit undo) {
      // The NB part sits at the corner raised by 32 along local z. Its layer is set by the caller
      // to that corner's code, 22 or 38.
      C nn = new NB(noTurn, new Vector3f(points[pn].x, points[pn].y, points[pn].z + 32));
      nn.setLayer(mask);
      nn.setSuffix(pn == 4? "L" : "R", null);
      addC(nn, undo);
   }


   @Override
   protected void onBaseAdded(int mask, CompoundEdit undo) {
      // The extra 32 shift applies only in mode 2 and only for face-4 edges.
      float adj = (mode == 2 && (mask & 4) != 0)? 32f : 0f;
      // Bit 4 picks corners 0 and 3, otherwise 1 and 2, and bit 2 lifts both to the upper corners.
      // For mask=54 the layers become 6, 22 and 38, the last two being the corner codes of 4 and 7.
      int ix1 = (mask & 4) != 0? 0 : 1;
      int ix2 = (mask & 4) != 0? 3 : 2;
      // The N2 code depends on whether bi reports metal type 2577.
      int st1 = bi.getMetalType() == 2577?
       3329 : 2561;
      if ((mask & 2) != 0) {
         ix1 += 4;
         ix2 += 4;
      }
      C nn = new M_(0f, 0f, sizeZ, noTurn,
       new Vector3f(points[0 + ix1].x, points[0 + ix1].y, points[0 + ix1].z + adj));
      // The three masks give the edge layer, then the layers of the first and second post. For
      // mask 53 that is 5, 21 and 37, the corner codes of 0 and 3.
      nn.setLayer(mask & 0xf);
      addC(nn, undo);
      nn = new I_(0f, 0f, 50f, noTurn,
       new Vector3f(points[0 + ix1].x, points[0 + ix1].y, points[0 + ix1].z + adj));
      nn.setLayer(mask & 0x1f);
      addC(nn, undo);
      nn = new I_(0f, 0f, 50f, halfTurn,
       new Vector3f(points[ix2].x, points[ix2].y, points[ix2].z + adj));
      nn.setLayer(mask & 0x2f);
      addC(nn, undo);
      Point3f p1 = new Point3f(points[ix1]);
      super.transform.transform(p1);
      // N2 parts are added only when the first corner is not at world height 0.
      if (p1.y != 0f) {
         nn = new N2(noTurn,
          new Vector3f(points[0 + ix1].x, points[0 + ix1].y, points[0 + ix1].z + adj), st1);
         nn.setLayer(mask & 0x1f);
         addC(nn, undo);
         nn = new N2(halfTurn,
          new Vector3f(points[ix2].x, points[ix2].y, points[ix2].z + adj), st1);
         nn.setLayer(mask & 0x2f);
         addC(nn, undo);
      }
   }


   /**
    * Adds the G_ parts and the B_ or BA part (from a length of 900) of the top face.
    */
   private void addTopItems(int mask, CompoundEdit undo) {
      // Bit 2 selects the upper corners 4 to 7. Mask 50 comes from faceAdd and mask 2 from resize;
      // mask 2 adds no G_ rails, only the B_ or BA part.
      float mx = (mode == 2)? 32f : 0f;
      int i1 = (mask & 2) != 0? 4 : 0;
      if ((mask & 16) != 0) {
         C gn = new G_(sizeX - mx, 0, 0,
          noTurn, new Vector3f(points[0 + i1].x, points[0 + i1].y,
          points[0 + i1].z + mx));
         // For mask 50 the layers come out as 18 for the rail at x=0 and 34 for the half-turned
         // rail at x=sizeZ.
         gn.setLayer(mask & 0x13);
         addC(gn, undo);
      }
      if ((mask & 32) != 0) {
         C gn = new G_(sizeX - mx, 0, 0,
          halfTurn, new Vector3f(points[2 + i1]));
         gn.setLayer(mask & 0x23);
         addC(gn, undo);
      }
      // The middle part is added when both rails or neither are requested. It uses the same 900
      // threshold that resize uses to swap B_ and BA.
      if ((mask & (16 | 32)) == (16 | 32) | (mask & (16 | 32)) == 0) {
         C gn;
         if (sizeX < 900f) {
            gn = new B_(sizeX - mx, 0, sizeZ, noTurn,
             new Vector3f(points[0 + i1].x, points[0 + i1].y, points[0 + i1].z + mx), materialCode);
            gn.setLayer(mask & (1 | 2));
         } else {
            gn = new BA(sizeX - mx, 0, sizeZ, noTurn,
             new Vector3f(points[0 + i1].x, points[0 + i1].y, points[0 + i1].z + mx), materialCode);
            gn.setLayer(mask & (1 | 2));
            ((BA)gn).addPanel(null, null);
         }
         addC(gn, undo);
         // Suffixes are updated only when sizeX reaches 810 or sizeZ reaches 780. Smaller boxes
         // leave them as they are.
         if (sizeX < 810f && sizeZ < 780f) {
         } else {
            updateSuffixesForMask(gn.layer, 1, undo);
         }
      }
   }


   /**
    * Adds the G_ parts and the S2 or D_ part of the face 4 or 8.
    */
   private void addBottomItems(int mask, CompoundEdit undo) {
      float mx = (mode == 2 && (mask & 4) != 0)? 32f : 0f;
      // These are bottom corners only: 0 and 3 for face 4, and 1 and 2 for face 8. The G_ parts of
      // length sizeY are turned by rotXPos90 to stand upright from them.
      int i1 = (mask & 4) != 0? 0 : 1;
      int i2 = (mask & 4) != 0? 3 : 2;
      if ((mask & 16) != 0) {
         C gn = new G_(sizeY, 0, 0,
          bi.rotXPos90,
          new Vector3f(points[i1].x, points[i1].y, points[i1].z + mx));
         gn.setLayer(mask & (4 | 8 | 16));
         addC(gn, undo);
      }
      if ((mask & 32) != 0) {
         C gn = new G_(sizeY, 0, 0,
          bi.rotXPos90,
          new Vector3f(points[i2].x, points[i2].y, points[i2].z + mx));
         gn.setLayer(mask & (4 | 8 | 32));
         addC(gn, undo);
      }
      if ((mask & (16 | 32)) == (16 | 32) | (mask & (16 | 32)) == 0) {
         C gn;
         // bi's side option picks S2 when it starts with "S", otherwise D_. For mask 52 the S2
         // suffix code is 4|0x20000.
         if (bi.getSideOption().startsWith("S")) {
            gn = new S2(0f, sizeY, sizeZ, noTurn,
             new Vector3f(points[i1].x, points[i1].y, points[i1].z + mx), materialCode);
            ((S2)gn).setSuffixFromCode((mask & (4 | 8)) | 0x20000, false);
         } else {
            gn = new D_(0f, sizeY, sizeZ, noTurn,
             new Vector3f(points[i1].x, points[i1].y, points[i1].z + mx));
            gn.setLayer(mask & (4 | 8));
         }
         addC(gn, undo);
      }
   }


   /**
    * World coordinates of the vertices of the given face.
    */
   @Override
   public Point3f[] getShapeVertices(int face) {
      // Reads the face shape's own coordinates into newly allocated points, because
      // GeometryArray.getCoordinates fills the objects it is given.
      int vn = indexOfPoint(face);
      ShapeNode shp = (ShapeNode)branches.root.getChild(vn);
      Geometry gm = shp.getGeometry();
      int vc = ((GeometryArray)gm).getVertexCount();
      Point3f[] vf = new Point3f[vc];
      for (int qq = 0; qq < vc; ++qq) {
         vf[qq] = new Point3f();
      }
      ((GeometryArray)gm).getCoordinates(0, vf);
      // In mode 2 the side faces are moved 15 inward along local x before the world transform.
      if (mode == 2) {
         if (face == 16) {
            for (int qq = 0; qq < vc; ++qq) {
               vf[qq].x -= 15;
            }
         } else if (face == 32) {
            for (int qq = 0; qq < vc; ++qq) {
               vf[qq].x += 15;
            }
         }
      }
      for (int qq = 0; qq < vc; ++qq) {
         super.transform.transform(vf[qq]);
      }
      return vf;
   }


   /**
    * Rounded world position of the given face.
    */
   @Override
   public Point3f getWorldPoint(int face) {
      int vn = indexOfPoint(face);
      ShapeNode shp = (ShapeNode)branches.root.getChild(vn);
      Point3f p1 = new Point3f(shp.getPosition());
      if (mode == 2) {
         if (face == 16) {
            p1.x -= 15;
         } else if (face == 32) {
            p1.x += 15;
         }
      }
      super.transform.transform(p1);
      // Rounds to whole units, so a world x of 599.6 is reported as 600.
      p1.x = (float)Math.round(p1.x);
      p1.y = (float)Math.round(p1.y);
      p1.z = (float)Math.round(p1.z);
      return p1;
   }


   @Override
   public void removeC(C nd, CompoundEdit undo) {
      super.removeC(nd, undo);
      // Removing a top part with undo recalculates suffixes with 0, the counterpart of the 1
      // passed in addTopItems.
      if (nd instanceof B_ | nd instanceof BA) {
         if (undo != null) {
            updateSuffixesForMask(nd.layer, 0, undo);
         }
      }
   }


   @Override
   public void resize(float dx, float dy, float dz, CompoundEdit undo) {
      // A call with no change returns before the base class or any child is touched.
      if (dx == 0 && dy == 0 && dz == 0) {
         return;
      }
      super.resize(dx, dy, dz, undo);
      if (childGroup != null) {
         if (dx != 0) {
            Enumeration ky = childGroup.getAllChildren();
            while (ky.hasMoreElements()) {
               C bc = (C)ky.nextElement();
               // sizeX runs along local z, so parts on face 8 and parts anchored at the far end
               // (bit 32) move by dx. Parts not on face 4 or 8 that carry one of the 0x333 bits
               // are stretched.
               if ((bc.layer & 8) != 0) {
                  bc.translate(0, 0, dx, null);
               }
               if ((bc.layer & 0xc) == 0
                && (bc.layer & 0x333) != 0) {
                  bc.resize(dx, 0f, 0f);
                  if ((bc.layer & 32) != 0) {
                     bc.translate(0, 0, dx, null);
                  }
               }
               // B_ and BA are swapped at a length of 900
               if ((bc instanceof B_ && !(sizeX < 900f)) |
                (bc instanceof BA && sizeX < 900f)) {
                  removeC(bc, undo);
                  addTopItems(2, undo);
               }
            }
         }
         if (dy != 0) {
            Enumeration ky = childGroup.getAllChildren();
            while (ky.hasMoreElements()) {
               C bc = (C)ky.nextElement();
               // Top parts (bit 2) are lifted by dy. Among parts on neither bottom nor top, those
               // with 0x300 bits are removed when an undo edit is given, and those with 0x3c bits
               // are stretched.
               if ((bc.layer & 2) != 0) {
                  bc.translate(0, dy, 0, null);
               }
               if ((bc.layer & 3) == 0) {
                  if ((bc.layer & 0x300) != 0) {
                     if (undo != null) {
                        removeC(bc, undo);
                     }
                  } else if ((bc.layer & 0x3c) != 0) {
                     bc.resize(0f, dy, 0f);
                  }
               }
            }
         }
         if (dz != 0) {
            Enumeration ky = childGroup.getAllChildren();
            while (ky.hasMoreElements()) {
               C bc = (C)ky.nextElement();
               // sizeZ runs along local x, so bit-32 parts move by dz. Parts on a face bit but on
               // neither side face are stretched in depth.
               if ((bc.layer & 32) != 0) {
                  bc.translate(dz, 0, 0, null);
               }
               if ((bc.layer & (1 | 2 | 4 | 8)) != 0) {
                  if ((bc.layer & (16 | 32)) == 0) {
                     bc.resize(0f, 0f, dz);
                  }
               }
            }
         }
         if (dz != 0 | dx != 0) {
            refreshBranches(1 | 2 | 4 | 8, undo);
         }
      }
   }


   /**
    * Like isStandardSize for any face, with 30 taken off for the faces 16 and 32.
    */
   public static boolean isStandardSizeOffset(int face, float v0) {
      if (face == 16 | face == BACK_FLAG) {
         // For example, 630 on face 32 is checked as 600 and passes.
         v0 -= 30;
      }
      return (v0 == 600|(v0 == 690|(v0 == 780|v0 == 870)));
   }


   @Override
   public boolean isVisibleAt(float sy, int face) {
      return isStandardSize(sy, face);
   }


   /**
    * True for face 16 with one of the sizes 600, 690, 780 or 870.
    */
   public static boolean isStandardSize(float sy, int face) {
      return face == 16 && (sy == 600|(sy == 690|(sy == 780|sy == 870)));
   }


   @Override
   public boolean isHittable(float sy, int face) {
      // Only face 16 at exactly 720 reports a hit.
      if (face == 16 && sy == 720) {
         return true;
      }
      return false;
   }


   /**
    * Allowed lengths for the kinds 16, 256 and 4096; other kinds allow none.
    */
   @Override
   public boolean matchesLength(float length, int mask) {
      // Kind 16 needs a multiple of 90 between 360 and 1800, so 450 passes and 500 fails. Kinds
      // 256 and 4096 accept any value from 270 to 1800.
      if (mask == 16) {
         if (length < 360 || length > 1800 || length % 90 != 0) {
            return false;
         }
      } else if (mask == 256) {
         if (length < 270 || length > 1800) {
            return false;
         }
      } else if (mask == 4096) {
         if (length < 270 || length > 1800) {
            return false;
         }
      } else {
         return false;
      }
      return true;
   }

}
