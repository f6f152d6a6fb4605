package net.raltaren.system;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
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
import java.io.ObjectInputFilter;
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
import javax.swing.AbstractButton;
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
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;
import com.elrara.panels.AddressPanel;
import com.elrara.panels.AddressPreferencesPanel;
import com.elrara.panels.ClientPanel;
import com.elrara.panels.GeneralPreferencesPanel;
import com.elrara.panels.OrderPanel2;
import com.elrara.panels.OrderPanel3;
import com.elrara.panels.PartsListPanel;
import com.elrara.panels.ResellerPreferencesPanel;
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
	/** The classes a design file holds; reading one stops at any other class. */
	static final ObjectInputFilter DESIGN_CLASSES =
			ObjectInputFilter.Config.createFilter("net.raltaren.**;java.lang.*;java.util.*;javax.vecmath.*;!*");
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
	/** Preferences: the dialog, its tabs and the fields SaveSettingsAction reads (GeneralPreferencesPanel). */
	static JDialog preferencesDialog;
	static JTabbedPane mainTabs;
	static JTextField nameField, smtpServerField, smtpUserField, proxyHostField, proxyPortField;
	static JPasswordField passwordField;
	/** "Use the defined mail server" and "use a proxy server". */
	static JCheckBox enabledBox, autoSaveBox;
	/** Address tab (billing: addressForm, shipping: currencyComboB), shown once a reseller code is valid. */
	static AddressPreferencesPanel addressTab;
	static AddressPanel addressForm, currencyComboB;
	/** Reseller tab (statusLabel: its code label), built by ensureFormPanel. */
	static ResellerPreferencesPanel footnoteFields;
	static JLabel statusLabel;
	static JMenuItem preferencesItem;
	/** The update check and install. */
	static UpdateDialog aboutDialog2;
	/** The parts list dialog (PartsListPanel). */
	static JDialog dialogP;
	private static final String[] ADDRESS_FIELDS = {
		"firstName", "lastName", "company", "street", "zipCode", "city", "phone", "fax", "mobile", "email"
	};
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
	private TableRowComparator partsTable;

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
		initContacts();
		setJMenuBar(createMenuBar());
		createPreferencesDialog();
		aboutDialog2 = new UpdateDialog(this);
		if ("true".equals(settings.getProperty("useProxyServer"))) {
			aboutDialog2.setProxy(settings.getProperty("proxyHost"), settings.getProperty("proxyPort"));
		}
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
		editMenu.addSeparator();
		editMenu.add(new ExecuteAction(this, messages.getString("partsListMenuItem"), null));
		editMenu.add(new RepeatCommandAction(this, messages.getString("addPinsMenuItem"), null, 4));
		item = new JMenuItem(messages.getString("preferencesMenuItem"));
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				showPreferences();
			}
		});
		editMenu.add(item);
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
		viewMenu.add(new SetModeAction(this, messages.getString("finalViewMenuItem"), null, 0x1));
		item = new JMenuItem(messages.getString("backgroundColorMenuItem"));
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				new ColorChooserDialog(System180.this).open(bi.getBackgroundColor());
			}
		});
		viewMenu.add(item);
		bar.add(viewMenu);

		bar.add(createOrderMenu());

		JMenu helpMenu = new JMenu(messages.getString("helpMenu.text"));
		helpMenu.add(new ContextHelpAction(this, messages.getString("contextHelpMenuItem"), null));
		addItem(helpMenu, new MemoryMonitorAction(this, messages.getString("memoryMonitorMenuItem"), null));
		item = new JMenuItem(messages.getString("updateMenuItem"));
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				aboutDialog2.checkForUpdates();
			}
		});
		helpMenu.add(item);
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

	/**
	 * Price and included VAT of every part in the scene, shown in the HUD's INFO section. No weight
	 * data exists, so the weight line keeps its label alone.
	 */
	void recalculate() {
		ArrayList parts = new ArrayList();
		collectItems(parts);
		float price = 0f;
		for (int i = 0; i < parts.size(); i++) {
			C part = (C)parts.get(i);
			price += partPrice(part);
		}
		scaleFactor = priceOf(price);
		float vatRate = getFloatSetting("vat");
		bi.showMessage(null, currencyFormat.format(priceOf(price)),
				currencyFormat.format(priceOf(price) * vatRate / (100f + vatRate)));
	}

	/** A part's price in EUR: from the settings' price list by key, else estimated from its finish. */
	static float partPrice(C part) {
		String key = part.getKey();
		float partPrice = getFloatSetting(key);
		if (partPrice == 0f && key.length() > 15) {
			partPrice = eurRate * part.estimateSize(key.substring(14, 16));
		}
		return partPrice;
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
		File file = new File(dir, name.endsWith(".sy8") ? name : name + ".sy8");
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
		if (!new File(path).exists()) {
			path += ".sy8";
		}
		ArrayList entities;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			in.setObjectInputFilter(DESIGN_CLASSES);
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

	/**
	 * The preferences dialog: General tab (reseller code, mail server, proxy) filled from the
	 * settings; OK is SaveSettingsAction, Cancel HideDialogAction. The address and reseller tabs
	 * join it once a reseller code is valid. A typed size-list switch (SizeFieldListener) is
	 * taken from the reseller code field on Enter.
	 */
	private void createPreferencesDialog() {
		GeneralPreferencesPanel general = new GeneralPreferencesPanel();
		nameField = general.getResellerCodeField();
		nameField.addActionListener(new SizeFieldListener(this));
		enabledBox = general.getUseSystemMailServer();
		smtpServerField = general.getSmtpServerField();
		smtpUserField = general.getUsernameField();
		passwordField = general.getPasswordField();
		autoSaveBox = general.getUseProxyServer();
		proxyHostField = general.getProxyHostField();
		proxyPortField = general.getPortField();
		enabledBox.setSelected(!"false".equals(settings.getProperty("useDefinedServer")));
		smtpServerField.setText(settings.getProperty("smtp", ""));
		smtpUserField.setText(settings.getProperty("smtpUsername", ""));
		if (settings.getProperty("smtpPassword", "").length() > 0) {
			passwordField.setText(fromHexString(decodeSetting(settings.getProperty("smtpPassword"))));
		}
		autoSaveBox.setSelected("true".equals(settings.getProperty("useProxyServer")));
		proxyHostField.setText(settings.getProperty("proxyHost", ""));
		proxyPortField.setText(settings.getProperty("proxyPort", ""));
		addressTab = new AddressPreferencesPanel();
		addressForm = addressTab.getBillingPanel();
		currencyComboB = addressTab.getShippingPanel();
		loadAddressSettings(addressForm, "billing.");
		loadAddressSettings(currencyComboB, "shipping.");
		addressTab.getShippingCheckBox().setSelected("true".equals(settings.getProperty("shippingAddressIsDifferent")));
		// the fields follow their boxes, as when the user ticks them
		fireAction(enabledBox);
		fireAction(autoSaveBox);
		fireAction(addressTab.getShippingCheckBox());
		mainTabs = new JTabbedPane();
		mainTabs.addTab(messages.getString("preferencesTabbedPane.generalTab.title"), general);
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new SaveSettingsAction(this));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(new HideDialogAction(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cancel);
		buttons.add(ok);
		preferencesDialog = new JDialog(this, messages.getString("preferencesDialog.title"), true);
		preferencesDialog.getContentPane().add(mainTabs, BorderLayout.CENTER);
		preferencesDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		preferencesDialog.getRootPane().setDefaultButton(ok);
		// the tabs' wrapping texts would ask for their height at no width: give the dialog the tabs' size
		preferencesDialog.setSize(640, 720);
		preferencesItem = new JMenuItem(messages.getString("resellerPreferencesMenuItem"));
		preferencesItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				mainTabs.setSelectedComponent(footnoteFields);
				showPreferences();
			}
		});
	}

	private static void fireAction(AbstractButton source) {
		java.awt.event.ActionListener[] listeners = source.getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].actionPerformed(new java.awt.event.ActionEvent(source, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	void showPreferences() {
		preferencesDialog.setLocationRelativeTo(this);
		preferencesDialog.setVisible(true);
	}

	/**
	 * The reseller code check (a licence check). A code unlocks the order dialog (flagDirty) and the
	 * reseller settings (flagSaved) only when it can be verified, and the keys that verify a code are
	 * not part of this program: so no code is accepted and the flags stay as they are.
	 */
	void applyResellerCode(String code) {
	}

	/**
	 * Check key A of a re-encoded reseller code (PriceSpinnerListener). The key computation belongs to
	 * the reseller code check, which is not part of this program: the placeholder marks the code as
	 * unverified, so applyResellerCode never accepts it.
	 */
	String computeKeyPartA(String encoded) {
		return "-";
	}

	/** Builds the reseller tab once: surcharge in percent (PriceSpinnerListener), currencies. */
	void ensureFormPanel() {
		if (footnoteFields != null) {
			return;
		}
		footnoteFields = new ResellerPreferencesPanel();
		statusLabel = footnoteFields.getCodeValueLabel();
		JSpinner spinner = footnoteFields.getSurchargeSpinner();
		spinner.setModel(new SpinnerNumberModel(0.0, -50.0, 49.9, 0.1));
		spinner.addChangeListener(new PriceSpinnerListener(this));
		footnoteFields.getCurrencyBox().setModel(new DefaultComboBoxModel(new String[] { "EUR", "CHF", "GBP", "USD" }));
	}

	/** Billing and shipping address of the reseller into the address tab. */
	static void fillAddressFields(System180 window, OrderData sheet, AddressPanel billing, AddressPanel shipping) {
		loadAddress(billing, sheet.getLeft());
		loadAddress(shipping, sheet.getRight());
	}

	/** Billing and shipping address from the address tab into sheet, and into the settings. */
	static void saveAddresses(System180 window, Object sheet, AddressPanel billing, AddressPanel shipping) {
		OrderData data = (OrderData)sheet;
		data.setLeft(readAddress(billing, data.getLeft()));
		data.setRight(readAddress(shipping, data.getRight()));
		storeAddressSettings(billing, "billing.");
		storeAddressSettings(shipping, "shipping.");
	}

	/** The reseller tab from the settings (VAT, currency, exchange rate) and sheet (code, surcharge, codes 0-9). */
	static void fillContactFields(System180 window, OrderLine sheet) {
		footnoteFields.getVatField().setText(settings.getProperty("vat", "0"));
		footnoteFields.getCurrencyBox().setSelectedItem(settings.getProperty("currency", "EUR"));
		footnoteFields.getExchangeRateField().setText(settings.getProperty("eurRate", "1.0"));
		String code = sheet.getCode2() == null ? "" : sheet.getCode2();
		statusLabel.setText(code.length() == 16 ? code.substring(0, 10) : "");
		footnoteFields.getSurchargeSpinner().setValue(new Double(Math.round((sheet.getFactor() - 1f) * 1000f) / 10.0));
		for (int i = 0; i < 10; i++) {
			footnoteFields.getCodeField(i).setText(sheet.getOption(i));
		}
	}

	/** The reseller tab into the settings and sheet; the exchange rate applies to the prices at once. */
	static void readContactFields(System180 window, OrderLine sheet) {
		settings.setProperty("vat", footnoteFields.getVatField().getText().trim());
		settings.setProperty("currency", String.valueOf(footnoteFields.getCurrencyBox().getSelectedItem()));
		try {
			eurRate = Float.parseFloat(footnoteFields.getExchangeRateField().getText().trim());
			settings.setProperty("eurRate", String.valueOf(eurRate));
		} catch (NumberFormatException e) {
			footnoteFields.getExchangeRateField().setText(String.valueOf(eurRate));
		}
		for (int i = 0; i < 10; i++) {
			sheet.setOption(i, footnoteFields.getCodeField(i).getText());
		}
	}

	private static JTextField[] addressFields(AddressPanel panel) {
		return new JTextField[] { panel.getFirstNameField(), panel.getLastNameField(), panel.getCompanyField(),
			panel.getStreetField(), panel.getZipField(), panel.getCityField(), panel.getPhoneField(),
			panel.getFaxField(), panel.getMobileField(), panel.getEmailField() };
	}

	private static void loadAddressSettings(AddressPanel panel, String prefix) {
		JTextField[] fields = addressFields(panel);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(settings.getProperty(prefix + ADDRESS_FIELDS[i], ""));
		}
		panel.getTitleBox().setSelectedIndex(Integer.parseInt(settings.getProperty(prefix + "title", "0")));
		panel.getCountryBox().setSelectedIndex(Integer.parseInt(settings.getProperty(prefix + "country", "0")));
	}

	private static void storeAddressSettings(AddressPanel panel, String prefix) {
		JTextField[] fields = addressFields(panel);
		for (int i = 0; i < fields.length; i++) {
			settings.setProperty(prefix + ADDRESS_FIELDS[i], fields[i].getText());
		}
		settings.setProperty(prefix + "title", String.valueOf(panel.getTitleBox().getSelectedIndex()));
		settings.setProperty(prefix + "country", String.valueOf(panel.getCountryBox().getSelectedIndex()));
	}

	/** An address form into a contact record, in the field order ConfirmEditAction uses. */
	private static ContactRecord readAddress(AddressPanel panel, ContactRecord record) {
		if (record == null) {
			record = new ContactRecord();
		}
		record.setSalutation(String.valueOf(panel.getTitleBox().getSelectedItem()));
		record.setCity(String.valueOf(panel.getCountryBox().getSelectedItem()));
		record.setFirstName(panel.getFirstNameField().getText());
		record.setLastName(panel.getLastNameField().getText());
		record.setFax(panel.getFaxField().getText());
		record.setCompany(panel.getCompanyField().getText());
		record.setStreet(panel.getStreetField().getText());
		record.setZipCode(panel.getZipField().getText());
		record.setCountry(panel.getCityField().getText());
		record.setPhone(panel.getPhoneField().getText());
		record.setEmail(panel.getEmailField().getText());
		record.setNote(panel.getMobileField().getText());
		return record;
	}

	/** The parts of the design, one row per product code, sorted as the order lists them. */
	void showPartsList() {
		if (dialogP == null) {
			PartsListPanel panel = new PartsListPanel();
			partsTable = new TableRowComparator(loadStore);
			panel.getPartsTable().setModel(partsTable);
			panel.getPartsTable().getColumnModel().getColumn(0).setMaxWidth(24);
			partsTable.sortOnHeaderClick(panel.getPartsTable());
			panel.getCloseButton().addActionListener(new CloseDialogListener(this));
			dialogP = new JDialog(this, messages.getString("partsListDialog.title"), false);
			dialogP.getContentPane().add(panel);
			dialogP.pack();
			dialogP.setLocationRelativeTo(this);
		}
		fillLoadStore();
		loadStore.refresh();
		partsTable.sortByColumn(2, true);
		dialogP.setVisible(true);
	}

	/** While a file dialog of the updater is open, the updater steps aside. */
	void showFileDialog(boolean done) {
		aboutDialog2.setVisible(done);
	}

	/** The final view: a snapshot of the design in a window of its own. */
	void showFinalView(boolean visible) {
		setPreviewVisible(visible);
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

	/** Debug snapshot of the view for bug reports: its path, or null when no image was written. */
	static String saveDebugImage() {
		File file = new File(dataDirectory, "debug.png");
		try {
			ImageIO.write(bi.captureImage(Color.white, -1, -1), "png", file);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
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

	// Contacts and orders: the contact dialog, the edit-contact dialog and the order dialog

	static JDialog editContactDialog, orderDialog;
	static ClientPanel contactPanel;
	/** The edit-contact dialog's address forms; bottomBorder is the shipping form under its other name. */
	static AddressPanel billingFields, shippingFields, bottomBorder;
	static JComboBox contactCombo, backCombo, resellerCombo, gradeCombo, finishCombo;
	static JCheckBox dontShowCheckBox, copyCheckBox, grainBox, lockedBox, overviewCheckBox;
	static JTextField codeTextField, commentField, labelField;
	static JTextComponent notesPane;
	static JLabel codeLabel, commentLabel;
	/** The user's own sheet (addresses, reseller code, prices) and the maker's sheet. */
	static OrderLine activeSheet, primarySheet;
	/** No code sets it: orders are flagged as planned without a licence (SaveOrderAction). */
	static boolean licenseValid;
	/** Build date (yy.MM.dd) and version (vv.vv.vv), encoded into an order's tag. */
	static String buildStamp = "26.12.17", buildComment = "06.01.00";
	static NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
	/** Set by applyResellerCode only: flagDirty opens the order dialog, flagSaved the reseller form. */
	boolean flagDirty, flagSaved;
	OrderData currentOrder;
	/** rowCount: the edited contact's row (-1 new); editResult: 0 OK, 1 refused, 2 cancelled. */
	int rowCount = -1, editResult, itemCount, orderSequence;
	/** The scene's price (scaleFactor), kept by recalculate, and weight in grams (itemCount): 0, no weight data. */
	float scaleFactor;
	/** Salesperson's short sign, order name (customerAddress), the day's order count and date. */
	String currentTitle = "---", customerAddress, customerName, orderNumber;
	Date lastSaved = new Date();
	BugReportDialog projectHandler;
	OrderPdfWriter previewHandler = new OrderPdfWriter(this);
	MailSender progressHandler = new MailSender(Locale.GERMAN);
	JTable itemTable, detailTable;
	/** The contacts, stored in contact.data; itemListModel is the same model under its other name. */
	ContactTableModel itemTableModel, itemListModel;
	/** The selected contact's orders; detailListModel is the same model under its other name. */
	OrderTableModel detailTableModel, detailListModel;
	/** The scene's parts as order items, listed in the order PDF. */
	OrderTableModel2 loadStore;
	JButton helpButton;

	/** Reads the sheets and contact.data and builds the contact and edit-contact dialogs. */
	void initContacts() {
		activeSheet = new OrderLine(readEntryFields(settings.getProperty("resellerCode", "DSYX")));
		primarySheet = new OrderLine(readEntryFields("DSYS"));
		itemTableModel = itemListModel = new ContactTableModel(messages, readContacts());
		detailTableModel = detailListModel = new OrderTableModel(messages);
		loadStore = new OrderTableModel2(messages, false);
		// the client combo lists the contacts' names in table order, and never answers null
		contactCombo = new JComboBox(new DefaultComboBoxModel() {
			public Object getSelectedItem() {
				return super.getSelectedItem() == null ? "" : super.getSelectedItem();
			}
		});
		itemTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				DefaultComboBoxModel model = (DefaultComboBoxModel)contactCombo.getModel();
				Object selected = model.getSelectedItem();
				model.removeAllElements();
				for (int i = 0; i < itemTableModel.getRowCount(); i++) {
					model.addElement(itemTableModel.getValueAt(i, 0));
				}
				model.setSelectedItem(selected);
			}
		});
		itemTableModel.fireTableDataChanged();

		itemTable = new JTable(itemTableModel);
		itemTable.getSelectionModel().addListSelectionListener(new ContactSelectionListener(this));
		detailTable = new JTable(detailTableModel);
		detailTable.getSelectionModel().addListSelectionListener(new OrderSelectionListener(this));
		detailTable.addMouseListener(new OrderDoubleClickAdapter(this));
		helpButton = new JButton(messages.getString("contactDialog.openButton.text"));
		helpButton.setEnabled(false);
		helpButton.addActionListener(new OpenOrderListener(this));
		JPanel buttons = new JPanel();
		addButton(buttons, "contactDialog.newButton.text", new NewContactAction(this));
		addButton(buttons, "contactDialog.editButton.text", new TableSelectAction(this));
		addButton(buttons, "contactDialog.deleteButton.text", new DeleteContactListener(this));
		addButton(buttons, "contactDialog.importButton.text", new ImportCsvAction(this));
		buttons.add(helpButton);
		addButton(buttons, "contactDialog.deleteOrderButton.text", new DeleteOrderListener(this));
		addButton(buttons, "contactDialog.pdfButton.text", new OpenContactListener(this));
		addButton(buttons, "contactDialog.closeButton.text", new CloseDialogAction(this));
		contactDialog = new JDialog(this, messages.getString("contactDialog.title"), false);
		JSplitPane tables = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(itemTable), new JScrollPane(detailTable));
		tables.setDividerLocation(240);
		contactDialog.getContentPane().add(tables, BorderLayout.CENTER);
		contactDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// the preview image of the selected order's design file
		contactDialog.getContentPane().add(new ImagePreviewPanel(detailTable, 220, 160), BorderLayout.EAST);
		contactDialog.setSize(1040, 420);

		contactPanel = new ClientPanel();
		billingFields = contactPanel.getBillingAddress();
		shippingFields = bottomBorder = contactPanel.getShippingAddress();
		buttons = new JPanel();
		addButton(buttons, "editContactDialog.okButton.text", new ConfirmEditAction(this));
		addButton(buttons, "editContactDialog.cancelButton.text", new CancelEditAction(this));
		editContactDialog = new JDialog(this, messages.getString("editContactDialog.title"), true);
		editContactDialog.getContentPane().add(contactPanel, BorderLayout.CENTER);
		editContactDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// the form's preferred width leaves out the shipping address's right column
		editContactDialog.setSize(780, 680);
	}

	private static void addButton(JPanel panel, String key, ActionListener listener) {
		JButton button = new JButton(messages.getString(key));
		button.addActionListener(listener);
		panel.add(button);
	}

	/** The contacts of contact.data (an int count, then the OrderData objects); none when it is missing. */
	static ArrayList readContacts() {
		ArrayList contacts = new ArrayList();
		File file = new File(dataDirectory, "contact.data");
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				for (int i = in.readInt(); i > 0; i--) {
					contacts.add(in.readObject());
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contacts;
	}

	/** The contacts and orders menu: the order dialog opens only for a valid reseller code. */
	private JMenu createOrderMenu() {
		JMenu menu = new JMenu(messages.getString("orderMenu.text"));
		menu.add(new RunAction(this, messages.getString("contactsMenuItem"), null));
		menu.add(new ActionGuardAction(this, messages.getString("orderMenuItem"), null, null));
		return menu;
	}

	/** Opens the edit-contact dialog (modal) on currentOrder; closing it counts as Cancel. */
	void showEditContactDialog() {
		loadContactFields(currentOrder);
		editResult = 2;
		editContactDialog.setLocationRelativeTo(this);
		editContactDialog.setVisible(true);
	}

	/** Fills the edit-contact form from a contact; a contact without a name is offered its first and last name. */
	void loadContactFields(OrderData contact) {
		ContactRecord left = contact.getLeft();
		contactPanel.getSearchNameField().setText(contact.getTitle() != null ? contact.getTitle()
				: (left.getFirstName() + " " + left.getLastName()).trim());
		contactPanel.getShippingDifferentCheckBox().setSelected(contact.isFlag());
		loadAddress(billingFields, left);
		loadAddress(shippingFields, contact.getRight());
	}

	private static void loadAddress(AddressPanel panel, ContactRecord record) {
		panel.getTitleBox().setSelectedItem(record.getSalutation());
		if (panel.getTitleBox().getSelectedItem() == null || record.getSalutation().equals("")) {
			panel.getTitleBox().setSelectedIndex(0);
		}
		panel.getCountryBox().setSelectedItem(record.getCity());
		panel.getFirstNameField().setText(record.getFirstName());
		panel.getLastNameField().setText(record.getLastName());
		panel.getFaxField().setText(record.getFax());
		panel.getCompanyField().setText(record.getCompany());
		panel.getStreetField().setText(record.getStreet());
		panel.getZipField().setText(record.getZipCode());
		panel.getCityField().setText(record.getCountry());
		panel.getPhoneField().setText(record.getPhone());
		panel.getEmailField().setText(record.getEmail());
		panel.getMobileField().setText(record.getNote());
	}

	/**
	 * Marks the empty required fields of an address red and answers whether there are none: last
	 * name, street and city, and the e-mail unless mode has bit 8. With skip nothing is required
	 * (the marks are cleared).
	 */
	static boolean validateAddressFields(System180 app, AddressPanel panel, int mode, boolean skip) {
		JTextField[] fields = {panel.getLastNameField(), panel.getStreetField(), panel.getCityField(),
				panel.getEmailField()};
		JLabel[] labels = {panel.getLastNameLabel(), panel.getStreetLabel(), panel.getCityLabel(),
				panel.getEmailLabel()};
		boolean valid = true;
		for (int i = 0; i < fields.length; i++) {
			boolean missing = !skip && (i < 3 || (mode & 8) == 0) && fields[i].getText().trim().equals("");
			labels[i].setForeground(missing ? Color.red : Color.black);
			valid &= !missing;
		}
		return valid;
	}

	boolean validateFields(AddressPanel panel, int mode, boolean skip) {
		return validateAddressFields(this, panel, mode, skip);
	}

	static void enableFileMenus(System180 app, boolean enabled) {
		fileMenu.setEnabled(enabled);
	}

	/**
	 * The ';'-separated fields of a sheet (see OrderLine(String[])) stored in the settings under
	 * reseller.&lt;name&gt;; without one, an empty German sheet with the name as its code.
	 */
	static String[] readEntryFields(String name) {
		return settings.getProperty("reseller." + name,
				name + ";;1;;;;;de-DE;;;;;;;;;;;;;;;;;;;;;;;;1.19;1;1").split(";", -1);
	}

	/** Builds the order dialog: the reseller's form (OrderPanel2) with flagSaved, else the simple one. */
	void initOrderDialog() {
		JPanel form;
		JButton ok, cancel;
		if (flagSaved) {
			OrderPanel2 panel = new OrderPanel2();
			resellerCombo = panel.getDistributorComboBox();
			resellerCombo.setModel(new DefaultComboBoxModel(settings.getProperty("reseller.list",
					activeSheet.getCode2().substring(0, 4)).split(";")));
			resellerCombo.addActionListener(new MontageEnableAction(this));
			gradeCombo = panel.getLanguageComboBox();
			gradeCombo.removeAllItems();
			for (int i = 0; i < supportedLocales.length; i++) {
				gradeCombo.addItem(supportedLocales[i].getDisplayLanguage(currentLocale));
			}
			panel.getClientComboBox().setModel(contactCombo.getModel());
			contactCombo = panel.getClientComboBox();
			contactCombo.addActionListener(new ContactSelectAction(this));
			panel.getClientPlusButton().addActionListener(new NewOrderAction(this));
			panel.getClientInfoButton().addActionListener(new EditContactAction(this));
			panel.getClientMinusButton().addActionListener(new DeleteContactAction(this));
			backCombo = panel.getSalesPersonComboBox();
			backCombo.setModel(new DefaultComboBoxModel(settings.getProperty("reseller.salesman", "---").split(";")));
			backCombo.addActionListener(new SalesmanSelectAction(this));
			panel.getSalesPersonPlusButton().addActionListener(new AddSalesmanAction(this));
			panel.getSalesPersonMinusButton().addActionListener(new DeleteSalesmanAction(this));
			finishCombo = panel.getOfferComboBox();
			finishCombo.addActionListener(new OrderTypeChangeAction(this));
			dontShowCheckBox = panel.getAssemblyByCheckBox();
			dontShowCheckBox.addActionListener(new MontageCheckAction(this));
			copyCheckBox = new JCheckBox(messages.getString("orderDialog.copy.label"));
			commentLabel = panel.getAssemblyNetCostLabel();
			commentField = panel.getCurrencyField();
			codeTextField = panel.getAmountField();
			labelField = panel.getObjectNameField();
			notesPane = panel.getPreviewTextPane();
			codeLabel = panel.getOrderNumberValueLabel();
			grainBox = panel.getSendAsEmailCheckBox();
			lockedBox = panel.getIncludePreviewCheckBox();
			overviewCheckBox = panel.getIncludeOverviewCheckBox();
			ok = panel.getOkButton();
			cancel = panel.getCancelButton();
			form = panel;
			select(resellerCombo, "order.resellerComboBox.select");
			select(gradeCombo, "order.languageComboBox.select");
			select(contactCombo, "order.contactComboBox.select");
			select(backCombo, "order.salespersonComboBox.select");
		} else {
			OrderPanel3 panel = new OrderPanel3();
			codeTextField = panel.getAmountField();
			labelField = panel.getObjectNameField();
			notesPane = panel.getCommentsPane();
			codeLabel = panel.getOrderNumberValue();
			grainBox = panel.getSendAsEmailCheckBox();
			lockedBox = panel.getIncludePreviewCheckBox();
			overviewCheckBox = panel.getIncludeOverviewCheckBox();
			ok = panel.getOkButton();
			cancel = panel.getCancelButton();
			form = panel;
		}
		lockedBox.setSelected(Boolean.valueOf(settings.getProperty("order.previewCheckBox.select", "true")).booleanValue());
		overviewCheckBox.setSelected(Boolean.valueOf(settings.getProperty("order.overviewCheckBox.select")).booleanValue());
		ok.addActionListener(new SaveOrderAction(this));
		cancel.addActionListener(new SaveComboSelectionsAction(this));
		orderDialog = new JDialog(this, messages.getString("orderDialog.title"), false);
		orderDialog.getContentPane().add(form, BorderLayout.CENTER);
		if (copyCheckBox != null) {
			orderDialog.getContentPane().add(copyCheckBox, BorderLayout.SOUTH);
		}
		orderDialog.pack();
	}

	private static void select(JComboBox combo, String key) {
		if (settings.getProperty(key) != null) {
			combo.setSelectedItem(settings.getProperty(key));
		}
	}

	/**
	 * Opens the order dialog with the next order name: the sheet's code, the salesperson's sign,
	 * the date and the day's count (ABCD-XXX-yyMMdd-001).
	 */
	void showOrderDialog() {
		if (orderDialog == null) {
			initOrderDialog();
		}
		recalculate();
		fillLoadStore();
		lastSaved = new Date();
		orderNumber = new SimpleDateFormat("yyMMdd").format(lastSaved);
		orderSequence = orderNumber.equals(settings.getProperty("ymd"))
				? Integer.parseInt(settings.getProperty("orderCount", "0")) + 1 : 1;
		customerName = "" + orderSequence;
		String count = "00" + orderSequence;
		customerAddress = activeSheet.getCode2().substring(0, 4) + "-" + currentTitle + "-" + orderNumber
				+ "-" + count.substring(count.length() - 3);
		codeLabel.setText(customerAddress);
		if (grainBox != null) {
			grainBox.setEnabled(canSendEmail());
		}
		orderDialog.setLocationRelativeTo(this);
		orderDialog.setVisible(true);
	}

	/** The scene's parts with a product code as order items (count 1, price from the settings' price list, code as note). */
	void fillLoadStore() {
		loadStore.clearAll();
		ArrayList parts = new ArrayList();
		collectItems(parts);
		for (int i = 0; i < parts.size(); i++) {
			C part = (C)parts.get(i);
			if (part.getKey().length() > 15) {
				loadStore.addItem(new OrderItem(part, 1, i, partPrice(part), false, part.getKey()));
			}
		}
	}

	/** Whether the order's sender and recipient (as SaveOrderAction picks them) both have an e-mail address. */
	boolean canSendEmail() {
		int type = !flagSaved ? 4 : finishCombo.getSelectedIndex() == 2 ? 0 : 1;
		String client = currentOrder == null ? "" : currentOrder.getLeft().getEmail();
		String from = type == 0 ? primarySheet.getLeft().getEmail() : type == 4 ? activeSheet.getLeft().getEmail() : client;
		String to = type == 4 ? client : activeSheet.getLeft().getEmail();
		return !from.equals("") && !to.equals("");
	}

	/** Extended sizes (SizeFieldListener, SetModeAction) mark an order as special. */
	static boolean isSpecialMode() {
		return defaultLimit != 16;
	}

	String getDisplayVersion() {
		return FILE_VERSION;
	}

	/** Front and side view labels of the scene, their common scale and drawing, for the order PDF. */
	ArrayList getEntries() {
		return sceneView.collectFrontLabels();
	}

	ArrayList getSecondaryEntries() {
		return sceneView.collectSideLabels();
	}

	double computeLayoutScale(ArrayList front, ArrayList side, ArrayList all, int width, int height) {
		return sceneView.computeScale(front, side, all, width, height);
	}

	void paintLayer(Graphics2D g, ArrayList labels, double scale, Locale locale, int x, int y) {
		sceneView.drawXRuler(g, labels, scale, locale, x, y);
	}

	void paintOverlay(Graphics2D g, ArrayList labels, double scale, Locale locale, int x, int y) {
		sceneView.drawZRuler(g, labels, scale, locale, x, y);
	}

	/**
	 * Writes the order texts attached to order mails: Orders/AE_&lt;name&gt;.txt (the order and its
	 * addresses) and Orders/SE_&lt;name&gt;.txt (one line per part: count, key, description, price).
	 */
	void exportOrderData(Order order, OrderLine sheet, String lang, OrderData contact) {
		String dir = dataDirectory.getPath() + File.separator + "Orders" + File.separator;
		try {
			PrintWriter out = new PrintWriter(dir + "AE_" + order.getName() + ".txt", "UTF-8");
			out.println(order.getName() + ";" + order.getType() + ";" + order.getNumber() + ";" + order.getReference()
					+ ";" + new SimpleDateFormat("yyyy-MM-dd").format(order.getDate()) + ";" + order.getDimensions()
					+ ";" + order.getPrice() + ";" + sheet.getCode2() + ";" + lang);
			ContactRecord[] records = {sheet.getLeft(), contact == null ? null : contact.getLeft(),
					contact == null ? null : contact.getRight()};
			for (int i = 0; i < records.length; i++) {
				if (records[i] != null) {
					ContactRecord r = records[i];
					out.println(r.getSalutation() + ";" + r.getFirstName() + ";" + r.getLastName() + ";" + r.getTitle()
							+ ";" + r.getCompany() + ";" + r.getStreet() + ";" + r.getZipCode() + ";" + r.getCity()
							+ ";" + r.getCountry() + ";" + r.getPhone() + ";" + r.getEmail() + ";" + r.getNote());
				}
			}
			out.println(order.getRemark());
			out.close();
			out = new PrintWriter(dir + "SE_" + order.getName() + ".txt", "UTF-8");
			ArrayList items = loadStore.getItems();
			for (int i = 0; i < items.size(); i++) {
				OrderItem item = (OrderItem)items.get(i);
				item.product.reset();
				out.println(item.getCount() + ";" + item.getProductCode() + ";" + item.getDescription(new Locale(lang))
						+ ";" + item.unitPrice);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Re-creates the PDF of the selected contact's stored order from its design file, and opens it. */
	void exportPdf(String name) {
		OrderData contact = (OrderData)itemTableModel.getValueAt(itemTable.getSelectedRow(), 1);
		ArrayList orders = contact.getItems();
		for (int i = 0; i < orders.size(); i++) {
			Order order = (Order)orders.get(i);
			if (order.getName().equals(name)) {
				readFile(dataDirectory.getPath() + File.separator + "Orders" + File.separator + name);
				fillLoadStore();
				try {
					openDocument(previewHandler.writeOrderPdf(order, activeSheet,
							activeSheet.getLeft().getCity().substring(0, 2), contact), "", true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Opens a document (the order PDF) in the desktop's viewer, where there is one. */
	static void openDocument(String path, String args, boolean wait) throws IOException {
		if (path != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Desktop.getDesktop().open(new File(path));
		}
	}

	/**
	 * The coding of the order tag (Upper: digits and letters) and of the reseller code's surcharge
	 * (Lower: digits): each character n becomes (key character - n) within the alphabet, so the same
	 * call encodes and decodes.
	 */
	String xorEncodeUpper(String text, String key) {
		return shift(text, key, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	String xorEncodeLower(String text, String key) {
		return shift(text, key, "0123456789");
	}

	private static String shift(String text, String key, String alphabet) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			int n = alphabet.indexOf(Character.toUpperCase(text.charAt(i)));
			result.append(n < 0 ? text.charAt(i)
					: alphabet.charAt((key.charAt(i % key.length()) - n + alphabet.length() * 8) % alphabet.length()));
		}
		return result.toString();
	}

	/** One check character of a tag field: the weighted sum of its characters, as a digit or letter. */
	String computeCheckChar(String text) {
		int sum = 0;
		for (int i = 0; i < text.length(); i++) {
			sum += text.charAt(i) * (i + 1);
		}
		return "" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(sum % 36);
	}

	/** The stored SMTP password: toHexString(encryptToBytes(pw)); read back as fromHexString(decodeSetting(..)). */
	private static final String PASSWORD_KEY = "System180";

	static String toHexString(byte[] bytes) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			hex.append(Integer.toHexString(0x100 | (bytes[i] & 0xff)).substring(1));
		}
		return hex.toString();
	}

	private static byte[] hexBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static byte[] mask(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= PASSWORD_KEY.charAt(i % PASSWORD_KEY.length());
		}
		return bytes;
	}

	byte[] encryptToBytes(String text) {
		try {
			return mask(text.getBytes("UTF-8"));
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** Undoes encryptToBytes on the hex form of a stored value. */
	static String decodeSetting(String hex) {
		return toHexString(mask(hexBytes(hex)));
	}

	String fromHexString(String hex) {
		try {
			return new String(hexBytes(hex), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
