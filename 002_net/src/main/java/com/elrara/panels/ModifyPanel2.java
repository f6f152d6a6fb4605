/*
 * Builds a dialog body of two rows of sixteen toggle-icon choices, each row under a bold caption,
 * plus Cancel and OK buttons, laid out with the swing-layout GroupLayout. The constructor first
 * creates and places every component. It then puts each row's toggle buttons into its own
 * ButtonGroup, so at most one per row stays selected, and selects the first button of each row.
 * Callers reach the parts through three index-based getters that share one index mapping.
 * getSelectedCommand reads the bottom row's choice as an action command, and selectChoice restores
 * both rows from one command string.
 */
package com.elrara.panels;

import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;

/**
 * A panel with two groups of toggle choices and OK/Cancel buttons.
 *
 */
public class ModifyPanel2 extends JPanel {
    /**
     * Groups the toggle buttons of primaryChoice0 to primaryChoice15. The constructor fills it,
     * and getSelectedCommand and selectChoice read it.
     */
    private javax.swing.ButtonGroup primaryGroup;
    /**
     * Groups the toggle buttons of secondaryChoice0 to secondaryChoice15. Within this class only
     * selectChoice reads it back.
     */
    private javax.swing.ButtonGroup secondaryGroup;
    /**
     * Top row of choices, placed under firstLabel. Through linkSize all sixteen share one width
     * and one height.
     */
    private ToggleIconPanel secondaryChoice0;
    private ToggleIconPanel secondaryChoice1;
    private ToggleIconPanel secondaryChoice2;
    private ToggleIconPanel secondaryChoice3;
    private ToggleIconPanel secondaryChoice4;
    private ToggleIconPanel secondaryChoice5;
    private ToggleIconPanel secondaryChoice6;
    private ToggleIconPanel secondaryChoice7;
    private ToggleIconPanel secondaryChoice8;
    private ToggleIconPanel secondaryChoice9;
    private ToggleIconPanel secondaryChoice10;
    private ToggleIconPanel secondaryChoice11;
    private ToggleIconPanel secondaryChoice12;
    private ToggleIconPanel secondaryChoice13;
    private ToggleIconPanel secondaryChoice14;
    private ToggleIconPanel secondaryChoice15;
    /**
     * Bottom row of choices, placed under secondLabel. The Cancel/OK pair is right-aligned with
     * the end of this row.
     */
    private ToggleIconPanel primaryChoice0;
    private ToggleIconPanel primaryChoice1;
    private ToggleIconPanel primaryChoice2;
    private ToggleIconPanel primaryChoice3;
    private ToggleIconPanel primaryChoice4;
    private ToggleIconPanel primaryChoice5;
    private ToggleIconPanel primaryChoice6;
    private ToggleIconPanel primaryChoice7;
    private ToggleIconPanel primaryChoice8;
    private ToggleIconPanel primaryChoice9;
    private ToggleIconPanel primaryChoice10;
    private ToggleIconPanel primaryChoice11;
    private ToggleIconPanel primaryChoice12;
    private ToggleIconPanel primaryChoice13;
    private ToggleIconPanel primaryChoice14;
    private ToggleIconPanel primaryChoice15;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel firstLabel;
    private javax.swing.JLabel secondLabel;
    private javax.swing.JButton okButton;


    /** Creates the modify panel. */
    public ModifyPanel2 ()
    {
        // Must run first: getChoiceButton dereferences the choice fields and the groups filled
        // below are created there, so anything earlier would throw NullPointerException.
        initComponents();

        // getChoiceButton maps 0 to 15 to the primary row and 16 to 31 to the secondary row. For
        // example, i = 0 puts primaryChoice0 into primaryGroup and secondaryChoice0 into
        // secondaryGroup.
        for(int i=0;i<16;i++) {
            primaryGroup.add(getChoiceButton(i));
            secondaryGroup.add(getChoiceButton(i+16));
        }

        // Index 0 is primaryChoice0 and 16 is secondaryChoice0. Each row starts with one selected
        // button, so getSelectedCommand has a selection right after construction.
        getChoiceButton(0).setSelected(true);
        getChoiceButton(16).setSelected(true);
    }

    /**
     * Creates every component, takes the caption and button texts from the resource bundle, then
     * defines both layout axes. All fields are null until this runs.
     */
    private void initComponents()
    {
        primaryGroup = new javax.swing.ButtonGroup();
        secondaryGroup = new javax.swing.ButtonGroup();
        firstLabel = new javax.swing.JLabel();
        secondaryChoice0 = new ToggleIconPanel();
        secondaryChoice1 = new ToggleIconPanel();
        secondaryChoice2 = new ToggleIconPanel();
        secondaryChoice3 = new ToggleIconPanel();
        secondaryChoice4 = new ToggleIconPanel();
        secondaryChoice5 = new ToggleIconPanel();
        secondaryChoice6 = new ToggleIconPanel();
        secondaryChoice7 = new ToggleIconPanel();
        secondaryChoice8 = new ToggleIconPanel();
        secondaryChoice9 = new ToggleIconPanel();
        secondaryChoice10 = new ToggleIconPanel();
        secondaryChoice11 = new ToggleIconPanel();
        secondaryChoice12 = new ToggleIconPanel();
        secondaryChoice13 = new ToggleIconPanel();
        secondaryChoice14 = new ToggleIconPanel();
        secondaryChoice15 = new ToggleIconPanel();
        secondLabel = new javax.swing.JLabel();
        primaryChoice0 = new ToggleIconPanel();
        primaryChoice1 = new ToggleIconPanel();
        primaryChoice2 = new ToggleIconPanel();
        primaryChoice3 = new ToggleIconPanel();
        primaryChoice4 = new ToggleIconPanel();
        primaryChoice5 = new ToggleIconPanel();
        primaryChoice6 = new ToggleIconPanel();
        primaryChoice7 = new ToggleIconPanel();
        primaryChoice8 = new ToggleIconPanel();
        primaryChoice9 = new ToggleIconPanel();
        primaryChoice10 = new ToggleIconPanel();
        primaryChoice11 = new ToggleIconPanel();
        primaryChoice12 = new ToggleIconPanel();
        primaryChoice13 = new ToggleIconPanel();
        primaryChoice14 = new ToggleIconPanel();
        primaryChoice15 = new ToggleIconPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // Keeps the label's current style, adds bold and shrinks the font by two points. For
        // example, a 13-point plain font becomes 11-point bold.
        firstLabel.setFont(firstLabel.getFont().deriveFont(firstLabel.getFont().getStyle() | Font.BOLD, firstLabel.getFont().getSize()-2f));
        // getBundle throws MissingResourceException if the bundle is not found, and getString
        // throws it if any of the four keys used below is absent; either way construction fails.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        firstLabel.setText(bundle.getString("ModifyPanel.label1.text"));

        secondLabel.setFont(secondLabel.getFont().deriveFont(secondLabel.getFont().getStyle() | Font.BOLD, secondLabel.getFont().getSize()-2f));
        secondLabel.setText(bundle.getString("ModifyPanel.label2.text"));

        // Focus painting is switched off on both buttons, so no focus outline is drawn around
        // their text.
        cancelButton.setText(bundle.getString("ModifyPanel.cancelButton.text"));
        cancelButton.setFocusPainted(false);

        okButton.setText(bundle.getString("ModifyPanel.okButton.text"));
        okButton.setFocusPainted(false);

        // In this swing-layout GroupLayout, alignments 1, 2 and 3 mean leading, trailing and
        // baseline, and addPreferredGap(0) inserts a related-component gap. A size triple of -2,
        // -1, -2 keeps a component at its preferred size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally everything stacks left-aligned in one column between container gaps:
        // caption, top row, caption, then a trailing-aligned group. That group makes the Cancel/OK
        // pair line up with the right end of the bottom row.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(1).add(firstLabel)
                    .add(layout.createSequentialGroup().add(secondaryChoice0, -2, -1, -2).addPreferredGap(0).add(secondaryChoice1, -2, -1, -2).addPreferredGap(0).add(secondaryChoice2, -2, -1, -2).addPreferredGap(0).add(secondaryChoice3, -2, -1, -2).addPreferredGap(0).add(secondaryChoice4, -2, -1, -2).addPreferredGap(0).add(secondaryChoice5, -2, -1, -2).addPreferredGap(0).add(secondaryChoice6, -2, -1, -2).addPreferredGap(0).add(secondaryChoice7, -2, -1, -2).addPreferredGap(0).add(secondaryChoice8, -2, -1, -2).addPreferredGap(0).add(secondaryChoice9, -2, -1, -2).addPreferredGap(0).add(secondaryChoice10, -2, -1, -2).addPreferredGap(0).add(secondaryChoice11, -2, -1, -2).addPreferredGap(0).add(secondaryChoice12, -2, -1, -2).addPreferredGap(0).add(secondaryChoice13, -2, -1, -2).addPreferredGap(0).add(secondaryChoice14, -2, -1, -2).addPreferredGap(0).add(secondaryChoice15, -2, -1, -2)).add(secondLabel).add(layout.createParallelGroup(2)
                        .add(layout.createSequentialGroup()
                            .add(cancelButton).addPreferredGap(0).add(okButton))
                        .add(layout.createSequentialGroup().add(primaryChoice0, -2, -1, -2).addPreferredGap(0).add(primaryChoice1, -2, -1, -2).addPreferredGap(0).add(primaryChoice2, -2, -1, -2).addPreferredGap(0).add(primaryChoice3, -2, -1, -2).addPreferredGap(0).add(primaryChoice4, -2, -1, -2).addPreferredGap(0).add(primaryChoice5, -2, -1, -2).addPreferredGap(0).add(primaryChoice6, -2, -1, -2).addPreferredGap(0).add(primaryChoice7, -2, -1, -2).addPreferredGap(0).add(primaryChoice8, -2, -1, -2).addPreferredGap(0).add(primaryChoice9, -2, -1, -2).addPreferredGap(0).add(primaryChoice10, -2, -1, -2).addPreferredGap(0).add(primaryChoice11, -2, -1, -2).addPreferredGap(0).add(primaryChoice12, -2, -1, -2).addPreferredGap(0).add(primaryChoice13, -2, -1, -2).addPreferredGap(0).add(primaryChoice14, -2, -1, -2).addPreferredGap(0).add(primaryChoice15, -2, -1, -2)))).addContainerGap()));
        // Axis 1 is horizontal: each row's sixteen choices take the width of the widest one in
        // that row. The two rows are linked separately, so their widths can differ.
        layout.linkSize(new Component[] {primaryChoice0, primaryChoice1, primaryChoice2, primaryChoice3, primaryChoice4, primaryChoice5, primaryChoice6, primaryChoice7, primaryChoice8, primaryChoice9, primaryChoice10, primaryChoice11, primaryChoice12, primaryChoice13, primaryChoice14, primaryChoice15}, 1);
        layout.linkSize(new Component[] {secondaryChoice0, secondaryChoice1, secondaryChoice2, secondaryChoice3, secondaryChoice4, secondaryChoice5, secondaryChoice6, secondaryChoice7, secondaryChoice8, secondaryChoice9, secondaryChoice10, secondaryChoice11, secondaryChoice12, secondaryChoice13, secondaryChoice14, secondaryChoice15}, 1);

        // A stretchable top gap (maximum 32767) pushes the content down when the panel is taller
        // than needed. Each row of choices shares a top edge, so the 15-to-0 listing order has no
        // effect. Fixed 18-pixel gaps separate the rows from the next caption and from the
        // buttons, which align on their text baseline.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .add(firstLabel).addPreferredGap(0)
                .add(layout.createParallelGroup(1).add(secondaryChoice15, -2, -1, -2).add(secondaryChoice14, -2, -1, -2).add(secondaryChoice13, -2, -1, -2).add(secondaryChoice12, -2, -1, -2).add(secondaryChoice11, -2, -1, -2).add(secondaryChoice10, -2, -1, -2).add(secondaryChoice9, -2, -1, -2).add(secondaryChoice8, -2, -1, -2).add(secondaryChoice7, -2, -1, -2).add(secondaryChoice6, -2, -1, -2).add(secondaryChoice5, -2, -1, -2).add(secondaryChoice4, -2, -1, -2).add(secondaryChoice3, -2, -1, -2).add(secondaryChoice2, -2, -1, -2).add(secondaryChoice1, -2, -1, -2).add(secondaryChoice0, -2, -1, -2))
                .add(18, 18, 18)
                .add(secondLabel).addPreferredGap(0)
                .add(layout.createParallelGroup(1).add(primaryChoice0, -2, -1, -2).add(primaryChoice1, -2, -1, -2).add(primaryChoice2, -2, -1, -2).add(primaryChoice3, -2, -1, -2).add(primaryChoice4, -2, -1, -2).add(primaryChoice5, -2, -1, -2).add(primaryChoice6, -2, -1, -2).add(primaryChoice7, -2, -1, -2).add(primaryChoice8, -2, -1, -2).add(primaryChoice9, -2, -1, -2).add(primaryChoice10, -2, -1, -2).add(primaryChoice11, -2, -1, -2).add(primaryChoice12, -2, -1, -2).add(primaryChoice13, -2, -1, -2).add(primaryChoice14, -2, -1, -2).add(primaryChoice15, -2, -1, -2))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(3) .add(okButton).add(cancelButton)).addContainerGap()));
        // Axis 2 is vertical, so each row's choices also share one height. Together with the
        // horizontal links, every cell within a row has the same size.
        layout.linkSize(new Component[] {primaryChoice0, primaryChoice1, primaryChoice2, primaryChoice3, primaryChoice4, primaryChoice5, primaryChoice6, primaryChoice7, primaryChoice8, primaryChoice9, primaryChoice10, primaryChoice11, primaryChoice12, primaryChoice13, primaryChoice14, primaryChoice15}, 2);
        layout.linkSize(new Component[] {secondaryChoice0, secondaryChoice1, secondaryChoice2, secondaryChoice3, secondaryChoice4, secondaryChoice5, secondaryChoice6, secondaryChoice7, secondaryChoice8, secondaryChoice9, secondaryChoice10, secondaryChoice11, secondaryChoice12, secondaryChoice13, secondaryChoice14, secondaryChoice15}, 2);
    }
    /**
     * Returns the live button with no listener added by this class. The caller attaches whatever
     * Cancel should do; the same holds for getOkButton.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

    /**
     * The captions are returned live, so setting text on them replaces the bundle text set in
     * initComponents.
     */
    public JLabel getFirstLabel() {
        return firstLabel;
    }

    public JLabel getSecondLabel() {
        return secondLabel;
    }

    /**
     * Uses the index mapping shared by all three index getters: 0 to 15 give primaryChoice0 to
     * primaryChoice15, and 16 to 31 give secondaryChoice0 to secondaryChoice15.
     */
    public JPanel getChoicePanel(int index) {
        // Swaps the two halves: 3 becomes 19 (primaryChoice3) and 20 becomes 4 (secondaryChoice4).
        // Values from 32 to 47 land on the primary cases and -16 to -1 on the secondary ones.
        // Every other value reaches the default case and returns null.
        if(index>15) index-=16; else index+=16;
        switch(index) {
            case  0:return secondaryChoice0;
            case  1:return secondaryChoice1;
            case  2:return secondaryChoice2;
            case  3:return secondaryChoice3;
            case  4:return secondaryChoice4;
            case  5:return secondaryChoice5;
            case  6:return secondaryChoice6;
            case  7:return secondaryChoice7;
            case  8:return secondaryChoice8;
            case  9:return secondaryChoice9;
            case 10:return secondaryChoice10;
            case 11:return secondaryChoice11;
            case 12:return secondaryChoice12;
            case 13:return secondaryChoice13;
            case 14:return secondaryChoice14;
            case 15:return secondaryChoice15;
            case 16:return primaryChoice0;
            case 17:return primaryChoice1;
            case 18:return primaryChoice2;
            case 19:return primaryChoice3;
            case 20:return primaryChoice4;
            case 21:return primaryChoice5;
            case 22:return primaryChoice6;
            case 23:return primaryChoice7;
            case 24:return primaryChoice8;
            case 25:return primaryChoice9;
            case 26:return primaryChoice10;
            case 27:return primaryChoice11;
            case 28:return primaryChoice12;
            case 29:return primaryChoice13;
            case 30:return primaryChoice14;
            case 31:return primaryChoice15;
            default:return null;
        }
    }

    /**
     * Same mapping as getChoicePanel, but returns the toggle button inside the chosen
     * ToggleIconPanel. The constructor relies on it to fill both ButtonGroups.
     */
    public JToggleButton getChoiceButton(int index) {
        if(index>15) index-=16; else index+=16;
        switch(index) {
            case  0:return secondaryChoice0.getToggleButton();
            case  1:return secondaryChoice1.getToggleButton();
            case  2:return secondaryChoice2.getToggleButton();
            case  3:return secondaryChoice3.getToggleButton();
            case  4:return secondaryChoice4.getToggleButton();
            case  5:return secondaryChoice5.getToggleButton();
            case  6:return secondaryChoice6.getToggleButton();
            case  7:return secondaryChoice7.getToggleButton();
            case  8:return secondaryChoice8.getToggleButton();
            case  9:return secondaryChoice9.getToggleButton();
            case 10:return secondaryChoice10.getToggleButton();
            case 11:return secondaryChoice11.getToggleButton();
            case 12:return secondaryChoice12.getToggleButton();
            case 13:return secondaryChoice13.getToggleButton();
            case 14:return secondaryChoice14.getToggleButton();
            case 15:return secondaryChoice15.getToggleButton();
            case 16:return primaryChoice0.getToggleButton();
            case 17:return primaryChoice1.getToggleButton();
            case 18:return primaryChoice2.getToggleButton();
            case 19:return primaryChoice3.getToggleButton();
            case 20:return primaryChoice4.getToggleButton();
            case 21:return primaryChoice5.getToggleButton();
            case 22:return primaryChoice6.getToggleButton();
            case 23:return primaryChoice7.getToggleButton();
            case 24:return primaryChoice8.getToggleButton();
            case 25:return primaryChoice9.getToggleButton();
            case 26:return primaryChoice10.getToggleButton();
            case 27:return primaryChoice11.getToggleButton();
            case 28:return primaryChoice12.getToggleButton();
            case 29:return primaryChoice13.getToggleButton();
            case 30:return primaryChoice14.getToggleButton();
            case 31:return primaryChoice15.getToggleButton();
            default:return null;
        }
    }

    /**
     * Same mapping again, returning the text label of the chosen ToggleIconPanel. For example,
     * index 16 gives the label of secondaryChoice0.
     */
    public JLabel getChoiceLabel(int index) {
        if(index>15) index-=16; else index+=16;
        switch(index) {
            case  0:return secondaryChoice0.getTextLabel();
            case  1:return secondaryChoice1.getTextLabel();
            case  2:return secondaryChoice2.getTextLabel();
            case  3:return secondaryChoice3.getTextLabel();
            case  4:return secondaryChoice4.getTextLabel();
            case  5:return secondaryChoice5.getTextLabel();
            case  6:return secondaryChoice6.getTextLabel();
            case  7:return secondaryChoice7.getTextLabel();
            case  8:return secondaryChoice8.getTextLabel();
            case  9:return secondaryChoice9.getTextLabel();
            case 10:return secondaryChoice10.getTextLabel();
            case 11:return secondaryChoice11.getTextLabel();
            case 12:return secondaryChoice12.getTextLabel();
            case 13:return secondaryChoice13.getTextLabel();
            case 14:return secondaryChoice14.getTextLabel();
            case 15:return secondaryChoice15.getTextLabel();
            case 16:return primaryChoice0.getTextLabel();
            case 17:return primaryChoice1.getTextLabel();
            case 18:return primaryChoice2.getTextLabel();
            case 19:return primaryChoice3.getTextLabel();
            case 20:return primaryChoice4.getTextLabel();
            case 21:return primaryChoice5.getTextLabel();
            case 22:return primaryChoice6.getTextLabel();
            case 23:return primaryChoice7.getTextLabel();
            case 24:return primaryChoice8.getTextLabel();
            case 25:return primaryChoice9.getTextLabel();
            case 26:return primaryChoice10.getTextLabel();
            case 27:return primaryChoice11.getTextLabel();
            case 28:return primaryChoice12.getTextLabel();
            case 29:return primaryChoice13.getTextLabel();
            case 30:return primaryChoice14.getTextLabel();
            case 31:return primaryChoice15.getTextLabel();
            default:return null;
        }
    }

    /**
     * Reports only the bottom row's choice, as the action command of the selected button model. If
     * nothing in primaryGroup is selected, getSelection returns null and this throws
     * NullPointerException; the constructor preselects primaryChoice0.
     */
    public String getSelectedCommand() {
        return primaryGroup.getSelection().getActionCommand();
    }

    /**
     * Restores both rows from one command. An exact match selects a bottom-row button, and for
     * commands longer than four characters the command minus its last three characters selects a
     * top-row button.
     */
    public void selectChoice(final String command) {
        // Selecting a button that belongs to a group deselects the previous one. The loop stops at
        // the first exact match and leaves the row unchanged when nothing matches.
        for(Enumeration<AbstractButton> buttons=primaryGroup.getElements();buttons.hasMoreElements();) {
            AbstractButton button=buttons.nextElement();
            if(button.getActionCommand().equals(command)) {
                button.setSelected(true);
                break;
            }
        }
        // Example: "abcdefg" (seven characters) searches the top row for "abcd". A command of four
        // or fewer characters leaves the top row as it is.
        if(command.length()>4) {
            for(Enumeration<AbstractButton> buttons=secondaryGroup.getElements();buttons.hasMoreElements();) {
                AbstractButton button=buttons.nextElement();
                // The prefix is recomputed for every button, and the comparison is exact and
                // case-sensitive.
                if(button.getActionCommand().equals(command.substring(0, command.length()-3))) {
                    button.setSelected(true);
                    break;
                }
            }
        }
    }
}
