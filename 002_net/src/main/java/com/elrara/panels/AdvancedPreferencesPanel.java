/*
 * Builds a fixed 576 by 600 pixel page of two stacked sections. The first has a bold heading, a
 * wrapped read-only text and a registration-code field; the second has a bold subheading, another
 * read-only text and a reset button. Each section has its own GroupLayout, and a third layout on
 * the panel stacks the two and ties their widths together. No listeners are attached here, so
 * callers reach the field, the button and both text areas through the getters and wire them up
 * themselves.
 */
package com.elrara.panels;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AdvancedPreferencesPanel extends javax.swing.JPanel {

    /** Creates new form AdvancedPreferencesPanel */
    public AdvancedPreferencesPanel() {
        initComponents();
    }

    /**
     * Builds the first section, then the second, then lays both out on the panel. The numeric
     * GroupLayout arguments are swing-layout constants: 1 LEADING, 2 TRAILING, 3 BASELINE, -1
     * DEFAULT_SIZE, -2 PREFERRED_SIZE, and 32767 as the unbounded maximum.
     */
    private void initComponents() {

        firstSection = new javax.swing.JPanel();
        headingLabel = new javax.swing.JLabel();
        firstTextArea = new javax.swing.JTextArea();

        registrationCodeLabel = new javax.swing.JLabel();
        registrationCodeField = new javax.swing.JTextField();
        secondSection = new javax.swing.JPanel();
        secondTextArea = new javax.swing.JTextArea();

        subheadingLabel = new javax.swing.JLabel();
        resetButton = new javax.swing.JButton();

        setMaximumSize(new java.awt.Dimension(576, 600));
        setMinimumSize(new java.awt.Dimension(576, 600));
        // The registration-code field is the only component here that keeps default focus
        // settings; every other component turns off focus requests, and the text areas are also
        // non-focusable.
        setRequestFocusEnabled(false);
        setVerifyInputWhenFocusTarget(false);

        firstSection.setRequestFocusEnabled(false);
        firstSection.setVerifyInputWhenFocusTarget(false);

        // getSize()-2 is an int, widened to float by deriveFont(int, float); bold is OR-ed into
        // the current style.
        headingLabel.setFont(headingLabel.getFont().deriveFont(headingLabel.getFont().getStyle() | java.awt.Font.BOLD, headingLabel.getFont().getSize()-2));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        headingLabel.setText(bundle.getString("AdvancedPreferencesPanel.label01.text")); // NOI18N
        headingLabel.setRequestFocusEnabled(false);
        headingLabel.setVerifyInputWhenFocusTarget(false);

        // Read-only, non-focusable and transparent, the area works as a wrapped label over the
        // section background.
        firstTextArea.setEditable(false);
        firstTextArea.setFont(firstTextArea.getFont().deriveFont(firstTextArea.getFont().getSize()-2.0f));
        firstTextArea.setLineWrap(true);
        firstTextArea.setText(bundle.getString("AdvancedPreferencesPanel.textArea01.text")); // NOI18N
        firstTextArea.setWrapStyleWord(true);
        firstTextArea.setFocusable(false);
        firstTextArea.setOpaque(false);
        firstTextArea.setRequestFocusEnabled(false);
        firstTextArea.setVerifyInputWhenFocusTarget(false);


        registrationCodeLabel.setFont(registrationCodeLabel.getFont().deriveFont(registrationCodeLabel.getFont().getSize()-1.0f));
        registrationCodeLabel.setText(bundle.getString("AdvancedPreferencesPanel.registrationCodeLabel.text")); // NOI18N
        registrationCodeLabel.setRequestFocusEnabled(false);
        registrationCodeLabel.setVerifyInputWhenFocusTarget(false);

        registrationCodeField.setFont(registrationCodeField.getFont().deriveFont(registrationCodeField.getFont().getSize()-1.0f));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(firstSection);
        firstSection.setLayout(layout);
        // The text area and the registration row are indented 20 pixels under the heading, and the
        // text area's preferred width of 494 sets the section width.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(1)
                    .add(2, layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(firstTextArea, -2, 494, -2))
                    .add(headingLabel)
                    .add(layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(registrationCodeLabel)
                        .addPreferredGap(0)
                        .add(registrationCodeField, -2, 178, -2)))
                .addContainerGap()));
        // The text area has a preferred height of 32 and an unbounded maximum, so it grows when
        // the section has spare height. An 18 pixel gap separates it from the registration row,
        // whose label and field align on baseline.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(headingLabel)
                .addPreferredGap(1)
                .add(firstTextArea, -1, 32, 32767)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(3)
                    .add(registrationCodeLabel)
                    .add(registrationCodeField, -2, -1, -2))
                .addContainerGap(-1, 32767)));

        secondSection.setRequestFocusEnabled(false);
        secondSection.setVerifyInputWhenFocusTarget(false);

        secondTextArea.setEditable(false);
        secondTextArea.setFont(secondTextArea.getFont().deriveFont(secondTextArea.getFont().getSize()-2.0f));
        secondTextArea.setLineWrap(true);
        secondTextArea.setText(bundle.getString("AdvancedPreferencesPanel.textArea02.text")); // NOI18N
        secondTextArea.setWrapStyleWord(true);
        secondTextArea.setFocusable(false);
        secondTextArea.setOpaque(false);
        secondTextArea.setRequestFocusEnabled(false);
        secondTextArea.setVerifyInputWhenFocusTarget(false);

        subheadingLabel.setFont(subheadingLabel.getFont().deriveFont(subheadingLabel.getFont().getStyle() | java.awt.Font.BOLD, subheadingLabel.getFont().getSize()-2));
        subheadingLabel.setText(bundle.getString("AdvancedPreferencesPanel.label02.text")); // NOI18N
        subheadingLabel.setRequestFocusEnabled(false);
        subheadingLabel.setVerifyInputWhenFocusTarget(false);

        // Pressing the button does nothing until a caller adds a listener through getResetButton.
        resetButton.setText(bundle.getString("AdvancedPreferencesPanel.resetButton.text")); // NOI18N
        resetButton.setFocusPainted(false);
        resetButton.setRequestFocusEnabled(false);
        resetButton.setVerifyInputWhenFocusTarget(false);

        org.jdesktop.layout.GroupLayout layout2 = new org.jdesktop.layout.GroupLayout(secondSection);
        secondSection.setLayout(layout2);
        // Follows the first section's pattern, with the reset button in place of the registration
        // row and the same 20 pixel indent and 494 pixel text width.
        layout2.setHorizontalGroup(layout2.createParallelGroup(1)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(1)
                    .add(subheadingLabel)
                    .add(layout2.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(layout2.createParallelGroup(1)
                            .add(resetButton)
                            .add(secondTextArea, -2, 494, -2))))
                .addContainerGap()));
        layout2.setVerticalGroup(layout2.createParallelGroup(1)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(subheadingLabel)
                .addPreferredGap(1)
                .add(secondTextArea, -1, 32, 32767)
                .add(18, 18, 18)
                .add(resetButton)
                .addContainerGap(-1, 32767)));

        org.jdesktop.layout.GroupLayout layout3 = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout3);
        layout3.setHorizontalGroup(layout3.createParallelGroup(1)
            .add(2, layout3.createSequentialGroup()
                .addContainerGap()
                .add(layout3.createParallelGroup(2)
                    .add(1, secondSection, -2, -1, -2)
                    .add(1, firstSection, -2, -1, -2))
                .addContainerGap()));
        // Horizontal linking gives both sections the width of the wider one, so their edges and
        // indents line up.
        layout3.linkSize(new java.awt.Component[] {firstSection, secondSection}, 1);
        // Both sections are held at their preferred heights, and a fixed 307 pixel gap follows the
        // second, so the content sits at the top of the page.
        layout3.setVerticalGroup(layout3.createParallelGroup(1)
            .add(layout3.createSequentialGroup()
                .addContainerGap()
                .add(firstSection, -2, -1, -2)
                .add(18, 18, 18)
                .add(secondSection, -2, -1, -2)
                .add(307, 307, 307)));
    }

    /**
     * Index 0 returns the first section's text and 1 the second's; any other value, negative ones
     * included, returns null, so callers must check the result.
     */
    public JTextArea getTextArea(int i) {
        switch (i) {
            case 0:
                return firstTextArea;
            case 1:
                return secondTextArea;
            default:
                return null;
        }
    }

    /**
     * The page's only editable component; nothing here reads or validates its content.
     */
    public JTextField getRegistrationCodeField() {
        return registrationCodeField;
    }

    public JButton getResetButton() {
        return resetButton;
    }

    // Variables declaration - do not modify
    private JPanel firstSection;
    private JLabel headingLabel;
    private JTextArea firstTextArea;
    private JLabel registrationCodeLabel;
    private JTextField registrationCodeField;

    private JPanel secondSection;
    private JTextArea secondTextArea;
    private JLabel subheadingLabel;
    private JButton resetButton;
    // End of variables declaration
}
