/*
 * Builds, entirely in the constructor, a Swing form with bounded size that shows reseller
 * settings. It holds read-only wrapped text blocks, a column of labelled VAT, currency,
 * exchange-rate and surcharge inputs, reseller-code and discount-class labels, and a nested panel
 * of ten small code fields in two columns. Captions and both terms texts come from a resource
 * bundle, while a few labels, the discount text and the exchange rate start with literal strings.
 * Nothing here loads or saves data; the getters hand out the live components so that callers can
 * read and fill them, and getCodeField maps an index from 0 to 9 onto the ten code fields.
 */
package com.elrara.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This panel displays all reseller-specific preference data, such as the terms,
 * the reseller code, the discount class and all other preference data connected
 * to one specific sales partner.
 */
public class ResellerPreferencesPanel extends javax.swing.JPanel {
	private JComboBox currencyBox;
	private JTextField exchangeRateField;
	private JLabel currencyLabel;
	private JLabel termsOfSaleLabel;
	private JLabel exchangeRateLabel;
	private JLabel vatLabel;
	private JLabel surchargeLabel;
	private JLabel resellerCodeLabel;
	private JLabel resellerCodeValueLabel;
	private JLabel termsOfOrderLabel;
	private JPanel discountPanel;
	private JSpinner surchargeSpinner;
	/**
	 * Ten code fields shown in two columns inside discountPanel: even indexes in the left column,
	 * right-aligned, and odd ones in the right column, left-aligned; getCodeField reaches them by
	 * index.
	 */
	private JTextField codeField0;
	private JTextField codeField9;
	private JTextField codeField1;
	private JTextField codeField2;
	private JTextField codeField3;
	private JTextField codeField4;
	private JTextField codeField5;
	private JTextField codeField6;
	private JTextField codeField7;
	private JTextField codeField8;
	private JLabel discountClassLabel;
	private JTextArea discountTextArea;
	private JTextArea orderTermsArea;
	private JTextArea saleTermsArea;
	private JTextField vatField;

	/**
	 * Creates new form ResellerPreferencesPanel
	 */
	public ResellerPreferencesPanel() {
		// All components are created and laid out here, so every getter returns a non-null
		// component once construction finishes.
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Every component is instantiated before any is configured, because the layout code
		// further down refers to all of them together.
		termsOfOrderLabel = new JLabel();
		orderTermsArea = new JTextArea();
		vatLabel = new JLabel();
		vatField = new JTextField();
		surchargeLabel = new JLabel();
		surchargeSpinner = new JSpinner();
		resellerCodeLabel = new JLabel();
		discountPanel = new JPanel();
		codeField0 = new JTextField();
		codeField1 = new JTextField();
		codeField2 = new JTextField();
		codeField3 = new JTextField();
		codeField4 = new JTextField();
		codeField5 = new JTextField();
		codeField6 = new JTextField();
		codeField7 = new JTextField();
		codeField8 = new JTextField();
		codeField9 = new JTextField();
		saleTermsArea = new JTextArea();
		resellerCodeValueLabel = new JLabel();
		discountClassLabel = new JLabel();
		termsOfSaleLabel = new JLabel();
		discountTextArea = new JTextArea();
		currencyLabel = new JLabel();
		exchangeRateLabel = new JLabel();
		exchangeRateField = new JTextField();
		currencyBox = new JComboBox();

		// Minimum and maximum are both 576 by 600, so layout managers that honour these bounds
		// keep the panel at that size; the preferred size still comes from the GroupLayout set
		// below.
		setMaximumSize(new Dimension(576, 600));
		setMinimumSize(new Dimension(576, 600));

		// deriveFont(int style, float size) keeps the current style, adds bold and shrinks by two
		// points, so a 12-point plain font becomes 10-point bold.
		termsOfOrderLabel.setFont(termsOfOrderLabel.getFont().deriveFont(
				termsOfOrderLabel.getFont().getStyle() | Font.BOLD,
				termsOfOrderLabel.getFont().getSize() - 2));
		// The bundle is resolved once and reused for every caption; if the bundle or any key used
		// below is absent, getBundle or getString throws MissingResourceException and construction
		// fails.
		ResourceBundle bundle = ResourceBundle
				.getBundle("com/qubelab/gui/Bundle");
		termsOfOrderLabel.setText(bundle
				.getString("ResellerPreferencesPanel.termsOfOrderLabel.text"));

		// Rows and columns only feed the default preferred size, which setPreferredSize below
		// replaces with 500 by 70; the main layout then holds the height at 52.
		orderTermsArea.setColumns(20);
		// Not editable, not focusable and not opaque, the area reads as wrapped text on the panel
		// background rather than as an input, and word wrap keeps words whole at line ends.
		orderTermsArea.setEditable(false);
		orderTermsArea.setFont(orderTermsArea.getFont().deriveFont(
				orderTermsArea.getFont().getSize() - 2f));
		orderTermsArea.setLineWrap(true);
		orderTermsArea.setRows(5);
		orderTermsArea.setText(bundle
				.getString("ResellerPreferencesPanel.termsOfOrderTextArea.text"));
		orderTermsArea.setWrapStyleWord(true);
		orderTermsArea.setAutoscrolls(false);
		orderTermsArea.setDragEnabled(false);
		orderTermsArea.setFocusable(false);
		orderTermsArea.setMaximumSize(new java.awt.Dimension(520, 100));
		orderTermsArea.setOpaque(false);
		orderTermsArea.setPreferredSize(new java.awt.Dimension(500, 70));

		vatLabel.setFont(vatLabel.getFont().deriveFont(
				vatLabel.getFont().getSize() - 1f));
		vatLabel.setText(bundle.getString("ResellerPreferencesPanel.vatLabel.text"));

		vatField.setFont(vatField.getFont().deriveFont(
				vatField.getFont().getSize() - 1f));

		surchargeLabel.setFont(surchargeLabel.getFont().deriveFont(
				surchargeLabel.getFont().getSize() - 1f));
		surchargeLabel
				.setText(bundle.getString("ResellerPreferencesPanel.surchargeLabel.text"));

		surchargeSpinner.setFont(surchargeSpinner.getFont().deriveFont(
				surchargeSpinner.getFont().getSize() - 2f));

		resellerCodeLabel.setFont(resellerCodeLabel.getFont().deriveFont(
				resellerCodeLabel.getFont().getSize() - 1f));
		resellerCodeLabel.setText(bundle
				.getString("ResellerPreferencesPanel.resellerCodeLabel.text"));

		discountPanel.setMaximumSize(new java.awt.Dimension(520, 100));
		discountPanel.setMinimumSize(new java.awt.Dimension(520, 100));

		// Fields 0 to 7 shrink the inherited font by four points and prefer 216 by 23; even
		// indexes align right and odd ones left, so the text of each row's pair meets at the gap
		// between the columns.
		codeField0.setFont(codeField0.getFont().deriveFont(
				codeField0.getFont().getSize() - 4f));
		codeField0.setHorizontalAlignment(JTextField.RIGHT);
		codeField0.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField1.setFont(codeField1.getFont().deriveFont(
				codeField1.getFont().getSize() - 4f));
		codeField1.setHorizontalAlignment(JTextField.LEFT);
		codeField1.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField2.setFont(codeField2.getFont().deriveFont(
				codeField2.getFont().getSize() - 4f));
		codeField2.setHorizontalAlignment(JTextField.RIGHT);
		codeField2.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField3.setFont(codeField3.getFont().deriveFont(
				codeField3.getFont().getSize() - 4f));
		codeField3.setHorizontalAlignment(JTextField.LEFT);
		codeField3.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField4.setFont(codeField4.getFont().deriveFont(
				codeField4.getFont().getSize() - 4f));
		codeField4.setHorizontalAlignment(JTextField.RIGHT);
		codeField4.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField5.setFont(codeField5.getFont().deriveFont(
				codeField5.getFont().getSize() - 4f));
		codeField5.setHorizontalAlignment(JTextField.LEFT);
		codeField5.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField6.setFont(codeField6.getFont().deriveFont(
				codeField6.getFont().getSize() - 4f));
		codeField6.setHorizontalAlignment(JTextField.RIGHT);
		codeField6.setPreferredSize(new java.awt.Dimension(216, 23));

		codeField7.setFont(codeField7.getFont().deriveFont(
				codeField7.getFont().getSize() - 4f));
		codeField7.setHorizontalAlignment(JTextField.LEFT);
		codeField7.setPreferredSize(new java.awt.Dimension(216, 23));

		// The last two fields use an 8-point plain Helvetica font instead of a derived size and
		// set no preferred size, but the horizontal linkSize below still gives them the shared
		// width.
		codeField8.setFont(new java.awt.Font("Helvetica", 0, 8));
		codeField8.setHorizontalAlignment(JTextField.RIGHT);

		codeField9.setFont(new java.awt.Font("Helvetica", 0, 8));
		codeField9.setHorizontalAlignment(JTextField.LEFT);

		saleTermsArea.setColumns(20);
		saleTermsArea.setEditable(false);
		saleTermsArea.setFont(saleTermsArea.getFont().deriveFont(
				saleTermsArea.getFont().getSize() - 2f));
		saleTermsArea.setLineWrap(true);
		saleTermsArea.setRows(5);
		saleTermsArea.setText(bundle
				.getString("ResellerPreferencesPanel.termsOfSaleTextArea.text"));
		saleTermsArea.setWrapStyleWord(true);
		saleTermsArea.setAutoscrolls(false);
		saleTermsArea.setDragEnabled(false);
		saleTermsArea.setFocusable(false);
		// saleTermsArea is placed inside discountPanel, directly above the code fields, not on the
		// main panel; with no preferred size of its own, discountPanel's layout gives it a
		// preferred width of 500 and a height held at 32.
		saleTermsArea.setMaximumSize(new java.awt.Dimension(480, 100));
		saleTermsArea.setOpaque(false);

		org.jdesktop.layout.GroupLayout discountPanelLayout = new org.jdesktop.layout.GroupLayout(
				discountPanel);
		discountPanel.setLayout(discountPanelLayout);
		// In the swing-layout constants used here, 1 is LEADING alignment, 2 TRAILING and 3
		// BASELINE; as a size, -1 means the component's default and -2 its preferred size, and
		// 32767 lets a component grow. Horizontally the sale terms text spans the full width, and
		// below it two columns of code fields are separated by a 23-pixel gap.
		discountPanelLayout.setHorizontalGroup(discountPanelLayout
				.createParallelGroup(1)
				.add(saleTermsArea, -1, 500, 32767)
				.add(discountPanelLayout
						.createSequentialGroup()
						.add(discountPanelLayout
								.createParallelGroup(1, false)
								.add(codeField8)
								.add(codeField6, -1, -1,
										32767)
								.add(codeField4, -1, -1,
										32767)
								.add(codeField2, -1, -1, 32767)
								.add(codeField0, -2, 216,
										-2))
						.add(23, 23, 23)
						.add(discountPanelLayout
								.createParallelGroup(1, false)
								.add(codeField3, -1, -1, 32767)
								.add(codeField5, -1, -1, 32767)
								.add(codeField7, -1, -1, 32767)
								.add(codeField1, -1, 233,
										32767)
								.add(codeField9, -2, -1,
										-2))));
		// Axis 1 is horizontal, so all ten code fields take the largest preferred width among
		// them, which keeps both columns even.
		discountPanelLayout.linkSize(new Component[] { codeField0, codeField9,
				codeField1, codeField2, codeField3, codeField4, codeField5,
				codeField6, codeField7, codeField8 }, 1);

		// Vertically the terms text comes first, then rows 0/1, 2/3 and 4/5 as two stacks side by
		// side, then rows 6/7 and 8/9 aligned on their baselines; addPreferredGap(0) inserts the
		// related-component spacing between rows.
		discountPanelLayout.setVerticalGroup(discountPanelLayout
				.createParallelGroup(1)
				.add(discountPanelLayout
						.createSequentialGroup()
						.add(saleTermsArea, -2, 32,
								-2).addPreferredGap(0)
						.add(discountPanelLayout
								.createParallelGroup(1)
								.add(discountPanelLayout
										.createSequentialGroup()
										.add(codeField0, -2, -1,
												-2).addPreferredGap(0)
										.add(codeField2, -2, -1,
												-2).addPreferredGap(0)
										.add(codeField4, -2, -1,
												-2))
								.add(discountPanelLayout
										.createSequentialGroup()
										.add(codeField1, -2, -1,
												-2).addPreferredGap(0)
										.add(codeField3, -2, -1,
												-2).addPreferredGap(0)
										.add(codeField5, -2, -1,
												-2))).addPreferredGap(0)
						.add(discountPanelLayout
								.createParallelGroup(3)
								.add(codeField6, -2, -1,
										-2)
								.add(codeField7, -2, -1,
										-2)).addPreferredGap(0)
						.add(discountPanelLayout
								.createParallelGroup(3)
								.add(codeField8, -2, -1,
										-2)
								.add(codeField9, -2, -1,
										-2)).addContainerGap()));

		resellerCodeValueLabel.setFont(resellerCodeValueLabel.getFont()
				.deriveFont(resellerCodeValueLabel.getFont().getSize() - 1f));
		// Initial text only; getCodeValueLabel exposes this label so its text can be replaced.
		resellerCodeValueLabel.setText("0123456789");

		discountClassLabel.setFont(discountClassLabel.getFont().deriveFont(
				discountClassLabel.getFont().getSize() - 1f));
		discountClassLabel.setText("Rabattklasse 1 (Master)");

		termsOfSaleLabel.setFont(termsOfSaleLabel.getFont().deriveFont(
				termsOfSaleLabel.getFont().getStyle() | Font.BOLD,
				termsOfSaleLabel.getFont().getSize() - 2));
		termsOfSaleLabel.setText(bundle
				.getString("ResellerPreferencesPanel.termsOfSaleLabel.text"));

		discountTextArea.setColumns(20);
		discountTextArea.setEditable(false);
		discountTextArea.setFont(discountTextArea.getFont().deriveFont(
				discountTextArea.getFont().getSize() - 2f));
		discountTextArea.setLineWrap(true);
		discountTextArea.setRows(5);
		discountTextArea
				.setText("40% Rabatt\nBestellung wird mit der 3D-Software generiert und digital eingereicht, zus\u00e4tzlich wird das Produkt aktiv durch ein Ausstellungspaket beworben.");
		discountTextArea.setWrapStyleWord(true);
		discountTextArea.setAutoscrolls(false);
		discountTextArea.setDragEnabled(false);
		discountTextArea.setFocusable(false);
		discountTextArea.setMaximumSize(new java.awt.Dimension(520, 100));
		discountTextArea.setOpaque(false);
		discountTextArea.setPreferredSize(new java.awt.Dimension(500, 100));

		currencyLabel.setFont(currencyLabel.getFont().deriveFont(
				currencyLabel.getFont().getSize() - 1f));
		currencyLabel.setText(bundle
				.getString("ResellerPreferencesPanel.currencyLabel.text"));

		exchangeRateLabel.setFont(exchangeRateLabel.getFont().deriveFont(
				exchangeRateLabel.getFont().getSize() - 1f));
		exchangeRateLabel.setText(bundle
				.getString("ResellerPreferencesPanel.exchangeRateLabel.text"));

		exchangeRateField.setFont(exchangeRateField.getFont().deriveFont(
				exchangeRateField.getFont().getSize() - 1f));
		// Starts at 1.0; pressing Enter in a JTextField fires its action event, which the listener
		// forwards to onExchangeRateAction.
		exchangeRateField.setText("1.0");
		exchangeRateField
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						onExchangeRateAction(evt);
					}
				});

		currencyBox
				.setFont(currencyBox.getFont().deriveFont(
						currencyBox.getFont().getSize() - 1f));

		// Horizontally the main layout has two branches: a 50-pixel indent for the order terms and
		// the input rows (captions, an 18-pixel gap, inputs, then a 232-pixel trailing gap), and a
		// 30-pixel indent for the section headings plus 20 more for the discount text,
		// discountPanel and the reseller-code and discount-class rows, so both branches' content
		// starts 50 pixels in.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(1)
				.add(layout
						.createSequentialGroup()
						.add(layout
								.createParallelGroup(1)
								.add(layout
										.createSequentialGroup()
										.add(50, 50, 50)
										.add(layout
												.createParallelGroup(1)
												.add(orderTermsArea, -2, -1, -2)
												.add(layout
														.createSequentialGroup()
														.add(layout
																.createParallelGroup(1)
																.add(vatLabel)
																.add(exchangeRateLabel)
																.add(currencyLabel)
																.add(surchargeLabel))
														.add(18, 18, 18)
														.add(layout
																.createParallelGroup(1)
																.add(surchargeSpinner,
																		-1, 64,
																		32767)
																.add(layout
																		.createParallelGroup(1,
																				false)
																		.add(vatField)
																		.add(exchangeRateField,
																				-1,
																				64,
																				32767))
																.add(currencyBox,
																		-2, 87,
																		-2))
														.add(232, 232, 232))))
								.add(layout
										.createSequentialGroup()
										.add(30, 30, 30)
										.add(layout
												.createParallelGroup(1)
												.add(termsOfSaleLabel)
												.add(termsOfOrderLabel)
												.add(layout
														.createSequentialGroup()
														.add(20, 20, 20)
														.add(layout
																.createParallelGroup(1)
																.add(discountTextArea,
																		-1,
																		520,
																		32767)
																.add(discountPanel,
																		-2,
																		500,
																		-2)
																.add(layout
																		.createParallelGroup(2,
																				false)
																		.add(1,
																				discountClassLabel,
																				-1,
																				-1,
																				32767)
																		.add(1,
																				layout
																						.createSequentialGroup()
																						.add(resellerCodeLabel)
																						.addPreferredGap(0)
																						.add(resellerCodeValueLabel,
																								-2,
																								390,
																								-2))))))))
						.addContainerGap()));

		// linkSize on axis 1 gives the three inputs one width and the four captions one width, so
		// the inputs line up in one column whatever each caption's length.
		layout.linkSize(new Component[] { exchangeRateField, surchargeSpinner, vatField }, 1);
		layout.linkSize(new Component[] { currencyLabel, exchangeRateLabel, vatLabel, surchargeLabel }, 1);
		// Top to bottom: a 30-pixel margin, the order terms heading and its text at 52 pixels, an
		// unrelated gap, the VAT, currency, exchange-rate and surcharge rows, the reseller-code
		// row, the discount class label and its text at 58, the sale terms heading, discountPanel
		// at 149, and a bottom gap preferring 58 pixels that can grow to take extra height.
		layout.setVerticalGroup(layout
				.createParallelGroup(1)
				.add(layout
						.createSequentialGroup()
						.add(30, 30, 30)
						.add(termsOfOrderLabel)
						.addPreferredGap(0)
						.add(orderTermsArea, -2, 52, -2)
						.addPreferredGap(1)
						.add(layout
								.createParallelGroup(3)
								.add(vatField, -2, -1,
										-2).add(vatLabel)).addPreferredGap(0)
						.add(layout
								.createParallelGroup(3)
								.add(currencyLabel, -2, 16,
										-2)
								.add(currencyBox, -2, -1,
										-2)).addPreferredGap(0)
						.add(layout
								.createParallelGroup(3)
								.add(exchangeRateLabel)
								.add(exchangeRateField, -2, -1,
										-2)).addPreferredGap(0)
						.add(layout
								.createParallelGroup(2)
								.add(surchargeSpinner, -2, -1,
										-2)
								.add(surchargeLabel, -2, 22,
										-2)).addPreferredGap(0)
						.add(layout
								.createParallelGroup(3)
								.add(resellerCodeLabel)
								.add(resellerCodeValueLabel)).addPreferredGap(1)
						.add(discountClassLabel).addPreferredGap(0)
						.add(discountTextArea, -2, 58, -2).addPreferredGap(1)
						.add(termsOfSaleLabel).addPreferredGap(0).add(discountPanel, -2, 149, -2).addContainerGap(58, 32767)));
		// Axis 2 is vertical: the captions share one height, the VAT and exchange-rate fields
		// share another, and the surcharge and reseller-code pairs each match caption to value, so
		// the rows stay level.
		layout.linkSize(new Component[] { currencyLabel, exchangeRateLabel, vatLabel }, 2);
		layout.linkSize(new Component[] { exchangeRateField, vatField }, 2);
		layout.linkSize(new Component[] { surchargeLabel, surchargeSpinner }, 2);
		layout.linkSize(new Component[] { resellerCodeLabel, resellerCodeValueLabel }, 2);

	}

	void onExchangeRateAction(ActionEvent evt) {
	}

	/**
	 * The getters return the components themselves, so changes made through them show in the panel
	 * at once.
	 */
	public JTextField getVatField() {
		return vatField;
	}

	public JComboBox getCurrencyBox() {
		return currencyBox;
	}

	public JTextField getExchangeRateField() {
		return exchangeRateField;
	}

	public JSpinner getSurchargeSpinner() {
		return surchargeSpinner;
	}

	public JLabel getCodeValueLabel() {
		return resellerCodeValueLabel;
	}

	public JLabel getDiscountClassLabel() {
		return discountClassLabel;
	}

	public JTextArea getDiscountTextArea() {
		return discountTextArea;
	}

	/**
	 * Indexes 0 to 9 map to the field of the same number; even ones are the left column and odd
	 * ones the right, each pair forming a row, so getCodeField(3) is the right field of the second
	 * row. Any other index, such as -1 or 10, falls through the switch and returns null.
	 */
	public JTextField getCodeField(int i) {
		switch (i) {
		case 0:
			return codeField0;
		case 1:
			return codeField1;
		case 2:
			return codeField2;
		case 3:
			return codeField3;
		case 4:
			return codeField4;
		case 5:
			return codeField5;
		case 6:
			return codeField6;
		case 7:
			return codeField7;
		case 8:
			return codeField8;
		case 9:
			return codeField9;
		}
		return null;
	}

}
