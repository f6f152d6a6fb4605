/*
 * Exercises the tool functions of one shared main window: the preferences' Apply with its
 * reseller-code check, commands typed into the name field, update check and install against a
 * loopback HTTP server, and crash reports mailed to a loopback SMTP sink. It also covers quitting
 * in a separate JVM, the memory monitor, the parts list, the colour chooser, context help and the
 * repeat command. Modal dialogs are opened with invokeLater and then found by polling through
 * showing; other steps go through edt. Tests that change shared flags or settings restore them in
 * finally blocks. smtpSink is also used by MailSenderTest.
 */
package net.raltaren.system;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrara.panels.PartsListPanel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Preferences, update, bug report, parts list, colour, size switch, help and quit through the main
 * window as the program joins them. Needs an X display (xvfb-run) and
 * --add-exports java.desktop/sun.awt=ALL-UNNAMED for Java3D.
 */
public class System180ToolsTest {

	/**
	 * Shared by every test; created once in start.
	 */
	static System180 window;
	static File data;

	@BeforeClass
	public static void start() throws Exception {
		data = Files.createTempDirectory("s180tools").toFile();
		// Must be set before init so settings.properties and the plugins folder land in the
		// temporary directory.
		System.setProperty("s180.data", data.getPath());
		System180.init();
		edt(new Runnable() {
			public void run() {
				window = new System180();
				window.setVisible(true);
			}
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The first showing window of the type, waited for up to 5 s. */
	static Window showing(Class type) throws Exception {
		// 250 rounds of 20 ms give the 5 s limit. It ends in an AssertionError naming the type.
		for (int i = 0; i < 250; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return w;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(type + " not shown");
	}

	/**
	 * Depth first, returning the first component of the type in child order, or null.
	 */
	static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(final JButton button) throws Exception {
		// doClick runs on the event thread, and the call waits for it to finish.
		edt(new Runnable() { public void run() { button.doClick(); } });
	}

	// ---- preferences

	@Test
	public void aWrongResellerCodeIsRefusedAndNothingIsStored() throws Exception {
		// A code that fails the check. The test expects its spaces removed, the field still
		// enabled, a single tab and no server setting stored.
		System180.nameField.setText("1234 5678 ABCD EFGH");
		// invokeLater, because the modal error dialog would keep invokeAndWait from returning.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { new SaveSettingsAction(window).actionPerformed(null); }
		});
		ErrorDialog error = (ErrorDialog)showing(ErrorDialog.class);
		assertEquals(System180.messages.getString("err002.msg"), ((JLabel)find(error.getContentPane(), JLabel.class)).getText());
		click((JButton)find(error.getContentPane(), JButton.class));
		assertFalse(window.flagDirty);
		assertFalse(window.flagSaved);
		// The spaces are gone: "1234 5678 ABCD EFGH" becomes "12345678ABCDEFGH".
		assertEquals("12345678ABCDEFGH", System180.nameField.getText());
		assertTrue(System180.nameField.isEnabled());
		assertEquals(1, System180.mainTabs.getTabCount());
		assertNull(System180.settings.getProperty("useDefinedServer"));
	}

	/** A complete billing address, so the address checks of Apply pass. */
	static void address() {
		// Fills every address field that Apply checks.
		System180.addressForm.getFirstNameField().setText("Anna");
		System180.addressForm.getLastNameField().setText("Berg");
		System180.addressForm.getStreetField().setText("Hauptstr. 1");
		System180.addressForm.getZipField().setText("10115");
		System180.addressForm.getCityField().setText("Berlin");
		System180.addressForm.getPhoneField().setText("030 1234");
		System180.addressForm.getEmailField().setText("anna@example.org");
	}

	/** Behind the reseller code check: a test sets the flag a valid code would set. */
	@Test
	public void applyStoresMailServerPasswordProxyAndAddress() throws Exception {
		// flagDirty is set directly in place of a valid code. It is reset in finally so later
		// tests see it false.
		window.flagDirty = true;
		try {
			edt(new Runnable() {
				public void run() {
					// Whatever state earlier tests left, enabledBox ends off and autoSaveBox on.
					// In that state the server and proxy fields must be editable.
					if (System180.enabledBox.isSelected()) System180.enabledBox.doClick();
					if (!System180.autoSaveBox.isSelected()) System180.autoSaveBox.doClick();
				}
			});
			assertTrue(System180.smtpServerField.isEnabled());
			assertTrue(System180.proxyHostField.isEnabled());
			System180.smtpServerField.setText("127.0.0.1");
			System180.smtpUserField.setText("shop");
			// A non-ASCII password with a space tests the encoding round trip.
			System180.passwordField.setText("s\u00e9cret 42");
			System180.proxyHostField.setText("127.0.0.1");
			System180.proxyPortField.setText("3128");
			address();
			edt(new Runnable() { public void run() { new SaveSettingsAction(window).actionPerformed(null); } });

			Properties saved = new Properties();
			FileInputStream in = new FileInputStream(new File(data, "settings.properties"));
			saved.load(in);
			in.close();
			assertEquals("false", saved.getProperty("useDefinedServer"));
			assertEquals("127.0.0.1", saved.getProperty("smtp"));
			assertEquals("shop", saved.getProperty("smtpUsername"));
			String stored = saved.getProperty("smtpPassword");
			// The stored form must not show the plain text, yet decodeSetting followed by
			// fromHexString must give the password back.
			assertFalse(stored.contains("cret"));
			// read back the way SendEmailAction reads it
			assertEquals("s\u00e9cret 42", window.fromHexString(System180.decodeSetting(stored)));
			assertEquals("3128", saved.getProperty("proxyPort"));
			// Apply turns host and port into an HTTP proxy on the update dialog.
			assertEquals(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 3128)), System180.aboutDialog2.proxy);
			assertEquals("Berg", window.currentOrder.getLeft().getLastName());
			assertEquals("Berlin", saved.getProperty("billing.city"));
			// A successful Apply hides the preferences dialog.
			assertFalse(System180.preferencesDialog.isVisible());

			edt(new Runnable() {
				public void run() {
					// Clicking both boxes again switches the server and proxy fields off. A second
					// Apply must then drop the proxy and set useDefinedServer to true.
					System180.enabledBox.doClick();
					System180.autoSaveBox.doClick();
				}
			});
			assertFalse(System180.smtpServerField.isEnabled());
			assertFalse(System180.proxyPortField.isEnabled());
			edt(new Runnable() { public void run() { new SaveSettingsAction(window).actionPerformed(null); } });
			assertEquals(Proxy.NO_PROXY, System180.aboutDialog2.proxy);
			assertEquals("true", System180.settings.getProperty("useDefinedServer"));
		} finally {
			window.flagDirty = false;
		}
	}

	/** Behind the reseller code check: the reseller tab's surcharge, VAT and exchange rate. */
	@Test
	public void resellerSurchargeVatAndExchangeRate() throws Exception {
		// Both flags are set in place of a valid code. code2 is kept so finally can put it back.
		window.flagDirty = window.flagSaved = true;
		String code = System180.activeSheet.getCode2();
		try {
			System180.activeSheet.setCode2("ABCDEF0123456789");
			edt(new Runnable() {
				public void run() {
					window.ensureFormPanel();
					System180.fillContactFields(window, System180.activeSheet);
					// A 10 percent surcharge must give a factor of 1.1.
					System180.footnoteFields.getSurchargeSpinner().setValue(new Double(10.0));
				}
			});
			assertEquals(1.1f, System180.activeSheet.getFactor(), 0.001f);
			// The status label holds 10 characters. Apply must store it followed by 456789, the
			// last six characters of the 16-character code, so 10 + 6 = 16.
			assertEquals(10, System180.statusLabel.getText().length());
			System180.footnoteFields.getVatField().setText("19");
			System180.footnoteFields.getExchangeRateField().setText("1.5");
			System180.footnoteFields.getCodeField(3).setText("R17");
			// The factor is put back to 1 so that Apply must raise it to 1.1 again from the
			// spinner.
			System180.activeSheet.setFactor(1f);
			address();
			edt(new Runnable() { public void run() { new SaveSettingsAction(window).actionPerformed(null); } });
			assertEquals(System180.statusLabel.getText() + "456789", System180.settings.getProperty("resellerCode"));
			assertEquals(1.1f, System180.activeSheet.getFactor(), 0.001f);
			assertEquals("19", System180.settings.getProperty("vat"));
			assertEquals(1.5f, System180.eurRate, 0.001f);
			assertEquals("R17", System180.activeSheet.getOption(3));
		} finally {
			window.flagDirty = window.flagSaved = false;
			System180.activeSheet.setCode2(code);
			// eurRate is reset by hand because Apply set it to 1.5.
			System180.eurRate = 1f;
		}
	}

	@Test
	public void hiddenSizeListSwitchAndFinalView() throws Exception {
		try {
			// Each text is posted as an action on the name field in turn. EXT and typo must both
			// give a font size of 256, BRO+5 turns expert mode on, and the empty text that follows
			// must give 16.
			for (String text : new String[] { "EXT", "typo", "BRO+5", "" }) {
				System180.nameField.setText(text);
				edt(new Runnable() { public void run() { System180.nameField.postActionEvent(); } });
				if (text.equals("EXT")) assertEquals(256, System180.getFontSize());
				if (text.equals("typo")) assertEquals(256, System180.getFontSize());
				if (text.equals("BRO+5")) assertTrue(System180.isExpertMode());
			}
			assertEquals(16, System180.getFontSize());
			// The value 0x100, which is 256 in decimal, must also give a font size of 256.
			new SetModeAction(window, "", null, 0x100).actionPerformed(null);
			assertEquals(256, System180.getFontSize());
			// 0x1 must open a dialog. finally restores the limit of 16 and hides the preview.
			edt(new Runnable() { public void run() { new SetModeAction(window, "", null, 0x1).actionPerformed(null); } });
			assertTrue(showing(JDialog.class) != null);
		} finally {
			System180.defaultLimit = 16;
			edt(new Runnable() { public void run() { System180.setPreviewVisible(false); } });
		}
	}

	// ---- update check and install, against a loopback HTTP server playing the update server

	static HttpServer server(final String list, final byte[] file, final ArrayList requests) throws Exception {
		// Binds to loopback on a free port. Every requested URI is recorded, so a test can see
		// what was asked and in which form.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String uri = exchange.getRequestURI().toString();
				requests.add(uri);
				// Paths ending in updates.txt get the list and paths ending in /shelf-pack.plugin
				// get the file. Anything else gets 404.
				byte[] body = uri.endsWith("updates.txt") ? list.getBytes(StandardCharsets.UTF_8)
						: uri.endsWith("/shelf-pack.plugin") ? file : null;
				// A length of -1 tells HttpServer to send no body.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void updateListedInstalledAndMissingFileReported() throws Exception {
		byte[] file = "plug-in bytes".getBytes(StandardCharsets.US_ASCII);
		// Two entries with fields split by semicolons. Only shelf-pack's file is served, and its
		// size field is that file's length of 13 bytes.
		String list = "Shelves;2026-12-01;shelf-pack;1.2.0;" + file.length + ";<b>New shelves</b>;;plugins;plugin\n"
				+ "Doors;2026-12-01;door-pack;2.0;99;<b>Doors</b>;;plugins;plugin\n";
		ArrayList requests = new ArrayList();
		HttpServer server = server(list, file, requests);
		final UpdateDialog updater = System180.aboutDialog2;
		try {
			// No proxy, so the list is fetched directly.
			updater.setProxy(null, null);
			System180.settings.setProperty("updateURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			edt(new Runnable() { public void run() { updater.checkForUpdates(); } });
			final JTable table = updater.panel.getTable();
			assertEquals(2, table.getRowCount());
			// door-pack is not on the server: untick it first, install shelf-pack
			table.setValueAt(Boolean.FALSE, 1, 1);
			click(updater.panel.getInstallButton());
			File installed = new File(data, "plugins/shelf-pack.plugin");
			assertEquals("plug-in bytes", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.US_ASCII));
			// After a good install the button reads CONTINUE, the dialog counts as confirmed and
			// the installed version is stored.
			assertEquals(UpdateAction.CONTINUE, updater.panel.getInstallButton().getText());
			assertTrue(updater.isConfirmed());
			assertEquals("1.2.0", System180.settings.getProperty("update.shelf-pack"));

			// the list names a file the server lacks: nothing is written, the user may retry or close
			edt(new Runnable() { public void run() { updater.checkForUpdates(); } });
			assertEquals(1, table.getRowCount());
			click(updater.panel.getInstallButton());
			// Neither the file nor a .part file may remain. Both buttons must stay enabled, so the
			// user can retry or close.
			assertFalse(new File(data, "plugins/door-pack.plugin").exists());
			assertFalse(new File(data, "plugins/door-pack.plugin.part").exists());
			assertFalse(updater.isConfirmed());
			assertTrue(updater.panel.getInstallButton().isEnabled());
			assertTrue(updater.panel.getCancelButton().isEnabled());
			assertNull(System180.settings.getProperty("update.door-pack"));
			click(updater.panel.getCancelButton());
			assertFalse(updater.isVisible());

			// through the proxy setting: the list is asked of the proxy, by its full address
			requests.clear();
			// The proxy is the test server itself. The list can only arrive by way of the proxy,
			// and a proxied HTTP request carries the full URL as its request URI.
			updater.setProxy("127.0.0.1", "" + server.getAddress().getPort());
			System180.settings.setProperty("updateURL", "http://127.0.0.1:1/");
			edt(new Runnable() { public void run() { updater.checkForUpdates(); } });
			assertEquals("http://127.0.0.1:1/updates.txt", requests.get(0));
			assertEquals(1, table.getRowCount());
		} finally {
			// Stops the server at once and clears the proxy so later tests connect directly.
			server.stop(0);
			updater.setProxy(null, null);
			edt(new Runnable() { public void run() { updater.setVisible(false); } });
		}
	}

	@Test
	public void proxyAskingForAuthenticationGetsTheUserAndPasswordOfThePasswordDialog() throws Exception {
		// The header value the proxy accepts is Basic followed by the base64 of user:password.
		final String credentials = "Basic " + java.util.Base64.getEncoder().encodeToString("anna:secret".getBytes(StandardCharsets.US_ASCII));
		final byte[] list = "Doors;2026-12-01;proxy-pack;1.0;4;<b>Doors</b>;;plugins;plugin\n".getBytes(StandardCharsets.UTF_8);
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		proxy.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Without that header the proxy answers 407 with a Basic challenge. The update
				// check then asks for the user and password through PasswordDialog.
				if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
					exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
					exchange.sendResponseHeaders(407, -1);
				} else {
					exchange.sendResponseHeaders(200, list.length);
					exchange.getResponseBody().write(list);
				}
				exchange.close();
			}
		});
		proxy.start();
		final UpdateDialog updater = System180.aboutDialog2;
		try {
			updater.setProxy("127.0.0.1", "" + proxy.getAddress().getPort());
			System180.settings.setProperty("updateURL", "http://127.0.0.1:1/");
			// invokeLater, because the password dialog blocks the check until OK is pressed.
			SwingUtilities.invokeLater(new Runnable() { public void run() { updater.checkForUpdates(); } });
			final PasswordDialog dialog = (PasswordDialog)showing(PasswordDialog.class);
			edt(new Runnable() {
				public void run() {
					dialog.panel.getUsernameField().setText("anna");
					dialog.panel.getPasswordField().setText("secret");
					dialog.panel.getOkButton().doClick();
				}
			});
			// The list arrives only after OK, so the test waits up to 5 s for a row.
			for (int i = 0; i < 250 && updater.panel.getTable().getRowCount() == 0; i++) Thread.sleep(20);
			assertEquals(1, updater.panel.getTable().getRowCount());
			// Column 2 holds the entry's name.
			assertEquals("proxy-pack", updater.panel.getTable().getValueAt(0, 2));
		} finally {
			proxy.stop(0);
			updater.setProxy(null, null);
			edt(new Runnable() { public void run() { updater.setVisible(false); } });
		}
	}

	// ---- bug report, mailed through a loopback SMTP sink (host s180.smtp, port s180.smtpPort)

	/** Takes the given number of mails; with reject, RCPT is answered with 550. */
	static Thread smtpSink(final ServerSocket server, final boolean reject, final int count, final StringBuffer data) {
		// Runs on its own thread so the sender on the test thread can talk to it.
		Thread sink = new Thread() {
			public void run() {
				try {
					// Connections are taken one after another, up to count. Each gets a 220
					// greeting and then one reply per command.
					for (int mails = 0; mails < count; mails++) {
						Socket s = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
						PrintWriter out = new PrintWriter(s.getOutputStream(), true);
						out.print("220 localhost\r\n");
						out.flush();
						for (String line; (line = in.readLine()) != null;) {
							String cmd = line.toUpperCase(Locale.ROOT);
							// After DATA every line up to the lone dot is added to data. The 250
							// that closes the message comes from the common reply below, since cmd
							// still holds DATA.
							if (cmd.startsWith("DATA")) {
								out.print("354 go\r\n");
								out.flush();
								// If the connection closes before the dot, readLine gives null and
								// the exception ends up in the catch.
								for (String d; !(d = in.readLine()).equals(".");)
									data.append(d).append('\n');
							}
							// QUIT gets 221. RCPT gets 550 when reject is set, and every other
							// command gets 250.
							out.print(cmd.startsWith("QUIT") ? "221 bye\r\n"
									: reject && cmd.startsWith("RCPT") ? "550 no such user\r\n" : "250 ok\r\n");
							out.flush();
							// QUIT or RSET closes this connection, and the sink goes on to the
							// next one.
							if (cmd.startsWith("QUIT") || cmd.startsWith("RSET")) break;
						}
						s.close();
					}
				} catch (Exception e) {
					// Any failure is written into data, so it shows up in the assertion messages
					// that print data.
					data.append(e);
				}
			}
		};
		sink.start();
		return sink;
	}

	/** An uncaught exception, up to the exit: the handler's dialog mails the report, then returns OK. */
	static BugReportDialog crash(Thread[] crashed, final int[] result) throws Exception {
		// Writes a log line so the report has a log file to attach.
		Files.write(new File(System180.getLogPath()).toPath(), "log line".getBytes(StandardCharsets.US_ASCII));
		crashed[0] = new Thread() {
			public void run() {
				// The handler runs on its own thread, which stays inside uncaughtException until
				// the dialog is closed.
				new CrashHandler().uncaughtException(this, new IllegalStateException("test crash"));
			}
		};
		crashed[0].start();
		return (BugReportDialog)showing(BugReportDialog.class);
	}

	static void waitFor(JButton button, String text) throws Exception {
		// Polls up to 500 times 20 ms, that is 10 s, until the button is enabled and shows the
		// text.
		for (int i = 0; i < 500 && !(button.isEnabled() && button.getText().equals(text)); i++) Thread.sleep(20);
		assertEquals(text, button.getText());
	}

	/** Mails a crash's bug report to a sink: the mail. At start-up the view has no size yet (no image). */
	static String mailCrashReport(boolean startUp) throws Exception {
		// The report's SMTP host and port come from these properties, which finally clears again.
		System.setProperty("s180.smtp", "127.0.0.1");
		StringBuffer mail = new StringBuffer();
		Thread[] crashed = new Thread[1];
		final java.awt.Dimension size = bi.canvas.getSize();
		// A zero size stands for the view at start-up, before it has been laid out.
		if (startUp) edt(new Runnable() { public void run() { bi.canvas.setSize(0, 0); } });
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("s180.smtpPort", "" + server.getLocalPort());
			Thread sink = smtpSink(server, false, 1, mail);
			final BugReportDialog dialog = crash(crashed, null);
			click(dialog.getPanel().getSendButton());
			// The Close text from the bundle shows the mail has been sent.
			waitFor(dialog.getPanel().getSendButton(), java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.closeButton.text"));
			sink.join(5000);
			assertEquals(BugReportDialog.OK, dialog.result);
			// the status line names the server the report is sent to
			assertEquals("Connecting to 127.0.0.1...", dialog.getPanel().getOrderTextArea().getText());
			// the next click (Close) would end the program through System180.exitApp(): stop short of it
			edt(new Runnable() { public void run() { dialog.result = BugReportDialog.CANCEL; dialog.setVisible(false); } });
			// Hidden with CANCEL, the dialog lets the handler return, so its thread must end.
			crashed[0].join(5000);
			assertFalse(crashed[0].isAlive());
			return mail.toString();
		} finally {
			// The canvas size is always put back, even when a check fails.
			edt(new Runnable() { public void run() { bi.canvas.setSize(size); } });
			System.clearProperty("s180.smtp");
			System.clearProperty("s180.smtpPort");
		}
	}

	@Test
	public void crashMailsBugReportWithScreenshotAndLog() throws Exception {
		String text = mailCrashReport(false);
		assertTrue(text, text.contains("Subject: Bug Report "));
		assertTrue(text, text.contains("To: bugreport@vendor.example"));
		assertTrue(text, text.contains("filename=debug.png"));
		assertTrue(text, text.contains("filename=System180.log"));
	}

	@Test
	public void startUpCrashMailsBugReportWithLogAndNoImage() throws Exception {
		String text = mailCrashReport(true);
		assertTrue(text, text.contains("filename=System180.log"));
		assertFalse(text, text.contains("debug.png"));
	}

	@Test
	public void bugReportRefusedByTheServerCanBeRetriedOrCancelled() throws Exception {
		System.setProperty("s180.smtp", "127.0.0.1");
		StringBuffer mail = new StringBuffer();
		Thread[] crashed = new Thread[1];
		// The sink takes up to two connections and refuses every RCPT; it is not joined.
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("s180.smtpPort", "" + server.getLocalPort());
			smtpSink(server, true, 2, mail);
			BugReportDialog dialog = crash(crashed, null);
			click(dialog.getPanel().getSendButton());
			// The Retry text shows the refused send.
			waitFor(dialog.getPanel().getSendButton(), java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.retryButton.text"));
			assertTrue(dialog.getPanel().getCancelButton().isEnabled());
			// No message may have reached DATA.
			assertFalse(mail.toString(), mail.toString().contains("Bug Report"));
			click(dialog.getPanel().getCancelButton());
			crashed[0].join(5000);
			assertFalse(crashed[0].isAlive());
			// Cancel must end the handler's thread with CANCEL as the result.
			assertEquals(BugReportDialog.CANCEL, dialog.result);
		} finally {
			System.clearProperty("s180.smtp");
			System.clearProperty("s180.smtpPort");
		}
	}

	// ---- quit: System180.exitApp() saves the settings and ends the program (in a JVM of its own)

	public static void main(String[] args) {
		// Runs in a child JVM. exitApp must end the process with status 0; reaching System.exit(3)
		// would hand the parent 3 instead.
		System.setProperty("s180.data", args[0]);
		System180.init();
		System180.settings.setProperty("quitTest", "saved");
		System180.exitApp();
		System.exit(3);
	}

	@Test
	public void quitSavesTheSettingsAndEnds() throws Exception {
		File dir = Files.createTempDirectory("s180quit").toFile();
		// Starts this class's main with the same java and class path. The child's output is merged
		// and read to its end so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), getClass().getName(), dir.getPath())
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		// Status 0 shows exitApp itself ended the process before System.exit(3) was reached.
		assertEquals(0, p.waitFor());
		Properties saved = new Properties();
		saved.load(new FileInputStream(new File(dir, "settings.properties")));
		// The setting made just before exitApp must have been written to the child's settings
		// file.
		assertEquals("saved", saved.getProperty("quitTest"));
	}

	// ---- memory monitor, parts list, background colour, context help, pins

	@Test
	public void memoryMonitorShowsTheHeap() throws Exception {
		edt(new Runnable() {
			public void run() { new MemoryMonitorAction(window, "", null).actionPerformed(null); }
		});
		// Finds the monitor dialog by its title. Its thread must be running, and the dialog is
		// disposed so it does not stay open.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && "Memory Monitor".equals(((JDialog)w).getTitle()) && w.isShowing()) {
				net.raltaren.util.MemoryPanel panel = (net.raltaren.util.MemoryPanel)find((JDialog)w, net.raltaren.util.MemoryPanel.class);
				assertTrue(panel.monitor.isAlive());
				w.dispose();
				return;
			}
		}
		fail("no memory monitor");
	}

	/** A new design with one unit of the default type. */
	static void newDesign() throws Exception {
		// MODE_ES before showTemplates gives a design with one unit of the default type.
		bi.setModeByName("MODE_ES");
		edt(new Runnable() { public void run() { window.showTemplates(); } });
	}

	@Test
	public void partsListCountsEveryPartSortedAndCloses() throws Exception {
		newDesign();
		((AbstractKnot)bi.getEntityList().get(0)).setKind(2);
		ArrayList parts = new ArrayList();
		window.collectItems(parts);
		// Opens the parts list dialog on the event thread.
		edt(new Runnable() { public void run() { new ExecuteAction(window, "", null).actionPerformed(null); } });
		assertTrue(System180.dialogP.isShowing());
		JTable table = ((PartsListPanel)System180.dialogP.getContentPane().getComponent(0)).getPartsTable();
		int count = 0;
		for (int r = 0; r < table.getRowCount(); r++) {
			// Column 1 holds each row's quantity, and the quantities are summed.
			count += ((Integer)table.getValueAt(r, 1)).intValue();
			assertFalse("" + table.getModel().getValueAt(r, 4), ((String)table.getValueAt(r, 2)).isEmpty());
			if (r > 0) {
				// Rows must be in order by model column 4 under compareStrings, each row not
				// greater than the next.
				assertTrue(TableRowComparator.sc.compareStrings((String)table.getModel().getValueAt(r - 1, 4),
						(String)table.getModel().getValueAt(r, 4)) <= 0);
			}
		}
		// every part of the design with its full code, its finish at characters 14-15 (the unit itself has none)
		int units = 0;
		for (Object part : parts) {
			String key = ((C)part).getKey();
			// Units are AbstractKnot and carry no finish. Every other part's key must hold its
			// material's code at characters 14 and 15.
			if (part instanceof AbstractKnot) units++;
			else assertEquals(key, System180.codeOf(((C)part).getMaterialCode()), key.substring(14, 16));
		}
		// The quantities add up to the parts that are not units. Fewer rows than parts means equal
		// parts share a row.
		assertEquals(parts.size() - units, count);
		assertTrue(table.getRowCount() < count);
		// The close listener must hide the parts list.
		edt(new Runnable() { public void run() { new CloseDialogListener(window).actionPerformed(null); } });
		assertFalse(System180.dialogP.isVisible());
	}

	@Test
	public void backgroundColourFollowsTheSlidersAndCancelRestoresIt() throws Exception {
		final Color before = bi.getBackgroundColor();
		final ColorChooserDialog[] dialog = new ColorChooserDialog[1];
		// Cancel first, then OK. Cancel must restore the old red value; OK must keep the changed
		// one.
		for (final boolean ok : new boolean[] { false, true }) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog[0] = new ColorChooserDialog(window);
					dialog[0].open(before);
				}
			});
			showing(ColorChooserDialog.class);
			// Red becomes 20 if it is already 10, else 10, so it surely changes. The background
			// must follow the spinner before the dialog is closed.
			edt(new Runnable() { public void run() { dialog[0].redSpinner.setValue(new Integer(before.getRed() == 10 ? 20 : 10)); } });
			assertEquals(before.getRed() == 10 ? 20 : 10, bi.getBackgroundColor().getRed());
			edt(new Runnable() {
				public void run() {
					// Looks in each container of the content's first component for the button
					// whose text is the look and feel's OK or Cancel text.
					for (Component b : ((Container)dialog[0].getContentPane().getComponent(0)).getComponents()) {
						if (b instanceof Container) {
							for (Component c : ((Container)b).getComponents()) {
								if (c instanceof JButton && ((JButton)c).getText().equals(javax.swing.UIManager.getString(ok ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText")))
									((JButton)c).doClick();
							}
						}
					}
				}
			});
			// An empty task on the event thread waits until the events queued by the click have
			// run.
			edt(new Runnable() { public void run() { } });
			assertFalse(dialog[0].isVisible());
			assertEquals(ok ? (before.getRed() == 10 ? 20 : 10) : before.getRed(), bi.getBackgroundColor().getRed());
		}
		// Puts the starting colour back for later tests.
		bi.setBackgroundColor(before);
	}

	@Test
	public void contextHelpShowsAndHidesItsSubtitle() throws Exception {
		// Clears any subtitle left by earlier tests before the screen is captured.
		new SubtitleExpiryTask(bi.canvas).run();
		edt(new Runnable() { public void run() { window.startupWindow.setVisible(false); } });
		// Gives the view time to repaint after the start window is hidden.
		Thread.sleep(500);
		java.awt.Point at = bi.canvas.getLocationOnScreen();
		// the subtitle panel's place on the 3D view, at least one line high
		java.awt.Rectangle area = new java.awt.Rectangle(at.x + bi.canvas.bounds.x, at.y + bi.canvas.bounds.y, bi.canvas.bounds.width, 59);
		java.awt.Robot robot = new java.awt.Robot();
		// The capture taken before the help is shown, which later captures are compared against.
		int[] before = robot.createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width);
		edt(new Runnable() { public void run() { new ContextHelpAction(window, "", null).actionPerformed(null); } });
		assertFalse(window.startupWindow.isVisible());
		assertEquals(System180.messages.getString("contextSensitiveHelp.001.text"), System180Test.field(bi.canvas, "subtitle"));
		// the next frames draw it over the view
		boolean drawn = false;
		// Captures up to 50 times, 100 ms apart, until the area differs from the first capture.
		for (int i = 0; i < 50 && !drawn; i++, Thread.sleep(100)) {
			drawn = !java.util.Arrays.equals(before, robot.createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width));
		}
		assertTrue(drawn);
		// Running the expiry task must clear the subtitle.
		new SubtitleExpiryTask(bi.canvas).run();
		assertNull(System180Test.field(bi.canvas, "subtitle"));
	}

	@Test
	public void repeatCommandAddsPinsToTheFirstUnit() throws Exception {
		newDesign();
		AbstractKnot unit = (AbstractKnot)bi.getEntityList().get(0);
		int before = unit.collectDescendants() == null ? 0 : unit.collectDescendants().size();
		edt(new Runnable() { public void run() { new RepeatCommandAction(window, "", null, 3).actionPerformed(null); } });
		// Repeating the command 3 times must add exactly three parts to the unit.
		assertEquals(before + 3, unit.collectDescendants().size());
	}
}
