/*
 * Builds a choice panel of nine icon-only toggle buttons, each in its own small wrapper panel
 * above a caption label. Below them sit a shelf area with a check box and an icon, and an
 * OK/Cancel row. One ButtonGroup keeps a single button selected, starting with button 0, and each
 * button's distinct action command string is the value callers read back. Callers reach components
 * by index 0–8 through getTogglePanel and getAngleButton, and set or read the choice by index, by
 * ButtonModel or by action command. Everything is built once in the constructor, and this class
 * attaches no listeners of its own.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class RotationChoicePanel extends JPanel {
    /**
     * Holds all nine angle buttons, so selecting one deselects the previous one; every selection
     * getter and setter below goes through it.
     */
    private ButtonGroup buttonGroup;
    private JButton cancelButton;
    /**
     * Holds the remove-shelf check box above the shelf icon; the outer layout fixes its width at
     * 360 pixels.
     */
    private JPanel shelfPanel;
    /**
     * Caption under the button with the same index. There is no accessor, so only code in this
     * class can change the single space set in initLayout.
     */
    private JLabel angleLabel0;
    private JLabel angleLabel1;
    private JLabel angleLabel2;
    private JLabel angleLabel3;
    private JLabel angleLabel4;
    private JLabel angleLabel5;
    private JLabel angleLabel6;
    private JLabel angleLabel7;
    private JLabel angleLabel8;
    private JButton okButton;
    /**
     * Wrapper k holds angleButton k above angleLabel k; the outer layout positions and sizes these
     * wrappers, not the buttons themselves.
     */
    private JPanel togglePanel0;
    private JPanel togglePanel1;
    private JPanel togglePanel2;
    private JPanel togglePanel3;
    private JPanel togglePanel4;
    private JPanel togglePanel5;
    private JPanel togglePanel6;
    private JPanel togglePanel7;
    private JPanel togglePanel8;
    /**
     * This class never reads its state; callers read it through getRemoveShelfCheckBox.
     */
    private JCheckBox removeShelfCheckBox;
    private JLabel shelfIconLabel;
    /**
     * Each button has a different action command string, which is what getSelectedActionCommand
     * reports and selectByActionCommand matches.
     */
    private JToggleButton angleButton0;
    private JToggleButton angleButton1;
    private JToggleButton angleButton2;
    private JToggleButton angleButton3;
    private JToggleButton angleButton4;
    private JToggleButton angleButton5;
    private JToggleButton angleButton6;
    private JToggleButton angleButton7;
    private JToggleButton angleButton8;

    /**
     * After construction the panel is fully laid out with button 0 selected.
     */
    public RotationChoicePanel() {
        initLayout();
    }

    /**
     * Creates every component first, then configures wrappers 0 to 8 in order, then the shelf
     * panel, the two buttons and finally the outer layout, which needs all of them to exist.
     */
    private void initLayout() {

        buttonGroup = new ButtonGroup();
        togglePanel0 = new JPanel();
        angleButton0 = new JToggleButton();
        angleLabel0 = new JLabel();
        togglePanel1 = new JPanel();
        angleButton1 = new JToggleButton();
        angleLabel1 = new JLabel();
        togglePanel2 = new JPanel();
        angleButton2 = new JToggleButton();
        angleLabel2 = new JLabel();
        togglePanel3 = new JPanel();
        angleButton3 = new JToggleButton();
        angleLabel3 = new JLabel();
        togglePanel4 = new JPanel();
        angleButton4 = new JToggleButton();
        angleLabel4 = new JLabel();
        togglePanel5 = new JPanel();
        angleButton5 = new JToggleButton();
        angleLabel5 = new JLabel();
        togglePanel6 = new JPanel();
        angleButton6 = new JToggleButton();
        angleLabel6 = new JLabel();
        togglePanel7 = new JPanel();
        angleButton7 = new JToggleButton();
        angleLabel7 = new JLabel();
        togglePanel8 = new JPanel();
        angleButton8 = new JToggleButton();
        angleLabel8 = new JLabel();
        shelfPanel = new JPanel();
        removeShelfCheckBox = new JCheckBox();
        shelfIconLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        // Must come before the children below copy it with getBackground(); if it ran later, the
        // wrappers and shelf panel would take the default colour while the outer panel turned
        // grey.
        setBackground(new Color(242, 242, 242));

        togglePanel0.setBackground(getBackground());

        // Joins the group before being selected, so when setSelected(true) runs below, the group
        // records button 0 as its selection.
        buttonGroup.add(angleButton0);
        // All nine buttons share this unselected image; only the pressed/selected image differs
        // per button. getResource returns null for a resource missing from the classpath, and
        // building the ImageIcon then fails, so construction fails.
        angleButton0.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // The only button selected at construction, so getSelection and getSelectedActionCommand
        // have a value from the start.
        angleButton0.setSelected(true);
        angleButton0.setActionCommand("180");
        // With border and content area not painted, the button draws only its icon, so the
        // selected icon alone shows which choice is active.
        angleButton0.setBorderPainted(false);
        angleButton0.setContentAreaFilled(false);
        angleButton0.setDoubleBuffered(true);
        angleButton0.setFocusPainted(false);
        // Pressed and selected share one image, so a button looks the same while being clicked as
        // it does once chosen.
        angleButton0.setPressedIcon(new ImageIcon(getClass().getResource("/images/A____1_1.png"))); // NOI18N
        angleButton0.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A____1_1.png"))); // NOI18N

        // Two points below the inherited font; with a 12-point default the caption is 10 points.
        angleLabel0.setFont(angleLabel0.getFont().deriveFont(angleLabel0.getFont().getSize() - 2f));
        angleLabel0.setForeground(new Color(51, 51, 51));
        angleLabel0.setHorizontalAlignment(SwingConstants.CENTER);
        // A single space rather than an empty string gives the label one line of text height, so
        // the vertical layout reserves caption room under the icon.
        angleLabel0.setText(" ");

        // Each wrapper needs its own GroupLayout, because a GroupLayout is bound to the one
        // container passed to its constructor.
        GroupLayout togglePanel0Layout = new GroupLayout(togglePanel0);
        togglePanel0.setLayout(togglePanel0Layout);
        // Horizontal: zero gaps at the ends and a non-resizable trailing group, so the wrapper is
        // as wide as the wider of button and label. The label's maximum of 32767 lets it stretch
        // to that width, which centres its text under the icon.
        togglePanel0Layout.setHorizontalGroup(
                togglePanel0Layout.createParallelGroup(1)
                        .add(togglePanel0Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel0Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel0, -1, -1, 32767)
                                        .add(1, angleButton0))
                                .add(0, 0, 0)));
        // Vertical: the button flush with the top, a related gap (0), the caption, then a
        // container gap at the bottom.
        togglePanel0Layout.setVerticalGroup(
                togglePanel0Layout.createParallelGroup(1)
                        .add(togglePanel0Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton0)
                                .addPreferredGap(0)
                                .add(angleLabel0)
                                .addContainerGap()));

        // Wrappers 1 to 8 repeat wrapper 0's pattern with their own action command and selected
        // image; none of them starts selected.
        togglePanel1.setBackground(getBackground());

        buttonGroup.add(angleButton1);
        angleButton1.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // A command can hold several dot-separated numbers, and callers compare the whole string,
        // for example "180.180" for button 1.
        angleButton1.setActionCommand("180.180");
        angleButton1.setBorderPainted(false);
        angleButton1.setContentAreaFilled(false);
        angleButton1.setDoubleBuffered(true);
        angleButton1.setFocusPainted(false);
        angleButton1.setPressedIcon(new ImageIcon(getClass().getResource("/images/A___11_1.png"))); // NOI18N
        angleButton1.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A___11_1.png"))); // NOI18N

        angleLabel1.setFont(angleLabel1.getFont().deriveFont(angleLabel1.getFont().getSize() - 2f));
        angleLabel1.setForeground(new Color(51, 51, 51));
        angleLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel1.setText(" ");

        GroupLayout togglePanel1Layout = new GroupLayout(togglePanel1);
        togglePanel1.setLayout(togglePanel1Layout);
        togglePanel1Layout.setHorizontalGroup(
                togglePanel1Layout.createParallelGroup(1)
                        .add(togglePanel1Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel1Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel1, -1, -1, 32767)
                                        .add(1, angleButton1))
                                .add(0, 0, 0)));
        togglePanel1Layout.setVerticalGroup(
                togglePanel1Layout.createParallelGroup(1)
                        .add(togglePanel1Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton1)
                                .addPreferredGap(0)
                                .add(angleLabel1)
                                .addContainerGap()));

        togglePanel2.setBackground(getBackground());

        // Buttons join the group in index order, and getElements returns them in that order, which
        // is the order selectByActionCommand scans.
        buttonGroup.add(angleButton2);
        angleButton2.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        angleButton2.setActionCommand("360");
        angleButton2.setBorderPainted(false);
        angleButton2.setContentAreaFilled(false);
        angleButton2.setDoubleBuffered(true);
        angleButton2.setFocusPainted(false);
        angleButton2.setPressedIcon(new ImageIcon(getClass().getResource("/images/A___-2_1.png"))); // NOI18N
        angleButton2.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A___-2_1.png"))); // NOI18N

        angleLabel2.setFont(angleLabel2.getFont().deriveFont(angleLabel2.getFont().getSize() - 2f));
        angleLabel2.setForeground(new Color(51, 51, 51));
        angleLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel2.setText(" ");

        GroupLayout togglePanel2Layout = new GroupLayout(togglePanel2);
        togglePanel2.setLayout(togglePanel2Layout);
        togglePanel2Layout.setHorizontalGroup(
                togglePanel2Layout.createParallelGroup(1)
                        .add(togglePanel2Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel2Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel2, -1, -1, 32767)
                                        .add(1, angleButton2))
                                .add(0, 0, 0)));
        togglePanel2Layout.setVerticalGroup(
                togglePanel2Layout.createParallelGroup(1)
                        .add(togglePanel2Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton2)
                                .addPreferredGap(0)
                                .add(angleLabel2)
                                .addContainerGap()));

        togglePanel3.setBackground(getBackground());

        buttonGroup.add(angleButton3);
        angleButton3.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // The longest command. Matching is exact, so "180.180", which is a prefix of this string,
        // selects button 1 and not this one.
        angleButton3.setActionCommand("180.180.180.180");
        angleButton3.setBorderPainted(false);
        angleButton3.setContentAreaFilled(false);
        angleButton3.setDoubleBuffered(true);
        angleButton3.setFocusPainted(false);
        angleButton3.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_1111_1.png"))); // NOI18N
        angleButton3.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_1111_1.png"))); // NOI18N

        angleLabel3.setFont(angleLabel3.getFont().deriveFont(angleLabel3.getFont().getSize() - 2f));
        angleLabel3.setForeground(new Color(51, 51, 51));
        angleLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel3.setText(" ");

        GroupLayout togglePanel3Layout = new GroupLayout(togglePanel3);
        togglePanel3.setLayout(togglePanel3Layout);
        togglePanel3Layout.setHorizontalGroup(
                togglePanel3Layout.createParallelGroup(1)
                        .add(togglePanel3Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel3Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel3, -1, -1, 32767)
                                        .add(1, angleButton3))
                                .add(0, 0, 0)));
        togglePanel3Layout.setVerticalGroup(
                togglePanel3Layout.createParallelGroup(1)
                        .add(togglePanel3Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton3)
                                .addPreferredGap(0)
                                .add(angleLabel3)
                                .addContainerGap()));

        togglePanel4.setBackground(getBackground());

        buttonGroup.add(angleButton4);
        angleButton4.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // selectByActionCommand("360.360") checks buttons 0 to 3 without a match and selects this
        // one.
        angleButton4.setActionCommand("360.360");
        angleButton4.setBorderPainted(false);
        angleButton4.setContentAreaFilled(false);
        angleButton4.setDoubleBuffered(true);
        angleButton4.setFocusPainted(false);
        angleButton4.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_-2-2_1.png"))); // NOI18N
        angleButton4.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_-2-2_1.png"))); // NOI18N

        angleLabel4.setFont(angleLabel4.getFont().deriveFont(angleLabel4.getFont().getSize() - 2f));
        angleLabel4.setForeground(new Color(51, 51, 51));
        angleLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel4.setText(" ");

        GroupLayout togglePanel4Layout = new GroupLayout(togglePanel4);
        togglePanel4.setLayout(togglePanel4Layout);
        togglePanel4Layout.setHorizontalGroup(
                togglePanel4Layout.createParallelGroup(1)
                        .add(togglePanel4Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel4Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel4, -1, -1, 32767)
                                        .add(1, angleButton4))));
        togglePanel4Layout.setVerticalGroup(
                togglePanel4Layout.createParallelGroup(1)
                        .add(togglePanel4Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton4)
                                .addPreferredGap(0)
                                .add(angleLabel4)
                                .addContainerGap()));

        togglePanel5.setBackground(getBackground());

        buttonGroup.add(angleButton5);
        angleButton5.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // Buttons 5, 6 and 7 use the same numbers in different orders ("180.180.360",
        // "180.360.180", "360.180.180"), so only the order within the string tells them apart.
        angleButton5.setActionCommand("180.180.360");
        angleButton5.setBorderPainted(false);
        angleButton5.setContentAreaFilled(false);
        angleButton5.setDoubleBuffered(true);
        angleButton5.setFocusPainted(false);
        angleButton5.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_11-2_1.png"))); // NOI18N
        angleButton5.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_11-2_1.png"))); // NOI18N

        angleLabel5.setFont(angleLabel5.getFont().deriveFont(angleLabel5.getFont().getSize() - 2f));
        angleLabel5.setForeground(new Color(51, 51, 51));
        angleLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel5.setText(" ");

        GroupLayout togglePanel5Layout = new GroupLayout(togglePanel5);
        togglePanel5.setLayout(togglePanel5Layout);
        togglePanel5Layout.setHorizontalGroup(
                togglePanel5Layout.createParallelGroup(1)
                        .add(togglePanel5Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel5Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel5, -1, -1, 32767)
                                        .add(1, angleButton5))));
        togglePanel5Layout.setVerticalGroup(
                togglePanel5Layout.createParallelGroup(1)
                        .add(togglePanel5Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton5)
                                .addPreferredGap(0)
                                .add(angleLabel5)
                                .addContainerGap()));

        togglePanel6.setBackground(getBackground());

        buttonGroup.add(angleButton6);
        angleButton6.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        angleButton6.setActionCommand("180.360.180");
        angleButton6.setBorderPainted(false);
        angleButton6.setContentAreaFilled(false);
        angleButton6.setDoubleBuffered(true);
        angleButton6.setFocusPainted(false);
        angleButton6.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_1-21_1.png"))); // NOI18N
        angleButton6.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_1-21_1.png"))); // NOI18N

        angleLabel6.setFont(angleLabel6.getFont().deriveFont(angleLabel6.getFont().getSize() - 2f));
        angleLabel6.setForeground(new Color(51, 51, 51));
        angleLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel6.setText(" ");

        GroupLayout togglePanel6Layout = new GroupLayout(togglePanel6);
        togglePanel6.setLayout(togglePanel6Layout);
        togglePanel6Layout.setHorizontalGroup(
                togglePanel6Layout.createParallelGroup(1)
                        .add(togglePanel6Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel6Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel6, -1, -1, 32767)
                                        .add(1, angleButton6))));
        togglePanel6Layout.setVerticalGroup(
                togglePanel6Layout.createParallelGroup(1)
                        .add(togglePanel6Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton6)
                                .addPreferredGap(0)
                                .add(angleLabel6)
                                .addContainerGap()));

        togglePanel7.setBackground(getBackground());

        buttonGroup.add(angleButton7);
        angleButton7.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        angleButton7.setActionCommand("360.180.180");
        angleButton7.setBorderPainted(false);
        angleButton7.setContentAreaFilled(false);
        angleButton7.setDoubleBuffered(true);
        angleButton7.setFocusPainted(false);
        angleButton7.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_-211_1.png"))); // NOI18N
        angleButton7.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_-211_1.png"))); // NOI18N

        angleLabel7.setFont(angleLabel7.getFont().deriveFont(angleLabel7.getFont().getSize() - 2f));
        angleLabel7.setForeground(new Color(51, 51, 51));
        angleLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel7.setText(" ");

        GroupLayout togglePanel7Layout = new GroupLayout(togglePanel7);
        togglePanel7.setLayout(togglePanel7Layout);
        togglePanel7Layout.setHorizontalGroup(
                togglePanel7Layout.createParallelGroup(1)
                        .add(togglePanel7Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel7Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel7, -1, -1, 32767)
                                        .add(1, angleButton7))));
        togglePanel7Layout.setVerticalGroup(
                togglePanel7Layout.createParallelGroup(1)
                        .add(togglePanel7Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton7)
                                .addPreferredGap(0)
                                .add(angleLabel7)
                                .addContainerGap()));

        togglePanel8.setBackground(getBackground());

        buttonGroup.add(angleButton8);
        angleButton8.setIcon(new ImageIcon(getClass().getResource("/images/A____1_0.png"))); // NOI18N
        // "720" belongs to the last button added to the group, so selectByActionCommand checks all
        // eight others before reaching it.
        angleButton8.setActionCommand("720");
        angleButton8.setBorderPainted(false);
        angleButton8.setContentAreaFilled(false);
        angleButton8.setDoubleBuffered(true);
        angleButton8.setFocusPainted(false);
        angleButton8.setPressedIcon(new ImageIcon(getClass().getResource("/images/A_---4_1.png"))); // NOI18N
        angleButton8.setSelectedIcon(new ImageIcon(getClass().getResource("/images/A_---4_1.png"))); // NOI18N

        angleLabel8.setFont(angleLabel8.getFont().deriveFont(angleLabel8.getFont().getSize() - 2f));
        angleLabel8.setForeground(new Color(51, 51, 51));
        angleLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        angleLabel8.setText(" ");

        GroupLayout togglePanel8Layout = new GroupLayout(togglePanel8);
        togglePanel8.setLayout(togglePanel8Layout);
        togglePanel8Layout.setHorizontalGroup(
                togglePanel8Layout.createParallelGroup(1)
                        .add(togglePanel8Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(togglePanel8Layout.createParallelGroup(2, false)
                                        .add(1, angleLabel8, -1, -1, 32767)
                                        .add(1, angleButton8))));
        togglePanel8Layout.setVerticalGroup(
                togglePanel8Layout.createParallelGroup(1)
                        .add(togglePanel8Layout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(angleButton8)
                                .addPreferredGap(0)
                                .add(angleLabel8)
                                .addContainerGap()));

        shelfPanel.setBackground(getBackground());
        // A mouse click on the shelf area does not request keyboard focus for it.
        shelfPanel.setRequestFocusEnabled(false);

        // Two points smaller, like the captions.
        removeShelfCheckBox.setFont(removeShelfCheckBox.getFont().deriveFont(removeShelfCheckBox.getFont().getSize() - 2f));
        // getBundle and each getString throw MissingResourceException if the bundle or an
        // OptionAPanel key is missing. This one bundle object also supplies both button texts
        // below.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        removeShelfCheckBox.setText(bundle.getString("OptionAPanel.removeShelfCheckBox.text")); // NOI18N
        removeShelfCheckBox.setFocusPainted(false);

        // Static image under the check box; nothing in this class changes it.
        shelfIconLabel.setIcon(new ImageIcon(getClass().getResource("/images/320.png"))); // NOI18N

        GroupLayout shelfPanelLayout = new GroupLayout(shelfPanel);
        shelfPanel.setLayout(shelfPanelLayout);
        // The check box and the icon share one non-resizable column as wide as the wider of the
        // two, with a container gap on the right.
        shelfPanelLayout.setHorizontalGroup(
                shelfPanelLayout.createParallelGroup(1)
                        .add(shelfPanelLayout.createSequentialGroup()
                                .add(0, 0, 0)
                                .add(shelfPanelLayout.createParallelGroup(2, false)
                                        .add(1, removeShelfCheckBox, -1, -1, 32767)
                                        .add(1, shelfIconLabel, -1, -1, 32767))
                                .addContainerGap()));
        // The top gap prefers 7 pixels but can grow to 32767, so extra height goes above the check
        // box and the icon stays at the bottom.
        shelfPanelLayout.setVerticalGroup(
                shelfPanelLayout.createParallelGroup(1)
                        .add(shelfPanelLayout.createSequentialGroup()
                                .addContainerGap(7, 32767)
                                .add(removeShelfCheckBox)
                                .addPreferredGap(0)
                                .add(shelfIconLabel)));

        // The keys use the OptionAPanel prefix rather than MessagePanel's OptionPanel. Neither
        // button gets a listener here; callers wire them through the getters.
        cancelButton.setText(bundle.getString("OptionAPanel.cancelButton.text")); // NOI18N
        cancelButton.setDoubleBuffered(true);
        cancelButton.setFocusPainted(false);

        okButton.setText(bundle.getString("OptionAPanel.okButton.text")); // NOI18N
        okButton.setDoubleBuffered(true);
        okButton.setFocusPainted(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontal: a trailing-aligned column puts Cancel and then OK at the right edge of the
        // widest content. Beneath them, the shelf panel (fixed at 360 pixels) and the row of
        // wrappers share a leading edge, with each wrapper held at its preferred width and related
        // gaps between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(1)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(2)
                                        .add(layout.createSequentialGroup()
                                                .add(cancelButton)
                                                .addPreferredGap(0)
                                                .add(okButton))
                                        .add(layout.createSequentialGroup()
                                                .add(layout.createParallelGroup(1)
                                                        .add(shelfPanel, -2, 360, -2)
                                                        .add(layout.createSequentialGroup()
                                                                .add(togglePanel0, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel1, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel2, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel3, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel4, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel5, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel6, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel7, -2, -1, -2)
                                                                .addPreferredGap(0)
                                                                .add(togglePanel8, -2, -1, -2)))
                                                .addPreferredGap(0)))
                                .addContainerGap()));
        // Links the nine wrappers on the horizontal axis (1), so each takes the width of the
        // widest; a wider caption in one wrapper would widen all nine.
        layout.linkSize(new Component[]{ togglePanel0, togglePanel1, togglePanel2, togglePanel3, togglePanel4, togglePanel5, togglePanel6, togglePanel7, togglePanel8 }, 1);
        // Vertical: every wrapper starts right after the top container gap, so all nine line up at
        // the top. The shelf panel sits only below wrappers 0 to 3, and wrappers 4 and 6 are
        // followed by a fixed 135-pixel gap. The button row follows whichever is tallest of the
        // shelf column, wrapper 7 and wrapper 8, after a gap that prefers 53 pixels and can
        // stretch. OK and Cancel share a baseline (3).
        layout.setVerticalGroup(
                layout.createParallelGroup(1)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(1)
                                        .add(layout.createSequentialGroup()
                                                .add(togglePanel5, -2, -1, -2)
                                                .addContainerGap())
                                        .add(layout.createParallelGroup(1)
                                                .add(layout.createSequentialGroup()
                                                        .add(togglePanel6, -2, -1, -2)
                                                        .add(135, 135, 135))
                                                .add(layout.createSequentialGroup()
                                                        .add(togglePanel4, -2, -1, -2)
                                                        .add(135, 135, 135))
                                                .add(layout.createSequentialGroup()
                                                        .add(layout.createParallelGroup(1)
                                                                .add(layout.createSequentialGroup()
                                                                        .add(layout.createParallelGroup(1)
                                                                                .add(togglePanel3, -2, -1, -2)
                                                                                .add(togglePanel0, -2, -1, -2)
                                                                                .add(togglePanel1, -2, -1, -2)
                                                                                .add(togglePanel2, -2, -1, -2))
                                                                        .addPreferredGap(0)
                                                                        .add(shelfPanel, -2, -1, -2))
                                                                .add(togglePanel7, -2, -1, -2)
                                                                .add(togglePanel8, -2, -1, -2))
                                                        .addPreferredGap(0, 53, 32767)
                                                        .add(layout.createParallelGroup(3)
                                                                .add(okButton)
                                                                .add(cancelButton))
                                                        .addContainerGap())))));

    }

    /**
     * Maps an index 0 to 8 to its wrapper; any other index returns null, so callers must stay in
     * range or check the result.
     */
    public JPanel getTogglePanel(int k) {
        switch (k) {
            case 0:
                return togglePanel0;
            case 1:
                return togglePanel1;
            case 2:
                return togglePanel2;
            case 3:
                return togglePanel3;
            case 4:
                return togglePanel4;
            case 5:
                return togglePanel5;
            case 6:
                return togglePanel6;
            case 7:
                return togglePanel7;
            case 8:
                return togglePanel8;
            default:
                return null;
        }
    }

    /**
     * Uses the same numbering as getTogglePanel and selectAngle, so index k always means the same
     * button; an index out of range returns null.
     */
    public JToggleButton getAngleButton(int k) {
        switch (k) {
            case 0:
                return angleButton0;
            case 1:
                return angleButton1;
            case 2:
                return angleButton2;
            case 3:
                return angleButton3;
            case 4:
                return angleButton4;
            case 5:
                return angleButton5;
            case 6:
                return angleButton6;
            case 7:
                return angleButton7;
            case 8:
                return angleButton8;
            default:
                return null;
        }
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Returned as is; the panel never reads this box itself.
     */
    public JCheckBox getRemoveShelfCheckBox() {
        return removeShelfCheckBox;
    }

    /**
     * Shows or hides all nine wrappers together without touching the selection, so a hidden button
     * can stay selected and getSelectedActionCommand still reports it.
     */
    public void setTogglePanelsVisible(boolean visible) {
        togglePanel0.setVisible(visible);
        togglePanel1.setVisible(visible);
        togglePanel2.setVisible(visible);
        togglePanel3.setVisible(visible);
        togglePanel4.setVisible(visible);
        togglePanel5.setVisible(visible);
        togglePanel6.setVisible(visible);
        togglePanel7.setVisible(visible);
        togglePanel8.setVisible(visible);
    }

    /**
     * Model of the selected button. Button 0 is selected at construction and nothing in this class
     * clears the group, so from here this is never null.
     */
    public ButtonModel getSelection() {
        return buttonGroup.getSelection();
    }

    /**
     * Restores a choice, for example a model saved earlier from getSelection; ButtonGroup ignores
     * a null model and keeps the current selection.
     */
    public void setSelection(ButtonModel model) {
        buttonGroup.setSelected(model, true);
    }

    /**
     * Selects by index through the group, which deselects the previous button; an index outside 0
     * to 8 matches no case and changes nothing.
     */
    public void selectAngle(int k) {
        switch (k) {
            case 0:
                buttonGroup.setSelected(angleButton0.getModel(), true);
                break;
            case 1:
                buttonGroup.setSelected(angleButton1.getModel(), true);
                break;
            case 2:
                buttonGroup.setSelected(angleButton2.getModel(), true);
                break;
            case 3:
                buttonGroup.setSelected(angleButton3.getModel(), true);
                break;
            case 4:
                buttonGroup.setSelected(angleButton4.getModel(), true);
                break;
            case 5:
                buttonGroup.setSelected(angleButton5.getModel(), true);
                break;
            case 6:
                buttonGroup.setSelected(angleButton6.getModel(), true);
                break;
            case 7:
                buttonGroup.setSelected(angleButton7.getModel(), true);
                break;
            case 8:
                buttonGroup.setSelected(angleButton8.getModel(), true);
                break;
        }
    }

    public String getSelectedActionCommand() {
        return buttonGroup.getSelection().getActionCommand();
    }

    /**
     * Searches the buttons in the order they were added (0 to 8) for an exact, case-sensitive
     * match. Since all nine commands differ, at most one matches; an unknown or null string leaves
     * the selection as it was.
     */
    public void selectByActionCommand(String s) {
        Enumeration elements = buttonGroup.getElements();
        while (elements.hasMoreElements()) {
            // The group only ever receives the nine toggle buttons, so the cast from the raw
            // Enumeration holds.
            AbstractButton button = (AbstractButton) elements.nextElement();
            // A null argument makes equals return false for every button, so nothing is selected.
            if (button.getActionCommand().equals(s)) {
                // Selecting the button goes through its model, which tells the group to deselect
                // the previously selected button.
                button.setSelected(true);
                break;
            }
        }
    }
}
