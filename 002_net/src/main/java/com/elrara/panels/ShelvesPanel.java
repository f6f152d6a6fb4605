/*
 * Builds a scrollable shelf picker. It shows a bold caption over three side-by-side columns, each
 * an image button with a rollover image above a small caption. Everything sits in a content panel
 * that scrolls vertically only, below a 64-pixel top margin. The constructor runs initComponents
 * once: it creates the components, lays out each column, then the content panel, then the outer
 * panel. Only the first shelf button has a getter.
 */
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

public class ShelvesPanel extends JPanel  {
    private JButton firstShelfButton;
    private ButtonGroup shelfButtonGroup;
    private JButton secondShelfButton;
    private JButton thirdShelfButton;
    private JLabel shelvesLabel;
    /**
     * Holds the caption and the three columns; it is the scroll pane's view rather than a direct
     * child of this panel.
     */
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

    /**
     * Layouts are built inside out: each column panel first, then contentPanel, which places the
     * columns, and last this panel, which only places the scroll pane.
     */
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

        // Asks for 676 by 458 pixels; the outer layout fits the scroll pane into whatever size the
        // parent actually gives.
        setPreferredSize(new Dimension(676, 458));
        // With the horizontal scroll bar disabled, only vertical scrolling is offered.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // getStyle() | 1 is an int, so this calls deriveFont(int style). Font.BOLD is 1, so the
        // caption turns bold and keeps its size and any italic bit.
        shelvesLabel.setFont(shelvesLabel.getFont().deriveFont(shelvesLabel.getFont().getStyle() | 1));
        shelvesLabel.setForeground(new Color(102, 102, 102));
        shelvesLabel.setText("shelves");

        // Unlike the tile in HighboardPanel, the content area stays filled and only the border is
        // hidden; the rollover icon shows while the pointer is over the button. A missing image
        // makes getResource return null, and the icon constructor then fails.
        firstShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        firstShelfButton.setBorderPainted(false);
        firstShelfButton.setRolloverEnabled(true);
        firstShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));

        firstHighboardLabel.setFont(firstHighboardLabel.getFont().deriveFont(firstHighboardLabel.getFont().getSize() - 2.0F));
        firstHighboardLabel.setForeground(new Color(51, 51, 51));
        firstHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        firstHighboardLabel.setText("highboard 1");

        org.jdesktop.layout.GroupLayout firstRowLayout = new org.jdesktop.layout.GroupLayout(firstRowPanel);
        firstRowPanel.setLayout(firstRowLayout);
        // The zero gap puts the column flush left. The non-resizable trailing group takes its
        // preferred width, and button and caption, each allowed up to 32767, stretch to it.
        firstRowLayout.setHorizontalGroup(firstRowLayout.createParallelGroup(1).add(firstRowLayout.createSequentialGroup().add(0, 0, 0).add(firstRowLayout.createParallelGroup(2, false).add(1, firstHighboardLabel, -1, -1, 32767).add(1, firstShelfButton, -1, -1, 32767))));
        // Axis 1 is horizontal, so the button and caption get one shared width.
        firstRowLayout.linkSize(new Component[] {firstShelfButton, firstHighboardLabel}, 1);
        // Vertically the column runs: button, an unrelated gap (constant 1), caption, then a
        // container gap.
        firstRowLayout.setVerticalGroup(firstRowLayout.createParallelGroup(1).add(firstRowLayout.createSequentialGroup().add(firstShelfButton).addPreferredGap(1).add(firstHighboardLabel).addContainerGap()));

        secondHighboardLabel.setFont(secondHighboardLabel.getFont().deriveFont(secondHighboardLabel.getFont().getSize() - 2.0F));
        secondHighboardLabel.setForeground(new Color(51, 51, 51));
        secondHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondHighboardLabel.setText("highboard 2");

        secondShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        secondShelfButton.setBorderPainted(false);
        secondShelfButton.setRolloverEnabled(true);
        secondShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));
        
        org.jdesktop.layout.GroupLayout secondRowLayout = new org.jdesktop.layout.GroupLayout(secondRowPanel);
        secondRowPanel.setLayout(secondRowLayout);
        // Same column arrangement as the first row, here without a linkSize call.
        secondRowLayout.setHorizontalGroup(secondRowLayout.createParallelGroup(1).add(secondRowLayout.createSequentialGroup().add(0, 0, 0).add(secondRowLayout.createParallelGroup(2, false).add(1, secondHighboardLabel, -1, -1, 32767).add(1, secondShelfButton, -1, -1, 32767))));
        secondRowLayout.setVerticalGroup(secondRowLayout.createParallelGroup(1).add(secondRowLayout.createSequentialGroup().add(secondShelfButton).addPreferredGap(1).add(secondHighboardLabel).addContainerGap()));

        thirdHighboardLabel.setFont(thirdHighboardLabel.getFont().deriveFont(thirdHighboardLabel.getFont().getSize() - 2.0F));
        thirdHighboardLabel.setForeground(new Color(51, 51, 51));
        thirdHighboardLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thirdHighboardLabel.setText("highboard 3");

        thirdShelfButton.setIcon(new ImageIcon(getClass().getResource("/images/i0001.png")));
        thirdShelfButton.setBorderPainted(false);
        thirdShelfButton.setRolloverEnabled(true);
        thirdShelfButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/s0002.png")));

        org.jdesktop.layout.GroupLayout thirdRowLayout = new org.jdesktop.layout.GroupLayout(thirdRowPanel);
        thirdRowPanel.setLayout(thirdRowLayout);
        thirdRowLayout.setHorizontalGroup(thirdRowLayout.createParallelGroup(1).add(thirdRowLayout.createSequentialGroup().add(0, 0, 0).add(thirdRowLayout.createParallelGroup(2, false).add(1, thirdHighboardLabel, -1, -1, 32767).add(1, thirdShelfButton, -1, -1, 32767))));
        thirdRowLayout.setVerticalGroup(thirdRowLayout.createParallelGroup(1).add(thirdRowLayout.createSequentialGroup().add(thirdShelfButton).addPreferredGap(1).add(thirdHighboardLabel).addContainerGap()));

        org.jdesktop.layout.GroupLayout contentLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // Under the caption, the three columns sit side by side at their preferred sizes with
        // unrelated gaps between them. A trailing container gap preferring 280 absorbs extra
        // width.
        contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().addContainerGap().add(contentLayout.createParallelGroup(1).add(shelvesLabel).add(contentLayout.createSequentialGroup().add(firstRowPanel, -2, -1, -2).addPreferredGap(1).add(secondRowPanel, -2, -1, -2).addPreferredGap(1).add(thirdRowPanel, -2, -1, -2))).addContainerGap(280, 32767)));
        // The third column keeps its preferred height plus a container gap. The first two may
        // stretch and are followed by a fixed 268-pixel gap. The parallel group takes the height
        // of the taller of these two sequences.
        contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().addContainerGap().add(shelvesLabel).addPreferredGap(0).add(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().add(thirdRowPanel, -2, -1, -2).addContainerGap()).add(contentLayout.createSequentialGroup().add(contentLayout.createParallelGroup(2).add(1, secondRowPanel, -1, -1, 32767).add(1, firstRowPanel, -1, -1, 32767)).add(268, 268, 268)))));

        // The content panel is added only as the scroll pane's view, so scrolling moves it inside
        // the viewport.
        scrollPane.setViewportView(contentPanel);
        
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // With container gaps on both sides, the scroll pane's minimum width equals its preferred
        // width, so it never shrinks below it but can grow to 32767.
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(scrollPane, -2, -1, 32767).addContainerGap()));
        // A fixed 64-pixel gap sits above the scroll pane, which prefers 324 pixels and takes any
        // extra height, followed by a container gap below.
        layout.setVerticalGroup(layout.createParallelGroup(1).add(2, layout.createSequentialGroup().add(64, 64, 64).add(scrollPane, -1, 324, 32767).addContainerGap()));
    }

    /**
     * Only this button is reachable from outside; the other columns' buttons and all captions have
     * no getters.
     */
    public JButton getFirstShelfButton() {
    	return firstShelfButton;
    }
}
