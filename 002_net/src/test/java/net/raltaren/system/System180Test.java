/*
 * Drives the design functions of the main window end to end on one shared window. The window is
 * built once on the event thread, with the data folder set to a new temporary directory through
 * the s180.data property. Before each test a new design is made by clicking the welcome panel's
 * new-design button. Tests run in name order over this shared scene and act on it mostly through
 * bi and through the undo and redo actions. HUD values with no other way in are read by reflection
 * through field.
 */
package net.raltaren.system;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The design jobs through the main window as the program joins them. Needs an X display
 * (xvfb-run) and --add-exports java.desktop/sun.awt=ALL-UNNAMED for Java3D.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class System180Test {

	/**
	 * Shared by every test and created once in start.
	 */
	static System180 window;
	static File data;

	@BeforeClass
	public static void start() throws Exception {
		data = Files.createTempDirectory("s180").toFile();
		// Must be set before init so the Orders and PDF folders that
		// a_startShowsViewHudAndStartWindow checks are made under the temporary directory.
		System.setProperty("s180.data", data.getPath());
		System180.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window = new System180();
				window.setVisible(true);
				// The start window is shown so that newDesignPlacesFirstUnitAndHidesStartWindow
				// can see the new-design click hide it.
				window.startupWindow.setVisible(true);
			}
		});
	}

	/** Each job starts from a new design: one unit of the default type and size. */
	@Before
	public void newDesign() throws Exception {
		// MODE_ES is set before the click; newDesignPlacesFirstUnitAndHidesStartWindow expects the
		// first unit to be an ES.
		bi.setModeByName("MODE_ES");
		edt(new Runnable() { public void run() { window.welcomePanel.getNewDesignButton().doClick(); } });
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static AbstractKnot unit(int i) {
		return (AbstractKnot)bi.getEntityList().get(i);
	}

	static void undo() throws Exception {
		// Calls the undo action directly with a null event rather than through a menu; it acts on
		// the window's undo history.
		new UndoAction(window, "", null).actionPerformed(null);
	}

	@Test
	public void a_startShowsViewHudAndStartWindow() throws Exception {
		assertTrue(window.isShowing());
		assertTrue(System180.sceneView.isShowing());
		assertNotNull(bi.canvas.menu);
		assertTrue(new File(data, "Orders").isDirectory());
		assertTrue(new File(data, "PDF").isDirectory());
	}

	@Test
	public void newDesignPlacesFirstUnitAndHidesStartWindow() {
		assertFalse(window.startupWindow.isVisible());
		assertEquals(1, bi.getEntityList().size());
		assertTrue(unit(0) instanceof ES);
	}

	@Test
	public void functionPicksUnitType() throws Exception {
		bi.setModeByName("MODE_EC");
		// After MODE_EC and a session reset the scene is empty. The mode is then set twice more,
		// and exactly one EC unit is expected.
		window.resetSession();
		assertEquals(0, bi.getEntityList().size());
		bi.setModeByName("MODE_EC");
		bi.setModeByName("MODE_EC");
		assertEquals(1, bi.getEntityList().size());
		assertTrue(unit(0) instanceof EC);
	}

	@Test
	public void dimensionResizesUnitUndoably() throws Exception {
		AbstractKnot u = unit(0);
		float width = u.sizeX;
		bi.setActiveEntity(u);
		bi.setModeByName("MODE_SZ");
		// Picks a width that surely differs: 540 if the unit is already 450 wide, else 450, sent
		// as a W_ value.
		bi.parseValue(0, "W_" + (int)(width == 450 ? 540 : 450));
		assertTrue(u.sizeX != width);
		undo();
		assertEquals(width, u.sizeX, 0.01f);
	}

	@Test
	public void partsAreDrawnAtTheUnitsSize() throws Exception {
		AbstractKnot u = unit(0);
		bi.setActiveEntity(u);
		bi.setModeByName("MODE_SZ");
		bi.parseValue(0, "W_450");
		// the board's model comes through the VRML route, stretched to the new width and the depth
		C board = null;
		// Keeps the last child that is a B_.
		for (Enumeration e = u.children(); e.hasMoreElements(); ) {
			C part = (C)e.nextElement();
			if (part instanceof B_) board = part;
		}
		GeometryArray g = (GeometryArray)board.shapes[0].getGeometry();
		// Starting the bounds at plus and minus 1e9 lets the first vertex set both min and max.
		float[] min = {1e9f, 1e9f, 1e9f}, max = {-1e9f, -1e9f, -1e9f}, p = new float[3];
		for (int i = 0; i < g.getVertexCount(); i++) {
			g.getCoordinate(i, p);
			for (int a = 0; a < 3; a++) { min[a] = Math.min(min[a], p[a]); max[a] = Math.max(max[a], p[a]); }
		}
		// The new width 450 must appear along the model's z axis and the unit's depth along its x
		// axis.
		assertEquals(450f, max[2] - min[2], 0.01f);
		assertEquals(u.sizeZ, max[0] - min[0], 0.01f);
	}

	@Test
	public void dragExtendsAndUndoRedo() throws Exception {
		// setKind(2) adds a second unit, which one undo removes and redo brings back.
		unit(0).setKind(2);
		assertEquals(2, bi.getEntityList().size());
		undo();
		assertEquals(1, bi.getEntityList().size());
		new RedoAction(window, "", null).actionPerformed(null);
		assertEquals(2, bi.getEntityList().size());
	}

	@Test
	public void deleteModuleUndoably() throws Exception {
		unit(0).setKind(2);
		AbstractKnot added = unit(1);
		// a click on a unit in the HUD's DM mode
		bi.setModeByName("MODE_DM");
		// collapseFaces is called as a click in MODE_DM would call it. The mode is set back to
		// MODE_ES before counting.
		bi.collapseFaces(added);
		bi.setModeByName("MODE_ES");
		assertEquals(1, bi.getEntityList().size());
		assertFalse(bi.getEntityList().contains(added));
		undo();
		assertEquals(2, bi.getEntityList().size());
	}

	@Test
	public void furnishAddsPartsUndoably() throws Exception {
		AbstractKnot u = unit(0);
		// collectDescendants may be null for a unit without parts; that counts as 0.
		int before = u.collectDescendants() == null ? 0 : u.collectDescendants().size();
		u.setKind(16);
		// the first part the HUD's FURNISH section offers for the front
		bi.applyEdit(u, 16, u.getLabels(16)[0].split(":")[0]);
		assertTrue(u.collectDescendants().size() > before);
		undo();
		assertEquals(before, u.collectDescendants().size());
	}

	@Test
	public void woodAndMetalFinish() throws Exception {
		int before = bi.getMaterialType();
		ArrayList parts = new ArrayList();
		window.collectItems(parts);
		// Takes snapshots of every part's finish, the HUD price and the finish label, all compared
		// again after undo.
		String codes = finishes(parts), price = (String)field(info(), "priceValue"), label = finishLabel();
		// Switches to whichever of WN and M2 is not the current finish, so the change is real.
		String code = bi.getMaterialName().equals("WN") ? "M2" : "WN";
		bi.applyMaterial(code);
		assertEquals(code, bi.getMaterialName());
		assertEquals(code, finishLabel());
		String newPrice = (String)field(info(), "priceValue");
		assertFalse(price.equals(newPrice));
		// undo gives every part its earlier finish back
		undo();
		assertEquals(before, bi.getMaterialType());
		assertEquals(codes, finishes(parts));
		assertEquals(price, field(info(), "priceValue"));
		assertEquals(label, finishLabel());
		new RedoAction(window, "", null).actionPerformed(null);
		assertEquals(newPrice, field(info(), "priceValue"));
		undo();
		// setMetal stores the code as a numeric metal type, and getCodesByPrefix maps that type
		// back to the same code.
		bi.setMetal("V1");
		assertEquals(2577, bi.getMetalType());
		assertEquals("V1", System180.getCodesByPrefix(bi.getMetalType()));
		bi.setMetal("VA");
		assertEquals(2561, bi.getMetalType());
		// the metal already on posts no edit, so undo goes back to V1
		bi.setMetal("VA");
		undo();
		assertEquals(2577, bi.getMetalType());
		// Leaves the metal at VA once more after the undo.
		bi.setMetal("VA");
	}

	/** Each part's finish code and shown appearance. */
	static String finishes(ArrayList parts) {
		String codes = "";
		for (Object p : parts) {
			C part = (C)p;
			// The identity hash of a part's first Appearance shows that undo brought back the same
			// object, not only an equal code. Parts without shapes add only their code.
			codes += part.getMaterialCode() + (part.shapes.length > 0 ? "/" + System.identityHashCode(part.shapes[0].getAppearance()) : "") + " ";
		}
		return codes;
	}

	static Object info() throws Exception {
		// Item 5 of the HUD menu holds the info panel; the other helpers use item 4 for the finish
		// panel and item 3 for the furnish slider.
		return field(((Object[])field(bi.canvas.menu, "items"))[5], "panel");
	}

	/** The finish shown next to FINISH in the HUD. */
	static String finishLabel() throws Exception {
		Object group = ((Object[])field(field(((Object[])field(bi.canvas.menu, "items"))[4], "panel"), "items"))[0];
		// The label is the text of the button that the first group of the finish panel has
		// selected.
		return (String)field(((Object[])field(group, "buttons"))[(Integer)field(group, "selected")], "text");
	}

	@Test
	public void infoShowsPriceFromSettingsAndNoWeight() throws Exception {
		ArrayList parts = new ArrayList();
		window.collectItems(parts);
		assertTrue(parts.size() > 0);
		Object info = info();
		window.recalculate();
		// no weight data: the weight line keeps its label alone
		assertNull(field(info, "weightValue"));
		float price = System180.currencyFormat.parse((String)field(info, "priceValue")).floatValue();
		// a price from the settings' price list replaces the part's estimate
		C part = (C)parts.get(0);
		// The estimate is only taken when the key reaches characters 14 and 15, which are passed
		// to estimateSize. A shorter key counts 0.
		float estimate = part.getKey().length() > 15 ? part.estimateSize(part.getKey().substring(14, 16)) : 0f;
		// A price-list entry of 100 under the part's key must replace that part's estimate, so the
		// total moves by 100 minus the estimate within 0.02. The entry is removed right after the
		// recalculation.
		System180.settings.setProperty(part.getKey(), "100");
		window.recalculate();
		System180.settings.remove(part.getKey());
		assertEquals(price - estimate + 100f,
				System180.currencyFormat.parse((String)field(info, "priceValue")).floatValue(), 0.02f);
	}

	/** The HUD's values are package-private in the slider package. */
	static Object field(Object o, String name) throws Exception {
		// Climbs from the object's class through its superclasses until one declares the field.
		// The NoSuchFieldException is rethrown once a class with no superclass has been searched.
		for (Class c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				// Needed because the fields are package-private in another package.
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	@Test
	public void furnishRowOpensStepByStep() throws Exception {
		final net.raltaren.system.slider.FurnishSlider slider = (net.raltaren.system.slider.FurnishSlider)
				field(((Object[])field(bi.canvas.menu, "items"))[3], "panel");
		Object[] rows = (Object[])field(slider, "items");
		// the header of the first row that opens (a "__" row applies at once)
		int y = 28 + 1, i = 0;
		for (; ((String)field(rows[i], "spec")).startsWith("__"); i++) y += (Integer)field(rows[i], "height");
		final Object row = rows[i];
		final int clickY = y, expanded = (Integer)field(row, "expandedHeight");
		assertFalse((Boolean)field(row, "open"));
		edt(new Runnable() { public void run() { slider.handleClick(20, clickY); } });
		ArrayList seen = new ArrayList();
		// Samples the height every 5 ms, up to 1000 times, until it reaches the expanded height.
		// One sample strictly between the collapsed and expanded heights shows the row opened in
		// steps.
		for (int t = 0; t < 1000 && (Integer)field(row, "height") != expanded; t++, Thread.sleep(5)) {
			seen.add(field(row, "height"));
		}
		assertEquals(expanded, ((Integer)field(row, "height")).intValue());
		boolean between = false;
		for (Object h : seen) between |= (Integer)h > (Integer)field(row, "collapsedHeight") && (Integer)h < expanded;
		assertTrue(seen.toString(), between);
	}

	@Test
	public void navigationModesAndPresetViews() throws Exception {
		// The value given to the action becomes bi.mode; with 2, getMaxCount must report 2 as
		// well.
		new ModeChangeAction(window, "", null, 2, 0).actionPerformed(null);
		assertEquals(2, bi.mode);
		assertEquals(2, System180.getMaxCount());
		new ModeChangeAction(window, "", null, 10, 0).actionPerformed(null);
		assertEquals(10, bi.mode);
		// A copy is taken because the yaw matrix is compared after the preset view has turned it.
		Transform3D before = new Transform3D(bi.navigator.getYawMatrix());
		new SetZoomAction(window, "", null, -90.0, 0.0).actionPerformed(null);
		assertFalse(before.equals(new Transform3D(bi.navigator.getYawMatrix())));
	}

	@Test
	public void measurementsOnAndOff() throws Exception {
		ToggleMeasureAction toggle = new ToggleMeasureAction(window, "", null);
		// Toggles twice from whatever state was left before, so the test holds either way. The
		// menu item's text follows the new state.
		boolean shown = HudCanvas.getMessageShown();
		toggle.actionPerformed(null);
		assertEquals(!shown, HudCanvas.getMessageShown());
		assertEquals(System180.messages.getString(shown ? "showMeasureMenuItem" : "hideMeasureMenuItem"),
				System180.cameraResetItem.getText());
		toggle.actionPerformed(null);
		assertEquals(shown, HudCanvas.getMessageShown());
	}

	@Test
	public void resetAndNewScene() throws Exception {
		unit(0).setKind(2);
		new ResetAction(window, "", null).actionPerformed(null);
		// Reset must empty the undo history.
		assertFalse(window.undoManager.canUndo());
		assertTrue(window.recentFiles.contains(unit(1)));
		ArrayList before = bi.getEntityList();
		// Reload must replace both units with new objects.
		new ReloadListener(window).actionPerformed(null);
		assertFalse(bi.getEntityList().contains(before.get(0)));
		assertFalse(bi.getEntityList().contains(before.get(1)));
	}

	@Test
	public void saveAndReopenDesign() throws Exception {
		unit(0).setKind(2);
		bi.applyMaterial("M2");
		String dir = new File(data, "Orders").getPath();
		// Saves the two-unit design, with an image of the scene captured on white, into the Orders
		// folder.
		window.fileFromJSON(dir, "two.sy8", true, bi.captureImage(Color.white, 100, -1));
		float width = unit(1).sizeX;
		// The session is reset first so the counted units can only come from the opened file.
		window.resetSession();
		new OpenFileAction(window, "", null, new File(dir, "two.sy8")).actionPerformed(null);
		assertEquals(2, bi.getEntityList().size());
		assertEquals(width, unit(1).sizeX, 0.01f);
		// Opening records the file as the first recent design.
		assertEquals(new File(dir, "two.sy8").getPath(), System180.settings.getProperty("recentDesign.1"));
	}

	@Test
	public void aFileHoldingOtherClassesIsNeitherPreviewedNorOpened() throws Exception {
		File file = new File(data, "other.sy8");
		java.util.HashMap header = new java.util.HashMap();
		header.put(21, new SerializableImage(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB)));
		header.put(22, new File("notes.txt"));
		// The file starts the way a design does, with the id, an int, the version and a header
		// map. Its header and list hold File objects, and both preview and open must refuse it.
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(file));
		out.writeObject(System180.FILE_ID);
		out.writeInt(-12);
		out.writeObject(System180.FILE_VERSION);
		out.writeObject(header);
		out.writeObject(new ArrayList(java.util.Collections.singletonList(new File("notes.txt"))));
		out.close();
		ImagePreviewPanel preview = new ImagePreviewPanel(new javax.swing.JPanel());
		preview.selectedFile = file;
		preview.updatePreview();
		// A refused file gives no preview icon.
		assertNull(preview.previewIcon);
		Object first = unit(0);
		// readFile must report the error in the canvas subtitle and leave the scene's first unit
		// the very same object.
		window.readFile(file.getPath());
		assertEquals(System180.messages.getString("fileDialog.openError.msg") + " " + file.getPath(), field(bi.canvas, "subtitle"));
		assertSame(first, unit(0));
	}

	@Test
	public void openingAFileThatIsNotADesignKeepsTheScene() throws Exception {
		File text = new File(data, "notes.sy8");
		FileWriter w = new FileWriter(text);
		w.write("not a design");
		w.close();
		window.readFile(text.getPath());
		assertEquals(System180.messages.getString("fileDialog.openError.msg") + " " + text.getPath(), field(bi.canvas, "subtitle"));
		assertEquals(1, bi.getEntityList().size());
		// The failed file must not be added as a recent design.
		assertNull(System180.settings.getProperty("recentDesign.2"));
	}

	@Test
	public void lockedCentreHubTakesAGripAgain() throws Exception {
		LockableHub hub = new LockableHub(720, 1440, 600, AbstractKnot.noTurn, new javax.vecmath.Vector3f(), unit(0).materialCode);
		// The code must give the hub the suffix DC.
		hub.applyCode("TSLR08:XHL000", 1600, null);
		assertEquals("DC", hub.suffix);
		hub.setGrip(null, "H3");
		int locks = 0;
		// Counts how often lockGroup sits among the inner group's children. After setGrip it must
		// be there exactly once.
		for (Enumeration e = hub.innerGroup.getAllChildren(); e.hasMoreElements();) {
			if (e.nextElement() == hub.lockGroup) locks++;
		}
		assertEquals(1, locks);
	}
}
