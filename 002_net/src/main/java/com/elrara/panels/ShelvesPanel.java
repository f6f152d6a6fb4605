package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Scrollable area holding three rows, each made of a shelf button and a caption label.
 */
public class ShelvesPanel extends JPanel  {
    private JButton firstShelfButton;
    private ButtonGroup shelfButtonGroup;
    private JButton secondShelfButton;
    private JButton thirdShelfButton;
    private JLabel shelvesLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JLabel firstHighboardLabel;
    private JLabel secondHighboardLabel;
    private JLabel thirdHighboardLabel;
    private JLabel spareLabel;
    private JPanel firstRowPanel;
    private JPanel secondRowPanel;
    private JPanel thirdRowPanel;
    private JPanel sparePanel;
    private JToggleButton spareToggleButton;
	
    /**
     * Erzeugt ein Panel vom Typ ShelvesPanel
     */
    public ShelvesPanel() {
    	initComponents();
    }

    private void initComponents() {
        shelfButtonGroup = new ButtonGroup();
        scrollPane = new JScrollPane();
        contentPanel = new JPanel();
        shelvesLabel = new JLabel();
        firstRowPanel = new JPanel();
        firstShelfButton = new JButton();
        firstHighboardLabel = new JLabel();
        secondRowPanel = new JPanel();
        secondHighboardLabel = new JLabel();
        secondShelfButton = new JButton();
        thirdRowPanel = new JPanel();
        thirdHighboardLabel = new JLabel();
        thirdShelfButton = new JButton();

        // Preferred size 676 by 458 is a hint to the enclosing container. No minimum or maximum
        // size is set.
        setPreferredSize(new Dimension(676, 458));
        // Horizontal scrolling is disabled. Content wider than the viewport is cut off on the
        // right rather than scrolled.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // This call passes an int, so it selects deriveFont(int style). OR-ing with 1 (Font.BOLD)
        // adds bold and keeps any italic already set.
        shelvesLabel.setFont(shelvesLabel.getFont().deriveFont(shelvesLabel.getFont().getStyle() | 1));
        shelvesLabel.setForeground(new Color(102, 102, 102));
        shelvesLabel.setText("shelves");

        // All three shelf buttons load the same normal and rollover images. A missing file makes
        // ImageIcon(URL) throw NullPointerException during construction.
        firstShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        firstShelfButton.setBorderPainted(false);
        firstShelfButton.setRolloverEnabled(true);
        firstShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));

        // The float argument shrinks the size by 2 points, for example 12pt to 10pt, and leaves
        // the style unchanged.
        firstHighboardLabel.setFont(firstHighboardLabel.getFont().deriveFont(firstHighboardLabel.getFont().getSize() - 2.0F));
        firstHighboardLabel.setForeground(new Color(51, 51, 51));
        firstHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        firstHighboardLabel.setText("highboard 1");

        org.jdesktop.a.f firstRowLayout = new org.jdesktop.a.f(firstRowPanel);
        firstRowPanel.setLayout(firstRowLayout);
        firstRowLayout.a(firstRowLayout.a(1).a(firstRowLayout.f().b(0, 0, 0).a(firstRowLayout.a(2, false).a(1, firstHighboardLabel, -1, -1, 32767).a(1, firstShelfButton, -1, -1, 32767))));
        firstRowLayout.a(new Component[] {firstShelfButton, firstHighboardLabel}, 1);
        firstRowLayout.b(firstRowLayout.a(1).a(firstRowLayout.f().a(firstShelfButton).g(1).a(firstHighboardLabel).f()));

        secondHighboardLabel.setFont(secondHighboardLabel.getFont().deriveFont(secondHighboardLabel.getFont().getSize() - 2.0F));
        secondHighboardLabel.setForeground(new Color(51, 51, 51));
        secondHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondHighboardLabel.setText("highboard 1");

        secondShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        secondShelfButton.setBorderPainted(false);
        secondShelfButton.setRolloverEnabled(true);
        secondShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));
        
        org.jdesktop.a.f secondRowLayout = new org.jdesktop.a.f(secondRowPanel);
        secondRowPanel.setLayout(secondRowLayout);
        secondRowLayout.a(secondRowLayout.a(1).a(secondRowLayout.f().b(0, 0, 0).a(secondRowLayout.a(2, false).a(1, secondHighboardLabel, -1, -1, 32767).a(1, secondShelfButton, -1, -1, 32767))));
        secondRowLayout.b(secondRowLayout.a(1).a(secondRowLayout.f().a(secondShelfButton).g(1).a(secondHighboardLabel).f()));

        thirdHighboardLabel.setFont(thirdHighboardLabel.getFont().deriveFont(thirdHighboardLabel.getFont().getSize() - 2.0F));
        thirdHighboardLabel.setForeground(new Color(51, 51, 51));
        thirdHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thirdHighboardLabel.setText("highboard 1");

        thirdShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        thirdShelfButton.setBorderPainted(false);
        thirdShelfButton.setRolloverEnabled(true);
        thirdShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));

        org.jdesktop.a.f thirdRowLayout = new org.jdesktop.a.f(thirdRowPanel);
        thirdRowPanel.setLayout(thirdRowLayout);
        thirdRowLayout.a(thirdRowLayout.a(1).a(thirdRowLayout.f().b(0, 0, 0).a(thirdRowLayout.a(2, false).a(1, thirdHighboardLabel, -1, -1, 32767).a(1, thirdShelfButton, -1, -1, 32767))));
        thirdRowLayout.b(thirdRowLayout.a(1).a(thirdRowLayout.f().a(thirdShelfButton).g(1).a(thirdHighboardLabel).f()));

        // Row panels must have their layouts before being added here, because each row is placed
        // as one child.
        org.jdesktop.a.f contentLayout = new org.jdesktop.a.f(contentPanel);
        contentPanel.setLayout(contentLayout);
        contentLayout.a(contentLayout.a(1).a(contentLayout.f().f().a(contentLayout.a(1).a(shelvesLabel).a(contentLayout.f().a(firstRowPanel, -2, -1, -2).g(1).a(secondRowPanel, -2, -1, -2).g(1).a(thirdRowPanel, -2, -1, -2))).c(280, 32767)));
        contentLayout.b(contentLayout.a(1).a(contentLayout.f().f().a(shelvesLabel).g(0).a(contentLayout.a(1).a(contentLayout.f().a(thirdRowPanel, -2, -1, -2).f()).a(contentLayout.f().a(contentLayout.a(2).a(1, secondRowPanel, -1, -1, 32767).a(1, firstRowPanel, -1, -1, 32767)).b(268, 268, 268)))));

        // The content panel becomes visible only through the scroll pane's viewport. The outer
        // layout below adds the scroll pane, not the content panel.
        scrollPane.setViewportView(contentPanel);
        
        org.jdesktop.a.f layout = new org.jdesktop.a.f(this);
        this.setLayout(layout);
        layout.a(layout.a(1).a(layout.f().f().a(scrollPane, -2, -1, 32767).f()));
        layout.b(layout.a(1).a(2, layout.f().b(64, 64, 64).a(scrollPane, -1, 324, 32767).f()));
    }

    /**
     * Only the first shelf button has a getter. The second and third buttons cannot be reached
     * from outside this class.
     */
    public JButton getFirstShelfButton() {
    	return firstShelfButton;
    }
}
