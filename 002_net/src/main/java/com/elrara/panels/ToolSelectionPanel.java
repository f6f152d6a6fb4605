/*
 * Builds a vertical tool palette: six toggle buttons that share toolGroup, so at most one tool is
 * selected at a time, then a fixed 18-pixel gap, then three plain action buttons. initComponents
 * creates every component, gives each toggle button an action command plus a normal and a selected
 * icon, and lays the buttons out inside togglePanel. The constructor then adds toggle buttons to
 * toolGroup. Outside code reaches the buttons only through getToolButton and getActionButton,
 * whose indexes follow the top-to-bottom order on screen, and attaches its own listeners, since
 * this class registers none.
 */
package com.elrara.panels;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;

/**
 * The <code>ToolSelectionPanel</code> is a panel that contains the buttons for
 * tool selection
 * 
 */
public class ToolSelectionPanel extends JPanel
{
    // Variables declaration - Do not modify
    private javax.swing.ButtonGroup toolGroup;
    private javax.swing.JButton firstActionButton;
    private javax.swing.JButton secondActionButton;
    private javax.swing.JButton thirdActionButton;
    private javax.swing.JPanel togglePanel;
    private javax.swing.JToggleButton defaultToolButton;
    private javax.swing.JToggleButton toolButton11;
    private javax.swing.JToggleButton toolButton1;
    private javax.swing.JToggleButton toolButton2;
    private javax.swing.JToggleButton toolButton3;
    private javax.swing.JToggleButton toolButton20;

    // End of variables declaration

    /**
     * Creates new <code>ToolSelectionPanel</code>
     */
    public ToolSelectionPanel()
    {
	// initComponents must run first because it creates toolGroup and the buttons; calling add
	// before it would throw a NullPointerException.
	initComponents();
	toolGroup.add(defaultToolButton);
	toolGroup.add(toolButton11);
	toolGroup.add(toolButton1);
	toolGroup.add(toolButton2);
	toolGroup.add(toolButton3);
    }

    /**
     * This method initializes the <code>ToolSelectionPanel</code> panel
     */
    private void initComponents()
    {

	toolGroup = new javax.swing.ButtonGroup();
	togglePanel = new javax.swing.JPanel();
	toolButton11 = new javax.swing.JToggleButton();
	toolButton2 = new javax.swing.JToggleButton();
	toolButton3 = new javax.swing.JToggleButton();
	defaultToolButton = new javax.swing.JToggleButton();
	toolButton1 = new javax.swing.JToggleButton();
	toolButton20 = new javax.swing.JToggleButton();
	firstActionButton = new javax.swing.JButton();
	secondActionButton = new javax.swing.JButton();
	thirdActionButton = new javax.swing.JButton();

	// A fixed minimum and preferred size of 0 by 0 take precedence over what the GroupLayout below
	// would compute, so how much of the palette shows depends on how the parent container sizes
	// this panel.
	setMinimumSize(new java.awt.Dimension(0, 0));

	setPreferredSize(new java.awt.Dimension(0, 0));

	toolGroup.add(toolButton11);

	toolButton11.setIcon(new javax.swing.ImageIcon(
		getClass().getResource("/images/t002_0.png")));
	// Action commands are what a listener reads from getActionCommand, and they do not follow the
	// field names: toolButton11 sends "11", toolButton1 sends "1" and defaultToolButton sends
	// "10".
	toolButton11.setActionCommand("11");
	toolButton11.setAlignmentY(0.0F);
	toolButton11.setAutoscrolls(true);
	toolButton11.setBorderPainted(false);
	toolButton11.setContentAreaFilled(false);
	toolButton11.setMargin(new java.awt.Insets(0, 0, 0, 0));
	// Equal maximum, minimum and preferred sizes pin the button at 32 by 28; the vertical layout
	// below relies on that preferred height.
	toolButton11.setMaximumSize(new java.awt.Dimension(32, 28));
	toolButton11.setMinimumSize(new java.awt.Dimension(32, 28));
	toolButton11.setPreferredSize(new java.awt.Dimension(32, 28));
	// The selected icon is painted while the button is selected, so the active tool shows its
	// second image.
	toolButton11.setSelectedIcon(new javax.swing.ImageIcon(
		getClass().getResource("/images/t002_1.png")));

	toolGroup.add(toolButton2);

	toolButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/images/t004_0.png")));
	toolButton2.setActionCommand("2");
	toolButton2.setAlignmentY(0.0F);
	toolButton2.setAutoscrolls(true);
	toolButton2.setBorderPainted(false);
	toolButton2.setContentAreaFilled(false);
	toolButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
	toolButton2.setMaximumSize(new java.awt.Dimension(32, 28));
	toolButton2.setMinimumSize(new java.awt.Dimension(32, 28));
	toolButton2.setPreferredSize(new java.awt.Dimension(32, 28));
	toolButton2.setSelectedIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t004_1.png")));

	toolGroup.add(toolButton3);

	toolButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/images/t005_0.png")));
	toolButton3.setActionCommand("3");
	toolButton3.setAlignmentY(0.0F);
	toolButton3.setAutoscrolls(true);
	toolButton3.setBorderPainted(false);
	toolButton3.setContentAreaFilled(false);
	toolButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
	toolButton3.setMaximumSize(new java.awt.Dimension(32, 28));
	toolButton3.setMinimumSize(new java.awt.Dimension(32, 28));
	toolButton3.setPreferredSize(new java.awt.Dimension(32, 28));
	toolButton3.setSelectedIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t005_1.png")));

	toolGroup.add(defaultToolButton);

	defaultToolButton.setIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t001_0.png")));
	// Selecting this button after it has joined toolGroup makes it the group's selection, so the
	// palette starts with this tool active.
	defaultToolButton.setSelected(true);
	defaultToolButton.setActionCommand("10");
	defaultToolButton.setAlignmentY(0.0F);
	defaultToolButton.setAutoscrolls(true);
	defaultToolButton.setBorderPainted(false);
	defaultToolButton.setContentAreaFilled(false);
	defaultToolButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
	defaultToolButton.setMaximumSize(new java.awt.Dimension(32, 28));
	defaultToolButton.setMinimumSize(new java.awt.Dimension(0, 0));
	defaultToolButton.setPreferredSize(new java.awt.Dimension(32, 28));
	defaultToolButton.setSelectedIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t001_1.png")));

	toolGroup.add(toolButton1);

	toolButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/images/t003_0.png")));
	toolButton1.setActionCommand("1");
	toolButton1.setAlignmentY(0.0F);
	toolButton1.setAutoscrolls(true);
	toolButton1.setBorderPainted(false);
	toolButton1.setContentAreaFilled(false);
	toolButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
	toolButton1.setMaximumSize(new java.awt.Dimension(32, 28));
	toolButton1.setMinimumSize(new java.awt.Dimension(32, 28));
	toolButton1.setPreferredSize(new java.awt.Dimension(32, 28));
	toolButton1.setSelectedIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t003_1.png")));

	toolGroup.add(toolButton20);

	toolButton20.setIcon(new javax.swing.ImageIcon(getClass().getResource(
		"/images/t006_0.png")));
	toolButton20.setActionCommand("20");
	toolButton20.setAlignmentY(0.0F);
	toolButton20.setAutoscrolls(true);
	toolButton20.setBorderPainted(false);
	toolButton20.setContentAreaFilled(false);
	toolButton20.setMargin(new java.awt.Insets(0, 0, 0, 0));
	toolButton20.setMaximumSize(new java.awt.Dimension(32, 28));
	toolButton20.setMinimumSize(new java.awt.Dimension(32, 28));
	toolButton20.setPreferredSize(new java.awt.Dimension(32, 28));
	toolButton20.setSelectedIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t006_1.png")));

	// The three action buttons get no selected icon, no action command and no ButtonGroup, so they
	// act as single clicks rather than tool choices.
	firstActionButton.setIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t_010_0.png")));
	firstActionButton.setBorderPainted(false);
	firstActionButton.setContentAreaFilled(false);
	firstActionButton.setFocusPainted(false);
	firstActionButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
	firstActionButton.setMaximumSize(new java.awt.Dimension(32, 28));
	firstActionButton.setMinimumSize(new java.awt.Dimension(32, 28));
	firstActionButton.setPreferredSize(new java.awt.Dimension(32, 28));

	secondActionButton.setIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t_012_0.png")));
	secondActionButton.setBorderPainted(false);
	secondActionButton.setContentAreaFilled(false);
	secondActionButton.setFocusPainted(false);
	secondActionButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
	secondActionButton.setMaximumSize(new java.awt.Dimension(32, 28));
	secondActionButton.setMinimumSize(new java.awt.Dimension(32, 28));
	secondActionButton.setPreferredSize(new java.awt.Dimension(32, 28));

	thirdActionButton.setIcon(new javax.swing.ImageIcon(getClass()
		.getResource("/images/t_011_0.png")));
	thirdActionButton.setBorderPainted(false);
	thirdActionButton.setContentAreaFilled(false);
	thirdActionButton.setFocusPainted(false);
	thirdActionButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
	thirdActionButton.setMaximumSize(new java.awt.Dimension(32, 28));
	thirdActionButton.setMinimumSize(new java.awt.Dimension(32, 28));
	thirdActionButton.setPreferredSize(new java.awt.Dimension(32, 28));

	GroupLayout togglePanelLayout = new GroupLayout(
		togglePanel);
	togglePanel.setLayout(togglePanelLayout);
	// The toggle buttons and firstActionButton sit in a non-resizable parallel group, so they all
	// take one common width equal to the widest preferred width (32 here). secondActionButton and
	// thirdActionButton prefer a width of 0 and stretch to that column, the third aligned to the
	// trailing edge.
	togglePanelLayout
		.setHorizontalGroup(togglePanelLayout
			.createParallelGroup(1)
			.add(secondActionButton, 0, 0, 32767)
			.add(togglePanelLayout
				.createParallelGroup(1, false)
				.add(defaultToolButton, -1, -1, 32767)
				.add(toolButton11, -1, -1, 32767)
				.add(toolButton1, -1, -1, 32767)
				.add(toolButton2, -1, -1, 32767)
				.add(toolButton3, -1, -1, 32767)
				.add(toolButton20, -1, -1, 32767)
				.add(firstActionButton, -1, -1, 32767))
			.add(2, thirdActionButton, 0, 0, 32767));
	// The nine buttons are stacked at their fixed preferred height of 28 with related gaps between
	// them, and a fixed 18-pixel gap separates the six tools from the three actions. The trailing
	// container gap absorbs any extra height.
	togglePanelLayout
		.setVerticalGroup(togglePanelLayout
			.createParallelGroup(1)
			.add(togglePanelLayout
				.createSequentialGroup()
				.add(defaultToolButton, -2, -1, -2)
				.addPreferredGap(0)
				.add(toolButton11, -2, -1, -2)
				.addPreferredGap(0)
				.add(toolButton1, -2, -1, -2)
				.addPreferredGap(0)
				.add(toolButton2, -2, -1, -2)
				.addPreferredGap(0)
				.add(toolButton3, -2, -1, -2)
				.addPreferredGap(0)
				.add(toolButton20, -2, -1, -2)
				.add(18, 18, 18)
				.add(firstActionButton, -2, -1, -2)
				.addPreferredGap(0)
				.add(secondActionButton, -2, -1, -2)
				.addPreferredGap(0)
				.add(thirdActionButton, -2, -1, -2)
				.addContainerGap(-1, 32767)));

	// togglePanel stays at its preferred size in the top-left corner, with a stretchable gap of at
	// least 4 pixels to its right and one preferring 236 pixels below it.
	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(togglePanel, -2, -1, -2).addContainerGap(4,
		32767)));
	layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(togglePanel, -2, -1, -2).addContainerGap(236,
		32767)));
    }

    /**
     * Maps an index to a toggle button in screen order: 0 is defaultToolButton, 1 toolButton11, 2
     * toolButton1, 3 toolButton2, 4 toolButton3 and 5 toolButton20. Any other index, negatives
     * included, returns null.
     */
    public JToggleButton getToolButton(int index) {
	JToggleButton toolButton;
	switch (index) {
	    case 0:
		toolButton = defaultToolButton;
		break;
	    case 1:
		toolButton = toolButton11;
		break;
	    case 2:
		toolButton = toolButton1;
		break;
	    case 3:
		toolButton = toolButton2;
		break;
	    case 4:
		toolButton = toolButton3;
		break;
	    case 5:
		toolButton = toolButton20;
		break;
	    default:
		toolButton = null;
	}
	return toolButton;
    }

    /**
     * Indexes 0, 1 and 2 return the first, second and third action button from top to bottom; any
     * other index returns null.
     */
    public JButton getActionButton(int index) {
	JButton button;
	switch (index) {
	    case 0:
		button = firstActionButton;
		break;
	    case 1:
		button = secondActionButton;
		break;
	    case 2:
		button = thirdActionButton;
		break;
	    default:
		button = null;
	}
	return button;
    }
}
