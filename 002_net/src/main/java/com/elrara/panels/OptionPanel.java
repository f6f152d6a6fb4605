/*
 * Builds a chooser with three exclusive image toggle buttons, each in its own small panel with a
 * caption slot below. It adds two drop-down lists, a fixed picture, and Cancel and OK buttons. The
 * three toggles share one ButtonGroup and carry the action commands "360", "720" and "2160". The
 * choice can therefore be read or set as a button model, an index from 0 to 2, or a command
 * string, and all three routes change the same group state. The first toggle starts selected, and
 * callers reach the buttons, lists and option panels through getters.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class OptionPanel extends JPanel {

// <editor-fold defaultstate="collapsed" desc=" Constructors ">
  //*******************************************************************
  // Constructors
  //*******************************************************************
  
  public OptionPanel() {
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

      // Every component exists before any is configured, since each sub-panel's layout refers to
      // its own toggle and label.
      buttonGroup = new ButtonGroup();
      panel360 = new JPanel();
      toggle360Button = new JToggleButton();
      label360 = new JLabel();
      panel720 = new JPanel();
      toggle720Button = new JToggleButton();
      label720 = new JLabel();
      panel2160 = new JPanel();
      toggle2160Button = new JToggleButton();
      label2160 = new JLabel();
      imagePanel = new JPanel();
      imageLabel = new JLabel();
      cancelButton = new JButton();
      okButton = new JButton();
      doorTypeComboBox = new JComboBox<>();
      handleComboBox = new JComboBox<>();

        // The sub-panels copy this background, so it must be set before them; moving this line
        // below them would leave them with the default color.
        setBackground(new Color(242, 242, 242));

        panel360.setBackground(getBackground());

        // The 360 toggle starts selected, so getSelectedCommand has a selection to read even
        // before the user clicks.
        buttonGroup.add(toggle360Button);
        // Each image is loaded from the class path. getResource returns null for a missing file
        // and the ImageIcon constructor then fails, so construction fails without these images.
        toggle360Button.setIcon(new ImageIcon(getClass().getResource("/images/T_360_0.png"))); // NOI18N
        toggle360Button.setSelected(true);
        // The action command is what getSelectedCommand returns and what setSelectedCommand
        // matches, so the three strings must stay distinct within the group.
        toggle360Button.setActionCommand("360");
        toggle360Button.setBorderPainted(false);
        toggle360Button.setContentAreaFilled(false);
        toggle360Button.setDoubleBuffered(true);
        toggle360Button.setFocusPainted(false);
        // The _1 image shows both while the button is pressed and while it is selected; otherwise
        // the _0 image shows.
        toggle360Button.setPressedIcon(new ImageIcon(getClass().getResource("/images/T_360_1.png"))); // NOI18N
        toggle360Button.setSelectedIcon(new ImageIcon(getClass().getResource("/images/T_360_1.png"))); // NOI18N

        // Caption font is two points smaller than the default.
        label360.setFont(label360.getFont().deriveFont(label360.getFont().getSize()-2f));
        label360.setForeground(new Color(51, 51, 51));
        label360.setHorizontalAlignment(SwingConstants.CENTER);
        // A single space rather than empty text gives the label the height of one text line. This
        // reserves the row below the button before any caption is set.
        label360.setText(" ");

        // Inside each option panel the label and button both stretch (default size, max 32767)
        // within a group that does not resize. Both therefore take the width of the wider one, and
        // the 0-pixel gaps leave no side margins.
        final org.jdesktop.layout.GroupLayout panel360Layout = new org.jdesktop.layout.GroupLayout(panel360);
        panel360.setLayout(panel360Layout);
        panel360Layout.setHorizontalGroup(panel360Layout.createParallelGroup(1)
                .add(panel360Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(panel360Layout.createParallelGroup(2, false)
                                .add(1, label360, -1, -1, 32767)
                                .add(1, toggle360Button, -1, -1, 32767 ))
                        .add(0, 0, 0)));
        // Vertically the button sits flush at the top, followed by a related gap, the caption, and
        // a container gap underneath.
        panel360Layout.setVerticalGroup(panel360Layout.createParallelGroup(1)
                .add(panel360Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(toggle360Button)
                        .addPreferredGap(0)
                        .add(label360)
                        .addContainerGap()));

        // The 720 and 2160 panels repeat the 360 setup, except that their toggles start
        // unselected.
        panel720.setBackground(getBackground());

        buttonGroup.add(toggle720Button);
        toggle720Button.setIcon(new ImageIcon(getClass().getResource("/images/T_720_0.png"))); // NOI18N
        toggle720Button.setActionCommand("720");
        toggle720Button.setBorderPainted(false);
        toggle720Button.setContentAreaFilled(false);
        toggle720Button.setDoubleBuffered(true);
        toggle720Button.setFocusPainted(false);
        toggle720Button.setPressedIcon(new ImageIcon(getClass().getResource("/images/T_720_1.png"))); // NOI18N
        toggle720Button.setSelectedIcon(new ImageIcon(getClass().getResource("/images/T_720_1.png"))); // NOI18N

        label720.setFont(label720.getFont().deriveFont(label720.getFont().getSize()-2f));
        label720.setForeground(new Color(51, 51, 51));
        label720.setHorizontalAlignment(SwingConstants.CENTER);
        label720.setText(" ");

        final org.jdesktop.layout.GroupLayout panel720Layout = new org.jdesktop.layout.GroupLayout(panel720);
        panel720.setLayout(panel720Layout);
        panel720Layout.setHorizontalGroup(panel720Layout.createParallelGroup(1)
                .add(panel720Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(panel720Layout.createParallelGroup(2, false)
                                .add(1, label720, -1, -1, 32767)
                                .add(1, toggle720Button, -1, -1, 32767 ))
                        .add(0, 0, 0)));
        panel720Layout.setVerticalGroup(panel720Layout.createParallelGroup(1)
                .add(panel720Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(toggle720Button)
                        .addPreferredGap(0)
                        .add(label720)
                        .addContainerGap()));

        panel2160.setBackground(getBackground());

        buttonGroup.add(toggle2160Button);
        toggle2160Button.setIcon(new ImageIcon(getClass().getResource("/images/T2160_0.png"))); // NOI18N
        toggle2160Button.setActionCommand("2160");
        toggle2160Button.setBorderPainted(false);
        toggle2160Button.setContentAreaFilled(false);
        toggle2160Button.setDoubleBuffered(true);
        toggle2160Button.setFocusPainted(false);
        toggle2160Button.setPressedIcon(new ImageIcon(getClass().getResource("/images/T2160_1.png"))); // NOI18N
        toggle2160Button.setSelectedIcon(new ImageIcon(getClass().getResource("/images/T2160_1.png"))); // NOI18N

        label2160.setFont(label2160.getFont().deriveFont(label2160.getFont().getSize()-2f));
        label2160.setForeground(new Color(51, 51, 51));
        label2160.setHorizontalAlignment(SwingConstants.CENTER);
        label2160.setText(" ");

        final org.jdesktop.layout.GroupLayout panel2160Layout = new org.jdesktop.layout.GroupLayout(panel2160);
        panel2160.setLayout(panel2160Layout);
        panel2160Layout.setHorizontalGroup(panel2160Layout.createParallelGroup(1)
                .add(panel2160Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(panel2160Layout.createParallelGroup(2, false)
                                .add(1, label2160, -1, -1, 32767)
                                .add(1, toggle2160Button, -1, -1, 32767))
                        .add(0, 0, 0)));
        panel2160Layout.setVerticalGroup(panel2160Layout.createParallelGroup(1)
                .add(panel2160Layout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(toggle2160Button)
                        .addPreferredGap(0)
                        .add(label2160)
                        .addContainerGap()));

        imagePanel.setBackground(getBackground());

        // The picture is a single image set here, and nothing in this class changes it.
        imageLabel.setIcon(new ImageIcon(getClass().getResource("/images/320.png"))); // NOI18N

        final org.jdesktop.layout.GroupLayout imagePanelLayout = new org.jdesktop.layout.GroupLayout(imagePanel);
        imagePanel.setLayout(imagePanelLayout);
        // The picture panel has container margins left and right, none on top, and at least 16
        // pixels below.
        imagePanelLayout.setHorizontalGroup(imagePanelLayout.createParallelGroup(1)
                .add(imagePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(imageLabel)
                        .addContainerGap()));
        imagePanelLayout.setVerticalGroup(imagePanelLayout.createParallelGroup(1)
                .add(imagePanelLayout.createSequentialGroup()
                        .add(0, 0, 0)
                        .add(imageLabel)
                        .addContainerGap(16, 32767)));

        // Only the two button captions come from the resource bundle; a missing bundle or key
        // throws MissingResourceException here.
        final ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        cancelButton.setText(bundle.getString("OptionPanel.cancelButton.text")); // NOI18N
        cancelButton.setFocusPainted(false);

        okButton.setText(bundle.getString("OptionPanel.okButton.text")); // NOI18N
        okButton.setFocusPainted(false);

        // The door type and handle lists use fixed German strings rather than the bundle, so they
        // are not translated. DefaultComboBoxModel selects the first item of each.
        doorTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Einzeltür", "DoppelTür" }));

        handleComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Griff oben", "Griff unten" }));

        final org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        // Horizontally everything sits in one leading-aligned column. It holds the door type list
        // and the row of three option panels. That row has 14 pixels between the first two panels
        // and an unrelated gap (type 1) before the third. Below come the handle list and a
        // trailing-aligned block holding Cancel, OK and the picture.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(1)
                                .add(doorTypeComboBox, -2, -1, -2)
                                .add(layout.createSequentialGroup()
                                        .add(panel360, -2, -1, -2)
                                        .add(14, 14, 14)
                                        .add(panel720, -2, -1, -2)
                                        .addPreferredGap(1)
                                        .add(panel2160, -2, -1, -2))
                                .add(handleComboBox, -2, -1, -2)
                                .add(layout.createParallelGroup(2)
                                        .add(layout.createSequentialGroup()
                                                .add(cancelButton)
                                                .addPreferredGap(1)
                                                .add(okButton))
                                        .add(imagePanel, -2, -1, -2)))
                        .addContainerGap(-1, 32767)));
        // Axis 1 is horizontal, so both lists take the width of the wider one.
        layout.linkSize(new Component[] {doorTypeComboBox, handleComboBox}, 1);
        // Vertical order decides the stacking. The option panels come first in one top-aligned
        // row, then the door type list, an unrelated gap, the handle list and the picture. OK and
        // Cancel follow on a shared baseline, with a fixed 12-pixel bottom margin.
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(1)
                                .add(panel360, -2, -1, -2)
                                .add(panel720, -2, -1, -2)
                                .add(panel2160, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(doorTypeComboBox, -2, -1, -2)
                        .addPreferredGap(1)
                        .add(handleComboBox, -2, -1, -2)
                        .addPreferredGap(0)
                        .add(imagePanel, -2, -1, -2)
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(3)
                                .add(okButton)
                                .add(cancelButton))
                        .add(12, 12, 12)));
  }// </editor-fold>                        
  //*******************************************************************
  // End of Initialization
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" getters, setters ">
  //*******************************************************************
  // ButtonModel and ButtonIndex Selection mechanism  
  //*******************************************************************  

  public JPanel getPanel(int index) {
    // Index 0 is the 360 panel, 1 the 720 panel and 2 the 2160 panel; any other index gives null.
    switch(index) {
      case 0: return panel360;
      case 1: return panel720;
      case 2: return panel2160;
      default: return null;
    }
  }

  public JButton getOkButton() {
    return okButton;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * Returns the list as a raw JComboBox, so selected items come back as Object and must be cast.
   */
  public JComboBox getDoorTypeComboBox()  { return doorTypeComboBox; }

  public JComboBox getHandleComboBox() { return handleComboBox; }

  /**
   * Makes all three option panels visible; nothing in this class hides them, so this reverses
   * setVisible(false) calls made through getPanel.
   */
  public void showPanels() {
    panel360.setVisible(true);
    panel720.setVisible(true);
    panel2160.setVisible(true);
  }

  /**
   * Returns the selected toggle's model, or null if the group has none; passing it to
   * setSelectedModel later restores the same choice.
   */
  public ButtonModel getSelectedModel() {
    return buttonGroup.getSelection();
  }

    /**
     * ButtonGroup.setSelected with true selects this model and deselects the one selected before.
     */
    public void setSelectedModel(final ButtonModel aModel) {
    buttonGroup.setSelected(aModel, true);
  }

    /**
     * Uses the same order as getPanel (0 for 360, 1 for 720, 2 for 2160). Any other index falls to
     * default and leaves the selection unchanged; setSelectedIndex(5), for example, does nothing.
     */
    public void setSelectedIndex(final int index) {
    switch(index) {
      case 0: {
          buttonGroup.setSelected(toggle360Button.getModel(), true);
        break;
      }
      case 1: {
          buttonGroup.setSelected(toggle720Button.getModel(), true);
        break;
      }
      case 2: {
          buttonGroup.setSelected(toggle2160Button.getModel(), true);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Reads the command of the selected toggle, for example "720" after setSelectedIndex(1). It
   * relies on the group having a selection, which it has from construction because the 360 toggle
   * starts selected.
   */
  public String getSelectedCommand() {
    return buttonGroup.getSelection().getActionCommand();
  }

    public void setSelectedCommand(final String command) {
    // Walks the group in insertion order and selects the first toggle whose command equals the
    // argument, and the group then deselects the others. A command that matches none, such as
    // "1080" or null, leaves the selection as it was.
    Enumeration<AbstractButton> buttons = buttonGroup.getElements();
    AbstractButton button;
    while (buttons.hasMoreElements()) {
      button = buttons.nextElement();
      if (button.getActionCommand().equals(command)) {
        button.setSelected(true);
        break;
      }
    }
  }

  //**********************************************************************
  // End of ButtonModel and ButtonIndex Selection mechanism*
  //**********************************************************************
// </editor-fold>   
  
// <editor-fold defaultstate="collapsed" desc=" Members ">                          
    private javax.swing.JButton cancelButton;
  private javax.swing.JComboBox doorTypeComboBox;
  private javax.swing.JComboBox handleComboBox;
  private javax.swing.JPanel panel2160;
  private javax.swing.JPanel panel360;
  private javax.swing.JPanel panel720;
  private javax.swing.JLabel label2160;
  private javax.swing.JLabel label360;
  private javax.swing.JLabel label720;
  private javax.swing.JPanel imagePanel;
  private javax.swing.JLabel imageLabel;

  private javax.swing.JButton okButton;
  private javax.swing.JToggleButton toggle2160Button;
  private javax.swing.JToggleButton toggle360Button;
  private javax.swing.JToggleButton toggle720Button;
  /**
   * The single group behind every selection getter and setter in this class.
   */
  private ButtonGroup buttonGroup;
    // End of variables declaration
// </editor-fold>

}
