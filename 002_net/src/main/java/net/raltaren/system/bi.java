/*
 * Hosts the Java 3D view inside a Swing panel and keeps, mostly in static fields, the shared state
 * of a scene of AbstractKnot entities: the placed list, the selection, the current kind with its
 * remembered sizes, global finish and option codes, and cached appearances and geometry. The
 * constructor builds the canvas, lights, navigation behaviour and an offscreen canvas. Until
 * createAppearances runs, appearanceByType returns null for every id except the three appearances
 * built at class load. Edits such as dragEntity, resizeEntity, applyEdit, applyMaterial,
 * parseValue and collapseFaces find neighbours by exact equality of world points over the placed
 * list and record their changes in a CompoundEdit posted to System180.undoSupport. They then call
 * refreshAll, which recomputes the bounds and recentres the navigator. The remaining methods
 * convert rotations, capture offscreen images and build ruler labels for dimension drawings.
 */
package net.raltaren.system;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfigTemplate;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TexCoordGeneration;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.media.j3d.VirtualUniverse;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Quat4d;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import org.jdesktop.j3d.loaders.vrml97.VrmlLoader;

import net.raltaren.util.ModelLoader;
import net.raltaren.util.Renderer;

/**
 * Nearly every member is static, so the instance made by the constructor and all static callers
 * share one scene, one selection and one set of cached resources; instance methods mostly touch
 * the panel itself, such as its cursor, frame, geometry loading and drawing.
 */
public class bi extends JPanel {
	/**
	 * Assigned by setFrame. loadGeometry tests whether it is an Applet to decide where to fetch
	 * VRML files that are not bundled.
	 */
	static AppFrame frame;
	/**
	 * Holds the Java 3D version text cut at its first space. It is read once in the constructor
	 * and passed to canvas.activateHighlight.
	 */
	static String j3dVersion;
	static HudCanvas canvas;
	public static System180 app;
	static MouseNavigationBehavior navigator;
	private static ArrayList pendingList = new ArrayList();
	/**
	 * Entities placed by finished operations. addEntity puts a node here only when finish is true,
	 * and every neighbour search, bounds pass and label pass walks this list. Several loops cast
	 * each entry straight to AbstractKnot, and resetAllObjects casts to C, so only such objects
	 * may be stored here.
	 */
	private static ArrayList objects = new ArrayList();
	/**
	 * Parts picked by the user, kept without duplicates by addToSelection. applyMaterial treats an
	 * empty list as a request to change the global material instead.
	 */
	private static ArrayList selection = new ArrayList();
	boolean dirty = false;
	static boolean gridVisible = true;
	final static int KIND_0 = 0;
	final static int KIND_1 = 1;
	final static int KIND_2 = 2;
	final static int KIND_3 = 3;
	private int viewIndex = 0;
	/**
	 * Integer bounds of all world points in model units, rebuilt by recomputeBounds. They are all
	 * set to 0 when the scene is empty, and the ruler and camera code read them afterwards.
	 */
	static int minZ;
	static int minY;
	static int minX;
	static int maxZ;
	static int maxY;
	static int maxX;
	public static int selectMode = bi.KIND_0;
	private static int toolMode = 0;
	final static int BIT_0 = 0;
	final static int BIT_1 = 1;
	final static int BIT_2 = 2;
	final static int BIT_3 = 3;
	final static int BIT_4 = 4;
	final static int BIT_5 = 5;
	final static int BIT_6 = 6;
	final static int BIT_7 = 7;
	final static int BIT_8 = 8;
	final static int BIT_9 = 9;
	final static int BIT_10 = 10;
	final static int BIT_11 = 11;
	final static int BIT_12 = 12;
	final static int BIT_13 = 13;
	final static int BIT_14 = 14;
	final static int BIT_15 = 15;
	final static int BIT_16 = 16;
	final static int BIT_17 = 17;
	final static int STATE_0 = 0;
	final static int STATE_1 = 1;
	final static int STATE_2 = 2;
	final static int STATE_3 = 3;
	final static int STATE_5 = 5;
	final static int STATE_6 = 6;
	/**
	 * Multiplied with degree values before Transform3D.rotX, rotY or rotZ; for example 90 gives
	 * π/2 ≈ 1.5708.
	 */
	final static double DEG_TO_RAD = Math.PI / 180.;
	final static float HALF_PI_F = (float)Math.PI / 2.0f;
	final static float PI_F = (float)Math.PI;
	/**
	 * Marker value for "no turn". composeRotation compares against it with equals, so only an
	 * exact (0,0,0,0) takes its shortcut; resizeEntity compares the reference itself.
	 */
	public final static AxisAngle4f NO_ROTATION = new AxisAngle4f(0.0f, 0.0f, 0.0f, 0.0f);
	/**
	 * Axis-angle pairs in radians. Flipping the axis flips the sense of the turn, so rotXNeg90
	 * (axis −X, angle −π/2) turns the same way as +π/2 about +X, and rotXPos90 turns the opposite
	 * way.
	 */
	public final static AxisAngle4f 
		rotXNeg90 = new AxisAngle4f(-1.0f, 0.0f, 0.0f, -HALF_PI_F),
		rotXNeg180 = new AxisAngle4f(-1.0f, 0.0f, 0.0f, -PI_F),
		rotXPos90 = new AxisAngle4f(1.0f, 0.0f, 0.0f, -HALF_PI_F),
		rotZPos90 = new AxisAngle4f(0.0f, 0.0f, 1.0f, HALF_PI_F),
		rotZPos180 = new AxisAngle4f(0.0f, 0.0f, 1.0f, PI_F),
		rotZNeg90 = new AxisAngle4f(0.0f, 0.0f, 1.0f, -HALF_PI_F), 
		rotDiagonal180 = new AxisAngle4f(0.707107f, -0.707107f, 0.0f, -PI_F);
	/**
	 * The same axis rule applies here: rotYNeg90 (axis −Y, +π/2) and rotYPos90 (axis +Y, +π/2)
	 * turn opposite ways, and rotYPos45 (axis +Y, −0.785398) is a −45° turn about +Y.
	 */
	public final static AxisAngle4f
	rotYPos90 = new AxisAngle4f(0.0f, 1.0f, 0.0f, HALF_PI_F),
	rotYPos180 = new AxisAngle4f(0.0f, 1.0f, 0.0f, PI_F),
	rotYNeg90 = new AxisAngle4f(0.0f, -1.0f, 0.0f, HALF_PI_F),
	rotYNeg45 = new AxisAngle4f(0.0f, -1.0f, 0.0f, -0.785398f),
	rotYNeg135 = new AxisAngle4f(0.0f, -1.0f, 0.0f, -2.356194f),
	rotYPos135 = new AxisAngle4f(0.0f, 1.0f, 0.0f, -2.356194f), 
	rotYPos45 = new AxisAngle4f(0.0f, 1.0f, 0.0f, -0.785398f);
	/**
	 * A single instance shared by every appearance buildAppearance creates, so one change to it,
	 * such as the cull setting in the constructor, reaches all of them.
	 */
	static PolygonAttributes polygonAttributes = new PolygonAttributes();
	/**
	 * Shared by every appearance in the same way, with red as its colour.
	 */
	static ColoringAttributes coloringAttributes = new ColoringAttributes(1.0f, 0.0f, 0.0f, 1);
	final static Color3f redColor = new Color3f(1.0f, 0.0f, 0.0f);
	final static Color3f greenColor = new Color3f(0.0f, 1.0f, 0.0f);
	/**
	 * Static fields initialise in textual order. polygonAttributes and coloringAttributes are
	 * declared above, so they already exist when these three calls read them; moving these lines
	 * above them would hand null to the appearances.
	 */
	final static Appearance defaultAppearance = createAppearance(2561);
	final static Appearance metalAppearance = createAppearance(2577);
	final static Appearance stainlessAppearance = createAppearance(3329);
	/**
	 * Filled by createAppearances, three per texture. Top, Back and Side use the same texture and
	 * material and differ only in the two planes used for texture coordinate generation. They stay
	 * null until that method runs.
	 */
	static Appearance wnTop;
	static Appearance wnBack;
	static Appearance wnSide;
	static Appearance weTop;
	static Appearance weBack;
	static Appearance weSide;
	static Appearance mwTop;
	static Appearance mwBack;
	static Appearance mwSide;
	static Appearance m1Top;
	static Appearance m1Back;
	static Appearance m1Side;
	static Appearance m2Top;
	static Appearance m2Back;
	static Appearance m2Side;
	static Appearance m3Top;
	static Appearance m3Back;
	static Appearance m3Side;
	static Appearance m4Top;
	static Appearance m4Back;
	static Appearance m4Side;
	static Appearance m5Top;
	static Appearance m5Back;
	static Appearance m5Side;
	static Appearance m6Top;
	static Appearance m6Back;
	static Appearance m6Side;
	static Appearance m7Top;
	static Appearance m7Back;
	static Appearance m7Side;
	static Appearance m8Top;
	static Appearance m8Back;
	static Appearance m8Side;
	static Appearance m9Top;
	static Appearance m9Back;
	static Appearance m9Side;
	static Appearance msAppearance;
	static Appearance appearance2824;
	static Appearance appearance3080;
	static Appearance appearance2;
	static Appearance appearance256;
	static Appearance appearance40976;
	static Appearance appearance41232;
	static Appearance transparentAppearance;
	/**
	 * createGeometries fills indices 1 to 5 of the first two arrays and 1 to 3 of the third. Index
	 * 0 and the remaining slots stay null.
	 */
	static Geometry[] fixedGeometryA = new Geometry[8];
	static Geometry[] fixedGeometryB = new Geometry[8];
	static Geometry[] fixedGeometryC = new Geometry[8];
	static Geometry geomF21;
	static Geometry geomK01;
	static Geometry geomK02;
	static Geometry geomK03;
	static Geometry geomK04;
	/**
	 * Sizes of the layout in model units, padded by recomputeBounds. showMessage passes them to
	 * the canvas.
	 */
	static float extentZ = 0.0f;
	static float extentY = 0.0f;
	static float extentX = 0.0f;
	/**
	 * Multiplier for the offscreen screen size and the capture size. At 1.0 the offscreen values
	 * equal the onscreen ones.
	 */
	private final static float unitScale = 1.0f;
	/**
	 * Rendered only on demand by captureImage. It is attached to the same View as the visible
	 * canvas, so it sees the same scene from the same viewpoint.
	 */
	private static Canvas3D offscreenCanvas;
	private boolean isDragging = false;
	private boolean isSnapping = false;
	/**
	 * 1.3962634 rad × 57.2958 ≈ 80°. It is handed to every ModelLoader that loadGeometry and
	 * loadFixedGeometry create.
	 */
	private static float fieldOfView = 1.3962634f;
	/**
	 * recomputeBounds uses 0 and 2: it moves to 2 when it shows the height warning and back to 0
	 * when the warning no longer applies, so the subtitle is shown once for each crossing.
	 */
	private static int viewState = 0;
	protected static SimpleUniverse universe;
	/**
	 * Parent of all placed entities. Its scale of cellSize turns model units into world units, and
	 * updateView reads its bounds.
	 */
	static TransformGroup contentGroup;
	static Background background;
	static View view;
	Bounds bounds;
	/**
	 * Maps a key to loaded Geometry so that repeated loads share one object. loadGeometry keys by
	 * name or by part key plus name, and loadFixedGeometry keys by path.
	 */
	private static HashMap geometryCache = new HashMap();
	private static VrmlLoader vrmlLoader;
	private int unusedCount;
	static PopupMenu popupMenu;
	static MenuItem menuItemOne;
	static MenuItem menuItemTwo;
	static MenuItem menuItemThree;
	static MenuItem menuItemFour;
	/**
	 * Scale from model units to world units: a height of 720 becomes 1.44. updateBoundsCenter,
	 * moveBounds and updateView apply the same factor by hand.
	 */
	final static double cellSize = 0.002;
	/**
	 * The text after "MODE_" of the last id given to setModeByName, for example "ES", "SZ" or
	 * "ELS". Code that needs the two-letter kind cuts it to two characters.
	 */
	static String modeName = "ES";
	/**
	 * Starts at 258, the id appearanceIdFor returns for "MW". It is passed to every creation call
	 * as the material of new entities.
	 */
	private static int materialType = 258;
	/**
	 * Starts at 2561, the id appearanceIdFor returns for unknown codes. setGlobalMetalM tells the
	 * menu which of two states to show by comparing it with 2577.
	 */
	private static int metalType = 2561;
	/**
	 * The option code that setMetal adds to every entity for "V1" and removes for other codes.
	 */
	final static TextValue partCodeMetal = new TextValue("PB0301");
	/**
	 * Last sizes per kind. loadDimensions copies one kind's triple into currentWidth,
	 * currentHeight and currentDepth, while parseValue and setFromEntity write new values back.
	 */
	private static float esWidth = 720.0f;
	private static float esHeight = 720.0f;
	private static float esDepth = 690.0f;
	private static float elWidth = 290.0f;
	private static float elHeight = 720.0f;
	private static float elDepth = 430.0f;
	private static float eeWidth = 413.1f;
	private static float eeHeight = 720.0f;
	private static float eeDepth = 430.0f;
	private static float eaWidth = 1080.0f;
	private static float eaHeight = 720.0f;
	private static float eaDepth = 690.0f;
	private static float ecWidth = 409.0f;
	private static float ecHeight = 720.0f;
	private static float ecDepth = 690.0f;
	/**
	 * Sizes used for the next created entity. They are set by loadDimensions and parseValue and
	 * read by dragEntity and reloadCurrent.
	 */
	static float currentWidth;
	static float currentHeight;
	static float currentDepth;
	/**
	 * Global front and side option strings. Their setters record undo steps, and getDefaultOption
	 * picks between them by the first letter of the key.
	 */
	private static String frontOption = "F20060";
	private static String sideOption = "S20012:X00000";
	/**
	 * Per-prefix option codes such as "T2" → "XH0000". Keys that are missing read as "X00000" in
	 * both getOptionFor and setGlobalOptions.
	 */
	private static HashMap optionMap = new HashMap();
	private static String pendingName = null;
	/**
	 * Colon-separated code lists shown by canvas.showMenuAt whenever no entity is active.
	 */
	public static String[] defaultOptions = {
		"F_0000:F20060:FR0090:FR0120:FR0160:X00000",
		"S20012:D_0012:XX0000"
	};
	static String pendingMode = "";
	/**
	 * activeEntity is the entity chosen for editing, marked through setOrientation. hoverEntity
	 * and selectedEntity carry overlays that clearOverlay and selectFace remove.
	 */
	static AbstractKnot activeEntity = null;
	static AbstractKnot hoverEntity = null;
	static AbstractKnot selectedEntity = null;
	/**
	 * Face value last passed to setAppearanceFor on selectedEntity, kept so the same face can be
	 * cleared later.
	 */
	static int selectedFace = 0;
	static boolean locked = false;
	/**
	 * The initial 10 is above 5, so antialiasing is treated as on, and it matches no special
	 * branch of setMode.
	 */
	static int mode = 10;
	/**
	 * Set by MODE_ELS or MODE_EES and cleared by MODE_EL or MODE_EE. They are passed to the
	 * creation calls as 1 or 0, and reloadCurrent uses them to pick rotYNeg90.
	 */
	static boolean longFlagA = true;
	static boolean longFlagB = false;
	/**
	 * Passed to the menu by refreshAll. markRedraw and resetScene set it, and no shown code clears
	 * it.
	 */
	static boolean redrawFlag;
	public static final double RAD_TO_DEG = 57.29577951308232;
	public static final int FULL_CIRCLE_DEG = 360;
	/**
	 * Equal to 2^-23. quatToEuler multiplies it by 16 to get its cut-off for the near-singular
	 * case.
	 */
	public static final double FLOAT_EPSILON = 1.1920929e-07;

	/**
	 * The steps depend on one another: bounds must exist before createRootGroup gives it to the
	 * background, the navigator must be added to the branch before compile and addBranchGraph make
	 * the branch live, and loadDimensions must come after the canvas exists because it fills the
	 * canvas menu.
	 */
	public bi() {
		// Every appearance shares this PolygonAttributes object, including the three static ones
		// already built, so turning culling off here makes both sides of polygons render for all
		// of them.
		polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
		setLayout(new BorderLayout());
		GraphicsConfigTemplate3D template3d = new GraphicsConfigTemplate3D();
		// PREFERRED means getBestConfiguration still returns a configuration when the device
		// offers no scene antialiasing.
		template3d.setSceneAntialiasing(GraphicsConfigTemplate.PREFERRED);
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getBestConfiguration(template3d);
		canvas = new HudCanvas(config);
		add("Center", canvas);
		bounds = new BoundingSphere(new Point3d(0.0d, 0.0d, 0.0d),
				1000.0d);
		BranchGroup cabinets = createRootGroup();
		// Asks for four transform groups above the view platform. updateView reads groups 0 and 1
		// and writes the viewing distance into group 2.
		universe = new SimpleUniverse(canvas, 4);
		j3dVersion = (String)SimpleUniverse.getProperties().get("j3d.version");
		// Keeps only the text before the first space. A value without a space stays whole.
		int index = j3dVersion.indexOf(' ');
		if (index != -1) {
			j3dVersion = j3dVersion.substring(0, index);
		}
		canvas.activateHighlight(j3dVersion);
		printCapabilities(universe, canvas);
		ViewingPlatform viewingPlatform = universe.getViewingPlatform();
		// Lights attached as platform geometry move with the viewer, so the lighting stays fixed
		// relative to the camera while the user orbits. The two directional lights point in
		// opposite directions so that both sides of a model are lit.
		PlatformGeometry platformGeometry = new PlatformGeometry();
		Color3f ambientColour = new Color3f(0.1f, 0.1f, 0.1f);
		AmbientLight ambientLight = new AmbientLight(ambientColour);
		ambientLight.setInfluencingBounds(bounds);
		platformGeometry.addChild(ambientLight);
		Color3f light1Colour = new Color3f(1f, 1f, 0.9f);
		Vector3f light1Direction = new Vector3f(1.0f, 1.0f, 1.0f);
		Color3f light2Colour = new Color3f(1f, 1f, 1f);
		Vector3f light2Direction = new Vector3f(-1.0f, -1.0f, -1.0f);
		DirectionalLight light1 = new DirectionalLight(light1Colour, light1Direction);
		light1.setInfluencingBounds(bounds);
		platformGeometry.addChild(light1);
		DirectionalLight light2 = new DirectionalLight(light2Colour, light2Direction);
		light2.setInfluencingBounds(bounds);
		platformGeometry.addChild(light2);
		viewingPlatform.setPlatformGeometry(platformGeometry);
		// The navigator drives the platform's transform groups. Its picking is bound to the
		// content branch so that mouse hits resolve to placed entities.
		navigator = new MouseNavigationBehavior(this, viewingPlatform.getMultiTransformGroup(), 2);
		navigator.setSchedulingBounds(bounds);
		navigator.setupPicking(canvas, cabinets);
		cabinets.addChild(navigator);
		cabinets.compile();
		universe.addBranchGraph(cabinets);
		view = universe.getViewer().getView();
		view.setSceneAntialiasingEnable(true);
		view.setBackClipDistance(2500.0);
		// Canvas3D(config, true) makes an offscreen canvas. It shares the onscreen configuration
		// so that captures match what is shown.
		offscreenCanvas = new Canvas3D(config, true); 
		// getLocationOnScreen throws when the component is not showing, so the offscreen location
		// is only copied once the panel is visible.
		if (canvas.isShowing()) {
			offscreenCanvas.setOffScreenLocation(canvas.getLocationOnScreen());
		}
		final Screen3D screen3D = canvas.getScreen3D();
		final Screen3D offscreenScreen3D = offscreenCanvas.getScreen3D();
		// An offscreen Screen3D has no size of its own. Pixel size and physical width and height
		// are copied from the visible screen, scaled by unitScale, so that projection matches the
		// visible canvas.
		final Dimension screenSize = screen3D.getSize();
		screenSize.width = (int)(screenSize.width * unitScale);
		screenSize.height = (int)(screenSize.height * unitScale);
		offscreenScreen3D.setSize(screenSize);
		offscreenScreen3D.setPhysicalScreenWidth(screen3D.getPhysicalScreenWidth() * unitScale);
		offscreenScreen3D.setPhysicalScreenHeight(screen3D.getPhysicalScreenHeight() * unitScale);
		view.addCanvas3D(offscreenCanvas);
		// With the back clip of 2500 set above, the far-to-near ratio is 50000.
		view.setFrontClipDistance(0.05);
		ShiftKeyListener listener = new ShiftKeyListener(this);
		canvas.addKeyListener(listener);
		canvas.showMenu(new String[] {
			"METALFINISH", "FUNCTION", "DIMENSION", "FURNISH",
			"FINISH", "INFO"
		});
		// Sets the ES size lists in the menu and copies esWidth, esHeight and esDepth (720, 720,
		// 690) into the current sizes.
		loadDimensions("ES");
		// Default option codes for five prefixes. Other prefixes fall back to "X00000" when read.
		optionMap.put("T2", "XH0000");
		optionMap.put("TS", "XH0000");
		optionMap.put("AS", "XH0000");
		optionMap.put("AT", "XH0000");
		optionMap.put("AH", "XH0000");
	}

	public static void setAntialiasing(boolean value) {
		bi.view.setSceneAntialiasingEnable(value);
	}

	/**
	 * frame must also be a System180, because the cast to app throws ClassCastException otherwise.
	 */
	public void setFrame(AppFrame frame) {
		bi.frame = frame;
		app = (System180)frame;
	}

	public AppFrame getFrame() {
		return frame;
	}

	public static String getVersion() {
		return j3dVersion;
	}

	/**
	 * Prints Java 3D and native rendering properties to standard output. A property that is not
	 * present prints as null, and any exception is printed without stopping construction.
	 */
	private void printCapabilities(VirtualUniverse u, Canvas3D c) {
		try {
			Map map = VirtualUniverse.getProperties();
			// Check Java 3D setup
			System.out.println("j3d.version:" + map.get("j3d.version"));
			System.out.println("j3d.vendor:" + map.get("j3d.vendor"));
			System.out.println("j3d.specification.version:" +
					map.get("j3d.specification.version"));
			System.out.println("j3d.specification.vendor:" +
					map.get("j3d.specification.vendor"));
			System.out.println("j3d.renderer:" +
					map.get("j3d.renderer"));
			// Check Graphics Subsystem
			map = c.queryProperties();
			System.out.println("native.version:" + map.get("native.version"));
			System.out.println("doubleBufferAvailable:" +
					map.get("doubleBufferAvailable"));
			System.out.println("stereoAvailable:" + map.get("stereoAvailable"));
			System.out.println("sceneAntialiasingAvailable:" +
					map.get("sceneAntialiasingAvailable"));
			System.out.println("sceneAntialiasingNumPasses:" +
					map.get("sceneAntialiasingNumPasses"));
			System.out.println("textureColorTableSize:" +
					map.get("textureColorTableSize"));
			System.out.println("textureEnvCombineAvailable:" +
					map.get("textureEnvCombineAvailable"));
			System.out.println("textureCombineDot3Available:" +
					map.get("textureCombineDot3Available"));
			System.out.println("textureCombineSubtractAvailable:" +
					map.get("textureCombineSubtractAvailable"));
			System.out.println("texture3DAvailable:" +
					map.get("texture3DAvailable"));
			System.out.println("textureCubeMapAvailable:" +
					map.get("textureCubeMapAvailable"));
			System.out.println("textureSharpenAvailable:" +
					map.get("textureSharpenAvailable"));
			System.out.println("textureDetailAvailable:" +
					map.get("textureDetailAvailable"));
			System.out.println("textureFilter4Available:" +
					map.get("textureFilter4Available"));
			System.out.println("textureAnisotropicFilterDegreeMax:" +
					map.get("textureAnisotropicFilterDegreeMax"));
			System.out.println("textureBoundaryWidthMax:" +
					map.get("textureBoundaryWidthMax"));
			System.out.println("textureWidthMax:" +
					map.get("textureWidthMax"));
			System.out.println("textureHeightMax:" +
					map.get("textureHeightMax"));
			System.out.println("textureLodOffsetAvailable:" +
					map.get("textureLodOffsetAvailable"));
			System.out.println("textureLodRangeAvailable:" +
					map.get("textureLodRangeAvailable"));
			System.out.println("textureUnitStateMax:" +
					map.get("textureUnitStateMax"));
			System.out.println("compressedGeometry.majorVersionNumber:" +
					map.get("compressedGeometry.majorVersionNumber"));
			System.out.println("compressedGeometry.minorVersionNumber:" +
					map.get("compressedGeometry.minorVersionNumber"));
			System.out.println("compressedGeometry.minorMinorVersionNumber:" +
					map.get("compressedGeometry.minorMinorVersionNumber"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a branch holding contentGroup, whose scale is cellSize, and a white background. Only
	 * contentGroup is kept in a field, so entities added later through addEntity land under the
	 * scaled group.
	 */
	public BranchGroup createRootGroup() {
		BranchGroup root = new BranchGroup();
		root.setCapability(14);
		root.setCapability(12);
		root.setCapability(13);
		root.setCapability(3);
		contentGroup = new TransformGroup();
		contentGroup.setCapability(3);
		contentGroup.setCapability(17);
		contentGroup.setCapability(18);
		contentGroup.setCapability(12);
		contentGroup.setCapability(13);
		contentGroup.setCapability(14);
		Transform3D transform = new Transform3D();
		transform.setScale(cellSize);
		contentGroup.setTransform(transform);
		root.addChild(contentGroup);
		Color3f bgColour = new Color3f(1f, 1f, 1f);
		background = new Background(bgColour);
		background.setCapability(16);
		background.setCapability(17);
		// The background is applied only inside bounds, the sphere of radius 1000 set up in the
		// constructor.
		background.setApplicationBounds(bounds);
		root.addChild(background);
		return root;
	}

	public static boolean isLocked() {
		return locked;
	}

	/**
	 * Does nothing when the value is unchanged. Values above 5 turn scene antialiasing on, so 1, 2
	 * and 3 turn it off while 10, 11 and 20 turn it on. Value 1 makes the navigator ignore
	 * modifier keys, 2 limits it to panning and 3 to zooming; every other value clears all three
	 * flags. Each value also picks a System180 cursor, and unlisted values get the default cursor.
	 */
	public void setMode(int value) {
		if (mode != value) {
			mode = value;
			Cursor cursor = null;
			setAntialiasing(mode > 5);
			if (value == 1) {
				navigator.setIgnoreModifiers(true);
				navigator.setPanOnly(false);
				navigator.setZoomOnly(false);
				cursor = System180.orbitCursor;
			} else if (value == 2) {
				navigator.setIgnoreModifiers(false);
				navigator.setPanOnly(true);
				navigator.setZoomOnly(false);
				cursor = System180.busyCursor;
			} else if (value == 3) {
				navigator.setIgnoreModifiers(false);
				navigator.setPanOnly(false);
				navigator.setZoomOnly(true);
				cursor = System180.handCursor;
			} else if (value == 20) {
				navigator.setIgnoreModifiers(false);
				navigator.setPanOnly(false);
				navigator.setZoomOnly(false);
				cursor = System180.crosshairCursor;
			} else if (value == 11) {
				navigator.setIgnoreModifiers(false);
				navigator.setPanOnly(false);
				navigator.setZoomOnly(false);
				cursor = System180.groupCursor;
			} else {
				navigator.setIgnoreModifiers(false);
				navigator.setPanOnly(false);
				navigator.setZoomOnly(false);
				cursor = Cursor.getDefaultCursor();
			}
			setCursor(cursor);
		}
	}

	/**
	 * Same cursor and antialiasing choice as setMode, but the navigator's modifier, pan and zoom
	 * flags are left as they were. Both methods share the static mode, so repeating a value
	 * through either one is a no-op.
	 */
	public void setModeSimple(int value) {
		if (mode != value) {
			mode = value;
			Cursor cursor = null;
			setAntialiasing(value>5);
			if (value == 1) {
				cursor = System180.orbitCursor;
			} else if (value == 2) {
				cursor = System180.busyCursor;
			} else if (value == 3) {
				cursor = System180.handCursor;
			} else if(value==20){
				cursor = System180.crosshairCursor;
			} else if(value==11){
				cursor = System180.groupCursor;
			} else {
				cursor = Cursor.getDefaultCursor();
			}
			setCursor(cursor);
		}
	}

	/**
	 * Compares by equals over the selection list.
	 */
	public boolean containsPart(C part) {
		return (selection.indexOf(part) != -1);		
	}

	public static int getState() {
		return viewState;
	}

	public static void setState(int value) {
		viewState = value;
	}

	public static ArrayList getSelection() { return selection; }

	/**
	 * An index at or past the end returns null instead of throwing. A negative index still reaches
	 * ArrayList.get, which throws.
	 */
	public static C getSelectionAt(int index) {
		if (selection.size() > index) {
			return (C)selection.get(index);
		} else {
			return null;
		}
	}

	public static int selectionSize() { return selection.size(); }

	/**
	 * A new part is highlighted by giving it appearance id 40976, which buildAppearance creates
	 * with a red diffuse colour. A part that is already selected is left unchanged.
	 */
	public static void addToSelection(C part) {
		if (!selection.contains(part)) {
			selection.add(part);
			part.setAppearance(40976, KIND_0, null);
		}
	}

	/**
	 * Each part gets refreshAppearance before the list is emptied, so no part keeps the selection
	 * highlight.
	 */
	public static void clearSelection() {
		for (int i = 0; i < selection.size(); i++) {
			C part = (C)selection.get(i);
			part.refreshAppearance();			
		}
		selection.clear();
	}

	/**
	 * Changing the view index drops the selection; setting the same index again keeps it.
	 */
	public void setViewIndex(int value) {
		if (viewIndex != value) {
			viewIndex = value;
			clearSelection();
		}
	}

	public int getViewIndex() { return viewIndex; }

	/**
	 * Turns 0–255 channels into 0–1 floats, so Color(255,128,0) becomes (1.0, 0.502, 0.0). The
	 * alpha channel is ignored.
	 */
	public static void setBackgroundColor(Color value) {
		background.setColor(
				(float)value.getRed() / (float)255
				,(float)value.getGreen() / (float)255
				,(float)value.getBlue() / (float)255
		);
	}

	/**
	 * Color3f.get returns a java.awt.Color made from the stored float channels.
	 */
	public static Color getBackgroundColor() {
		Color3f color = new Color3f();
		background.getColor(color);
		return color.get();
	}

	/**
	 * Must run before appearanceByType is asked for the textured ids. Each texture file feeds
	 * three appearances whose only difference is the pair of planes used to generate texture
	 * coordinates. The status text is updated first because loading all the images takes time.
	 */
	public void createAppearances() {
		app.statusText.setText("...creating appearances");
		// Every texture is loaded from the classpath folder /models/textures. Its file name is
		// stored as user data on the texture.
		ImageComponent2D image = new TextureLoader(System180.class.getResource("/models/textures/WN.jpg"), this).getImage();
		Texture2D texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("WN.jpg");
		// Top takes its first coordinate from the plane (0,0,1,0) and keeps the default second
		// plane (0,1,0,0). Back keeps the default first plane (1,0,0,0) with (0,0,1,0) as second.
		// Side passes (1,0,0,0) and keeps the default second plane.
		wnTop = buildAppearance(4100, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		wnBack = buildAppearance(4100, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		wnSide = buildAppearance(4100, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/WE.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("WE.jpg");
		weTop = buildAppearance(4612, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		weBack = buildAppearance(4612, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		weSide = buildAppearance(4612, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/MW.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("MW.jpg");
		mwTop = buildAppearance(258, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		mwBack = buildAppearance(258, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		mwSide = buildAppearance(258, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M1.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M1.jpg");
		m1Top = buildAppearance(770, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m1Back = buildAppearance(770, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m1Side = buildAppearance(770, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M2.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M2.jpg");
		m2Top = buildAppearance(1026, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m2Back = buildAppearance(1026, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m2Side = buildAppearance(1026, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M3.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M3.jpg");
		m3Top = buildAppearance(1282, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m3Back = buildAppearance(1282, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m3Side = buildAppearance(1282, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M4.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M4.jpg");
		m4Top = buildAppearance(5122, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m4Back = buildAppearance(5122, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m4Side = buildAppearance(5122, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M5.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M5.jpg");
		m5Top = buildAppearance(5378, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m5Back = buildAppearance(5378, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m5Side = buildAppearance(5378, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M6.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M6.jpg");
		m6Top = buildAppearance(5634, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m6Back = buildAppearance(5634, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m6Side = buildAppearance(5634, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M7.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M7.jpg");
		m7Top = buildAppearance(5890, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m7Back = buildAppearance(5890, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m7Side = buildAppearance(5890, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M8.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M8.jpg");
		m8Top = buildAppearance(6146, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m8Back = buildAppearance(6146, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m8Side = buildAppearance(6146, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		image = new TextureLoader(System180.class.getResource("/models/textures/M9.jpg"), this).getImage();
		texture = new Texture2D(Texture2D.BASE_LEVEL, Texture.RGB, image.getWidth(), image.getHeight());
		texture.setImage(0, image);
		texture.setUserData("M9.jpg");
		m9Top = buildAppearance(6402, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), null, texture);
		m9Back = buildAppearance(6402, null, new Vector4f(0.0f, 0.0f, 1.0f, 0.0f), texture);
		m9Side = buildAppearance(6402, new Vector4f(1.0f, 0.0f, 0.0f, 0.0f), null, texture);
		// Appearances that need no texture. 41488 goes to transparentAppearance, which selectFace
		// and resetAllObjects use as an overlay.
		msAppearance = createAppearance(514);
		appearance2824 = createAppearance(2824);
		appearance3080 = createAppearance(3080);
		appearance2 = createAppearance(2);
		appearance256 = createAppearance(256);
		appearance40976 = createAppearance(40976);
		appearance41232 = createAppearance(41232);
		transparentAppearance = createAppearance(41488);
	}

	/**
	 * Loads the geometry shared by all parts into the static fields. Passing a String as source to
	 * loadGeometry keys the cache by name alone.
	 */
	public void createGeometries() {
		geomK01 = loadGeometry("K01", 0, "K01");
		geomK02 = loadGeometry("K02", 0, "K02");
		geomK03 = loadGeometry("K03", 0, "K03");
		geomK04 = loadGeometry("K04", 0, "K04");
		geomF21 = loadGeometry("F2_1", 0, "F2____");
		// The string, index and -1 arguments are not used in loading. Only the last argument picks
		// the file "/models/<path>.obj", and it is also the cache key.
		fixedGeometryA[1] = loadFixedGeometry("f_", 1, -1, "FR__50____");
		fixedGeometryA[2] = loadFixedGeometry("f_", 2, -1, "FR__75____");
		fixedGeometryA[3] = loadFixedGeometry("f_", 3, -1, "FR_100____");
		fixedGeometryA[4] = loadFixedGeometry("f_", 4, -1, "FS__40____");
		fixedGeometryA[5] = loadFixedGeometry("f_", 5, -1, "FS__75____");
		fixedGeometryB[1] = loadFixedGeometry("f__", 1, -1, "FR__50____.1");
		fixedGeometryB[2] = loadFixedGeometry("f__", 2, -1, "FR__75____.1");
		fixedGeometryB[3] = loadFixedGeometry("f__", 3, -1, "FR_100____.1");
		fixedGeometryB[4] = loadFixedGeometry("f__", 4, -1, "_S__40____");
		fixedGeometryB[5] = loadFixedGeometry("f__", 5, -1, "_S__75____");
		fixedGeometryC[1] = loadFixedGeometry("f___", 1, -1, "FR__50____.2");
		fixedGeometryC[2] = loadFixedGeometry("f___", 2, -1, "FR__75____.2");
		fixedGeometryC[3] = loadFixedGeometry("f___", 3, -1, "FR_100____.2");
	}

	public static float getExtentZ() {
		return extentZ;
	}

	public static float getExtentY() {
		return extentY;
	}

	public static float getExtentX() {
		return extentX;
	}

	/**
	 * Synchronized so that two threads cannot interleave the clearing steps. It drops the active
	 * entity (which shows the default menu), both overlays, and the footer and message text.
	 */
	public static synchronized void resetAll() {
		setActiveEntity(null);
		clearOverlay(null);
		selectFace(null, 0);
		HudCanvas.setFooter(null);
		HudCanvas.setMessage((String)null);
	}

	/**
	 * Forwards the current padded extents along with the texts to the canvas.
	 */
	public static void showMessage(String title, String text, String footer) {
		canvas.addMenuItem(extentZ, extentY, extentX,
				title, text, footer);
	}

	/**
	 * Only a null argument clears anything. A non-null part makes the call a no-op.
	 */
	static void clearOverlay(AbstractKnot part) {
		if (part == null) {
			if (hoverEntity != null) {
				hoverEntity.remove(null);
				hoverEntity = null;
			}
			if (selectedEntity != null) {
				// Clears the appearance for faces 48 on the entity that holds the face highlight,
				// then forgets that entity.
				selectedEntity.setAppearanceFor(
						48, 15, (Appearance)null);
				selectedEntity = null;
			}
		}
	}

	/**
	 * Moves the transparent face highlight to one face of part. Calling it again with the same
	 * part returns at once, even with a different face, so the old face stays highlighted. A null
	 * part only clears the current highlight.
	 */
	public static void selectFace(AbstractKnot part, int f) {
		if (part == selectedEntity) {
			return;
		}
		if (selectedEntity != null) {
			selectedEntity.setAppearanceFor(
					selectedFace, 15, (Appearance)null);
			selectedEntity = null;
			selectedFace = 0;
		}
		if (part != null) {
			part.setAppearanceFor(
					f, 15, transparentAppearance);
			selectedEntity = part;
			selectedFace = f;
		}
	}

	/**
	 * Creates a new entity beside ent on face f (1, 2, 4, 8, 16 or 32). The position comes from x,
	 * y, z, rot and p, with finish passed through to the creation calls. Each branch first checks
	 * that ent's faceFlags bit for f is clear and that neighbours agree in size. Any failed check
	 * returns early and also skips the closing refreshAll. The size used comes from matching
	 * neighbours before the current defaults.
	 */
	public static void dragEntity(AbstractKnot ent, int f, float x, float y, float z, AxisAngle4f rot, Vector3f p, boolean finish) {
		final int FONT_SIZE = System180.getFontSize();
		String mode;
		// Any pending name from an earlier drag is dropped before the new one is evaluated.
		pendingName = null;
		if (hoverEntity != null) {
			clearOverlay(null);
		}
		// Face 2 uses ent's kind and material for the new entity. Only the height may change: it
		// is taken from a neighbour already touching the new spot from face 4 or face 8.
		if (f == 2) {
			if ((ent.faceFlags & 2) != 0) {
				return;
			}
			float height = currentHeight;
			FaceSelector src = ent.getTriangle(f);
			AbstractKnot m1 = findMatching(new FaceSelector[] {
				ent.getTriangle(4), src
			}, new int[] {
				8, 1
			});
			AbstractKnot m2 = findMatching(new FaceSelector[] {
				ent.getTriangle(8), src
			}, new int[] {
				4, 1
			});
			// Two neighbours with different heights cannot both be matched, so nothing is created.
			if (m1 != null && m2 != null && m1.sizeY != m2.sizeY) {
				return;
			}
			if (m1 != null) {
				height = m1.sizeY;
			} else if (m2 != null) {
				height = m2.sizeY;
			}
			// ES, EL, EE and EA are tested in that order, so an ent of any other kind creates
			// nothing here.
			if (ent instanceof ES) {
				ES.create(f, x, height, z, rot, p, materialType, finish);
			} else if (ent instanceof EL) {
				EL.addModule(f, x, height, z, rot, p, materialType, (longFlagA ? 1 : 0), finish);
			} else if (ent instanceof EE) {
				EE.spawnElement(f, x, height, z, rot, p, materialType, (longFlagB ? 1 : 0), finish);
			} else if (ent instanceof EA) {
				EA.createInstance(f, x, height, z, rot, p, materialType, finish);
			}
		} else if (f == 1) {
			// Face 1 refuses when p.y is below y, and it only works in expert mode.
			if (p.y - y < 0.0f) {
				return;
			}
			if (!System180.isExpertMode()) {
				return;
			}
			if ((ent.faceFlags & 1) != 0) {
				return;
			}
			float height = currentHeight;
			FaceSelector src = ent.getTriangle(f);
			AbstractKnot m1 = findMatching(new FaceSelector[] {
				ent.getTriangle(4), src
			}, new int[] {
				8, 2
			});
			AbstractKnot m2 = findMatching(new FaceSelector[] {
				ent.getTriangle(8), src
			}, new int[] {
				4, 2
			});
			if (m1 != null && m2 != null && m1.sizeY != m2.sizeY) {
				return;
			}
			if (m1 != null) {
				height = m1.sizeY;
			} else if (m2 != null) {
				height = m2.sizeY;
			}
			if (ent instanceof ES) {
				ES.create(f, x, height, z, rot, p, materialType, finish);
			} else if (ent instanceof EL) {
				EL.addModule(f, x, height, z, rot, p, materialType, (longFlagA ? 1 : 0), finish);
			} else if (ent instanceof EE) {
				EE.spawnElement(f, x, height, z, rot, p, materialType, (longFlagB ? 1 : 0), finish);
			} else if (ent instanceof EA) {
				EA.createInstance(f, x, height, z, rot, p, materialType, finish);
			}
		} else if (f == 4) {
			if ((ent.faceFlags & 4) != 0) {
				return;
			}
			mode = getMode();
			// modeName can be three letters, such as "ELS" after setModeByName("MODE_ELS").
			// Cutting it to "EL" lets it match the two-letter branches below.
			if (mode.length() > 2) {
				mode = mode.substring(0, 2);
			}
			// In EC mode, only EC or EA entities accept a new entity on this face.
			if (mode.equals("EC") && !(ent instanceof EC | ent instanceof EA)) {
				return;
			}
			float width = currentWidth;
			FaceSelector src0 = ent.getTriangle(f);
			FaceSelector src1 = ent.getTriangle(1);
			FaceSelector[] copy = new FaceSelector[] {
				src1, src0
			};
			int[] types = new int[] { 2, 8 };
			AbstractKnot toBack = null;
			// toBack is the entity reached by going from ent's face 1 to a neighbour's face 2,
			// then from that neighbour's face 4 to another's face 8. toBack0 does the same
			// starting from face 2. The new entity has to line up with them.
			AbstractKnot m = findAdjacent(ent, 1, 2);
			if (m != null) {
				toBack = findAdjacent(m, 4, 8);
				if (toBack != null) {
					AbstractKnot g = findMatching(new FaceSelector[] {
						src1, 
						toBack.getTriangle(4)
					}, new int[] {
						1,
						8
					});
					// The new height y must equal that of any entity matched against toBack, or
					// nothing is created.
					if (g != null && g.sizeY != y) {
						return;
					}
				}
			}
			AbstractKnot toBack0 = null;
			m = findAdjacent(ent, 2, 1);
			if (m != null) {
				toBack0 = findAdjacent(m, 4, 8);
			}
			// If both toBack and toBack0 exist, they must share width and class. Otherwise the new
			// entity could not match both of them.
			if (toBack != null && toBack0 != null && toBack.sizeX != toBack0.sizeX) {
				return;
			}
			if (toBack != null && toBack0 != null && !toBack.getClass().equals(toBack0.getClass())) {
				return;
			}
			// Outside expert mode and outside EA mode, a raised placement (p.y ≠ 0) is only
			// allowed when toBack exists.
			if (!mode.equals("EA") && !System180.isExpertMode() && (toBack == null && p.y != 0.0f)) {
				return;
			}
			//check for neighbors to match width
			if (toBack != null) {
				// A neighbour's kind overrides the current mode and its width replaces
				// currentWidth. An EA toBack creates an EA only in EA mode and returns in every
				// case.
				if (toBack instanceof ES) {
					mode = "ES";
					width = toBack.sizeX;
				} else if (toBack instanceof EL) {
					mode = "EL";
					width = toBack.sizeX;
				} else if (toBack instanceof EE) {
					mode = "EE";
					width = toBack.sizeX;
				} else if (toBack instanceof EA) {
					if (mode.equals("EA")) {
						EA.createInstance(f, toBack.sizeX, y, z, rot, p, materialType, finish);
					}
					return;
				}
			} else if (toBack0 != null) {
				if (toBack0 instanceof ES) {
					mode = "ES";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EL) {
					mode = "EL";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EE) {
					mode = "EE";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EA) {
					mode = "EA";
					width = toBack0.sizeX;
				}
			}
			//add a cabinet
			if (mode.equals("ES")) {
				ES.create(f, width, y, z, rot, p, materialType, finish);
			} else if (mode.equals("EC")) {
				EC.createAndPlace(f, width, y, z, rot, p, materialType, finish);
			} else if (mode.equals("EL")) {
				// EL and EE additionally check the depth z against their own size rules, passing
				// the font-size setting.
				if (EL.isValidDimension(z, FONT_SIZE)) {
					EL.addModule(f, width, y, z, rot, p, materialType, (longFlagA ? 1 : 0), finish);
				}
			} else if (mode.equals("EE")) {
				if (EE.isAllowedSize(z, FONT_SIZE)) {
					EE.spawnElement(f, width, y, z, rot, p, materialType, (longFlagB ? 1 : 0), finish);
				}
			} else if (mode.equals("EA") && EA.isStandardSizeOffset(f, z)) {
				// p.y is folded into y. For example y = 360 with p.y = 360 becomes y = 720 with
				// p.y = 0, and only a total of exactly 720 creates the EA.
				if (p.y != 0.0f) {
					y += p.y;
					p.y = 0.0f;
				}
				if (y == 720.0f) {
					EA.createInstance(f, width, y, z, rot, p, materialType, finish);
				}
			}
		} else if (f == 8) {
			// Mirror of the face 4 branch with faces 4 and 8 swapped in every neighbour lookup.
			if ((ent.faceFlags & 8) != 0) {
				return;
			}
			mode = getMode();
			if (mode.length() > 2) {
				mode = mode.substring(0, 2);
			}
			if (mode.equals("EC") && !(ent instanceof EC | ent instanceof EA)) {
				return;
			}
			float width = currentWidth;
			FaceSelector src0 = ent.getTriangle(f);
			FaceSelector src1 = ent.getTriangle(1);
			FaceSelector[] copy = new FaceSelector[] {
				src1, src0
			};
			int[] types = new int[] { 2, 4 };
			AbstractKnot toBack = null;
			AbstractKnot m = findAdjacent(ent, 1, 2);
			if (m != null) {
				toBack = findAdjacent(m, 8, 4);
				if (toBack != null) {
					AbstractKnot g = findMatching(new FaceSelector[] {
						src1, 
						toBack.getTriangle(8)
					}, new int[] {
						1,
						4
					});
					if (g != null && g.sizeY != y) {
						return;
					}
				}
			}
			AbstractKnot toBack0 = null;
			m = findAdjacent(ent, 2, 1);
			if (m != null) {
				toBack0 = findAdjacent(m, 8, 4);
			}
			if (toBack != null && toBack0 != null && toBack.sizeX != toBack0.sizeX) {
				return;
			}
			if (toBack != null && toBack0 != null && !toBack.getClass().equals(toBack0.getClass())) {
				return;
			}
			if (!mode.equals("EA") && !System180.isExpertMode() && (toBack == null && p.y != 0.0f)) {
				return;
			}
			//check for neighbors to match width
			if (toBack != null) {
				if (toBack instanceof ES) {
					mode = "ES";
					width = toBack.sizeX;
				} else if (toBack instanceof EL) {
					mode = "EL";
					width = toBack.sizeX;
				} else if (toBack instanceof EE) {
					mode = "EE";
					width = toBack.sizeX;
				} else if (toBack instanceof EA) {
					if (mode.equals("EA")) {
						EA.createInstance(f, toBack.sizeX, y, z, rot, p, materialType, finish);
					}
					return;
				}
			} else if (toBack0 != null) {
				if (toBack0 instanceof ES) {
					mode = "ES";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EL) {
					mode = "EL";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EE) {
					mode = "EE";
					width = toBack0.sizeX;
				} else if (toBack0 instanceof EA) {
					mode = "EA";
					width = toBack0.sizeX;
				}
			}
			//add a cabinet
			if (mode.equals("ES")) {
				ES.create(f, width, y, z, rot, p, materialType, finish);
			} else if (mode.equals("EC")) {
				EC.createAndPlace(f, width, y, z, rot, p, materialType, finish);
			} else if (mode.equals("EL")) {
				if (EL.isValidDimension(z, FONT_SIZE)) {
					EL.addModule(f, width, y, z, rot, p, materialType, (longFlagA ? 1 : 0), finish);
				}
			} else if (mode.equals("EE")) {
				if (EE.isAllowedSize(z, FONT_SIZE)) {
					EE.spawnElement(f, width, y, z, rot, p, materialType, (longFlagB ? 1 : 0), finish);
				}
			} else if (mode.equals("EA") && EA.isStandardSizeOffset(f, z)) {
				if (p.y != 0.0f) {
					y += p.y;
					p.y = 0.0f;
				}
				if (y == 720.0f) {
					EA.createInstance(f, width, y, z, rot, p, materialType, finish);
				}
			}
		} else if (f == 16 | f == 32) {
			// Faces 16 and 32 create only EA entities, and only in EA mode. Each face is blocked
			// by its own faceFlags bit, 0x10 or 0x20.
			if (f == 16 && (ent.faceFlags & 0x10) != 0) {
				return;
			}
			if (f == 32 && (ent.faceFlags & 0x20) != 0) {
				return;
			}
			mode = getMode();
			FaceSelector src0 = ent.getTriangle(f);
			AbstractKnot m = findMatching(new FaceSelector[] {
				ent.getTriangle(1),
				src0
			}, new int[] {
				2,
				4
			});
			// When the matched neighbour is an EA, its width is reused. x is passed in the slot
			// the other branches fill with z.
			if (m instanceof EA && mode.equals("EA")) {
				EA.createInstance(f, m.sizeX, y, x, rot, p, materialType, finish);
				return;
			}
			if (mode.equals("EA") && EA.isStandardSizeOffset(f, x)) {
				if (p.y != 0.0f) {
					y += p.y;
					p.y = 0.0f;
				}
				if (y == 720.0f) {
					EA.createInstance(f, currentWidth, y, x, rot, p, materialType, finish);
				}
			}
		}
		// Only a finished placement rebuilds bounds and totals. Preview calls with finish false
		// leave them as they were.
		if (finish) {
			refreshAll();
		}
	}

	/**
	 * Asks every placed entity to rebuild its face links.
	 */
	public static void updateAll() {
		for (int i = 0; i < objects.size(); i++) {
			((AbstractKnot)objects.get(i)).relinkFaces();
		}
	}

	/**
	 * With an empty scene this creates a default entity of the current kind. Otherwise it clears
	 * the selection in FI mode, or the active entity in any other mode.
	 */
	public static void refresh() {
		if (objects.size() == 0) {
			reloadCurrent();
		} else {
			if (modeName.equals("FI")) {
				clearSelection();
			} else {
				setActiveEntity(null);
			}
		}
	}

	/**
	 * The previous entity is reset to orientation 0. The new one gets 1 in SZ mode and 2 in any
	 * other mode, and null shows the default option menu instead.
	 */
	public static void setActiveEntity(AbstractKnot part) {
		if (activeEntity != null) {
			activeEntity.setOrientation(0);
		}
		activeEntity = part;
		String mode = getMode();
		if (activeEntity != null) {
			activeEntity.setOrientation(
					(mode.equals("SZ") ? 1 : 2)
			);
		} else {
			canvas.showMenuAt(null, 0, defaultOptions);
		}
	}

	/**
	 * The menu is filled after setActiveEntity, so the part's list replaces the default menu that
	 * a null part would have shown.
	 */
	public static void applyLayout(AbstractKnot part, int f, String[] list) {
		setActiveEntity(part);
		if (part != null) {
			canvas.showMenuAt(part, f, list);
		} else {
			canvas.showMenuAt(null, 0, defaultOptions);
		}
		canvas.refreshMenu();
	}

	/**
	 * Only the first space-separated token of edit is used. All changes go into one CompoundEdit,
	 * posted after end, so a single undo reverts them together.
	 */
	public static void applyEdit(AbstractKnot part, int f, String edit) {
		CompoundEdit event = new CompoundEdit();
		String[] items = edit.split(" ");
		if (part != null) {
			if (f == 0) {
				part.removeByPrefix(items[0], event);
			} else {
				// The first two characters become the option key and the last six its value. For
				// example "T2XH0000" stores "XH0000" under "T2" before the label is applied to
				// face f.
				setGlobalOptions(
						items[0].substring(0, 2),
						items[0].substring(items[0].length() - 6),
						event
				);
				part.applyLabel(f, items[0], event);
			}
		} else {
			// Without a part, a token starting with "F" goes to the front options and one starting
			// with "S" or "D" goes to the side options. Any other token records nothing.
			if (items[0].startsWith("F")) {
				setFrontOptions(items[0], event);
			} else if (items[0].startsWith("S") | items[0].startsWith("D")) {
				setSideOptions(items[0], event);
			}
		}
		event.end();
		System180.undoSupport.postEdit(event);
		refreshAll();
	}

	public static void markRedraw() { redrawFlag = true; }

	/**
	 * Keys starting with "F" return the front option and keys starting with "S" the side option.
	 * Any other key, including "D…", returns null.
	 */
	public static String getDefaultOption(String key) {
		if (key.startsWith("F")) {
			return frontOption;
		} else if(key.startsWith("S")) {
			return sideOption;
		}
		return null;
	}

	public static String getMaterialName() {
		return System180.codeOf(materialType);
	}

	/**
	 * Records the new global front option, then lets each placed entity rebuild its parts from key
	 * into the same event.
	 */
	public static void setFrontOptions(String key, CompoundEdit event) {
		setGlobalF(key, event);
		for (int i = 0; i < objects.size(); i++) {
			((AbstractKnot)objects.get(i)).buildParts(key, event);
		}
	}

	public static void setSideOptions(String key, CompoundEdit event) {
		setGlobalS(key, event);
		// Looks for "XX" in the last six characters. "S20012:XX0000" relabels every entity with
		// face mask 12, while "S20012:X00000" only stores the new global value. A key shorter than
		// six characters throws StringIndexOutOfBoundsException.
		boolean isOptionColumn = 
			(key.substring(key.length() - 6).indexOf("XX") != -1);
		if (isOptionColumn) {
			for (int i = 0; i < objects.size(); i++) {
				((AbstractKnot)objects.get(i)).applyLabel(
						12, key, event);
			}
		}
	}

	public static String getFrontOption() { return frontOption; }
	public static String getSideOption() { return sideOption; }
	public static int getMaterialType() { return materialType; }

	/**
	 * Undo is recorded by reflection. The edit keeps this method with the old and the new value,
	 * so undo and redo call it again.
	 */
	public static void setGlobalM(int value, CompoundEdit event) {
		if (materialType != value) {
			if (event != null) {
				try {
					Class[] types = {
						Integer.TYPE, CompoundEdit.class
					};
					// Both argument arrays pass a null CompoundEdit, so replaying the change
					// through this method records no second edit.
					Object[] values = {
						new Integer(value),
						null
					};
					Object[] revert = {
						new Integer(materialType),
						null
					};
					Class kind = Class.forName("net.raltaren.system.bi");
					Method method = kind.getMethod("setGlobalM", types);
					// The revert array holds the value before the change, and values holds the new
					// one.
					event.addEdit(new ColorChangeEdit(kind, method, revert, values));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// The value changes even when the reflective lookup failed and only a stack trace was
			// printed.
			materialType = value;
		}
	}

	public static int getMetalType() { return metalType; }

	/**
	 * Same undo recording as setGlobalM, applied to the metal type.
	 */
	public static void setGlobalMetalM(int value, CompoundEdit event) {
		if (metalType != value) {
			if (event != null) {
				try {
					Class[] types = {
						Integer.TYPE, CompoundEdit.class
					};
					Object[] values = {
						new Integer(value),
						null
					};
					Object[] revert = {
						new Integer(metalType),
						null
					};
					Class kind = Class.forName("net.raltaren.system.bi");
					Method method = kind.getMethod("setGlobalMetalM", types);
					event.addEdit(new ColorChangeEdit(kind, method, revert, values));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			metalType = value;
			// The menu shows state 1 for id 2577 and state 0 for every other id.
			canvas.menu.selectMetal(
				(value == 2577 ? 1 : 0)
			);
		}
	}

	/**
	 * Front option setter using the same reflective undo pattern. An equal value records nothing.
	 */
	public static void setGlobalF(String value, CompoundEdit event) {
		if (!frontOption.equals(value)) {
			if (event != null) {
				try {
					Class[] types = {
						String.class, CompoundEdit.class
					};
					Object[] values = {
						value,
						null
					};
					Object[] revert = {
						frontOption,
						null
					};
					Class kind = Class.forName("net.raltaren.system.bi");
					Method method = kind.getMethod("setGlobalF", types);
					event.addEdit(new ColorChangeEdit(kind, method, revert, values));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			frontOption = value;
		}
	}

	/**
	 * Side option setter using the same reflective undo pattern.
	 */
	public static void setGlobalS(String value, CompoundEdit event) {
		if (!sideOption.equals(value)) {
			if (event != null) {
				try {
					Class[] types = {
						String.class, CompoundEdit.class
					};
					Object[] values = {
						value,
						null
					};
					Object[] revert = {
						sideOption,
						null
					};
					Class kind = Class.forName("net.raltaren.system.bi");
					Method method = kind.getMethod("setGlobalS", types);
					event.addEdit(new ColorChangeEdit(kind, method, revert, values));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			sideOption = value;
		}
	}

	/**
	 * Returns the code stored for key, or "X00000" when the key is absent.
	 */
	public static String getOptionFor(String key) {
		String result = (String)optionMap.get(key);
		if (result == null) {
			result = "X00000";
		}
		return result;
	}

	/**
	 * An absent key counts as "X00000". Setting "X00000" for a key that was never stored therefore
	 * records nothing and does not add the key. The undo arrays repeat the key so that replay
	 * writes the same entry.
	 */
	public static void setGlobalOptions(String key, String value, CompoundEdit event) {
		String oldValue = (String)optionMap.get(key);
		if (oldValue == null) {
			oldValue = "X00000";
		}
		if (!oldValue.equals(value)) {
			if (event != null) {
				try {
					Class[] types = {
						String.class, String.class, CompoundEdit.class
					};
					Object[] values = {
						key,
						value,
						null
					};
					Object[] revert = {
						key,
						oldValue,
						null
					};
					Class kind = Class.forName("net.raltaren.system.bi");
					Method method = kind.getMethod("setGlobalOptions", types);
					event.addEdit(new ColorChangeEdit(kind, method, revert, values));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			optionMap.put(key, value);
		}
	}

	/**
	 * With nothing selected, the material becomes the new global material and is applied to every
	 * entity with mask 65535. With a selection, only the selected parts change, and the selection
	 * is then cleared. Either way one undo step is posted.
	 */
	public static void applyMaterial(String key) {
		CompoundEdit event = new CompoundEdit();
		if (selectionSize() == 0) {
			setGlobalM(System180.idForCode(key), event);
			for (int i = 0; i < objects.size(); i++) {
				Object item = objects.get(i);
				if (item instanceof AbstractKnot) {
					((AbstractKnot)item).setOptionMask(
							65535,
							materialType,
							3,
							event
					);
				}
			}
		} else {
			int id = System180.idForCode(key);
			for (int i = 0; i < selectionSize(); i++) {
				((C)selection.get(i)).setAppearance(
						id, 3, event);
			}
			// clearSelection calls refreshAppearance on each part after the new appearance has
			// been set.
			clearSelection();
		}
		event.end();
		System180.undoSupport.postEdit(event);
		refreshAll();
	}

	/**
	 * Lets the canvas menu re-read its values.
	 */
	public static void refreshView() {
		canvas.menu.update();
	}

	/**
	 * Sends three colon-separated lists (width, height, depth) to the menu and copies the kind's
	 * remembered sizes into the current sizes. A name that matches no branch, such as "SZ",
	 * changes nothing.
	 */
	public static void loadDimensions(String name) {
		String D3Values;
		String D2Values;
		String DValues;
		// When System180.getFontSize() equals 256, the short lists are replaced by dense ones:
		// widths and heights in steps of 30 from 90 and depths in steps of 10 from 180.
		int OVERRIDE_DEFAULT_SIZES = 256;
		if (name.equals("ES")) {
			DValues="360:450:540:630:720:810:900";
			D2Values="180:270:360:450:540:720";
			D3Values="210:340:430:600:690:780:870";
			if(System180.getFontSize()==OVERRIDE_DEFAULT_SIZES){
				DValues="90:120:150:180:210:240:270:300:330" + 
				":360:390:420:450:480:510:540:570:600:630:660:690:720" + 
				":750:780:810:840:870:900:930:960:990:1020:1050" + 
				":1080:1110:1140:1170:1200";
				D2Values="90:120:150:180:210:240:270:300:330:360:390" + 
				":420:450:480:510:540:570:600:630:660:690:720:750:780" + 
				":810:840:870:900:930:960:990:1020:1050:1080:1110:1140" + 
				":1170:1200";
				D3Values="180:190:200:210:220:230:240:250:260:270" + 
				":280:290:300:310:320:330:340:350:360" + 
				":370:380:390:400:410:420:430:440:450" + 
				":460:470:480:490:500:510:520:530:540" + 
				":550:560:570:580:590:600:610:620:630" + 
				":640:650:660:670:680:690:700:710:720" + 
				":730:740:750:760:770:780:790:800:810" + 
				":820:830:840:850:860:870:880:890:900";
			}
			canvas.updateMenu(new String[] {
					DValues,
					D2Values,
					D3Values
			});
			currentWidth = esWidth;
			currentHeight = esHeight;
			currentDepth = esDepth;
			canvas.setMenuItemValue(currentWidth, currentHeight, currentDepth);
		} else if (name.equals("EE")) {
			// A "*M*" or "*L*" prefix marks a size choice. parseValue keeps only the text after
			// the last '*', so "W_*L*667.7" yields 667.7.
			DValues="*M*413.1:*L*667.7";
			D2Values="180:270:360:450:540:720";
			D3Values="210:340:430:600:690";
			if(System180.getFontSize()==OVERRIDE_DEFAULT_SIZES){
				D2Values="90:120:150:180:210:240:270:300:330:360:390" + 
				":420:450:480:510:540:570:600:630:660:690:720:750:780" + 
				":810:840:870:900:930:960:990:1020:1050:1080:1110:1140" + 
				":1170:1200";
				D3Values="180:190:200:210:220:230:240:250:260:270" + 
				":280:290:300:310:320:330:340:350:360" + 
				":370:380:390:400:410:420:430:440:450" + 
				":460:470:480:490:500:510:520:530:540" + 
				":550:560:570:580:590:600:610:620:630" + 
				":640:650:660:670:680:690:700:710:720" + 
				":730:740:750:760:770:780:790:800:810" + 
				":820:830:840:850:860:870:880:890:900";
			}
			canvas.updateMenu(new String[] {
					DValues,
					D2Values,
					D3Values
			});
			currentWidth = eeWidth;
			currentHeight = eeHeight;
			currentDepth = eeDepth;
			canvas.setMenuItemValue(currentWidth, currentHeight, currentDepth);
		} else if (name.equals("EL")) {
			DValues="*S*30:*M*290:*L*470";
			D2Values="180:270:360:450:540:720";
			D3Values="210:340:430:600:690";
			if(System180.getFontSize()==OVERRIDE_DEFAULT_SIZES){
				D2Values="90:120:150:180:210:240:270:300:330:360:390" + 
				":420:450:480:510:540:570:600:630:660:690:720:750:780" + 
				":810:840:870:900:930:960:990:1020:1050:1080:1110:1140" + 
				":1170:1200";
				D3Values="180:190:200:210:220:230:240:250:260:270" + 
				":280:290:300:310:320:330:340:350:360" + 
				":370:380:390:400:410:420:430:440:450" + 
				":460:470:480:490:500:510:520:530:540" + 
				":550:560:570:580:590:600:610:620:630" + 
				":640:650:660:670:680:690:700:710:720" + 
				":730:740:750:760:770:780:790:800:810" + 
				":820:830:840:850:860:870:880:890:900";
			}
			canvas.updateMenu(new String[] {
					DValues,
					D2Values,
					D3Values
			});
			currentWidth = elWidth;
			currentHeight = elHeight;
			currentDepth = elDepth;
			canvas.setMenuItemValue(currentWidth, currentHeight, currentDepth);
		} else if (name.equals("EA")) {
			DValues="360:450:540:630:720:810:900:990:1080:1170:1260:1350:1440:1530:1620:1710:1800";
			D2Values="720";
			D3Values="600:690:780:870";
			if(System180.getFontSize()==OVERRIDE_DEFAULT_SIZES){
				DValues="90:120:150:180:210:240:270:300:330:360:390:420:450:480" + 
				":510:540:570:600:630:660:690:720:750:780:810:840:870:900:930:960" + 
				":990:1020:1050:1080:1110:1140:1170:1200:1230:1260:1290:1320" + 
				":1350:1380:1410:1440:1470:1500:1530:1560:1590:1620:1650:1680:1710" + 
				":1740:1770:1800";
				D2Values="90:120:150:180:210:240:270:300:330:360:390:420" + 
				":450:480:510:540:570:600:630:660:690:720:750:780:810" + 
				":840:870:900:930:960:990:1020:1050:1080:1110:1140:1170" + 
				":1200";
				D3Values="180:190:200:210:220:230:240:250:260:270:280:290" + 
				":300:310:320:330:340:350:360:370:380:390:400:410:420" + 
				":430:440:450:460:470:480:490:500:510:520:530:540:550" + 
				":560:570:580:590:600:610:620:630:640:650:660:670:680" + 
				":690:700:710:720:730:740:750:760:770:780:790:800:810" + 
				":820:830:840:850:860:870:880:890:900";
			}
			canvas.updateMenu(new String[] {
					DValues,
					D2Values,
					D3Values
			});
			currentWidth = eaWidth;
			currentHeight = eaHeight;
			currentDepth = eaDepth;
			canvas.setMenuItemValue(currentWidth, currentHeight, currentDepth);
		} else if (name.equals("EC")) {
			// EC offers a single width of 409 and a single height of 720. The dense lists do not
			// apply to it.
			canvas.updateMenu(new String[] {
					"409",
					"720",
					"600:690:780:870"
			});
			currentWidth = ecWidth;
			currentHeight = ecHeight;
			currentDepth = ecDepth;
			canvas.setMenuItemValue(currentWidth, currentHeight, currentDepth);
		}
	}

	/**
	 * Makes node active, stores its sizes as the remembered sizes of its kind, and loads that kind
	 * into the menu. A null node resets the menu instead.
	 */
	public static void setFromEntity(AbstractKnot node) {
		setActiveEntity(node);
		if (node != null) {
			// Class.toString gives "class net.raltaren.system.EA", which is reduced to "EA". A
			// subclass has its own name, matches none of the branches, and loadDimensions then
			// ignores it.
			String key = node.getClass().toString();
			String id = key.substring(
					key.lastIndexOf(".") + 1);
			if (id.equals("ES")) {
				esWidth = node.sizeX;
				esHeight = node.sizeY;
				esDepth = node.sizeZ;
			} else if (id.equals("EA")) {
				eaWidth = node.sizeX;
				eaHeight = node.sizeY;
				eaDepth = node.sizeZ;
				if (node instanceof EA) {
					if (((EA)node).mode == 2) {
						// An EA in mode 2 is stored 32 narrower, and resizeEntity adds 32 back to
						// a width change for the same mode. So a width of 1112 is remembered as
						// 1080.
						eaWidth -= 32;
					}
				}
			} else if (id.equals("EL")) {
				elWidth = node.sizeX;
				elHeight = node.sizeY;
				elDepth = node.sizeZ;
			} else if (id.equals("EE")) {
				eeWidth = node.sizeX;
				eeHeight = node.sizeY;
				eeDepth = node.sizeZ;
			} else if (id.equals("EC")) {
				ecWidth = node.sizeX;
				ecHeight = node.sizeY;
				ecDepth = node.sizeZ;
			}
			loadDimensions(id);
		} else {
			canvas.resetMenu();
		}
	}

	/**
	 * Reads one menu value, stores it into the remembered sizes of the current kind, and in SZ
	 * mode resizes the active entity by the difference. "W_720" gives 720. "W_*M*413.1" is parsed
	 * from after the last '*' and gives 413.1.
	 */
	public static void parseValue(int f, String value) {
		String id = value.substring(0, 2);
		if (id.equals("W_")){
			int pos = value.lastIndexOf('*');
			currentWidth=Float.parseFloat(
					value.substring((pos==-1 ? 2 : pos + 1)));
		} else if (id.equals("H_")) {
			// Heights and depths are parsed as integers, so a text like "D_430.5" throws
			// NumberFormatException.
			currentHeight = Integer.parseInt(value.substring(2));
		} else if (id.equals("D_")) {
			currentDepth = Integer.parseInt(value.substring(2));
		}
		if(modeName.equals("ES")){
			esWidth = currentWidth;
			esHeight = currentHeight;
			esDepth = currentDepth;
		} else if (modeName.equals("EE")){
			eeWidth = currentWidth;
			eeHeight = currentHeight;
			eeDepth = currentDepth;
		} else if (modeName.equals("EL")){
			elWidth = currentWidth;
			elHeight = currentHeight;
			elDepth = currentDepth;
		} else if (modeName.equals("EA")){
			eaWidth = currentWidth;
			eaHeight = currentHeight;
			eaDepth = currentDepth;
		} else if (modeName.equals("EC")){
			ecWidth = currentWidth;
			ecHeight = currentHeight;
			ecDepth = currentDepth;
		} else if (modeName.equals("SZ") && activeEntity != null) {
			float diffW = currentWidth - activeEntity.sizeX;
			float diffH = currentHeight - activeEntity.sizeY;
			float diffD = currentDepth - activeEntity.sizeZ;
			if (diffW != 0.0f || diffH != 0.0f || diffD != 0.0f) {
				// Rendering is paused while the whole resize is recorded and resumed once the edit
				// is posted.
				canvas.stopRenderer();
				CompoundEdit event = new CompoundEdit();
				resizeEntity(activeEntity,
						63, diffW, diffH, diffD, event);
				event.end();
				System180.undoSupport.postEdit(event);
				canvas.startRenderer();
			}
		}
		refreshAll();
	}

	/**
	 * Removes part after reconnecting the neighbours it touched on faces 8, 4, 2 and 1, so each of
	 * them gets back an open face. Everything is recorded in one edit, and the result is true on
	 * every path.
	 */
	static boolean collapseFaces(AbstractKnot part) {
		CompoundEdit event = new CompoundEdit();
		if ((part.faceFlags & 8) != 0) {
			AbstractKnot neighbor = findAdjacent(part, 8, 4);
			if (neighbor != null) {
				neighbor.faceAdd(4, event);
				part.faceConnect(8, event);
				neighbor.faceConnect(4, event);
			}
		}
		if ((part.faceFlags & 4) != 0) {
			AbstractKnot neighbor = findAdjacent(part, 4, 8);
			if (neighbor != null) {
				part.faceConnect(4, event);
				neighbor.faceConnect(8, event);
				neighbor.updateSuffixesFor(8, neighbor, null, event);
			} else if (part instanceof EA) {
				// An EA with no face 8 neighbour is also checked against faces 16 and 32 of
				// neighbours at its face 4.
				neighbor = findAdjacent(part, 4, 16);
				if (neighbor != null) {
					part.faceConnect(4, event);
					neighbor.faceConnect(16, event);
				}
				neighbor = findAdjacent(part, 4, 32);
				if (neighbor != null) {
					part.faceConnect(4, event);
					neighbor.faceConnect(32, event);
				}
			}
		}
		if ((part.faceFlags & 2) != 0) {
			AbstractKnot neighbor = findAdjacent(part, 2, 1);
			if (neighbor != null) {
				// The entity stacked above gets its face 1 back and calls ensureBase with 5 and 9
				// before the links are rebuilt.
				neighbor.faceAdd(1, event);
				neighbor.ensureBase(5, event);
				neighbor.ensureBase(9, event);
				part.faceConnect(2, event);
				neighbor.faceConnect(1, event);
			}
		}
		if ((part.faceFlags & 1) != 0) {
			AbstractKnot neighbor = findAdjacent(part, 1, 2);
			if (neighbor != null) {
				part.faceConnect(1, event);
				neighbor.faceConnect(2, event);
			}
		}
		// Removal comes last, because the neighbour lookups above need part's world points while
		// it is still placed.
		part.remove(event);
		event.end();
		System180.undoSupport.postEdit(event);
		refreshAll();
		return true;
	}

	static String getMode() {
		return modeName;
	}

	/**
	 * Returns the first entity in list whose face f point equals pos exactly. Float equality is
	 * used, so points must coincide exactly with no tolerance.
	 */
	public static AbstractKnot findByPoint(Point3f pos, int f, ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			AbstractKnot part = (AbstractKnot)list.get(i);
			if (pos.equals(part.getWorldPoint(f))) {
				return part;
			}
		}
		return null;
	}

	/**
	 * Finds the entity whose face 4 point touches c's given face, collects the entities connected
	 * to it with mask 10, and shifts them all by delta. Nothing moves when no entity touches that
	 * face.
	 */
	private static void moveGroup(ES c, int facing, Vector3f delta, CompoundEdit event) {
		AbstractKnot m1 = findAdjacent(c, facing, 4);
		if (m1 != null) {
			ArrayList list = new ArrayList();
			m1.collectConnected(
				10,
				true,
				list
			);
			for (int i = 0; i < list.size(); i++) {
				((AbstractKnot)list.get(i)).translate(
					delta.x, delta.y, delta.z, event);
			}
		}
	}

	// Moves the cabinets adjoining the given ones on one side, following each stack upward.
	private static void propagateMove(
		int direction, 
		float distance, 
		Vector3f movement,
		ArrayList entities,
		ArrayList part, 
		CompoundEdit event
	) {
		Point3f loc2 = new Point3f();
		boolean corner = false;
		AbstractKnot m1;
		ArrayList list = new ArrayList();
		ArrayList list2 = new ArrayList();
		// Works in waves: each pass finds the entities touching the current ones, and those become
		// the next wave, until a pass finds none.
		while (entities.size() > 0) {
			ArrayList newFollowing = new ArrayList();
			for (int i = 0; i < entities.size(); i++) {
				Point3f pos = ((AbstractKnot)entities.get(i))
					.getWorldPoint(direction);
				// direction ^ 12 swaps faces 4 and 8 (4 ^ 12 = 8 and 8 ^ 12 = 4), so the lookup
				// finds the entity whose opposite face touches.
				m1 = findByPoint(pos, direction ^ 12, part);
				if (m1 != null) {
					// An ES also shifts its face 32 group by the movement plus a snapped offset of
					// distance, and its face 16 group by the movement alone.
					if (m1 instanceof ES) {
						Point3f temp = new Point3f(distance, 0, 0);
						m1.snapToGrid(temp);
						moveGroup((ES)m1, 
							32,
							new Vector3f(movement.x +
								temp.x, 0, movement.z + temp.z), event);
						moveGroup((ES)m1, 
							16,
							new Vector3f(movement.x, 0, movement.z), event);
					} else if (!corner && m1.mode == 1) {
						// Only the first entity with mode 1 in a wave adds a corner shift. The
						// part running in the current direction goes into movement straight away,
						// and the crosswise part goes into loc2, which is applied after the wave.
						// For direction 4 and a distance of 90, the values before snapping are
						// (−90,0,0) and (0,0,90).
						corner = true;
						Point3f temp = new Point3f((direction == 4 ? -distance : 0.0f), 0,
							(direction == 4 ? 0.0f : -distance));
						m1.snapToGrid(temp);
						movement.x += temp.x;
						movement.z += temp.z;
						loc2 = new Point3f(
							(direction == 4 ? 0.0f : distance), 0,
							(direction == 4 ? distance : 0.0f));
						m1.snapToGrid(loc2);
					}
					// Taking each found entity out of the pool means it is moved only once, even
					// when it is reached from two sides.
					part.remove(m1);
					newFollowing.add(m1);
					list.add(m1);
					list2.add(new Vector3f(movement.x, 0,
						movement.z));
					// Follows each found entity upward by matching its face 2 point with a face 1
					// point, and moves the whole stack with the same offset.
					while (m1 != null) {
						m1 = findByPoint(
							m1.getWorldPoint(2),
							1, part);
						if (m1 != null) {
							if (m1 instanceof ES) {
								Point3f temp = new Point3f(distance, 0, 0);
								m1.snapToGrid(temp);
								moveGroup((ES)m1, 
								32,
								new Vector3f(movement.x +
									temp.x, 0, movement.z + temp.z), event);
								moveGroup((ES)m1, 
								16,
								new Vector3f(movement.x, 0, movement.z), event);
							}
							part.remove(m1);
							newFollowing.add(m1);
							list.add(m1);
							list2.add(new Vector3f(movement.x, 0,
								movement.z));
						}
					}
				}
			}
			if (corner) {
				corner = false;
				movement.x += loc2.x;
				movement.z += loc2.z;
			}
			entities.clear();
			entities.addAll(0, newFollowing);
		}
		Vector3f v;
		// Translations are applied only after all searching. This way every findByPoint call above
		// compares positions from before the move.
		for (int i = 0; i < list.size(); i++) {
			v = (Vector3f)list2.get(i);
			((AbstractKnot)list.get(i)).translate(
				v.x, v.y, v.z, event);
		}
	}

	/**
	 * Changes an entity by dw (width), dh (height) and dl (depth), moving or resizing connected
	 * entities so the layout stays closed. Each axis checks every affected entity with the kind's
	 * size rules before changing anything, and returns on the first failure. f selects the side
	 * faces (0x10, 0x20) whose attached entities follow a width change.
	 */
	public static void resizeEntity(AbstractKnot e, int f, float dw, float dh, float dl, CompoundEdit event) {
		final int FONT_SIZE = System180.getFontSize();
		AbstractKnot m;
		// An EA changes its own depth along with everything connected to it. Its width change
		// moves the entities attached beyond it.
		if (e instanceof EA) {
			if (dl != 0.0f) {
				ArrayList list = new ArrayList();
				e.collectConnected(15, true, list);
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					// Every check runs before the first change, so a refused depth leaves this
					// axis untouched.
					if (!m.isVisibleAt(m.sizeZ + dl, FONT_SIZE)) {
						return;
					}
				}
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (m instanceof ES) {
						// An ES shifts the group at its face 32 by the snapped depth change, so
						// the group stays in contact.
						AbstractKnot neighbor = findAdjacent(m, 32, 4);
						if (neighbor != null) {
							ArrayList list1 = new ArrayList();
							neighbor.collectConnected(10, true, list1);
							Point3f pos = new Point3f(dl, 0, 0);
							m.snapToGrid(pos);
							for (int j = 0; j < list1.size(); j++) {
								((AbstractKnot)list1.get(j)).translate(
									pos.x, 0, pos.z, event);
							}
						}
					} else if (m instanceof EA) {
						AbstractKnot right = findAdjacent(m, 4, 32);
						if (right != null) {
							// An EA attached at faces 32 or 16 is widened by the same amount. Mask
							// 31 includes 0x10 but not 0x20, and mask 47 includes 0x20 but not
							// 0x10, so each recursive call handles only the side it came from.
							resizeEntity(right, 31, dl, 0, 0, event);
						}
						AbstractKnot left = findAdjacent(m, 4, 16);
						if (left != null) {
							resizeEntity(left, 47, dl, 0, 0, event);
						}
					}
				}
				for (int i = 0; i < list.size(); i++) {
					((AbstractKnot)list.get(i)).resize(0, 0, dl, event);
				}
			}
			if (dw != 0.0f) {
				if (!e.matchesLength(e.sizeX + dw, FONT_SIZE)) {
					return;
				}
				// Mode 2 adds 32 to the change, so a request of −32 becomes 0 and returns without
				// any effect.
				if (((EA)e).mode == 2) {
					dw += 32;
				}
				if (dw == 0.0f) {
					return;
				}
				ArrayList list = new ArrayList();
				// The false argument is passed so that the set moved afterwards is collected
				// separately from e, which is resized rather than moved.
				e.collectConnected(58, false, list);
				e.resize(dw, 0, 0, event);
				Point3f pos = new Point3f(0, 0, dw);
				// The offset (0,0,dw) goes through e.snapToGrid before the collected entities are
				// moved by it.
				e.snapToGrid(pos);
				for (int i = 0; i < list.size(); i++) {
					((AbstractKnot)list.get(i)).translate(
						pos.x, 0, pos.z, event);
				}
			}
		} else {
			// For other kinds, a depth change moves whole columns and the rows beside them. The
			// column contains e, the entities stacked above it and the entities below it.
			if (dl != 0.0f) {
				Vector3f movement = new Vector3f();
				ArrayList list = new ArrayList();
				e.collectConnected(15, true, list);
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (!m.isVisibleAt(m.sizeZ + dl, FONT_SIZE)) {
						return;
					}
				}
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (m instanceof EA) {
						AbstractKnot right = findAdjacent(m, 4, 32);
						if (right != null) {
							// Each EA with a face 4 to face 32 neighbour adds dl to the z part of
							// the movement, so everything moved later shifts by that much as well.
							movement.z += dl;
							resizeEntity(right, 31, dl, 0, 0, event);
						}
						AbstractKnot left = findAdjacent(m, 4, 16);
						if (left != null) {
							resizeEntity(left, 47, dl, 0, 0, event);
						}
					}
				}
				ArrayList moved = new ArrayList();
				ArrayList offsets = new ArrayList();
				ArrayList remaining = new ArrayList();
				remaining.addAll(0, list);
				ArrayList column = new ArrayList();
				m = e;
				if (m instanceof ES) {
					Point3f pos = new Point3f(dl, 0, 0);
					m.snapToGrid(pos);
					moveGroup((ES)m, 
					32,
					new Vector3f(movement.x +
						pos.x, 0, movement.z + pos.z), event);
					moveGroup((ES)m, 
					16,
					new Vector3f(movement.x, 0, movement.z), event);
				}
				// Entities taken into the column are removed from remaining, so propagateMove
				// cannot move them a second time.
				remaining.remove(e);
				column.add(e);
				moved.add(m);
				offsets.add(new Vector3f(movement.x, 0, movement.z));
				// Climbs upward by matching face 2 to face 1. The loop below climbs downward by
				// matching face 1 to face 2.
				while (m != null) {
					m = findByPoint(
					m.getWorldPoint(2), 
					1, remaining);
					if (m != null) {
						remaining.remove(m);
						column.add(m);
						moved.add(m);
						offsets.add(new Vector3f(movement.x, 0, movement.z));
					}
				}
				AbstractKnot n = e;
				while (n != null) {
					n = findByPoint(
						n.getWorldPoint(1),
						2, remaining);
					if (n != null) {
						remaining.remove(n);
						column.add(n);
						moved.add(n);
						offsets.add(new Vector3f(movement.x, 0, movement.z));
					}
				}
				ArrayList following = new ArrayList();
				following.addAll(0, column);
				// Each side gets its own copy of movement, because propagateMove adds corner
				// shifts to the vector it receives; the side 8 pass must not start from side 4's
				// result.
				propagateMove(4, dl,
						new Vector3f(movement),
						following,
						remaining,
						event
				);
				following.clear();
				following.addAll(0, column);
				propagateMove(8, dl,
						new Vector3f(movement),
						following,
						remaining,
						event
				);
				// The column moves only after both sides have searched, so their lookups compare
				// positions from before the move.
				for (int i = 0; i < moved.size(); i++) {
					Vector3f v = (Vector3f)offsets.get(i);
					((AbstractKnot)moved.get(i)).translate(
						v.x, v.y, v.z, event);
				}
				for (int i = 0; i < list.size(); i++) {
					((AbstractKnot)list.get(i)).resize(0, 0, dl, event);
				}
			}
			// For a width change, list holds e and the entities connected with mask 3. An EA among
			// them is checked on its depth instead of its length, because it takes the change in
			// depth.
			if (dw != 0.0f) {
				ArrayList list = new ArrayList();
				e.collectConnected(3, true, list);
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (m instanceof EA) {
						if (!m.isVisibleAt(m.sizeZ + dw, FONT_SIZE)) {
							return;
						}
					} else if (!m.matchesLength(m.sizeX + dw, FONT_SIZE)) {
						return;
					}
				}
				ArrayList neighbors = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					AbstractKnot rr = (AbstractKnot)list.get(i);
					FaceSelector[] passTo = {
						rr.getTriangle(1),
						rr.getTriangle(8)
					};
					int[] passType = {
						1,
						4
					};
					// Takes only the first entity matching faces 1 and 8 of a member of list. The
					// entities connected to it with mask 59 are moved once the width is applied.
					m = findMatching(passTo, passType);
					if (m != null) {
						m.collectConnected(
							59,
							true, 
							neighbors
						);
						break;
					}
				}
				// With 0x10 in f, entities attached at face 16 of every ES in list, together with
				// their connected groups, take the change in depth.
				if ((f & 0x10) != 0) {
					ArrayList list0 = new ArrayList();
					ArrayList list1 = new ArrayList();
					for (int i = 0; i < list.size(); i++) {
						m = (AbstractKnot)list.get(i);
						if (m instanceof ES) {
							m.collectConnected(
							16, 
							false, 
							list0
							);
						}
					}
					for (int i = 0; i < list0.size(); i++) {
						m = (AbstractKnot)list0.get(i);
						if (!m.isVisibleAt(m.sizeZ + dw, FONT_SIZE)) {
							return;
						}
						m.collectConnected(
						11, 
						true, 
						list1
						);
					}
					for (int i = 0; i < list1.size(); i++) {
						((AbstractKnot)list1.get(i)).resize(
							0, 0, dw, event);
					}
				}
				// With 0x20, the same happens at face 32. These entities are also added to
				// neighbors, so they are moved as well as resized.
				if ((f & 0x20) != 0) {
					ArrayList list0 = new ArrayList();
					ArrayList list1 = new ArrayList();
					for (int i = 0; i < list.size(); i++) {
						m = (AbstractKnot)list.get(i);
						if (m instanceof ES) {
							m.collectConnected(
							32, 
							false, 
							list0
							);
						}
					}
					for (int i = 0; i < list0.size(); i++) {
						m = (AbstractKnot)list0.get(i);
						if (!m.isVisibleAt(m.sizeZ + dw, FONT_SIZE)) {
							return;
						}
						m.collectConnected(
						11, 
						true, 
						list1
						);
					}
					for (int i = 0; i < list1.size(); i++) {
						m = (AbstractKnot)list1.get(i);
						m.resize(0, 0, dw, event);
						neighbors.add(m);
					}
				}
				// An EA takes the change in depth and every other kind takes it in width, which
				// matches the checks made above.
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (m instanceof EA) {
						m.resize(0, 0, dw, event);
					} else {
						m.resize(dw, 0, 0, event);
					}
				}
				// The offset follows e's rotation and is rounded to remove float residue. For
				// example rotYNeg90 turns (0,0,90) into about (−90,0,5.5e−15), which becomes
				// (−90,0,0).
				Point3f pos = new Point3f(0, 0, dw);
				if (e.rotation != null && e.rotation != NO_ROTATION) {
					Transform3D vec = new Transform3D();
					vec.setRotation(e.rotation);
					vec.transform(pos);
					pos.x = Math.round(pos.x);
					pos.y = Math.round(pos.y);
					pos.z = Math.round(pos.z);
				}
				for (int i = 0; i < neighbors.size(); i++) {
					((AbstractKnot)neighbors.get(i)).translate(
						pos.x, 0, pos.z, event);
				}
			}
			// A height change resizes e and everything connected with mask 60. The entities
			// stacked on top of any of them, with their groups, are then lifted by dh.
			if (dh != 0.0f) {
				ArrayList list = new ArrayList();
				e.collectConnected(60, true, list);
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					if (!m.isHittable(m.sizeY + dh, FONT_SIZE)) {
						return;
					}
				}
				ArrayList list1 = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					m = findAdjacent((AbstractKnot)list.get(i), 2, 1);
					if (m != null) {
						m.collectConnected(
							2,
							true, 
							list1
						);
					}
				}
				for (int i = 0; i < list.size(); i++) {
					m = (AbstractKnot)list.get(i);
					m.resize(0, dh, 0, event);
				}
				for (int i = 0; i < list1.size(); i++) {
					m = (AbstractKnot)list1.get(i);
					m.translate(0, dh, 0, event);
				}
			}
		}
	}

	/**
	 * "MODE_MF" is ignored entirely and modeName keeps its value. For every other id, modeName
	 * becomes the text after the first five characters, so "MODE_SZ" gives "SZ".
	 */
	public static void setModeByName(String id) {
		if (id.equals("MODE_MF")) {
			return;
		}
		String tmp = modeName;
		modeName = id.substring(5);
		if (id.equals("MODE_SZ")) {
			// SZ mode loads the active entity's sizes so that they can be edited.
			setFromEntity(activeEntity);
		} else if (id.equals("MODE_DL")) {
			setActiveEntity(null);
		} else if (id.equals("MODE_DM")) {
			setActiveEntity(null);
		} else if (id.equals("MODE_FI")) {
			setActiveEntity(null);
			canvas.menu.setMode(-1);
		} else if (id.equals("MODE_AC")) {
			canvas.refreshMenu();
		} else {
			if (activeEntity != null) {
				activeEntity.setOrientation(2);
			}
			if (id.equals("MODE_EL")) {
				longFlagA = false;
			} else if (id.equals("MODE_EE")) {
				longFlagB = false;
			} else if (id.equals("MODE_ELS")) {
				longFlagA = true;
				id = "MODE_EL";
			} else if (id.equals("MODE_EES")) {
				longFlagB = true;
				id = "MODE_EE";
			}
			// A changed kind loads its size lists. An unchanged kind on an empty scene creates a
			// default entity instead.
			if (!modeName.equals(tmp)) {
				loadDimensions(id.substring(5));
			} else {
				if (objects.size() == 0) {
					reloadCurrent();
				}
			}
		}
	}

	/**
	 * Clears the selection first. Nothing happens when the code maps to the metal type already in
	 * use. Otherwise every entity gets partCodeMetal for "V1" or loses it for any other code, in
	 * one undo step.
	 */
	public static void setMetal(String id) {
		clearSelection();
		if (System180.idForCode(id) != getMetalType()) {
			CompoundEdit event = new CompoundEdit();
			setGlobalMetalM(System180.idForCode(id), event);
			boolean isV1 = id.equals("V1");
			int i;
			AbstractKnot m;
			for (i = 0; i < objects.size(); i++) {
				Object entry = objects.get(i);
				if (entry instanceof AbstractKnot) {
					m = ((AbstractKnot)entry);
					if (isV1) {
						m.applyOption(
							65535,
							partCodeMetal,
							event
						);
					} else {
						m.removeOption2(
							65535,
							partCodeMetal,
							event
						);
					}
				}
			}
			event.end();
			System180.undoSupport.postEdit(event);
			refreshAll();
		}
	}

	/**
	 * Creates one entity of the current kind at the origin, using the current sizes and material.
	 * Then it recentres with a fixed offset and refreshes. A modeName that matches none of the
	 * five kinds creates nothing.
	 */
	public static void reloadCurrent() {
		float w = currentWidth;
		float h = currentHeight;
		float l = currentDepth;
		if (modeName.equals("ES")) {
			ES.create(0,
				w, h, l, NO_ROTATION, new Vector3f(), materialType, true);
		} else if (modeName.equals("EL")) {
			EL.addModule(0,
				w, h, l,
				(longFlagA ? rotYNeg90 : new AxisAngle4f()),
				new Vector3f(), materialType, (longFlagA ? 1 : 0), true);
		} else if (modeName.equals("EE")) {
			EE.spawnElement(0,
				w, h, l,
				(longFlagB ? rotYNeg90 : new AxisAngle4f()),
				new Vector3f(), materialType, (longFlagB ? 1 : 0), true);
		} else if (modeName.equals("EA")) {
			EA.createInstance(0,
				w, h, l, new AxisAngle4f(), new Vector3f(),
				materialType, true);
		} else if (modeName.equals("EC")) {
			EC.createAndPlace(0,
				w, h, l, new AxisAngle4f(), new Vector3f(),
				materialType, true);
		}
		// Passes the fixed values as the y and z of the offset given to the navigator.
		moveBounds(-105.0, -10.0, true);
		refreshAll();
	}

	/**
	 * Returns null for every input.
	 */
	public static AbstractKnot getNeighbor(AbstractKnot part, int type) {
		return null;
	}

	/**
	 * With f equal to 0, every placed entity is returned. Otherwise only those whose face f point
	 * lies in selector are returned.
	 */
	public static ArrayList collectVisible(FaceSelector selector, int f) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			Object item = objects.get(i);
			if (item instanceof AbstractKnot) {
				boolean inPlane = true;
				if (f != 0) {
					Point3f pos = ((AbstractKnot)item).getWorldPoint(f);
					inPlane = selector.containsPoint(new Vector3f(pos));
				}
				if (inPlane) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Linear scan for the first other entity whose typeB point equals part's typeA point exactly.
	 * Only entities in objects are considered, so unfinished previews are never found.
	 */
	public static AbstractKnot findAdjacent(AbstractKnot part, int typeA, int typeB) {
		Point3f pos = part.getWorldPoint(typeA);
		AbstractKnot item;
		for (int i = 0; i < objects.size(); i++) {
			item = (AbstractKnot)objects.get(i);
			if (
			item != part &&
			pos.equals(item.getWorldPoint(typeB))
			) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first non-null result from findKnotAt over the placed entities, in list order.
	 */
	public static FlagSet findHit(Point3f pos) {
		for (int i = 0; i < objects.size(); i++) {
			FlagSet result = ((AbstractKnot)objects.get(i)).findKnotAt(pos);
			if (result != null) {return result;} 
		}
		return null;
	}

	/**
	 * Returns the first placed entity whose faces match selectors and types, or null when none
	 * matches.
	 */
	public static AbstractKnot findMatching(FaceSelector[] selectors, int[] types) {
		for (int i = 0; i < objects.size(); i++) {
			Object item = objects.get(i);
			if (item instanceof AbstractKnot) {
				if (((AbstractKnot)item).matchesTriangles(selectors, types)) {
					return (AbstractKnot)item;
				}
			}
		}
		return null;
	}

	/**
	 * Like findMatching, but collects every match. Each entry is cast to AbstractKnot.
	 */
	public static ArrayList collectMatching(FaceSelector[] selectors, int[] faces) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			AbstractKnot parent = (AbstractKnot)objects.get(i);
			if (parent.matchesTriangles(selectors, faces)) {
				list.add(parent);
			}
		}
		return list;
	}

	/**
	 * Offers one a connection to every other placed entity, recording all connections in the
	 * caller's event.
	 */
	public static void mergeAll(AbstractKnot one, CompoundEdit event) {
		Object part;
		int modified = 0;
		for (int i = 0; i < objects.size(); i++) {
			part = objects.get(i);
			if (part instanceof AbstractKnot && part != one) {
				modified |= 
					one.connectTo((AbstractKnot)part, event);
			}
		}
	}

	/**
	 * Sums countFaces over all placed entities.
	 */
	public static int totalCount() {
		int result = 0;
		for (int i = 0; i < objects.size(); i++) {
			result += ((AbstractKnot)objects.get(i)).countFaces();
		}
		return result;
	}

	// Draws a stacked icon from a dot-separated list of heights.
	private ImageIcon makeIcon(
		String envelope, 
		int height, 
		Color fillColor, 
		Color lineColor
	) {
		// Builds the icon from the bottom up, one body segment per dot-separated height. The last
		// segment gets a cap image and the others a trim image. The area above the stack is then
		// filled with white.
		StringTokenizer tokens = new StringTokenizer(envelope, ".");
		int nodeCount = tokens.countTokens();
		int segmentIndex = 0;
		int width = 116;
		BufferedImage image = 
			new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setBackground(new Color(0, 0, 0, 0));
		g.setColor(fillColor);
		g.fillRoundRect(0, 0, width - 1, height - 1, 12, 12);
		Image gplate = System180.loadImage("a01.png", true);
		Image trim = System180.loadImage("a02.png", true);
		Image body = System180.loadImage("a03.png", true);
		Image plinth = System180.loadImage("a04.png", true);
		// Drawing starts above an 8-pixel margin and the plinth image. With height 100 and a
		// 10-pixel plinth, y starts at 82.
		int y = height - 8 - plinth.getHeight(this);
		g.drawImage(plinth, 8, y, this);
		while (tokens.hasMoreTokens()) {
			// The height is divided by 10 and reduced by 6, so "720" gives a 66-pixel bar and
			// "360" gives 30.
			int barHeight = Integer.parseInt(tokens.nextToken()) / 10 - 6;
			int top = y - barHeight;
			g.drawImage(body, 8, top,
				100, barHeight, this);
			if (segmentIndex == nodeCount - 1) {
				y = top - gplate.getHeight(this);
				g.drawImage(gplate, 8, y, this);
			} else {
				y = top - trim.getHeight(this);
				g.drawImage(trim, 8, y, this);
			}
			segmentIndex++;
		}
		g.setColor(Color.white);
		g.fillRect(8, 8, 100, y - 8);
		g.setColor(lineColor);
		g.drawRoundRect(0, 0, width - 1, height - 1, 12, 12);
		return new ImageIcon(image);
	}

	/**
	 * Returns the quaternion product first·second as an axis-angle. If either argument is
	 * NO_ROTATION, the other argument object itself is returned, not a copy. Any other zero-angle
	 * value still goes through the product.
	 */
	public static AxisAngle4f composeRotation(AxisAngle4f first, AxisAngle4f second) {
		if (first.equals(NO_ROTATION)) {
			return second;
		}
		if (second.equals(NO_ROTATION)) {
			second = first;
		} else {
			Quat4f t = new Quat4f();
			t.set(second);
			Quat4f result = new Quat4f();
			result.set(first);
			result.mul(t);
			second = new AxisAngle4f();
			second.set(result);
		}
		return second;
	}

	/**
	 * Takes the rotation of each matrix as a quaternion, converts it to axis-angle, and composes a
	 * then b.
	 */
	public static AxisAngle4f composeMatrices(Matrix4f a, Matrix4f b) {
		Quat4f q = new Quat4f();
		AxisAngle4f g, h;
		g = new AxisAngle4f();
		h = new AxisAngle4f();
		q.set(a);
		g.set(q);
		q.set(b);
		h.set(q);
		return composeRotation(g, h);
	}

	/**
	 * Maps a finish code to the appearance id used across this class. Unknown codes give 2561, the
	 * id of defaultAppearance.
	 */
	public static int appearanceIdFor(String code) {
		if (code.equals("MW")) {
			return 258;
		} else if (code.equals("MS")) {
			return 514;
		} else if (code.equals("M1")) {
			return 770;
		} else if (code.equals("M2")) {
			return 1026;
		} else if (code.equals("M3")) {
			return 1282;
		} else if (code.equals("M4")) {
			return 5122;
		} else if (code.equals("M5")) {
			return 5378;
		} else if (code.equals("M6")) {
			return 5634;
		} else if (code.equals("M7")) {
			return 5890;
		} else if (code.equals("M8")) {
			return 6146;
		} else if (code.equals("M9")) {
			return 6402;
		} else if (code.equals("WN")) {
			return 4100;
		} else if (code.equals("WE")) {
			return 4612;
		} else if (code.equals("BL")) {
			return 256;
		} else if (code.equals("KS")) {
			return 3329;
		} else {
			return 2561;
		}
	}

	public static Appearance appearanceFor(String meta, String code) {
		int a = appearanceIdFor(code);
		return appearanceByType(meta, a);
	}

	/**
	 * For the textured ids, the first letter of meta picks the variant: A, T or V give Top, B
	 * gives Back, and anything else gives Side. Untextured ids return their single appearance, and
	 * unknown ids return defaultAppearance.
	 */
	public static Appearance appearanceByType(String meta, int id) {
		if (id == 258) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return mwTop;
			} else if (meta != null && meta.startsWith("B")) {
				return mwBack;
			} else {
				return mwSide;
			}
		} else if (id == 514) {
			return msAppearance;
		} else if (id == 770) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m1Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m1Back;
			} else {
				return m1Side;
			}
		} else if (id == 1026) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m2Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m2Back;
			} else {
				return m2Side;
			}
		} else if (id == 1282) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m3Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m3Back;
			} else {
				return m3Side;
			}
		} else if (id == 5122) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m4Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m4Back;
			} else {
				return m4Side;
			}
		} else if (id == 5378) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m5Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m5Back;
			} else {
				return m5Side;
			}
		} else if (id == 5634) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m6Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m6Back;
			} else {
				return m6Side;
			}
		} else if (id == 5890) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m7Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m7Back;
			} else {
				return m7Side;
			}
		} else if (id == 6146) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m8Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m8Back;
			} else {
				return m8Side;
			}
		} else if (id == 6402) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return m9Top;
			} else if (meta != null && meta.startsWith("B")) {
				return m9Back;
			} else {
				return m9Side;
			}
		} else if (id == 4100) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return wnTop;
			} else if (meta != null && meta.startsWith("B")) {
				return wnBack;
			} else {
				return wnSide;
			}
		} else if (id == 4612) {
			if (meta != null && meta.startsWith("A") | meta.startsWith("T") | meta.startsWith("V")) {
				return weTop;
			} else if (meta != null && meta.startsWith("B")) {
				return weBack;
			} else {
				return weSide;
			}
		} else if (id == 2) {
			return appearance2;
		} else if (id == 2824) {
			return appearance2824;
		} else if (id == 3080) {
			return appearance3080;
		} else if (id == 41488) {
			return transparentAppearance;
		} else if (id == 40976) {
			return appearance40976;
		} else if (id == 256) {
			return appearance256;
		} else if (id == 2577) {
			return metalAppearance;
		} else if (id == 3329) {
			return stainlessAppearance;
		} else {
			return defaultAppearance;
		}
	}

	/**
	 * Angles are in degrees, in the order Z, Y, X, and build Rz·Ry·Rx. rotZ replaces the whole
	 * matrix, so it is applied first, directly to the new identity transform. A zero angle is
	 * skipped and adds no rotation.
	 */
	public static AxisAngle4f eulerToAxisAngle(float[] angles) {
		Transform3D trans = new Transform3D();
		if (angles[0]!=0){
			trans.rotZ(angles[0] * DEG_TO_RAD);
		}
		if (angles[1]!=0){
			Transform3D transY = new Transform3D();
			transY.rotY(angles[1] * DEG_TO_RAD);
			trans.mul(transY);
		}
		if (angles[2]!=0){
			Transform3D transX = new Transform3D();
			transX.rotX(angles[2] * DEG_TO_RAD);
			trans.mul(transX);
		}
		Quat4f q = new Quat4f();
		trans.get(q);
		AxisAngle4f result = new AxisAngle4f();
		result.set(q);
		return result;
	}

	/**
	 * Same as the float version, taking double angles in the order Z, Y, X.
	 */
	public static  AxisAngle4f eulerToAxisAngle(double[] angles) {
		Transform3D trans = new Transform3D();
		if (angles[0]!=0){
			trans.rotZ(angles[0] * DEG_TO_RAD);
		}
		if (angles[1]!=0){
			Transform3D transY = new Transform3D();
			transY.rotY(angles[1] * DEG_TO_RAD);
			trans.mul(transY);
		}
		if (angles[2]!=0){
			Transform3D transX = new Transform3D();
			transX.rotX(angles[2] * DEG_TO_RAD);
			trans.mul(transX);
		}
		Quat4f q = new Quat4f();
		trans.get(q);
		AxisAngle4f result = new AxisAngle4f();
		result.set(q);
		return result;
	}

	/**
	 * Here the order is X, Y, Z, giving Rx·Ry·Rz, so the same three numbers produce a different
	 * rotation than the array versions.
	 */
	public static  AxisAngle4f eulerToAxisAngle(Vector3f angles) {
		Transform3D trans = new Transform3D();
		if (angles.x!=0){
			trans.rotX(angles.x * DEG_TO_RAD);
		}
		if (angles.y!=0){
			Transform3D transY = new Transform3D();
			transY.rotY(angles.y * DEG_TO_RAD);
			trans.mul(transY);
		}
		if (angles.z!=0){
			Transform3D transZ = new Transform3D();
			transZ.rotZ(angles.z * DEG_TO_RAD);
			trans.mul(transZ);
		}
		Quat4f q = new Quat4f();
		trans.get(q);
		AxisAngle4f result = new AxisAngle4f();
		result.set(q);
		return result;
	}

	/**
	 * Multiplies by RAD_TO_DEG, so π/2 gives 90.0.
	 */
	public static double toDegrees(double radians) {
		double result = radians * RAD_TO_DEG;
		normalizeAngle(result);
		return result;
	}

	/**
	 * Reduces a magnitude of 360 or more with %, keeping the sign. 450 gives 90, −450 gives −90
	 * and 360 gives 0. Values between −360 and 360 are returned as they are.
	 */
	public static final double normalizeAngle(double angle){
		if (angle > 0) {
			if(angle>=FULL_CIRCLE_DEG){
				return (angle % FULL_CIRCLE_DEG);
			}
			return angle;
		}
		if(angle<0){
			if(angle<=-FULL_CIRCLE_DEG){
				return (angle % -FULL_CIRCLE_DEG);
			}
			return angle;
		}
		return 0;
	}

	/**
	 * Rebuilds the needed rotation-matrix entries from q scaled by norm = 2/|q|², so that a
	 * non-unit q works. An all-zero q gets norm 0. The identity (0,0,0,1) gives [0,0,0]. Each
	 * angle is rounded to whole degrees.
	 */
	public static double[] quatToEuler(Quat4d q) {
		double[] result = new double[] {0, 0, 0};
		double test = q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w;
		double norm = 0;
		if (test > 0.0) {
			norm = 2.0 / test;
		}
		double m02 = norm * (q.x * q.z + q.w * q.y);
		double m12 = norm * (q.y * q.z - q.w * q.x);
		double m22 = 1.0 - norm * (q.x * q.x + q.y * q.y);

		double rh = Math.sqrt((m22 * m22) + (m02 * m02));
		// 16 × FLOAT_EPSILON ≈ 1.9e−6. Below that, rh is too small for atan2 to give a stable
		// first angle.
		if (rh > FLOAT_EPSILON * 16.0) {
			double m10 = norm * (q.x * q.y + q.w * q.z);
			double m11 = 1.0 - norm * (q.x * q.x + q.z * q.z);
			result[0] = Math.round(toDegrees(0 - Math.atan2(
					m02, m22)));
			result[2] = Math.round(toDegrees(Math.atan2(
					-m12, rh)));
			result[1] = Math.round(toDegrees(Math.atan2(
					m10, m11)));
		} else {
			// near the singularity the first angle is fixed
			double m00 = 1.0 - norm * (q.y * q.y + q.z * q.z);
			double m01 = norm * (q.x * q.y - q.w * q.z);
			result[0] = Math.round(toDegrees(Math.PI));
			result[2] = Math.round(toDegrees(Math.atan2(
					-m12, rh)));
			result[1] = Math.round(toDegrees(Math.atan2(
					-m01, m00)));
		}

		return result;
	}

	/**
	 * The 0.499 thresholds and asin(2·test) assume a unit quaternion. q = (0,0,0.5,0.866) gives a
	 * test of 0.433 and a middle angle of asin(0.866) = 60°.
	 */
	public static double[] quatToEulerYaw(Quat4d q) {
		double[] result = new double[] {0.0d, 0.0d, 0.0d};
		double test = q.x * q.y + q.z * q.w;
		if(test>0.499){//singularity at N pole
		    result[0]=toDegrees(2 * Math.atan2(q.x,q.w));
		    result[1] = 90;
		    result[2] = 0;
		} else if (test<-0.499){//singularity at S pole
			result[0] = toDegrees(-2 * Math.atan2(q.x, q.w));
			result[1] = -90;
			result[2] = 0;
		} else {
			double sqx = q.x * q.x;
			double sqy = q.y * q.y;
			double sqz = q.z * q.z;
			result[0] = toDegrees(Math.atan2(
				2 * q.y * q.w - 2 * q.x * q.z,
				1 - 2 * sqy - 2 * sqz
			));
			result[1] = toDegrees(Math.asin(2 * (test)));
			result[2] = toDegrees(Math.atan2(
				2 * q.x * q.w - 2 * q.y * q.z,
				1 - 2 * sqx - 2 * sqz
			));
		}
		return result;
	}

	/**
	 * The thresholds and the asin argument are scaled by unit = |q|², so any nonzero length works.
	 * For q = (0,0,1,1.732), unit is 4 and test is 1.732, which is below 1.996, so the middle
	 * angle is asin(2·1.732/4) = 60° and the other two are 0.
	 */
	public static double[] quatToEulerSafe(Quat4d q) {
		double[] result = new double[] {0.0d, 0.0d, 0.0d};
		double sqw = q.w * q.w;
		double sqx = q.x * q.x;
		double sqy = q.y * q.y;
		double sqz = q.z * q.z;
		double unit = sqx + sqy + sqz + sqw;
		double test = q.x * q.y + q.z * q.w;
		// At the poles the last angle is fixed at 0 and the whole turn goes into the first.
		// (0,0,0.7071,0.7071) gives a test of 0.5 and returns [0, 90, 0].
		if (test > 0.499 * unit) {
			result[0] = toDegrees(2 * Math.atan2(q.x, q.w));
			result[1] = 90;
			result[2] = 0;
		} else if (test < -0.499 * unit) {
			result[0] = toDegrees(-2 * Math.atan2(q.x, q.w));
			result[1] = -90;
			result[2] = 0;
		} else {
			result[0] = toDegrees(Math.atan2(2 * q.y * q.w - 2 * q.x * q.z,
				sqx - sqy - sqz + sqw));
			result[1] = toDegrees(Math.asin(2 * test / unit));
			result[2] = toDegrees(Math.atan2(2 * q.x * q.w - 2 * q.y * q.z, 
					-sqx + sqy - sqz + sqw));
		}
		return result;
	}

	public static double[] axisAngleToEuler(AxisAngle4f source) {
		return axisAngleToEuler(new AxisAngle4d(source));
	}

	/**
	 * Converts through a quaternion and quatToEulerSafe, rounds each angle to whole degrees, and
	 * moves the middle value to the front. A 60° turn about Z comes out as [60, 0, 0], the order
	 * in which eulerToAxisAngle(double[]) reads its Z angle first.
	 */
	public static double[] axisAngleToEuler(AxisAngle4d source) {
		double[] result = new double[] {0.0d, 0.0d, 0.0d};
		Quat4d q = new Quat4d();
		q.set(source);
		double[] result2 = quatToEulerSafe(q);
		result2[0] = (int)Math.round(result2[0]);
		result2[1] = (int)Math.round(result2[1]);
		result2[2] = (int)Math.round(result2[2]);
		return new double[] {result2[1], result2[0], result2[2]};
	}

	/**
	 * Returns shared Geometry for a model name. The bundled OBJ file is tried first, then VRML.
	 * Results are cached by key, so callers share the same object. A null name returns null. Load
	 * errors are printed and give null.
	 */
	static Geometry loadGeometry(
		String name,
		int offset,
		Object source
	){
		if (name == null) {return null;}
		Geometry geom = null;
		String key = null;
		if (source != null) {
			// A C source keys by the first 14 characters of its key plus name, so the same model
			// with a different offset is cached separately. A key shorter than 14 characters
			// throws here.
			if (source instanceof C) {
				key = ((C)source)
					.getKey().substring(0, 14) + name;
			} else {
				key = name;
			}
			if (geometryCache.containsKey(key)) {
				return (Geometry)geometryCache.get(key);
			}
		}
		try {
			// A bundled OBJ goes through ModelLoader. Without one, a VRML file is fetched from the
			// applet's code base under "m/", or from the bundled /models folder otherwise.
			URL url = System180.class.getResource("/models/" + name + ".obj");
			if (url == null) {
				if (frame instanceof Applet) {
					try {
						URL base = ((Applet)frame).getCodeBase();
						url = new URL(base + "m/" + name + ".wrl");
					} catch(MalformedURLException ex) {
						ex.printStackTrace();
					}
				} else {
					url = System180.class.getResource("/models/" + name + ".wrl");
				}
				// The VRML loader is created on first use and then reused.
				if (vrmlLoader == null) {
					vrmlLoader = new VrmlLoader();
				}
				Scene scene = vrmlLoader.load(url);
				// The VRML scene is expected to hold a TransformGroup whose first child is a
				// Shape3D. Any other layout throws ClassCastException.
				Shape3D shape = (Shape3D)((TransformGroup)
					scene.getSceneGroup().getChild(0)).getChild(0);
				geom = shape.getGeometry();
				geom.setCapability(18);
				geom.setCapability(17);
				geom.setCapability(0);
				geom.setCapability(8);
				geom.setCapability(4);
				geom.setUserData(key);
				
				if (source instanceof C) {
					// An offset of −1 asks the part for its own value. Only a positive offset
					// rewrites the vertex coordinates through transformPoints before caching.
					if (offset == -1) {
						offset = ((C)source)
							.getPriority(name);
					}
					if(offset>0){
						int count = ((GeometryArray)geom).getVertexCount();
						Point3f[] points = new Point3f[count];
						for (int i = 0; i < count; i++) {
							points[i] = new Point3f();
						}
						((GeometryArray)geom).getCoordinates(0, points);
						((C)source).transformPoints(points, offset);
						((GeometryArray)geom).setCoordinates(0, points);
					}
				}
				
				// A null source leaves key null, so nothing is cached and the file is read again
				// on every call.
				if (key != null) {
					geometryCache.put(key, geom);
				}
			} else {
				ModelLoader objLoader = new ModelLoader(
					offset, fieldOfView);
				objLoader.load(url);
				// The OBJ path also hands the loader's groups to a C source.
				if (source instanceof C) {
					((C)source).setGroups(objLoader.getGroups());
				}
				geom = objLoader.getGeometry();
				geom.setCapability(18);
				geom.setCapability(17);
				geom.setCapability(0);
				geom.setCapability(8);
				geom.setCapability(4);
				if (key != null) {
					geom.setUserData(key);
					geometryCache.put(key, geom);
				}
			}
		} catch(FileNotFoundException e) {
			System.err.println(e + " filename: " + name);
		} catch(ParsingErrorException e) {
			System.err.println(e);
		} catch(IncorrectFormatException e) {
			System.err.println(e);
		}
		return geom;
	}

	/**
	 * Reads "/models/<fixedPath>.obj" with offset 0 and caches the result under fixedPath, the key
	 * that loadGeometry looks up by name.
	 */
	private Geometry loadFixedGeometry(
		String key, 
		int i, 
		int f,
		String fixedPath
	){
		URL url;
		String filename = "/models/" + fixedPath + ".obj";
		url = System180.class.getResource(filename);
		ModelLoader objLoader = new ModelLoader(
				0, bi.fieldOfView);
		Geometry result = null;
		try {
			objLoader.load(url);
			result = objLoader.getGeometry();
			result.setCapability(18);
			result.setCapability(17);
			result.setCapability(0);
			result.setCapability(8);
			result.setCapability(4);
		} catch(FileNotFoundException e) {
			System.err.println(e);
		} catch(ParsingErrorException e) {
			System.err.println(e);
		} catch(IncorrectFormatException e) {
			System.err.println(e);
		}
		result.setUserData(fixedPath);
		geometryCache.put(fixedPath, result);
		return result;
	}

	/**
	 * Plain appearance whose texture planes are x for the first coordinate and y for the second.
	 * No texture is set.
	 */
	private static Appearance createAppearance(int type) {
		return buildAppearance(type,
				new Vector4f(1f, 0f, 0f, 0f),
				new Vector4f(0f, 1f, 0f, 0f),
				null);
	}

	/**
	 * Builds an appearance for one type id. A null plane falls back to (1,0,0,0) for u or
	 * (0,1,0,0) for v. The id is stored as user data so that it can be read back from the
	 * appearance. Material colour, shininess, texture and transparency depend on the id.
	 */
	private static Appearance buildAppearance(
		int type, Vector4f u, Vector4f v, Texture texture
	) {
		if (u == null) {
			u = new Vector4f(1f, 0f, 0f, 0f);
		}
		if (v == null) {
			v = new Vector4f(0f, 1f, 0f, 0f);
		}
		float shininess = 52f;
		Material mat;
		Appearance appearance = new Appearance();
		appearance.setUserData(type);
		appearance.setCapability(10);
		appearance.setCapability(0);
		appearance.setCapability(2);
		// The shared attribute objects are referenced, not copied, so later changes to them reach
		// this appearance.
		appearance.setPolygonAttributes(polygonAttributes);
		appearance.setColoringAttributes(coloringAttributes);
		mat = new Material();
		mat.setCapability(0);
		Transform3D transform = new Transform3D();
		// Texture coordinates are scaled by 0.0025, so 400 model units span one copy of the image.
		transform.setScale(0.0025);
		TextureAttributes attributes = new TextureAttributes(5, 
				transform, new Color4f(0.0f, 0.0f, 0.0f, 0.0f), 1);
		if (type == 2561) {
			mat.setDiffuseColor(new Color3f(0.98f, 0.96f, 0.96f));
			mat.setShininess(shininess);
		} else if (type == 2577) {
			mat.setDiffuseColor(new Color3f(0.28f, 0.28f, 0.28f));
			mat.setShininess(96f);
		} else if (type == 3329) {
			mat.setDiffuseColor(new Color3f(0.28f, 0.28f, 0.28f));
			mat.setShininess(96f);
		} else if ((type & 4) != 0) {
			mat.setDiffuseColor(0.12f, 0.12f, 0.12f);
			mat.setShininess(24f);
			appearance.setTexture(texture);
			TexCoordGeneration generation = new TexCoordGeneration(0, 0, u, v);
			generation.setCapability(4);
			generation.setCapability(5);
			appearance.setTexCoordGeneration(generation);
			appearance.setTextureAttributes(attributes);
		} else if (
				type == 258 |
				type == 770 | 
				type == 1026 | 
				type == 1282 | 
				type == 5122 | 
				type == 5378 | 
				type == 5634 | 
				type == 5890 | 
				type == 6146 | 
				type == 6402 
			) {
			// The listed ids take the same texture set-up as the branch above, except that the
			// texture-generation object gets no capability bits.
			mat.setDiffuseColor(0.12f, 0.12f, 0.12f);
			mat.setShininess(48f);
			appearance.setTexture(texture);
			appearance.setTexCoordGeneration(new TexCoordGeneration(0, 0, u, v));
			appearance.setTextureAttributes(attributes);
		} else if (type == 514) {
			mat.setDiffuseColor(0.12f, 0.12f, 0.12f);
			mat.setShininess(48f);
		} else if (type == 256) {
			mat.setDiffuseColor(0.12f, 0.12f, 0.12f);
			mat.setShininess(48f);					
		} else if (type == 2) {
			mat.setDiffuseColor(0.2f, 0.2f, 0.2f);
			mat.setShininess(24f);					
		} else if (type == 2824) {
			mat.setDiffuseColor(0.1f, 0.1f, 0.1f);
		} else if (type == 3080) {
			mat.setDiffuseColor(0.5f, 0.5f, 0.5f);
		} else if (type == 40976) {
			mat.setDiffuseColor(redColor);
			mat.setShininess(shininess);
		} else if (type == 41232) {
			mat.setAmbientColor(greenColor);
			mat.setEmissiveColor(greenColor);
			mat.setDiffuseColor(0.4f, 1.0f, 0.4f);
			mat.setSpecularColor(greenColor);
			mat.setShininess(shininess);				
		} else if (type == 41488) {
			// 41488 gives the see-through overlay used by selectFace and resetAllObjects, with
			// transparency 0.825.
			TransparencyAttributes attr = new TransparencyAttributes(
				1, 0.825f, 2, 3
			);
			attr.setCapability(2);
			appearance.setTransparencyAttributes(attr);
			appearance.setRenderingAttributes(
				new RenderingAttributes(true, false, 0f, 6)
			);
			mat.setDiffuseColor(0.80f, 0.9f, 0.9f);
			mat.setShininess(30f);
		}
		appearance.setMaterial(mat);
		return appearance;
	}

	/**
	 * Pushes the redraw flag to the menu and clears its modified mark. Then it rebuilds the bounds
	 * (which also recentres the navigator) and lets the app recalculate.
	 */
	public static void refreshAll() {
		canvas.menu.setRedraw(redrawFlag);
		canvas.menu.setModified(false);
		recomputeBounds();
		app.recalculate();
	}

	public void setTopEnabled(boolean value) {
		System180.rotateItem.setEnabled(value);
	}

	/**
	 * Asks the user only when mode is 0. The first button (cancel) gives −1. Continue, or closing
	 * the dialog, gives 1. Any other mode is returned unchanged.
	 */
	public static int confirmDivide(C part, int mode) {
		String options[];
		if (mode == 0) {
			options = new String[] {
				UIManager.getString("OptionPane.cancelButtonText", System180.currentLocale),
				System180.messages.getString("continueButtonText")
			};
			if (JOptionPane.showOptionDialog(app, System180.messages.getString("divide.err4.msg"), "", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
				options, options[0]) != 0) {
				mode = 1;
			} else {
				mode = -1;
			}
		}
		return mode;
	}

	/**
	 * Makes every placed part locked, non-collidable, non-pickable and transparent, then rebuilds
	 * the recent-files list through collectItems. Each entry must be a C.
	 */
	public void resetAllObjects() {
		for (int i = 0; i < objects.size(); i++) {
			C part = (C)objects.get(i);
			part.setLocked(true);
			part.setCollidableFlag(false);
			part.setPickable2(false);
			part.setAppearance(41488, KIND_0, null);
		}
		app.recentFiles.clear();
		app.collectItems(app.recentFiles);
	}

	/**
	 * Returns a new list of the placed AbstractKnot entries. Changing it does not change the
	 * scene.
	 */
	public static ArrayList getEntities() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			Object item = objects.get(i);
			if (item instanceof AbstractKnot) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Flips the flag.
	 */
	public void toggleGrid() {
		if (gridVisible) {
			gridVisible = false;
		} else {
			gridVisible = true;
		}
	}

	/**
	 * Returns the translation of the view platform transform, in world units.
	 */
	public Vector3f getViewPosition() {
		TransformGroup group = universe.getViewingPlatform().getViewPlatformTransform();
		Transform3D svt = new Transform3D();
		group.getTransform(svt);
		Vector3f p = new Vector3f();
		svt.get(p);
		return p;
	}

	public void onPosition(Vector3f p) {
	}

	/**
	 * Centre of the integer bounds in world units. minX = −100 and maxX = 1340 give 620 × 0.002 =
	 * 1.24 on x.
	 */
	public static void updateBoundsCenter() {
		int diffX = maxX - minX;
		int diffY = maxY - minY;
		int diffZ = maxZ - minZ;
		Vector3d origin = new Vector3d(
				(minX + ((double)diffX / 2)) * cellSize,
				(minY + ((double)diffY / 2)) * cellSize,
				(minZ + ((double)diffZ / 2)) * cellSize
		);
		navigator.setTranslationAndReset(origin, null, false);
	}

	/**
	 * Same centre as updateBoundsCenter, with (0, y, z) passed as an extra offset, followed by
	 * updateView.
	 */
	public static void moveBounds(double y, double z, boolean finish) {
		int diffX = maxX - minX;
		int diffY = maxY - minY;
		int diffZ = maxZ - minZ;
		Vector3d origin = new Vector3d(
				(minX + ((double)diffX / 2)) * cellSize,
				(minY + ((double)diffY / 2)) * cellSize,
				(minZ + ((double)diffZ / 2)) * cellSize
		);
		Vector3d delta = new Vector3d(0, y, z);
		navigator.setTranslationAndReset(origin, delta, finish);
		updateView();
	}

	/**
	 * Places the camera at a distance that fits the content's bounding sphere into the field of
	 * view, writing it into the third platform transform group.
	 */
	public static void updateView() {
		Bounds bounds = contentGroup.getBounds();
		Point3d center = new Point3d();
		((BoundingSphere)bounds).getCenter(center);
		double radius = ((BoundingSphere)bounds).getRadius();
		BoundingBox bbox = new BoundingBox(bounds);
		Point3d lower = new Point3d();
		bbox.getLower(lower);
		bbox.getUpper(lower);

		double fov = view.getFieldOfView();
		// Distance = 2 · radius · cellSize / tan(fov/2). A radius of 500 and a fov of π/4 give 2 /
		// 0.414 ≈ 4.83.
		double viewDepth = radius * cellSize * 2 / Math.tan(fov / 2);
		Point3d[] pointList = new Point3d[8];

		// The eight corners of the integer bounds, each built with z, y and x in that order.
		pointList[0] = new Point3d(minZ, maxY, maxX);
		pointList[1] = new Point3d(maxZ, maxY, maxX);
		pointList[2] = new Point3d(maxZ, minY, maxX);
		pointList[3] = new Point3d(minZ, minY, maxX);
		pointList[4] = new Point3d(minZ, maxY, minX);
		pointList[5] = new Point3d(maxZ, maxY, minX);
		pointList[6] = new Point3d(maxZ, minY, minX);
		pointList[7] = new Point3d(minZ, minY, minX);

		Transform3D toRotated = new Transform3D();
		universe.getViewingPlatform().getMultiTransformGroup().getTransformGroup(0).getTransform(toRotated);
		Transform3D toOrbiting = new Transform3D();
		universe.getViewingPlatform().getMultiTransformGroup().getTransformGroup(1).getTransform(toOrbiting);
		double minRotatedX = Integer.MAX_VALUE;
		double minRotatedY = Integer.MAX_VALUE;
		double minRotatedZ = Integer.MAX_VALUE;
		double maxRotatedX = Integer.MIN_VALUE;
		double maxRotatedY = Integer.MIN_VALUE;
		double maxRotatedZ = Integer.MIN_VALUE;
		// Each corner is turned by the first platform transform, and the smallest and largest
		// result are tracked on each axis.
		for (int i = 0; i < 8; i++) {
			toRotated.transform(pointList[i]);
			if (pointList[i].x < minRotatedX) {
				minRotatedX = pointList[i].x;
			}
			if (pointList[i].y < minRotatedY) {
				minRotatedY = pointList[i].y;
			}
			if (pointList[i].z < minRotatedZ) {
				minRotatedZ = pointList[i].z;
			}
			if (pointList[i].x > maxRotatedX) {
				maxRotatedX = pointList[i].x;
			}
			if (pointList[i].y > maxRotatedY) {
				maxRotatedY = pointList[i].y;
			}
			if (pointList[i].z > maxRotatedZ) {
				maxRotatedZ = pointList[i].z;
			}
		}
		double sizeX = maxRotatedX - minRotatedX;
		double sizeY = maxRotatedY - minRotatedY;
		double sizeZ = maxRotatedZ - minRotatedZ;
		double viewEdgeX = 
			sizeZ * cellSize / Math.tan(fov / 2);
		double viewEdgeY = 
			sizeY * cellSize / Math.tan(fov / 2);
		double viewEdgeZ = 
			sizeX * cellSize / Math.tan(fov / 2);
		TransformGroup transformGroup = universe.getViewingPlatform().getMultiTransformGroup().getTransformGroup(2);
		Transform3D transform = new Transform3D();
		transform.setTranslation(new Vector3d(0, 0, viewDepth));
		transformGroup.setTransform(transform);
	}

	/**
	 * Rebuilds the integer bounds and padded extents from all world points and recentres the
	 * navigator. From the parts' depths and front-element heights it decides whether to show the
	 * height warning. An empty scene sets everything to 0.
	 */
	private static void recomputeBounds() {
		if (objects.size() > 0) {
			minX = Integer.MAX_VALUE;
			minY = Integer.MAX_VALUE;
			minZ = Integer.MAX_VALUE;
			maxX = Integer.MIN_VALUE;
			maxY = Integer.MIN_VALUE;
			maxZ = Integer.MIN_VALUE;
			Point3f[] points;
			for (int i = 0; i < objects.size(); i++) {
				points = ((AbstractKnot)objects.get(i)).getWorldPoints();
				for (int j = 0; j < points.length; j++) {
					// The (int) cast truncates toward zero, so −0.5 becomes 0 and 719.9 becomes
					// 719.
					if (minX > points[j].x) {
						minX = (int)points[j].x;
					}
					if (minY > points[j].y) {
						minY = (int)points[j].y;
					}
					if (minZ > points[j].z) {
						minZ = (int)points[j].z;
					}
					if (maxX < points[j].x) {
						maxX = (int)points[j].x;
					}
					if (maxY < points[j].y) {
						maxY = (int)points[j].y;
					}
					if (maxZ < points[j].z) {
						maxZ = (int)points[j].z;
					}
				}
			}
			extentZ = (maxZ - minZ);
			extentY = (maxY - minY);
			extentX = (maxX - minX);
			updateBoundsCenter();
			boolean warn = false;
			boolean searchF2 = true;
			float heightF2 = 0;
			float cornerDepth = 870;
			int f23Extra = 0;
			int freezerOffset = 0;
			AbstractKnot part;
			Object obj;
			for (int i = 0; i < objects.size(); i++) {
				part = (AbstractKnot)objects.get(i);
				// cornerDepth becomes the smallest depth, but never more than 870.
				if (part.sizeZ < cornerDepth) {
					cornerDepth = part.sizeZ;
				}
				// Children are scanned part by part until a frame-type child is seen or a front
				// height is found. After that, no further part is scanned.
				if (searchF2 && heightF2 == 0) {
					for (Enumeration j = part.children(); j != null && 
							j.hasMoreElements();) {
						obj = j.nextElement();
						if (obj instanceof StandardFrame
								| obj instanceof FrameGroup
								| obj instanceof SlideDoorSection
								| obj instanceof T2
								| obj instanceof LockableHub
								| obj instanceof HubBaseType
						) {
							searchF2 = false;
						} else if (obj instanceof F_ | 
								obj instanceof F2) {
							float value = ((C)obj).getSizeY();
							if (value > heightF2) {
								heightF2 = value;
							}
						} else if (obj instanceof FR) {
							FR m = (FR)obj;
							float value = m.getSizeY();
							if (value > heightF2) {
								heightF2 = value;
							}
							// A display width of 50 or 75 adds 15 to the depth padding. A display
							// width of 100 adds 30 to it and 10 to the width padding.
							int displayWidth=m.getDisplayWidth();
							if (
									(displayWidth == 50 | displayWidth == 75)
							) {
								freezerOffset = 15;
							} else if (displayWidth == 100) {
								freezerOffset = 30;
								f23Extra = 10;
							}
						}
						if (heightF2 > 0 && !searchF2) {
							break;
						}
					}
				}
			}
			// Padding applies only to non-zero extents. For example, an extentX of 1440 becomes
			// 1470, or 1480 when a display width of 100 was seen.
			if (extentZ != 0) {
				extentZ += 30 + freezerOffset;
			}
			if (extentY != 0) {
				extentY += 15 + Math.round(heightF2);
			}
			if (extentX != 0) {
				extentX += 30 + f23Extra;
			}
			// The limit is five times the smallest depth, or four times once a frame-type child
			// was seen. A smallest depth of 430 allows an extentY of up to 2150 before the
			// warning.
			if (extentY > 
				(
					(searchF2 ? cornerDepth * 5 : cornerDepth * 4)
				)
			) {
				warn = true;
			}
			// The subtitle is shown only when moving from state 0 to state 2. State returns to 0
			// once the warning no longer applies.
			if (viewState == 0 && warn) {
				canvas.showSubtitle(
					System180.messages.getString("contextSensitiveHelp.005.text"));
				viewState = 2;
			} else if(viewState == 2 && !warn) {
				viewState = 0;
			}
		} else {
			// no objects
			minX = 0;
			minY = 0;
			minZ = 0;
			maxX = 0;
			maxY = 0;
			maxZ = 0;
			extentZ = 0;
			extentY = 0;
			extentX = 0;
		}
	}

	/**
	 * Clears the scene and resets state, menu, title and kind. objects is emptied before
	 * refreshAll, so the bounds come out as zero.
	 */
	public void resetScene() {
		for (Enumeration i = contentGroup.getAllChildren(); 
		i.hasMoreElements();) {
			Node node = (Node)i.nextElement();
			// Only children that have this capability are removed. Any other child of contentGroup
			// stays.
			if (node.getCapability(17)) {
				contentGroup.removeChild(node);
			}
		}
		objects.clear();
		app.recentFiles.clear();
		setState(0);
		clearSelection();
		HudCanvas.setFooter(null);
		HudCanvas.setMessage((String)null);
		setActiveEntity(null);
		redrawFlag = true;
		refreshAll();
		canvas.menu.reset();
		app.setTitle(System180.messages.getString("frameConstructor"));
		// Set after refreshAll, so the reset kind is ES for the next creation.
		modeName = "ES";
	}

	/**
	 * Renders the current view through the offscreen canvas into a new RGB image. A size of −1
	 * means the canvas size. With only one side given, the other follows the canvas aspect: an
	 * 800×600 canvas with width 400 gives height 300.
	 */
	public static BufferedImage captureImage(Color bgColor, int width, int height) {
		System.gc();
		BufferedImage result = null;
		Dimension screenSize = canvas.getSize();
		if (width == -1 && height == -1) {
			width = screenSize.width;
			height = screenSize.height;
		} else if (width != -1 && height == -1) {
			float ratio = (float)screenSize.width / width;
			height = Math.round(screenSize.height / ratio);
		} else if (width == -1 && height != -1) {
			float ratio = (float)screenSize.height / height;
			width = Math.round(screenSize.width / ratio);
		}
		try {
			screenSize.width = (int)(screenSize.width * unitScale);
			screenSize.height = (int)(screenSize.height * unitScale);
			BufferedImage buffer = new BufferedImage(
				width,
				height,
				BufferedImage.TYPE_INT_RGB
			);
			// Rendering waits for completion before the image is read, so the returned image is
			// complete.
			offscreenCanvas.setOffScreenBuffer(
				new ImageComponent2D(1, buffer, true, false)
			);
			offscreenCanvas.renderOffScreenBuffer();
			offscreenCanvas.waitForOffScreenRendering();
			result = offscreenCanvas.getOffScreenBuffer().getImage();
			System.gc();
		} catch(OutOfMemoryError ex) {
			System.err.println("OFFSCREENCANVAS: " + ex.getMessage());
			System.gc();
			BufferedImage buffer = new BufferedImage(
				(int)(width * 0.25),
				(int)(height * 0.25),
				BufferedImage.TYPE_INT_RGB
			);
			offscreenCanvas.setOffScreenBuffer(
				new ImageComponent2D(1, buffer, true, false)
			);
			offscreenCanvas.renderOffScreenBuffer();
			offscreenCanvas.waitForOffScreenRendering();
			result = offscreenCanvas.getOffScreenBuffer().getImage();
			System.gc();
		}
		return result;
	}

	/**
	 * Returns the largest scale at which all three label sets fit into width × height. A set 1200
	 * units wide in 600 pixels caps the result at 0.5.
	 */
	public double computeScale(ArrayList labels, ArrayList labels2, ArrayList labels3, int width, int height) {
		Ruler ruler = new Ruler();
		Rectangle metricsA = ruler.getBounds(labels);
		Rectangle metricsB = ruler.getBounds(labels2);
		Rectangle metricsC = ruler.getBounds(labels3);
		double sa = (double)width / metricsA.width;
		double sb = (double)height / metricsA.height;
		double sc = (double)width / metricsB.width;
		double sd = (double)height / metricsB.height;
		double se = (double)width / metricsC.width;
		double sf = (double)height / metricsC.height;
		return Math.min(Math.min(Math.min(sa, sb), Math.min(sc, sd)), Math.min(se, sf));
	}

	/**
	 * Draws the front labels, then a grid through every distinct z (relative to minZ) and y
	 * position of all world points, both sorted ascending.
	 */
	public void drawZRuler(Graphics2D g, ArrayList labels, double scale, Locale locale, int xOffset, int yOffs) {
		if (labels.size() <= 0) {
			return;
		}
		Ruler ruler = new Ruler();
		ruler.drawLabels(g, labels, (int)(-ruler.getBounds(labels).x * scale) + xOffset, yOffs, scale, true);
		ArrayList critCols = new ArrayList();
		ArrayList critRows = new ArrayList();
		Point3f[] points;
		AbstractKnot part;
		Integer p;
		for (int i = 0; i < objects.size(); i++) {
			part = (AbstractKnot)objects.get(i);
			points = part.getWorldPoints();
			for (int j = 0; j < points.length; j++) {
				// Rounding before the duplicate check merges positions that differ by less than
				// one unit.
				p = new Integer(Math.round(points[j].z - minZ));
				if (!critCols.contains(p)) {
					critCols.add(p);
				}
				p = new Integer(Math.round(points[j].y));
				if (!critRows.contains(p)) {
					critRows.add(p);
				}
			}
		}
		Renderer comparator = new Renderer(KIND_0);
		Collections.sort(critCols, comparator);
		Collections.sort(critRows, comparator);
		ruler.drawGrid(g, critCols, critRows, xOffset, yOffs, scale, 15);
	}

	/**
	 * Same as drawZRuler, using x positions relative to minX.
	 */
	public void drawXRuler(Graphics2D g, ArrayList labels2, double scale, Locale locale, int xOffset, int yOffs) {
		if (labels2.size() <= 0) {
			return;
		}
		Ruler ruler = new Ruler();
		ruler.drawLabels(g, labels2, (int)(-ruler.getBounds(labels2).x * scale) + xOffset, yOffs, scale, true);
		ArrayList critCols = new ArrayList();
		ArrayList critRows = new ArrayList();
		Point3f[] points;
		AbstractKnot part;
		Integer p;
		for (int i = 0; i < objects.size(); i++) {
			part = (AbstractKnot)objects.get(i);
			points = part.getWorldPoints();
			for (int j = 0; j < points.length; j++) {
				p = new Integer(Math.round(points[j].x - minX));
				if (!critCols.contains(p)) {
					critCols.add(p);
				}
				p = new Integer(Math.round(points[j].y));
				if (!critRows.contains(p)) {
					critRows.add(p);
				}
			}
		}
		Renderer comparator = new Renderer(KIND_0);
		Collections.sort(critCols, comparator);
		Collections.sort(critRows, comparator);
		ruler.drawGrid(g, critCols, critRows, xOffset, yOffs, scale, 11);
	}

	/**
	 * Places the top-view labels at the largest column and the first row, then draws the grid.
	 * Both lists are built from the world points of objects.
	 */
	public void drawYRuler(Graphics2D g, ArrayList labels3, double scale, Locale locale, int xOffset, int yOffs) {
		if (labels3.size() <= 0) {
			return;
		}
		Ruler ruler = new Ruler();
		ArrayList critCols = new ArrayList();
		ArrayList critRows = new ArrayList();
		int zIntersect = maxZ > 0 ? maxZ : 0;
		int xIntersect = maxX > 0 ? maxX : 0;
		// Top view: z positions give the columns and x positions the rows.
		for (int i = 0; i < objects.size(); i++) {
			Point3f[] points = ((AbstractKnot)objects.get(i)).getWorldPoints();
			for (int j = 0; j < points.length; j++) {
				Integer p = new Integer(Math.round(points[j].z - minZ));
				if (!critCols.contains(p)) {
					critCols.add(p);
				}
				p = new Integer(Math.round(points[j].x - minX));
				if (!critRows.contains(p)) {
					critRows.add(p);
				}
			}
		}

		Renderer comparator = new Renderer(KIND_0);
		Collections.sort(critCols, comparator);
		Collections.sort(critRows, comparator);
		// The right edge is the largest z offset minus 10, scaled and shifted by xOffset. The
		// labels start there.
		double xPos = (-((Integer)critCols.get(critCols.size() - 1)).intValue() + 10) * scale + xOffset;
		double yPos = yOffs - ((Integer)critRows.get(0)).intValue() * scale;
		ruler.setScale(scale);
		ruler.setOffsetX(xPos);
		ruler.setOffsetY(yPos);
		ruler.drawLabelsAt(g, labels3, xPos, yPos, scale, true);
		ruler.drawGrid(g, critCols, critRows, xOffset, yOffs, scale, 0);
	}

	/**
	 * Collects front-view dimension labels: z shifted by zOffset across and −y down, so larger
	 * heights end up higher on screen. Which corner indices get point, height, width, side-height
	 * and depth labels depends on the kind and on where the anchor ends up after snapToGrid.
	 */
	public ArrayList collectFrontLabels() {
		Ruler ruler = new Ruler();
		// A negative minZ is shifted to 0; for example −300 gives an offset of 300. A positive
		// minZ is not shifted.
		int zOffset = minZ < 0 ? -minZ : 0;
		AbstractKnot part;
		Point3f[] pointList;
		Point3f anchor;
		Point3f comparison;
		ArrayList labels = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			part = (AbstractKnot)objects.get(i);
			pointList = part.getWorldPoints();
			// A probe of length 100 along z is passed through part.snapToGrid. The components that
			// come back choose the label set for this part.
			anchor = new Point3f(0, 0, 100);
			part.snapToGrid(anchor);
			for (int j = 0; j < pointList.length; j++) {
				comparison = pointList[j];
				try {
					if (part instanceof ES | part instanceof EC) {
						if (anchor.z != 0) {
							ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 4) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.x != 0) {
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 3 | j == 7) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						}
					} else if (part instanceof EA) {
						if (anchor.z != 0) {
							ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 4) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.x != 100) {
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 4) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x != -100) {
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 2 | j == 6) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						}
					} else if (part instanceof EL) {
						if (anchor.z == 100) {
							if (j == 0 | j == 5) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 0) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 5) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
							if (j == 1 | j == 2) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 1 | j == 6) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.z == -100) {
							if (j == 3 | j == 4 | j == 8 | j == 9) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 3 | j == 4) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 3 | j == 8) {
								// On this side the width label covers sizeX + sizeZ.
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 1) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
						} else if (anchor.x == 100) {
							if (j == 1 | j == 6) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 1) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 5) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
							if (j == 0 | j == 4) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 4 | j == 9) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x == -100) {
							if (j == 2 | j == 7) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 2) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 2 | j == 7) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
						}
					} else if (part instanceof EE) {
						if (anchor.z == 100) {
							if (j == 0 | j == 6) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 0) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 6) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
							if (j == 2 | j == 3) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 2 | j == 8) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.z == -100) {
							if (j == 4 | j == 5 | j == 10 | j == 11) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 4 | j == 5) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 4 | j == 10) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 2) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
						} else if (anchor.x == 100) {
							if (j == 2 | j == 8) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 2) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 1 | j == 7) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX);
							}
							if (j == 0 | j == 5) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 5 | j == 11) {
								ruler.addDepth(labels, comparison.z - zOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x == -100) {
							if (j == 3 | j == 4 | j == 9 | j == 10) {
								ruler.addPoint(labels, comparison.z - zOffset, -comparison.y);
							}
							if (j == 3 | j == 4) {
								ruler.addHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
							if (j == 3 | j == 9) {
								ruler.addWidth(labels, comparison.z - zOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 1) {
								ruler.addSideHeight(labels, comparison.z - zOffset, -comparison.y, part.sizeY);
							}
						}
					}
				} catch(Exception ex) {
					// A failure at one corner is printed and the loop goes on with the next
					// corner.
					ex.printStackTrace();
				}
			}
		}
		return labels;
	}

	/**
	 * Side-view counterpart of collectFrontLabels, using x shifted by xOffset and a probe of
	 * length 1 along z.
	 */
	public ArrayList collectSideLabels() {
		Ruler ruler = new Ruler();
		int xOffset = minX < 0 ? -minX : 0;
		AbstractKnot part;
		Point3f[] pointList;
		Point3f anchor;
		Point3f comparison;
		ArrayList labels = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			part = (AbstractKnot)objects.get(i);
			pointList = part.getWorldPoints();
			anchor = new Point3f(0, 0, 1);
			part.snapToGrid(anchor);
			for (int j = 0; j < pointList.length; j++) {
				comparison = pointList[j];
				try {
					if (part instanceof ES | part instanceof EC) {
						if (anchor.x == 1) {
							ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 4) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.x == -1) {
							ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 1 | j == 5) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.z == 1) {
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 4) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						}
					} else if (part instanceof EA) {
						if (anchor.x == 1) {
							ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 4) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.x == -1) {
							ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							if (j == 0 | j == 1) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 5) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
						} else if (anchor.z == 1) {
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 4) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						}
					} else if (part instanceof EL) {
						if (anchor.x == 1) {
							if (j == 0 | j == 5) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 0) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 5) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
							if (j == 1 | j == 2) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 1 | j == 6) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x == -1) {
							if (j == 3 | j == 4 | j == 8 | j == 9) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 3 | j == 4) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 3 | j == 8) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 1) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
						} else if (anchor.z == 1) {
							if (j == 2 | j == 7) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 2) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 2 | j == 7) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 0 | j == 3) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
						} else if (anchor.z == -1) {
							if (j == 1 | j == 6) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 1) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 5) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
							if (j == 0 | j == 4) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 4 | j == 9) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						}
					} else if (part instanceof EE) {
						if (anchor.z == 1) {
							if (j == 3 | j == 4 | j == 9 | j == 10) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 3 | j == 4) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 3 | j == 9) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 1) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
						} else if (anchor.z == -1) {
							if (j == 2 | j == 8) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 2) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 1 | j == 7) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
							if (j == 5 | j == 0) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 5 | j == 11) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x == 1) {
							if (j == 0 | j == 6) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 0) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 0 | j == 6) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX);
							}
							if (j == 2 | j == 3) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 2 | j == 8) {
								ruler.addDepth(labels, comparison.x - xOffset, -comparison.y, part.sizeZ);
							}
						} else if (anchor.x == -1) {
							if (j == 4 | j == 5 | j == 10 | j == 11) {
								ruler.addPoint(labels, comparison.x - xOffset, -comparison.y);
							}
							if (j == 4 | j == 5) {
								ruler.addHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
							if (j == 4 | j == 10) {
								ruler.addWidth(labels, comparison.x - xOffset, -comparison.y, part.sizeX + part.sizeZ);
							}
							if (j == 2) {
								ruler.addSideHeight(labels, comparison.x - xOffset, -comparison.y, part.sizeY);
							}
						}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return labels;
	}

	/**
	 * The node always joins the scene graph. It joins objects only when finish is true and it is
	 * not already listed, so preview nodes are drawn but do not take part in searches, bounds or
	 * labels.
	 */
	public static void addEntity(AbstractKnot node, boolean finish) {
		contentGroup.addChild(node);
		if (objects.contains(node)) {
			return;
		}
		if (finish) {
			objects.add(node);
		}
	}

	/**
	 * Removes the node both from the list and from the scene graph.
	 */
	public static void removeEntity(AbstractKnot node) {
		objects.remove(node);
		contentGroup.removeChild(node);
	}

	/**
	 * Removes the node from the list only. It stays in the scene graph.
	 */
	public static void removeObject(C node) {
		objects.remove(node);
	}

	/**
	 * Concatenates every entity's links. An entity returning null adds nothing.
	 */
	public static ArrayList collectLinks() {
		ArrayList links = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			Object item = objects.get(i);
			if (item instanceof AbstractKnot) {
				ArrayList temp = ((AbstractKnot)item).getLinks();
				if (temp != null) {
					links.addAll(temp);
				}
			}
		}
		return links;
	}

	/**
	 * Builds the same list as getEntities.
	 */
	public static ArrayList getEntityList() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			Object item = objects.get(i);
			if (item instanceof AbstractKnot) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Counts every entry in objects.
	 */
	public static int entityCount() {
		return objects.size();
	}

	/**
	 * Has no body, so it does nothing with nodeType.
	 */
	public static void ignore(int nodeType) {}

}
