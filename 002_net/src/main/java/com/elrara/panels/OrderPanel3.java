/*
 * Lays out a fixed-size order form with an order number row and amount and object-name fields side
 * by side. Below them come three option checkboxes, a scrolling comments pane, and cancel and OK
 * buttons at the bottom. The constructor calls initComponents, which builds every component, and
 * getters hand them out. No listeners are attached here, so outside code reads the values and
 * wires up the buttons. Texts come from the resource bundle, except the order number value, which
 * is set in code.
 */
package com.elrara.panels;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;

public class OrderPanel3 extends JPanel {

    private JLabel amountLabel;
    private JTextField amountField;
    private JButton cancelButton;
    private JLabel commentsLabel;
    private JTextPane commentsPane;
    private JCheckBox sendAsEmailCheckBox;
    private JScrollPane commentsScrollPane;
    private JLabel objectNameLabel;
    private JTextField objectNameField;
    private JButton okButton;
    private JLabel orderNumberLabel;
    private JLabel orderNumberValue;
    private JCheckBox includeOverviewCheckBox;
    private JCheckBox includePreviewCheckBox;

    /** Creates new form OrderPanel */
    public OrderPanel3() {
        initComponents();
    }

    private void initComponents() {

        sendAsEmailCheckBox = new JCheckBox();
        orderNumberLabel = new JLabel();
        orderNumberValue = new JLabel();
        amountLabel = new JLabel();
        amountField = new JTextField();
        objectNameLabel = new JLabel();
        objectNameField = new JTextField();
        commentsScrollPane = new JScrollPane();
        commentsPane = new JTextPane();
        includePreviewCheckBox = new JCheckBox();
        commentsLabel = new JLabel();
        includeOverviewCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        // The panel takes no focus and skips input verification when targeted. Each checkbox
        // repeats these settings, so clicking one leaves focus in the text field being edited.
        setFocusable(false);
        // Minimum, maximum and preferred are all 410x353, so any layout that honours them keeps
        // the panel at exactly that size.
        setMaximumSize(new Dimension(410, 353));
        setMinimumSize(new Dimension(410, 353));
        setPreferredSize(new Dimension(410, 353));
        setRequestFocusEnabled(false);
        setVerifyInputWhenFocusTarget(false);

        // Labels and checkboxes shrink by two points, and text fields and the order number by one;
        // for example, a 12-point font gives 10 and 11.
        sendAsEmailCheckBox.setFont(sendAsEmailCheckBox.getFont().deriveFont(sendAsEmailCheckBox.getFont().getSize() - 2f));
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        // getBundle and getString throw MissingResourceException if the bundle or any key used
        // below is missing.
        sendAsEmailCheckBox.setText(bundle.getString("OrderPanel.sendAsEmailCheckBox.text"));
        sendAsEmailCheckBox.setFocusable(false);
        // A zero margin lets the checkbox box line up with the left edge of the labels in the same
        // column.
        sendAsEmailCheckBox.setMargin(new Insets(0, 0, 0, 0));
        sendAsEmailCheckBox.setRequestFocusEnabled(false);
        sendAsEmailCheckBox.setVerifyInputWhenFocusTarget(false);

        orderNumberLabel.setFont(orderNumberLabel.getFont().deriveFont(orderNumberLabel.getFont().getSize() - 1f));
        orderNumberLabel.setText(bundle.getString("OrderPanel.orderNumberLabel.text"));

        orderNumberValue.setFont(orderNumberValue.getFont().deriveFont(orderNumberValue.getFont().getSize() - 1f));
        // Set in code rather than from the bundle; getOrderNumberValue exposes the label so its
        // text can be replaced.
        orderNumberValue.setText("ABCD------------001");

        amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getSize() - 2f));
        amountLabel.setText(bundle.getString("OrderPanel.amountLabel.text"));

        amountField.setFont(amountField.getFont().deriveFont(amountField.getFont().getSize() - 1f));

        objectNameLabel.setFont(objectNameLabel.getFont().deriveFont(objectNameLabel.getFont().getSize() - 2f));
        objectNameLabel.setText(bundle.getString("OrderPanel.objectNameLabel.text"));

        objectNameField.setFont(objectNameField.getFont().deriveFont(objectNameField.getFont().getSize() - 1f));

        commentsPane.setFont(commentsPane.getFont().deriveFont(commentsPane.getFont().getSize() - 2f));
        // The text pane is shown through this scroll pane, and only the scroll pane goes into the
        // layout.
        commentsScrollPane.setViewportView(commentsPane);

        includePreviewCheckBox.setFont(includePreviewCheckBox.getFont().deriveFont(includePreviewCheckBox.getFont().getSize() - 2f));
        includePreviewCheckBox.setText(bundle.getString("OrderPanel.includePreviewCheckBox.text"));
        includePreviewCheckBox.setFocusable(false);
        includePreviewCheckBox.setMargin(new Insets(0, 0, 0, 0));
        includePreviewCheckBox.setRequestFocusEnabled(false);
        includePreviewCheckBox.setVerifyInputWhenFocusTarget(false);

        commentsLabel.setFont(commentsLabel.getFont().deriveFont(commentsLabel.getFont().getSize() - 2f));
        commentsLabel.setText(bundle.getString("OrderPanel.commentsLabel.text"));

        includeOverviewCheckBox.setFont(includeOverviewCheckBox.getFont().deriveFont(includeOverviewCheckBox.getFont().getSize() - 2f));
        includeOverviewCheckBox.setText(bundle.getString("OrderPanel.includeOverviewCheckBox.text"));
        includeOverviewCheckBox.setFocusable(false);
        includeOverviewCheckBox.setMargin(new Insets(0, 0, 0, 0));
        includeOverviewCheckBox.setRequestFocusEnabled(false);
        includeOverviewCheckBox.setVerifyInputWhenFocusTarget(false);

        okButton.setText(bundle.getString("OrderPanel.okButton.text"));

        cancelButton.setText(bundle.getString("OrderPanel.cancelButton.text"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally everything shares one column between container gaps, and the comments
        // scroll pane prefers 370 and may grow. The amount label is followed by a fixed 30-pixel
        // gap and then the object-name label. Below them the amount field is 57 wide, and the
        // object-name field prefers 305 and takes any extra width. 57 plus 305 is 362, close to
        // the comments pane's 370. Cancel and then OK share their own row.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(1)
                .add(commentsScrollPane, -1, 370, 32767)
                .add(commentsLabel)
                .add(includeOverviewCheckBox)
                .add(includePreviewCheckBox)
                .add(sendAsEmailCheckBox)
                .add(layout.createSequentialGroup()
                .add(orderNumberLabel)
                .addPreferredGap(0)
                .add(orderNumberValue))
                .add(layout.createSequentialGroup()
                .add(amountLabel)
                .add(30, 30, 30)
                .add(objectNameLabel))
                .add(layout.createSequentialGroup()
                .add(amountField, -2, 57, -2)
                .addPreferredGap(0)
                .add(objectNameField, -1, 305, 32767))
                .add(2, layout.createSequentialGroup()
                .add(cancelButton)
                .addPreferredGap(0)
                .add(okButton))).addContainerGap()));
        // Vertically: order number row, 18 pixels, label row, field row, 18 pixels, the three
        // checkboxes, 18 pixels, the comments label and the comments pane at 75. A gap that can
        // stretch up to 32767 then pushes the button row to the bottom of the 353-pixel panel.
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(3)
                .add(orderNumberLabel)
                .add(orderNumberValue))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(3)
                .add(amountLabel)
                .add(objectNameLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(3)
                .add(amountField, -2, -1, -2)
                .add(objectNameField, -2, -1, -2))
                .add(18, 18, 18)
                .add(sendAsEmailCheckBox)
                .addPreferredGap(1)
                .add(includePreviewCheckBox)
                .addPreferredGap(1)
                .add(includeOverviewCheckBox)
                .add(18, 18, 18)
                .add(commentsLabel)
                .addPreferredGap(0)
                .add(commentsScrollPane, -2, 75, -2)
                .addPreferredGap(0, -1, 32767)
                .add(layout.createParallelGroup(3)
                .add(okButton)
                .add(cancelButton)).addContainerGap()));
    }

    /**
     * Getters return the live components, not copies. getAmountField().getText() yields the raw
     * text, which this class never parses or checks.
     */
    public JLabel getAmountLabel() {
        return amountLabel;
    }

    public JTextField getAmountField() {
        return amountField;
    }

    public JLabel getCommentsLabel() {
        return commentsLabel;
    }

    public JTextPane getCommentsPane() {
        return commentsPane;
    }

    public JCheckBox getSendAsEmailCheckBox() {
        return sendAsEmailCheckBox;
    }

    public JLabel getObjectNameLabel() {
        return objectNameLabel;
    }

    public JTextField getObjectNameField() {
        return objectNameField;
    }

    public JLabel getOrderNumberLabel() {
        return orderNumberLabel;
    }

    public JLabel getOrderNumberValue() {
        return orderNumberValue;
    }

    public JCheckBox getIncludeOverviewCheckBox() {
        return includeOverviewCheckBox;
    }

    public JCheckBox getIncludePreviewCheckBox() {
        return includePreviewCheckBox;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }
}
