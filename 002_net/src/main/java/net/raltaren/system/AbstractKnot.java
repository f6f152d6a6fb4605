/*
 * Abstract base for a knot in a Java 3D scene that owns child parts of type C, each tagged with a
 * layer bitmask of faces (1, 2, 4, 8, 16, 32 and combinations such as 0x14). Two int masks hold
 * its face status: state is flipped by faceXOr and decides which parts buildParts creates, and
 * faceFlags is flipped by faceConnect when connectTo joins this knot to a neighbor. Per-corner
 * FlagSet entries in knots are flipped as parts come and go (updateKnotState) or as faces connect
 * (toggleFace), with neighbors looked up through bi.findAdjacent(this, face, oppositeFace). Points
 * are turned into world coordinates rounded to whole units, so face matching uses exact equals().
 * Mutating methods record a reflective ColorChangeEdit naming a public method of this class, so
 * those methods must stay public with unchanged signatures.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public abstract class AbstractKnot extends C implements Externalizable {
	private static final long serialVersionUID = 0L;
	/**
	 * Static, so one count is shared by every instance of every subclass; getKnotCount bounds the
	 * loops over knots, which must therefore hold at least this many entries.
	 */
	protected static int knotCount = 0;
	/**
	 * noTurn is the identity rotation and halfTurn turns by pi about the y axis; buildParts gives
	 * the second part of each pair halfTurn so it faces the first.
	 */
	static final AxisAngle4f noTurn = new AxisAngle4f(),
			halfTurn = new AxisAngle4f(0f, 1f, 0f, (float)Math.PI);

	/**
	 * Local corner points; getPoint(i) maps points[i] through transform, so index i here matches
	 * knots[i].
	 */
	protected Point3f points[] = null;
	/**
	 * One FlagSet per corner: value holds the face bits the corner belongs to, and flags is
	 * flipped with XOR by updateKnotState, toggleKnot and toggleFace.
	 */
	protected FlagSet[] knots = null;

	/**
	 * Maps a single face bit to a child index of branches.root, e.g. 0x10 is at position 4;
	 * indexOfPoint searches this table.
	 */
	static final int[] faceBits = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80 };

	BranchHolder branches;		// branches.root holds one ShapeNode per face bit
	
	/**
	 * mode 1 swaps faces 4 and 8 in indexOfPoint; state and faceFlags are toggled by faceXOr and
	 * faceConnect, and all three are saved under keys 160, 165 and 166.
	 */
	protected int mode, state, faceFlags;
	/**
	 * While preview is set, addC and removeC leave the knot flags untouched and no metal option is
	 * added.
	 */
	protected boolean flipped = false, preview = false;
	/**
	 * Only read by setOrientation, where 32 turns mode 2 into 3.
	 */
	protected int variant = 0;

	public AbstractKnot() { super(); }
	/**
	 * buildShapes runs the abstract rebuild and updateGeometry from inside this constructor, so
	 * subclass overrides run before the subclass's own field initializers have been applied, and
	 * before the rotation and translation below reach outerGroup.
	 */
	public AbstractKnot(float sizeX, float sizeY, float sizeZ, AxisAngle4f r,
			Vector3f t, int materialCode, int mode) {
		this.sizeX = sizeX; this.sizeY = sizeY; this.sizeZ = sizeZ;
		rotation = r; translation = t; this.materialCode = materialCode;
		this.mode = mode;
		setCapability(6);
		buildShapes(0);
		transform.setRotation(r);
		transform.setTranslation(t);
		outerGroup.setTransform(transform);
	}
	
	@Override
	protected void buildShapes(int start) {
		// Order matters: the base shapes must exist before rebuild, and updateGeometry(true) then
		// fills their geometry.
		super.buildShapes(start);
		rebuild();
		updateGeometry(true);
	}
	
	protected abstract void rebuild();
	
	protected abstract void updateGeometry(boolean force);

	/**
	 * Only children whose layer shares a bit with mask are touched; N2 children get appearance
	 * code 3329 instead of the option.
	 */
	public void applyOption(int mask, TextValue opt, CompoundEdit undo) {
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			C node = (C)en.nextElement();
			if((node.layer & mask) != 0) {
				if(node instanceof N2)
					node.setAppearance(3329, 1, undo);
				else
					node.addOption(opt, undo);
			}
		}
	}
	
	/**
	 * Mirror of applyOption: N2 children are set to appearance code 2561, others lose the option.
	 */
	public void removeOption2(int mask, TextValue opt, CompoundEdit undo) {
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			C node = (C)en.nextElement();
			if((node.layer & mask) != 0) {
				if(node instanceof N2)
					node.setAppearance(2561, 1, undo);
				else
					node.removeOption(opt, undo);
			}
		}
	}

	/**
	 * Returns the first childGroup tag of at least six characters whose first two characters occur
	 * anywhere in partname, not only at its start; null when childGroup is null or nothing
	 * matches.
	 */
	public String findMatchingName(String partname) {
		if(childGroup != null)
			for(Enumeration e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				C node = (C)e.nextElement();
				if(node.tag != null  &&  node.tag.length() >= 6  &&
						partname.indexOf(node.tag.substring(0, 2)) != -1)
					return node.tag;
			}
		return null;
	}
	
	protected abstract void setKind(int kind);
	protected abstract void clearKind(int kind);

	/**
	 * All removals go into one CompoundEdit, so a single undo restores the part together with the
	 * covering children removed below.
	 */
	public void deleteChild(C node) {
		if(canRemove(node)) {
			HudCanvas.setFooter(null);
			CompoundEdit undo = new CompoundEdit();
			removeC(node, undo);
			if(node instanceof M_) {
				int mask = node.layer;
				// also delete all children covering the same layers
				for(Enumeration e = children();
						e.hasMoreElements(); ) {
					C child = (C)e.nextElement();
					// A child is removed only if its layer contains every bit of the M_ part's
					// layer, e.g. mask 0x4 catches layers 0x4 and 0x14 but not 0x8.
					if((child.layer & mask) == mask)
						removeC(child, undo);
				}
			}
			undo.end();
			System180.undoSupport.postEdit(undo);
			bi.refreshAll();
		}
	}
	
	/**
	 * Each type decides removal by its own rule; any type not listed falls through to false.
	 */
	protected boolean canRemove(C obj) {
		if(obj instanceof B_ | obj instanceof BE | obj instanceof BL)
			return true;
		if(obj instanceof S2) {
			// isFixed is false in this class, so this blocks removal only in subclasses that
			// override it.
			if(isFixed(0x330)) return false;
			if((faceFlags & 8) == 8  &&  obj.layer == 8) {
				// if the adjacent knot is fixed too, the part may not be removed
				AbstractKnot d = bi.findAdjacent(this, 8, 4);
				if(d != null  &&  d.isFixed(0x330)) return false;
			}
			return true;
		}
		if(obj instanceof D_) return true;
		if(obj instanceof F_ | obj instanceof F2 | obj instanceof FR)
			return true;
		if(obj instanceof G_) {
			// Only the first set bit in the order 4, 8, 1, 2 is checked: a G_ on layer 0x14 is
			// removable only when no S2 sits on exactly layer 4.
			if((obj.layer & 4) != 0) {
				if(!containsKindOf(4, S2.class)) return true;
			} else if((obj.layer & 8) != 0) {
				if(!containsKindOf(8, S2.class)) return true;
			} else if((obj.layer & 1) != 0) {
				if(!containsKindOf(1, B_.class)) return true;
			} else if((obj.layer & 2) != 0) {
				if(!containsKindOf(2, B_.class)) return true;
			}
			return false;
		} else if(obj instanceof M_) {
			// An M_ part stays as long as any G_ overlaps one of its layer bits.
			if(!containsMaskedKind(obj.layer, G_.class)) return true;
			return false;
		} else if(obj instanceof N2 | obj instanceof I_) return false;
		return false;
	}

	protected void warnRemove(C obj) {
		if(canRemove(obj))
			HudCanvas.setFooter(System180.shortName(obj) + " löschen");
	}

	/**
	 * Adds obj to the selection rather than removing it, and skips parts whose materialCode is
	 * 2561.
	 */
	public void deleteNode(C obj) {
		if(obj.materialCode != 2561)
			bi.addToSelection(obj);
	}
	
	protected abstract int countFaces();

	@Override
	public void refreshShape() {
	}
	
	/**
	 * Changes vec in place, applying only the knot's rotation (no translation) and then rounding
	 * each coordinate, e.g. 12.6 becomes 13.
	 */
	public void snapToGrid(Point3f vec) {
		Transform3D rt = new Transform3D();
		rt.setRotation(rotation);
		rt.transform(vec);
		vec.x = Math.round(vec.x);  vec.y = Math.round(vec.y);  vec.z = Math.round(vec.z);
	}

	public abstract boolean matchesLength(float length, int mask);

	/**
	 * Default of no labels; callers get an empty array, never null.
	 */
	public String[] getLabels(int branchNr) { return new String[0]; }

	/////////////////////////////////////////////////////////////////////////
	/* connects this knot to an adjacent knot whose face points coincide;
	 * returns the face flag of the connection, or 0 if none was found
	 */
	public int connectTo(AbstractKnot that, CompoundEdit undo) {
		// face 1 of this knot against face 2 of the other
		Point3f mvec, tvec;
		// Face 1 matches when x agrees and either y and z agree, or y agrees and the other's z
		// lies strictly within half of sizeX; with sizeX 100 and this z at 0, a z of 40 matches
		// but 50 does not.
		if((faceFlags & 1) == 0) {
			mvec = getWorldPoint(1);
			tvec = that.getWorldPoint(2);
			if(mvec.x == tvec.x  &&  (mvec.y == tvec.y  &&  mvec.x == tvec.x  &&
					tvec.z < mvec.z + sizeX/2  &&  tvec.z > mvec.z - sizeX/2
					 || mvec.y == tvec.y  &&  mvec.z == tvec.z)) {
				// Face 1 of this knot gives up its parts and its state bit before both sides
				// record the connection.
				faceRemove(1, undo);
				faceConnect(1, undo);
				that.faceConnect(2, undo);
				return 1;
			}
		}

		// Faces are tried in the order 1, 8, 2, 4 and then 4 against 16 and 32; the first match
		// wins and the rest are skipped.
		if((faceFlags & 8) != 0  ||
				!getWorldPoint(8).equals(that.getWorldPoint(4)))
			;
		else {
			C other = that.getChildByKind(4);
			// A side part of the other kind than the bi.getSideOption type is relabeled before the
			// faces join, so both knots end up with matching side parts.
			String type = bi.getSideOption();
			if(other instanceof S2  &&  type.startsWith("D_"))
				applyLabel(8, "S20008:X00000", undo);
			else if(other instanceof D_  &&  type.startsWith("S2"))
				applyLabel(8, "D_0008:X00000", undo);
			// The other knot drops its face-4 parts, leaving this knot's face 8 to carry the
			// shared side.
			that.faceRemove(4, undo);
			faceConnect(8, undo);
			that.faceConnect(4, undo);
			updateSuffixesFor(8, this, that, undo);
			return 8;
		}

		if((faceFlags & 2) != 0  ||
				!getWorldPoint(2).equals(that.getWorldPoint(1)))
			;
		else {
			// Here the other knot gives up its face-1 parts, the reverse of the face-1 case above.
			that.faceRemove(1, undo);
			faceConnect(2, undo);
			that.faceConnect(1, undo);
			return 2;
		}

		if((faceFlags & 4) != 0  ||
				!getWorldPoint(4).equals(that.getWorldPoint(8)))
			;
		else {
			// An EC knot turns a D_ on the other knot's face 8 into an S2 label before this knot
			// drops its own face-4 parts.
			if(this instanceof EC) {
				for(Enumeration e = that.children(); e.hasMoreElements(); ) {
					C node = (C)e.nextElement();
					if(node.layer == 8  &&  node instanceof D_)
						that.applyLabel(8, "S20008:X00000", undo);
				}
			}
			faceRemove(4, undo);
			faceConnect(4, undo);
			that.faceConnect(8, undo);
			that.updateSuffixesFor(8, that, this, undo);
			return 4;
		}

		if((faceFlags & 4) != 0  ||
				!getWorldPoint(4).equals(that.getWorldPoint(16)))
			;
		else {
			// Connections to faces 16 and 32 remove no parts and update no suffixes.
			faceConnect(4, undo);
			that.faceConnect(16, undo);
			return 16;
		}

		if((faceFlags & 4) != 0  ||
				!getWorldPoint(4).equals(that.getWorldPoint(32)))
			;
		else {
			faceConnect(4, undo);
			that.faceConnect(32, undo);
			return 32;
		}

		return 0;
	}

	// recompute the suffixes of a part at face 4 or 8 from its neighbor
	public void refreshSuffix(C n1) {
		// n1.layer ^ 0xc swaps 4 and 8, so a face-4 part looks up the knot joined at face 4
		// through its face 8; the neighbor is then passed as the left knot for layer 4 and as the
		// right knot for layer 8, and other layers change nothing.
		AbstractKnot that = bi.findAdjacent(this, n1.layer,
				n1.layer ^ 0xc);
		if(n1.layer == 4)
			setSuffixes(n1, that, this, null);
		else if(n1.layer == 8)
			setSuffixes(n1, this, that, null);
	}

	public void updateSuffixesFor(int mask, AbstractKnot left, AbstractKnot right,
			CompoundEdit undo) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			Object n1 = e.nextElement();
			// | binds tighter than &&, so this reads as layer-in-mask and (S2 or D_).
			if((((C)n1).layer & mask) != 0  &&  n1 instanceof S2 | n1 instanceof D_) {
				setSuffixes((C)n1, left, right, undo);
			}
		}
	}
	
	// store details about the neighbors in parts that don't know about them
	protected void setSuffixes(C n1, AbstractKnot left, AbstractKnot right, CompoundEdit undo) {
		// The left knot's face-4 part and the right knot's face-8 part are the neighbors;
		// getChildByKind(4) can forward to the knot beyond when the left knot has no face-4 state
		// bit.
		C neighbor1 = null, neighbor2 = null;
		String sq1 = "_", sq2 = "_";
		if(left != null)
			neighbor1 = left.getChildByKind(4);
		if(right != null)
			neighbor2 = right.getChildByKind(8);

		if(n1 instanceof S2) {
			// Each side letter is V next to an EC, otherwise D for a flipped S2 or B, and _ when
			// that side has no S2 neighbor or the neighbor knot is EA; e.g. a flipped S2 with an
			// S2 on the left only gives D_, while __ is stored as an empty suffix.
			String type = ((S2)n1).flipped ? "D" : "B";
			if(left != null  &&  !(left instanceof EA)  &&  neighbor1 instanceof S2)
				sq1 = left instanceof EC ? "V" : type;
			if(right != null  &&  !(right instanceof EA)  &&  neighbor2 instanceof S2)
				sq2 = right instanceof EC ? "V" : type;
			type = sq1 + sq2;
			if(type.equals("__")) type = "";
			((S2)n1).setSuffix(type, undo);
		}
		// Neighbors in ES knots get the letter for their own side, so both parts of a shared side
		// agree; when n1 is no S2 both letters stay _.
		if(neighbor1 instanceof S2  &&  left instanceof ES)
			((S2)neighbor1).setSuffixAt(8, sq1, undo);
		if(neighbor2 instanceof S2  &&  right instanceof ES)
			((S2)neighbor2).setSuffixAt(4, sq2, undo);
	}
	
	/**
	 * Calls the onBaseAdded hook only when no M_ child has exactly this layer; duplicates are thus
	 * avoided.
	 */
	public void ensureBase(int mask, CompoundEdit undo) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if(obj instanceof M_  &&  obj.layer == mask)
				return;
		}
		onBaseAdded(mask, undo);
	}

	protected void onBaseAdded(int mask, CompoundEdit undo) {
	}

	public void faceAdd(int mask, CompoundEdit undo) {
		// buildParts gets a null undo, so the parts it makes are not recorded and its own metal
		// branch is off; the metal option is added afterwards to children on mask instead.
		buildParts(bi.getFrontOption(), null);
		if(!preview &&
				bi.getMetalType() == 2577)
			applyOption(mask, bi.partCodeMetal, null);
	}
	
	public void faceRemove(int face, CompoundEdit undo) {
		// faceXOr flips the state bit rather than clearing it, so calling this twice for one face
		// sets the bit again.
		faceXOr(face, undo);
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if((obj.layer & face) != 0) {
				removeC(obj, undo);
			}
		}
	}

	public void faceXOr(int face, CompoundEdit undo) {
		// XOR is its own inverse, so the edit names faceXOr for both undo and redo with identical
		// arguments; the recorded undo argument is null, so a replayed call records no new edit.
		state ^= face;
		if(undo != null) {
			try {
				Class[] ca = { int.class, CompoundEdit.class };
				Object[] oa = { new Integer(face), null };
				Method m = getClass().getMethod("faceXOr", ca);
				undo.addEdit(new ColorChangeEdit(this, m, m, oa, oa));
			} catch(NoSuchMethodException e) {
				e.printStackTrace();
			} catch(SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only parts on exactly layer 4 or 8 count: on face 8 an S2 sets 2 and a D_ sets 1, on face 4
	 * they set 0x20 and 0x10; e.g. an S2 on 8 plus a D_ on 4 gives 0x12.
	 */
	public int sideMask(int face) {
		int mask = 0;
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if(obj instanceof S2  &&  (obj.layer & face) != 0)
				mask = obj.layer == 4 ? mask | 0x20 :
						obj.layer == 8 ? mask | 2 : mask;
			else if(obj instanceof D_  &&  (obj.layer & face) != 0)
				mask = obj.layer == 4 ? mask | 0x10 :
						obj.layer == 8 ? mask | 1 : mask;
		}
		return mask;
	}
	
	public int getNeighborMask() {
		int mask = sideMask(8);
		int mask2 = sideMask(4);
		// Without own face-4 parts, the face-8 bits of the knot joined at face 4 are shifted left
		// by 4, so its S2 (2) reads as 0x20 and its D_ (1) as 0x10, just as if they sat on this
		// knot's face 4.
		if(mask2 == 0) {
			AbstractKnot that = bi.findAdjacent(this, 4, 8);
			if(that != null)
				mask2 |= that.sideMask(8) << 4;
		}
		mask |= mask2;
		return mask;
	}

	/**
	 * Computes the same value as getNeighborMask by the same steps.
	 */
	public int getNeighborBits() {
		int mask = sideMask(8);
		int mask2 = sideMask(4);
		if(mask2 == 0) {
			AbstractKnot that = bi.findAdjacent(this, 4, 8);
			if(that != null)
				mask2 |= that.sideMask(8) << 4;
		}
		mask |= mask2;
		return mask;
	}
	
	public boolean hasNeighborAt(int mask) {
		boolean result = hasGaugeMatch(mask, sizeX);
		// 3 ^ mask swaps bits 1 and 2, so a gauge on layer 0x11 here is looked for as 0x12 on the
		// knot joined at face 1, compared against this knot's sizeX.
		if(!result  &&  (mask & 1) != 0) {
			AbstractKnot that = bi.findAdjacent(this, 1, 2);
			if(that != null)
				result = that.hasGaugeMatch(3 ^ mask, sizeX);
		}
		return result;
	}
	
	public boolean hasGaugeMatch(int mask, float w) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			// Needs an exact layer and an exact float width; a width off by rounding does not
			// match.
			if(obj instanceof G_  &&  obj.layer == mask)
				if(obj.sizeX == w)
					return true;
		}
		return false;
	}
	
	protected void removeByPrefix(String type, CompoundEdit undo) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			// Compares only the first two characters of type, so type must have at least two
			// characters or substring throws.
			if(obj.tag != null  &&  obj.tag.startsWith(type.substring(0, 2)))
				removeC(obj, undo);
		}
	}
	
	public void onEdit(CompoundEdit undo) {}

	public boolean isFixed(int face) { return false; }

	/* return true if there is any child part whose layer equals the specified flag */
	public boolean containsKind(int face) {
		for(Enumeration en = children(); en.hasMoreElements(); )
			if(((C)en.nextElement()).layer == face)
				return true;
		return false;
	}
	
	/**
	 * When face 4 is asked for and state lacks bit 4, the answer is the face-8 part (0xc ^ 4) of
	 * the knot joined at face 4, or null without such a knot; otherwise the first child with
	 * exactly this layer.
	 */
	public C getChildByKind(int face) {
		if(face == 4  &&  (state & 4) == 0) {
			AbstractKnot that = bi.findAdjacent(this, 4, 8);
			if(that != null)
				return that.getChildByKind(0xc ^ face);
			else return null;
		}
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			C child = (C)en.nextElement();
			if(child.layer == face)
				return child;
		}
		return null;
	}
	
	/**
	 * Needs an exact layer match, whereas containsMaskedKind accepts any shared bit.
	 */
	public boolean containsKindOf(int face, Class look) {
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			C o = (C)en.nextElement();
			if(look.isInstance(o)) {
				if(o.layer == face) return true;
			}
		}
		return false;
	}
	
	public boolean containsMaskedKind(int mask, Class look) {
		for(Enumeration en = children(); en.hasMoreElements(); ) {
			C o = (C)en.nextElement();
			if(look.isInstance(o)) {
				if((o.layer & mask) != 0) return true;
			}
		}
		return false;
	}
	
	protected void applyLabel(int face, String id, CompoundEdit undo) {
	}

	/** links of this knot for bi.collectLinks; a plain knot has none */
	public ArrayList getLinks() {
		return null;
	}

	/**
	 * Expects nr from indexOfPoint; the cast fails if branches.root holds something other than
	 * ShapeNode there.
	 */
	public ShapeNode getShape(int nr) {
		return (ShapeNode)branches.root.getChild(nr);
	}

	protected int indexOfPoint(int bitflag) {
		// in mode 1 the faces 4 and 8 are swapped
		if(mode == 1) {
			bitflag = bitflag == 4 ? 8 :
					bitflag == 8 ? 4 : bitflag;
		}
		// Stays -1 for a value that is not a single table bit, such as 3, and that -1 is passed
		// straight on to getChild.
		int nr = -1;
		for(int j = 0; j < faceBits.length; j++)
			if(faceBits[j] == bitflag) {
				nr = j; break;
			}
		return nr;
	}

	public Point3f getWorldPoint(int bitflag) {
		int index = indexOfPoint(bitflag);
		Point3f result =
				new Point3f(((ShapeNode)branches.root.getChild(index)).getPosition());
		Transform3D rt = getTransform();
		if(rt != null)
			rt.transform(result);
		// Rounding lets connectTo compare points with equals() despite float noise, e.g. 99.9999
		// becomes 100.
		result.x = Math.round(result.x);
		result.y = Math.round(result.y);
		result.z = Math.round(result.z);
		return result;
	}

	public Point3f[] getWorldPoints() {
		Point3f[] arr = new Point3f[points.length];
		for(int i = 0; i < points.length; i++) {
			arr[i] = new Point3f(points[i]);
			// Uses the transform field, while getWorldPoint asks getTransform().
			transform.transform(arr[i]);
			// round to whole units
			arr[i].x = Math.round(arr[i].x);
			arr[i].y = Math.round(arr[i].y);
			arr[i].z = Math.round(arr[i].z);
		}
		return arr;
	}

	// get world coordinates of a point from the local points array
	public Point3f getPoint(int index) {
		// Throws if index is outside points; findKnotAt, toggleKnot and toggleFace rely on this to
		// place corner index i.
		Point3f vec = new Point3f(points[index]);
		transform.transform(vec);
		vec.x = Math.round(vec.x);
		vec.y = Math.round(vec.y);
		vec.z = Math.round(vec.z);
		return vec;
	}

	// world coordinates of the vertices of the shape belonging to a face flag
	public Point3f[] getShapeVertices(int face) {
		ShapeNode node = getShape(indexOfPoint(face));
		Geometry geom = node.getGeometry();
		// Expects the face shape's geometry to be a GeometryArray; unlike getWorldPoint these
		// vertices are not rounded.
		Point3f vertices[] = new Point3f[((GeometryArray)geom).getVertexCount()];
		for(int i = 0; i < vertices.length; i++)
			vertices[i] = new Point3f();
		((GeometryArray)geom).getCoordinates(0, vertices);
		Transform3D rt = getTransform();
		if(rt != null) for(int i = 0; i < vertices.length; i++) {
			rt.transform(vertices[i]);
		}
		return vertices;
	}

	// return a FaceSelector spanned by the first three world vertices of the face's shape
	public FaceSelector getTriangle(int face) {
		// The face shape needs at least three vertices.
		Point3f[] vertices = getShapeVertices(face);
		FaceSelector sel = new FaceSelector();
		sel.setVertices(
			new Vector3f(vertices[0].x, vertices[0].y, vertices[0].z),
			new Vector3f(vertices[1].x, vertices[1].y, vertices[1].z),
			new Vector3f(vertices[2].x, vertices[2].y, vertices[2].z)
		);
		return sel;
	}
	
	// return true if each FaceSelector contains the world point of the matching face flag
	public boolean matchesTriangles(FaceSelector[] sels, int[] bitmask) {
		// sels and bitmask are read in pairs, so bitmask must be at least as long; an empty sels
		// gives true.
		for(int i = 0; i < sels.length; i++) {
			Point3f vec = getWorldPoint(bitmask[i]);
			if(!sels[i].containsPoint(new Vector3f(vec))) {
				return false;
			}
		}
		return true;
	}

	// adds this knot to the scene and records an undoable edit
	public void add(CompoundEdit undo, boolean interactive) {
		bi.addEntity(this, interactive);
		// The edit pairs remove with a null undo and add with the same interactive flag, so
		// replaying either records nothing further.
		if(undo != null) try {
			Method m = getClass().getMethod("remove", CompoundEdit.class);
			Method m2 = getClass().getMethod("add", CompoundEdit.class, boolean.class);
			undo.addEdit(new ColorChangeEdit(this, m, m2,
					new Object[] {null}, new Object[] {null, Boolean.valueOf(interactive)}));
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public void remove(CompoundEdit undo) {
		bi.removeEntity(this);
		if(undo != null) try {
			Method m = getClass().getMethod("add", CompoundEdit.class, boolean.class);
			Method m2 = getClass().getMethod("remove", CompoundEdit.class);
			// Replaying add always passes interactive as true, whatever the original call used.
			undo.addEdit(new ColorChangeEdit(this, m, m2,
					new Object[] {null, Boolean.valueOf(true) /* undo, interactive*/ },
					new Object[] {null /* undo */ }));
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		}
	}

	public void refreshBranches(int mask, CompoundEdit undo) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			// For each B_, BA, BE or BL child, refreshes suffixes of all parts sharing a bit with
			// that child's layer, with pref 1.
			if(obj instanceof B_ | obj instanceof BA | obj instanceof BE | obj instanceof BL)
				updateSuffixesForMask(obj.layer, 1, undo);
		}
	}

	public void updateSuffixesForMask(int layerMask, int pref, CompoundEdit undo) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if((obj.layer & layerMask) != 0) {
				if(obj instanceof G_) {
					// With pref 1 a gauge gets no suffix below sizeX 810, H below 1260 and N from
					// 1260 on, e.g. 1000 gives H.
					if(pref == 1)
						obj.setSuffix(obj.sizeX < 810 ? null :
								obj.sizeX < 1260 ? "H" : "N", undo);
					else
						obj.setSuffix(null, undo);
				} else if(obj instanceof M_) {
					boolean oppositeBrace = false;
					// A brace counts as opposite only on face 8 when face 8 is connected and the
					// knot there returns a part for layerMask.
					if((obj.layer & 8) != 0  &&
							(faceFlags & 8) != 0) {
						AbstractKnot that = bi.findAdjacent(this, 8, 4);
						if(that != null)
							oppositeBrace = that.getChildByKind(layerMask) != null;
					}
					// XOR: pref 1 without an opposite brace, or another pref with one, gives H_
					// once sizeZ reaches 780; pref 1 with an opposite brace clears the suffix.
					if((pref == 1) ^ oppositeBrace)
						obj.setSuffix(obj.sizeZ < 780 ? null : "H_", undo);
					else
						obj.setSuffix(null, undo);
				}
			}
		}
	}
	
	public void collectConnected(int mask, boolean lastnode, ArrayList neighbors) {
		// The early return keeps cycles of neighbors from recursing forever.
		if(neighbors.contains(this)) return;
		// With lastnode false the start knot is not added by this call, but a neighbor's lookup
		// can reach it back and add it.
		if(lastnode) neighbors.add(this);
		if((mask & 1) != 0) {
			AbstractKnot that = bi.findAdjacent(this, 1, 2);
			if(that != null  &&  !neighbors.contains(that))
				that.collectConnected(mask, true, neighbors);
		}
		if((mask & 2) != 0) {
			AbstractKnot that = bi.findAdjacent(this, 2, 1);
			if(that != null  &&  !neighbors.contains(that))
				that.collectConnected(mask, true, neighbors);
		}
		if((mask & 4) != 0) {
			AbstractKnot that = bi.findAdjacent(this, 4, 8);
			if(that != null  &&  !neighbors.contains(that))
				that.collectConnected(mask, true, neighbors);
		}
		if((mask & 8) != 0) {
			AbstractKnot that = bi.findAdjacent(this, 8, 4);
			if(that != null  &&  !neighbors.contains(that))
				that.collectConnected(mask, true, neighbors);
		}
		if((mask & 0x10) != 0) {
			// Faces 16 and 32 look up the neighbor with face 4 as the opposite side.
			AbstractKnot adj = bi.findAdjacent(this, 16, 4);
			if(adj != null  &&  !neighbors.contains(adj))
				adj.collectConnected(mask, true, neighbors);
		}
		if((mask & 0x20) != 0) {
			AbstractKnot adj = bi.findAdjacent(this, 32, 4);
			if(adj != null  &&  !neighbors.contains(adj))
				adj.collectConnected(mask, true, neighbors);
		}
	}
	
	@Override
	public void addC(C obj, CompoundEdit undo) {
		super.addC(obj, undo);
		// The flags are flipped after the part is added here and before it leaves in removeC, so
		// removing a part flips the same bits back.
		if(!preview) updateKnotState(obj);
	}

	@Override
	public void removeC(C obj, CompoundEdit undo) {
		if(!preview) updateKnotState(obj);
		super.removeC(obj, undo);
	}

	public void resize(float dx, float dy, float dz, CompoundEdit undo) {
		// updateGeometry(false) runs right after the sizes change; the edit replays resize with
		// negated deltas to undo, e.g. dx 10 is undone by resize(-10, ...).
		sizeX += dx;
		sizeY += dy;
		sizeZ += dz;
		updateGeometry(false);
		if(undo != null) try {
			Class[] ca = new Class[] { float.class, float.class, float.class, CompoundEdit.class };
			Object[] oa = new Object[] { new Float(-dx), new Float(-dy), new Float(-dz), null };
			Object[] oa2 = new Object[] { new Float(dx), new Float(dy), new Float(dz), null };
			Method m = getClass().getMethod("resize", ca);
			undo.addEdit(new ColorChangeEdit(this, m, oa, oa2));
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public void setOrientation(int mode) {
		// Changes only branches; the mode field keeps its value.
		branches.setMode(mode == 2  &&  variant == 32 ? 3 : mode);
	}

	public void setPreview(boolean val) {
		preview = val;
		setPickable(!val);
		// A preview knot is not pickable and is drawn through branches with 0.5 instead of 1.
		branches.setAppearance(null, val ? 0.5f : 1f);
	}
	
	public void setAppearanceFor(int layerMask, int excludeMask, Appearance app) {
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if((obj.layer & layerMask) != 0  &&  ((obj.layer & excludeMask) == 0)) {
				// An X_ part makes the knot joined at face 1 apply the same call, so the X_ part
				// itself gets no appearance.
				if(obj instanceof X_) {
					AbstractKnot that = bi.findAdjacent(this, 1, 2);
					if(that != null)
						that.setAppearanceFor(layerMask, excludeMask, app);
				} else
					obj.applyAppearance(app, 0);
			}
		}
	}

	public void setOptionMask(int mask, int appMask, int optMask, CompoundEdit undo) {
		// With the full mask and option bit 1, materialCode is stored undoably, and an unchanged
		// code returns before any child is touched. appMask 0 refreshes children instead.
		if((optMask & 1) == 1  &&
				mask == 0xffff) {
			if(materialCode == appMask) return;
			setAppearance(appMask, optMask, undo);
		}
		// appMask 0 makes each matching child refresh its own appearance instead of receiving a
		// new code.
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			C obj = (C)e.nextElement();
			if((obj.layer & mask) != 0) {
				if(appMask == 0)
					obj.refreshAppearance();
				else obj.setAppearance(appMask, optMask, undo);
			}
		}
	}

	public void faceConnect(int face, CompoundEdit undo) {
		// Toggled, not set: connecting a face twice disconnects it, which lets the recorded edit
		// call this method for undo and redo alike.
		faceFlags ^= face;
		if(face == 1)
			toggleFace(1, 2);
		else if(face == 4) {
			toggleFace(4, 8);
		}
		// Brace suffixes are refreshed only on faces 4 or 8 that are in state, and only when sizeZ
		// is at least 780, the same threshold updateSuffixesForMask uses for H_.
		if((state & face) != 0  &&
				(face == 4 | face == 8) &&
				!(sizeZ < 780)) {
			refreshBranches(8, undo);
		}
		if(undo != null) try {
			Class[] ca = { int.class, CompoundEdit.class };
			Object[] oa = { new Integer(face), null };
			Method m = getClass().getMethod("faceConnect", ca);
			undo.addEdit(new ColorChangeEdit(this, m, m, oa, oa));
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		}
	}

	public int getKnotCount() {
		return knotCount;
	}

	/**
	 * Re-flips the corner bits of connected faces 1 and 4; each call flips them, so two calls
	 * cancel.
	 */
	public void relinkFaces() {
		if((faceFlags & 1) != 0)
			toggleFace(1, 2);
		if((faceFlags & 4) != 0)
			toggleFace(4, 8);
	}
	
	public FlagSet findKnotAt(Point3f vec) {
		for(int i = 0; i < getKnotCount(); i++)
			if((knots[i].value & (0xf ^ state)) == 0) {
				if(vec.equals(getPoint(i)))
					return knots[i];
			}
		return null;
	}
	
	public void printKnots(boolean filtered) {
		System.out.println("(E)" + this + ".knotenPrint("+filtered+")");
		System.out.println(" " + this + ".state:0x" + Integer.toHexString(state));
		for(int i = 0; i < getKnotCount(); i++) {
			if(!filtered ||
					!(i == 2 | i == 3 | i == 6 | i == 7)) {
				String counter = (knots[i].value & (0xf ^ state)) == 0 ? "  " : " *";
				System.out.println( counter+" kn[" + i + "].face:0x" +
						Integer.toHexString(knots[i].value) +
						" .state:0x"+Integer.toHexString(knots[i].flags) + " .n:" + knots[i].countFlags() +
						" " + knots[i]);
			}
		}
	}

	// toggle the knot flags touched by adding or removing a part
	protected void updateKnotState(C obj) {
		// Each gauge layer flips one corner through toggleKnot and a second corner directly; e.g.
		// 0x11 flips bit 8 at corner 0 (on the FlagSet bi.findHit returns when face 4 is
		// connected) and bit 4 on knots[1].
		if(obj instanceof G_) {
			int face = obj.layer;
			if(face == 0x11) {
				toggleKnot(0, 0x8, 4);
				knots[1].flags ^= 4;
			} else if(face == 0x12) {
				toggleKnot(4, 0x8, 4);
				knots[5].flags ^= 4;
			} else if(face == 0x21) {
				toggleKnot(3, 0x8, 4);
				knots[2].flags ^= 4;
			} else if(face == 0x22) {
				toggleKnot(7, 0x8, 4);
				knots[6].flags ^= 4;
			} else if(face == 0x14) {
				toggleKnot(0, 0x2, 1);
				knots[4].flags ^= 1;
			} else if(face == 0x18) {
				toggleKnot(1, 0x2, 1);
				knots[5].flags ^= 1;
			} else if(face == 0x24) {
				toggleKnot(3, 0x2, 1);
				knots[7].flags ^= 1;
			} else if(face == 0x28) {
				toggleKnot(2, 0x2, 1);
				knots[6].flags ^= 1;
			}
		} else if(obj instanceof D_) {
			int face = obj.layer;
			// For a D_ on face 4, bit 0x10 is flipped on corner 4 of the knot joined at face 1, or
			// on own corner 0 without one, and always on own corner 4; face 8 does the same with
			// corners 5 and 1.
			if(face == 4) {
				AbstractKnot that = bi.findAdjacent(this, 1, 2);
				if(that != null)
					that.knots[4].flags ^= 0x10;
				else
					knots[0].flags ^= 0x10;
				knots[4].flags ^= 0x10;
			} else if(face == 8) {
				AbstractKnot that = bi.findAdjacent(this, 1, 2);
				if(that != null)
					that.knots[5].flags ^= 0x10;
				else
					knots[1].flags ^= 0x10;
				knots[5].flags ^= 0x10;
			}
		}
	}
	
	public void toggleKnot(int index, int face, int neighborFace) {
		// When the neighborFace bit is in faceFlags, the bit goes to the FlagSet bi.findHit
		// returns for the corner's world point; if that is null nothing changes.
		if((faceFlags & neighborFace) != 0) {
			FlagSet hit = bi.findHit(getPoint(index));
			if(hit != null)
				hit.flags ^= face;
		} else
			knots[index].flags ^= face;
	}

	protected void toggleFace(int face, int bit) {
		for(int k = 0; k < getKnotCount(); k++)
		if((knots[k].value & face) == face) {
			if((knots[k].value & state) != 0) {
				FlagSet hit = bi.findHit(getPoint(k));
				if(hit != null) {
					int val = knots[k].flags ^ 0x3f ^ bit;
					hit.flags ^= bit;
				}
			}
		}
	}

	public void buildParts(String type, CompoundEdit undo) {
		Point3f point = new Point3f(points[0]);
		transform.transform(point);
		// Only knots whose first point has a world y of exactly 0 get these parts; others return
		// before anything is removed.
		if(point.y != 0) return;
		for(Enumeration me = children(); me.hasMoreElements(); ) {
			C obj = (C)me.nextElement();
			if(obj instanceof F_ | obj instanceof F2 | obj instanceof FR)
				removeC(obj, undo);
		}
		// type is two class-name characters then a four-digit size, e.g. FR0090 builds FR parts of
		// size 90; a shorter type or a non-numeric size throws.
		String partname = type.substring(0, 2);
		float size = Integer.parseInt(type.substring(2, 6));
		C stuff;

		boolean metal = false;
		if(!preview && undo != null)
			metal = bi.getMetalType() == 2577;
		try {
			// Needs a public constructor (float, float, float, AxisAngle4f, Vector3f) on the named
			// class; any exception is printed and stops the remaining parts.
			Constructor c = Class.forName("net.raltaren.system."+partname).getConstructor(new Class[] {
					float.class, float.class, float.class, AxisAngle4f.class, Vector3f.class });
			// State bit 4 gives a pair on points 0 and 3 (layers 0x14 and 0x24), bit 8 a pair on
			// points 1 and 2 (0x18 and 0x28), each second part turned by halfTurn.
			if((state & 4) != 0) {
				stuff = (C)c.newInstance(new Object[] { new Float(0), new Float(size), new Float(0),
						noTurn, new Vector3f(points[0])});
				stuff.setLayer(0x14);
				if(metal)
					stuff.addOption(bi.partCodeMetal, null);
				addC(stuff, undo);
				stuff = (C)c.newInstance(new Object[] { new Float(0), new Float(size), new Float(0),
						halfTurn, new Vector3f(points[3])});
				stuff.setLayer(0x24);
				if(metal)
					stuff.addOption(bi.partCodeMetal, null);
				addC(stuff, undo);
				if(partname.equals("FR")  &&  size == 90)
					stuff.setSuffix("WB", null);
			}
			if((state & 8) != 0) {
				stuff = (C)c.newInstance(new Object[] { new Float(0), new Float(size), new Float(0),
						noTurn, new Vector3f(points[1])});
				stuff.setLayer(0x18);
				if(metal) stuff.addOption(bi.partCodeMetal, null);
				addC(stuff, undo);
				stuff = (C)c.newInstance(new Object[] { new Float(0), new Float(size), new Float(0),
						halfTurn, new Vector3f(points[2])});
				stuff.setLayer(0x28);
				if(metal) stuff.addOption(bi.partCodeMetal, null);
				addC(stuff, undo);
				if(partname.equals("FR")  &&  size == 90)
					stuff.setSuffix("WB", null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HashMap saveState() {
		HashMap map = super.saveState();
		map.put(new Integer(160), new Integer(mode));
		map.put(new Integer(165), new Integer(state));
		map.put(new Integer(166), new Integer(faceFlags));
		return map;
	}
	
	@Override
	protected void restoreState(HashMap map, int mode) {
		// Key 167 is read after 160 and overrides mode when present; super.restoreState receives 0
		// whatever the mode argument was.
		Integer attr = (Integer)map.get(new Integer(160));
		if(attr != null)
			this.mode = attr.intValue();
		attr = ((Integer)map.get(new Integer(165)));
		if(attr != null) {
			state = attr.intValue();
		}
		attr = ((Integer)map.get(new Integer(166)));
		if(attr != null) {
			faceFlags = attr.intValue();
		}
		attr = ((Integer)map.get(new Integer(167)));
		if(attr != null)
			this.mode = attr.intValue();
		super.restoreState(map, 0);
	}
	
}
