package net.raltaren.system;

import java.io.Externalizable;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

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
 * Base scene node for structure parts.
 */
public class C extends BranchGroup implements Externalizable {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 0;

	/**
	 * Default number of shapes built for a node.
	 * shapes[ 0 ] will be colored according to the materialCode field.
	 */
	protected static int shapeCount = 1;

	/**
	 * layer index
	 */
	int layer;

	/**
	 * Array of shapes
	 */
	protected Shape3D[] shapes;

	/**
	 * child nodes
	 */
	BranchGroup childGroup = null;

	/**
	 * extra settings and properties
	 */
	ArrayList extras = null;

	/**
	 * Nominal size along the X direction.
	 * Note that the node can be subject to an additional rotate/translate transform.
	 */
	protected float sizeX = 0f;

	/**
	 * Nominal size along the Y direction.
	 * Note that the node can be subject to an additional rotate/translate transform.
	 */
	protected float sizeY = 0f;

	/**
	 * Nominal size along the Z direction.
	 * Note that the node can be subject to an additional rotate/translate transform.
	 */
	protected float sizeZ = 0f;

	/**
	 * cached product code
	 */
	String cachedName = null;

	/**
	 * cached localized label (the name shown to the user)
	 */
	String cachedLabel = null;

	/**
	 * translation coordinates
	 */
	Vector3f translation = null;

	/**
	 * rotation angle
	 */
	AxisAngle4f rotation = null;

	/**
	 * transform applied to the outerGroup
	 */
	Transform3D transform;

	/**
	 * outer transform group holding the node's placement
	 */
	protected TransformGroup outerGroup;

	/**
	 * inner transform group holding shapes and children
	 */
	protected TransformGroup innerGroup;

	/**
	 * enabled flag
	 */
	protected boolean enabled = false;

	/**
	 * Applied+interpreted color pattern
	 */
	protected int materialCode;

	/**
	 * Shape type
	 */
	protected String tag;

	/**
	 * Life cycle tag
	 */
	protected String suffix = null;

	/**
	 * boolean becomes true if this node can be seen on the canvas
	 */
	protected boolean visible = true;

	/**
	 * boolean becomes true if this node can be picked, excited etc.
	 */
	protected boolean pickable = true;

	/**
	 * Whether the node is subject to simple collision detection or not
	 */
	protected boolean collidable = true;

	/**
	 * If set then node cannot be just moved/deleted/replaced
	 */
	protected boolean locked = false;

	/**
	 * solid flag
	 */
	boolean solid = true;

	/**
	 * whether the structure is "highlighted"
	 */
	boolean highlighted = false;

	/**
	 * named groups of the loaded model
	 */
	Hashtable groups = null;

	/**
	 * none arg constructor is used for deserialization
	 */
	public C() {
		// Builds no shapes, groups or transform, so restoreState must run before the node is
		// refreshed or shown.
		super();
	}

	/**
	 * new node with dimensions and placement only, using material code 2561.
	 *
	 * @param x - nominal size along the X direction
	 * @param y - nominal size along the Y direction
	 * @param z - nominal size along the Z direction
	 * @param rotOffset - new rotation angle
	 * @param offsetVec - new translation vector
	 */
	public C(final float x, 
						 final float y, 
						 final float z, 
						 AxisAngle4f rotOffset, 
						 Vector3f offsetVec) {
		super();
		sizeX = x;sizeY = y;sizeZ = z;
		// The caller's rotation and translation objects are kept, not copies, so translate later
		// changes the caller's vector as well.
		rotation = rotOffset;translation = offsetVec;
		materialCode = 2561;

		// buildShapes creates transform, outerGroup and shapes[0], so it must run before the
		// transform and geometry steps below.
		buildShapes(shapeCount);

		transform.setRotation(rotOffset);
		transform.setTranslation(offsetVec);
		outerGroup.setTransform(transform);

		// getTypeName may be overridden and runs during construction; B_ reads materialCode, which
		// is set above.
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}

	/**
	 * construct a new node with given attributes.
	 *
	 * @param x - nominal size along the X direction
	 * @param y - nominal size along the Y direction
	 * @param z - nominal size along the Z direction
	 * @param rotOffset - rotation angle
	 * @param offsetVec - translation
	 * @param colorcode - material code
	 */
	public C(final float x, 
						 final float y, 
						 final float z, 
						 AxisAngle4f rotOffset,
						 Vector3f offsetVec,
						 int colorcode) {
		super();

		// This assigns the static field, so every node built afterwards through shapeCount,
		// including by the five-argument constructor and by readExternal, gets two shapes.
		shapeCount = 2;

		sizeX = x;sizeY = y;sizeZ = z;
		rotation = rotOffset;translation = offsetVec;
		materialCode = colorcode;

		buildShapes(shapeCount);

		transform.setRotation(rotOffset);
		transform.setTranslation(offsetVec);
		outerGroup.setTransform(transform);

		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}

	/**
	 * builds the transform groups and the shapes (capabilities given as raw Java3D bits)
	 *
	 * @param stages number of shapes to create
	 */
	protected void buildShapes(int stages) {

		// Java3D accepts capability changes only while a node is not yet live or compiled, so all
		// are set here before attaching.
		setCapability(17);
		setCapability(1);

		transform = new Transform3D();

		outerGroup = new TransformGroup();
		outerGroup.setCapability(17);
		outerGroup.setCapability(18);

		innerGroup = new TransformGroup();
		innerGroup.setCapability(14);
		innerGroup.setCapability(12);
		innerGroup.setCapability(13);
		innerGroup.setCapability(17);
		innerGroup.setCapability(18);

		outerGroup.addChild(innerGroup);

		// With stages 0 the array is empty and setGeometry2 would fail on shapes[0]. Only
		// subclasses that skip geometry loading restore with 0.
		shapes = new Shape3D[stages];
		for (int i = 0; i < stages; i++) {
			shapes[i] = new Shape3D();
			shapes[i].setCapability(14);
			shapes[i].setCapability(15);
			shapes[i].setCapability(12);
			shapes[i].setCapability(13);
			innerGroup.addChild(shapes[i]);
		}
		// Each call attaches another outerGroup and replaces the transform, group and shape
		// references.
		addChild(outerGroup);
	}

	public boolean isVisibleAt(final float distance, final int state) {
		return isVisibleFrom(distance, state);
	}

	public static boolean isVisibleFrom(final float distance, final int state) {
		return true;
	}

	public boolean isHittable(final float distance, final int heightAbove) {
		return true;
	}

	public boolean isSelectable(final float distance, final int currentHeight) {
		return true;
	}

	public boolean isPassable(final float distance, final int currentHeight) {
		return true;
	}

	public boolean isTouchable(final float distance, final int currentHeight) {
		return true;
	}

	public static boolean isSnappable(final float distance3d, final int state) {
		return true;
	}

	public void setLayer(final int newLayer) {
		layer = newLayer;
	}

	/**
	 * applies the given appearance to the first two shapes,
	 * or restores the default appearance if null
	 *
	 * @param a 
	 * @param flags
	 */
	public void applyAppearance(Appearance a, final int flags) {
		if (a == null) {
			refreshAppearance();
		} else {
			// Only the first two shapes receive the given appearance; any further shapes keep
			// theirs.
			final int minLen = Math.min(2, shapes.length);
			for (int i = 0; i < minLen; i++) {
				shapes[i].setAppearance(a);
			}
		}
	}

	/**
	 * changes the material code (flag bit 1) or only the shown appearance
	 *
	 * @param newCode
	 * @param flags
	 * @param edit
	 */
	public void setAppearance(int newCode, int flags, CompoundEdit edit) {
		// Nothing happens, and no edit is recorded, when the code is unchanged, whatever the
		// flags.
		if (materialCode != newCode) {
			// create undo/redo command
			if (edit != null) {
				try {
					Class[] paraTypes = { Integer.TYPE, Integer.TYPE, CompoundEdit.class };
					Object[] paraOld = { materialCode, flags, null };
					Object[] paraNew = { newCode, flags, null };
					// getMethod resolves the public method on the runtime class, so a subclass
					// override such as B_'s is the one replayed. The stored arguments carry a null
					// edit, so a replay records nothing new.
					Method method0 = getClass().getMethod("setAppearance", paraTypes);
					edit.addEdit(new ColorChangeEdit(this, method0, paraOld, paraNew));
				} catch (NoSuchMethodException e) {
					// ignore
					e.printStackTrace();
				} catch (SecurityException e) {
					// ignore
					e.printStackTrace();
				}
			}
			// Flag bit 0 commits the change. The cached key and label are dropped because both
			// derive from materialCode.
			if ((flags & 1) == 1) {
				materialCode = newCode;
				refreshAppearance();
				cachedName = null;
				cachedLabel = null;
			} else {
				// update view appearance only
				final Appearance appearance = bi.appearanceByType(getTypeName(),newCode);
				// View-only change: all shapes get the new appearance but materialCode stays, so a
				// later refreshAppearance brings back the committed look.
				for (int i = shapes.length; --i>=0; ) {
					shapes[i].setAppearance(appearance);
				}
			}
		}
	}

	/**
	 * shapes[0] shows the material appearance; every other shape gets SceneView.appearance2. An
	 * empty array leaves nothing to do.
	 */
	public void refreshAppearance() {
		// true node appearance
		if (shapes.length > 0) {
			shapes[0].setAppearance(
				bi.appearanceByType(getTypeName(), materialCode));
		}
		// remaining shapes get the secondary appearance
		for (int i = 1; i < shapes.length; i++) {
			if (shapes[i] != null) {
				shapes[i].setAppearance(bi.appearance2);
			}
		}
	}

	/**
	 * 
	 * @param n float number to be transformed to a 4-digit integer (plus underscore
	 * pad bytes if required)
	 * @return the number as string
	 */
	final static String padNumber(float n) {
		// Truncates toward zero, then left-pads with '_' to four characters: 5 gives "___5", 59.9
		// gives "__59", 1200 gives "1200". Values of 10000 or more give five or more characters
		// and lengthen the key.
		int a = (int)n;
		StringBuffer sb = new StringBuffer();
		if (a < 10) {
			sb.append('_');
		}
		if (a < 100) {
			sb.append('_');
		}
		if (a < 1000) {
			sb.append('_');
		}
		sb.append(new Integer(a).toString());
		return sb.toString();
	}

	/**
	 * append a padding to a stringbuffer
	 *
	 * @param sb
	 * @param len
	 */
	protected void padTo(StringBuffer sb, int len) {
		while (sb.length() < len) {
			sb.append('_');
		}
	}

	/**
	 *
	 * @param childNode
	 */
	public void addC(C childNode, CompoundEdit edit) {
		if (childNode == null) {
			return;
		}
		// childGroup is created on first use, and its capabilities are set before it joins
		// innerGroup.
		if (childGroup == null) {
			childGroup = new BranchGroup();
			childGroup.setCapability(14);
			childGroup.setCapability(12);
			childGroup.setCapability(13);
			innerGroup.addChild(childGroup);
		}
		// Java3D rejects a child that already has a parent, so the node must be detached first.
		childGroup.addChild(childNode);

		if (edit != null) {
			try {
				Class[] paraTypes = { C.class, CompoundEdit.class };
				Object[] paraNew = { childNode, null };
				// removeC is passed first and addC second; removeC records the same pair in the
				// opposite order. Both edits share one argument array with a null edit.
				Method method0 = getClass().getMethod("removeC", paraTypes);
				Method method1 = getClass().getMethod("addC", paraTypes);
				edit.addEdit(new ColorChangeEdit(this, method0, method1,
						paraNew, paraNew));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * @param childNode
	 * @param edit
	 */
	public void removeC(C childNode, CompoundEdit edit) {
		if (childNode == null || childGroup == null) {
			return;
		}
		childGroup.removeChild(childNode);
		if (edit != null) {
			try {
				Class[] paraTypes = { C.class, CompoundEdit.class };
				Object[] paraNew = { childNode, null };
				Method method0 = getClass().getMethod("addC", paraTypes);
				Method method1 = getClass().getMethod("removeC", paraTypes);
				edit.addEdit(new ColorChangeEdit(this, method0, method1, paraNew, paraNew));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records an undo edit for adding the option.
	 *
	 * @param extra
	 * @param edit
	 */
	public void addOption(TextValue extra, CompoundEdit edit) {
		// Only records the edit; extras is not changed here.
		if (edit != null) {
			try {
				Class[] paraTypes = { TextValue.class, CompoundEdit.class };
				Object[] paraNew = { extra, null };
				Method method0 = getClass().getMethod("removeOption", paraTypes);
				Method method1 = getClass().getMethod("addOption", paraTypes);
				edit.addEdit(new ColorChangeEdit(this, method0, method1,
						paraNew, paraNew));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records an undo edit for removing the option.
	 *
	 * @param extra
	 * @param edit
	 */
	public void removeOption(TextValue extra, CompoundEdit edit) {
		if (edit != null) {
			try {
				Class[] paraTypes = { TextValue.class, CompoundEdit.class };
				Object[] paraNew = { extra, null };
				Method method0 = getClass().getMethod("addOption", paraTypes);
				Method method1 = getClass().getMethod("removeOption", paraTypes);
				edit.addEdit(new ColorChangeEdit(this, method0, method1,
						paraNew, paraNew));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean containsChild(C checkChild) {
		if (childGroup != null) {
			Object node = null;
			for (Enumeration e = childGroup.getAllChildren();
				e.hasMoreElements(); ) {
				node = e.nextElement();
				// Only direct children are searched, by identity rather than equals.
				if (node instanceof C) {
					if (node == checkChild) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 *
	 * @return children as enumeration safe if childGroup == null
	 */
	public Enumeration children() {
		if (childGroup != null) {
			return childGroup.getAllChildren();
		}
		return new Vector().elements();
	}

	/**
	 * @return all descendant nodes (deepest first), or null without children
	 */
	public ArrayList collectDescendants() {
		// null only when no child was ever added; once all children are removed, an empty list
		// comes back instead.
		if (childGroup == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		Object node = null;
		for (Enumeration e = childGroup.getAllChildren();
			 e.hasMoreElements(); ) {
			 node = e.nextElement();
			 if (node instanceof C) {
				 ArrayList descendants = 
					 	((C)node).collectDescendants();
				 if (descendants != null) {
					 list.addAll( descendants );
				 }
				 // Post-order: a node follows all of its descendants in the list.
				 list.add( node );
			 }
		}
		return list;
	}

	public boolean isSolid() {
		return solid;
	}

	public void setSolid(final boolean state) {
		solid = state;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(final boolean state) {
		highlighted = state;
	}

	public float estimateSize(final String key) {
		return 0f;
	}

	public void reset() {
		cachedName = null;
		cachedLabel = null;
	}

	public String getLocalizedName(final Locale locale) {
		return "";
	}

	public String getDisplayName() {
		return getKey();
	}

	public String getKey() {
		return "";
	}

	public void setCachedName(final String name) {
		cachedName = name;
	}

	public int getMaterialCode() {
		return materialCode;
	}

	/**
	 * Sets the geometry of the main shape if it differs from the current one.
	 *
	 * @param newGeometry 
	 */
	public void setGeometry2(final Geometry newGeometry) {
		if (newGeometry != shapes[0].getGeometry()) {
			shapes[0].setGeometry(newGeometry);
		}
	}

	public void refreshShape() {
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
	}

	/**
	 *
	 * @param extras 
	 */
	public void setExtras(ArrayList extras) {
	}

	/**
	 * keeps the named groups of the loaded model
	 *
	 * @param groups group names mapped to their shapes
	 */
	public void setGroups(Hashtable groups) {
		this.groups = groups;
	}

	public int getPriority(final String type) {
		return 7;
	}

	public void transformPoints(final Point3f[] vertices, final int instances) {
	}

	/**
	 * 
	 * @return the name of the actual class is the default
	 */
	public String getTypeName() {
		// Class.toString gives "class net.raltaren.system.B_", so this returns "B_"; a nested
		// class keeps its "$" part.
		final String className = getClass().toString();
		return className.substring(className.lastIndexOf(".") + 1);
	}

	/**
	 * get actual rotation/translation matrix
	 *
	 * @return the transform, or null if it is the identity
	 */
	public Transform3D getTransform() {
		if (transform != null) {
			if ((transform.getType() & 2) == 0) {
				// This is the live field, not a copy; changes to it reach the view only through
				// outerGroup.setTransform.
				return transform;
			}
		}
		return null; // no offset
	}

	/**
	 * just a "quick" translation, no center point
	 *
	 * @param x
	 * @param y
	 * @param z
	 * @param edit
	 */
	public void translate(float x, float y, float z, CompoundEdit edit) {
		// translation must be non-null; it stays null for a node restored without key 19. The
		// deltas are added to the stored vector in place.
		translation.x += x;
		translation.y += y;
		translation.z += z;
		transform.setTranslation(translation);
		outerGroup.setTransform(transform);
		// create undo/redo command
		if (edit != null) {
			try {
				Class[] paraTypes = { Float.TYPE, Float.TYPE, Float.TYPE, CompoundEdit.class };
				// Undo replays translate with negated deltas: translate(5, 0, -2) is undone by
				// translate(-5, 0, 2).
				Object[] paraOld = { -x, -y, -z, null };
				Object[] paraNew = { x, y, z, null };
				Method method0 = getClass().getMethod("translate", paraTypes);
				edit.addEdit(new ColorChangeEdit(this, method0, paraOld, paraNew));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * grows the node and all child nodes by the given deltas
	 *
	 * @param dx
	 * @param dy
	 * @param dz
	 */
	public void resize(float dx, float dy, float dz) {
		// All-zero deltas return early, so caches and geometry stay as they are.
		if (dx == 0 && dy == 0 && dz == 0) {
			return;
		}
		sizeX += dx;sizeY += dy;sizeZ += dz;
		if (childGroup != null) {
			// Every child must be a C or the cast throws. Children grow by the same absolute
			// deltas.
			for (Enumeration e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				((C)e.nextElement()).resize(dx, dy, dz);
			}
		}
		cachedName = null; // will (re)generated on demand
		cachedLabel = null;
		
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
	}

	public float getSizeX() {
		return sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public float getSizeZ() {
		return sizeZ;
	}

	/**
	 *
	 * @param suffix stage identifier/suffix
	 */
	public void setSuffix(final String suffix, CompoundEdit edit) {
		cachedName = null; // will (re)generated on demand
		cachedLabel = null; // will (re)generated on demand
		// create undo/redo command
		if (edit != null) {
			try {
				Class[] paraTypes = { String.class, CompoundEdit.class };
				// The old suffix is read before the assignment at the end, so the edit can restore
				// it.
				Object[] paraOld = { this.suffix, null };
				Object[] paraNew = { suffix, null };
				Method method0 = getClass().getMethod("setSuffix", paraTypes);
				edit.addEdit(new ColorChangeEdit(this,method0,paraOld,paraNew));
			} catch (NoSuchMethodException e) {  // ignore
				e.printStackTrace();
			} catch (SecurityException e) {    // ignore
				e.printStackTrace();
			}
		}
		this.suffix = suffix;
	}

	/**
	 *
	 * @return suffix the life cycle tag
	 */
	public String getSuffix() {
		return suffix;
	}

	public void setVisible(boolean newState) {
		visible = newState;
	}

	/**
	 *
	 * @return true if the node should show up in the 3D view
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * whether the node can be modified or not
	 *
	 * @return true if locked, false otherwise
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean newState) {
		locked = newState;
	}

	public void setPickable2(final boolean newState) {
		pickable = newState;
	}

	/**
	 *
	 * @return 1 if pickable, 0 otherwise
	 */
	public int getPickableBits() {
		return (pickable) ? 1 : 0;
	}

	public void setCollidableFlag(final boolean state) {
		collidable = state;
	}

	/**
	 *
	 * @return true if on/off
	 */
	public boolean isCollidable() {
		return collidable;
	}

	/**
	 * change the name (if required)
	 *
	 * @param name the name to be checked
	 * @return the updated name
	 */
	protected String resolveName(final String name) {
		return name;
	}

	/**
	 * assemble the object's attributes to a map
	 *
	 * @return the assembled HashMap for serialization
	 */
	protected HashMap saveState() {
		// restoreState reads these fixed integer keys back, so renumbering one breaks maps already
		// written. transform is not stored; it is rebuilt from keys 19 and 20.
		final HashMap map = new HashMap();
		map.put( new Integer( 1), cachedName);
		map.put( new Integer( 2), suffix);
		map.put( new Integer( 4), new Integer(layer));
		map.put( new Integer( 6), new Integer(materialCode));
		map.put( new Integer( 8), tag);
		map.put( new Integer(16), new Float(sizeX));
		map.put( new Integer(17), new Float(sizeY));
		map.put( new Integer(18), new Float(sizeZ));
		map.put( new Integer(19), translation);
		map.put( new Integer(20), rotation);
		map.put( new Integer(64), new Boolean(visible));
		map.put( new Integer(65), new Boolean(pickable));
		map.put( new Integer(66), new Boolean(collidable));
		map.put( new Integer(67), new Boolean(locked));
		map.put( new Integer(68), new Boolean(solid));
		map.put( new Integer(69), new Boolean(enabled));
		map.put( new Integer(70), new Boolean(highlighted));
		ArrayList children = null;
		if (childGroup != null) {
			children = new ArrayList();
			for (Enumeration e = childGroup.getAllChildren(); e.hasMoreElements(); ) {
				// Children are stored as the node objects themselves and are written together with
				// the map.
				children.add(e.nextElement());
			}
		}
		map.put( new Integer(128), children);
		map.put( new Integer(134), extras);

		return map;
	}

	/**
	 * restore the object's attributes from a stored map
	 *
	 * @param map
	 * @param shapes the desired number of shapes
	 */
	protected void restoreState(HashMap map, int shapes) {
		// Inside this method, shapes names the int parameter, hiding the field.
		suffix = resolveName((String)map.get(new Integer(2)));
		Integer z = (Integer)map.get(new Integer(4));
		if (z!=null)
			layer = z.intValue();
		// Keys 6, 16, 17, 18 and 64 to 68 must be present or unboxing throws NullPointerException.
		// Keys 4, 69 and 70 are optional and keep the current values when absent.
		materialCode = ((Integer)map.get(new Integer(6))).intValue();
		tag = (String)map.get(new Integer(8));
		sizeX = ((Float)map.get(new Integer(16))).floatValue();
		sizeY = ((Float)map.get(new Integer(17))).floatValue();
		sizeZ = ((Float)map.get(new Integer(18))).floatValue();
		translation = (Vector3f)map.get(new Integer(19));
		rotation = (AxisAngle4f)map.get(new Integer(20));
		visible = ((Boolean)map.get(new Integer(64))).booleanValue();
		pickable = ((Boolean)map.get(new Integer(65))).booleanValue();
		collidable = ((Boolean)map.get(new Integer(66))).booleanValue();
		locked = ((Boolean)map.get(new Integer(67))).booleanValue();
		solid = ((Boolean)map.get(new Integer(68))).booleanValue();
		Boolean flag = (Boolean)map.get(new Integer(69));
		if (flag!=null)
			enabled  = flag.booleanValue();
		flag = (Boolean)map.get(new Integer(70));
		if (flag!=null)
			highlighted  = flag.booleanValue();
		// rebuild shapes with the desired stages
		buildShapes(shapes);
		// The default rotation is compared by identity, so an equal but distinct rotation is still
		// applied.
		if (rotation!=null && rotation != bi.NO_ROTATION)
			transform.setRotation(rotation);
		if (translation!=null)
			transform.setTranslation(translation);
		outerGroup.setTransform(transform);
		
		C child = null;
		ArrayList children = (ArrayList)map.get(new Integer(128));
		if (children!=null) {
			for (int i = 0; i < children.size(); i++) {
				// Children are added without an edit, so restoring records no undo steps; entries
				// that are not C are skipped.
				if (children.get(i) instanceof C)
					addC((C)children.get(i), null);
			}
		}
		ArrayList extras = (ArrayList)map.get(new Integer(134));
		if (extras!=null) {
			this.extras = extras;
		}
		// Geometry and appearance are refreshed last, once sizes, material and shapes are in
		// place.
		refreshShape();
		refreshAppearance();
	}

	/**
	 * serialize the node as a property map
	 *
	 * @param output the target stream
	 */
	public void writeExternal(final ObjectOutput output) {
		try {
			// Only an ObjectOutputStream can take the map as one object. Any other output fails
			// with NotSerializableException, passed on unchecked.
			if (!(output instanceof ObjectOutputStream)) {
				throw new NotSerializableException();
			}
		    ((ObjectOutputStream)output).writeObject(saveState());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * restores the node from a property map
	 *
	 * @param input the source to read from
	 */
	public void readExternal(final ObjectInput input) {
		try {
			if (!(input instanceof ObjectInputStream)) {
				throw new NotSerializableException();
			}
			// Uses the current static shapeCount. B_ passes at least this value on; C2, C3 and C4
			// use their own defaultFlags instead.
			restoreState((HashMap)((ObjectInputStream)input).readObject(), shapeCount);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * rethrows the given throwable unchanged without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so checked exceptions pass through without a throws clause. The
		// return type only lets callers write throw.
		throw (T) thrown;
	}
}
