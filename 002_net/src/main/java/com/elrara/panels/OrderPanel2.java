/*
 * Lays out a fixed-width order form. It holds a document-type choice, four selector blocks for
 * distributor, language, client and sales person, amount and object name fields, option
 * checkboxes, an assembly cost field, a comments pane, and OK and Cancel buttons. The constructor
 * calls initComponents once, which builds every widget, takes most captions from a resource bundle
 * and nests small GroupLayouts inside the main one. The panel adds no listeners and fills none of
 * the four selector combo boxes. Callers reach every widget through the getters to load choices,
 * read input and react to the buttons.
 */
package com.elrara.panels;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Each widget lives in its own field so that the getters return the same instances the layouts
 * place.
 */
public class OrderPanel2 extends JPanel {
	private JLabel amountLabel;
	private JTextField amountField;
	private JCheckBox assemblyByCheckBox;
	private JLabel assemblyNetCostLabel;
	private JTextField currencyField;
	private JButton cancelButton;
	private JLabel commentsLabel;
	private JTextPane previewTextPane;
	/**
	 * Starts with an empty model; nothing in this class adds client entries.
	 */
	private JComboBox clientComboBox;
	private JButton clientInfoButton;
	private JLabel clientLabel;
	private JButton clientMinusButton;
	private JButton clientPlusButton;
	private JCheckBox sendAsEmailCheckBox;
	/**
	 * Groups the client caption, combo box and buttons panel so the main layout can place them as
	 * one 47-pixel block.
	 */
	private JPanel clientPanel;
	private JPanel salesPersonPanel;
	private JPanel distributorPanel;
	private JPanel languagePanel;
	/**
	 * Keeps the client plus, minus and info buttons together beside the combo box.
	 */
	private JPanel clientButtonsPanel;
	private JPanel salesPersonButtonsPanel;
	/**
	 * Wraps previewTextPane and sits directly below the comments caption at a fixed 75-pixel
	 * height.
	 */
	private JScrollPane scrollPane;
	private JComboBox languageComboBox;
	private JLabel languageLabel;
	private JLabel objectNameLabel;
	private JTextField objectNameField;
	private JButton okButton;
	private JLabel orderNumberLabel;
	/**
	 * Shows the order number next to orderNumberLabel; the text set at build time can be replaced
	 * through its getter.
	 */
	private JLabel orderNumberValueLabel;
	private JComboBox offerComboBox;
	private JCheckBox includeOverviewCheckBox;
	private JCheckBox includePreviewCheckBox;
	private JComboBox distributorComboBox;
	private JLabel distributorLabel;
	private JComboBox salesPersonComboBox;
	private JButton salesPersonInfoButton;
	private JLabel salesPersonLabel;
	private JButton salesPersonMinusButton;
	private JButton salesPersonPlusButton;

	/**
	 * Erzeugt ein Panel vom Typ OrderPanel2
	 */
    public OrderPanel2() {
    	initComponents();
    }

    /**
     * Every component is created first so that each later setter and each GroupLayout add call
     * works on an existing instance; moving a setter above its constructor call would throw a
     * NullPointerException.
     */
    private void initComponents() {
        okButton = new JButton();
        cancelButton = new JButton();
        sendAsEmailCheckBox = new JCheckBox();
        offerComboBox = new JComboBox();
        orderNumberLabel = new JLabel();
        orderNumberValueLabel = new JLabel();
        amountLabel = new JLabel();
        amountField = new JTextField();
        objectNameLabel = new JLabel();
        objectNameField = new JTextField();
        salesPersonPanel = new JPanel();
        salesPersonComboBox = new JComboBox();
        salesPersonButtonsPanel = new JPanel();
        salesPersonPlusButton = new JButton();
        salesPersonInfoButton = new JButton();
        salesPersonMinusButton = new JButton();
        salesPersonLabel = new JLabel();
        clientPanel = new JPanel();
        clientComboBox = new JComboBox();
        clientButtonsPanel = new JPanel();
        clientPlusButton = new JButton();
        clientInfoButton = new JButton();
        clientMinusButton = new JButton();
        clientLabel = new JLabel();
        scrollPane = new JScrollPane();
        previewTextPane = new JTextPane();
        includePreviewCheckBox = new JCheckBox();
        commentsLabel = new JLabel();
        assemblyNetCostLabel = new JLabel();
        currencyField = new JTextField();
        includeOverviewCheckBox = new JCheckBox();
        assemblyByCheckBox = new JCheckBox();
        distributorPanel = new JPanel();
        distributorComboBox = new JComboBox();
        distributorLabel = new JLabel();
        languagePanel = new JPanel();
        languageComboBox = new JComboBox();
        languageLabel = new JLabel();

        // Keeps the form out of focus traversal and stops clicks on its background from requesting
        // focus or running input verification.
        setFocusable(false);
        // The width is pinned to 410 while the height may range from 0 to 32767, so a parent
        // layout that honors these limits can only stretch the form vertically.
        setMaximumSize(new Dimension(410, 32767));
        setMinimumSize(new Dimension(410, 0));
        setRequestFocusEnabled(false);
        setVerifyInputWhenFocusTarget(false);

        // getBundle uses the default locale and throws MissingResourceException if no bundle with
        // this base name is found. Each getString below also throws if its key is missing, so one
        // absent key stops the whole panel from being built.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        okButton.setText(bundle.getString("OrderPanel.okButton.text"));

        cancelButton.setText(bundle.getString("OrderPanel.cancelButton.text"));

        // Labels and checkboxes use the inherited font size minus 2, and fields and combo boxes
        // use it minus 1. With a 12-point default, that gives 10 and 11 points.
        sendAsEmailCheckBox.setFont(sendAsEmailCheckBox.getFont().deriveFont(sendAsEmailCheckBox.getFont().getSize() - 2.0F));
        sendAsEmailCheckBox.setText(bundle.getString("OrderPanel.sendAsEmailCheckBox.text"));
        sendAsEmailCheckBox.setFocusPainted(false);
        // Non-focusable checkboxes, combo boxes and icon buttons are skipped by keyboard traversal
        // and don't take focus on click, so focus can stay in a text field while options change.
        // With setVerifyInputWhenFocusTarget false, clicking them also doesn't run the focused
        // field's InputVerifier.
        sendAsEmailCheckBox.setFocusable(false);
        sendAsEmailCheckBox.setMargin(new Insets(0, 0, 0, 0));
        sendAsEmailCheckBox.setRequestFocusEnabled(false);
        sendAsEmailCheckBox.setVerifyInputWhenFocusTarget(false);

        offerComboBox.setFont(offerComboBox.getFont().deriveFont(offerComboBox.getFont().getSize() - 1.0F));
        // Entry order fixes the selection index: 0 is the offer, 1 the confirmation and 2 the
        // order to system, so any code reading getSelectedIndex relies on this order.
        offerComboBox.setModel(new DefaultComboBoxModel(new String[] { bundle.getString("OrderPanel.offer"),
        		bundle.getString("OrderPanel.confirmation"), bundle.getString("OrderPanel.orderToSystem") }));
        offerComboBox.setFocusable(false);
        offerComboBox.setVerifyInputWhenFocusTarget(false);

        orderNumberLabel.setFont(orderNumberLabel.getFont().deriveFont(orderNumberLabel.getFont().getSize() - 1.0F));
        orderNumberLabel.setText(bundle.getString("OrderPanel.orderNumberLabel.text"));

        orderNumberValueLabel.setFont(orderNumberValueLabel.getFont().deriveFont(orderNumberValueLabel.getFont().getSize() - 1.0F));
        orderNumberValueLabel.setText("ABCD------------001");

        amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getSize() - 2.0F));
        amountLabel.setText(bundle.getString("OrderPanel.amountLabel.text"));

        amountField.setFont(amountField.getFont().deriveFont(amountField.getFont().getSize() - 1.0F));

        objectNameLabel.setFont(objectNameLabel.getFont().deriveFont(objectNameLabel.getFont().getSize() - 2.0F));
        objectNameLabel.setText(bundle.getString("OrderPanel.objectNameLabel.text"));

        objectNameField.setFont(objectNameField.getFont().deriveFont(objectNameField.getFont().getSize() - 1.0F));

        // The 332 by 49 limits only matter where a layout reads them; the main layout below gives
        // this block its own fixed height of 47.
        salesPersonPanel.setMaximumSize(new Dimension(332, 49));
        salesPersonPanel.setMinimumSize(new Dimension(332, 49));

        // No model is set, so the combo box starts empty until a caller fills it.
        salesPersonComboBox.setFont(salesPersonComboBox.getFont().deriveFont(salesPersonComboBox.getFont().getSize() - 1.0F));
        salesPersonComboBox.setFocusable(false);
        salesPersonComboBox.setVerifyInputWhenFocusTarget(false);

        // Borderless, unfilled buttons draw only their icon, and the pressed icon replaces it
        // while the mouse button is down. A missing image makes getResource return null, and the
        // icon constructor then fails.
        salesPersonPlusButton.setIcon(new ImageIcon(getClass().getResource("/images/plus.gif")));
        salesPersonPlusButton.setBorderPainted(false);
        salesPersonPlusButton.setContentAreaFilled(false);
        salesPersonPlusButton.setDoubleBuffered(true);
        salesPersonPlusButton.setFocusPainted(false);
        salesPersonPlusButton.setFocusable(false);
        salesPersonPlusButton.setMargin(new Insets(0, 0, 0, 0));
        salesPersonPlusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/plusSelected.gif")));
        salesPersonPlusButton.setRequestFocusEnabled(false);
        salesPersonPlusButton.setVerifyInputWhenFocusTarget(false);

        salesPersonInfoButton.setIcon(new ImageIcon(getClass().getResource("/images/info.png")));
        salesPersonInfoButton.setBorderPainted(false);
        salesPersonInfoButton.setContentAreaFilled(false);
        salesPersonInfoButton.setDoubleBuffered(true);
        salesPersonInfoButton.setFocusPainted(false);
        salesPersonInfoButton.setFocusable(false);
        salesPersonInfoButton.setMargin(new Insets(0, 0, 0, 0));
        salesPersonInfoButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/infoSelected.png")));
        salesPersonInfoButton.setRequestFocusEnabled(false);
        salesPersonInfoButton.setVerifyInputWhenFocusTarget(false);

        salesPersonMinusButton.setIcon(new ImageIcon(getClass().getResource("/images/minus.gif")));
        salesPersonMinusButton.setBorderPainted(false);
        salesPersonMinusButton.setContentAreaFilled(false);
        salesPersonMinusButton.setDoubleBuffered(true);
        salesPersonMinusButton.setFocusPainted(false);
        salesPersonMinusButton.setFocusable(false);
        salesPersonMinusButton.setMargin(new Insets(0, 0, 0, 0));
        salesPersonMinusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/minusSelected.gif")));
        salesPersonMinusButton.setRequestFocusEnabled(false);
        salesPersonMinusButton.setVerifyInputWhenFocusTarget(false);

        org.jdesktop.layout.GroupLayout salesPersonButtonsLayout = new org.jdesktop.layout.GroupLayout(salesPersonButtonsPanel);
        salesPersonButtonsPanel.setLayout(salesPersonButtonsLayout);
        // Horizontally the row runs: container gap, plus, a related gap (constant 0), minus, a
        // fixed 16-pixel gap that sets info apart, info, and a container gap.
        salesPersonButtonsLayout.setHorizontalGroup(salesPersonButtonsLayout.createParallelGroup(1).add(salesPersonButtonsLayout.createSequentialGroup().addContainerGap().add(salesPersonPlusButton).addPreferredGap(0).add(salesPersonMinusButton).add(16, 16, 16).add(salesPersonInfoButton).addContainerGap()));
        // After a zero top gap, the three buttons share a baseline (alignment 3), followed by a
        // container gap.
        salesPersonButtonsLayout.setVerticalGroup(salesPersonButtonsLayout.createParallelGroup(1).add(salesPersonButtonsLayout.createSequentialGroup().add(0, 0, 0).add(salesPersonButtonsLayout.createParallelGroup(3).add(salesPersonPlusButton).add(salesPersonInfoButton).add(salesPersonMinusButton)).addContainerGap()));

        salesPersonLabel.setFont(salesPersonLabel.getFont().deriveFont(salesPersonLabel.getFont().getSize() - 2.0F));
        salesPersonLabel.setText(bundle.getString("OrderPanel.salesPersonLabel.text"));

        org.jdesktop.layout.GroupLayout salesPersonLayout = new org.jdesktop.layout.GroupLayout(salesPersonPanel);
        salesPersonPanel.setLayout(salesPersonLayout);
        // Passing -2 as minimum and maximum makes both equal the given preferred width, so the
        // combo box is fixed at 216 pixels. An 18-pixel gap and the buttons panel at its preferred
        // width follow, and the caption above shares the left edge. The trailing container gap
        // prefers 74 and absorbs extra width up to 32767.
        salesPersonLayout.setHorizontalGroup(salesPersonLayout.createParallelGroup(1).add(salesPersonLayout.createSequentialGroup().add(salesPersonLayout.createParallelGroup(1).add(salesPersonLayout.createSequentialGroup().add(salesPersonComboBox, -2, 216, -2).add(18, 18, 18).add(salesPersonButtonsPanel, -2, -1, -2)).add(salesPersonLabel)).addContainerGap(74, 32767)));
        // The gap under the caption may grow to 32767 while the combo box and buttons panel align
        // to the bottom (alignment 2), so extra height opens between caption and controls. The
        // buttons panel is held at 24 pixels tall.
        salesPersonLayout.setVerticalGroup(salesPersonLayout.createParallelGroup(1).add(salesPersonLayout.createSequentialGroup().add(salesPersonLabel).addPreferredGap(0, -1, 32767).add(salesPersonLayout.createParallelGroup(1).add(2, salesPersonComboBox, -2, -1, -2).add(2, salesPersonButtonsPanel, -2, 24, -2))));

        // The client block repeats the sales person block's limits and structure with its own
        // components.
        clientPanel.setMaximumSize(new Dimension(332, 49));
        clientPanel.setMinimumSize(new Dimension(332, 49));

        clientComboBox.setFont(clientComboBox.getFont().deriveFont(clientComboBox.getFont().getSize() - 1.0F));
        clientComboBox.setFocusable(false);
        clientComboBox.setVerifyInputWhenFocusTarget(false);

        clientPlusButton.setIcon(new ImageIcon(getClass().getResource("/images/plus.gif")));
        clientPlusButton.setBorderPainted(false);
        clientPlusButton.setContentAreaFilled(false);
        clientPlusButton.setDoubleBuffered(true);
        clientPlusButton.setFocusPainted(false);
        clientPlusButton.setFocusable(false);
        clientPlusButton.setMargin(new Insets(0, 0, 0, 0));
        clientPlusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/plusSelected.gif")));
        clientPlusButton.setRequestFocusEnabled(false);
        clientPlusButton.setVerifyInputWhenFocusTarget(false);

        clientInfoButton.setIcon(new ImageIcon(getClass().getResource("/images/info.png")));
        clientInfoButton.setBorderPainted(false);
        clientInfoButton.setContentAreaFilled(false);
        clientInfoButton.setDoubleBuffered(true);
        clientInfoButton.setFocusPainted(false);
        clientInfoButton.setFocusable(false);
        clientInfoButton.setMargin(new Insets(0, 0, 0, 0));
        clientInfoButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/infoSelected.png")));
        clientInfoButton.setRequestFocusEnabled(false);
        clientInfoButton.setVerifyInputWhenFocusTarget(false);

        clientMinusButton.setIcon(new ImageIcon(getClass().getResource("/images/minus.gif")));
        clientMinusButton.setBorderPainted(false);
        clientMinusButton.setContentAreaFilled(false);
        clientMinusButton.setDoubleBuffered(true);
        clientMinusButton.setFocusPainted(false);
        clientMinusButton.setFocusable(false);
        clientMinusButton.setMargin(new Insets(0, 0, 0, 0));
        clientMinusButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/minusSelected.gif")));
        clientMinusButton.setRequestFocusEnabled(false);
        clientMinusButton.setVerifyInputWhenFocusTarget(false);

        org.jdesktop.layout.GroupLayout clientButtonsLayout = new org.jdesktop.layout.GroupLayout(clientButtonsPanel);
        clientButtonsPanel.setLayout(clientButtonsLayout);
        clientButtonsLayout.setHorizontalGroup(clientButtonsLayout.createParallelGroup(1).add(clientButtonsLayout.createSequentialGroup().addContainerGap().add(clientPlusButton).addPreferredGap(0).add(clientMinusButton).add(16, 16, 16).add(clientInfoButton).addContainerGap()));
        clientButtonsLayout.setVerticalGroup(clientButtonsLayout.createParallelGroup(1).add(clientButtonsLayout.createSequentialGroup().add(0, 0, 0).add(clientButtonsLayout.createParallelGroup(3).add(clientPlusButton).add(clientInfoButton).add(clientMinusButton)).addContainerGap()));

        clientLabel.setFont(clientLabel.getFont().deriveFont(clientLabel.getFont().getSize() - 2.0F));
        clientLabel.setText(bundle.getString("OrderPanel.clientLabel.text"));

        org.jdesktop.layout.GroupLayout clientLayout = new org.jdesktop.layout.GroupLayout(clientPanel);
        clientPanel.setLayout(clientLayout);
        clientLayout.setHorizontalGroup(clientLayout.createParallelGroup(1).add(clientLayout.createSequentialGroup().add(clientLayout.createParallelGroup(1).add(clientLayout.createSequentialGroup().add(clientComboBox, -2, 216, -2).add(18, 18, 18).add(clientButtonsPanel, -2, -1, -2)).add(clientLabel)).addContainerGap(74, 32767)));
        clientLayout.setVerticalGroup(clientLayout.createParallelGroup(1).add(clientLayout.createSequentialGroup().add(clientLabel).addPreferredGap(0, -1, 32767).add(clientLayout.createParallelGroup(1).add(2, clientComboBox, -2, -1, -2).add(2, clientButtonsPanel, -2, 24, -2))));

        previewTextPane.setFont(previewTextPane.getFont().deriveFont(previewTextPane.getFont().getSize() - 2.0F));
        // The text pane becomes the scroll pane's view, so only the scroll pane is added to the
        // main layout.
        scrollPane.setViewportView(previewTextPane);

        includePreviewCheckBox.setFont(includePreviewCheckBox.getFont().deriveFont(includePreviewCheckBox.getFont().getSize() - 2.0F));
        includePreviewCheckBox.setText(bundle.getString("OrderPanel.includePreviewCheckBox.text"));
        includePreviewCheckBox.setFocusPainted(false);
        includePreviewCheckBox.setFocusable(false);
        includePreviewCheckBox.setMargin(new Insets(0, 0, 0, 0));
        includePreviewCheckBox.setRequestFocusEnabled(false);
        includePreviewCheckBox.setVerifyInputWhenFocusTarget(false);

        commentsLabel.setFont(commentsLabel.getFont().deriveFont(commentsLabel.getFont().getSize() - 2.0F));
        commentsLabel.setText(bundle.getString("OrderPanel.commentsLabel.text"));

        assemblyNetCostLabel.setFont(assemblyNetCostLabel.getFont().deriveFont(assemblyNetCostLabel.getFont().getSize() - 2.0F));
        assemblyNetCostLabel.setText(bundle.getString("OrderPanel.assemblyNetCostLabel.text"));

        currencyField.setFont(currencyField.getFont().deriveFont(currencyField.getFont().getSize() - 1.0F));
        // Right alignment keeps the initial euro sign at the right edge. Equal minimum, maximum
        // and preferred sizes ask for 80 by 21 pixels.
        currencyField.setHorizontalAlignment(SwingConstants.RIGHT);
        currencyField.setText("\u20ac");
        currencyField.setMaximumSize(new Dimension(80, 21));
        currencyField.setMinimumSize(new Dimension(80, 21));
        currencyField.setPreferredSize(new Dimension(80, 21));

        includeOverviewCheckBox.setFont(includeOverviewCheckBox.getFont().deriveFont(includeOverviewCheckBox.getFont().getSize() - 2.0F));
        includeOverviewCheckBox.setText(bundle.getString("OrderPanel.includeOverviewCheckBox.text"));
        includeOverviewCheckBox.setFocusPainted(false);
        includeOverviewCheckBox.setFocusable(false);
        includeOverviewCheckBox.setMargin(new Insets(0, 0, 0, 0));
        includeOverviewCheckBox.setRequestFocusEnabled(false);
        includeOverviewCheckBox.setVerifyInputWhenFocusTarget(false);

        assemblyByCheckBox.setFont(assemblyByCheckBox.getFont().deriveFont(assemblyByCheckBox.getFont().getSize() - 2.0F));
        assemblyByCheckBox.setText(bundle.getString("OrderPanel.assemblyByCheckBox.text"));
        assemblyByCheckBox.setFocusPainted(false);
        assemblyByCheckBox.setFocusable(false);
        assemblyByCheckBox.setMargin(new Insets(0, 0, 0, 0));
        assemblyByCheckBox.setRequestFocusEnabled(false);
        assemblyByCheckBox.setVerifyInputWhenFocusTarget(false);

        distributorPanel.setMaximumSize(new Dimension(332, 49));
        distributorPanel.setMinimumSize(new Dimension(332, 49));

        distributorComboBox.setFont(distributorComboBox.getFont().deriveFont(distributorComboBox.getFont().getSize() - 1.0F));
        distributorComboBox.setFocusable(false);
        distributorComboBox.setVerifyInputWhenFocusTarget(false);

        distributorLabel.setFont(distributorLabel.getFont().deriveFont(distributorLabel.getFont().getSize() - 2.0F));
        // This caption is set directly rather than from the bundle, so it does not follow the
        // locale; the same holds for the language caption below.
        distributorLabel.setText("Vertriebspartner");

        org.jdesktop.layout.GroupLayout distributorLayout = new org.jdesktop.layout.GroupLayout(distributorPanel);
        distributorPanel.setLayout(distributorLayout);
        // Without a buttons panel, the 216-pixel combo box and a trailing gap preferring 206 fill
        // the row. As in the other blocks, the caption sits above the combo box and extra height
        // goes between them.
        distributorLayout.setHorizontalGroup(distributorLayout.createParallelGroup(1).add(distributorLayout.createSequentialGroup().add(distributorLayout.createParallelGroup(1).add(distributorComboBox, -2, 216, -2).add(distributorLabel)).addContainerGap(206, 32767)));
        distributorLayout.setVerticalGroup(distributorLayout.createParallelGroup(1).add(distributorLayout.createSequentialGroup().add(distributorLabel).addPreferredGap(0, -1, 32767).add(distributorComboBox, -2, -1, -2)));

        languagePanel.setMaximumSize(new Dimension(332, 49));
        languagePanel.setMinimumSize(new Dimension(332, 49));

        languageComboBox.setFont(languageComboBox.getFont().deriveFont(languageComboBox.getFont().getSize() - 1.0F));
        languageComboBox.setFocusable(false);
        languageComboBox.setVerifyInputWhenFocusTarget(false);

        languageLabel.setFont(languageLabel.getFont().deriveFont(languageLabel.getFont().getSize() - 2.0F));
        languageLabel.setText("Sprache");

        org.jdesktop.layout.GroupLayout languageLayout = new org.jdesktop.layout.GroupLayout(languagePanel);
        languagePanel.setLayout(languageLayout);
        languageLayout.setHorizontalGroup(languageLayout.createParallelGroup(1).add(languageLayout.createSequentialGroup().add(languageLayout.createParallelGroup(1).add(languageComboBox, -2, 216, -2).add(languageLabel)).addContainerGap(206, 32767)));
        languageLayout.setVerticalGroup(languageLayout.createParallelGroup(1).add(languageLayout.createSequentialGroup().add(languageLabel).addPreferredGap(0, -1, 32767).add(languageComboBox, -2, -1, -2)));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, every row starts at one left edge after a container gap and ends before a
        // fixed 28-pixel right margin. A trailing-aligned group pushes Cancel, then OK, to the
        // right. It also stretches the preview pane (preferred 422), the amount and object name
        // row, and the four blocks to full width; amount stays 57 wide while object name takes the
        // rest, starting from 0. The two include checkboxes and the net cost row sit in a
        // non-resizable group, so all three share the width of the widest.
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(commentsLabel).add(sendAsEmailCheckBox).add(layout.createSequentialGroup().add(orderNumberLabel).addPreferredGap(0).add(orderNumberValueLabel)).add(offerComboBox, -2, 216, -2).add(layout.createSequentialGroup().add(amountLabel).add(30, 30, 30).add(objectNameLabel)).add(assemblyByCheckBox).add(layout.createParallelGroup(2).add(layout.createSequentialGroup().add(cancelButton).addPreferredGap(0).add(okButton).addPreferredGap(0)).add(1, scrollPane, -1, 422, 32767).add(1, layout.createSequentialGroup().add(amountField, -2, 57, -2).addPreferredGap(0).add(objectNameField, -2, 0, 32767)).add(1, salesPersonPanel, -1, -1, 32767).add(1, clientPanel, -1, -1, 32767).add(1, languagePanel, -1, -1, 32767).add(1, distributorPanel, -1, -1, 32767)).add(layout.createParallelGroup(2, false).add(1, includeOverviewCheckBox, -1, -1, 32767).add(1, includePreviewCheckBox, -1, -1, 32767).add(1, layout.createSequentialGroup().add(assemblyNetCostLabel).addPreferredGap(0).add(currencyField, -1, -1, 32767)))).add(28, 28, 28)));

        // On-screen order comes from this vertical group, not the horizontal one. From top to
        // bottom: order number, document type, distributor, language, client and sales person
        // blocks at 47 each, amount and object captions, then fields, the email and assembly
        // checkboxes, the net cost row, the two include checkboxes, the comments caption, the
        // 75-pixel pane, and the buttons. Only the gap before the buttons can grow (preferred 24,
        // max 32767), so extra height pushes OK and Cancel to the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(orderNumberLabel).add(orderNumberValueLabel)).add(18, 18, 18).add(offerComboBox, -2, -1, -2).add(18, 18, 18).add(distributorPanel, -2, 47, -2).addPreferredGap(1).add(languagePanel, -2, 47, -2).addPreferredGap(1).add(clientPanel, -2, 47, -2).addPreferredGap(1).add(salesPersonPanel, -2, 47, -2).add(18, 18, 18).add(layout.createParallelGroup(3).add(amountLabel).add(objectNameLabel)).addPreferredGap(0).add(layout.createParallelGroup(3).add(amountField, -2, -1, -2).add(objectNameField, -2, -1, -2)).add(18, 18, 18).add(sendAsEmailCheckBox).addPreferredGap(1).add(assemblyByCheckBox).addPreferredGap(1).add(layout.createParallelGroup(3).add(assemblyNetCostLabel).add(currencyField, -2, -1, -2)).add(18, 18, 18).add(includePreviewCheckBox).addPreferredGap(1).add(includeOverviewCheckBox).add(18, 18, 18).add(commentsLabel).addPreferredGap(0).add(scrollPane, -2, 75, -2).addPreferredGap(0, 24, 32767).add(layout.createParallelGroup(3).add(okButton).add(cancelButton)).addContainerGap()));
    }

    /**
     * The getters return the live components, not copies; callers load the empty combo boxes, read
     * the fields and attach listeners through them.
     */
    public JComboBox getDistributorComboBox() {
    	return distributorComboBox;
    }

    public JLabel getDistributorLabel() {
    	return distributorLabel;
    }

    public JComboBox getLanguageComboBox() {
    	return languageComboBox;
    }

    public JLabel getLanguageLabel() {
    	return languageLabel;
    }

    public JLabel getAmountLabel() {
    	return amountLabel;
    }

	public JTextField getAmountField() {
		return amountField;
	}

	public JCheckBox getAssemblyByCheckBox() {
		return assemblyByCheckBox;
	}

    public JLabel getAssemblyNetCostLabel() {
    	return assemblyNetCostLabel;
    }

    public JTextField getCurrencyField() {
    	return currencyField;
    }

    public JLabel getCommentsLabel() {
    	return commentsLabel;
    }

    /**
     * Returns the editable pane inside the scroll pane, not the scroll pane itself.
     */
    public JTextPane getPreviewTextPane() {
    	return previewTextPane;
    }

    public JComboBox getClientComboBox() {
    	return clientComboBox;
    }

    public JButton getClientInfoButton() {
    	return clientInfoButton;
    }

    public JLabel getClientLabel() {
    	return clientLabel;
    }

    public JButton getClientMinusButton() {
    	return clientMinusButton;
    }

    public JButton getClientPlusButton() {
    	return clientPlusButton;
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

    public JLabel getOrderNumberValueLabel() {
    	return orderNumberValueLabel;
    }

    public JComboBox getOfferComboBox() {
    	return offerComboBox;
    }

    public JCheckBox getIncludeOverviewCheckBox() {
    	return includeOverviewCheckBox;
    }

    public JCheckBox getIncludePreviewCheckBox() {
    	return includePreviewCheckBox;
    }

    public JComboBox getSalesPersonComboBox() {
    	return salesPersonComboBox;
    }

    public JButton getSalesPersonInfoButton() {
    	return salesPersonInfoButton;
    }

    public JLabel getSalesPersonLabel() {
    	return salesPersonLabel;
    }

    public JButton getSalesPersonMinusButton() {
    	return salesPersonMinusButton;
    }

    public JButton getSalesPersonPlusButton() {
    	return salesPersonPlusButton;
    }

    /**
     * Cancel sits left of OK in the right-aligned button row; neither reacts to clicks until a
     * caller adds a listener.
     */
    public JButton getCancelButton() {
    	return cancelButton;
    }

    public JButton getOkButton() {
    	return okButton;
    }
}
