/*
 * Shows a preview image for the file picked in a JFileChooser or selected in a JTable of orders.
 * The constructor registers the panel as a property listener on a chooser or as a selection
 * listener on a table. Either listener sets selectedFile, clears previewIcon and, if the panel is
 * showing, calls updatePreview and repaints. updatePreview reads the icon through loadPreviewIcon.
 * paintComponent centers the icon, first loading it whenever previewIcon is null, so a hidden
 * panel picks up the image on its next paint.
 */
package net.raltaren.system;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImagePreviewPanel extends JComponent implements
		PropertyChangeListener, ListSelectionListener {

	ImageIcon previewIcon = null;

	File selectedFile = null;

	JComponent target;

	public ImagePreviewPanel(JComponent target) {
		this(target, 100, 50);
	}

	public ImagePreviewPanel(JComponent target, int width, int height) {
		this.target = target;

		setPreferredSize(new Dimension(width, height));

		if (target instanceof JFileChooser)
			target.addPropertyChangeListener(this);
		else if (target instanceof JTable)
			((JTable) target).getSelectionModel()
					.addListSelectionListener(this);
	}

	public void updatePreview() {
		if (selectedFile == null) {
			previewIcon = null;
			return;
		}

		ImageIcon newIcon = loadPreviewIcon(selectedFile.getPath());
		// A failed load keeps the previous icon, but the listeners clear previewIcon beforehand,
		// so after a selection change a failed load leaves no icon.
		if (newIcon != null) {
			previewIcon = newIcon;
		}
	}

	private ImageIcon loadPreviewIcon(String filename) {
		ImageIcon img = null, iconToReturn = img;
		String fileversion = "0";
		SerializableImage preview = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filename);
			ois = new ObjectInputStream(fis);
			// Deserialization is limited to what the System180.DESIGN_CLASSES filter admits; a
			// rejected class surfaces as InvalidClassException.
			ois.setObjectInputFilter(System180.DESIGN_CLASSES);
			try {
				// skip the file identifier
				String fileId = (String) ois.readObject();

				// file format version
				if (ois.readInt() != -12) {
					img = null;
					iconToReturn = img;
				}
				// check version number for new or old file type
				else if (System180.isVersionNewer(
						(String) ois.readObject(),
						"6.0.0.8")) {
					HashMap map = (HashMap) ois.readObject();
					// entry 21 holds the preview image
					Object o = map.get(new Integer(21));

					if (o instanceof SerializableImage) {
						preview = (SerializableImage) o;
						img = new ImageIcon(preview.getImage());
					}
					iconToReturn = img;
				}
			} catch (ClassNotFoundException cnfe) {
				iconToReturn = img;
				cnfe.printStackTrace();
			} catch (InvalidClassException ice) {
				iconToReturn = img;
				ice.printStackTrace();
			}
		} catch (IOException e) {
			iconToReturn = img;
			e.printStackTrace();
		} finally {
			try {
				// Closing the ObjectInputStream also closes the file stream beneath it, so fis is
				// closed directly only when the object stream was never created.
				if (ois != null) {
					ois.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iconToReturn;
	}

	/* Listen for changes */
	public void propertyChange(PropertyChangeEvent e) {
		boolean update = false;
		String prop = e.getPropertyName();

		if (e.getSource() instanceof JFileChooser) {
			// If the directory changed, don't show an image.
			if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
				selectedFile = null;
				update = true;

				// If a file became selected, find out which one.
			} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				selectedFile = (File) e.getNewValue();
				update = true;
			}
		}

		// Update the preview accordingly.
		if (update) {
			previewIcon = null;
			if (isShowing()) {
				updatePreview();
				repaint();
			}
		}
	}

	/* Listen for changes */
	public void valueChanged(ListSelectionEvent e) {
		JTable table = null;
		boolean update = false;

		// ignore intermediate selection events
		if (e.getValueIsAdjusting())
			return;

		if (((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
			selectedFile = null;
			update = true;
		} else {
			table = (JTable) target;
			// The path is the Orders folder under System180.dataDirectory plus column 0 of the
			// selected row. A value of A100 gives .../Orders/A100, or .../Orders/A100.sy8 when the
			// bare name does not exist.
			String filePathName = System180.dataDirectory.getPath()
					+ File.separator
					+ "Orders"
					+ File.separator
					+ table.getModel().getValueAt(table.getSelectedRow(), 0)
							.toString();
			selectedFile = new File(filePathName);

			// fall back to the name with the .sy8 extension
			if (!selectedFile.exists())
				selectedFile = new File(filePathName + ".sy8");

			update = true;
		}
		// Update the preview accordingly.
		if (update) {
			previewIcon = null;
			if (isShowing()) {
				updatePreview();
				repaint();
			}
		}
	}

	protected void paintComponent(Graphics g) {
		if (previewIcon == null) {
			updatePreview();
		}
		if (previewIcon != null) {
			// For example, a 100 by 50 panel with a 120 by 40 icon gives x = 50 - 60 = -10, which
			// is clamped to 5, and y = 25 - 20 = 5.
			int x = getWidth() / 2 - previewIcon.getIconWidth() / 2;
			int y = getHeight() / 2 - previewIcon.getIconHeight() / 2;

			if (y < 0) {
				y = 0;
			}
			if (x < 5) {
				x = 5;
			}
			previewIcon.paintIcon(this, g, x, y);
		}
	}
}
