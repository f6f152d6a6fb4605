/*
 * Lets the user export the packet table either as readable text, written here, or in the
 * importable format handled by MainWindow.exportSession. The text export walks the table model by
 * fixed column index. It rebuilds a CapturedPacket from each row's raw bytes and, in HTTP mode,
 * decodes it so the decompressed body can be written too. Any exception is printed and reported in
 * an error dialog.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

final class ExportSessionListener implements ActionListener {
	private MainWindow monInterface;

	ExportSessionListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			// Commits any cell edit in progress so the model holds the edited value before it is
			// read.
			if (monInterface.packetTable.isEditing()) {
				System.out.println("stop  editing");
				monInterface.packetTable.getCellEditor().stopCellEditing();
			}

			int choix;
			Object[] options = {
					"<html>As a regular text file (.txt)<br> (cannot be imported back)</html>",
					"<html>As a BelriFen format file (.tcpsf)<br>(can be imported back)</html>" };
			// Option 0 is text and option 1 is the importable format. Closing the dialog returns
			// another value and ends up in the else branch, where nothing is exported.
			if ((choix = JOptionPane.showOptionDialog(MainWindow.mainFrame,
					"How would you like to export current BelriFen session ? ",
					"", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[1])) == 0) {

				JFileChooser dialogueEnregistrer = new JFileChooser();

				String dateNomFichier = MainWindow.dateFormat.format(new Date())
						+ "-" + MainWindow.timeFormat.format(new Date());

				// Slashes and colons are replaced so the date and time form a valid file name; a
				// time written 12:30:05 becomes 123005.
				String nomPropose = ("BelriFenSession_" + dateNomFichier
						+ ".txt").replaceAll("/", "-").replaceAll(":", "");
				dialogueEnregistrer.setSelectedFile(new File(nomPropose));
				dialogueEnregistrer
						.setDialogTitle("Export Current Session to Txt File");
				dialogueEnregistrer
						.setFileFilter(new ExtensionFileFilter(
								"BelriFen Txt File (.txt)", "TXT"));

				// Cancelling the save dialog writes nothing.
				if ((choix = dialogueEnregistrer.showSaveDialog(null)) == JFileChooser.APPROVE_OPTION) {
					File outputFile = dialogueEnregistrer.getSelectedFile();
					DefaultTableModel model = (DefaultTableModel) MainWindow.packetTable
							.getModel();
					FileWriter w = new FileWriter(outputFile);
					try {
					// Columns read per row: 0 id, 1 date, 2 size, 3 direction, 8 client, 9 host,
					// 10 thread, 11 duration, 13 raw bytes.
					Vector rows = model.getDataVector();
					for (int i = 0; i < rows.size(); i++) {
						Vector sous = (Vector) rows.elementAt(i);
						int idpaquet = ((Integer) sous.elementAt(0)).intValue();
						w.write("packet Id=" + idpaquet + "\n");
						w.write("Date=" + sous.elementAt(1) + "\n");
						w.write("Size (Octets)=" + sous.elementAt(2) + "\n");
						w.write("Client=" + sous.elementAt(8) + "\n");
						w.write("Host=" + sous.elementAt(9) + "\n");
						boolean fromClient;
						String direction = sous.elementAt(3) + "";

						// The direction cell's text "flechehaut" marks a client packet; any other
						// value is written as from the server.
						if (direction.equals("flechehaut")) {
							fromClient = true;
							w.write("Direction=from Client\n");
						} else {
							fromClient = false;
							w.write("Direction=from Server\n");
						}
						w.write("ThreadId=" + sous.elementAt(10) + "\n");
						w.write("Duration (Ms)=" + sous.elementAt(11) + "\n");
						byte[] rawPacket = (byte[]) sous.elementAt(13);
						// The packet is rebuilt from the stored bytes so decodePacketContent can
						// fill unzippedContent for the text output.
						CapturedPacket packet = new CapturedPacket(0,
								idpaquet, rawPacket, rawPacket.length,
								fromClient, false);
						if (monInterface.httpMode)
							HttpProxyTools
									.decodePacketContent(packet, monInterface);
						w.write("Raw Packet=" + new String(packet.packetbytes)
								+ "\n");
						// The decompressed body is written only in HTTP mode and only when it is
						// non-empty.
						if (monInterface.httpMode && packet.unzippedContent!=null && packet.unzippedContent.length()>0)
							w
									.write("Content (Deflated)="
											+ packet.unzippedContent + "\n");
						w
								.write("----------------------------------------------------------------------------------\n");
					}
					} finally {
						// The writer is closed even if a row fails; the exception then reaches the
						// outer catch.
						w.close();
					}
				}
			} else {
				if (choix == 1) {
					monInterface.exportSession();
				}
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(MainWindow.mainFrame,
					"Export failed: " + exp, "",
					JOptionPane.ERROR_MESSAGE);
		}

	}
}
