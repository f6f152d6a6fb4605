package com.elrara.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;

/**
 * The <code>FolderButtonPanel</code> is a JPanel with a toggle button that
 * represents a folder
 * 
 */

public class FolderButtonPanel extends JPanel
{
    // Variables declaration - DO NOT MODIFY
    private JToggleButton folderButton;

    // End of variables declaration

    /**
     * Creates new <code>FolderButtonPanel</code>
     */
    public FolderButtonPanel()
    {
	initComponents();
    }

    /**
     * The method that initializes the <code>FolderButtonPanel</code>
     */
    private void initComponents()
    {

	folderButton = new JToggleButton();

	// Height is pinned at 40 by both the maximum and the minimum size, while width may grow to
	// 32767 but never shrink below 400.
	setMaximumSize(new Dimension(32767, 40));
	setMinimumSize(new Dimension(400, 40));

	// Style 1 is Font.BOLD.
	folderButton.setFont(new Font("Arial", 1, 16)); // NOI18N
	folderButton.setForeground(new Color(51, 51, 51));
	// The leading slash resolves the image from the classpath root. A missing file makes
	// getResource return null, and the ImageIcon constructor then fails.
	folderButton.setIcon(new ImageIcon(getClass().getResource(
		"/images/002.png"))); // NOI18N
	folderButton.setText("Folder");
	folderButton.setBorderPainted(false);
	folderButton.setContentAreaFilled(false);
	folderButton.setFocusPainted(false);
	folderButton.setMaximumSize(new Dimension(6500, 35));
	// While the toggle is selected it shows this icon in place of the one above.
	folderButton.setSelectedIcon(new ImageIcon(getClass().getResource(
		"/images/003.png"))); // NOI18N
	folderButton.addActionListener(new FolderActionListener(this));

	GroupLayout l = new GroupLayout(this);
	this.setLayout(l);
	l.setHorizontalGroup(l.createParallelGroup(1).add(l.createSequentialGroup().add(5, 5, 5).add(folderButton, -2, -1, -2).addContainerGap(313,
		32767)));
	l.setVerticalGroup(l.createParallelGroup(1).add(folderButton, -2, -1, -2));
    }

    /**
     * Called whenever the <code>folderButton</code> is triggered.
     * It does nothing.
     * @param evt - the event that is passed over by the listener
     */
    private void onAction(ActionEvent evt)
    {
    }

    public JToggleButton getFolderButton() {
        return folderButton;
    }

    /**
     * Forwards an event of the <code>folderButton</code> to the given panel
     */
    static void dispatchAction(FolderButtonPanel panel, ActionEvent evt)
    {
	// This helper is static and package-private so that the listener, a separate class, can reach
	// the private onAction.
	panel.onAction(evt);
    }

}
