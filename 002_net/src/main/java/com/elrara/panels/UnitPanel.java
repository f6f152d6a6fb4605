/*
 * Builds a white card for one unit, laid out left to right: a side strip with an icon button, a
 * status line above a combo box, a wrapped note area, and a details column. The details column
 * holds a material label taken from a resource bundle, a row of toggle buttons added at run time,
 * and name and code labels. Outside code fills and listens to these components through the
 * getters. To rebuild the toggle row it calls reset and then addToggleButton, and the new buttons
 * share the current buttonGroup, so at most one of them is selected.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;

public class UnitPanel extends JPanel
{
    // Variables declaration - do not modify
    private JButton iconButton;
    /**
     * Holds the toggle buttons created by addToggleButton; reset replaces it with a new instance.
     */
    private ButtonGroup buttonGroup;
    private JLabel codeLabel;
    private JPanel detailsPanel;
    private JPanel selectorPanel;
    private JPanel cardPanel;
    private JPanel sidePanel;
    private JPanel notePanel;
    private JLabel materialLabel;
    private JLabel nameLabel;
    private JTextArea noteArea;
    private JComboBox unitComboBox;
    private JLabel statusLabel;

    // End of variables declaration
    public UnitPanel()
    {
	initComponents();
	// iconButton exists only after initComponents has run, so its action command is set
	// afterwards.
	iconButton.setActionCommand("UNITS");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
	buttonGroup = new ButtonGroup();
	selectorPanel = new JPanel();
	statusLabel = new JLabel();
	unitComboBox = new JComboBox();
	notePanel = new JPanel();
	noteArea = new JTextArea();
	detailsPanel = new JPanel();
	cardPanel = new JPanel();
	codeLabel = new JLabel();
	nameLabel = new JLabel();
	materialLabel = new JLabel();
	sidePanel = new JPanel();
	iconButton = new JButton();

	// Must come first: the sub-panels and iconButton copy this white through getBackground, and
	// moving this line later would leave them with the default background.
	setBackground(new Color(255, 255, 255));

	selectorPanel.setBackground(getBackground());
	selectorPanel.setMaximumSize(new Dimension(32767, 150));

	// Shrinks the inherited font by two points, e.g. a 13-point font becomes 11-point; the combo
	// box, the note area and the detail labels get the same step.
	statusLabel.setFont(statusLabel.getFont().deriveFont(
		statusLabel.getFont().getSize() - 2f));
	statusLabel.setForeground(new Color(51, 51, 51));
	// A single space keeps the label's preferred height at one text line while there is no status,
	// so the combo box below does not shift when text appears.
	statusLabel.setText(" ");

	unitComboBox.setFont(unitComboBox.getFont().deriveFont(
		unitComboBox.getFont().getSize() - 2f));
	unitComboBox.setFocusable(false);
	unitComboBox.setMaximumSize(new Dimension(32767, 27));
	unitComboBox.setVerifyInputWhenFocusTarget(false);

	GroupLayout selectorLayout = new GroupLayout(
		selectorPanel);
	selectorPanel.setLayout(selectorLayout);
	selectorLayout
		.setHorizontalGroup(selectorLayout
			.createParallelGroup(1)
			.add(selectorLayout
				.createSequentialGroup()
				.addContainerGap()
				.add(selectorLayout
					.createParallelGroup(1)
					.add(statusLabel, -1, 224,
						32767)
					.add(unitComboBox, -2, 224,
						-2))
				.addContainerGap()));
	selectorLayout.setVerticalGroup(selectorLayout.createParallelGroup(1).add(
		selectorLayout
			.createSequentialGroup()
			.addContainerGap()
			.add(statusLabel).addPreferredGap(0)
			.add(unitComboBox, -2, 27, -2)
			.addContainerGap(95, 32767)));

	notePanel.setBackground(getBackground());
	notePanel.setMaximumSize(new Dimension(32767, 150));
	notePanel.setMinimumSize(new Dimension(100, 150));
	notePanel.setPreferredSize(new Dimension(400, 150));

	noteArea.setColumns(20);
	noteArea.setFont(noteArea.getFont().deriveFont(
		noteArea.getFont().getSize() - 2f));
	noteArea.setForeground(new Color(51, 51, 51));
	noteArea.setLineWrap(true);
	noteArea.setRows(1);
	noteArea.setWrapStyleWord(true);
	noteArea.setFocusable(false);
	noteArea.setOpaque(false);
	noteArea.setRequestFocusEnabled(false);
	noteArea.setVerifyInputWhenFocusTarget(false);

	GroupLayout notePanelLayout = new GroupLayout(notePanel);
	notePanel.setLayout(notePanelLayout);
	notePanelLayout.setHorizontalGroup(notePanelLayout.createParallelGroup(1).add(
			noteArea));
	// The container gap above the note area prefers 128 pixels, which pushes noteArea to the
	// bottom of the 150-pixel-high notePanel.
	notePanelLayout.setVerticalGroup(notePanelLayout
			.createParallelGroup(1)
			.add(2,
				notePanelLayout.createSequentialGroup().addContainerGap(128, 32767)
					.add(noteArea, -2, -1,
					   -2).addContainerGap()));

	detailsPanel.setBackground(getBackground());
	detailsPanel.setMaximumSize(new Dimension(32767, 150));

	cardPanel.setBackground(getBackground());
	cardPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

	codeLabel.setFont(codeLabel.getFont().deriveFont(
		codeLabel.getFont().getSize() - 2f));
	codeLabel.setForeground(new Color(51, 51, 51)); // NOI18N
	codeLabel.setText("NW000005"); // NOI18N

	nameLabel.setFont(nameLabel.getFont().deriveFont(
		nameLabel.getFont().getSize() - 2f));
	nameLabel.setForeground(new Color(51, 51, 51)); // NOI18N
	nameLabel.setText("MDF Schwarz"); // NOI18N

	materialLabel.setFont(materialLabel.getFont().deriveFont(
		materialLabel.getFont().getSize() - 2f));
	materialLabel.setForeground(new Color(51, 51, 51)); // NOI18N

	// getBundle and getString throw MissingResourceException if the bundle or the key is missing,
	// which aborts construction of the whole panel.
	ResourceBundle bundle = ResourceBundle
		.getBundle("com/qubelab/gui/Bundle"); // NOI18N
	materialLabel.setText(bundle.getString("UnitPanel.materialLabel.text")); // NOI18N

	GroupLayout detailsPanelLayout = new GroupLayout(
		detailsPanel);
	detailsPanel.setLayout(detailsPanelLayout);
	detailsPanelLayout
		.setHorizontalGroup(detailsPanelLayout
			.createParallelGroup(1)
			.add(detailsPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.add(detailsPanelLayout
					.createParallelGroup(1)
					.add(detailsPanelLayout.createSequentialGroup().add(materialLabel)
							      .addContainerGap())
					.add(nameLabel, -1, 168,
						32767)
					.add(codeLabel, -1, 168,
						32767)
					.add(detailsPanelLayout
						.createSequentialGroup()
						.add(cardPanel, -1,
								162, 32767)
						.addContainerGap()))));
	// The stretchable related gap (preferred 31) after cardPanel takes any spare height, which
	// keeps the name and code labels at the bottom; an unrelated gap separates those two labels.
	detailsPanelLayout.setVerticalGroup(detailsPanelLayout.createParallelGroup(1).add(2,
		detailsPanelLayout
			.createSequentialGroup()
			.addContainerGap()
			.add(materialLabel).addPreferredGap(0)
			.add(cardPanel, -2, 45, -2)
			.addPreferredGap(0, 31, 32767).add(nameLabel).addPreferredGap(1)
			.add(codeLabel, -2, 14,
				-2).addContainerGap()));

	sidePanel.setBackground(getBackground());
	sidePanel.setMaximumSize(new Dimension(62, 150));
	sidePanel.setPreferredSize(new Dimension(62, 150));

	iconButton.setBackground(getBackground());
	iconButton.setIcon(new ImageIcon(getClass().getResource(
			"/images/002.png"))); // NOI18N
	iconButton.setBorderPainted(false);
	iconButton.setContentAreaFilled(false);
	iconButton.setDoubleBuffered(true);
	iconButton.setFocusPainted(false);

	GroupLayout sidePanelLayout = new GroupLayout(sidePanel);
	sidePanel.setLayout(sidePanelLayout);
	sidePanelLayout
		.setHorizontalGroup(sidePanelLayout.createParallelGroup(1).add(
			sidePanelLayout.createSequentialGroup().addContainerGap()
				       .add(iconButton, -2, 43,
					       -2)
				       .addContainerGap(10, 32767)));
	sidePanelLayout.setVerticalGroup(sidePanelLayout.createParallelGroup(1).add(
		sidePanelLayout.createSequentialGroup().addContainerGap().add(iconButton)
			       .addContainerGap(117, 32767)));

	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	// sidePanel is fixed at 59 pixels wide, and selectorPanel and detailsPanel stay at their
	// preferred widths. notePanel prefers 282 and is the only part allowed to grow, and a fixed
	// 246-pixel margin follows on the right.
	layout.setHorizontalGroup(layout
		.createParallelGroup(1).add(2,
			layout.createSequentialGroup().addContainerGap()
				  .add(sidePanel, -2, 59,
					  -2)
				  .addPreferredGap(0)
				  .add(selectorPanel, -2,
					  -1, -2)
				  .addPreferredGap(0)
				  .add(notePanel, -1, 282,
					  32767).addPreferredGap(0)
				  .add(detailsPanel, -2,
					  -1, -2)
				  .add(246, 246, 246)));
	// The non-resizable parallel group sizes detailsPanel, notePanel and selectorPanel to one
	// common height, the largest preferred height, while sidePanel stays fixed at 148.
	layout.setVerticalGroup(layout
		.createParallelGroup(1).add(
			layout.createSequentialGroup().addContainerGap()
				  .add(layout
					  .createParallelGroup(1, false).add(detailsPanel,
					    0, -1, 32767)
					    .add(notePanel, 0, 148,
						    32767)
					    .add(selectorPanel, -1,
						    -1,
						    32767)
					    .add(sidePanel, -2,
						    148, -2))
				  .addContainerGap(-1, 32767)));
    }

    public JButton getIconButton() {
	return iconButton;
    }
    public JComboBox getUnitComboBox() {
	return unitComboBox;
    }
    /**
     * Returns the same button as getIconButton.
     */
    public JButton getThumbnailButton() {
	return iconButton;
    }
    public JTextArea getNoteArea() {
	return noteArea;
    }
    public ButtonGroup getButtonGroup() {
	return buttonGroup;
    }
    public JPanel getCardPanel() {
	return cardPanel;
    }
    public JLabel getNameLabel() {
	return nameLabel;
    }
    public JLabel getCodeLabel() {
	return codeLabel;
    }
    /**
     * Starts a new, empty group and removes every component from cardPanel. The old buttons stay
     * in the discarded group, so a caller holding an earlier result of getButtonGroup must fetch
     * it again.
     */
    public void reset() {
	buttonGroup = new ButtonGroup();
	cardPanel.removeAll();
    }

    /**
     * Loads the icon from "/images/" + icon + ".png" on the classpath, e.g. icon "oak" gives
     * "/images/oak.png". If that resource is missing, getResource returns null and the ImageIcon
     * constructor throws. The new button joins the current buttonGroup and is appended to
     * cardPanel, whose left-aligned FlowLayout places buttons in call order.
     */
    public JToggleButton addToggleButton(String icon, String actionCommand,
					 AbstractAction action) {
	JToggleButton bt = new JToggleButton();
	bt.setIcon(new ImageIcon(getClass().getResource(
		new StringBuffer().append("/images/").append(icon).append(
			".png").toString())));
	bt.setActionCommand(actionCommand);
	bt.addActionListener(action);
	bt.setContentAreaFilled(false);
	buttonGroup.add(bt);
	cardPanel.add(bt);
	return bt;
    }
}
