/*
 * Times a connection to the selected row's host and shows the result in a dialog. The Host cell is
 * split on "/" and then on ":", so "name/addr:8080" connects to addr on port 8080 and titles the
 * dialog with name. A cell without these separators, a bad port or a failed probe lands in the
 * catch and shows an error dialog.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class PingHostListener implements ActionListener {
	PingHostListener(MainWindow maFenetre) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			String selectedhost = (String) MainWindow.packetTable.getValueAt(
					MainWindow.packetTable.getSelectedRow(),
					MainWindow.packetTable.getColumnModel().getColumnIndex(
							"Host"));
			String[] srcdest = selectedhost.split("/");
			String[] srcport = srcdest[1].split(":");
			int host_port = Integer.parseInt(srcport[1]);
			long portopeningtime = LatencyProbe.measureConnectTime(srcport[0],
					host_port);
			JOptionPane.showMessageDialog(null, "Ping time: "
					+ portopeningtime + " ms", "Ping " + srcdest[0]
					+ " on port " + host_port, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception exc) {
			JOptionPane.showMessageDialog(null, "Unable to ping the selected host: "
					+ exc, "Ping", JOptionPane.ERROR_MESSAGE);

		}
	}
}
