/*
 * Builds a fixed 116 by 145 tile that stacks an image button above a smaller, dark grey caption,
 * and hands both out through getters so callers can attach listeners or change the text. All setup
 * runs once in initComponents, called from the constructor, so the getters return ready components
 * as soon as the panel exists.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HighboardPanel extends JPanel {
	private JButton pictureButton;
	private JLabel highboardLabel;

	/**
	 * Erzeugt ein Panel vom Typ HighboardPanel
	 */
	public HighboardPanel() {
		initComponents();
	}

	private void initComponents() {
		pictureButton = new JButton();
		highboardLabel = new JLabel();
		// Equal minimum and maximum sizes hold the tile at 116 by 145 wherever the parent layout
		// honors them.
		setMaximumSize(new Dimension(116, 145));
		setMinimumSize(new Dimension(116, 145));
		// getResource returns null if the image is not on the classpath, and the ImageIcon
		// constructor then fails.
		pictureButton.setIcon(new ImageIcon(getClass().getResource("/images/t0002.png")));
		pictureButton.setBorderPainted(false);
		pictureButton.setContentAreaFilled(false);
		pictureButton.setRolloverEnabled(true);
		highboardLabel.setFont(highboardLabel.getFont().deriveFont(highboardLabel.getFont().getSize() - 2.0F));
		highboardLabel.setForeground(new Color(51, 51, 51));
		highboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
		highboardLabel.setText("highboard 1");
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 0, 0).add(layout.createParallelGroup(2, false).add(1, highboardLabel, -1, -1, 32767).add(1, pictureButton, -1, -1, 32767))));
		// Axis 1 is horizontal, so the button and the caption share one width.
		layout.linkSize(new Component[] {pictureButton, highboardLabel}, 1);
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(pictureButton).addPreferredGap(1).add(highboardLabel).addContainerGap()));
	}

	public JButton getPictureButton() {
		return pictureButton;
	}

	public JLabel getHighboardLabel() {
		return highboardLabel;
	}
}
