package belrifen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Shared state of the proxy's main window. This first part holds only the members that the packet
 * editor, the hook builder and the relay read, and the icons they show; the window itself, its
 * main, the packet table and the proxy controls are not written yet (see the README).
 */
public class MainWindow {
    public static JFrame mainFrame;
    public static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static ExecutorService workerPool = Executors.newCachedThreadPool();
    public static boolean nodelayEnabled;

    public ImageIcon appIcon = icon("appicon.png");
    public ImageIcon prevIcon = icon("prev.png");
    public ImageIcon nextIcon = icon("next.png");
    public ImageIcon findNextIcon = icon("findnext.png");
    public ImageIcon findPreviousIcon = icon("findprevious.png");

    public boolean httpMode = true, httpViewsEnabled = true, httpViewEnabled = true, httpDecodingEnabled = true;
    public boolean keepTabSelection, restoreFrameLocation, frameLocationSaved, proxyTargeted;
    public boolean catchMode, flag, restarting, tcpMode, socksMode, sslEnabled, ignoreHostsFile,
            reassembleEnabled, systemProxySet, hookEnabled;
    /** x and y of the last editor frame that sent a packet. */
    public int selectedRow, lastRow;
    /** Host read timeout in ms. */
    public int hashSeed = 16000;
    public int listenPort, sslPort, defaultSslPort, downloadBytes, downloadTotal, uploadTotal;
    public long lastTimestamp, timeAccumulator;
    public AtomicInteger packetCounter = new AtomicInteger();
    public JLabel statusLabel = new JLabel(), hookSetupLabel = new JLabel();
    public JTabbedPane mainTabs = new JTabbedPane();
    public JRadioButton hookBuilderRadio = new JRadioButton(), dynamicCertRadio = new JRadioButton();
    public HookBuilder hookBuilder;
    public CustomHook customHook;
    public final RefreshThread refreshThread = new RefreshThread();
    public final DispatchThread dispatchThread = new DispatchThread();
    public final PollThread pollThread = new PollThread(this);

    private static ImageIcon icon(String name) {
        return new ImageIcon(MainWindow.class.getResource(name));
    }

    /** Catch mode ends: held packets are no longer stopped. */
    public void resetCatchMode() {
        catchMode = false;
    }

    /** True when a hook (built or custom) modifies the relayed packets. */
    public boolean isSyncHookActive() {
        return hookEnabled || hookBuilderRadio.isSelected() && hookBuilder != null;
    }

    /** Records a relayed packet for the packet list. */
    public void queuePacket(CapturedPacket packet) {
        dispatchThread.queue.add(packet);
    }

    /** Simulated transfer delay in ms for n bytes; no bandwidth limit is set here. */
    public long computeDelay(int bytes) {
        return 0;
    }

    /** Simulated latency in ms; none is set here. */
    public long getLatency() {
        return 0;
    }

    /** Simulated packet loss; none is set here. */
    public boolean shouldDropPacket() {
        return false;
    }
}
