/*
 * Builds a panel of four mutually exclusive toggle buttons, each with a bold caption above it, and
 * lets callers find which one is chosen. The constructor creates and lays out everything once.
 * Afterwards callers reach the buttons and labels by index through getButton and getLabel, which
 * use the same 0 to 3 order. They read the choice through getSelectedModel or getSelectedButton.
 * All four buttons share one ButtonGroup, so selecting one clears the others, and the washer
 * button starts selected so a choice exists before any click.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class AccessoryPanel extends JPanel {

// <editor-fold defaultstate="collapsed" desc=" Constructors ">
  //*******************************************************************
  // Constructors
  //*******************************************************************
  
  /** Form for selecting accessories */
  public AccessoryPanel() {
    // All components and the layout exist only after this call, and every getter below reads
    // fields that initComponents assigns.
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
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
  private void initComponents() {

    // Every component is created before any is configured, since the layout code further down
    // refers to all of them at once.
    buttonGroup = new ButtonGroup();
    washerButton = new JToggleButton();
    feetButton = new JToggleButton();
    wallFixingButton = new JToggleButton();
    washerLabel = new JLabel();
    feetLabel = new JLabel();
    wallFixingLabel = new JLabel();
    clothRailsLabel = new JLabel();
    clothRailsButton = new JToggleButton();

    // Joining the group makes the four buttons exclusive. Selecting the washer button here gives
    // the group a selection from the start, so getSelectedButton returns it rather than null until
    // the user picks another.
    buttonGroup.add(washerButton);
    washerButton.setSelected(true);
    // The button paints no border, fill or focus ring and gets no icon or text here, so what it
    // shows depends on what callers set through getButton. Minimum, maximum and preferred sizes
    // are all 96 by 96 so it stays square.
    washerButton.setBorderPainted(false);
    washerButton.setContentAreaFilled(false);
    washerButton.setDoubleBuffered(true);
    washerButton.setFocusPainted(false);
    washerButton.setMaximumSize(new Dimension(96, 96));
    washerButton.setMinimumSize(new Dimension(96, 96));
    washerButton.setPreferredSize(new Dimension(96, 96));

    buttonGroup.add(feetButton);
    feetButton.setBorderPainted(false);
    feetButton.setContentAreaFilled(false);
    feetButton.setDoubleBuffered(true);
    feetButton.setFocusPainted(false);
    feetButton.setMaximumSize(new Dimension(96, 96));
    feetButton.setMinimumSize(new Dimension(96, 96));
    feetButton.setPreferredSize(new Dimension(96, 96));

    buttonGroup.add(wallFixingButton);
    wallFixingButton.setBorderPainted(false);
    wallFixingButton.setContentAreaFilled(false);
    wallFixingButton.setDoubleBuffered(true);
    wallFixingButton.setFocusPainted(false);
    wallFixingButton.setMaximumSize(new Dimension(96, 96));
    wallFixingButton.setMinimumSize(new Dimension(96, 96));
    wallFixingButton.setPreferredSize(new Dimension(96, 96));

    // The caption keeps its current style with bold added and is two points smaller than the
    // default label font. The same derivation is repeated for each of the four labels.
    washerLabel.setFont(washerLabel.getFont().deriveFont(washerLabel.getFont().getStyle() | Font.BOLD, washerLabel.getFont().getSize()-2));
    washerLabel.setForeground(new Color(51, 51, 51));

    // Caption text comes from the shared resource bundle. getBundle throws
    // MissingResourceException if the bundle is absent, and getString does the same for a missing
    // key, so construction fails without all four keys.
    ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
    washerLabel.setText(bundle.getString("AccessoryPanel.System_Washer")); // NOI18N

    feetLabel.setFont(feetLabel.getFont().deriveFont(feetLabel.getFont().getStyle() | Font.BOLD, feetLabel.getFont().getSize()-2));
    feetLabel.setForeground(new Color(51, 51, 51));
    feetLabel.setText(bundle.getString("AccessoryPanel.Feet")); // NOI18N

    wallFixingLabel.setFont(wallFixingLabel.getFont().deriveFont(wallFixingLabel.getFont().getStyle() | Font.BOLD, wallFixingLabel.getFont().getSize()-2));
    wallFixingLabel.setForeground(new Color(51, 51, 51));
    wallFixingLabel.setText(bundle.getString("AccessoryPanel.Wall_Fixing_Device")); // NOI18N

    clothRailsLabel.setFont(clothRailsLabel.getFont().deriveFont(clothRailsLabel.getFont().getStyle() | Font.BOLD, clothRailsLabel.getFont().getSize()-2));
    clothRailsLabel.setForeground(new Color(51, 51, 51));
    clothRailsLabel.setText(bundle.getString("AccessoryPanel.Cloth_Rails")); // NOI18N

    // The cloth rails button joins the same group after its label is set up, and its settings
    // match the other three buttons.
    buttonGroup.add(clothRailsButton);
    clothRailsButton.setBorderPainted(false);
    clothRailsButton.setContentAreaFilled(false);
    clothRailsButton.setDoubleBuffered(true);
    clothRailsButton.setFocusPainted(false);
    clothRailsButton.setMaximumSize(new Dimension(96, 96));
    clothRailsButton.setMinimumSize(new Dimension(96, 96));
    clothRailsButton.setPreferredSize(new Dimension(96, 96));

    // In this layout library alignment 1 is LEADING, 2 TRAILING and 3 BASELINE. In add(component,
    // min, pref, max), -1 means the default size and -2 the preferred size. A maximum of 32767
    // lets a gap or component grow without limit.
    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    // Horizontally, a fixed 460-pixel gap comes first. Then come four columns of caption over
    // button with 18 pixels between them, and a trailing gap of at least 57 that grows with the
    // panel. The column groups are created with false, so they do not resize and each is as wide
    // as its widest member.
    layout.setHorizontalGroup(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .add(460, 460, 460)
    .add(layout.createParallelGroup(1, false)
    .add(washerLabel, -1, -1, 32767)
    .add(washerButton, -2, -1, -2))
    .add(18, 18, 18)
    .add(layout.createParallelGroup(1, false)
    .add(feetLabel, -1, -1, 32767)
    .add(feetButton, -2, -1, -2))
    .add(18, 18, 18)
    .add(layout.createParallelGroup(1, false)
    .add(wallFixingLabel, -1, -1, 32767)
    .add(wallFixingButton, -2, 101, -2))
    .add(18, 18, 18)
    .add(layout.createParallelGroup(1, false)
    .add(clothRailsLabel, -1, -1, 32767)
    .add(clothRailsButton, -2, 101, -2))
    .addContainerGap(57, 32767)));
    // Axis 1 is horizontal, so all eight components get the width of the widest one. For example,
    // a 96-pixel button and a 101-pixel button both end up 101 wide unless a caption is wider
    // still.
    layout.linkSize(new Component[] {washerButton, feetButton, wallFixingButton, clothRailsButton, washerLabel, feetLabel, wallFixingLabel, clothRailsLabel}, 1);
    // Vertically, the first three captions form a baseline-aligned row with their buttons in a
    // second row below. The cloth rails caption and button form a separate column beside them, so
    // they are not baseline-aligned with the others.
    layout.setVerticalGroup(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .addContainerGap()
    .add(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .add(layout.createParallelGroup(3)
    .add(washerLabel)
    .add(feetLabel)
    .add(wallFixingLabel))
    .addPreferredGap(0)
    .add(layout.createParallelGroup(3)
    .add(washerButton, -2, -1, -2)
    .add(feetButton, -2, -1, -2)
    .add(wallFixingButton, -2, -1, -2)))
    .add(layout.createSequentialGroup()
    .add(clothRailsLabel)
    .addPreferredGap(0)
    .add(clothRailsButton, -2, -1, -2)))
    .addContainerGap(35, 32767)));
    // Axis 2 is vertical: the four buttons share one height and the four captions another, which
    // keeps the separate cloth rails column level with the first three.
    layout.linkSize(new Component[] {washerButton, feetButton, wallFixingButton, clothRailsButton}, 2);
    layout.linkSize(new Component[] {washerLabel, feetLabel, wallFixingLabel, clothRailsLabel}, 2);
    
  }// </editor-fold>                        
  //*******************************************************************
  // End of Initialization
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" getters, setters ">
  //*******************************************************************
  // ButtonModel and ButtonIndex Selection mechanism  
  //*******************************************************************  
  
  public ButtonModel getSelectedModel() {
    // Returns the selected button's model from the group, or null if the group has no selection.
    return buttonGroup.getSelection();
  }

  public AbstractButton getSelectedButton() {
    // Walks the group's members in the order they were added and returns the first selected one.
    // With an exclusive group at most one is selected, and null comes back only if none is.
    Enumeration<AbstractButton> buttons = buttonGroup.getElements(); 
    AbstractButton button;
    while (buttons.hasMoreElements()) {
      button = buttons.nextElement();
      if (button.isSelected()) 
        return button;
    }
    return null;
  }
  
  /**
   * Maps 0 to washer, 1 to feet, 2 to wall fixing and 3 to cloth rails. Any other id, negatives
   * included, gives null, so callers must check the result.
   */
  public JToggleButton getButton(int id) {
    switch(id) {
      case 0: return washerButton;
      case 1: return feetButton;
      case 2: return wallFixingButton;
      case 3: return clothRailsButton;
      
      default: return null;
    }
  }
    
  /**
   * Uses the same index order as getButton, so getLabel(i) is the caption above getButton(i).
   */
  public JLabel getLabel(int id) {
    switch(id) {
      case 0: return washerLabel;
      case 1: return feetLabel;
      case 2: return wallFixingLabel;
      case 3: return clothRailsLabel;      
      default: return null;
    }
  }  
  //**********************************************************************
  // End of ButtonModel and ButtonIndex Selection mechanism*
  //**********************************************************************
// </editor-fold>   
  
// <editor-fold defaultstate="collapsed" desc=" Members ">                          
  private javax.swing.JToggleButton clothRailsButton;
  private javax.swing.JLabel clothRailsLabel;
  private javax.swing.JToggleButton feetButton;
  private javax.swing.JLabel feetLabel;
  private javax.swing.JToggleButton wallFixingButton;
  private javax.swing.JLabel wallFixingLabel;
  private javax.swing.JToggleButton washerButton;
  private javax.swing.JLabel washerLabel;
  /**
   * Holds the four toggle buttons and is the only record of which accessory is selected.
   */
  private ButtonGroup buttonGroup;
  // End of variables declaration                   
// </editor-fold>

}
