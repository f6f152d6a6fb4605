/*
 * Builds a Swing panel of twenty image toggle slots in two exclusive sets of ten, plus Cancel and
 * OK buttons, and lets other code reach the parts by index and read or set the selection by action
 * command. The constructor runs initComponents once, which creates every component, loads captions
 * from a resource bundle and icons from the classpath, then nests one small GroupLayout per slot
 * inside a main GroupLayout for the whole panel. Slots 0 to 9 share primaryGroup and slots 10 to
 * 19 share secondaryGroup, so choosing one slot deselects the others of its ten.
 * getSelectedCommand reads only the primary set, while selectCommand sets a primary slot by exact
 * command and, for longer commands, a secondary slot by a shortened command. This class attaches
 * no listeners itself; the getters expose the buttons and slot parts.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Panel with two groups of ten toggle slots each, plus OK and Cancel buttons.
 */
public class ModifyPanel extends JPanel
{

    /**
     * Every field is assigned inside initComponents, so the getters and selection methods work
     * only after this constructor has returned normally.
     */
    public ModifyPanel()
    {

        // A missing bundle, bundle key or icon image throws from inside this call, so the
        // constructor fails and no usable panel is produced.
        initComponents();

    }

    /**
     * Works in three phases that must stay in this order: create every component, configure and
     * lay out each slot by index, then build the main layout. The layout calls read the fields
     * directly, so a field used before its creation step would be null and fail there.
     */
    private void initComponents()
    {
        // The two groups only enforce single selection within each set of ten; they are not added
        // to the panel and take no part in layout.
        primaryGroup = new ButtonGroup();
        secondaryGroup = new ButtonGroup();
        // Only constructed here; their captions and focus painting are set after the bundle is
        // loaded below.
        cancelButton = new JButton();
        okButton = new JButton();
        // Slot i is always the triple slotPanel i, slotToggle i and slotLabel i, and getSlotPanel,
        // getSlotToggle and getSlotLabel map the same index to the same triple.
        slotPanel0 = new JPanel();
        slotToggle0 = new JToggleButton();
        slotLabel0 = new JLabel();
        slotPanel1 = new JPanel();
        slotToggle1 = new JToggleButton();
        slotLabel1 = new JLabel();
        slotPanel2 = new JPanel();
        slotToggle2 = new JToggleButton();
        slotLabel2 = new JLabel();
        slotPanel3 = new JPanel();
        slotToggle3 = new JToggleButton();
        slotLabel3 = new JLabel();
        slotPanel4 = new JPanel();
        slotToggle4 = new JToggleButton();
        slotLabel4 = new JLabel();
        slotPanel5 = new JPanel();
        slotToggle5 = new JToggleButton();
        slotLabel5 = new JLabel();
        slotPanel6 = new JPanel();
        slotToggle6 = new JToggleButton();
        slotLabel6 = new JLabel();
        slotPanel7 = new JPanel();
        slotToggle7 = new JToggleButton();
        slotLabel7 = new JLabel();
        slotPanel8 = new JPanel();
        slotToggle8 = new JToggleButton();
        slotLabel8 = new JLabel();
        slotPanel9 = new JPanel();
        slotToggle9 = new JToggleButton();
        slotLabel9 = new JLabel();
        slotPanel10 = new JPanel();
        slotToggle10 = new JToggleButton();
        slotLabel10 = new JLabel();
        slotPanel11 = new JPanel();
        slotToggle11 = new JToggleButton();
        slotLabel11 = new JLabel();
        slotPanel12 = new JPanel();
        slotToggle12 = new JToggleButton();
        slotLabel12 = new JLabel();
        slotPanel13 = new JPanel();
        slotToggle13 = new JToggleButton();
        slotLabel13 = new JLabel();
        slotPanel14 = new JPanel();
        slotToggle14 = new JToggleButton();
        slotLabel14 = new JLabel();
        slotPanel15 = new JPanel();
        slotToggle15 = new JToggleButton();
        slotLabel15 = new JLabel();
        slotPanel16 = new JPanel();
        slotToggle16 = new JToggleButton();
        slotLabel16 = new JLabel();
        slotPanel17 = new JPanel();
        slotToggle17 = new JToggleButton();
        slotLabel17 = new JLabel();
        slotPanel18 = new JPanel();
        slotToggle18 = new JToggleButton();
        slotLabel18 = new JLabel();
        slotPanel19 = new JPanel();
        slotToggle19 = new JToggleButton();
        slotLabel19 = new JLabel();

        // getBundle throws MissingResourceException when the bundle cannot be found, and each
        // getString below throws the same exception when its key is absent, so every key used here
        // must exist in the bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        cancelButton.setText(bundle.getString("ModifyPanel.cancelButton.text")); // NOI18N
        // Hides the focus rectangle when the button is painted; the button can still take keyboard
        // focus.
        cancelButton.setFocusPainted(false);

        okButton.setText(bundle.getString("ModifyPanel.okButton.text")); // NOI18N
        okButton.setFocusPainted(false);

        // The toggle joins the group before it is selected, so the selection on the next line is
        // recorded as the group's selection and slot 0 starts as the chosen primary slot.
        primaryGroup.add(slotToggle0);
        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws NullPointerException, so both icon files must ship with the application.
        slotToggle0.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        // Only slot 0 and slot 10 are selected at start, one per group, which gives each group an
        // initial selection.
        slotToggle0.setSelected(true);
        // With no border and no filled content area only the icon is drawn, so the selected and
        // unselected images alone show the state.
        slotToggle0.setBorderPainted(false);
        slotToggle0.setContentAreaFilled(false);
        slotToggle0.setDoubleBuffered(true);
        slotToggle0.setFocusPainted(false);
        // Swapped in while the toggle is selected, so a slot shows the second image exactly while
        // it is its group's selection.
        slotToggle0.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        // The float overload of deriveFont changes only the size and keeps family and style, so a
        // 12-point default becomes 10 points; passing an int would change the style instead.
        slotLabel0.setFont(slotLabel0.getFont().deriveFont(slotLabel0.getFont().getSize() - 2.0F));
        // A dark gray caption color, the same for all twenty labels.
        slotLabel0.setForeground(new Color(51, 51, 51));
        slotLabel0.setHorizontalAlignment(SwingConstants.CENTER);
        // All ten primary captions come from the same key, so they show identical text unless
        // changed later through getSlotLabel.
        slotLabel0.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        // Each slot panel gets its own layout; in this layout library 1 means LEADING, 2 TRAILING,
        // -1 the component's default size and 32767 an effectively unlimited maximum.
        GroupLayout layout1 = new GroupLayout(slotPanel0);
        slotPanel0.setLayout(layout1);
        // The inner parallel group is not resizable, so the slot's width is the larger of the
        // icon's and the caption's preferred widths, and the label's unlimited maximum stretches
        // it to that width so its centered text sits under the icon. For a 40-pixel icon and a
        // 30-pixel caption the column is 40 wide and the label fills all 40. The zero gaps on both
        // sides keep slots flush with their neighbors.
        layout1.setHorizontalGroup(layout1.createParallelGroup(1).add(layout1.createSequentialGroup().add(0, 0, 0).add(layout1.createParallelGroup(2, false).add(1, slotLabel0, -1, -1, 32767).add(1, slotToggle0)).add(0, 0, 0)));
        // The toggle sits flush at the top, a related gap (0 is the related spacing type)
        // separates it from the caption, and a container gap pads the bottom.
        layout1.setVerticalGroup(layout1.createParallelGroup(1).add(layout1.createSequentialGroup().add(0, 0, 0).add(slotToggle0).addPreferredGap(0).add(slotLabel0).addContainerGap()));

        // Slots 1 to 9 repeat slot 0's setup except that they start unselected, leaving slot 0 as
        // the only initial primary selection.
        primaryGroup.add(slotToggle1);
        slotToggle1.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle1.setBorderPainted(false);
        slotToggle1.setContentAreaFilled(false);
        slotToggle1.setDoubleBuffered(true);
        slotToggle1.setFocusPainted(false);
        slotToggle1.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel1.setFont(slotLabel1.getFont().deriveFont(slotLabel1.getFont().getSize() - 2.0F));
        slotLabel1.setForeground(new Color(51, 51, 51));
        slotLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel1.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        // Layout names run one ahead of slot numbers: layout2 serves slotPanel1 and layoutN serves
        // slotPanel N-1, which matters when editing a single slot.
        GroupLayout layout2 = new GroupLayout(slotPanel1);
        slotPanel1.setLayout(layout2);
        layout2.setHorizontalGroup(layout2.createParallelGroup(1).add(layout2.createSequentialGroup().add(0, 0, 0).add(layout2.createParallelGroup(2, false).add(1, slotLabel1, -1, -1, 32767).add(1, slotToggle1)).add(0, 0, 0)));
        layout2.setVerticalGroup(layout2.createParallelGroup(1).add(layout2.createSequentialGroup().add(0, 0, 0).add(slotToggle1).addPreferredGap(0).add(slotLabel1).addContainerGap()));

        primaryGroup.add(slotToggle2);
        slotToggle2.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle2.setBorderPainted(false);
        slotToggle2.setContentAreaFilled(false);
        slotToggle2.setDoubleBuffered(true);
        slotToggle2.setFocusPainted(false);
        slotToggle2.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel2.setFont(slotLabel2.getFont().deriveFont(slotLabel2.getFont().getSize() - 2.0F));
        slotLabel2.setForeground(new Color(51, 51, 51));
        slotLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel2.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        // Same slot pattern as above; only the field indices change from block to block.
        GroupLayout layout3 = new GroupLayout(slotPanel2);
        slotPanel2.setLayout(layout3);
        layout3.setHorizontalGroup(layout3.createParallelGroup(1).add(layout3.createSequentialGroup().add(0, 0, 0).add(layout3.createParallelGroup(2, false).add(1, slotLabel2, -1, -1, 32767).add(1, slotToggle2)).add(0, 0, 0)));
        layout3.setVerticalGroup(layout3.createParallelGroup(1).add(layout3.createSequentialGroup().add(0, 0, 0).add(slotToggle2).addPreferredGap(0).add(slotLabel2).addContainerGap()));

        primaryGroup.add(slotToggle3);
        slotToggle3.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle3.setBorderPainted(false);
        slotToggle3.setContentAreaFilled(false);
        slotToggle3.setDoubleBuffered(true);
        slotToggle3.setFocusPainted(false);
        slotToggle3.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel3.setFont(slotLabel3.getFont().deriveFont(slotLabel3.getFont().getSize() - 2.0F));
        slotLabel3.setForeground(new Color(51, 51, 51));
        slotLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel3.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout4 = new GroupLayout(slotPanel3);
        slotPanel3.setLayout(layout4);
        layout4.setHorizontalGroup(layout4.createParallelGroup(1).add(layout4.createSequentialGroup().add(0, 0, 0).add(layout4.createParallelGroup(2, false).add(1, slotLabel3, -1, -1, 32767).add(1, slotToggle3)).add(0, 0, 0)));
        layout4.setVerticalGroup(layout4.createParallelGroup(1).add(layout4.createSequentialGroup().add(0, 0, 0).add(slotToggle3).addPreferredGap(0).add(slotLabel3).addContainerGap()));

        primaryGroup.add(slotToggle4);
        slotToggle4.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle4.setBorderPainted(false);
        slotToggle4.setContentAreaFilled(false);
        slotToggle4.setDoubleBuffered(true);
        slotToggle4.setFocusPainted(false);
        slotToggle4.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel4.setFont(slotLabel4.getFont().deriveFont(slotLabel4.getFont().getSize() - 2.0F));
        slotLabel4.setForeground(new Color(51, 51, 51));
        slotLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel4.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout5 = new GroupLayout(slotPanel4);
        slotPanel4.setLayout(layout5);
        layout5.setHorizontalGroup(layout5.createParallelGroup(1).add(layout5.createSequentialGroup().add(0, 0, 0).add(layout5.createParallelGroup(2, false).add(1, slotLabel4, -1, -1, 32767).add(1, slotToggle4)).add(0, 0, 0)));
        layout5.setVerticalGroup(layout5.createParallelGroup(1).add(layout5.createSequentialGroup().add(0, 0, 0).add(slotToggle4).addPreferredGap(0).add(slotLabel4).addContainerGap()));

        primaryGroup.add(slotToggle5);
        slotToggle5.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle5.setBorderPainted(false);
        slotToggle5.setContentAreaFilled(false);
        slotToggle5.setDoubleBuffered(true);
        slotToggle5.setFocusPainted(false);
        slotToggle5.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel5.setFont(slotLabel5.getFont().deriveFont(slotLabel5.getFont().getSize() - 2.0F));
        slotLabel5.setForeground(new Color(51, 51, 51));
        slotLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel5.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout6 = new GroupLayout(slotPanel5);
        slotPanel5.setLayout(layout6);
        layout6.setHorizontalGroup(layout6.createParallelGroup(1).add(layout6.createSequentialGroup().add(0, 0, 0).add(layout6.createParallelGroup(2, false).add(1, slotLabel5, -1, -1, 32767).add(1, slotToggle5)).add(0, 0, 0)));
        layout6.setVerticalGroup(layout6.createParallelGroup(1).add(layout6.createSequentialGroup().add(0, 0, 0).add(slotToggle5).addPreferredGap(0).add(slotLabel5).addContainerGap()));

        primaryGroup.add(slotToggle6);
        slotToggle6.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle6.setBorderPainted(false);
        slotToggle6.setContentAreaFilled(false);
        slotToggle6.setDoubleBuffered(true);
        slotToggle6.setFocusPainted(false);
        slotToggle6.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel6.setFont(slotLabel6.getFont().deriveFont(slotLabel6.getFont().getSize() - 2.0F));
        slotLabel6.setForeground(new Color(51, 51, 51));
        slotLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel6.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout7 = new GroupLayout(slotPanel6);
        slotPanel6.setLayout(layout7);
        layout7.setHorizontalGroup(layout7.createParallelGroup(1).add(layout7.createSequentialGroup().add(0, 0, 0).add(layout7.createParallelGroup(2, false).add(1, slotLabel6, -1, -1, 32767).add(1, slotToggle6)).add(0, 0, 0)));
        layout7.setVerticalGroup(layout7.createParallelGroup(1).add(layout7.createSequentialGroup().add(0, 0, 0).add(slotToggle6).addPreferredGap(0).add(slotLabel6).addContainerGap()));

        primaryGroup.add(slotToggle7);
        slotToggle7.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle7.setBorderPainted(false);
        slotToggle7.setContentAreaFilled(false);
        slotToggle7.setDoubleBuffered(true);
        slotToggle7.setFocusPainted(false);
        slotToggle7.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel7.setFont(slotLabel7.getFont().deriveFont(slotLabel7.getFont().getSize() - 2.0F));
        slotLabel7.setForeground(new Color(51, 51, 51));
        slotLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel7.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout8 = new GroupLayout(slotPanel7);
        slotPanel7.setLayout(layout8);
        layout8.setHorizontalGroup(layout8.createParallelGroup(1).add(layout8.createSequentialGroup().add(0, 0, 0).add(layout8.createParallelGroup(2, false).add(1, slotLabel7, -1, -1, 32767).add(1, slotToggle7)).add(0, 0, 0)));
        layout8.setVerticalGroup(layout8.createParallelGroup(1).add(layout8.createSequentialGroup().add(0, 0, 0).add(slotToggle7).addPreferredGap(0).add(slotLabel7).addContainerGap()));

        primaryGroup.add(slotToggle8);
        slotToggle8.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle8.setBorderPainted(false);
        slotToggle8.setContentAreaFilled(false);
        slotToggle8.setDoubleBuffered(true);
        slotToggle8.setFocusPainted(false);
        slotToggle8.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel8.setFont(slotLabel8.getFont().deriveFont(slotLabel8.getFont().getSize() - 2.0F));
        slotLabel8.setForeground(new Color(51, 51, 51));
        slotLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel8.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout9 = new GroupLayout(slotPanel8);
        slotPanel8.setLayout(layout9);
        layout9.setHorizontalGroup(layout9.createParallelGroup(1).add(layout9.createSequentialGroup().add(0, 0, 0).add(layout9.createParallelGroup(2, false).add(1, slotLabel8, -1, -1, 32767).add(1, slotToggle8)).add(0, 0, 0)));
        layout9.setVerticalGroup(layout9.createParallelGroup(1).add(layout9.createSequentialGroup().add(0, 0, 0).add(slotToggle8).addPreferredGap(0).add(slotLabel8).addContainerGap()));

        // Slot 9 is the last primary slot; in the main layout it gets a column of its own on the
        // right, shared only with slot 19.
        primaryGroup.add(slotToggle9);
        slotToggle9.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle9.setBorderPainted(false);
        slotToggle9.setContentAreaFilled(false);
        slotToggle9.setDoubleBuffered(true);
        slotToggle9.setFocusPainted(false);
        slotToggle9.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel9.setFont(slotLabel9.getFont().deriveFont(slotLabel9.getFont().getSize() - 2.0F));
        slotLabel9.setForeground(new Color(51, 51, 51));
        slotLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel9.setText(bundle.getString("ModifyPanel.MWLabel.text")); // NOI18N

        GroupLayout layout10 = new GroupLayout(slotPanel9);
        slotPanel9.setLayout(layout10);
        layout10.setHorizontalGroup(layout10.createParallelGroup(1).add(layout10.createSequentialGroup().add(0, 0, 0).add(layout10.createParallelGroup(2, false).add(1, slotLabel9, -1, -1, 32767).add(1, slotToggle9)).add(0, 0, 0)));
        layout10.setVerticalGroup(layout10.createParallelGroup(1).add(layout10.createSequentialGroup().add(0, 0, 0).add(slotToggle9).addPreferredGap(0).add(slotLabel9).addContainerGap()));

        // From slot 10 on, toggles join secondaryGroup, so a choice here never affects the primary
        // selection that getSelectedCommand reads.
        secondaryGroup.add(slotToggle10);
        slotToggle10.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        // The initial secondary selection, mirroring slot 0 in the primary group.
        slotToggle10.setSelected(true);
        slotToggle10.setBorderPainted(false);
        slotToggle10.setContentAreaFilled(false);
        slotToggle10.setDoubleBuffered(true);
        slotToggle10.setFocusPainted(false);
        slotToggle10.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel10.setFont(slotLabel10.getFont().deriveFont(slotLabel10.getFont().getSize() - 2.0F));
        slotLabel10.setForeground(new Color(51, 51, 51));
        slotLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        // Secondary captions use a different bundle key from the primary ones, so the two rows
        // read differently while the ten within a row match.
        slotLabel10.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        // Secondary slot layouts are identical to the primary ones, so every slot has the same
        // internal shape and spacing.
        GroupLayout layout11 = new GroupLayout(slotPanel10);
        slotPanel10.setLayout(layout11);
        layout11.setHorizontalGroup(layout11.createParallelGroup(1).add(layout11.createSequentialGroup().add(0, 0, 0).add(layout11.createParallelGroup(2, false).add(1, slotLabel10, -1, -1, 32767).add(1, slotToggle10)).add(0, 0, 0)));
        layout11.setVerticalGroup(layout11.createParallelGroup(1).add(layout11.createSequentialGroup().add(0, 0, 0).add(slotToggle10).addPreferredGap(0).add(slotLabel10).addContainerGap()));

        // Slots 11 to 19 repeat slot 10's setup and start unselected.
        secondaryGroup.add(slotToggle11);
        slotToggle11.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle11.setBorderPainted(false);
        slotToggle11.setContentAreaFilled(false);
        slotToggle11.setDoubleBuffered(true);
        slotToggle11.setFocusPainted(false);
        slotToggle11.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel11.setFont(slotLabel11.getFont().deriveFont(slotLabel11.getFont().getSize() - 2.0F));
        slotLabel11.setForeground(new Color(51, 51, 51));
        slotLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel11.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout12 = new GroupLayout(slotPanel11);
        slotPanel11.setLayout(layout12);
        layout12.setHorizontalGroup(layout12.createParallelGroup(1).add(layout12.createSequentialGroup().add(0, 0, 0).add(layout12.createParallelGroup(2, false).add(1, slotLabel11, -1, -1, 32767).add(1, slotToggle11)).add(0, 0, 0)));
        layout12.setVerticalGroup(layout12.createParallelGroup(1).add(layout12.createSequentialGroup().add(0, 0, 0).add(slotToggle11).addPreferredGap(0).add(slotLabel11).addContainerGap()));

        secondaryGroup.add(slotToggle12);
        slotToggle12.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle12.setBorderPainted(false);
        slotToggle12.setContentAreaFilled(false);
        slotToggle12.setDoubleBuffered(true);
        slotToggle12.setFocusPainted(false);
        slotToggle12.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel12.setFont(slotLabel12.getFont().deriveFont(slotLabel12.getFont().getSize() - 2.0F));
        slotLabel12.setForeground(new Color(51, 51, 51));
        slotLabel12.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel12.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout13 = new GroupLayout(slotPanel12);
        slotPanel12.setLayout(layout13);
        layout13.setHorizontalGroup(layout13.createParallelGroup(1).add(layout13.createSequentialGroup().add(0, 0, 0).add(layout13.createParallelGroup(2, false).add(1, slotLabel12, -1, -1, 32767).add(1, slotToggle12)).add(0, 0, 0)));
        layout13.setVerticalGroup(layout13.createParallelGroup(1).add(layout13.createSequentialGroup().add(0, 0, 0).add(slotToggle12).addPreferredGap(0).add(slotLabel12).addContainerGap()));

        secondaryGroup.add(slotToggle13);
        slotToggle13.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle13.setBorderPainted(false);
        slotToggle13.setContentAreaFilled(false);
        slotToggle13.setDoubleBuffered(true);
        slotToggle13.setFocusPainted(false);
        slotToggle13.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel13.setFont(slotLabel13.getFont().deriveFont(slotLabel13.getFont().getSize() - 2.0F));
        slotLabel13.setForeground(new Color(51, 51, 51));
        slotLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel13.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout14 = new GroupLayout(slotPanel13);
        slotPanel13.setLayout(layout14);
        layout14.setHorizontalGroup(layout14.createParallelGroup(1).add(layout14.createSequentialGroup().add(0, 0, 0).add(layout14.createParallelGroup(2, false).add(1, slotLabel13, -1, -1, 32767).add(1, slotToggle13)).add(0, 0, 0)));
        layout14.setVerticalGroup(layout14.createParallelGroup(1).add(layout14.createSequentialGroup().add(0, 0, 0).add(slotToggle13).addPreferredGap(0).add(slotLabel13).addContainerGap()));

        secondaryGroup.add(slotToggle14);
        slotToggle14.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle14.setBorderPainted(false);
        slotToggle14.setContentAreaFilled(false);
        slotToggle14.setDoubleBuffered(true);
        slotToggle14.setFocusPainted(false);
        slotToggle14.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel14.setFont(slotLabel14.getFont().deriveFont(slotLabel14.getFont().getSize() - 2.0F));
        slotLabel14.setForeground(new Color(51, 51, 51));
        slotLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel14.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout15 = new GroupLayout(slotPanel14);
        slotPanel14.setLayout(layout15);
        layout15.setHorizontalGroup(layout15.createParallelGroup(1).add(layout15.createSequentialGroup().add(0, 0, 0).add(layout15.createParallelGroup(2, false).add(1, slotLabel14, -1, -1, 32767).add(1, slotToggle14)).add(0, 0, 0)));
        layout15.setVerticalGroup(layout15.createParallelGroup(1).add(layout15.createSequentialGroup().add(0, 0, 0).add(slotToggle14).addPreferredGap(0).add(slotLabel14).addContainerGap()));

        secondaryGroup.add(slotToggle15);
        slotToggle15.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle15.setBorderPainted(false);
        slotToggle15.setContentAreaFilled(false);
        slotToggle15.setDoubleBuffered(true);
        slotToggle15.setFocusPainted(false);
        slotToggle15.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel15.setFont(slotLabel15.getFont().deriveFont(slotLabel15.getFont().getSize() - 2.0F));
        slotLabel15.setForeground(new Color(51, 51, 51));
        slotLabel15.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel15.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout16 = new GroupLayout(slotPanel15);
        slotPanel15.setLayout(layout16);
        layout16.setHorizontalGroup(layout16.createParallelGroup(1).add(layout16.createSequentialGroup().add(0, 0, 0).add(layout16.createParallelGroup(2, false).add(1, slotLabel15, -1, -1, 32767).add(1, slotToggle15)).add(0, 0, 0)));
        layout16.setVerticalGroup(layout16.createParallelGroup(1).add(layout16.createSequentialGroup().add(0, 0, 0).add(slotToggle15).addPreferredGap(0).add(slotLabel15).addContainerGap()));

        secondaryGroup.add(slotToggle16);
        slotToggle16.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle16.setBorderPainted(false);
        slotToggle16.setContentAreaFilled(false);
        slotToggle16.setDoubleBuffered(true);
        slotToggle16.setFocusPainted(false);
        slotToggle16.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel16.setFont(slotLabel16.getFont().deriveFont(slotLabel16.getFont().getSize() - 2.0F));
        slotLabel16.setForeground(new Color(51, 51, 51));
        slotLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel16.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout17 = new GroupLayout(slotPanel16);
        slotPanel16.setLayout(layout17);
        layout17.setHorizontalGroup(layout17.createParallelGroup(1).add(layout17.createSequentialGroup().add(0, 0, 0).add(layout17.createParallelGroup(2, false).add(1, slotLabel16, -1, -1, 32767).add(1, slotToggle16)).add(0, 0, 0)));
        layout17.setVerticalGroup(layout17.createParallelGroup(1).add(layout17.createSequentialGroup().add(0, 0, 0).add(slotToggle16).addPreferredGap(0).add(slotLabel16).addContainerGap()));

        secondaryGroup.add(slotToggle17);
        slotToggle17.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle17.setBorderPainted(false);
        slotToggle17.setContentAreaFilled(false);
        slotToggle17.setDoubleBuffered(true);
        slotToggle17.setFocusPainted(false);
        slotToggle17.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel17.setFont(slotLabel17.getFont().deriveFont(slotLabel17.getFont().getSize() - 2.0F));
        slotLabel17.setForeground(new Color(51, 51, 51));
        slotLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel17.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout18 = new GroupLayout(slotPanel17);
        slotPanel17.setLayout(layout18);
        layout18.setHorizontalGroup(layout18.createParallelGroup(1).add(layout18.createSequentialGroup().add(0, 0, 0).add(layout18.createParallelGroup(2, false).add(1, slotLabel17, -1, -1, 32767).add(1, slotToggle17)).add(0, 0, 0)));
        layout18.setVerticalGroup(layout18.createParallelGroup(1).add(layout18.createSequentialGroup().add(0, 0, 0).add(slotToggle17).addPreferredGap(0).add(slotLabel17).addContainerGap()));

        secondaryGroup.add(slotToggle18);
        slotToggle18.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle18.setBorderPainted(false);
        slotToggle18.setContentAreaFilled(false);
        slotToggle18.setDoubleBuffered(true);
        slotToggle18.setFocusPainted(false);
        slotToggle18.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel18.setFont(slotLabel18.getFont().deriveFont(slotLabel18.getFont().getSize() - 2.0F));
        slotLabel18.setForeground(new Color(51, 51, 51));
        slotLabel18.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel18.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        GroupLayout layout19 = new GroupLayout(slotPanel18);
        slotPanel18.setLayout(layout19);
        layout19.setHorizontalGroup(layout19.createParallelGroup(1).add(layout19.createSequentialGroup().add(0, 0, 0).add(layout19.createParallelGroup(2, false).add(1, slotLabel18, -1, -1, 32767).add(1, slotToggle18)).add(0, 0, 0)));
        layout19.setVerticalGroup(layout19.createParallelGroup(1).add(layout19.createSequentialGroup().add(0, 0, 0).add(slotToggle18).addPreferredGap(0).add(slotLabel18).addContainerGap()));

        // Slot 19 is the last secondary slot and shares the right-hand column with slot 9.
        secondaryGroup.add(slotToggle19);
        slotToggle19.setIcon(new ImageIcon(getClass().getResource("/images/0.png"))); // NOI18N
        slotToggle19.setBorderPainted(false);
        slotToggle19.setContentAreaFilled(false);
        slotToggle19.setDoubleBuffered(true);
        slotToggle19.setFocusPainted(false);
        slotToggle19.setSelectedIcon(new ImageIcon(getClass().getResource("/images/1.png"))); // NOI18N

        slotLabel19.setFont(slotLabel19.getFont().deriveFont(slotLabel19.getFont().getSize() - 2.0F));
        slotLabel19.setForeground(new Color(51, 51, 51));
        slotLabel19.setHorizontalAlignment(SwingConstants.CENTER);
        slotLabel19.setText(bundle.getString("ModifyPanel.StandardGripLabel.text")); // NOI18N

        // layout20 is the final per-slot layout; the main layout below depends on all twenty slot
        // panels being configured by this point.
        GroupLayout layout20 = new GroupLayout(slotPanel19);
        slotPanel19.setLayout(layout20);
        layout20.setHorizontalGroup(layout20.createParallelGroup(1).add(layout20.createSequentialGroup().add(0, 0, 0).add(layout20.createParallelGroup(2, false).add(1, slotLabel19, -1, -1, 32767).add(1, slotToggle19)).add(0, 0, 0)));
        layout20.setVerticalGroup(layout20.createParallelGroup(1).add(layout20.createSequentialGroup().add(0, 0, 0).add(slotToggle19).addPreferredGap(0).add(slotLabel19).addContainerGap()));

        // The main layout is installed on this panel itself, so the slot panels and buttons become
        // its children through the groups below.
        GroupLayout mainLayout = new GroupLayout(this);
        setLayout(mainLayout);
        // Horizontally, slots 0 to 2 sit above 10 to 12, slots 3 to 8 above 13 to 18, and slots 9
        // and 19 form a trailing-aligned column, each row's panels separated by related gaps. The
        // Cancel and OK buttons form their own row starting at the left container gap, Cancel
        // first. The trailing container gap can grow up to 32767, so extra width collects at the
        // right edge.
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(1).add(mainLayout.createSequentialGroup().add(mainLayout.createParallelGroup(2).add(1, mainLayout.createSequentialGroup().addContainerGap().add(mainLayout.createParallelGroup(1).add(mainLayout.createSequentialGroup().add(slotPanel0, -2, -1, -2).addPreferredGap(0).add(slotPanel1, -2, -1, -2).addPreferredGap(0).add(slotPanel2, -2, -1, -2)).add(mainLayout.createSequentialGroup().add(slotPanel10, -2, -1, -2).addPreferredGap(0).add(slotPanel11, -2, -1, -2).addPreferredGap(0).add(slotPanel12, -2, -1, -2))).addPreferredGap(0).add(mainLayout.createParallelGroup(1).add(mainLayout.createSequentialGroup().add(slotPanel3, -2, -1, -2).addPreferredGap(0).add(slotPanel4, -2, -1, -2).addPreferredGap(0).add(slotPanel5, -2, -1, -2).addPreferredGap(0).add(slotPanel6, -2, -1, -2).addPreferredGap(0).add(slotPanel7, -2, -1, -2).addPreferredGap(0).add(slotPanel8, -2, -1, -2)).add(mainLayout.createSequentialGroup().add(slotPanel13, -2, -1, -2).addPreferredGap(0).add(slotPanel14, -2, -1, -2).addPreferredGap(0).add(slotPanel15, -2, -1, -2).addPreferredGap(0).add(slotPanel16, -2, -1, -2).addPreferredGap(0).add(slotPanel17, -2, -1, -2).addPreferredGap(0).add(slotPanel18, -2, -1, -2))).addPreferredGap(0).add(mainLayout.createParallelGroup(2).add(slotPanel9, -2, -1, -2).add(slotPanel19, -2, -1, -2))).add(mainLayout.createSequentialGroup().addContainerGap().add(cancelButton).addPreferredGap(0).add(okButton))).addContainerGap(-1, 32767)));
        // Links the horizontal size (1) of all twenty slot panels, so each takes the width of the
        // widest, whatever caption length any slot has.
        mainLayout.linkSize(new Component[] {slotPanel0, slotPanel1, slotPanel2, slotPanel3, slotPanel4, slotPanel5, slotPanel6, slotPanel7, slotPanel8, slotPanel9, slotPanel10, slotPanel11, slotPanel12, slotPanel13, slotPanel14, slotPanel15, slotPanel16, slotPanel17, slotPanel18, slotPanel19}, 1);
        // Vertically, the primary row comes first, then a related gap, then the secondary row,
        // then a fixed 18-pixel gap and the two buttons aligned on their text baseline (3), then a
        // bottom container gap. Most slot panels may stretch to their row's height, while slots
        // 13, 16 and 17 stay at their preferred height.
        mainLayout.setVerticalGroup(mainLayout.createParallelGroup(1).add(mainLayout.createSequentialGroup().addContainerGap().add(mainLayout.createParallelGroup(1).add(mainLayout.createParallelGroup(2, false).add(1, slotPanel7, -1, -1, 32767).add(1, slotPanel9, -1, -1, 32767).add(1, slotPanel8, -1, -1, 32767)).add(mainLayout.createParallelGroup(2, false).add(1, slotPanel6, -1, -1, 32767).add(1, slotPanel5, -1, -1, 32767).add(1, slotPanel4, -1, -1, 32767).add(1, slotPanel3, -1, -1, 32767).add(1, slotPanel2, -1, -1, 32767).add(1, slotPanel1, -1, -1, 32767).add(1, slotPanel0, -1, -1, 32767))).addPreferredGap(0).add(mainLayout.createParallelGroup(1).add(mainLayout.createParallelGroup(1, false).add(slotPanel10, -1, -1, 32767).add(slotPanel11, -1, -1, 32767).add(slotPanel12, -1, -1, 32767).add(slotPanel13, -2, -1, -2).add(slotPanel14, -1, -1, 32767).add(slotPanel15, -1, -1, 32767).add(slotPanel16, -2, -1, -2)).add(2, mainLayout.createParallelGroup(1, false).add(slotPanel18, -1, -1, 32767).add(slotPanel19, -1, -1, 32767).add(slotPanel17, -2, -1, -2))).add(18, 18, 18).add(mainLayout.createParallelGroup(3).add(okButton).add(cancelButton)).addContainerGap()));
        // Links the vertical size (2) of all twenty slot panels, so every slot is as tall as the
        // tallest and both rows line up even where a slot is held at its preferred height.
        mainLayout.linkSize(new Component[] {slotPanel0, slotPanel1, slotPanel2, slotPanel3, slotPanel4, slotPanel5, slotPanel6, slotPanel7, slotPanel8, slotPanel9, slotPanel10, slotPanel11, slotPanel12, slotPanel13, slotPanel14, slotPanel15, slotPanel16, slotPanel17, slotPanel18, slotPanel19}, 2);

   }

    // Variables declaration

    private JButton cancelButton;
    /**
     * Captions for slots 0 to 19, declared in text order rather than numeric order; index mapping
     * is only by the switch statements below.
     */
    private JLabel slotLabel0;
    private JLabel slotLabel1;
    private JLabel slotLabel10;
    private JLabel slotLabel11;
    private JLabel slotLabel12;
    private JLabel slotLabel13;
    private JLabel slotLabel14;
    private JLabel slotLabel15;
    private JLabel slotLabel16;
    private JLabel slotLabel17;
    private JLabel slotLabel18;
    private JLabel slotLabel19;
    private JLabel slotLabel2;
    private JLabel slotLabel3;
    private JLabel slotLabel4;
    private JLabel slotLabel5;
    private JLabel slotLabel6;
    private JLabel slotLabel7;
    private JLabel slotLabel8;
    private JLabel slotLabel9;
    /**
     * Per-slot containers holding one toggle above one label; these are the components placed in
     * the main layout.
     */
    private JPanel slotPanel0;
    private JPanel slotPanel1;
    private JPanel slotPanel10;
    private JPanel slotPanel11;
    private JPanel slotPanel12;
    private JPanel slotPanel13;
    private JPanel slotPanel14;
    private JPanel slotPanel15;
    private JPanel slotPanel16;
    private JPanel slotPanel17;
    private JPanel slotPanel18;
    private JPanel slotPanel19;
    private JPanel slotPanel2;
    private JPanel slotPanel3;
    private JPanel slotPanel4;
    private JPanel slotPanel5;
    private JPanel slotPanel6;
    private JPanel slotPanel7;
    private JPanel slotPanel8;
    private JPanel slotPanel9;
    /**
     * The selectable slots; 0 to 9 belong to primaryGroup and 10 to 19 to secondaryGroup.
     */
    private JToggleButton slotToggle0;
    private JToggleButton slotToggle1;
    private JToggleButton slotToggle10;
    private JToggleButton slotToggle11;
    private JToggleButton slotToggle12;
    private JToggleButton slotToggle13;
    private JToggleButton slotToggle14;
    private JToggleButton slotToggle15;
    private JToggleButton slotToggle16;
    private JToggleButton slotToggle17;
    private JToggleButton slotToggle18;
    private JToggleButton slotToggle19;
    private JToggleButton slotToggle2;
    private JToggleButton slotToggle3;
    private JToggleButton slotToggle4;
    private JToggleButton slotToggle5;
    private JToggleButton slotToggle6;
    private JToggleButton slotToggle7;
    private JToggleButton slotToggle8;
    private JToggleButton slotToggle9;
    /**
     * Exclusive group for slots 0 to 9; its selection is the one getSelectedCommand reports.
     */
    private ButtonGroup primaryGroup;
    /**
     * Exclusive group for slots 10 to 19, set by selectCommand only for commands longer than four
     * characters.
     */
    private ButtonGroup secondaryGroup;
    /**
     * Confirm button, placed to the right of Cancel in the bottom row.
     */
    private JButton okButton;
    // End of variables declaration

    public JButton getCancelButton()
    {
        // Returns the same instance every call, so listeners or changes applied to it affect the
        // button shown in this panel.
        return cancelButton;
    }

    /**
     * Like getCancelButton, this hands out the live button rather than a copy.
     */
    public JButton getOkButton()
    {
        return okButton;
    }

    /**
     * Maps an index from 0 to 19 to its slot panel; any other index, such as -1 or 20, returns
     * null, so callers passing computed indices must check the result.
     */
    public JPanel getSlotPanel(int num)
    {

        // Starts as null so that the default case needs no assignment of its own.
        JPanel p = null;

        switch (num)
        {

            case 0:
                p = slotPanel0;
                break;

            case 1:
                p = slotPanel1;
                break;

            case 2:
                p = slotPanel2;
                break;

            case 3:
                p = slotPanel3;
                break;

            case 4:
                p = slotPanel4;
                break;

            case 5:
                p = slotPanel5;
                break;

            case 6:
                p = slotPanel6;
                break;

            case 7:
                p = slotPanel7;
                break;

            case 8:
                p = slotPanel8;
                break;

            case 9:
                p = slotPanel9;
                break;

            case 10:
                p = slotPanel10;
                break;

            case 11:
                p = slotPanel11;
                break;

            case 12:
                p = slotPanel12;
                break;

            case 13:
                p = slotPanel13;
                break;

            case 14:
                p = slotPanel14;
                break;

            case 15:
                p = slotPanel15;
                break;

            case 16:
                p = slotPanel16;
                break;

            case 17:
                p = slotPanel17;
                break;

            case 18:
                p = slotPanel18;
                break;

            case 19:
                p = slotPanel19;
                break;

            // Out-of-range indices fall through here and leave p null.
            default:
                break;

        }

        // Index 5 returns slotPanel5 and index 15 returns slotPanel15; both are the same objects
        // linked in the main layout.
        return p;

    }

    /**
     * Same index rule as getSlotPanel: 0 to 9 give primary toggles, 10 to 19 secondary toggles,
     * anything else null.
     */
    public JToggleButton getSlotToggle(int num)
    {

        // Default null result for indices outside 0 to 19.
        JToggleButton t = null;

        switch (num)
        {

            case 0:
                t = slotToggle0;
                break;

            case 1:
                t = slotToggle1;
                break;

            case 2:
                t = slotToggle2;
                break;

            case 3:
                t = slotToggle3;
                break;

            case 4:
                t = slotToggle4;
                break;

            case 5:
                t = slotToggle5;
                break;

            case 6:
                t = slotToggle6;
                break;

            case 7:
                t = slotToggle7;
                break;

            case 8:
                t = slotToggle8;
                break;

            case 9:
                t = slotToggle9;
                break;

            case 10:
                t = slotToggle10;
                break;

            case 11:
                t = slotToggle11;
                break;

            case 12:
                t = slotToggle12;
                break;

            case 13:
                t = slotToggle13;
                break;

            case 14:
                t = slotToggle14;
                break;

            case 15:
                t = slotToggle15;
                break;

            case 16:
                t = slotToggle16;
                break;

            case 17:
                t = slotToggle17;
                break;

            case 18:
                t = slotToggle18;
                break;

            case 19:
                t = slotToggle19;
                break;

            // Leaves t null for unknown indices rather than throwing.
            default:
                break;

        }

        // Selecting the returned toggle goes through its group, so it deselects the other toggles
        // of the same ten.
        return t;

    }

    /**
     * Same index rule as the other slot getters; returns the live caption label or null outside 0
     * to 19.
     */
    public JLabel getSlotLabel(int num)
    {

        // Default null result for indices outside 0 to 19.
        JLabel l = null;

        switch (num)
        {

            case 0:
                l = slotLabel0;
                break;

            case 1:
                l = slotLabel1;
                break;

            case 2:
                l = slotLabel2;
                break;

            case 3:
                l = slotLabel3;
                break;

            case 4:
                l = slotLabel4;
                break;

            case 5:
                l = slotLabel5;
                break;

            case 6:
                l = slotLabel6;
                break;

            case 7:
                l = slotLabel7;
                break;

            case 8:
                l = slotLabel8;
                break;

            case 9:
                l = slotLabel9;
                break;

            case 10:
                l = slotLabel10;
                break;

            case 11:
                l = slotLabel11;
                break;

            case 12:
                l = slotLabel12;
                break;

            case 13:
                l = slotLabel13;
                break;

            case 14:
                l = slotLabel14;
                break;

            case 15:
                l = slotLabel15;
                break;

            case 16:
                l = slotLabel16;
                break;

            case 17:
                l = slotLabel17;
                break;

            case 18:
                l = slotLabel18;
                break;

            case 19:
                l = slotLabel19;
                break;

            // Leaves l null for unknown indices.
            default:
                break;

        }

        // Changing text through the returned label can alter its width, and the linked sizes then
        // widen every slot panel to match.
        return l;

    }

    /**
     * Reports only the primary group's choice; the secondary selection cannot be read through this
     * method.
     */
    public String getSelectedCommand()
    {

        // getSelection returns null when the group has nothing selected, which would make this
        // call throw; slot 0 starts selected, so it has a selection at first. The command comes
        // from the button model, which is null unless an action command was set on it, since the
        // model does not fall back to the button text the way AbstractButton.getActionCommand
        // does.
        return primaryGroup.getSelection().getActionCommand();

    }

    /**
     * Selects the primary toggle whose command equals the argument and, for commands longer than
     * four characters, also the secondary toggle whose command equals it with the last three
     * characters removed. A null command throws when its length is taken.
     */
    public void selectCommand(String command)
    {

        // Separate enumerations for the two groups, each fetched fresh when its loop starts.
        Enumeration<AbstractButton> eP, eS;

        // Walks the primary buttons in the order they were added, slot 0 to slot 9; the first
        // match wins and no match leaves the primary selection as it was.
        for (eP = primaryGroup.getElements(); eP.hasMoreElements();)
        {

            AbstractButton b = eP.nextElement();

            // Compares with the button's getActionCommand, which falls back to the button text
            // when no action command was set.
            if (b.getActionCommand().equals(command))
            {

                // Selecting through the group deselects the previously selected primary toggle.
                b.setSelected(true);
                // Stops at the first match, so with duplicate commands only the lowest-numbered
                // slot is chosen.
                break;

            }

        }

        // Longer commands also select the secondary button whose command is this one without its last three characters
        if (command.length() > 4)
        {

            // Example: "abcdefg" has length 7, passes the test and is matched as "abcd". A
            // 5-character command leaves 2 characters to match, while a command of 4 characters or
            // fewer skips this loop and leaves the secondary selection unchanged.
            for (eS = secondaryGroup.getElements(); eS.hasMoreElements();)
            {

                AbstractButton b = eS.nextElement();

                // The shortened command is recomputed for each button but has the same value each
                // time; the first secondary button whose command equals it is taken.
                if (b.getActionCommand().equals(command.substring(0, command.length() - 3)))
                {

                    // Selecting through secondaryGroup deselects the previous secondary choice
                    // without touching the primary one.
                    b.setSelected(true);
                    // Ends the search after the first match, so duplicate secondary commands
                    // resolve to the lowest slot from 10 to 19.
                    break;

                }

            }

        }

    }

}
