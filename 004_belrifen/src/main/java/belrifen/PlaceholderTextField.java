package belrifen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * Fixed-size 180 by 30 text field that shows grey placeholder text when empty and, while
 * unfocused, paints an icon at its right edge. PlaceholderFocusListener switches between the
 * placeholder and editing styles, and resetPlaceholder is the shared way back.
 */
public final class PlaceholderTextField extends JTextField {

	public String placeholder = "Search captured traffic";
	public boolean showPlaceholder = true;
	private ImageIcon icon = new ImageIcon(getClass().getResource("find2.png"));
	private Image iconImage = icon.getImage();

	public final void resetPlaceholder() {
		setForeground(Color.lightGray);
		setFont(new Font("sansserif", Font.PLAIN, 10));
		setText(placeholder);
	}

	public PlaceholderTextField(String placeholderText) {
		super();
		// Replaces the field's default placeholder before resetPlaceholder first displays it.
		placeholder = placeholderText;

		setMinimumSize(new Dimension(180, 30));
		setMaximumSize(new Dimension(180, 30));
		setPreferredSize(new Dimension(180, 30));
		resetPlaceholder();
		addFocusListener(new PlaceholderFocusListener(this));
	}

	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (!hasFocus()) {
			if (getText().equals(placeholder) && showPlaceholder) {
				// The icon is drawn 22 pixels in from the right edge, at x 158 for the 180-pixel
				// width, and 6 pixels from the top.
				g.drawImage(iconImage, getWidth() - 16 - 6, 6, this);
			}
		}
	}
}
