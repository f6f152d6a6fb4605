/*
 * Drives the contact, order and mail flows of one shared main window through its actions, then
 * checks what reached the contact store, the data folder, the generated PDFs and a local SMTP
 * server. The window is built once per JVM and reused by every test. Actions that open modal
 * dialogs are queued with later and followed by polling through waitFor; the rest runs
 * synchronously through edt. saveOrder opens the order gate by setting two flags, and closeGate
 * shuts it after each test.
 */
package net.raltaren.system;

import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The contact and order jobs through the main window, as its menus and dialogs join them (needs
 * an X display: xvfb-run). The order jobs begin behind the reseller-code gate: the test sets the
 * flags that a valid code would set. Mails go to a loopback SubEtha SMTP server.
 */
public class ContactOrderTest {

	/**
	 * The shared window; most dialogs and form panels the tests touch are static fields of
	 * System180.
	 */
	static System180 window;

	@BeforeClass
	public static void start() throws Exception {
		// A window built earlier in the same JVM is reused; only when none exists is s180.data
		// pointed at a new temporary folder and the application initialised.
		if (bi.app == null) {
			System.setProperty("s180.data", Files.createTempDirectory("s180").toString());
			System180.init();
			// The constructed window is not kept here: window is read from bi.app afterwards.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					new System180();
				}
			});
		}
		window = bi.app;
	}

	/**
	 * Each test fails after 60 seconds, which bounds a hang such as a modal dialog blocking an
	 * invokeAndWait.
	 */
	@org.junit.Rule
	public org.junit.rules.Timeout timeout = org.junit.rules.Timeout.seconds(60);

	@After
	public void closeGate() {
		// Clears both flags that saveOrder sets, so a later test meets the order gate closed, as
		// orderDialogIsRefusedWithoutResellerCode needs.
		window.flagDirty = window.flagSaved = false;
	}

	/**
	 * Runs r on the event thread and blocks until it returns; an exception in r comes back wrapped
	 * in an InvocationTargetException.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs a job that opens a modal dialog on the event thread, without waiting for it. */
	static void later(Runnable r) {
		// invokeAndWait would not return until a modal dialog opened by r closes, so the test
		// thread must poll instead.
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Polls every 50 ms from the test thread and fails with what in the message once 20 seconds
	 * have passed.
	 */
	static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
		}
	}

	/** Waits for the edit-contact dialog on the named contact, and lets fill change the form before OK. */
	static void confirmEdit(final String name, final Runnable fill) throws Exception {
		// The dialog counts as ready only when its name field already holds the expected name,
		// e.g. "" for a new contact, so a dialog still open on the previous contact is not
		// mistaken for it.
		waitFor("edit dialog for " + name, () -> System180.editContactDialog.isShowing()
				&& System180.contactPanel.getSearchNameField().getText().equals(name));
		// fill and the OK action run in one queued event, so the form is changed just before
		// confirmation; queuing keeps the test thread free if confirming opens a message dialog.
		later(new Runnable() {
			public void run() {
				if (fill != null) fill.run();
				new ConfirmEditAction(window).actionPerformed(null);
			}
		});
		// Done when the dialog closes or moves on to another contact, as in the CSV import, where
		// the next contact's dialog can follow at once.
		waitFor("edit confirmed for " + name, () -> !System180.editContactDialog.isShowing()
				|| !System180.contactPanel.getSearchNameField().getText().equals(name));
	}

	/**
	 * Looks a contact up by title in a fresh System180.readContacts() list; returns the first
	 * match, or null.
	 */
	static OrderData reread(String name) {
		ArrayList contacts = System180.readContacts();
		for (int i = 0; i < contacts.size(); i++) {
			if (name.equals(((OrderData)contacts.get(i)).getTitle())) return (OrderData)contacts.get(i);
		}
		return null;
	}

	/**
	 * Fills four fields of the billing address form; newContactIsStoredAndReread finds these
	 * values again under getLeft() of the stored contact.
	 */
	static void address(String last, String street, String city, String email) {
		System180.billingFields.getLastNameField().setText(last);
		System180.billingFields.getStreetField().setText(street);
		System180.billingFields.getCityField().setText(city);
		System180.billingFields.getEmailField().setText(email);
	}

	@Test
	public void newContactIsStoredAndReread() throws Exception {
		// The action opens the edit dialog modally, hence later; the dialog starts with an empty
		// name, which confirmEdit waits for.
		later(() -> new NewContactAction(window).actionPerformed(null));
		confirmEdit("", () -> {
			System180.contactPanel.getSearchNameField().setText("Anna Berg");
			address("Berg", "Hauptstr. 1", "Berlin", "anna@example.org");
		});
		waitFor("dialog closed", () -> !System180.editContactDialog.isShowing());
		// editResult 0 marks an accepted edit; emptyContactNameIsRefused sees 1 for a refusal and
		// 2 after cancel.
		assertEquals(0, window.editResult);
		OrderData stored = reread("Anna Berg");
		assertNotNull(stored);
		assertEquals("anna@example.org", stored.getLeft().getEmail());
		assertEquals("Hauptstr. 1", stored.getLeft().getStreet());
	}

	@Test
	public void aContactThatCannotBeStoredShowsAnError() throws Exception {
		// The data folder is pointed at a subfolder that does not exist so that storing fails;
		// finally restores it whatever happens.
		File data = System180.dataDirectory;
		final OrderData contact = new OrderData();
		contact.setTitle("Nina Kraus");
		System180.dataDirectory = new File(data, "missing");
		try {
			later(() -> window.itemListModel.addContact(contact));
			final ErrorDialog error = (ErrorDialog)System180ToolsTest.showing(ErrorDialog.class);
			edt(() -> error.setVisible(false));
		} finally {
			System180.dataDirectory = data;
		}
		// The contact stays in the window's list model though not stored, so it is removed there
		// to leave nothing for later tests; reread then shows nothing reached the store.
		edt(() -> window.itemListModel.removeContact(window.itemListModel.contacts.indexOf(contact)));
		assertNull(reread("Nina Kraus"));
	}

	@Test
	public void emptyContactNameIsRefused() throws Exception {
		// Counted first so the end can check that the refused contact added nothing.
		int before = System180.readContacts().size();
		later(() -> new NewContactAction(window).actionPerformed(null));
		waitFor("edit dialog", () -> System180.editContactDialog.isShowing());
		later(() -> {
			// Only the address is filled: the name field stays empty, which the confirm action
			// refuses.
			address("Nobody", "Weg 2", "Bonn", "");
			new ConfirmEditAction(window).actionPerformed(null);
		});
		// the refusal's message, over the still open edit dialog
		waitFor("refusal", () -> showingDialog(System180.messages.getString("preferencesDialog.err0.msg")) != null);
		// Closing the message lets the confirm action go on and set editResult to 1 while the edit
		// dialog stays open.
		edt(() -> showingDialog(System180.messages.getString("preferencesDialog.err0.msg")).setVisible(false));
		waitFor("refused", () -> window.editResult == 1);
		assertTrue(System180.editContactDialog.isShowing());
		// Cancel opens no dialog, so it runs synchronously and leaves editResult at 2.
		edt(() -> new CancelEditAction(window).actionPerformed(null));
		assertEquals(2, window.editResult);
		assertEquals(before, System180.readContacts().size());
	}

	/** A showing dialog (a JOptionPane's) whose texts include message. */
	static JDialog showingDialog(String message) {
		// The match is on exact label text, so the message key must resolve to the whole text
		// shown; the first showing match is returned.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && contains(w, message)) return (JDialog)w;
		}
		return null;
	}

	/**
	 * Depth-first over all nested components; only JLabel texts are compared, and only for exact
	 * equality.
	 */
	static boolean contains(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel)child).getText())) return true;
			if (child instanceof java.awt.Container && contains((java.awt.Container)child, text)) return true;
		}
		return false;
	}

	@Test
	public void csvImportOfTwoContacts() throws Exception {
		// Rows of ten semicolon-separated columns; by the assertions the sixth is the city, the
		// eighth the phone and the ninth the e-mail, and the first ("Dr.") must not land in the
		// fax field.
		final File csv = File.createTempFile("contacts", ".csv");
		Files.write(csv.toPath(), Arrays.asList("Dr.;Carl;Adler;Adler GmbH;Ring 2;Koeln;Germany;0221 1;carl@example.org;VIP",
				";Dora;Esser;;Allee 3;Bonn;Germany;;dora@example.org;"), StandardCharsets.UTF_8);
		FileDialog chooser = window.fileDialog;
		// the user picks the file in the file dialog
		window.fileDialog = new FileDialog(window) {
			public void setVisible(boolean b) {}
			public String getDirectory() { return csv.getParent() + File.separator; }
			public String getFile() { return csv.getName(); }
		};
		// Holds city, phone, e-mail and fax as the form shows them for the first imported contact,
		// captured inside the dialog before OK.
		final String[] form = new String[4];
		try {
			later(() -> new ImportCsvAction(window).actionPerformed(null));
			// Each imported row opens the edit dialog in turn under its first and last name, the
			// second and third columns; the second row is confirmed unchanged.
			confirmEdit("Carl Adler", () -> {
				com.elrara.panels.AddressPanel a = System180.billingFields;
				form[0] = a.getCityField().getText(); form[1] = a.getPhoneField().getText();
				form[2] = a.getEmailField().getText(); form[3] = a.getFaxField().getText();
			});
			confirmEdit("Dora Esser", null);
			// Polling until the second contact can be read back waits for the import to finish
			// storing.
			waitFor("import done", () -> reread("Dora Esser") != null);
		} finally {
			window.fileDialog = chooser;
		}
		// each column in its own field of the contact form (the title is no fax number)
		assertEquals(Arrays.asList("Koeln", "0221 1", "carl@example.org", ""), Arrays.asList(form));
		assertEquals("Ring 2", reread("Carl Adler").getLeft().getStreet());
		assertEquals("dora@example.org", reread("Dora Esser").getLeft().getEmail());
	}

	@Test
	public void orderDialogIsRefusedWithoutResellerCode() throws Exception {
		// closeGate has left both flags false, so the guard given an empty code must refuse with
		// this message.
		final String refusal = System180.messages.getString("err001.msg");
		later(() -> new ActionGuardAction(window, "", null, null).actionPerformed(null));
		waitFor("refusal", () -> showingDialog(refusal) != null);
		edt(() -> showingDialog(refusal).setVisible(false));
		// orderDialog is null if no earlier test opened it.
		assertTrue(System180.orderDialog == null || !System180.orderDialog.isShowing());
	}

	/** A contact the order goes to, stored like one from the contact dialog. */
	static OrderData client(String name) {
		// Fills only what an order needs and returns what addContact gives back for it.
		OrderData contact = new OrderData();
		contact.setTitle(name);
		contact.getLeft().setLastName(name);
		contact.getLeft().setStreet("Markt 1");
		contact.getLeft().setCountry("Hamburg");
		contact.getLeft().setCity("de-DE");
		contact.getLeft().setEmail("client@example.org");
		return window.itemListModel.addContact(contact);
	}

	/**
	 * Saves an order of the current design as the order dialog's OK does, for the reseller's
	 * offer (type 0) or order to System180 (type 2).
	 */
	static Order saveOrder(final String client, final int type) throws Exception {
		// These are the flags a valid reseller code would set; without them the order steps are
		// refused.
		window.flagDirty = window.flagSaved = true;
		System180.activeSheet = new OrderLine(System180.readEntryFields("DSYS"));
		// These addresses match the sender and recipient that send() later passes to
		// SendEmailAction.
		System180.activeSheet.getLeft().setEmail("shop@example.org");
		System180.primarySheet.getLeft().setEmail("orders@example.org");
		// The client is created only on first use, so repeated saves for one name reuse the
		// contact.
		if (reread(client) == null) client(client);
		// All dialog steps and the save run in one synchronous event-thread job, so the order is
		// stored when edt returns.
		edt(() -> {
			// a new design: one unit of the default type
			window.showTemplates();
			window.initOrderDialog();
			window.showOrderDialog();
			System180.contactCombo.setSelectedItem(client);
			System180.finishCombo.setSelectedIndex(type);
			System180.labelField.setText("Kitchen " + client);
			System180.grainBox.setSelected(false);
			// delivered to the client's delivery address
			System180.copyCheckBox.setSelected(true);
			new SaveOrderAction(window).actionPerformed(null);
		});
		// The saved order is taken as the last item of the re-read client, so earlier orders of
		// that client don't interfere.
		ArrayList orders = reread(client).getItems();
		return (Order)orders.get(orders.size() - 1);
	}

	@Test
	public void orderIsSavedWithItsPdf() throws Exception {
		Order order = saveOrder("Fritz Gross", 0);
		// The new order is named after the window's customerAddress, and the files checked below
		// carry that name.
		assertEquals(window.customerAddress, order.getName());
		assertEquals("Kitchen Fritz Gross", order.getReference());
		// the stored order brings its item list back
		assertNotNull(order.getItems());
		assertFalse(System180.orderDialog.isShowing());
		// Saving writes the design as Orders/<name>.sy8 with SE_<name>.txt beside it, and the PDF
		// under PDF/.
		File orders = new File(System180.dataDirectory, "Orders");
		assertTrue(new File(orders, order.getName() + ".sy8").exists());
		assertTrue(new File(orders, "SE_" + order.getName() + ".txt").exists());
		File pdf = new File(System180.dataDirectory, "PDF" + File.separator + order.getName() + ".pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuffer text = new StringBuffer();
		// PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
		}
		// the parts list holds the order's lines: each part of the design
		assertTrue(window.loadStore.getItems().size() > 0);
		for (Object item : window.loadStore.getItems()) {
			// Each part description, in German, must appear in the PDF; the extracted text is the
			// failure message to show what was printed.
			assertTrue(text.toString(), text.indexOf(((OrderItem)item).getDescription(new java.util.Locale("de"))) >= 0);
		}
		assertTrue(text.toString(), text.indexOf("Kitchen Fritz Gross") >= 0);
		// no weight data: the order's weight line keeps its label alone
		assertTrue(text.toString(), text.indexOf(" kg") < 0);
	}

	/** Selects a contact in the contact dialog's table, then the last of its orders. */
	static void selectLastOrder(String client) {
		// changeSelection without toggle or extend replaces the selection, so the last matching
		// row stays selected.
		for (int row = 0; row < window.itemTableModel.getRowCount(); row++) {
			if (client.equals(window.itemTableModel.getValueAt(row, 0))) window.itemTable.changeSelection(row, 0, false, false);
		}
		// The detail table then lists that contact's orders; its last row is the newest order, as
		// saveOrder appends.
		window.detailTable.changeSelection(window.detailTableModel.getRowCount() - 1, 0, false, false);
	}

	@Test
	public void storedOrderPdfIsRecreated() throws Exception {
		Order order = saveOrder("Ida Jung", 0);
		File pdf = new File(System180.dataDirectory, "PDF" + File.separator + order.getName() + ".pdf");
		// Deleting the PDF first proves that opening the order writes it again; the assertion also
		// fails if it was never created.
		assertTrue(pdf.delete());
		edt(() -> {
			selectLastOrder("Ida Jung");
			new OpenContactListener(window).actionPerformed(null);
		});
		// File.length is 0 for a missing file, so a positive length shows the PDF was recreated.
		assertTrue(pdf.length() > 0);
	}

	@Test
	public void deliveryAddressPrintsUnderItsLabelsAndComesBackIntoItsFields() throws Exception {
		later(() -> new NewContactAction(window).actionPerformed(null));
		confirmEdit("", () -> {
			System180.contactPanel.getSearchNameField().setText("Max Moser");
			address("Moser", "Ring 5", "Bonn", "max@example.org");
			// Ticking this enables the separate delivery address, which the order prints because
			// saveOrder ticks copyCheckBox.
			System180.contactPanel.getShippingDifferentCheckBox().setSelected(true);
			com.elrara.panels.AddressPanel a = System180.shippingFields;
			a.getLastNameField().setText("Moser");
			a.getStreetField().setText("Ring 5");
			a.getZipField().setText("80331");
			a.getCityField().setText("M\u00fcnchen");
			a.getPhoneField().setText("089 123");
			// The fax is filled on purpose: it must be kept with the contact but not printed.
			a.getFaxField().setText("089 999");
			a.getMobileField().setText("0171 456");
			a.getEmailField().setText("b@example.org");
		});
		Order order = saveOrder("Max Moser", 0);
		File pdf = new File(System180.dataDirectory, "PDF" + File.separator + order.getName() + ".pdf");
		assertTrue(pdf.delete());
		edt(() -> {
			selectLastOrder("Max Moser");
			new OpenContactListener(window).actionPerformed(null);
		});
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		// Street, zip and city print on one line, then each value after its label on its own line;
		// the trailing newline stops a value matching as part of a longer line.
		for (String line : new String[] { "Ring 5 80331 M\u00fcnchen\n", "Phone: 089 123\n", "Mobile: 0171 456\n", "E-mail: b@example.org" }) {
			assertTrue(text, text.contains(line));
		}
		assertFalse(text, text.contains("089 999"));
		// the edit button opens the contact with each value in its own field
		later(() -> new TableSelectAction(window).actionPerformed(null));
		waitFor("edit dialog", () -> System180.editContactDialog.isShowing());
		com.elrara.panels.AddressPanel a = System180.shippingFields;
		// Every value must come back in its own field, including the fax that was not printed.
		assertEquals(Arrays.asList("M\u00fcnchen", "089 123", "089 999", "0171 456", "b@example.org"), Arrays.asList(a.getCityField().getText(),
				a.getPhoneField().getText(), a.getFaxField().getText(), a.getMobileField().getText(), a.getEmailField().getText()));
		edt(() -> new CancelEditAction(window).actionPerformed(null));
	}

	@Test
	public void contactsMenuOpensTheContactDialogAndLeavesTheStartWindow() throws Exception {
		// The fourth menu holds the contacts item first; the text check fails at once if the menu
		// layout changes.
		javax.swing.JMenu orderMenu = window.getJMenuBar().getMenu(3);
		final javax.swing.JMenuItem contacts = orderMenu.getItem(0);
		assertEquals(System180.messages.getString("contactsMenuItem"), contacts.getText());
		edt(() -> {
			// The start window is shown first so the test can check that opening the contact
			// dialog does not hide it.
			window.startupWindow.setVisible(true);
			contacts.doClick();
		});
		assertTrue(System180.contactDialog.isShowing());
		assertTrue(window.startupWindow.isShowing());
		edt(() -> {
			System180.contactDialog.setVisible(false);
			window.startupWindow.setVisible(false);
		});
	}

	@Test
	public void selectedOrderShowsThePreviewOfItsDesign() throws Exception {
		saveOrder("Lea Maier", 0);
		// The preview panel is found as the EAST component of the dialog's BorderLayout.
		final ImagePreviewPanel preview = (ImagePreviewPanel)((java.awt.BorderLayout)System180.contactDialog
				.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.EAST);
		edt(() -> {
			System180.contactDialog.setVisible(true);
			selectLastOrder("Lea Maier");
		});
		// Selecting the order loads its design image into previewIcon; null would mean no preview.
		assertNotNull(preview.previewIcon);
		edt(() -> System180.contactDialog.setVisible(false));
	}

	@Test
	public void storedOrderIsDeletedWithItsFiles() throws Exception {
		Order order = saveOrder("Karl Lenz", 0);
		File design = new File(System180.dataDirectory, "Orders" + File.separator + order.getName() + ".sy8");
		File pdf = new File(System180.dataDirectory, "PDF" + File.separator + order.getName() + ".pdf");
		edt(() -> selectLastOrder("Karl Lenz"));
		// a stored design can be opened
		assertTrue(window.helpButton.isEnabled());
		final String question = System180.messages.getString("contactDialog.deleteOrderDialog.msg");
		later(() -> new DeleteOrderListener(window).actionPerformed(null));
		waitFor("question", () -> showingDialog(question) != null);
		// Setting the JOptionPane's value to YES answers the question as a click would, closing
		// the modal dialog and letting the delete go on.
		edt(() -> ((javax.swing.JOptionPane)showingDialog(question).getContentPane().getComponent(0))
				.setValue(javax.swing.JOptionPane.YES_OPTION));
		// Deletion runs after the dialog closes, so the test polls for the design file to vanish
		// before checking the PDF and the order list.
		waitFor("order deleted", () -> !design.exists());
		assertFalse(pdf.exists());
		assertEquals(0, reread("Karl Lenz").getItems().size());
	}

	/** A recipient the mail server refuses, or null. */
	static volatile String refused;

	/** A loopback SMTP server that keeps each mail it is given. */
	static SMTPServer mailServer(final List<byte[]> mails) throws Exception {
		// Port 0 lets the OS pick a free port; it is closed again and handed to the server and,
		// through system properties, to the application.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// These properties point the application's mail hosts and port at the loopback server.
		System.setProperty("s180.smtp", "127.0.0.1");
		System.setProperty("s180.orderSmtp", "127.0.0.1");
		System.setProperty("s180.smtpPort", "" + port);
		SMTPServer server = SMTPServer.port(port).bindAddress(java.net.InetAddress.getLoopbackAddress())
				.simpleMessageListener(new SimpleMessageListener() {
					// Rejects only the recipient named by refused; every other one is accepted and
					// each message is kept whole as raw bytes.
					public boolean accept(String from, String recipient) { return !recipient.equals(refused); }
					public void deliver(String from, String recipient, InputStream data) throws java.io.IOException {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						data.transferTo(out);
						mails.add(out.toByteArray());
					}
				}).build();
		server.start();
		return server;
	}

	static SendEmailAction send(Order order, String pdf) throws Exception {
		window.projectHandler = new BugReportDialog(window);
		SendEmailAction send = new SendEmailAction(window, "", order, "orders@example.org", "shop@example.org", pdf);
		// actionPerformed returns before the mail is sent; the handler's send button is enabled
		// again when the send task ends.
		send.actionPerformed(null);
		waitFor("send task done", () -> window.projectHandler.getPanel().getSendButton().isEnabled());
		return send;
	}

	@Test
	public void orderMailReachesServerWithAttachments() throws Exception {
		Order order = saveOrder("Greta Hahn", 2);
		String pdf = System180.dataDirectory + File.separator + "PDF" + File.separator + order.getName() + ".pdf";
		// A thread-safe list, since server threads add mails while the test thread reads the size.
		List<byte[]> mails = new CopyOnWriteArrayList<byte[]>();
		SMTPServer server = mailServer(mails);
		try {
			SendEmailAction send = send(order, pdf);
			// the order, its copy to the sender, and the copy to the order inbox
			waitFor("three mails, not " + mails.size() + ": " + window.projectHandler.getPanel().getOrderTextArea().getText(), () -> mails.size() == 3);
			assertTrue(send.sent);
			// the order inbox refuses the order: the order is not marked as sent
			refused = "inbox@shop.example";
			// The second send uses the same server, so its accepted mails add to the list; only
			// mails.get(0), from the first send, is parsed below.
			assertFalse(send(order, pdf).sent);
		} finally {
			// Reset before stopping the server so the static refusal can't carry over into a later
			// test.
			refused = null;
			server.stop();
		}
		// A Session with empty properties is enough to parse a stored message from its bytes.
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mails.get(0)));
		assertEquals("Order Planner - " + order.getName(), mail.getSubject());
		Multipart parts = (Multipart)mail.getContent();
		List<String> files = new ArrayList<String>();
		// Part 0 is the mail body; from 1 on come the attachments, expected as the PDF, the
		// design, then the AE_ and SE_ text files.
		for (int i = 1; i < parts.getCount(); i++) {
			BodyPart part = parts.getBodyPart(i);
			files.add(part.getFileName());
		}
		String name = order.getName();
		assertEquals(Arrays.asList(name + ".pdf", name + ".sy8", "AE_" + name + ".txt", "SE_" + name + ".txt"), files);
	}

	@Test
	public void missingAttachmentFailsTheSend() throws Exception {
		// An order whose PDF and design don't exist in the data folder.
		Order order = new Order(1);
		order.setName("NOFILE");
		List<byte[]> mails = new CopyOnWriteArrayList<byte[]>();
		SMTPServer server = mailServer(mails);
		try {
			SendEmailAction send = send(order, new File(System180.dataDirectory, "PDF/NOFILE.pdf").getPath());
			assertFalse(send.sent);
			// the send fails with JavaMail's message, and neither the copy nor the inbox mail goes out
			assertEquals("IOException while sending message", window.projectHandler.getPanel().getOrderTextArea().getText());
		} finally {
			server.stop();
		}
		// A missing attachment must stop the send before any message reaches the server, the first
		// one included.
		assertEquals(0, mails.size());
	}
}
