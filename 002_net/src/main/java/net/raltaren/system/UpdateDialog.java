package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import com.elrara.panels.UpdatePanel;

/**
 * The update check and install behind System180.aboutDialog2 (UpdatePanel, with UpdateAction on
 * its install button). The update list and the files are read from the URL in the setting
 * updateURL: the list is updateURL + "updates.txt", one entry a line, 9 fields separated by ';':
 * 0 component, 1 release date, 2 file name, 3 version, 4 size in bytes, 5 details (HTML),
 * 6 note, 7 target directory (relative ones lie in the data folder), 8 extension ("plugin"
 * entries are installed first). The file of an entry is updateURL + name + "." + extension.
 * Only entries newer than the version installed (setting update.<name>) are listed.
 */
class UpdateDialog extends JDialog implements ActionListener, ListSelectionListener {
	static final String LIST = "updates.txt";

	final UpdatePanel panel = new UpdatePanel();
	final ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
	/** The listed entries, each an ArrayList of the 9 fields. */
	ArrayList entries = new ArrayList();
	Proxy proxy = Proxy.NO_PROXY;
	/** Every file installed since the check has the size the list gives. */
	boolean confirmed;
	int installed;

	UpdateDialog(System180 owner) {
		super(owner, owner.getTitle(), false);
		panel.setListener(this);
		panel.getInstallButton().addActionListener(new UpdateAction(owner, panel));
		getContentPane().add(panel);
		pack();
		// a proxy that asks for authentication gets the user name and password from PasswordDialog
		final PasswordDialog passwordDialog = new PasswordDialog(owner, owner.getTitle(), true);
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				if (getRequestorType() != RequestorType.PROXY) {
					return null;
				}
				passwordDialog.open();
				return passwordDialog.isConfirmed()
						? new PasswordAuthentication(passwordDialog.getUser(), passwordDialog.getPassword()) : null;
			}
		});
	}

	/** HTTP proxy for the list and the files; a null host means a direct connection. */
	void setProxy(String host, String port) {
		if (host == null || host.equals("")) {
			proxy = Proxy.NO_PROXY;
		} else {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port.trim())));
		}
	}

	ArrayList getEntries() {
		return entries;
	}

	boolean isConfirmed() {
		return confirmed;
	}

	/** Reads the update list and shows the entries newer than the installed ones. */
	void checkForUpdates() {
		entries = new ArrayList();
		confirmed = false;
		installed = 0;
		DefaultTableModel table = (DefaultTableModel)panel.getTable().getModel();
		table.setRowCount(0);
		panel.getInstallButton().setText(bundle.getString("UpdatePanel.installButton.text"));
		panel.getCancelButton().setEnabled(true);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(open(LIST), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					String[] fields = line.split(";", -1);
					if (fields.length == 9 && System180.isVersionNewer(fields[3],
							System180.settings.getProperty("update." + fields[2], "0"))) {
						entries.add(new ArrayList(Arrays.asList(fields)));
						table.addRow(new Object[] { null, Boolean.TRUE, fields[2], fields[3], fields[4] });
					}
				}
			} finally {
				in.close();
			}
			panel.setDetails(bundle.getString(entries.isEmpty() ? "UpdatePanel.noUpdates.text" : "UpdatePanel.selectUpdate.text"));
		} catch (IOException e) {
			panel.setDetails(bundle.getString("UpdatePanel.error.text") + " " + e);
		}
		panel.getInstallButton().setEnabled(!entries.isEmpty());
		setVisible(true);
	}

	/**
	 * Downloads name.extension into dir, then records its version. An installer ("msi") is
	 * started after the program quits, so the install button then reads Quit; otherwise Continue.
	 * A failed download leaves no file and lets the user retry or cancel.
	 */
	void install(String dir, String name, String extension) {
		ArrayList entry = null;
		for (int i = 0; i < entries.size(); i++) {
			if (((ArrayList)entries.get(i)).get(2).equals(name)) {
				entry = (ArrayList)entries.get(i);
			}
		}
		File folder = new File(dir);
		if (!folder.isAbsolute()) {
			folder = new File(System180.dataDirectory, dir);
		}
		folder.mkdirs();
		File target = new File(folder, name + "." + extension);
		File part = new File(folder, target.getName() + ".part");
		panel.getProgressLabel().setText(target.getName());
		try {
			InputStream in = open(target.getName());
			byte[] buffer = new byte[8192];
			long size = 0;
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					for (int n; (n = in.read(buffer)) != -1; size += n) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			target.delete();
			if (!part.renameTo(target)) {
				throw new IOException(target.getPath());
			}
			confirmed = (installed++ == 0 || confirmed) && size == Long.parseLong(((String)entry.get(4)).trim());
			System180.settings.setProperty("update." + name, (String)entry.get(3));
			System180.saveProperties();
			panel.getProgressBar().setValue(panel.getProgressBar().getMaximum());
			panel.setDetails(bundle.getString("UpdatePanel.installed.text") + " " + target.getPath());
			panel.getInstallButton().setText(extension.equals("msi") ? UpdateAction.QUIT : UpdateAction.CONTINUE);
		} catch (IOException e) {
			part.delete();
			confirmed = false;
			panel.setDetails(bundle.getString("UpdatePanel.error.text") + " " + e);
			panel.getCancelButton().setEnabled(true);
		}
		panel.getInstallButton().setEnabled(true);
	}

	private InputStream open(String file) throws IOException {
		String base = System180.settings.getProperty("updateURL", "http://127.0.0.1:8000/");
		HttpURLConnection connection = (HttpURLConnection)new URL(new URL(base), file).openConnection(proxy);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(connection.getResponseCode() + " " + connection.getURL());
		}
		return connection.getInputStream();
	}

	/** Cancel closes the dialog. */
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/** A selected row shows the details of its entry. */
	public void valueChanged(ListSelectionEvent e) {
		int row = panel.getTable().getSelectedRow();
		if (!e.getValueIsAdjusting() && row != -1) {
			panel.setDetails((String)((ArrayList)entries.get(row)).get(5));
		}
	}
}
