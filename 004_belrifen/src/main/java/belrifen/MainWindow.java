/*
 * Builds the proxy's Swing window and holds the state that the relay, listener and helper threads
 * share. Packets come in through queuePacket and become table rows and page-tree nodes in
 * addPacketRow; rowPacket later turns rows back into CapturedPacket objects for the viewer and the
 * resend editor. startServer reads the settings tab, then restartServer replaces the plain
 * loopback listener and, with SSL on, a second TLS listener. A window must be constructed before
 * the static onInit and onHookReset are called, because they act on the last window built; main
 * builds it on the event thread, then shows the frame and starts the monitors and the server.
 * Filters, search, and session import and export all work on one table model, and every column
 * index in the code relies on the order given by COLUMNS.
 */
package belrifen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.RowFilter;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The proxy's main window and the holder of all shared state: the packet table and page tree, the
 * mode, SSL, hook and upstream-proxy controls, the speed and memory bars and the listener. The
 * constructor builds the components (a CatcherApi or HookBuilder window uses them unseen); main
 * puts them in the frame, starts the monitors and the server.
 */
public class MainWindow {
    /**
     * Shared frame that serves as the parent of the export and import dialogs; only main sets it.
     */
    public static JFrame mainFrame;
    /**
     * Static so other classes can reach the table; the constructor sets it, so building a second
     * window would replace it.
     */
    public static JTable packetTable;
    /**
     * Date and time are formatted separately for the Date and Time columns; exportSession also
     * builds its default file name from these two formats.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static ExecutorService workerPool = Executors.newCachedThreadPool();
    /**
     * Uses a single daemon thread named "monitor", so scheduled work does not keep the JVM alive
     * after the frame closes.
     */
    public static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "monitor");
        thread.setDaemon(true);
        return thread;
    });
    public static Object sessionStats;
    /**
     * Static copy of the "TCP no delay" box; syncTcpMonitor sets it.
     */
    public static boolean nodelayEnabled;
    /** The window that the static actions (new session, hook reset) act on. */
    private static MainWindow current;

    /** Model columns; 3 is the direction icon, 13 the raw bytes (hidden). */
    private static final String[] COLUMNS = { "Id", "Date", "Size", "Dir", "Time", "Content-Type", "Server", "Reply to",
            "Client", "Host", "ThreadId", "Duration", "Resource", "Bytes" };
    /**
     * Indexed like COLUMNS; the constructor reads only the first 13 entries, so the hidden Bytes
     * column gets no tooltip.
     */
    private static final String[] TOOLTIPS = { "Packet number", "Capture date", "Size in bytes",
            "Up: from the client, down: from the server", "Capture time", "Content type (SSLd; when decrypted)",
            "Server name asked for", "Id of the request that this packet answers", "Client address", "Host address",
            "Connection (thread) number", "Response time in ms", "Requested resource", "Raw bytes" };

    /**
     * Loaded from class-path resources that sit beside this class; main sets appIcon as the
     * frame's icon.
     */
    public ImageIcon appIcon = icon("appicon.png");
    public ImageIcon prevIcon = icon("prev.png");
    public ImageIcon nextIcon = icon("next.png");
    public ImageIcon findNextIcon = icon("findnext.png");
    public ImageIcon findPreviousIcon = icon("findprevious.png");
    /** Direction icons; ExportSessionListener and rowPacket read "flechehaut" (from the client) as their text. */
    private final ImageIcon upIcon = new ImageIcon(MainWindow.class.getResource("flechehaut.png"), "flechehaut");
    /**
     * Rows from the server get this icon; its description is not "flechehaut", so rowPacket reads
     * such rows as not from the client.
     */
    private final ImageIcon downIcon = new ImageIcon(MainWindow.class.getResource("flechebas.png"), "flechebas");

    /**
     * The mode flags follow the radio buttons through applyModeSelection; httpMode starts true to
     * match the HTTP radio, which is selected at start.
     */
    public boolean httpMode = true, httpViewsEnabled = true, httpViewEnabled = true, httpDecodingEnabled = true;
    public boolean keepTabSelection, restoreFrameLocation, frameLocationSaved, proxyTargeted;
    /**
     * applyModeSelection sets tcpMode and socksMode, updateSslControls sets sslEnabled, and
     * startServer refreshes ignoreHostsFile and systemProxySet each time it runs; resetCatchMode
     * clears catchMode.
     */
    public boolean catchMode, flag, restarting, tcpMode, socksMode, sslEnabled, ignoreHostsFile,
            reassembleEnabled, systemProxySet, hookEnabled;
    /** Speeds (true) or byte totals (false) in the bars. */
    public boolean recording = true;
    /** x and y of the last editor frame that sent a packet. */
    public int selectedRow, lastRow;
    /** Host read timeout in ms. */
    public int hashSeed = 6000;
    /**
     * listenPort and sslPort start with the same values as portField and sslPortField, and
     * startServer parses them again from those fields; onInit sets uploadTotal and downloadTotal
     * back to 0.
     */
    public int listenPort = 8200, sslPort = 443, defaultSslPort = 443, downloadBytes, downloadTotal, uploadTotal;
    public long lastTimestamp, timeAccumulator;
    /** Target of TCP mode. */
    public String bindHost = "";
    /**
     * Port of the TCP-mode target; it is 0 when the field is blank, and startServer refuses that
     * in TCP mode.
     */
    private int targetPort;
    /**
     * Background that resetCatchMode puts back on the catch-mode button; while it is null the
     * button keeps its current colour.
     */
    public Color barColor;
    /**
     * Number of the next packet; onInit sets it back to 0, and importSession raises it above the
     * highest imported id.
     */
    public AtomicInteger packetCounter = new AtomicInteger();
    public HookBuilder hookBuilder;
    public CustomHook customHook;
    /**
     * Each field holds at most one open editor, because opening a new one first disposes the
     * previous one.
     */
    public PacketEditorFrame detailViewer, popupViewer;
    /**
     * Created with the window and started at the end of the constructor; queuePacket adds to its
     * queue.
     */
    public final DispatchThread dispatchThread = new DispatchThread(this);
    public final RefreshThread refreshThread = new RefreshThread(this);
    public final PollThread pollThread = new PollThread(this);
    /**
     * The plain listener and the SSL listener; restartServer stops both before it creates new
     * ones.
     */
    private ListenerThread listener, sslListener;
    private static final char[] KEY_STORE_PASSWORD = "belrifen".toCharArray();
    /**
     * Supplies the random draws that shouldDropPacket uses.
     */
    private final Random random = new Random();

    public DefaultTableModel tableModel;
    public JTree pageTree;
    /**
     * Root of the page tree; it has one child per Server value, and each child holds the client
     * requests sent to that server.
     */
    private final DefaultMutableTreeNode pages = new DefaultMutableTreeNode("Pages");
    private final DefaultTreeModel pageModel = new DefaultTreeModel(pages);
    /**
     * Model (not view) indices of modified or highlighted rows, shared with the
     * HighlightedRowTable that paints them.
     */
    private final Vector<Integer> highlightedRows = new Vector<Integer>();
    /**
     * The filter methods replace this sorter's row filter; once it filters or sorts, view and
     * model row indices differ.
     */
    private TableRowSorter<DefaultTableModel> sorter;
    public JTabbedPane mainTabs = new JTabbedPane();
    public JLabel statusLabel = new JLabel(" "), hookSetupLabel = new JLabel("No hook set up");
    public JLabel uploadLabel = new JLabel("Up"), downloadLabel = new JLabel("Down");
    public JProgressBar uploadBar = new JProgressBar(0, 100), downloadBar = new JProgressBar(0, 100),
            memoryBar = new JProgressBar(0, 100);
    public JToggleButton catchModeButton = new JToggleButton(), scrollToggleButton = new JToggleButton();
    public JCheckBox corporateProxyBox = new JCheckBox("Use an upstream (corporate) proxy"),
            customHookBox = new JCheckBox("Custom hook on");
    public JTextField corporateProxyField = new JTextField("127.0.0.1:3128", 16);
    public JRadioButton hookBuilderRadio = new JRadioButton("Apply the Hook Builder's hook"),
            dynamicCertRadio = new JRadioButton("One certificate per host");
    private final JRadioButton httpRadio = new JRadioButton("HTTP proxy", true), tcpRadio = new JRadioButton("TCP (fixed target)"),
            socksRadio = new JRadioButton("SOCKS proxy"), staticCertRadio = new JRadioButton("One certificate", true);
    /**
     * Fields of the settings tab and the filter bar; startServer parses the port fields, and the
     * constructor gives the two minimum fields the same key listener as searchField.
     */
    final JTextField portField = new JTextField("8200", 6), targetHostField = new JTextField(14),
            targetPortField = new JTextField(6), sslPortField = new JTextField("443", 6), minSizeField = new JTextField(5),
            minDurationField = new JTextField(5);
    final PlaceholderTextField searchField = new PlaceholderTextField("Filter packets");
    private final JCheckBox sslBox = new JCheckBox("SSL"), unzipBox = new JCheckBox("Unzip HTTP content", true),
            reassembleBox = new JCheckBox("Reassemble packets"), nodelayBox = new JCheckBox("TCP no delay"),
            ignoreHostsBox = new JCheckBox("Ignore the hosts file");
    /**
     * Network simulation: latency 0–60000 ms in steps of 10, bandwidth 0–1000000 Kbits/s in steps
     * of 64 (0 means no limit), and loss 0–100 %; computeDelay, getLatency and shouldDropPacket
     * read the current values on every call.
     */
    private final JSpinner latencySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 60000, 10)),
            bandwidthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000000, 64)),
            lossSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    /**
     * Holds the toolbar, the tabs and the status bar; main puts this panel into the frame.
     */
    private final JPanel content = new JPanel(new BorderLayout());
    private final JMenuBar menuBar = new JMenuBar();

    private static ImageIcon icon(String name) {
        return new ImageIcon(MainWindow.class.getResource(name));
    }

    public MainWindow() {
        // Stored first so the static onInit and onHookReset work on this window.
        current = this;
        // No cell can be edited in the table; rows change only through addRow, setRowCount and the
        // filters.
        tableModel = new DefaultTableModel(COLUMNS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int column) {
                // Column types: 3 is an Icon; 1, 4, 5, 6, 8, 9 and 12 are String; 13 is Object;
                // the rest (0, 2, 7, 10, 11) are Integer. Because of this the sorter compares ids,
                // sizes and durations as numbers, so 9 sorts before 10.
                return column == 3 ? Icon.class : column == 1 || column > 3 && column < 7 || column == 8 || column == 9
                        || column == 12 ? String.class : column == 13 ? Object.class : Integer.class;
            }
        };
        // The table shares highlightedRows, so adding a model index to that list is enough to mark
        // a row.
        HighlightedRowTable table = new HighlightedRowTable(tableModel, highlightedRows);
        VisibleColumnModel columns = new VisibleColumnModel();
        table.setColumnModel(columns);
        table.createDefaultColumnsFromModel();
        // Columns are first built from the model, then the raw-bytes column is hidden; it stays in
        // the model for rowPacket and the search filter.
        columns.setColumnVisible(columns.getColumnByModelIndex(13), false);
        sorter = new TableRowSorter<DefaultTableModel>(tableModel);
        table.setRowSorter(sorter);
        packetTable = table;
        HeaderTooltipListener tips = new HeaderTooltipListener(this);
        JPopupMenu columnMenu = new JPopupMenu();
        // The loop stops at 12, so the hidden Bytes column gets no tooltip and no menu entry, and
        // the header menu cannot show it again.
        for (int i = 0; i < 13; i++) {
            TableColumn column = columns.getColumnByModelIndex(i);
            tips.setTooltip(column, TOOLTIPS[i]);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(COLUMNS[i], true);
            // Each lambda captures its own column and item, so every menu entry toggles only its
            // own column.
            item.addActionListener(e -> columns.setColumnVisible(column, item.isSelected()));
            columnMenu.add(item);
        }
        table.getTableHeader().addMouseMotionListener(tips);
        table.getTableHeader().setComponentPopupMenu(columnMenu);
        JPopupMenu rowMenu = new JPopupMenu();
        rowMenu.add(item("Open in the viewer", e -> {
            if (packetTable.getSelectedRow() >= 0) {
                // The Id column is looked up by its header name, so the right packet is still
                // found after the user reorders columns.
                openPacketById((Integer) packetTable.getValueAt(packetTable.getSelectedRow(),
                        packetTable.getColumnModel().getColumnIndex("Id")), false, true);
            }
        }));
        rowMenu.add(item("Edit as a custom request", new PacketViewListener(this)));
        rowMenu.add(item("Resend from client", new ResendFromClientListener(this)));
        rowMenu.add(item("Resend from server", new ResendFromServerListener(this)));
        rowMenu.addSeparator();
        rowMenu.add(item("Filter on this host", new FilterByHostListener(this)));
        rowMenu.add(item("Filter on this connection", new FilterByThreadListener(this)));
        rowMenu.add(item("Remove the filter", new FrameActionL(this)));
        rowMenu.add(item("Remove this row", new RemoveRowListener(this)));
        rowMenu.addSeparator();
        rowMenu.add(item("Ping this host", new PingHostListener(this)));
        rowMenu.add(item("Simulate this host's latency", new HostPingAction(this)));
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = packetTable.rowAtPoint(e.getPoint());
                // A right-click first selects the row under the pointer, so the menu's listeners
                // act on that row and not on an earlier selection.
                if (row >= 0 && SwingUtilities.isRightMouseButton(e)) {
                    packetTable.setRowSelectionInterval(row, row);
                    rowMenu.show(packetTable, e.getX(), e.getY());
                } else if (row >= 0 && e.getClickCount() == 2) {
                    openPacketById((Integer) packetTable.getValueAt(row, packetTable.getColumnModel().getColumnIndex("Id")),
                            false, true);
                }
            }
        });
        JScrollPane tableScroll = new JScrollPane(table);
        FileDropHandler dropHandler = new FileDropHandler(this);
        // The same drop handler is set on the table and on its scroll pane, so files dropped on
        // the empty area below the rows are handled as well.
        table.setTransferHandler(dropHandler);
        tableScroll.setTransferHandler(dropHandler);

        pageTree = new JTree(pageModel) {
            @Override
            public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                    boolean focus) {
                Object packet = ((DefaultMutableTreeNode) value).getUserObject();
                // Request leaves show the label that addPacketRow set; host nodes and the root
                // show their user object as text.
                return packet instanceof CapturedPacket ? ((CapturedPacket) packet).label : String.valueOf(packet);
            }
        };
        pageTree.addMouseListener(new TreeDoubleClickListener(this));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(pageTree), tableScroll);
        // Gives the page tree 220 pixels on the left.
        split.setDividerLocation(220);
        mainTabs.addTab("Packets", split);
        // Settings is tab 1, which the error paths select so the user sees the field at fault.
        mainTabs.addTab("Settings", new JScrollPane(settingsPanel()));

        // The same HTML text that resetCatchMode puts back.
        catchModeButton.setText("<html>Catch Mode :<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;OFF</html>");
        catchModeButton.addActionListener(new CatchModeToggle(this));
        scrollToggleButton.setText("<html>Scroll:&nbsp;Unlocked</html>");
        scrollToggleButton.addActionListener(new ScrollLockListener(this));
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT)), filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tools.add(button("Start / Restart", new RefreshListener(this)));
        tools.add(catchModeButton);
        tools.add(scrollToggleButton);
        tools.add(button("New session", new StaticActionEV(this)));
        tools.add(button("Clear", new FrameActionV(this)));
        tools.add(button("Import", new ClearTableListener(this)));
        tools.add(button("Export", new ExportSessionListener(this)));
        tools.add(button("Hook Builder", new HookBuilderOpener(this)));
        searchField.setPreferredSize(new Dimension(180, 26));
        FilterKeyListener filterKeys = new FilterKeyListener(this);
        searchField.addKeyListener(filterKeys);
        minSizeField.addKeyListener(filterKeys);
        minDurationField.addKeyListener(filterKeys);
        filters.add(searchField);
        filters.add(new JLabel("min size"));
        filters.add(minSizeField);
        filters.add(new JLabel("min ms"));
        filters.add(minDurationField);
        filters.add(button("Clear filter", new FrameActionL(this)));

        // The upload and download bars print their value as text; the memory bar shows only its
        // fill.
        uploadBar.setStringPainted(true);
        downloadBar.setStringPainted(true);
        memoryBar.setStringPainted(false);
        SpeedToggleListener speedToggle = new SpeedToggleListener(this);
        uploadLabel.addMouseListener(speedToggle);
        downloadLabel.addMouseListener(speedToggle);
        uploadLabel.setToolTipText("Upload speed");
        downloadLabel.setToolTipText("Download speed");
        JPanel status = new JPanel(new BorderLayout());
        JPanel bars = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bars.add(uploadLabel);
        bars.add(uploadBar);
        bars.add(downloadLabel);
        bars.add(downloadBar);
        bars.add(new JLabel("Memory"));
        bars.add(memoryBar);
        status.add(statusLabel, BorderLayout.CENTER);
        status.add(bars, BorderLayout.EAST);
        JPanel toolbar = new JPanel(new BorderLayout());
        toolbar.add(tools, BorderLayout.NORTH);
        toolbar.add(filters, BorderLayout.SOUTH);
        content.add(toolbar, BorderLayout.NORTH);
        content.add(mainTabs, BorderLayout.CENTER);
        content.add(status, BorderLayout.SOUTH);

        JMenu file = new JMenu("File");
        file.add(item("New session", new StaticActionE(this)));
        file.add(item("Import session", new ClearTableListener(this)));
        file.add(item("Export session", new ExportSessionListener(this)));
        file.add(item("Exit", e -> System.exit(0)));
        JMenu tool = new JMenu("Tools");
        tool.add(item("Hook Builder", new HookBuilderOpener(this)));
        tool.add(item("Reset the hook", new StaticActionI(this)));
        tool.add(item("Root certificate", new RootCertificateBrowser(this)));
        menuBar.add(file);
        menuBar.add(tool);

        // Syncs the mode and SSL flags with the initial radio and checkbox states, and starts the
        // two threads only after every component exists.
        applyModeSelection();
        updateSslControls();
        dispatchThread.start();
        refreshThread.start();
    }

    /**
     * Lays out the settings tab as rows of controls. The ButtonGroups keep exactly one mode and
     * one certificate choice selected. The action listeners react as soon as a control changes,
     * while ports and the upstream proxy take effect only when startServer runs.
     */
    private JPanel settingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        ButtonGroup modes = new ButtonGroup();
        modes.add(httpRadio);
        modes.add(tcpRadio);
        modes.add(socksRadio);
        httpRadio.addActionListener(new FrameActionQF(this));
        tcpRadio.addActionListener(new FrameActionQG(this));
        socksRadio.addActionListener(new FrameActionQH(this));
        panel.add(row(new JLabel("Mode:"), httpRadio, tcpRadio, socksRadio));
        panel.add(row(new JLabel("Listen on port"), portField, new JLabel("TCP target host"), targetHostField,
                new JLabel("port"), targetPortField));
        ButtonGroup certificates = new ButtonGroup();
        certificates.add(staticCertRadio);
        certificates.add(dynamicCertRadio);
        sslBox.addActionListener(new FrameActionH(this));
        staticCertRadio.addActionListener(new FrameActionHR(this));
        dynamicCertRadio.addActionListener(new FrameActionHR(this));
        panel.add(row(sslBox, new JLabel("SSL port"), sslPortField, staticCertRadio, dynamicCertRadio,
                button("Root certificate", new RootCertificateBrowser(this))));
        corporateProxyBox.addActionListener(new CatchFilterToggle(this));
        corporateProxyField.setEnabled(false);
        panel.add(row(corporateProxyBox, corporateProxyField));
        customHookBox.addActionListener(new CaptureToggle(this));
        panel.add(row(customHookBox, hookBuilderRadio, button("Hook Builder", new HookBuilderOpener(this)),
                button("Reset", new StaticActionI(this)), hookSetupLabel));
        unzipBox.addActionListener(new FrameActionJ(this));
        reassembleBox.addActionListener(new FrameActionK(this));
        nodelayBox.addActionListener(new FrameActionC(this));
        panel.add(row(unzipBox, reassembleBox, nodelayBox, ignoreHostsBox));
        panel.add(row(new JLabel("Simulated latency (ms)"), latencySpinner, new JLabel("bandwidth (Kbits/s, 0: no limit)"),
                bandwidthSpinner, new JLabel("loss (%)"), lossSpinner));
        return panel;
    }

    /**
     * Puts the given components left to right in one settings row.
     */
    private static JPanel row(JComponent... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent component : components) {
            row.add(component);
        }
        return row;
    }

    private static JButton button(String text, ActionListener action) {
        return (JButton) listen(new JButton(text), action);
    }

    private static JMenuItem item(String text, ActionListener action) {
        return (JMenuItem) listen(new JMenuItem(text), action);
    }

    /**
     * Adds the listener and returns the same object, so button and item can cast it back to their
     * own type.
     */
    private static AbstractButton listen(AbstractButton button, ActionListener action) {
        button.addActionListener(action);
        return button;
    }

    public static void main(String[] args) {
        // All of this runs on the event dispatch thread, because the constructor creates Swing
        // components and starts threads that use them.
        SwingUtilities.invokeLater(() -> {
            MainWindow window = new MainWindow();
            mainFrame = new JFrame("BelriFen");
            mainFrame.setIconImage(window.appIcon.getImage());
            mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            mainFrame.setJMenuBar(window.menuBar);
            mainFrame.getContentPane().add(window.content);
            mainFrame.setSize(1100, 700);
            mainFrame.setVisible(true);
            SpeedMonitorThread speed = new SpeedMonitorThread(window);
            // A daemon thread, so the speed monitor does not keep the JVM running after exit.
            speed.setDaemon(true);
            speed.start();
            new MemoryMonitorThread(window).schedule();
            // The server starts last, once the frame and the monitors exist, so its status text
            // appears in a visible window.
            window.startServer();
        });
    }

    /** New session: empties the table and the page tree and numbers packets from 0 again. */
    public static void onInit() {
        // Works on the last window constructed; called before any window exists, current is null
        // and this throws a NullPointerException.
        current.clearSession();
        current.packetCounter.set(0);
        current.uploadTotal = 0;
        current.downloadTotal = 0;
    }

    /** Drops the Hook Builder's hook. */
    public static void onHookReset() {
        // The builder window is disposed before the reference is dropped, and the radio and label
        // return to their no-hook state, so isSyncHookActive no longer counts this hook.
        if (current.hookBuilder != null) {
            current.hookBuilder.dispose();
        }
        current.hookBuilder = null;
        current.hookBuilderRadio.setSelected(false);
        current.hookSetupLabel.setText("No hook set up");
    }

    /** Reads the settings tab and (re)starts the listener. */
    public void startServer() {
        try {
            // All three ports are parsed before anything changes, so a bad value leaves the
            // running listener untouched; a blank target port becomes 0 instead of an error.
            listenPort = Integer.parseInt(portField.getText().trim());
            targetPort = targetPortField.getText().trim().isEmpty() ? 0 : Integer.parseInt(targetPortField.getText().trim());
            sslPort = Integer.parseInt(sslPortField.getText().trim());
        } catch (NumberFormatException e) {
            statusLabel.setText("• Not a port number: " + e.getMessage());
            mainTabs.setSelectedIndex(1);
            return;
        }
        bindHost = targetHostField.getText().trim();
        // This single chained assignment sets both the resolver's dnsOnly flag and
        // ignoreHostsFile.
        HostLookup.resolver.dnsOnly = ignoreHostsFile = ignoreHostsBox.isSelected();
        // The upstream proxy counts only when its box is ticked and its field is not blank; for
        // example, a ticked box with a field of spaces leaves both flags false.
        systemProxySet = proxyTargeted = corporateProxyBox.isSelected() && !corporateProxyField.getText().trim().isEmpty();
        // The radios are read again here so that the TCP check below sees the current mode.
        applyModeSelection();
        // TCP mode relays to one fixed target and needs both a host and a port; a host with an
        // empty port field gives targetPort 0 and stops here.
        if (tcpMode && (bindHost.isEmpty() || targetPort == 0)) {
            statusLabel.setText("• TCP mode needs a target host and port");
            mainTabs.setSelectedIndex(1);
            return;
        }
        restartServer();
    }

    /**
     * Stops the running listeners, if any, and listens on listenPort, and with SSL on also on sslPort
     * (loopback): there the SSL-terminating listener takes the CONNECTs that the relay tunnels to it.
     */
    public void restartServer() {
        // Set for the whole switch and cleared in the finally below, even when binding fails.
        restarting = true;
        for (ListenerThread running : Arrays.asList(listener, sslListener)) {
            if (running != null) {
                // Lowering the flag and closing the server socket makes a blocked accept throw, so
                // the thread can end; join then waits at most 2 s per listener.
                running.running = false;
                try {
                    running.serverSocket.close();
                    running.join(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            listener = new ListenerThread(this, listenPort, bindHost, targetPort, false);
            // Binds the plain listener to the loopback address only, with a backlog of 50; the
            // socket must be set before start, because the thread accepts on it.
            listener.serverSocket = new ServerSocket(listenPort, 50, InetAddress.getLoopbackAddress());
            listener.start();
            statusLabel.setText("• Listening on port " + listenPort);
        } catch (IOException e) {
            statusLabel.setText("• Cannot listen on port " + listenPort + ": " + e.getMessage());
            mainTabs.setSelectedIndex(1);
        } finally {
            restarting = false;
        }
        // Cleared first and set only after the SSL thread has started, so a failed SSL bind leaves
        // no stale listener for the next restart to stop.
        sslListener = null;
        if (sslEnabled) {
            try {
                ListenerThread secure = new ListenerThread(this, sslPort, bindHost, targetPort, true);
                // The TLS server socket also binds to loopback and uses the key from
                // sslServerContext; it is tried even when the plain listener failed.
                secure.serverSocket = sslServerContext().getServerSocketFactory().createServerSocket(sslPort, 50,
                        InetAddress.getLoopbackAddress());
                secure.start();
                sslListener = secure;
                statusLabel.setText(statusLabel.getText() + ", SSL on port " + sslPort);
            } catch (Exception e) {
                statusLabel.setText("• Cannot listen on SSL port " + sslPort + ": " + e.getMessage());
                mainTabs.setSelectedIndex(1);
            }
        }
    }

    /** The SSL listener's certificate: localhost.p12, a self-signed certificate for localhost made with keytool. */
    static SSLContext sslServerContext() throws Exception {
        // Loads the PKCS12 key store from the class-path resource; one password opens both the
        // store and its key.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = MainWindow.class.getResourceAsStream("localhost.p12")) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null trust managers and a null random source makes the context use the JDK
        // defaults, so only the server key is supplied.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Reads the three radios; only TCP mode enables the target host and port fields.
     */
    public void applyModeSelection() {
        httpMode = httpRadio.isSelected();
        tcpMode = tcpRadio.isSelected();
        socksMode = socksRadio.isSelected();
        targetHostField.setEnabled(tcpMode);
        targetPortField.setEnabled(tcpMode);
    }

    /**
     * The SSL port and the certificate choices can be edited only while SSL is ticked.
     */
    public void updateSslControls() {
        sslEnabled = sslBox.isSelected();
        sslPortField.setEnabled(sslEnabled);
        staticCertRadio.setEnabled(sslEnabled);
        dynamicCertRadio.setEnabled(sslEnabled);
    }

    /**
     * This method and the next two each copy one checkbox into the flag that the rest of the
     * program reads.
     */
    public void updateUnzipMode() {
        httpDecodingEnabled = unzipBox.isSelected();
    }

    public void updateReassembleMode() {
        reassembleEnabled = reassembleBox.isSelected();
    }

    public void syncTcpMonitor() {
        nodelayEnabled = nodelayBox.isSelected();
    }

    /** Catch mode ends: held packets are no longer stopped; the host timeout relaxes after 2 s. */
    public void resetCatchMode() {
        // The button is also unselected and relabelled, so the flag and the display stay in step
        // when code ends catch mode.
        catchMode = false;
        catchModeButton.setSelected(false);
        catchModeButton.setText("<html>Catch Mode :<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;OFF</html>");
        if (barColor != null) {
            catchModeButton.setBackground(barColor);
        }
        new DelayedTimeoutThread(this).start();
    }

    /** True when the Hook Builder's hook or a custom hook modifies the relayed packets. */
    public boolean isSyncHookActive() {
        // Because && binds tighter than ||, this is true when the builder radio is on and a
        // builder exists, or when the custom-hook flag is on and a hook exists.
        return hookBuilderRadio.isSelected() && hookBuilder != null || hookEnabled && customHook != null;
    }

    /** Records a relayed packet for the packet list. */
    public void queuePacket(CapturedPacket packet) {
        dispatchThread.queue.add(packet);
    }

    /** Simulated transfer time in ms of n bytes at the bandwidth set (none when 0). */
    public long computeDelay(int bytes) {
        // bytes × 8 gives bits, and at k Kbits/s those take bits / k ms: 8000 bytes at 64 Kbits/s
        // gives 64000 / 64 = 1000 ms. The multiplication is done in long so large sizes do not
        // overflow.
        int kbits = (Integer) bandwidthSpinner.getValue();
        return kbits > 0 ? bytes * 8L / kbits : 0;
    }

    /** Simulated latency in ms. */
    public long getLatency() {
        return (Integer) latencySpinner.getValue();
    }

    /** True for the share of packets that the simulated loss spoils. */
    public boolean shouldDropPacket() {
        // nextInt(100) returns 0–99, so a loss of 0 never drops, 100 always drops and 25 drops
        // about one packet in four.
        return random.nextInt(100) < (Integer) lossSpinner.getValue();
    }

    /** Simulates the network of a host: its latency in ms and its reliability in percent. */
    public void applyHostLatency(String host, int latency, int reliability) {
        // The loss spinner gets the complement of the reliability: 97 % reliable sets 3 % loss,
        // which shouldDropPacket then applies.
        latencySpinner.setValue(latency);
        lossSpinner.setValue(100 - reliability);
        statusLabel.setText("• Simulating the network of " + host + ": " + latency + " ms");
    }

    /** Adds a captured packet to the table, and a client request to the page tree (on the EDT). */
    void addPacketRow(CapturedPacket p) {
        // The content type comes from the packet when it has one; otherwise the first header line
        // that matches, ignoring case, supplies it, so "content-type: text/html" yields
        // "text/html".
        String header = HttpProxyTools.getBodyText(p.packetbytes);
        String contentType = p.contentType != null ? p.contentType : "";
        for (String line : header == null ? new String[0] : header.split("\r\n")) {
            if (contentType.isEmpty() && line.regionMatches(true, 0, "Content-Type:", 0, 13)) {
                contentType = line.substring(13).trim();
            }
        }
        // The packet's own duration is used when it is positive; otherwise the start time is
        // subtracted from the end time and the result divided by 1,000,000, so 250,000,000 apart
        // gives 250. A missing or reversed pair gives 0.
        long duration = p.duration > 0 ? p.duration : p.startTime > 0 && p.endTime > p.startTime ? (p.endTime - p.startTime) / 1000000L : 0;
        // The cell order must match COLUMNS; secure packets get " SSLd;" appended to their content
        // type.
        tableModel.addRow(new Object[] { p.packetIndex, dateFormat.format(p.captureTime), p.packetbytes.length,
                p.fromClient ? upIcon : downIcon, timeFormat.format(p.captureTime), contentType + (p.secure ? " SSLd;" : ""),
                p.note, p.connectionId, p.client, p.host == null ? "" : p.host, p.threadId, (int) duration,
                p.httpResourceName == null ? "" : p.httpResourceName, p.packetbytes });
        if (p.modified || p.highlighted) {
            // Stores the model index of the row just added, which is the last row.
            highlightedRows.add(tableModel.getRowCount() - 1);
        }
        // Only client requests that have a method and a resource go into the page tree, grouped
        // under one node per Server (note) value; the first node whose user object equals that
        // value is reused.
        if (p.fromClient && p.method != null && p.httpResourceName != null) {
            p.label = p.method + " " + p.httpResourceName;
            DefaultMutableTreeNode hostNode = null;
            for (int i = 0; i < pages.getChildCount() && hostNode == null; i++) {
                if (((DefaultMutableTreeNode) pages.getChildAt(i)).getUserObject().equals(p.note)) {
                    hostNode = (DefaultMutableTreeNode) pages.getChildAt(i);
                }
            }
            if (hostNode == null) {
                hostNode = new DefaultMutableTreeNode(p.note);
                pageModel.insertNodeInto(hostNode, pages, pages.getChildCount());
            }
            pageModel.insertNodeInto(new DefaultMutableTreeNode(p), hostNode, hostNode.getChildCount());
            // Expands the root so that new host nodes are visible.
            pageTree.expandRow(0);
        }
        // Scrolls to the newest row unless scroll lock is on; it uses the last view row, so under
        // a filter it shows the last visible row.
        if (!dispatchThread.scrollLocked && packetTable.getRowCount() > 0) {
            packetTable.scrollRectToVisible(packetTable.getCellRect(packetTable.getRowCount() - 1, 0, true));
        }
    }

    /** The packet of a model row. */
    private CapturedPacket rowPacket(int row) {
        // Rebuilds a packet from the row's cells: thread id, id, the raw bytes and their length,
        // and the direction taken from the icon's text; besides these, only client, host, duration
        // and resource are restored.
        byte[] bytes = (byte[]) tableModel.getValueAt(row, 13);
        CapturedPacket packet = new CapturedPacket((Integer) tableModel.getValueAt(row, 10), (Integer) tableModel.getValueAt(row, 0),
                bytes, bytes.length, "flechehaut".equals(String.valueOf(tableModel.getValueAt(row, 3))), false);
        packet.client = (String) tableModel.getValueAt(row, 8);
        packet.host = (String) tableModel.getValueAt(row, 9);
        packet.duration = (Integer) tableModel.getValueAt(row, 11);
        packet.httpResourceName = (String) tableModel.getValueAt(row, 12);
        return packet;
    }

    /** Selects the packet's row and/or shows it in the viewer, which steps through all rows. */
    public void openPacketById(int id, boolean select, boolean view) {
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // The ids are unboxed and compared as ints; only the first row with the id is used,
            // and an unknown id does nothing.
            if ((Integer) tableModel.getValueAt(row, 0) != id) {
                continue;
            }
            // This is -1 when a filter hides the row; the row is then not selected, but the viewer
            // still opens.
            int viewRow = packetTable.convertRowIndexToView(row);
            if (select && viewRow >= 0) {
                packetTable.setRowSelectionInterval(viewRow, viewRow);
                packetTable.scrollRectToVisible(packetTable.getCellRect(viewRow, 0, true));
            }
            if (view) {
                // The viewer gets every model row in model order, hidden rows included, so
                // packets.get(row) with the model index is exactly the requested packet.
                Vector<CapturedPacket> packets = new Vector<CapturedPacket>();
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    packets.add(rowPacket(i));
                }
                if (detailViewer != null) {
                    detailViewer.dispose();
                }
                detailViewer = new PacketEditorFrame(this, packets.get(row), false, null, true, false, packets);
            }
            return;
        }
    }

    /** Opens a displayed row as a custom request to send again (through the proxy's listener). */
    public void openRowPacket(int row, boolean fromServer) {
        // row is a view index; a negative value means nothing is selected, and a valid one is
        // converted to a model index before any cell is read.
        if (row < 0) {
            return;
        }
        CapturedPacket packet = rowPacket(packetTable.convertRowIndexToModel(row));
        // Resending from the server marks the copy as not coming from the client.
        packet.fromClient = !fromServer;
        if (popupViewer != null) {
            popupViewer.dispose();
        }
        popupViewer = new PacketEditorFrame(this, packet, true, null, false, true, null);
    }

    /** Shows the rows whose cells or bytes hold the search text, and that reach the minimum size and duration. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void applySearchFilter() {
        List filters = new ArrayList();
        // The search text is lower-cased once and each cell before contains, so the match ignores
        // case; raw bytes are decoded with the platform charset, so text inside bodies matches
        // too.
        String text = searchField.getText().toLowerCase();
        if (!text.isEmpty()) {
            filters.add(new RowFilter<DefaultTableModel, Integer>() {
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ? extends Integer> entry) {
                    for (int i = 0; i < entry.getValueCount(); i++) {
                        Object value = entry.getValue(i);
                        String cell = value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value);
                        if (cell.toLowerCase().contains(text)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // Only strings made of digits count, so "", "-5" or "10k" add no size filter; the duration
        // field follows the same rule.
        if (minSizeField.getText().trim().matches("\\d+")) {
            filters.add(new MinSizeRowFilter(this, Integer.valueOf(minSizeField.getText().trim())));
        }
        if (minDurationField.getText().trim().matches("\\d+")) {
            filters.add(new MinDurationRowFilter(this, Integer.valueOf(minDurationField.getText().trim())));
        }
        // Every filter in the list must pass (andFilter); when the list is empty the filter is
        // removed and all rows show.
        sorter.setRowFilter(filters.isEmpty() ? null : RowFilter.andFilter(filters));
    }

    /** Shows the rows whose model column holds exactly this value. */
    @SuppressWarnings("unchecked")
    public void applyColumnFilter(String value, int column) {
        // The Connection column uses ThreadIdRowFilter with a numeric value. Any other column gets
        // a regex anchored at both ends around the quoted value, so "a.b" matches only the cell
        // "a.b", and not "axb" or "a.bc".
        sorter.setRowFilter(column == 10 ? new ThreadIdRowFilter(this, Integer.valueOf(value))
                : RowFilter.regexFilter("^" + Pattern.quote(value) + "$", column));
    }

    public void clearFilter() {
        // Emptying the fields alone would not change the view, so the row filter is removed as
        // well.
        searchField.setText("");
        minSizeField.setText("");
        minDurationField.setText("");
        sorter.setRowFilter(null);
    }

    /** Empties the table and the page tree. */
    public void clearSession() {
        // Packet numbers are not reset here; onInit resets them after calling this method.
        tableModel.setRowCount(0);
        highlightedRows.clear();
        pages.removeAllChildren();
        pageModel.reload();
    }

    /** Writes the table's rows to a session file (.tcpsf) that importSession reads back. */
    public void exportSession() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Export Current Session");
        chooser.setFileFilter(new ExtensionFileFilter("BelriFen Session File (.tcpsf)", "TCPSF"));
        // The default name comes from the date and time formats, with "/" turned into "-" and ":"
        // removed, giving BelriFenSession_dd-MM-yyyy-HHmmss.tcpsf.
        chooser.setSelectedFile(new File(("BelriFenSession_" + dateFormat.format(new Date()) + "-"
                + timeFormat.format(new Date()) + ".tcpsf").replaceAll("/", "-").replaceAll(":", "")));
        if (chooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(chooser.getSelectedFile())))) {
            // The whole data vector is serialized through GZIP: a Vector of row Vectors in COLUMNS
            // order, icons and raw bytes included.
            out.writeObject(tableModel.getDataVector());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(mainFrame, "Cannot export the session: " + e.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Adds the rows of a session file (.tcpsf) to the table. */
    public void importSession() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Import a Session");
        chooser.setFileFilter(new ExtensionFileFilter("BelriFen Session File (.tcpsf)", "TCPSF"));
        if (chooser.showOpenDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(chooser.getSelectedFile())))) {
            // Only the listed classes may be deserialized; the final "!*" rejects every other
            // class.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Vector;java.lang.Object;java.lang.Number;"
                    + "java.lang.Integer;java.lang.String;javax.swing.ImageIcon;javax.swing.ImageIcon$AccessibleImageIcon;"
                    + "javax.accessibility.AccessibleContext;!*"));
            // Rows are added after the current ones, while the page tree and the highlights stay
            // unchanged. The counter rises so new packets follow the highest imported id: a
            // counter of 5 with ids up to 41 becomes 42.
            for (Object row : (Vector<?>) in.readObject()) {
                tableModel.addRow((Vector<?>) row);
                packetCounter.set(Math.max(packetCounter.get(), (Integer) ((Vector<?>) row).get(0) + 1));
            }
        } catch (Exception e) {
            // Every failure, such as a wrong format or a rejected class, ends here and shows the
            // same message with the file's name.
            JOptionPane.showMessageDialog(mainFrame, "Not a BelriFen session file: " + chooser.getSelectedFile().getName(),
                    "Import", JOptionPane.ERROR_MESSAGE);
        }
    }
}
