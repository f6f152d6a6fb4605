/*
 * Builds a panel with an icon-only toggle button above a centred, small, dark grey caption, at a
 * preferred size of 112 by 136 pixels. The button shows one classpath image when unselected and
 * another when selected, and its border and background are not painted. Callers change the caption
 * and respond to the toggle through the two getters.
 */
package com.elrara.panels;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class ToggleIconPanel extends javax.swing.JPanel {

  /** Creates new form ToggleIconPanel */
  public ToggleIconPanel() {
    initComponents();
  }

  private void initComponents() {

    toggleButton = new javax.swing.JToggleButton();
    textLabel = new javax.swing.JLabel();

    // getResource returns null when the image is missing from the classpath, and the ImageIcon URL
    // constructor then throws NullPointerException, so construction fails.
    toggleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
    toggleButton.setBorderPainted(false);
    toggleButton.setContentAreaFilled(false);
    toggleButton.setDoubleBuffered(true);
    toggleButton.setFocusPainted(false);
    toggleButton.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

    textLabel.setFont(textLabel.getFont().deriveFont(textLabel.getFont().getSize()-2.0f));
    textLabel.setForeground(new java.awt.Color(51, 51, 51));
    textLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Initial caption, which callers replace through getTextLabel.
    textLabel.setText("11 plain"); // NOI18N

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    // The gap of preferred 112 sets the panel's preferred width, and zero-size gaps place label
    // and button flush with both edges.
    layout.setHorizontalGroup(layout.createParallelGroup(1)
        .add(0, 112, 32767)
        .add(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(layout.createParallelGroup(2, false)
                    .add(1, textLabel, -1, -1, 32767)
                    .add(1, toggleButton))
                .add(0, 0, 0)))
        );
    // Horizontal linking gives the label and the button the same width, so the centred caption
    // sits under the icon.
    layout.linkSize(new java.awt.Component[] {textLabel, toggleButton}, 1);
    // The gap of preferred 136 sets the preferred height; the button sits directly above the
    // label, and the bottom container gap takes up any spare height.
    layout.setVerticalGroup(layout.createParallelGroup(1)
        .add(0, 136, 32767)
        .add(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(toggleButton)
                .add(0, 0, 0)
                .add(textLabel)
                .addContainerGap(-1, 32767)))
    );
  }

  public JLabel getTextLabel() {
    return textLabel;
  }

  public JToggleButton getToggleButton() {
    return toggleButton;
  }

  private javax.swing.JLabel textLabel;
  private javax.swing.JToggleButton toggleButton;
}
