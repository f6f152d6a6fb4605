/*
 * Lays out a small send-status form: a status line, a read-only wrapped text area and an open-PDF
 * checkbox. A bottom row holds an animated progress bar beside cancel and send buttons. Send
 * clicks travel through EmailStatusListener and the static handleSendClicked to the private
 * onSendClicked. All components are created once in initComponents and handed out through getters,
 * so outside code fills in the text and drives the buttons.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

public class EmailStatusPanel extends JPanel {

    private JButton cancelButton;
    private JCheckBox openPdfCheckBox;
    private JPanel progressPanel;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JButton sendButton;
    private JTextArea orderTextArea;

    /** Creates new form EmailStatusPanel */
    public EmailStatusPanel() {
        initComponents();
    }

    private void initComponents() {

        statusLabel = new JLabel();
        orderTextArea = new JTextArea();
        openPdfCheckBox = new JCheckBox();
        progressPanel = new JPanel();
        progressBar = new JProgressBar();
        sendButton = new JButton();
        cancelButton = new JButton();

        // createEmptyBorder takes top, left, bottom, right, so this gives 10 pixels of inset at
        // top and left only.
        setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

        statusLabel.setFont(statusLabel.getFont().deriveFont(statusLabel.getFont().getStyle() | 1, statusLabel.getFont().getSize() - 1));
        // Dark grey (51, 51, 51); the text area and checkbox use the same colour.
        statusLabel.setForeground(new Color(51, 51, 51));
        // Set in code rather than from the bundle; getStatusLabel lets outside code change it.
        statusLabel.setText("Send order to Jane Sample <jane.sample@mail.example>");

        orderTextArea.setColumns(20);
        // The text area is display only: not editable, not focusable, no dragging, and transparent
        // so the panel background shows through. Word wrapping keeps long text within its width.
        // Its preferred size is 500x70 and its maximum 520x100, though the vertical layout below
        // requests a height of 51.
        orderTextArea.setEditable(false);
        orderTextArea.setFont(orderTextArea.getFont().deriveFont(orderTextArea.getFont().getSize() - 2f));
        orderTextArea.setForeground(new Color(51, 51, 51));
        orderTextArea.setLineWrap(true);
        orderTextArea.setRows(5);
        orderTextArea.setWrapStyleWord(true);
        orderTextArea.setAutoscrolls(false);
        orderTextArea.setDragEnabled(false);
        orderTextArea.setFocusable(false);
        orderTextArea.setMaximumSize(new Dimension(520, 100));
        orderTextArea.setOpaque(false);
        orderTextArea.setPreferredSize(new Dimension(500, 70));

        openPdfCheckBox.setFont(openPdfCheckBox.getFont().deriveFont(openPdfCheckBox.getFont().getSize() - 2f));
        openPdfCheckBox.setForeground(new Color(51, 51, 51));
        // Checked by default.
        openPdfCheckBox.setSelected(true);
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        openPdfCheckBox.setText(bundle.getString("EmailStatusPanel.openPDFCheckBox.text"));
        openPdfCheckBox.setFocusable(false);

        // Minimum, maximum and preferred are all 247x44, so a layout honouring them keeps the
        // progress area at exactly that size.
        progressPanel.setMaximumSize(new Dimension(247, 44));
        progressPanel.setMinimumSize(new Dimension(247, 44));
        progressPanel.setPreferredSize(new Dimension(247, 44));

        // Indeterminate mode animates without a value, so nothing needs to update a progress
        // number.
        progressBar.setIndeterminate(true);

        GroupLayout progressLayout = new GroupLayout(progressPanel);
        progressPanel.setLayout(progressLayout);
        // Inside its panel the bar gets width 193 and sits 16 pixels below the top, with a gap
        // under it that can stretch.
        progressLayout.setHorizontalGroup(progressLayout.createParallelGroup(1)
                .add(progressBar, -2, 193, -2));
        progressLayout.setVerticalGroup(progressLayout.createParallelGroup(1)
                .add(progressLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(progressBar, -2, -1, -2)
                .addContainerGap(-1, 32767)));

        sendButton.setText(bundle.getString("EmailStatusPanel.sendButton.text"));
        sendButton.setDoubleBuffered(true);
        sendButton.setFocusPainted(false);
        // The listener forwards to handleSendClicked, which calls onSendClicked on this same
        // panel.
        sendButton.addActionListener(new EmailStatusListener(this));

        cancelButton.setText(bundle.getString("EmailStatusPanel.cancelButton.text"));
        cancelButton.setDoubleBuffered(true);
        cancelButton.setFocusPainted(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: the progress panel at 193, a stretchable gap, then cancel and send, each
        // able to widen up to 32767. The status label, checkbox and text area each span the
        // column, preferring 404.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .add(progressPanel, -2, 193, -2)
                .addPreferredGap(0, 44, 32767)
                .add(cancelButton, -1, -1, 32767)
                .addPreferredGap(0)
                .add(sendButton, -1, -1, 32767))
                .add(2, statusLabel, -1, 404, 32767)
                .add(openPdfCheckBox, -1, 404, 32767)
                .add(2, orderTextArea, -1, 404, 32767)).addContainerGap()));
        // Vertically: status label, a gap, the text area at 51, 18 pixels, the checkbox, then a
        // final row with the two buttons grouped together beside the progress panel.
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(statusLabel)
                .addPreferredGap(1)
                .add(orderTextArea, -2, 51, -2)
                .add(18, 18, 18)
                .add(openPdfCheckBox)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(2)
                .add(layout.createParallelGroup(3)
                .add(sendButton)
                .add(cancelButton))
                .add(progressPanel, -2, -1, -2)).addContainerGap()));
    }

    private void onSendClicked(ActionEvent evt) {
    }

    /**
     * Getters return the live components, not copies.
     */
    public JCheckBox getOpenPdfCheckBox() {
        return openPdfCheckBox;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public JButton getSendButton() {
        return sendButton;
    }

    public JTextArea getOrderTextArea() {
        return orderTextArea;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Package-private static bridge so EmailStatusListener can call the private onSendClicked.
     */
    static void handleSendClicked(EmailStatusPanel panel, ActionEvent event) {
        panel.onSendClicked(event);
    }
}
