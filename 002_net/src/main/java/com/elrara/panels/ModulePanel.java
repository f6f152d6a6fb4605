/*
 * Builds a Swing form of three blocks in one row: a module-type toggle button under a heading,
 * three empty combo boxes for width, height and depth, and a grid of seven columns, each stacking
 * a heading label, a toggle button and a check box. All eight toggle buttons share one
 * ButtonGroup, so selecting one deselects the others, and the module-type button starts selected.
 * The class attaches no listeners and loads no data. It only creates, styles and arranges
 * components with the org.jdesktop.layout GroupLayout, and callers reach them through getters. The
 * int-indexed getters share one column index from 0 to 6, and setBackground recolours the outer
 * panel and its three subpanels together.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class ModulePanel extends JPanel {

    /**
     * Everything is built eagerly here, so every getter returns a live component, not null, once
     * the constructor returns; only the indexed getters can yield null, for out-of-range indexes.
     */
    public ModulePanel() {
        initComponents();
    }

    /**
     * The order of steps matters: all components are created first, then styled, then the three
     * subpanel layouts are built, and the outer layout comes last. The setBackground call at the
     * start of styling depends on the subpanels already existing.
     */
    private void initComponents() {

        // <editor-fold defaultstate="collapsed" desc=" Layout "> 

        panelTypeGroup = new ButtonGroup();

        // getBundle throws MissingResourceException if no bundle is found at this classpath path,
        // and each getString below throws it for an absent key, so a missing string makes
        // construction fail rather than show an empty label.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        // The subpanels are created before any styling so that the setBackground override called
        // below finds them non-null and passes the colour down to them.
        dimensionsPanel = new JPanel();
        depthLabel = new JLabel();
        heightCombo = new JComboBox();
        depthCombo = new JComboBox();
        widthCombo = new JComboBox();
        measureLabel = new JLabel();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        moduleTypePanel = new JPanel();
        moduleTypeLabel = new JLabel();
        moduleTypeButton = new JToggleButton();
        panelsPanel = new JPanel();
        panelsLabel = new JLabel();
        modifyAllCheckBox1 = new JCheckBox();
        shelvesLabel = new JLabel();
        sidesLabel = new JLabel();
        modifyAllCheckBox0 = new JCheckBox();
        modifyAllCheckBox2 = new JCheckBox();
        doorsLabel = new JLabel();
        drawersLabel = new JLabel();
        modifyAllCheckBox3 = new JCheckBox();
        modifyAllCheckBox5 = new JCheckBox();
        panelTypeButton0 = new JToggleButton();
        panelTypeButton1 = new JToggleButton();
        panelTypeButton2 = new JToggleButton();
        panelTypeButton3 = new JToggleButton();
        panelTypeButton5 = new JToggleButton();
        modifyAllCheckBox6 = new JCheckBox();
        panelTypeButton6 = new JToggleButton();
        officeContainerLabel = new JLabel();
        wardrobeDoorsLabel = new JLabel();
        panelTypeButton4 = new JToggleButton();
        modifyAllCheckBox4 = new JCheckBox();

        // Passes the panel's current background back through the override, which now copies it
        // into dimensionsPanel, moduleTypePanel and panelsPanel.
        setBackground(getBackground());

        dimensionsPanel.setBackground(getBackground());

        // deriveFont(float) keeps the current style and only changes the size, here two points
        // smaller, e.g. a 12-point plain font becomes 10-point plain; every small label and check
        // box uses this pattern with dark grey text.
        depthLabel.setFont(depthLabel.getFont().deriveFont(depthLabel.getFont().getSize()-2f));
        depthLabel.setForeground(new Color(51, 51, 51));
        depthLabel.setHorizontalAlignment(SwingConstants.LEFT);
        depthLabel.setText(bundle.getString("ModulePanel.DepthLabel.text")); // NOI18N
        depthLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        // With inheritsPopupMenu true, a combo that has no component popup menu of its own shows
        // the one set on its parent container.
        heightCombo.setInheritsPopupMenu(true);

        depthCombo.setInheritsPopupMenu(true);

        widthCombo.setInheritsPopupMenu(true);

        // deriveFont(int, float) ORs BOLD into the existing style and takes two points off the
        // size, e.g. 12-point plain becomes 10-point bold; every section heading is styled this
        // way.
        measureLabel.setFont(measureLabel.getFont().deriveFont(measureLabel.getFont().getStyle() | Font.BOLD, measureLabel.getFont().getSize()-2));
        measureLabel.setForeground(new Color(51, 51, 51));
        measureLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        measureLabel.setText(bundle.getString("ModulePanel.MeasureLabel.text")); // NOI18N
        measureLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        heightLabel.setFont(heightLabel.getFont().deriveFont(heightLabel.getFont().getSize()-2f));
        heightLabel.setForeground(new Color(51, 51, 51));
        heightLabel.setHorizontalAlignment(SwingConstants.LEFT);
        heightLabel.setText(bundle.getString("ModulePanel.HeightLabel.text")); // NOI18N
        heightLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        widthLabel.setFont(widthLabel.getFont().deriveFont(widthLabel.getFont().getSize()-2f));
        widthLabel.setForeground(new Color(51, 51, 51));
        widthLabel.setHorizontalAlignment(SwingConstants.LEFT);
        widthLabel.setText(bundle.getString("ModulePanel.WidthLabel.text")); // NOI18N
        widthLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        // In every layout here the numeric arguments are the library's constants: groups created
        // with 1 are LEADING, 2 TRAILING and 3 BASELINE; addPreferredGap(0) is a RELATED gap and 1
        // an UNRELATED one; a size of -1 means DEFAULT_SIZE and -2 PREFERRED_SIZE; linkSize axis 1
        // is horizontal and 2 vertical.
        GroupLayout dimensionsLayout = new GroupLayout(dimensionsPanel);
        dimensionsPanel.setLayout(dimensionsLayout);
        // Each size row is a label, a related gap, then a combo with minimum 0, preferred 300 and
        // no upper bound, so the combo can shrink to nothing or stretch with the panel.
        // measureLabel sits in the same leading-aligned column; the vertical group sets the row
        // order.
        dimensionsLayout.setHorizontalGroup(dimensionsLayout.createParallelGroup(1)
            .add(dimensionsLayout.createSequentialGroup().addContainerGap()
                .add(dimensionsLayout.createParallelGroup(1)
                    .add(dimensionsLayout.createSequentialGroup()
                        .add(depthLabel)
                        .addPreferredGap(0)
                        .add(depthCombo, 0, 300, Short.MAX_VALUE))
                    .add(dimensionsLayout.createSequentialGroup()
                        .add(heightLabel)
                        .addPreferredGap(0)
                        .add(heightCombo, 0, 300, Short.MAX_VALUE))
                    .add(measureLabel)
                    .add(dimensionsLayout.createSequentialGroup()
                        .add(widthLabel)
                        .addPreferredGap(0)
                        .add(widthCombo, 0, 300, Short.MAX_VALUE)))
                .addContainerGap()));
        
        // The combos are linked into one common width and the three labels into another, each the
        // largest preferred width in its set, so all three combos start at the same x and line up
        // as a column.
        dimensionsLayout.linkSize(new Component[] {depthCombo, heightCombo, widthCombo}, 1);
        dimensionsLayout.linkSize(new Component[] {depthLabel, heightLabel, widthLabel}, 1);

        // From top to bottom this places measureLabel, then the width, height and depth rows, with
        // related gaps between them. Each row is aligned on its baseline, and the combos stay at
        // their preferred height.
        dimensionsLayout.setVerticalGroup(dimensionsLayout.createParallelGroup(1)
        .add(dimensionsLayout.createSequentialGroup().addContainerGap()
                .add(measureLabel)
                .addPreferredGap(0)
                .add(dimensionsLayout.createParallelGroup(3)
                        .add(widthLabel)
                        .add(widthCombo, -2, -1, -2))
                .addPreferredGap(0)
                .add(dimensionsLayout.createParallelGroup(3)
                        .add(heightLabel)
                        .add(heightCombo, -2, -1, -2))
                .addPreferredGap(0)
                .add(dimensionsLayout.createParallelGroup(3)
                        .add(depthLabel)
                        .add(depthCombo, -2, -1, -2))
                .addContainerGap()));
        
        // All six labels and combos get the height of the tallest among them, so the three rows
        // are equally tall.
        dimensionsLayout.linkSize(new Component[] {depthCombo, depthLabel, heightCombo, heightLabel, widthCombo, widthLabel}, 2);

        moduleTypePanel.setBackground(getBackground());

        moduleTypeLabel.setFont(moduleTypeLabel.getFont().deriveFont(moduleTypeLabel.getFont().getStyle() | Font.BOLD, moduleTypeLabel.getFont().getSize()-2));
        moduleTypeLabel.setForeground(new Color(51, 51, 51));
        moduleTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        moduleTypeLabel.setText(bundle.getString("ModulePanel.ModuleTypeLabel.text")); // NOI18N
        moduleTypeLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        // moduleTypeButton joins the same group as the seven panel-type buttons and starts
        // selected. So right after construction getSelectedModel returns its model and
        // getSelectedButton returns the button itself.
        panelTypeGroup.add(moduleTypeButton);
        moduleTypeButton.setSelected(true);
        // No border, content fill or focus ring is painted. Minimum, preferred and maximum are all
        // 96 by 96, so the button's own size cannot change.
        moduleTypeButton.setBorderPainted(false);
        moduleTypeButton.setContentAreaFilled(false);
        moduleTypeButton.setFocusPainted(false);
        moduleTypeButton.setMaximumSize(new Dimension(96, 96));
        moduleTypeButton.setMinimumSize(new Dimension(96, 96));
        moduleTypeButton.setPreferredSize(new Dimension(96, 96));

        GroupLayout moduleTypeLayout = new GroupLayout(moduleTypePanel);
        moduleTypePanel.setLayout(moduleTypeLayout);
        // The label and button share a leading-aligned column after the container gap. A fixed
        // 17-pixel right margin follows in place of a closing container gap, and the button stays
        // at its preferred width.
        moduleTypeLayout.setHorizontalGroup(moduleTypeLayout.createParallelGroup(1)
                .add(moduleTypeLayout.createSequentialGroup().addContainerGap()
                        .add(moduleTypeLayout.createParallelGroup(1)
                                .add(moduleTypeButton, -2, -1, -2)
                                .add(moduleTypeLabel))
                        .add(17, 17, 17)));
        
        // The label sits above the button. The button's height is fixed at 97 pixels here, and the
        // layout uses this value in place of the 96 set on the button itself.
        moduleTypeLayout.setVerticalGroup(moduleTypeLayout.createParallelGroup(1)
            .add(moduleTypeLayout.createSequentialGroup().addContainerGap()
                .add(moduleTypeLabel)
                .addPreferredGap(0)
                .add(moduleTypeButton, -2, 97, -2)
                .addContainerGap()));

        // Equal preferred and maximum heights pin the height at 164, while the width may grow to
        // 32767. The outer layout uses the 164 preferred height but sets its own fixed width.
        panelsPanel.setBackground(getBackground());
        panelsPanel.setMaximumSize(new Dimension(32767, 164));
        panelsPanel.setMinimumSize(new Dimension(660, 164));
        panelsPanel.setPreferredSize(new Dimension(660, 164));

        panelsLabel.setFont(panelsLabel.getFont().deriveFont(panelsLabel.getFont().getStyle() | Font.BOLD, panelsLabel.getFont().getSize()-2));
        panelsLabel.setForeground(new Color(51, 51, 51));
        panelsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panelsLabel.setText(bundle.getString("ModulePanel.PanelsLabel.text")); // NOI18N
        panelsLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        // The seven modify-all check boxes share one bundle string and are not focusable, so
        // keyboard traversal skips them.
        modifyAllCheckBox1.setFont(modifyAllCheckBox1.getFont().deriveFont(modifyAllCheckBox1.getFont().getSize()-2f));
        modifyAllCheckBox1.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox1.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox1.setFocusPainted(false);
        modifyAllCheckBox1.setFocusable(false);

        shelvesLabel.setFont(shelvesLabel.getFont().deriveFont(shelvesLabel.getFont().getStyle() | Font.BOLD, shelvesLabel.getFont().getSize()-2));
        shelvesLabel.setForeground(new Color(51, 51, 51));
        shelvesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        shelvesLabel.setText(bundle.getString("ModulePanel.ShelvesLabel.text")); // NOI18N
        shelvesLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        sidesLabel.setFont(sidesLabel.getFont().deriveFont(sidesLabel.getFont().getStyle() | Font.BOLD, sidesLabel.getFont().getSize()-2));
        sidesLabel.setForeground(new Color(51, 51, 51));
        sidesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        sidesLabel.setText(bundle.getString("ModulePanel.SidesLabel.text")); // NOI18N
        sidesLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        modifyAllCheckBox0.setFont(modifyAllCheckBox0.getFont().deriveFont(modifyAllCheckBox0.getFont().getSize()-2f));
        modifyAllCheckBox0.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox0.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox0.setFocusPainted(false);
        modifyAllCheckBox0.setFocusable(false);

        modifyAllCheckBox2.setFont(modifyAllCheckBox2.getFont().deriveFont(modifyAllCheckBox2.getFont().getSize()-2f));
        modifyAllCheckBox2.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox2.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox2.setFocusPainted(false);
        modifyAllCheckBox2.setFocusable(false);

        doorsLabel.setFont(doorsLabel.getFont().deriveFont(doorsLabel.getFont().getStyle() | Font.BOLD, doorsLabel.getFont().getSize()-2));
        doorsLabel.setForeground(new Color(51, 51, 51));
        doorsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        doorsLabel.setText(bundle.getString("ModulePanel.DoorsLabel.text")); // NOI18N
        doorsLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        drawersLabel.setFont(drawersLabel.getFont().deriveFont(drawersLabel.getFont().getStyle() | Font.BOLD, drawersLabel.getFont().getSize()-2));
        drawersLabel.setForeground(new Color(51, 51, 51));
        drawersLabel.setHorizontalAlignment(SwingConstants.LEFT);
        drawersLabel.setText(bundle.getString("ModulePanel.DrawersLabel.text")); // NOI18N
        drawersLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        modifyAllCheckBox3.setFont(modifyAllCheckBox3.getFont().deriveFont(modifyAllCheckBox3.getFont().getSize()-2f));
        modifyAllCheckBox3.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox3.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox3.setFocusPainted(false);
        modifyAllCheckBox3.setFocusable(false);

        modifyAllCheckBox5.setFont(modifyAllCheckBox5.getFont().deriveFont(modifyAllCheckBox5.getFont().getSize()-2f));
        modifyAllCheckBox5.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox5.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox5.setFocusPainted(false);
        modifyAllCheckBox5.setFocusable(false);

        // Each panel-type button joins panelTypeGroup, so selecting it clears whichever of the
        // eight grouped buttons was selected before. The group receives them in the order
        // moduleTypeButton, 0, 1, 2, 3, 5, 6, 4, which is the order getSelectedButton walks.
        panelTypeGroup.add(panelTypeButton0);
        panelTypeButton0.setBorderPainted(false);
        panelTypeButton0.setContentAreaFilled(false);
        panelTypeButton0.setDoubleBuffered(true);
        panelTypeButton0.setFocusPainted(false);
        panelTypeButton0.setMaximumSize(new Dimension(96, 96));
        panelTypeButton0.setMinimumSize(new Dimension(96, 96));
        panelTypeButton0.setPreferredSize(new Dimension(96, 96));

        panelTypeGroup.add(panelTypeButton1);
        panelTypeButton1.setBorderPainted(false);
        panelTypeButton1.setContentAreaFilled(false);
        panelTypeButton1.setDoubleBuffered(true);
        panelTypeButton1.setFocusPainted(false);
        panelTypeButton1.setMaximumSize(new Dimension(96, 96));
        panelTypeButton1.setMinimumSize(new Dimension(96, 96));
        panelTypeButton1.setPreferredSize(new Dimension(96, 96));

        panelTypeGroup.add(panelTypeButton2);
        panelTypeButton2.setBorderPainted(false);
        panelTypeButton2.setContentAreaFilled(false);
        panelTypeButton2.setDoubleBuffered(true);
        panelTypeButton2.setFocusPainted(false);
        panelTypeButton2.setMaximumSize(new Dimension(96, 96));
        panelTypeButton2.setMinimumSize(new Dimension(96, 96));
        panelTypeButton2.setPreferredSize(new Dimension(96, 96));

        panelTypeGroup.add(panelTypeButton3);
        panelTypeButton3.setBorderPainted(false);
        panelTypeButton3.setContentAreaFilled(false);
        panelTypeButton3.setDoubleBuffered(true);
        panelTypeButton3.setFocusPainted(false);
        panelTypeButton3.setMaximumSize(new Dimension(96, 96));
        panelTypeButton3.setMinimumSize(new Dimension(96, 96));
        panelTypeButton3.setPreferredSize(new Dimension(96, 96));

        panelTypeGroup.add(panelTypeButton5);
        panelTypeButton5.setBorderPainted(false);
        panelTypeButton5.setContentAreaFilled(false);
        panelTypeButton5.setDoubleBuffered(true);
        panelTypeButton5.setFocusPainted(false);
        panelTypeButton5.setMaximumSize(new Dimension(96, 96));
        panelTypeButton5.setMinimumSize(new Dimension(96, 96));
        panelTypeButton5.setPreferredSize(new Dimension(96, 96));

        modifyAllCheckBox6.setFont(modifyAllCheckBox6.getFont().deriveFont(modifyAllCheckBox6.getFont().getSize()-2f));
        modifyAllCheckBox6.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox6.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox6.setFocusPainted(false);
        modifyAllCheckBox6.setFocusable(false);

        panelTypeGroup.add(panelTypeButton6);
        panelTypeButton6.setBorderPainted(false);
        panelTypeButton6.setContentAreaFilled(false);
        panelTypeButton6.setDoubleBuffered(true);
        panelTypeButton6.setFocusPainted(false);
        panelTypeButton6.setMaximumSize(new Dimension(96, 96));
        panelTypeButton6.setMinimumSize(new Dimension(96, 96));
        panelTypeButton6.setPreferredSize(new Dimension(96, 96));

        officeContainerLabel.setFont(officeContainerLabel.getFont().deriveFont(officeContainerLabel.getFont().getStyle() | Font.BOLD, officeContainerLabel.getFont().getSize()-2));
        officeContainerLabel.setForeground(new Color(51, 51, 51));
        officeContainerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // This heading's text is set directly instead of being looked up in the bundle, so the
        // bundle has no effect on it.
        officeContainerLabel.setText("Office Container");
        officeContainerLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        wardrobeDoorsLabel.setFont(wardrobeDoorsLabel.getFont().deriveFont(wardrobeDoorsLabel.getFont().getStyle() | Font.BOLD, wardrobeDoorsLabel.getFont().getSize()-2));
        wardrobeDoorsLabel.setForeground(new Color(51, 51, 51));
        wardrobeDoorsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        wardrobeDoorsLabel.setText(bundle.getString("ModulePanel.WardrobeDoorsLabel.text")); // NOI18N
        wardrobeDoorsLabel.setHorizontalTextPosition(SwingConstants.LEFT);

        panelTypeGroup.add(panelTypeButton4);
        panelTypeButton4.setBorderPainted(false);
        panelTypeButton4.setContentAreaFilled(false);
        panelTypeButton4.setDoubleBuffered(true);
        panelTypeButton4.setFocusPainted(false);
        panelTypeButton4.setMaximumSize(new Dimension(96, 96));
        panelTypeButton4.setMinimumSize(new Dimension(96, 96));
        panelTypeButton4.setPreferredSize(new Dimension(96, 96));

        modifyAllCheckBox4.setFont(modifyAllCheckBox4.getFont().deriveFont(modifyAllCheckBox4.getFont().getSize()-2f));
        modifyAllCheckBox4.setForeground(new Color(51, 51, 51));
        modifyAllCheckBox4.setText(bundle.getString("ModulePanel.ModifyAllCheckBox.text")); // NOI18N
        modifyAllCheckBox4.setFocusPainted(false);
        modifyAllCheckBox4.setFocusable(false);

        GroupLayout panelsLayout = new GroupLayout(panelsPanel);
        panelsPanel.setLayout(panelsLayout);
        // Horizontally the grid has seven columns separated by fixed 18-pixel gaps. Columns 0 and
        // 1 are built as one nested group of three rows: buttons, headings and check boxes.
        // Columns 2 to 6 each stack a button, a heading and a check box. Column k holds
        // panelTypeButtonk, modifyAllCheckBoxk and the heading that getSectionLabel(k) returns.
        panelsLayout.setHorizontalGroup(panelsLayout.createParallelGroup(1)
            .add(panelsLayout.createSequentialGroup().addContainerGap()
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelsLayout.createSequentialGroup()
                        .add(panelTypeButton0, -1, 103, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(panelTypeButton1, -1, 103, Short.MAX_VALUE))
                    .add(panelsLayout.createSequentialGroup()
                        .add(shelvesLabel)
                        .add(18, 18, 18)
                        .add(panelsLabel, -1, 103, Short.MAX_VALUE))
                    .add(panelsLayout.createSequentialGroup()
                        .add(modifyAllCheckBox0, -1, 103, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(modifyAllCheckBox1, -1, 103, Short.MAX_VALUE)))
                .add(18, 18, 18)
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelsLayout.createParallelGroup(1, false)
                        .add(modifyAllCheckBox2, -2, 101, -2)
                        .add(2, panelTypeButton2, -1, 101, Short.MAX_VALUE))
                    .add(sidesLabel, -2, 101, -2))
                .add(18, 18, 18)
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelTypeButton3, -1, 103, Short.MAX_VALUE)
                    .add(doorsLabel, -2, 101, -2)
                    .add(modifyAllCheckBox3, -2, 101, -2))
                .add(18, 18, 18)
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelTypeButton4, -1, 103, Short.MAX_VALUE)
                    .add(wardrobeDoorsLabel, -2, 101, -2)
                    .add(modifyAllCheckBox4, -2, 101, -2))
                .add(18, 18, 18)
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelTypeButton5, -1, 103, Short.MAX_VALUE)
                    .add(drawersLabel, -1, 103, Short.MAX_VALUE)
                    .add(modifyAllCheckBox5, -1, 103, Short.MAX_VALUE))
                .add(18, 18, 18)
                .add(panelsLayout.createParallelGroup(1)
                    .add(officeContainerLabel, -1, 103, Short.MAX_VALUE)
                    .add(modifyAllCheckBox6, -1, 103, Short.MAX_VALUE)
                    .add(panelTypeButton6, -1, 103, Short.MAX_VALUE))
                .addContainerGap()));
        
        // All 21 grid components are linked to one width, the largest of their preferred widths,
        // so every column is equally wide, whatever sizes the group above gives them one by one.
        // For example, at a common width of 103, seven columns and six 18-pixel gaps take 7 × 103
        // + 6 × 18 = 829 pixels, plus the container gaps.
        panelsLayout.linkSize(new Component[] {panelTypeButton0, panelTypeButton1, panelTypeButton2, panelTypeButton3, panelTypeButton4,
            panelTypeButton5, panelTypeButton6, modifyAllCheckBox0, modifyAllCheckBox1, modifyAllCheckBox2, modifyAllCheckBox3,
            modifyAllCheckBox4, modifyAllCheckBox5, modifyAllCheckBox6, shelvesLabel, panelsLabel, sidesLabel, doorsLabel,
            wardrobeDoorsLabel, drawersLabel, officeContainerLabel}, 1);
        
        // Vertically the columns do not share one row structure. Buttons 0 to 3 start after a
        // fixed 27-pixel gap, buttons 4 and 5 after a container gap plus 17 pixels, and button 6
        // directly below its heading after a related gap. The headings of columns 0 to 3 share a
        // baseline, and each check box follows its button after a related gap.
        panelsLayout.setVerticalGroup(panelsLayout.createParallelGroup(1)
            .add(panelsLayout.createSequentialGroup()
                .add(panelsLayout.createParallelGroup(1)
                    .add(panelsLayout.createSequentialGroup().addContainerGap()
                        .add(panelsLayout.createParallelGroup(1)
                            .add(panelsLayout.createParallelGroup(1)
                                .add(drawersLabel)
                                .add(2, panelsLayout.createSequentialGroup()
                                    .add(17, 17, 17)
                                    .add(panelTypeButton5, -2, -1, -2)
                                    .addPreferredGap(0)
                                    .add(modifyAllCheckBox5))
                                .add(panelsLayout.createSequentialGroup()
                                    .add(officeContainerLabel)
                                    .addPreferredGap(0)
                                    .add(panelTypeButton6, -2, -1, -2)
                                    .addPreferredGap(0)
                                    .add(modifyAllCheckBox6)))
                            .add(panelsLayout.createParallelGroup(3)
                                .add(shelvesLabel)
                                .add(panelsLabel)
                                .add(sidesLabel)
                                .add(doorsLabel, -2, 11, -2))))
                    .add(2, panelsLayout.createParallelGroup(2)
                        .add(panelsLayout.createSequentialGroup().addContainerGap()
                            .add(panelsLayout.createParallelGroup(1)
                                .add(wardrobeDoorsLabel, -2, 11, -2)
                                .add(2, panelsLayout.createSequentialGroup()
                                    .add(17, 17, 17)
                                    .add(panelTypeButton4, -2, -1, -2)
                                    .addPreferredGap(0)
                                    .add(modifyAllCheckBox4, -1, -1, Short.MAX_VALUE))))
                        .add(1, panelsLayout.createSequentialGroup()
                            .add(27, 27, 27)
                            .add(panelsLayout.createParallelGroup(2)
                                .add(panelTypeButton0, -2, -1, -2)
                                .add(panelsLayout.createParallelGroup(3)
                                    .add(panelTypeButton2, -2, -1, -2)
                                    .add(panelTypeButton1, -2, -1, -2)
                                    .add(panelTypeButton3, -2, -1, -2)))
                            .addPreferredGap(0)
                            .add(panelsLayout.createParallelGroup(3)
                                .add(modifyAllCheckBox2, -1, -1, Short.MAX_VALUE)
                                .add(modifyAllCheckBox3, -1, -1, Short.MAX_VALUE)
                                .add(modifyAllCheckBox0)
                                .add(modifyAllCheckBox1, -1, -1, Short.MAX_VALUE)))))
                .addContainerGap()));
        
        // These three vertical links give all seven headings one height, all seven check boxes
        // another and all seven buttons a third. This keeps each kind of component equally tall
        // across columns, even though their vertical groups differ.
        panelsLayout.linkSize(new Component[] {shelvesLabel, panelsLabel, sidesLabel, doorsLabel, wardrobeDoorsLabel, drawersLabel, officeContainerLabel}, 2);
        panelsLayout.linkSize(new Component[] {modifyAllCheckBox0, modifyAllCheckBox1, modifyAllCheckBox2, modifyAllCheckBox3, modifyAllCheckBox4,
            modifyAllCheckBox5, modifyAllCheckBox6}, 2);
        panelsLayout.linkSize(new Component[] {panelTypeButton0, panelTypeButton1, panelTypeButton2, panelTypeButton3, panelTypeButton4,
            panelTypeButton5, panelTypeButton6}, 2);

        GroupLayout mainLayout = new GroupLayout(this);
        this.setLayout(mainLayout);
        // The outer row is moduleTypePanel, an unrelated gap, dimensionsPanel, an 18-pixel gap,
        // panelsPanel and a fixed 34-pixel right margin. Only dimensionsPanel can grow, as its
        // maximum is unbounded, and its minimum equals its preferred width. panelsPanel is held at
        // 868 pixels wide, overriding the 660 preferred width set on it.
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(1)
                .add(mainLayout.createSequentialGroup().addContainerGap()
                        .add(moduleTypePanel, -2, -1, -2)
                        .addPreferredGap(1)
                        .add(dimensionsPanel, -2, -1, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(panelsPanel, -2, 868, -2)
                        .add(34, 34, 34)));


        // The three subpanels sit at the top at their preferred heights. The trailing container
        // gap, which has an unbounded maximum, takes any extra height, so the row itself never
        // stretches vertically.
        mainLayout.setVerticalGroup(mainLayout.createParallelGroup(1)
                .add(mainLayout.createSequentialGroup().add(mainLayout.createParallelGroup(1)
                        .add(dimensionsPanel, -2, -1, -2)
                        .add(moduleTypePanel, -2, -1, -2)
                        .add(panelsPanel, -2, -1, -2))
                        .addContainerGap(-1, Short.MAX_VALUE)));

        //</editor-fold>

    }
    
    //<editor-fold defaultstate="collapsed" desc=" Set Background ">
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // The subpanel fields stay null until initComponents assigns them, and the JPanel
        // constructor may call this override before that, so each one is checked. After
        // construction, one call recolours all four panels.
        if (dimensionsPanel != null) dimensionsPanel.setBackground(color);
        if (moduleTypePanel != null) moduleTypePanel.setBackground(color);
        if (panelsPanel != null) panelsPanel.setBackground(color);
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Methods ">
    
    //<editor-fold defaultstate="collapsed" desc=" Get Selected Model ">
    public ButtonModel getSelectedModel() {
        // ButtonGroup.getSelection returns the model of the selected grouped button, or null when
        // none is selected. Right after construction it is moduleTypeButton's model.
        return panelTypeGroup.getSelection();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Selected Button ">
    public AbstractButton getSelectedButton() {
        
        // Walks the group in the order buttons were added and returns the first selected one. The
        // group keeps at most one selection, so that button is the only selected one. If nothing
        // is selected the loop ends and null is returned.
        Enumeration elements = panelTypeGroup.getElements();
        AbstractButton button;
        
        while (elements.hasMoreElements()) {
            
            // Every grouped element is one of the eight JToggleButtons added in initComponents, so
            // the cast to AbstractButton succeeds.
            button = (AbstractButton) elements.nextElement();
            
            if (button.isSelected()) return button;
        }
        
        return null;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Module Type Button ">
    public JToggleButton getModuleTypeButton() {
        // Returns the live button, so icons, text or listeners that callers set on it show in this
        // panel; it is also a member of panelTypeGroup.
        return moduleTypeButton;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Section Label ">
    public JLabel getSectionLabel(int panelId) {
        
        // Maps a column index to its heading: 0 shelves, 1 panels, 2 sides, 3 doors, 4 wardrobe
        // doors, 5 drawers, 6 office container. Passing the same index to getPanelTypeButton or
        // getModifyAllCheckBox returns the button or check box in that column.
        switch (panelId) {
            
            case 0: return shelvesLabel;
            case 1: return panelsLabel;
            case 2: return sidesLabel;
            case 3: return doorsLabel;
            case 4: return wardrobeDoorsLabel;
            case 5: return drawersLabel;
            case 6: return officeContainerLabel;
        }
        
        // Any index outside 0 to 6, e.g. -1 or 7, falls through to null, so callers must check the
        // result.
        return null;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Panel Type Button ">
    public JToggleButton getPanelTypeButton(int panelId) {
        
        // Index k returns panelTypeButtonk, the button stacked under the heading that
        // getSectionLabel(k) returns.
        switch (panelId) {
            
            case 0: return panelTypeButton0;
            case 1: return panelTypeButton1;
            case 2: return panelTypeButton2;
            case 3: return panelTypeButton3;
            case 4: return panelTypeButton4;
            case 5: return panelTypeButton5;
            case 6: return panelTypeButton6;
        }
        
        // Null for indexes outside 0 to 6, as in getSectionLabel.
        return null;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get ModifyAll CheckBox ">
    public JCheckBox getModifyAllCheckBox(int panelId) {
        
        // Index k returns modifyAllCheckBoxk, the check box below panelTypeButtonk in the same
        // column.
        switch (panelId) {
            
            case 0: return modifyAllCheckBox0;
            case 1: return modifyAllCheckBox1;
            case 2: return modifyAllCheckBox2;
            case 3: return modifyAllCheckBox3;
            case 4: return modifyAllCheckBox4;
            case 5: return modifyAllCheckBox5;
            case 6: return modifyAllCheckBox6;
        }
        
        // Null for indexes outside 0 to 6.
        return null;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Width Combo ">
    public JComboBox getWidthCombo() {
        // The combo is created empty, so any width choices come from code that fills it through
        // this getter.
        return widthCombo;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Height Combo ">
    public JComboBox getHeightCombo() {
        // Created empty, like the width combo.
        return heightCombo;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Get Depth Combo ">
    public JComboBox getDepthCombo() {
        // Created empty, like the width combo.
        return depthCombo;
    }
    //</editor-fold>
    
    //</editor-fold>
    
    private ButtonGroup panelTypeGroup;
    
    /**
     * Grouped with the seven panel-type buttons and selected at construction.
     */
    private JToggleButton moduleTypeButton;
    
    /**
     * Indexed by grid column from 0 to 6, matching getPanelTypeButton.
     */
    private JToggleButton panelTypeButton0;
    private JToggleButton panelTypeButton1;
    private JToggleButton panelTypeButton2;
    private JToggleButton panelTypeButton3;
    private JToggleButton panelTypeButton4;
    private JToggleButton panelTypeButton5;
    private JToggleButton panelTypeButton6;

    /**
     * Each combo is created empty and laid out as a column by the dimensions layout; reached
     * through the three combo getters.
     */
    private JComboBox depthCombo;
    private JComboBox heightCombo;
    private JComboBox widthCombo;

    /**
     * The three subpanels that setBackground keeps in the outer panel's colour; null until
     * initComponents runs.
     */
    private JPanel panelsPanel;
    private JPanel dimensionsPanel;
    private JPanel moduleTypePanel;
    
    /**
     * One check box per grid column, indexed like the panel-type buttons.
     */
    private JCheckBox modifyAllCheckBox0;
    private JCheckBox modifyAllCheckBox1;
    private JCheckBox modifyAllCheckBox2;
    private JCheckBox modifyAllCheckBox3;
    private JCheckBox modifyAllCheckBox4;
    private JCheckBox modifyAllCheckBox5;
    private JCheckBox modifyAllCheckBox6;

    /**
     * The seven section headings are reachable through getSectionLabel; the size labels,
     * moduleTypeLabel and measureLabel are used only inside this class.
     */
    private JLabel depthLabel;
    private JLabel heightLabel;
    private JLabel widthLabel;
    private JLabel drawersLabel;
    private JLabel shelvesLabel;
    private JLabel panelsLabel;
    private JLabel sidesLabel;
    private JLabel doorsLabel;
    private JLabel wardrobeDoorsLabel;
    private JLabel moduleTypeLabel;
    private JLabel measureLabel;
    private JLabel officeContainerLabel;
    
}
