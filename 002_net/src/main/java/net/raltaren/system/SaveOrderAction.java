/*
 * Saves the current order in one pass from top to bottom. With window.flagSaved set it first makes
 * sure a contact exists and may validate its fields, then stores the dialog choices in settings,
 * builds a coded tag string, fills an Order, files it under the selected contact and writes it to
 * the Orders folder. A PDF and an export follow, and the PDF can then be emailed and opened. The
 * method returns early when the contact dialog is cancelled or the code field holds no number;
 * without flagSaved it takes a standalone path with finish code 4.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JProgressBar;

import com.elrara.panels.EmailStatusPanel;

class SaveOrderAction extends AbstractAction {
	final System180 window;
	
	 SaveOrderAction(final System180 window) {
		super();
		this.window = window;
	}

		public void actionPerformed(final ActionEvent e) {
			if (!System180.licenseValid) {

                }
			if (window.flagSaved) {
				// While no contact exists, a blank OrderData with rowCount -1 is opened for
				// editing; editResult 2 aborts the save, any other result repeats the loop until
				// the combo has an entry.
				while (System180.contactCombo.getItemCount() == 0) {
		            window.rowCount = -1;
		            window.currentOrder = new OrderData();
		            window.showEditContactDialog();
	                if (window.editResult == 2) return;
		        }
			}

		    // An empty code field becomes "1" before parsing, so only non-numeric text aborts the
		    // save, after printing the exception.
		    if (System180.codeTextField.getText().equals("")) {
		        System180.codeTextField.setText("1");
		    }
		    int pinCode;
		    try {
		        pinCode = Integer.parseInt(System180.codeTextField.getText());
		    } catch (NumberFormatException nf) {
		        nf.printStackTrace();
		        return;
		    }
		    // Finish code: with flagSaved, combo index 0 gives 1, index 1 gives 2 and any other
		    // index leaves 0; without flagSaved it is 4.
		    int finishCode = 0;
		
		        if (window.flagSaved) {
		                if (System180.finishCombo.getSelectedIndex() == 0) {
		                    finishCode = 1;
		                } else {
		                    if (System180.finishCombo.getSelectedIndex() == 1) {
		                        finishCode = 2;
		                    }
		                }
		            } else {
		            finishCode = 4;
		        }
		
		        // Only finish code 0 loads the selected contact into currentOrder and validates
		        // billingFields and bottomBorder; the third argument for bottomBorder is the
		        // inverse of the shipping-different checkbox.
		        if ((finishCode == 0)) {
		            if (window.flagSaved) {
		                window.rowCount = System180.contactCombo.getSelectedIndex();
		                window.loadContactFields(window.currentOrder);
		            } 
		            final boolean isSelected = System180.contactPanel.getShippingDifferentCheckBox().isSelected();
		            boolean validateBilling = window.validateFields(System180.billingFields, 8, false);
		            boolean validateBorder = window.validateFields(System180.bottomBorder, 8, !isSelected);
		
		            if (!(validateBilling && validateBorder)) {
	                    
		            	// When either check fails, both field sets are marked changed while the
		            	// contact dialog is open and reset afterwards; any editResult other than 0
		            	// cancels the save.
		            	System180.billingFields.setChanged(true);
		            	System180.bottomBorder.setChanged(true);
	                    window.showEditContactDialog();
	                	System180.billingFields.setChanged(false);
	                	System180.bottomBorder.setChanged(false);
	                    if (window.editResult != 0) {
	                            return;
	                    }
		            }
		
		        }
		
		        // The current values and every combo and checkbox choice present are stored in
		        // settings; components that are null are skipped.
		        System180.settings.setProperty("orderCount", window.customerName);
		
		        System180.settings.setProperty("ymd", window.orderNumber);
		
		        if (System180.resellerCombo != null) {
		            System180.settings.setProperty("order.resellerComboBox.select", System180.resellerCombo.getSelectedItem().toString());
		        }
		
		        if (System180.gradeCombo != null) {
		            System180.settings.setProperty("order.languageComboBox.select", System180.gradeCombo.getSelectedItem().toString());
		        }
		
		        if (System180.contactCombo != null) {
		            System180.settings.setProperty("order.contactComboBox.select", System180.contactCombo.getSelectedItem().toString());
		        }
		
		        if (System180.backCombo != null) {
		            System180.settings.setProperty("order.salespersonComboBox.select", System180.backCombo.getSelectedItem().toString());
		        }
		
		        if (System180.lockedBox != null) {
		            System180.settings.setProperty("order.previewCheckBox.select", new Boolean(System180.lockedBox.isSelected()).toString());
		        }
		
		        if (System180.overviewCheckBox != null) {
		            System180.settings.setProperty("order.overviewCheckBox.select", new Boolean(System180.overviewCheckBox.isSelected()).toString());
		        }
		
		        // The order dialog is hidden before the file, PDF and email steps run.
		        System180.orderDialog.setVisible(false);
		
		        String saveFile = null;
		
		        // Characters 0-1, 3-4 and 6-7 of buildStamp are kept and those at 2 and 5 become
		        // '0', so "AB-CD-EF" gives "AB0CD0EF"; the stamp must be at least 8 characters
		        // long.
		        String timestamp = System180.buildStamp.substring(0, 2) + "0" + System180.buildStamp.substring(3, 5) + "0" + System180.buildStamp.substring(6, 8);
		
		        String recordCode = "00000000";
		
		        String templateCode = System180.buildComment.substring(0, 2) + "0" + System180.buildComment.substring(3, 5) + "0" + System180.buildComment.substring(6, 8);
		
		        // The code is padded to its last 3 digits: code 7 gives "007", code 1234 gives
		        // "234".
		        String recordReference = "00" + pinCode;
		
		        recordReference = recordReference.substring(recordReference.length() - 3, recordReference.length());
		
		        String recordNumber = "00000" + window.orderSequence;
		
		        // The last 5 digits of orderSequence follow the 3-digit code, so code 7 and
		        // sequence 42 give "00700042".
		        recordNumber = recordReference + recordNumber.substring(recordNumber.length() - 5, recordNumber.length());
		
		        // The scale times 100 is truncated and padded to 8 digits: 1.25 gives "00000125";
		        // longer numbers keep only their last 8 digits.
		        String recordScale = "00000000" + (int)(window.scaleFactor * 100.0);
		
		        recordScale = recordScale.substring(recordScale.length() - 8, recordScale.length());
		
		        String recordCopies = "00000000" + window.itemCount;
		
		        recordCopies = recordCopies.substring(recordCopies.length() - 8, recordCopies.length());
		
		        // Price and factor are cut to whole numbers in the same way, the factor after
		        // multiplying by 100.
		        String recordDimensions = "00000000" + (int)System180.activeSheet.getPrice();
		
		        recordDimensions = recordDimensions.substring(recordDimensions.length() - 8, recordDimensions.length());
		
		        String recordMargin = "00000000" + (int)(System180.activeSheet.getFactor() * 100.0);
		
		        recordMargin = recordMargin.substring(recordMargin.length() - 8, recordMargin.length());
		
		        // The tag is "3D-" followed by the eight 8-character fields, each run through
		        // window.xorEncodeUpper and each followed by '-'.
		        saveFile = "3D-" + window.xorEncodeUpper(timestamp, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordCode, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(templateCode, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordNumber, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordScale, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordCopies, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordDimensions, "PLACEHOLDER") + "-";
		
		        saveFile = saveFile + window.xorEncodeUpper(recordMargin, "PLACEHOLDER") + "-";
		
		        // One computeCheckChar result per field is appended, in the same order as the
		        // encoded fields.
		        saveFile = saveFile + window.computeCheckChar(timestamp) + window.computeCheckChar(recordCode) + window.computeCheckChar(templateCode) + window.computeCheckChar(recordNumber) + window.computeCheckChar(recordScale) + window.computeCheckChar(recordCopies) + window.computeCheckChar(recordDimensions) + window.computeCheckChar(recordMargin);
		
		        // Bits: 0x1 special mode, 0x8 overview checkbox, 0x10 tier 1, 0x20 invalid
		        // license, 0x1000 copy checkbox present but unchecked; each bit is toggled once
		        // from 0, so XOR acts like OR, and special mode plus overview gives 0x9.
		        int flags = 0;
		
		        if (System180.isSpecialMode()) {
		            flags = flags ^ 0x1;
		        }
		
		        if (System180.overviewCheckBox.isSelected()) {
		            flags = flags ^ 0x8;
		        }
		
		        if (System180.activeSheet.getTier() == 1) {
		            flags = flags ^ 0x10;
		        }
		
		        if (!System180.licenseValid) {
		            flags ^= 0x20;
		        }
		
		        if (System180.copyCheckBox != null && !System180.copyCheckBox.isSelected()) {
		            flags = flags ^ 0x1000;
		        }
		
		        float orderPrice = 0;
		
		        // The price text is parsed with currencyFormat; a ParseException is printed and
		        // leaves the price at 0.
		        try {
		            if (System180.commentField != null) {
		                Number number = System180.currencyFormat.parse(System180.commentField.getText());
		                if (number instanceof Long) {
		                	orderPrice = ((Long)number).floatValue();
		                } else if (number instanceof Double) {
		                	orderPrice = ((Double)number).floatValue();
		                } else if (number instanceof Float) {
		                	orderPrice = ((Float)number).floatValue();
		                } else if (number instanceof Integer) {
		                	orderPrice = ((Long)number).intValue();
		                }
		            }
		        } catch (ParseException pe) {
		            pe.printStackTrace();
		        }
		
		        BufferedImage previewImage = null;
		        // A preview image on a white background is captured only when lockedBox or the
		        // overview checkbox is selected.
		        if (System180.lockedBox.isSelected() || System180.overviewCheckBox.isSelected()) previewImage = bi.captureImage(Color.white, -1, -1);
		
		       	double total = 0;
		        ArrayList orderItems = new ArrayList();
		
		        // The Order type is the finish code, its date comes from window.lastSaved and its
		        // margin is always 1.
		        Order order = new Order(finishCode);
		        order.setFlags(flags);
		        order.setDate(window.lastSaved);
		        order.setNumber(pinCode);
		        order.setReference(System180.labelField.getText());
		        order.setName(window.customerAddress);
		        order.setScale(window.scaleFactor);
		        order.setCopies(window.itemCount);
		        // The dimensions text lists bi's extents in Z x Y x X order.
		        order.setDimensions(new String(bi.getExtentZ() + " x " + bi.getExtentY() + " x " + bi.getExtentX()));
		        order.setRemark(System180.notesPane.getText());
		        order.setPreview(previewImage);
		        order.setPreviewEnabled(System180.lockedBox.isSelected());
		        order.setMargin(1);
		        order.setTag(saveFile);
		        order.setEmailed(System180.dontShowCheckBox != null ? System180.dontShowCheckBox.isSelected() : false);
		        order.setPrice(orderPrice);
		        order.setItems(orderItems);
		
		        if (window.flagSaved) {
		            // Only with flagSaved is the order filed under a contact: the subject is empty
		            // for backCombo index 0, the OrderData comes from column 1 of the item table
		            // at the contact combo index, and it is added and saved only when the name is
		            // not empty.
		            order.setSubject(System180.backCombo.getSelectedIndex() == 0 ? "" : System180.backCombo.getSelectedItem().toString());
		            order.setComment(System180.contactCombo.getSelectedItem().toString());
		          	window.currentOrder = (OrderData)window.itemTableModel.getValueAt(System180.contactCombo.getSelectedIndex(), 1);
		            if (!order.getName().equals("")) {
		                window.currentOrder.addItem(order);
		                window.itemListModel.saveAndRefresh();
		            }
		
		        }
		
		        // A non-empty name also writes the order file, with the preview image, into the
		        // Orders folder.
		        if (!order.getName().equals("")) {
		
		            window.fileFromJSON(System180.dataDirectory.getPath() + File.separator + "Orders" + File.separator, order.getName(), true, previewImage);
		        }
		
		        String type = "";
		        // The first four characters of activeSheet's second code pick the PDF path below.
		        String templateType = System180.activeSheet.getCode2().substring(0, 4);
		
		        // With flagSaved and a DSYS, DSYI or DSYH template, the reseller choice decides
		        // the sheet: one of those three codes keeps activeSheet, any other builds an
		        // OrderLine from that reseller's entry fields, and the language comes from
		        // supportedLocales at the gradeCombo index.
		        if (window.flagSaved && templateType.equals("DSYS") | templateType.equals("DSYI") | templateType.equals("DSYH")) {
		            String reseller = System180.resellerCombo.getSelectedItem().toString();
		            type = window.previewHandler.writeOrderPdf(order,
		                    reseller.equals("DSYS") | reseller.equals("DSYI") | reseller.equals("DSYH") ? System180.activeSheet : new OrderLine(window.readEntryFields(reseller)),
		                    System180.supportedLocales[System180.gradeCombo.getSelectedIndex()].getLanguage(), window.currentOrder);
		        } else {
		            // Otherwise activeSheet is used and the first two characters of its left city
		            // go in as the language argument.
		            type = window.previewHandler.writeOrderPdf(order, System180.activeSheet, System180.activeSheet.getLeft().getCity().substring(0, 2), window.currentOrder);
		        }
		
		        // The export always runs, whatever writeOrderPdf returned.
		        window.exportOrderData(order, System180.activeSheet, System180.activeSheet.getLeft().getCity().substring(0, 2), window.currentOrder);
		
		        // A null result from writeOrderPdf skips both email and opening.
		        if (type != null) {
		            boolean open = true;
		
		            // Email is offered only when grainBox is both enabled and selected. Finish
		            // code 0 sends from primarySheet to activeSheet, code 4 from activeSheet to
		            // currentOrder, and codes 1 and 2 from currentOrder to activeSheet.
		            if (System180.grainBox.isEnabled() && System180.grainBox.isSelected()) {
		                String fromAddress = (finishCode == 0) ? System180.primarySheet.getLeft().getEmail() : ((finishCode == 4) ? System180.activeSheet.getLeft().getEmail() : window.currentOrder.getLeft().getEmail());
		                String toAddress = (finishCode == 4) ? window.currentOrder.getLeft().getEmail() : System180.activeSheet.getLeft().getEmail();
		
		                window.projectHandler = new BugReportDialog(window);
		                EmailStatusPanel statusPanel = window.projectHandler.getPanel();
		                statusPanel.getStatusLabel().setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.sendLabel.text") + " <" + fromAddress + ">");
		                // The send button runs a SendEmailAction that carries the order, both
		                // addresses and the path returned by writeOrderPdf.
		                statusPanel.getSendButton().setAction(new SendEmailAction(window, ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.sendButton.text"), order, toAddress, fromAddress, type));
		                JProgressBar progressBar = statusPanel.getProgressBar();
				        // On macOS the progress bar is hidden; elsewhere it is set to determinate
				        // mode.
				        if (System180.isMacOs) {
				            progressBar.setVisible(false);
				        } else progressBar.setIndeterminate(false);
		                window.projectHandler.showDialog();
		
		                // After the email dialog, its open-PDF checkbox decides whether the PDF is
		                // opened.
		                open = statusPanel.getOpenPdfCheckBox().isSelected();
		            }
		
		            // Without the email step open stays true, so the PDF is always opened; an
		            // IOException is only printed.
		            if (open) {
		                try {
		                    System180.openDocument(type, "", true);
		                } catch (IOException ioe) {
		                    ioe.printStackTrace();
		                }
		            }
		        }
		}
}
