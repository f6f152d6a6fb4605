/*
 * Builds a fixed-width white side panel with two logos at the top, a read-only description, a
 * table of width, height, depth, weight and price values, and a combo box above an order button.
 * initComponents creates and styles every component and fills the headings from a resource bundle.
 * The value labels get zero placeholders such as "0 mm". It then arranges the logo, description
 * and details sub-panels and the two controls with org.jdesktop.layout.GroupLayout. The panel
 * keeps no data and registers no listeners. Its getters hand out the live value labels,
 * description area, combo box, button and secondary logo so other code can fill them and respond
 * to input.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class InfoPanel extends JPanel {

    private javax.swing.JLabel depthValueLabel;
    private javax.swing.JLabel heightValueLabel;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JLabel depthLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JPanel secondaryLogoPanel;
    private javax.swing.JPanel descriptionPanel;
    private javax.swing.JPanel detailsPanel;
    /**
     * Raw type, although the instance is created as JComboBox<String>, so callers see its items as
     * Object.
     */
    private javax.swing.JComboBox selectorCombo;
    private javax.swing.JButton orderButton;
    /**
     * No icon is set on this label here; it stays blank until a caller sets one through
     * getSecondaryLogo.
     */
    private javax.swing.JLabel secondaryLogo;
    private javax.swing.JTextArea descriptionTextArea;
    private javax.swing.JLabel totalLabel;
    private javax.swing.JLabel totalValueLabel;
    private javax.swing.JLabel includedVatLabel;
    private javax.swing.JLabel includedVatValueLabel;
    private javax.swing.JLabel weightLabel;
    private javax.swing.JLabel weightValueLabel;
    private javax.swing.JLabel widthValueLabel;

    public InfoPanel() {
        super();
        initComponents();
    }

    /**
     * Creates all components first, then configures the logo, secondary logo, description and
     * details sub-panels in order, and finally the button, combo box and this panel's own layout.
     */
    private void initComponents() {
        logoPanel = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();
        secondaryLogoPanel = new javax.swing.JPanel();
        secondaryLogo = new javax.swing.JLabel();
        descriptionPanel = new javax.swing.JPanel();
        descriptionTextArea = new javax.swing.JTextArea();
        detailsPanel = new javax.swing.JPanel();
        widthLabel = new javax.swing.JLabel();
        heightLabel = new javax.swing.JLabel();
        depthLabel = new javax.swing.JLabel();
        widthValueLabel = new javax.swing.JLabel();
        heightValueLabel = new javax.swing.JLabel();
        depthValueLabel = new javax.swing.JLabel();
        weightLabel = new javax.swing.JLabel();
        weightValueLabel = new javax.swing.JLabel();
        totalLabel = new javax.swing.JLabel();
        totalValueLabel = new javax.swing.JLabel();
        includedVatLabel = new javax.swing.JLabel();
        includedVatValueLabel = new javax.swing.JLabel();
        orderButton = new javax.swing.JButton();
        selectorCombo = new javax.swing.JComboBox<String>();

        // Equal minimum and maximum widths pin the panel at 200 pixels, while its height may range
        // from 0 up to Short.MAX_VALUE.
        setBackground(new Color(255, 255, 255));
        setMaximumSize(new Dimension(200, Short.MAX_VALUE));
        setMinimumSize(new Dimension(200, 0));
        // Each sub-panel copies this white colour once; a later setBackground on this panel does
        // not carry over to them.
        logoPanel.setBackground(getBackground());
        logoPanel.setMaximumSize(new Dimension(102, 32));
        logoPanel.setMinimumSize(new Dimension(102, 32));
        logoPanel.setPreferredSize(new Dimension(102, 32));
        logoLabel.setBackground(getBackground());
        // getResource returns null when the image is not on the classpath, and the ImageIcon(URL)
        // constructor then throws NullPointerException, so construction fails.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/images/s180_logo.png")));
        logoLabel.setMaximumSize(new Dimension(100, 32));
        logoLabel.setMinimumSize(new Dimension(100, 32));
        // Opaque, so the white background fills the whole 100 by 32 label area around the icon.
        logoLabel.setOpaque(true);
        logoLabel.setPreferredSize(new Dimension(100, 32));
        GroupLayout logoPanelLayout = new GroupLayout(logoPanel);
        logoPanel.setLayout(logoPanelLayout);
        // A zero gap and a stretchable label preferring 100 pixels make the logo fill the
        // sub-panel horizontally; the vertical group below does the same with 32 pixels.
        logoPanelLayout.setHorizontalGroup(logoPanelLayout.createParallelGroup(1)
                .add(logoPanelLayout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(logoLabel, -1, 100, Short.MAX_VALUE))
        );
        logoPanelLayout.setVerticalGroup(logoPanelLayout.createParallelGroup(1)
                .add(logoPanelLayout.createSequentialGroup()
                        .add(logoLabel, -1, 32, Short.MAX_VALUE)
                        .add(0, 0, 0))
        );
        secondaryLogoPanel.setBackground(getBackground());
        secondaryLogoPanel.setMaximumSize(new Dimension(102, 32));
        secondaryLogoPanel.setMinimumSize(new Dimension(102, 32));
        secondaryLogoPanel.setPreferredSize(new Dimension(102, 32));
        secondaryLogo.setMaximumSize(new Dimension(100, 32));
        secondaryLogo.setMinimumSize(new Dimension(100, 32));
        secondaryLogo.setPreferredSize(new Dimension(100, 32));
        secondaryLogo.setRequestFocusEnabled(false);
        GroupLayout secondaryLogoPanelLayout = new GroupLayout(secondaryLogoPanel);
        secondaryLogoPanel.setLayout(secondaryLogoPanelLayout);
        // Same arrangement as the main logo, except that the label prefers 102 pixels wide.
        secondaryLogoPanelLayout.setHorizontalGroup(secondaryLogoPanelLayout.createParallelGroup(1)
                .add(secondaryLogoPanelLayout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(secondaryLogo, -1, 102, Short.MAX_VALUE))
        );
        secondaryLogoPanelLayout.setVerticalGroup(secondaryLogoPanelLayout.createParallelGroup(1)
                .add(secondaryLogoPanelLayout.createSequentialGroup()
                        .add(secondaryLogo, -1, 32, Short.MAX_VALUE)
                        .add(0, 0, 0))
        );
        descriptionPanel.setBackground(getBackground());
        descriptionTextArea.setBackground(getBackground());
        // Rows and columns only hint a size; the equal size hints and the layout's fixed sizes
        // below hold the area at 180 by 98, so text beyond that is cut off rather than scrolled.
        descriptionTextArea.setColumns(20);
        descriptionTextArea.setEditable(false);
        // Three points smaller than the inherited font; word wrapping breaks lines between words.
        descriptionTextArea.setFont(descriptionTextArea.getFont().deriveFont(descriptionTextArea.getFont().getSize() - 3f));
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setRows(5);
        descriptionTextArea.setWrapStyleWord(true);
        descriptionTextArea.setDoubleBuffered(true);
        descriptionTextArea.setFocusable(false);
        descriptionTextArea.setMaximumSize(new Dimension(180, 98));
        descriptionTextArea.setMinimumSize(new Dimension(180, 98));
        descriptionTextArea.setPreferredSize(new Dimension(180, 98));
        descriptionTextArea.setVerifyInputWhenFocusTarget(false);
        GroupLayout descriptionPanelLayout = new GroupLayout(descriptionPanel);
        descriptionPanel.setLayout(descriptionPanelLayout);
        // Container gaps on both sides of a fixed 180-pixel area; vertically the area is fixed at
        // 98 and the bottom gap takes any extra height.
        descriptionPanelLayout.setHorizontalGroup(descriptionPanelLayout.createParallelGroup(1)
                .add(descriptionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(descriptionTextArea, -2, 180, -2)
                        .addContainerGap())
        );
        descriptionPanelLayout.setVerticalGroup(descriptionPanelLayout.createParallelGroup(1)
                .add(descriptionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(descriptionTextArea, -2, 98, -2)
                        .addContainerGap(-1, Short.MAX_VALUE))
        );
        detailsPanel.setBackground(getBackground());
        detailsPanel.setMaximumSize(new Dimension(200, 180));
        detailsPanel.setMinimumSize(new Dimension(200, 180));
        detailsPanel.setPreferredSize(new Dimension(200, 180));
        // Headings are bold and two points smaller; getSize() - 2 is int arithmetic widened to
        // float, so a 13-point font gives 11 points.
        widthLabel.setFont(widthLabel.getFont().deriveFont(widthLabel.getFont().getStyle() | Font.BOLD, widthLabel.getFont().getSize() - 2));
        // One dark grey (RGB 51, 51, 51) is shared by every heading and value label in the details
        // panel.
        widthLabel.setForeground(new Color(51, 51, 51));
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        widthLabel.setText(bundle.getString("InfoPanel.widthLabel.text"));
        heightLabel.setFont(heightLabel.getFont().deriveFont(heightLabel.getFont().getStyle() | Font.BOLD, heightLabel.getFont().getSize() - 2));
        heightLabel.setForeground(new Color(51, 51, 51));
        heightLabel.setText(bundle.getString("InfoPanel.heightLabel.text"));
        depthLabel.setFont(depthLabel.getFont().deriveFont(depthLabel.getFont().getStyle() | Font.BOLD, depthLabel.getFont().getSize() - 2));
        depthLabel.setForeground(new Color(51, 51, 51));
        depthLabel.setText(bundle.getString("InfoPanel.depthLabel.text"));
        widthValueLabel.setFont(widthValueLabel.getFont().deriveFont(widthValueLabel.getFont().getSize() - 2f));
        widthValueLabel.setForeground(new Color(51, 51, 51));
        // Right alignment lines up the value texts and their units along the column's right edge.
        widthValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder shown until a caller sets real text through the getter; the unit is part of
        // the text.
        widthValueLabel.setText("0 mm");
        heightValueLabel.setFont(heightValueLabel.getFont().deriveFont(heightValueLabel.getFont().getSize() - 2f));
        heightValueLabel.setForeground(new Color(51, 51, 51));
        heightValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        heightValueLabel.setText("0 mm");
        depthValueLabel.setFont(depthValueLabel.getFont().deriveFont(depthValueLabel.getFont().getSize() - 2f));
        depthValueLabel.setForeground(new Color(51, 51, 51));
        depthValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        depthValueLabel.setText("0 mm");
        weightLabel.setFont(weightLabel.getFont().deriveFont(weightLabel.getFont().getStyle() | Font.BOLD, weightLabel.getFont().getSize() - 2));
        weightLabel.setForeground(new Color(51, 51, 51));
        weightLabel.setHorizontalAlignment(SwingConstants.LEFT);
        weightLabel.setText(bundle.getString("InfoPanel.weightLabel.text"));
        weightValueLabel.setFont(weightValueLabel.getFont().deriveFont(weightValueLabel.getFont().getSize() - 2f));
        weightValueLabel.setForeground(new Color(51, 51, 51));
        weightValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        weightValueLabel.setText("0 kg");
        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | Font.BOLD, totalLabel.getFont().getSize() - 2));
        totalLabel.setForeground(new Color(51, 51, 51));
        totalLabel.setHorizontalAlignment(SwingConstants.LEFT);
        totalLabel.setText(bundle.getString("InfoPanel.totalLabel.text"));
        totalValueLabel.setFont(totalValueLabel.getFont().deriveFont(totalValueLabel.getFont().getSize() - 2f));
        totalValueLabel.setForeground(new Color(51, 51, 51));
        totalValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalValueLabel.setText("0 \u20ac");
        // Width hints of 80 minimum, 90 preferred and 100 maximum at a fixed height of 15 pixels
        // for the price values.
        totalValueLabel.setMaximumSize(new Dimension(100, 15));
        totalValueLabel.setMinimumSize(new Dimension(80, 15));
        totalValueLabel.setPreferredSize(new Dimension(90, 15));
        includedVatLabel.setFont(includedVatLabel.getFont().deriveFont(includedVatLabel.getFont().getStyle() | Font.BOLD, includedVatLabel.getFont().getSize() - 2));
        includedVatLabel.setForeground(new Color(51, 51, 51));
        includedVatLabel.setHorizontalAlignment(SwingConstants.LEFT);
        includedVatLabel.setText(bundle.getString("InfoPanel.includedVATLabel.text"));
        includedVatValueLabel.setFont(includedVatValueLabel.getFont().deriveFont(includedVatValueLabel.getFont().getSize() - 2f));
        includedVatValueLabel.setForeground(new Color(51, 51, 51));
        includedVatValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        includedVatValueLabel.setText("0 \u20ac");
        includedVatValueLabel.setMaximumSize(new Dimension(100, 15));
        includedVatValueLabel.setMinimumSize(new Dimension(80, 15));
        includedVatValueLabel.setPreferredSize(new Dimension(90, 15));
        GroupLayout detailsPanelLayout = new GroupLayout(detailsPanel);
        detailsPanel.setLayout(detailsPanelLayout);
        // Left column: six headings in a non-resizable group, with total and VAT preferring 82
        // pixels. Right column: values preferring 90 pixels and able to stretch. totalValueLabel
        // has a minimum and preferred size of 0, yet it is resizable and so fills the column's
        // width.
        detailsPanelLayout.setHorizontalGroup(detailsPanelLayout.createParallelGroup(1)
                .add(detailsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(detailsPanelLayout.createParallelGroup(1, false)
                                .add(weightLabel)
                                .add(depthLabel)
                                .add(heightLabel)
                                .add(widthLabel)
                                .add(totalLabel, -1, 82, Short.MAX_VALUE)
                                .add(includedVatLabel, -1, 82, Short.MAX_VALUE))
                        .addPreferredGap(0)
                        .add(detailsPanelLayout.createParallelGroup(1)
                                .add(widthValueLabel, -1, 90, Short.MAX_VALUE)
                                .add(depthValueLabel, -1, 90, Short.MAX_VALUE)
                                .add(weightValueLabel, -1, 90, Short.MAX_VALUE)
                                .add(totalValueLabel, 0, 0, Short.MAX_VALUE)
                                .add(includedVatValueLabel, -1, -1, Short.MAX_VALUE)
                                .add(heightValueLabel, -1, 90, Short.MAX_VALUE))
                        .addContainerGap()
                )
        );
        // Axis 1 is horizontal: all six headings take the widest heading's width, so the value
        // column starts at one x position.
        detailsPanelLayout.linkSize(new Component[] {widthLabel, heightLabel, depthLabel, totalLabel, includedVatLabel, weightLabel}, 1);
        // TRAILING (2) alignment with no bottom container gap anchors the rows at the bottom edge.
        // Width, height and depth rows sit one related gap apart. Weight follows after 18 pixels.
        // A gap of at least 18 pixels then stretches to absorb any spare height before the VAT
        // row, and total follows after 9 pixels, all rows baseline-aligned.
        detailsPanelLayout.setVerticalGroup(detailsPanelLayout.createParallelGroup(1)
                .add(2, detailsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(widthLabel)
                                .add(widthValueLabel))
                        .addPreferredGap(0)
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(heightLabel)
                                .add(heightValueLabel))
                        .addPreferredGap(0)
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(depthLabel)
                                .add(depthValueLabel))
                        .add(18, 18, 18)
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(weightLabel)
                                .add(weightValueLabel))
                        .add(18, 18, Short.MAX_VALUE)
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(includedVatLabel)
                                .add(includedVatValueLabel, -2, -1, -2))
                        .add(9, 9, 9)
                        .add(detailsPanelLayout.createParallelGroup(3)
                                .add(totalLabel)
                                .add(totalValueLabel, -2, -1, -2)))
        );
        // Style 0 is Font.PLAIN; the button uses a fixed 10-point font instead of deriving from
        // its default as the other labels do.
        orderButton.setFont(new Font("Lucida Grande", 0, 10));
        // Same classpath lookup as the logo: a missing image makes ImageIcon throw
        // NullPointerException.
        orderButton.setIcon(new ImageIcon(getClass().getResource("/images/006.png")));
        orderButton.setText(bundle.getString("InfoPanel.orderButton.text"));
        // With content-area filling off, the button paints only its icon and text, without a
        // background.
        orderButton.setContentAreaFilled(false);
        orderButton.setFocusPainted(false);
        selectorCombo.setFocusable(false);
        GroupLayout panelLayout = new GroupLayout(this);
        setLayout(panelLayout);
        // Logos are right-aligned (group 2) between flexible gaps preferring 79 and 21 pixels,
        // which shift them right of centre. Details and description span the full width, and the
        // combo box and button are fixed at 168 pixels between container gaps.
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(1)
                .add(panelLayout.createSequentialGroup()
                        .addContainerGap(79, Short.MAX_VALUE)
                        .add(panelLayout.createParallelGroup(2)
                                .add(secondaryLogoPanel, -2, -1, -2)
                                .add(logoPanel, -2, 100, -2))
                        .addContainerGap(21, Short.MAX_VALUE))
                .add(detailsPanel, -1, 202, Short.MAX_VALUE)
                .add(panelLayout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(descriptionPanel, -1, -1, Short.MAX_VALUE)
                        .add(0, 0, 0))
                .add(panelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(panelLayout.createParallelGroup(1, false)
                                .add(selectorCombo, -2, 168, -2)
                                .add(orderButton, -2, 168, -2))
                        .addContainerGap()
                )
        );
        // Keeps the combo box and order button at one shared width.
        panelLayout.linkSize(new Component[] {selectorCombo, orderButton}, 1);
        // Top to bottom: logo, unrelated gap, secondary logo, a stretchable gap preferring 23
        // pixels, a growable description, then details fixed at 157 pixels high, the combo box and
        // the button, each separated by fixed 18-pixel gaps.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(1)
                .add(panelLayout.createSequentialGroup()
                        .add(logoPanel, -2, -1, -2)
                        .addPreferredGap(1)
                        .add(secondaryLogoPanel, -2, -1, -2)
                        .addPreferredGap(0, 23, Short.MAX_VALUE)
                        .add(descriptionPanel, -1, -1, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(detailsPanel, -2, 157, -2)
                        .add(18, 18, 18)
                        .add(selectorCombo, -2, -1, -2)
                        .add(18, 18, 18)
                        .add(orderButton)
                        .addContainerGap())
        );
    }

    /**
     * The combo box starts with no items, so callers must add them and attach any listener.
     */
    public JComboBox getSelectorCombo() {
        return selectorCombo;
    }

    /**
     * No action listener is attached in this class; callers register one on the returned button.
     */
    public JButton getOrderButton() {
        return orderButton;
    }

    /**
     * Text set here shows only within the fixed 180 by 98 area, since it is not in a scroll pane.
     */
    public JTextArea getDescriptionTextArea() {
        return descriptionTextArea;
    }

    /**
     * Setting text replaces the "0 mm" placeholder; callers supply the unit themselves.
     */
    public JLabel getWidthValueLabel() {
        return widthValueLabel;
    }

    public JLabel getHeightValueLabel() {
        return heightValueLabel;
    }

    public JLabel getDepthValueLabel() {
        return depthValueLabel;
    }

    /**
     * Text replaces the "0 €" placeholder; the label prefers 90 pixels but stretches with the
     * column.
     */
    public JLabel getTotalValueLabel() {
        return totalValueLabel;
    }

    public JLabel getIncludedVatValueLabel() {
        return includedVatValueLabel;
    }

    public JLabel getWeightValueLabel() {
        return weightValueLabel;
    }

    /**
     * Returns the still-empty label so a caller can set its icon; it is shown at up to 102 by 32
     * pixels.
     */
    public JLabel getSecondaryLogo() {
        return secondaryLogo;
    }
}
