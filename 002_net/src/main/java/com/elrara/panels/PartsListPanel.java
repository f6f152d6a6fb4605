/*
 * Lays out a parts table in a scroll pane above a row holding an icon caption and a close button,
 * and hands the table, button and caption to callers through getters. The table starts with a
 * model of no rows and no columns, so it shows nothing until a caller sets a model through
 * getPartsTable. The panel adds no listeners of its own.
 */
package com.elrara.panels;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PartsListPanel extends JPanel {

// <editor-fold defaultstate="collapsed" desc=" Constructors ">
  //*******************************************************************
  // Constructors
  //*******************************************************************

  public PartsListPanel() {
    initComponents();
  }
  //*******************************************************************
  // End of Constructors
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" initComponents ">
  //*******************************************************************
  // Initialization
  //*******************************************************************
  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
  private void initComponents() {

    tableScrollPane = new JScrollPane();
    partsTable = new JTable();
    customizedPartLabel = new JLabel();
    closeButton = new JButton();

    // Minimum size is 300 by 200 pixels and preferred size is 500 by 530; a containing window uses
    // the preferred size when packing.
    this.setMinimumSize(new Dimension(300, 200));
    this.setPreferredSize(new Dimension(500, 530));

    // Table text is one point smaller than the default.
    partsTable.setFont(partsTable.getFont().deriveFont(partsTable.getFont().getSize()-1f));
    partsTable.setModel(new DefaultTableModel(
            new Object[][] {
            },
            new String[] {
                    }));
    // The table cannot take focus and has no spacing between cells.
    partsTable.setFocusable(false);
    partsTable.setIntercellSpacing(new Dimension(0, 0));
    partsTable.setRequestFocusEnabled(false);
    tableScrollPane.setViewportView(partsTable);

    customizedPartLabel.setFont(customizedPartLabel.getFont().deriveFont(customizedPartLabel.getFont().getSize()-2f));
    // The caption icon is loaded from the class path. getResource gives null for a missing image
    // and the ImageIcon constructor then fails.
    customizedPartLabel.setIcon(new ImageIcon(getClass().getResource("/images/004.png"))); // NOI18N
    ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
    customizedPartLabel.setText(bundle.getString("PartsListPanel.customizedPartLabel.text")); // NOI18N

    // The close button never takes focus. With setVerifyInputWhenFocusTarget(false), clicking it
    // does not run the input verifier of the component that has focus.
    closeButton.setText(bundle.getString("PartsListPanel.closeButton.text")); // NOI18N
    closeButton.setFocusPainted(false);
    closeButton.setFocusable(false);
    closeButton.setRequestFocusEnabled(false);
    closeButton.setVerifyInputWhenFocusTarget(false);

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    // Horizontally the table fills the width with a preferred 460 pixels. The caption and close
    // button share a row, where a related gap with preferred 279 and unlimited maximum pushes the
    // button to the right edge.
    layout.setHorizontalGroup(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .addContainerGap()
    .add(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .add(customizedPartLabel)
    .addPreferredGap(0, 279, 32767)
    .add(closeButton))
    .add(tableScrollPane, -1, 460, 32767))
    .addContainerGap()));
    // Vertically there is a fixed 62-pixel space above the table, and the table takes the
    // remaining height. Below it come 18 pixels and a baseline-aligned row of button and caption.
    // The sequence is trailing-aligned (2), so it hangs from the bottom.
    layout.setVerticalGroup(layout.createParallelGroup(1)
    .add(2, layout.createSequentialGroup()
    .add(62, 62, 62)
    .add(tableScrollPane)
    .add(18, 18, 18)
    .add(layout.createParallelGroup(3)
    .add(closeButton)
    .add(customizedPartLabel))
    .addContainerGap()));
  }// </editor-fold>                        
  //*******************************************************************
  // End of Initialization
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" getters, setters ">
  //*******************************************************************
  // Getters, setters
  //*******************************************************************

  public JTable getPartsTable() {
    return partsTable;
  }

  public JButton getCloseButton() {
    return closeButton;
  }

  public JLabel getCustomizedPartLabel() {
    return customizedPartLabel;
  }
  //**********************************************************************
  // End of Getters, setters
  //**********************************************************************
// </editor-fold>   
  
// <editor-fold defaultstate="collapsed" desc=" Members ">                          
    private javax.swing.JButton closeButton;
  private javax.swing.JLabel customizedPartLabel;
  private javax.swing.JTable partsTable;
  private javax.swing.JScrollPane tableScrollPane;
    // End of variables declaration
// </editor-fold>

}
