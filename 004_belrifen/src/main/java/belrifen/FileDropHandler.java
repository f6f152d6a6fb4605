package belrifen;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class FileDropHandler extends TransferHandler {
	private MainWindow owner;

	public FileDropHandler(MainWindow mainWindow) {
		super();
		this.owner = mainWindow;
	}

	@Override
	public final boolean canImport(JComponent component, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			final DataFlavor df = flavors[i];
			if (df.equals(DataFlavor.javaFileListFlavor)) {
				return true;
			}
			if (df.equals(DataFlavor.stringFlavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean importData(JComponent component, Transferable transferable) {
		final DataFlavor[] df = transferable.getTransferDataFlavors();
		for (int i = 0; i < df.length; i++) {
			final DataFlavor dataFlavor = df[i];
			try {
				if (dataFlavor.equals(DataFlavor.javaFileListFlavor)) {
					// Get a list of files
					final List<?> l = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
					final Iterator<?> iter = l.iterator();
					if (iter.hasNext()) {
						// Only the first file is imported
						final File file = (File) iter.next();

						// Open the file
						final InputStream stream =
								new FileInputStream(file);

						// Get the size of the file
						final long length = file.length();
						// Create a byte array that's the same length as
						// the file, so we have a place to put the data
						final byte data[] = new byte[(int) length];
						try {
						// Current position in the byte array
						int offset = 0;
						// How many bytes did we get back?
						int wasRead;
						// Read, and read, until we either run out of
						// bytes or the byte array is full
						while ((offset < data.length)
								&& ((wasRead = stream.read(data, offset, data.length - offset)) >= 0)) {
							offset += wasRead;
						}
						if (offset < data.length) {
							throw new IOException("Could not completely read file "
									+ file.getName());
						}
						} finally {
							// Close the stream
							stream.close();
						}

						CapturedPacket packet = new CapturedPacket(-1, owner.packetCounter
								.getAndIncrement(),
								data, data.length, true, false);
						packet.requestBytes = null;
						packet.httpResourceName = file.getCanonicalPath();
						if (owner.detailViewer != null) {
							owner.detailViewer.dispose();
						}
						owner.detailViewer = null;
						owner.detailViewer = new PacketEditorFrame(owner, packet,	false, null, true, false, null);
						owner.dispatchThread.packetQueue.add(packet);
						return true;
					}
				} else if (dataFlavor.equals(DataFlavor.stringFlavor)) {
					final String s =
							(String) transferable.getTransferData(dataFlavor);
					System.out.println("GOT STRING: " + s);
					try {
						final URL u = new URL(s);
						System.out.println("Valid URL: " + u.toString());
						return true;
					} catch (final MalformedURLException e) {
						System.err.println("Not a valid URL");
					}
					return false;

				}
			} catch (final IOException io) {
				// ignore
			} catch (final UnsupportedFlavorException ufe) {
				// ignore
			}
		}
		Toolkit.getDefaultToolkit().beep();
		return false;
	}

}
