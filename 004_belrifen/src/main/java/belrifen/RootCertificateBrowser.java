package belrifen;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 *  {@code RootCertificateBrowser}
 *  Listener class to browse the root certificate page of the project site
 */
final class RootCertificateBrowser implements ActionListener {
	
	/**
	 *  Constructor
	 *  @param window
	 */
	RootCertificateBrowser(final MainWindow window) {
	}

	public final void actionPerformed(final ActionEvent arg0) {
		// Desktop can throw when browsing is unsupported or fails. Every exception is printed and
		// otherwise ignored.
		try { Desktop.getDesktop().browse(new URI("http://www.proxy-tool.example/fromapp.php?where=RootCertificate.php")); }
		catch(final Exception e) { e.printStackTrace(); }
	}
	
}
