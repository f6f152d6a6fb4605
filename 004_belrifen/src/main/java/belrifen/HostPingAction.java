package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Measures the connect time to the host in the selected table row with LatencyProbe and passes
 * twice that value to the main window's latency handling.
 */
final class HostPingAction implements ActionListener {
	private MainWindow mainWindow;

	HostPingAction(MainWindow mainWindow) {
		super();
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		try {
			final String requesthost = (String) MainWindow.packetTable
			.getValueAt(MainWindow.packetTable.getSelectedRow(), MainWindow.packetTable
					.getColumnModel()
					.getColumnIndex("Host"));
			final String[] hostname = requesthost.split("/");
			final String[] hostAndport = hostname[1].split(":");

		
			final int hostport = Integer.parseInt(hostAndport[1]);

			final long latency;
			try {
				latency = LatencyProbe.measureConnectTime(hostAndport[0], hostport);
			} catch (final Exception e3) {
				// A failed probe is reported in an error dialog and nothing is applied.
				JOptionPane.showMessageDialog(null, "Could not reach " + hostAndport[0] + ":" + hostport
						+ (e3.getMessage() != null ? " (" + e3.getMessage() + ")" : ""),
						"Ping failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
			mainWindow.applyHostLatency(hostname[0], (int)(2*latency), 100);
		} catch (final Exception e2) {
			// no selection or malformed host column: nothing to measure
		}
	}
}
