package net.raltaren.system;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import com.elrara.panels.WelcomePanel;

/**
 * The program's main window and its start: settings, bundles, data folder, undo machinery, the 3D
 * design view (bi) with its HUD, the menus and the start window. The former inner actions of this
 * class (UndoAction, ModeChangeAction, OpenFileAction ...) are handed their owner here.
 */
public class System180 extends JFrame implements AppFrame {

	/** Written as the first object of a design file. */
	static final String FILE_ID = "System180";
	/** Design files newer than 6.0.0.8 carry the header map with the preview (entry 21). */
	static final String FILE_VERSION = "6.0.1.0";
	static final int RECENT_COUNT = 5;

	static Properties settings = new Properties();
	static ResourceBundle messages;
	static Locale currentLocale;
	static Locale[] supportedLocales = {
		Locale.GERMAN, Locale.ENGLISH, Locale.FRENCH, Locale.ITALIAN, new Locale("es")
	};
	static File dataDirectory;
	static boolean isMacOs = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	static boolean isMac = isMacOs;
	static Cursor orbitCursor, busyCursor, handCursor, crosshairCursor, groupCursor;
	static UndoableEditSupport undoSupport = new UndoableEditSupport();
	static bi sceneView, colorSettings;
	static JMenu fileMenu;
	static JMenuItem cameraResetItem, rotateItem;
	/** Size-list switch: 16 standard, 256 extended sizes, 4096 expert (SizeFieldListener, SetModeAction). */
	static int defaultLimit = 16;
	static float eurRate = 1f;
	static NumberFormat currencyFormat;
	static JDialog contactDialog;
	private static HashMap imageCache = new HashMap();

	UndoManager undoManager = new UndoManager();
	JLabel statusText = new JLabel(" ");
	Window startupWindow;
	WelcomePanel welcomePanel;
	FileDialog fileDialog;
	/** The parts of the scene, refilled by bi.resetAllObjects through collectItems. */
	ArrayList recentFiles = new ArrayList();
	/** The navigation mode last chosen through ModeChangeAction. */
	int autoSaveMinutes = 10;
	JMenuItem undoItem, redoItem;
	private JDialog previewDialog;

	public static void main(String[] args) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		init();
		startLog();
		final System180 window = new System180();
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.setVisible(true);
				window.startupWindow.setVisible(true);
			}
		});
	}

	/**
	 * Static set-up read by the view and the HUD while they are built: data folder (system property
	 * s180.data, default ~/System180) with Orders/ and PDF/, its settings file, locale, messages,
	 * cursors and the undo listener registration (done per window).
	 */
	static void init() {
		dataDirectory = new File(System.getProperty("s180.data",
				System.getProperty("user.home") + File.separator + "System180"));
		new File(dataDirectory, "Orders").mkdirs();
		new File(dataDirectory, "PDF").mkdirs();
		settings = new Properties();
		try {
			FileInputStream in = new FileInputStream(getSettingsFile());
			settings.load(in);
			in.close();
		} catch (IOException e) {
			// first start: no settings yet
		}
		currentLocale = Locale.ENGLISH;
		for (int i = 0; i < supportedLocales.length; i++) {
			if (supportedLocales[i].getLanguage().equals(Locale.getDefault().getLanguage())) {
				currentLocale = supportedLocales[i];
			}
		}
		messages = ResourceBundle.getBundle("messages", currentLocale);
		currencyFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY);
		orbitCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		busyCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		handCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		groupCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}

	static File getSettingsFile() {
		return new File(dataDirectory, "settings.properties");
	}

	static void saveProperties() {
		try {
			FileOutputStream out = new FileOutputStream(getSettingsFile());
			settings.store(out, "System180");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public System180() {
		super(messages.getString("frameConstructor"));
		undoSupport.addUndoableEditListener(new UndoListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(statusText, BorderLayout.SOUTH);
		sceneView = colorSettings = new bi();
		// before createAppearances, which writes to statusText
		sceneView.setFrame(this);
		sceneView.createAppearances();
		statusText.setText("...loading models");
		sceneView.createGeometries();
		statusText.setText(" ");
		getContentPane().add(sceneView, BorderLayout.CENTER);
		fileDialog = new FileDialog(this);
		setJMenuBar(createMenuBar());
		refreshEditMenu();
		createStartupWindow();
		setSize(1024, 768);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
	}

	private JMenuBar createMenuBar() {
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		JMenuBar bar = new JMenuBar();
		fileMenu = new JMenu(messages.getString("fileMenu.text"));
		JMenuItem item = new JMenuItem(messages.getString("newMenuItem"));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
		item.addActionListener(new ReloadListener(this));
		fileMenu.add(item);
		fileMenu.add(new ShowOptionsAltAction(this, messages.getString("newDesignMenuItem"), null));
		item = fileMenu.add(new HideMenuAction(this, messages.getString("openMenuItem"), null));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, mask));
		addItem(fileMenu, new RunCommandAction(this, messages.getString("saveMenuItem"),
				KeyStroke.getKeyStroke(KeyEvent.VK_S, mask), "sy8"));
		addItem(fileMenu, new RunCommandAction(this, messages.getString("exportImageMenuItem"), null, "png"));
		fileMenu.addSeparator();
		item = new JMenuItem(messages.getString("quitMenuItem"));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, mask));
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				quit();
			}
		});
		fileMenu.add(item);
		bar.add(fileMenu);

		JMenu editMenu = new JMenu(messages.getString("editMenu.text"));
		undoItem = addItem(editMenu, new UndoAction(this, messages.getString("undoMenuItem"),
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask)));
		redoItem = addItem(editMenu, new RedoAction(this, messages.getString("redoMenuItem"),
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask)));
		editMenu.addSeparator();
		addItem(editMenu, new ResetAction(this, messages.getString("resetMenuItem"), null));
		bar.add(editMenu);

		JMenu viewMenu = new JMenu(messages.getString("viewMenu.text"));
		cameraResetItem = viewMenu.add(new ToggleMeasureAction(this, messages.getString("showMeasureMenuItem"),
				KeyStroke.getKeyStroke(KeyEvent.VK_M, mask)));
		viewMenu.addSeparator();
		viewMenu.add(new ModeChangeAction(this, messages.getString("editModeMenuItem"), null, 10, 0));
		viewMenu.add(new ModeChangeAction(this, messages.getString("orbitModeMenuItem"), null, 1, 0));
		viewMenu.add(new ModeChangeAction(this, messages.getString("panModeMenuItem"), null, 2, 0));
		viewMenu.add(new ModeChangeAction(this, messages.getString("zoomModeMenuItem"), null, 3, 0));
		viewMenu.addSeparator();
		viewMenu.add(new SetZoomAction(this, messages.getString("perspectiveViewMenuItem"), null, -105.0, -10.0));
		viewMenu.add(new SetZoomAction(this, messages.getString("frontViewMenuItem"), null, 0.0, 0.0));
		viewMenu.add(new SetZoomAction(this, messages.getString("sideViewMenuItem"), null, -90.0, 0.0));
		rotateItem = viewMenu.add(new SetZoomAction(this, messages.getString("topViewMenuItem"), null, 0.0, -90.0));
		bar.add(viewMenu);

		JMenu helpMenu = new JMenu(messages.getString("helpMenu.text"));
		helpMenu.add(new ContextHelpAction(this, messages.getString("contextHelpMenuItem"), null));
		addItem(helpMenu, new MemoryMonitorAction(this, messages.getString("memoryMonitorMenuItem"), null));
		bar.add(helpMenu);
		return bar;
	}

	private static JMenuItem addItem(JMenu menu, Action action) {
		JMenuItem item = menu.add(action);
		item.setAccelerator((KeyStroke)action.getValue(Action.ACCELERATOR_KEY));
		return item;
	}

	private void createStartupWindow() {
		welcomePanel = new WelcomePanel();
		JButton button = welcomePanel.getNewDesignButton();
		button.setAction(new ShowOptionsAction(this, button.getText(), button.getIcon()));
		button = welcomePanel.getOpenFileButton();
		button.setAction(new HideMenuAction(this, button.getText(), button.getIcon()));
		button = welcomePanel.getViewContactsButton();
		button.setAction(new ShowPanelAction(this, button.getText(), button.getIcon()));
		JDialog dialog = new JDialog(this, messages.getString("frameConstructor"), false);
		dialog.getContentPane().add(welcomePanel);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new CloseWindowAdapter(this));
		startupWindow = dialog;
		refreshRecentDesigns();
		dialog.pack();
		dialog.setLocationRelativeTo(this);
	}

	/** Fills the start window's recent-design buttons from the settings recentDesign.1 .. 5. */
	void refreshRecentDesigns() {
		for (int i = 1; i <= RECENT_COUNT; i++) {
			JButton button = welcomePanel.getRecentDesignButton(i);
			String path = settings.getProperty("recentDesign." + i);
			if (path != null && new File(path).exists()) {
				File file = new File(path);
				button.setAction(new OpenFileAction(this, file.getName(), button.getIcon(), file));
				button.setVisible(true);
			} else {
				button.setVisible(false);
			}
		}
	}

	/** Puts path first in the recent designs, keeping at most five. */
	void addRecentDesign(String path) {
		ArrayList list = new ArrayList();
		list.add(path);
		for (int i = 1; i <= RECENT_COUNT; i++) {
			String p = settings.getProperty("recentDesign." + i);
			if (p != null && !list.contains(p)) {
				list.add(p);
			}
		}
		for (int i = 1; i <= RECENT_COUNT; i++) {
			if (i <= list.size()) {
				settings.setProperty("recentDesign." + i, (String)list.get(i - 1));
			}
		}
		saveProperties();
		if (welcomePanel != null) {
			refreshRecentDesigns();
		}
	}

	void refreshEditMenu() {
		undoItem.setEnabled(undoManager.canUndo());
		redoItem.setEnabled(undoManager.canRedo());
	}

	/** Weight (kg), price and included VAT of every part in the scene, shown in the HUD's INFO section. */
	void recalculate() {
		ArrayList parts = new ArrayList();
		collectItems(parts);
		float weight = 0f;
		float price = 0f;
		for (int i = 0; i < parts.size(); i++) {
			C part = (C)parts.get(i);
			weight += part.estimateSize(codeOf(part.getMaterialCode()));
			String key = part.getKey();
			float partPrice = getFloatSetting(key);
			if (partPrice == 0f && key.length() > 15) {
				partPrice = eurRate * part.estimateSize(key.substring(14, 16));
			}
			price += partPrice;
		}
		float vatRate = getFloatSetting("vat");
		NumberFormat weightFormat = NumberFormat.getNumberInstance(currentLocale);
		weightFormat.setMaximumFractionDigits(1);
		bi.showMessage(weightFormat.format(weight) + " kg", currencyFormat.format(priceOf(price)),
				currencyFormat.format(priceOf(price) * vatRate / (100f + vatRate)));
	}

	/** Adds every part of the scene (each entity, then its descendants) to list. */
	void collectItems(ArrayList list) {
		ArrayList entities = bi.getEntityList();
		for (int i = 0; i < entities.size(); i++) {
			C entity = (C)entities.get(i);
			list.add(entity);
			ArrayList descendants = entity.collectDescendants();
			if (descendants != null) {
				list.addAll(descendants);
			}
		}
	}

	/** New, empty scene: drops the undo history. */
	void resetSession() {
		undoManager.discardAllEdits();
		refreshEditMenu();
		sceneView.resetScene();
	}

	/**
	 * New design: no templates ship, so the new scene gets a first unit (resetting the HUD to its
	 * first function already places one when that was the current type).
	 */
	void showTemplates() {
		resetSession();
		if (bi.getEntityList().isEmpty()) {
			bi.reloadCurrent();
		}
	}

	/** The contact dialog is built by the contacts part; until then this shows nothing. */
	void showContactDialog() {
		if (contactDialog != null) {
			contactDialog.setVisible(true);
		}
	}

	/** Asks for a design file and opens it. */
	void openDocument() {
		fileDialog.setTitle(messages.getString("fileDialog.open.title"));
		fileDialog.setMode(FileDialog.LOAD);
		fileDialog.setDirectory(new File(dataDirectory, "Orders").getPath());
		fileDialog.setFilenameFilter(new SuffixFileFilter(this, new String[] {".sy8"},
				new String[] {messages.getString("fileDialog.design.description")}));
		fileDialog.setFile("");
		fileDialog.setVisible(true);
		if (fileDialog.getFile() != null) {
			readFile(new File(fileDialog.getDirectory(), fileDialog.getFile()).getPath());
		}
	}

	/** "sy8" saves the design, "png" the current view as an image, both to a file the user picks. */
	void exportFile(String command) {
		fileDialog.setTitle(messages.getString("fileDialog.save.title"));
		fileDialog.setMode(FileDialog.SAVE);
		fileDialog.setDirectory(new File(dataDirectory, "Orders").getPath());
		fileDialog.setFile("*." + command);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() == null) {
			return;
		}
		String name = fileDialog.getFile();
		if (!name.endsWith("." + command)) {
			name = name + "." + command;
		}
		String dir = fileDialog.getDirectory();
		if (command.equals("sy8")) {
			fileFromJSON(dir, name, true, bi.captureImage(Color.white, 200, -1));
		} else {
			try {
				ImageIO.write(bi.captureImage(Color.white, -1, -1), command, new File(dir, name));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the design to dir/name by Java serialization: file id, -12, version, the header map
	 * (21 = preview image, when preview is true) and the list of entities.
	 */
	void fileFromJSON(String dir, String name, boolean preview, BufferedImage image) {
		File file = new File(dir, name);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(FILE_ID);
			out.writeInt(-12);
			out.writeObject(FILE_VERSION);
			HashMap header = new HashMap();
			if (preview && image != null) {
				header.put(new Integer(21), new SerializableImage(image));
			}
			out.writeObject(header);
			out.writeObject(bi.getEntityList());
			out.close();
			addRecentDesign(file.getPath());
			setTitle(messages.getString("frameConstructor") + " - " + file.getName());
		} catch (IOException e) {
			e.printStackTrace();
			bi.canvas.showSubtitle(messages.getString("fileDialog.saveError.msg") + " " + file.getPath());
		}
	}

	/**
	 * Opens a design file written by fileFromJSON. A file that is not a design leaves the scene as it
	 * is and shows a message on the canvas.
	 */
	void readFile(String path) {
		ArrayList entities;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				in.readObject();
				if (in.readInt() != -12) {
					throw new InvalidClassException(path);
				}
				if (isVersionNewer((String)in.readObject(), "6.0.0.8")) {
					in.readObject();
				}
				entities = (ArrayList)in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bi.canvas.showSubtitle(messages.getString("fileDialog.openError.msg") + " " + path);
			return;
		}
		resetSession();
		// the file brings its own units, also in place of a first unit the new scene may have
		ArrayList placed = bi.getEntityList();
		for (int i = 0; i < placed.size(); i++) {
			bi.removeEntity((AbstractKnot)placed.get(i));
		}
		undoManager.discardAllEdits();
		refreshEditMenu();
		for (int i = 0; i < entities.size(); i++) {
			bi.addEntity((AbstractKnot)entities.get(i), true);
		}
		bi.refreshAll();
		bi.moveBounds(-105.0, -10.0, true);
		addRecentDesign(path);
		setTitle(messages.getString("frameConstructor") + " - " + new File(path).getName());
	}

	void quit() {
		exitApp();
	}

	static void exitApp() {
		saveProperties();
		System.exit(0);
	}

	/** Dotted versions compared number by number; true only when a is newer than b. */
	static boolean isVersionNewer(String a, String b) {
		StringTokenizer ta = new StringTokenizer(a, ".");
		StringTokenizer tb = new StringTokenizer(b, ".");
		while (ta.hasMoreTokens() && tb.hasMoreTokens()) {
			int x = Integer.parseInt(ta.nextToken());
			int y = Integer.parseInt(tb.nextToken());
			if (x != y) {
				return x > y;
			}
		}
		return ta.hasMoreTokens();
	}

	/** Cursor (and antialiasing) of a navigation mode while dragging; the navigator keeps its flags. */
	static void setViewMode(int mode) {
		sceneView.setModeSimple(mode);
	}

	/** The navigation mode a key release returns to: the one last chosen in the View menu. */
	static int getMaxCount() {
		return bi.app == null ? 10 : bi.app.autoSaveMinutes;
	}

	/** Shows (or hides) a snapshot of the current view in a window of its own. */
	static void setPreviewVisible(boolean visible) {
		System180 app = bi.app;
		if (app.previewDialog == null) {
			app.previewDialog = new JDialog(app, messages.getString("previewDialog.title"), false);
		}
		if (visible) {
			app.previewDialog.getContentPane().removeAll();
			app.previewDialog.getContentPane().add(new JLabel(new ImageIcon(bi.captureImage(Color.white, 400, -1))));
			app.previewDialog.pack();
		}
		app.previewDialog.setVisible(visible);
	}

	public static boolean isExpertMode() {
		return defaultLimit >= 0x1000;
	}

	/** The size-list switch: 256 selects the extended size lists in bi.loadDimensions. */
	static int getFontSize() {
		return defaultLimit;
	}

	/**
	 * An image of /images/, or null when there is none. With cache, it is kept for the next call
	 * (the HUD looks its images up on every paint).
	 */
	public static Image loadImage(String name, boolean cache) {
		if (imageCache.containsKey(name)) {
			return (Image)imageCache.get(name);
		}
		Image image = null;
		URL url = System180.class.getResource("/images/" + name);
		if (url != null) {
			image = new ImageIcon(url).getImage();
		}
		if (cache) {
			imageCache.put(name, image);
		}
		return image;
	}

	/** Material and metal codes and the appearance ids that stand for them. */
	private static final String[] CODES = {
		"MW", "MS", "M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "WN", "WE", "BL", "KS", "VA", "V1"
	};
	private static final int[] IDS = {
		258, 514, 770, 1026, 1282, 5122, 5378, 5634, 5890, 6146, 6402, 4100, 4612, 256, 3329, 2561, 2577
	};

	static String codeOf(int materialCode) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == materialCode) {
				return CODES[i];
			}
		}
		return "";
	}

	static int idForCode(String code) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(code)) {
				return IDS[i];
			}
		}
		return 2561;
	}

	/** The code of a metal type, as the HUD's metal finish rows list them (VA, V1). */
	public static String getCodesByPrefix(int metalType) {
		return codeOf(metalType);
	}

	static String shortName(int materialCode) {
		return codeOf(materialCode);
	}

	/** The part's localized type name, without its details. */
	static String shortName(C part) {
		String name = part.getLocalizedName(currentLocale);
		int index = name.indexOf('-');
		return index > 0 ? name.substring(0, index) : name;
	}

	static String compactName(C part) {
		return part.getLocalizedName(currentLocale);
	}

	/** A number from the settings (prices by part key, vat ...); 0 when unset. */
	static float getFloatSetting(String key) {
		try {
			return Float.parseFloat(settings.getProperty(key, "0"));
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** A price in EUR in the display currency. */
	static float priceOf(float price) {
		return price * eurRate;
	}

	static NumberFormat getCurrencyFormat() {
		return currencyFormat;
	}

	/** Debug snapshot of the view for bug reports. */
	static String saveDebugImage() {
		File file = new File(dataDirectory, "debug.png");
		try {
			ImageIO.write(bi.captureImage(Color.white, -1, -1), "png", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	/** Copies standard output and error into the log file that bug reports attach. */
	static void startLog() {
		try {
			final OutputStream log = new FileOutputStream(getLogPath());
			System.setOut(new PrintStream(tee(System.out, log), true));
			System.setErr(new PrintStream(tee(System.err, log), true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static OutputStream tee(final OutputStream console, final OutputStream log) {
		return new OutputStream() {
			public void write(int b) throws IOException {
				console.write(b);
				log.write(b);
			}
			public void write(byte[] b, int off, int len) throws IOException {
				console.write(b, off, len);
				log.write(b, off, len);
			}
			public void flush() throws IOException {
				console.flush();
				log.flush();
			}
		};
	}

	static String getLogPath() {
		return new File(dataDirectory, "System180.log").getPath();
	}
}
