/*
 * Opens a PacketEditorFrame for the selected row, or for displayed row 0 when nothing is selected.
 * Id and Content-Type are read through the view by column name, and the raw bytes through the
 * model. Any open viewer is disposed first, so only one popup stays open. A wait cursor shows
 * during the work and is always restored.
 */
package belrifen;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PacketViewListener implements ActionListener {
	private MainWindow thewindow;

	PacketViewListener(MainWindow maFenetre) {
		this.thewindow = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int displayedRow = MainWindow.packetTable.getSelectedRow();
		if (displayedRow == -1) {
			displayedRow = 0;
		}
		try {
			MainWindow.mainFrame.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

			int idx = ((Integer) this.thewindow.packetTable.getValueAt(
					displayedRow, this.thewindow.packetTable.getColumnModel()
							.getColumnIndex("Id"))).intValue();

			// View and model indexes differ once the table is sorted or filtered, so the raw bytes
			// in column 13 need the converted model row.
			int modelRow = MainWindow.packetTable.convertRowIndexToModel(displayedRow);
			byte[] data = (byte[]) MainWindow.packetTable.getModel()
					.getValueAt(modelRow, 13);
			
			String contentType = (String) thewindow.packetTable.getValueAt(displayedRow, thewindow.packetTable.getColumnModel().getColumnIndex(
			"Content-Type"));
			
			// When the Content-Type cell contains "SSLd;", the bytes pass through rewriteToHttps
			// before viewing.
			if (contentType.indexOf("SSLd;")>=0)
			{
				data=HttpProxyTools.rewriteToHttps(data, true);	
			}
			
			boolean fromClient = true;

			CapturedPacket packet = new CapturedPacket(0, idx, data,
					data.length, fromClient, false);
			// The resource name comes from model column 12 of the same model row.
			packet.httpResourceName = "" + thewindow.tableModel.getValueAt(modelRow, 12);
			
			if (thewindow.popupViewer != null) {
				thewindow.popupViewer.dispose();
				thewindow.popupViewer = null;
			}
			boolean stayActive = true;

			thewindow.popupViewer = new PacketEditorFrame(thewindow, packet,
					stayActive, null, true, true, null);
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			MainWindow.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
