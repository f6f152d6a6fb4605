/*
 * Plain JPanel that loads find2.png from its class's resources at construction and paints only the
 * default panel background.
 */
package belrifen;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class SearchIconPanel extends JPanel {
	private ImageIcon icon = new ImageIcon(getClass().getResource("find2.png"));

	public SearchIconPanel() {
		super();
		icon.getImage();
	}

	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
	}
}
