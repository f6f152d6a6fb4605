/*
 * Builds a strip of three equal action tiles; each tile is a borderless icon button with a
 * rollover image above a small centered caption, Delete, Divide and Replace from left to right.
 * initComponents creates and lays out each tile and the outer row with the swing-layout
 * GroupLayout. The getters expose the buttons and tile panels, so outside code can attach
 * listeners or change visibility, and showPanels makes all three tiles visible.
 */
package com.elrara.panels;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Holds no state beyond its nine child components. No listeners are attached here, so the buttons
 * do nothing until a caller adds them.
 */
public class ShapeNode extends JPanel {

    private javax.swing.JButton deleteButton;
    private javax.swing.JButton divideButton;
    private javax.swing.JButton replaceButton;
    private javax.swing.JLabel deleteLabel;
    private javax.swing.JLabel divideLabel;
    private javax.swing.JLabel replaceLabel;
    private javax.swing.JPanel deletePanel;
    private javax.swing.JPanel dividePanel;
    private javax.swing.JPanel replacePanel;
    
    public ShapeNode() {
        initComponents();
    }

    /**
     * Repeats one recipe per tile: size bounds, caption style, button icons, then button stacked
     * over caption. The three tiles differ only in caption text.
     */
    private void initComponents() {
        deletePanel = new JPanel();
        deleteLabel = new JLabel();
        deleteButton = new JButton();
        dividePanel = new JPanel();
        divideLabel = new JLabel();
        divideButton = new JButton();
        replacePanel = new JPanel();
        replaceLabel = new JLabel();
        replaceButton = new JButton();

        // These 356 by 165 bounds apply to layouts that read minimum and maximum sizes. The outer
        // GroupLayout below requests 96 by 125 per tile as its preferred size.
        deletePanel.setMaximumSize(new java.awt.Dimension(356, 165));
        deletePanel.setMinimumSize(new java.awt.Dimension(356, 165));

        // Two points smaller than the default label font with its style kept, drawn in dark gray
        // (51, 51, 51).
        deleteLabel.setFont(deleteLabel.getFont().deriveFont(deleteLabel.getFont().getSize()-2f));
        deleteLabel.setForeground(new java.awt.Color(51, 51, 51));
        deleteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        deleteLabel.setText("Delete");

        // getResource returns null for a missing image, and the ImageIcon constructor then throws
        // NullPointerException, failing construction. All three buttons share these two images.
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0001.png"))); // NOI18N
        deleteButton.setBorderPainted(false);
        deleteButton.setFocusPainted(false);
        deleteButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0002.png"))); // NOI18N

        GroupLayout deletePanelLayout = new GroupLayout(deletePanel);
        deletePanel.setLayout(deletePanelLayout);
        // The inner non-resizable trailing group lets caption and button stretch (maximum 32767)
        // to the wider of their two preferred widths, so the centered caption sits under the
        // button.
        deletePanelLayout.setHorizontalGroup(deletePanelLayout.createParallelGroup(1).add(deletePanelLayout.createParallelGroup(2, false).add(1, deleteLabel, -1, -1, 32767).add(1, deleteButton, -1, -1, 32767)));
        // Button on top, then an unrelated-size gap (1), the caption, and a bottom container gap.
        deletePanelLayout.setVerticalGroup(deletePanelLayout.createParallelGroup(1).add(deletePanelLayout.createSequentialGroup().add(deleteButton).addPreferredGap(1).add(deleteLabel).addContainerGap()));

        dividePanel.setMaximumSize(new java.awt.Dimension(356, 165));
        dividePanel.setMinimumSize(new java.awt.Dimension(356, 165));

        divideLabel.setFont(divideLabel.getFont().deriveFont(divideLabel.getFont().getSize()-2f));
        divideLabel.setForeground(new java.awt.Color(51, 51, 51));
        divideLabel.setHorizontalAlignment(SwingConstants.CENTER);
        divideLabel.setText("Divide");

        divideButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0001.png"))); // NOI18N
        divideButton.setBorderPainted(false);
        divideButton.setFocusPainted(false);
        divideButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0002.png"))); // NOI18N

        GroupLayout dividePanelLayout = new GroupLayout(dividePanel);
        dividePanel.setLayout(dividePanelLayout);
        dividePanelLayout.setHorizontalGroup(dividePanelLayout.createParallelGroup(1).add(dividePanelLayout.createParallelGroup(2, false).add(1, divideLabel, -1, -1, 32767).add(1, divideButton, -1, -1, 32767)));
        dividePanelLayout.setVerticalGroup(dividePanelLayout.createParallelGroup(1).add(dividePanelLayout.createSequentialGroup().add(divideButton).addPreferredGap(1).add(divideLabel).addContainerGap()));

        replacePanel.setMaximumSize(new java.awt.Dimension(356, 165));
        replacePanel.setMinimumSize(new java.awt.Dimension(356, 165));

        replaceLabel.setFont(replaceLabel.getFont().deriveFont(replaceLabel.getFont().getSize()-2f));
        replaceLabel.setForeground(new java.awt.Color(51, 51, 51));
        replaceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        replaceLabel.setText("Replace");

        replaceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0001.png"))); // NOI18N
        replaceButton.setBorderPainted(false);
        replaceButton.setFocusPainted(false);
        replaceButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/images/0002.png"))); // NOI18N

        GroupLayout replacePanelLayout = new GroupLayout(replacePanel);
        replacePanel.setLayout(replacePanelLayout);
        replacePanelLayout.setHorizontalGroup(replacePanelLayout.createParallelGroup(1).add(replacePanelLayout.createParallelGroup(2, false).add(1, replaceLabel, -1, -1, 32767).add(1, replaceButton, -1, -1, 32767)));
        replacePanelLayout.setVerticalGroup(replacePanelLayout.createParallelGroup(1).add(replacePanelLayout.createSequentialGroup().add(replaceButton).addPreferredGap(1).add(replaceLabel).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The zero-to-32767 gap with preferred size 356 sets the panel's preferred width without
        // drawing anything. The tiles sit left to right with unrelated gaps, and the trailing gap
        // absorbs extra width.
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(0, 356, 32767)
        .add(layout.createSequentialGroup().addContainerGap()
            .add(deletePanel, -2, 96, -2).addPreferredGap(1)
            .add(dividePanel, -2, 96, -2).addPreferredGap(1)
            .add(replacePanel, -2, 96, -2).addContainerGap(-1, 32767)));
        // Likewise, this gap sets a preferred height of 165. The three tiles share a top edge at a
        // preferred height of 125, and extra height goes below them.
        layout.setVerticalGroup(layout.createParallelGroup(1).add(0, 165, 32767)
        .add(layout.createSequentialGroup().addContainerGap()
            .add(layout.createParallelGroup(1).add(replacePanel, -2, 125, -2).add(dividePanel, -2, 125, -2).add(deletePanel, -2, 125, -2)).addContainerGap(-1, 32767)));

    }

    /**
     * Tiles start visible, so this has an effect only after a tile was hidden, for example through
     * getDeletePanel, getDividePanel or getReplacePanel.
     */
    public void showPanels() {
        deletePanel.setVisible(true);
        dividePanel.setVisible(true);
        replacePanel.setVisible(true);
    }

    /**
     * Returned without listeners, so the caller must attach the action a click triggers; the same
     * applies to the other two buttons.
     */
    public JButton getDeleteButton() {
        return deleteButton;
    }

    public JButton getDivideButton() {
        return divideButton;
    }

    public JButton getReplaceButton() {
        return replaceButton;
    }

    public JPanel getDeletePanel() {
        return deletePanel;
    }

    public JPanel getDividePanel() {
        return dividePanel;
    }

    public JPanel getReplacePanel() {
        return replacePanel;
    }
}
