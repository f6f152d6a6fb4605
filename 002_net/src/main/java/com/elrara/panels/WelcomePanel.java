/*
 * Builds a start screen: a banner image at the top, then two side-by-side blocks, one a heading
 * over five action buttons and the other a heading over five recent-design buttons, and a sidebar
 * image with a thin spacer strip at the bottom. All components are built and laid out once in the
 * constructor. The panel wires no behaviour to any button; callers reach each one through an
 * accessor, and the recent ones by a 1-based index. Every sub-panel and button copies the panel's
 * light grey background, so the buttons, drawn without borders, read as flat links.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * <code>WelcomePanel</code> is a Swing panel containing graphics and buttons
 * intended to provide quick links/actions to easy user access.
 * 
 */
public class WelcomePanel extends JPanel {

    /**
     * Creates a new instance of WelcomePanel.
     */
    public WelcomePanel() {
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Every component is created before any is configured, because the layouts below refer to
        // all of them.
        buttonGroup = new ButtonGroup();
        topPanel = new JPanel();
        newDesignButton = new JButton();
        openFileButton = new JButton();
        whatDoLabel = new JLabel();
        viewGalleryButton = new JButton();
        viewUnitsButton = new JButton();
        viewContactsButton = new JButton();
        recentPanel = new JPanel();
        recentDesignsLabel = new JLabel();
        recentDesignButton1 = new JButton();
        recentDesignButton2 = new JButton();
        recentDesignButton3 = new JButton();
        recentDesignButton4 = new JButton();
        recentDesignButton5 = new JButton();
        imageLabel = new JLabel();
        sidebarLabel = new JLabel();
        spacerPanel = new JPanel();

        // This colour must be set first: each sub-panel and button below copies it through
        // getBackground(), so it fixes all of them, while changing it after construction would not
        // reach them.
        setBackground(new Color(242, 242, 242));
        topPanel.setBackground(getBackground());
        newDesignButton.setBackground(getBackground());
        // deriveFont with a float makes the text two points smaller, say 13 to 11; the float
        // matters because deriveFont(int) sets the style instead.
        newDesignButton.setFont(newDesignButton.getFont().deriveFont(newDesignButton.getFont().getSize() - 2f));
        newDesignButton.setForeground(new Color(51, 51, 51));
        // getResource returns null if the image is missing from the classpath, and ImageIcon does
        // not accept a null location, so construction depends on each image used here.
        newDesignButton.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        newDesignButton.setText("New Design");
        // With no border and no focus ring, and left-aligned content, the button shows as just its
        // icon and text on the panel background.
        newDesignButton.setBorderPainted(false);
        newDesignButton.setFocusPainted(false);
        newDesignButton.setHorizontalAlignment(SwingConstants.LEFT);
        // The layout below overrides these widths with 207 or 237 pixels and this button's height
        // with 34, while the other action buttons keep the 30-pixel preferred height.
        newDesignButton.setMaximumSize(new Dimension(112, 30));
        newDesignButton.setMinimumSize(new Dimension(112, 24));
        newDesignButton.setPreferredSize(new Dimension(112, 30));
        openFileButton.setBackground(getBackground());
        openFileButton.setFont(openFileButton.getFont().deriveFont(openFileButton.getFont().getSize() - 2f));
        openFileButton.setForeground(new Color(51, 51, 51));
        openFileButton.setIcon(new ImageIcon(getClass().getResource("/images/00002.png")));
        openFileButton.setText("Open File...");
        // The action command differs from the label, so listeners reading getActionCommand see
        // Open; buttons with no command set report their label text instead.
        openFileButton.setActionCommand("Open");
        openFileButton.setBorderPainted(false);
        openFileButton.setFocusPainted(false);
        openFileButton.setHorizontalAlignment(SwingConstants.LEFT);
        openFileButton.setMaximumSize(new Dimension(112, 30));
        openFileButton.setMinimumSize(new Dimension(112, 24));
        openFileButton.setPreferredSize(new Dimension(112, 30));
        // Style 1 is Font.BOLD, giving an 18-point bold heading; where Arial is not installed Java
        // substitutes a default font.
        whatDoLabel.setFont(new Font("Arial", 1, 18));
        whatDoLabel.setForeground(new Color(51, 51, 51));
        // A missing bundle or key throws MissingResourceException, failing construction.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        whatDoLabel.setText(bundle.getString("WelcomePanel.whatDoLabel.text"));
        viewGalleryButton.setBackground(getBackground());
        viewGalleryButton.setFont(viewGalleryButton.getFont().deriveFont(viewGalleryButton.getFont().getSize() - 2f));
        viewGalleryButton.setForeground(new Color(51, 51, 51));
        viewGalleryButton.setIcon(new ImageIcon(getClass().getResource("/images/00003.png")));
        viewGalleryButton.setText("View Gallery");
        viewGalleryButton.setBorderPainted(false);
        viewGalleryButton.setFocusPainted(false);
        viewGalleryButton.setHorizontalAlignment(SwingConstants.LEFT);
        viewGalleryButton.setMaximumSize(new Dimension(112, 30));
        viewGalleryButton.setMinimumSize(new Dimension(112, 24));
        viewGalleryButton.setPreferredSize(new Dimension(112, 30));
        viewUnitsButton.setBackground(getBackground());
        viewUnitsButton.setFont(viewUnitsButton.getFont().deriveFont(viewUnitsButton.getFont().getSize() - 2f));
        viewUnitsButton.setForeground(new Color(51, 51, 51));
        // The gallery, units and contacts buttons all use the same icon image, so only their
        // labels tell them apart.
        viewUnitsButton.setIcon(new ImageIcon(getClass().getResource("/images/00003.png")));
        viewUnitsButton.setText("View Units");
        viewUnitsButton.setBorderPainted(false);
        viewUnitsButton.setFocusPainted(false);
        viewUnitsButton.setHorizontalAlignment(SwingConstants.LEFT);
        viewUnitsButton.setMaximumSize(new Dimension(112, 30));
        viewUnitsButton.setMinimumSize(new Dimension(112, 24));
        viewUnitsButton.setPreferredSize(new Dimension(112, 30));
        viewContactsButton.setBackground(getBackground());
        viewContactsButton.setFont(viewContactsButton.getFont().deriveFont(viewContactsButton.getFont().getSize() - 2f));
        viewContactsButton.setForeground(new Color(51, 51, 51));
        viewContactsButton.setIcon(new ImageIcon(getClass().getResource("/images/00003.png")));
        viewContactsButton.setText("View Contacts");
        viewContactsButton.setBorderPainted(false);
        viewContactsButton.setFocusPainted(false);
        viewContactsButton.setHorizontalAlignment(SwingConstants.LEFT);
        viewContactsButton.setMaximumSize(new Dimension(112, 30));
        viewContactsButton.setMinimumSize(new Dimension(112, 24));
        viewContactsButton.setPreferredSize(new Dimension(112, 30));
        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        // Alignment 1 is LEADING; in each add(component, min, pref, max), -2 means the preferred
        // size and -1 the default, and 32767 lets the heading stretch while the buttons stay
        // fixed.
        topPanelLayout.setHorizontalGroup(topPanelLayout.createParallelGroup(1)
            .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(topPanelLayout.createParallelGroup(1)
                    .add(newDesignButton, -2, 207, -2)
                    .add(viewContactsButton, -2, 237, -2)
                    .add(openFileButton, -2, 237, -2)
                    .add(whatDoLabel, -1, 237, 32767)
                    .add(viewGalleryButton, -2, 237, -2)
                    .add(viewUnitsButton, -2, 237, -2))
                .addContainerGap()));
        // Axis 1 is horizontal: the heading and all five buttons take the largest linked preferred
        // width, so newDesignButton's 207 becomes 237 and the column edges line up.
        topPanelLayout.linkSize(new Component[] {whatDoLabel, newDesignButton, openFileButton, viewContactsButton, viewGalleryButton, viewUnitsButton}, 1);
        // The heading comes first, then an unrelated gap (1), then the buttons separated by
        // related gaps (0); newDesignButton alone is given a height of 34.
        topPanelLayout.setVerticalGroup(topPanelLayout.createParallelGroup(1)
            .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(whatDoLabel)
                .addPreferredGap(1)
                .add(newDesignButton, -2, 34, -2)
                .addPreferredGap(0)
                .add(openFileButton, -2, -1, -2)
                .addPreferredGap(0)
                .add(viewGalleryButton, -2, -1, -2)
                .addPreferredGap(0)
                .add(viewUnitsButton, -2, -1, -2)
                .addPreferredGap(0)
                .add(viewContactsButton, -2, -1, -2)
                .addContainerGap()));
        // Axis 2 is vertical: the other four buttons share one height, their 30-pixel preferred
        // size, while newDesignButton keeps its 34.
        topPanelLayout.linkSize(new Component[] {openFileButton, viewContactsButton, viewGalleryButton, viewUnitsButton}, 2);
        recentPanel.setBackground(getBackground());
        recentDesignsLabel.setFont(new Font("Arial", 1, 18));
        recentDesignsLabel.setForeground(new Color(51, 51, 51));
        recentDesignsLabel.setText(bundle.getString("WelcomePanel.recentDesignsLabel.text"));
        // The recent buttons get no text here, so each shows only its icon until text is set
        // through getRecentDesignButton.
        recentDesignButton1.setBackground(getBackground());
        recentDesignButton1.setFont(recentDesignButton1.getFont().deriveFont(recentDesignButton1.getFont().getSize() - 2f));
        recentDesignButton1.setForeground(new Color(51, 51, 51));
        recentDesignButton1.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        recentDesignButton1.setBorderPainted(false);
        recentDesignButton1.setFocusPainted(false);
        recentDesignButton1.setHorizontalAlignment(SwingConstants.LEFT);
        recentDesignButton1.setMaximumSize(new Dimension(112, 30));
        recentDesignButton1.setMinimumSize(new Dimension(112, 24));
        recentDesignButton1.setPreferredSize(new Dimension(112, 30));
        recentDesignButton2.setBackground(getBackground());
        recentDesignButton2.setFont(recentDesignButton2.getFont().deriveFont(recentDesignButton2.getFont().getSize() - 2f));
        recentDesignButton2.setForeground(new Color(51, 51, 51));
        recentDesignButton2.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        recentDesignButton2.setBorderPainted(false);
        recentDesignButton2.setFocusPainted(false);
        recentDesignButton2.setHorizontalAlignment(SwingConstants.LEFT);
        recentDesignButton2.setMaximumSize(new Dimension(112, 30));
        recentDesignButton2.setMinimumSize(new Dimension(112, 24));
        recentDesignButton2.setPreferredSize(new Dimension(112, 30));
        recentDesignButton3.setBackground(getBackground());
        recentDesignButton3.setFont(recentDesignButton3.getFont().deriveFont(recentDesignButton3.getFont().getSize() - 2f));
        recentDesignButton3.setForeground(new Color(51, 51, 51));
        recentDesignButton3.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        recentDesignButton3.setBorderPainted(false);
        recentDesignButton3.setFocusPainted(false);
        recentDesignButton3.setHorizontalAlignment(SwingConstants.LEFT);
        recentDesignButton3.setMaximumSize(new Dimension(112, 30));
        recentDesignButton3.setMinimumSize(new Dimension(112, 24));
        recentDesignButton3.setPreferredSize(new Dimension(112, 30));
        recentDesignButton4.setBackground(getBackground());
        recentDesignButton4.setFont(recentDesignButton4.getFont().deriveFont(recentDesignButton4.getFont().getSize() - 2f));
        recentDesignButton4.setForeground(new Color(51, 51, 51));
        recentDesignButton4.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        recentDesignButton4.setBorderPainted(false);
        recentDesignButton4.setFocusPainted(false);
        recentDesignButton4.setHorizontalAlignment(SwingConstants.LEFT);
        recentDesignButton4.setMaximumSize(new Dimension(112, 30));
        recentDesignButton4.setMinimumSize(new Dimension(112, 24));
        recentDesignButton4.setPreferredSize(new Dimension(112, 30));
        recentDesignButton5.setBackground(getBackground());
        recentDesignButton5.setFont(recentDesignButton5.getFont().deriveFont(recentDesignButton5.getFont().getSize() - 2f));
        recentDesignButton5.setForeground(new Color(51, 51, 51));
        recentDesignButton5.setIcon(new ImageIcon(getClass().getResource("/images/00001.png")));
        recentDesignButton5.setBorderPainted(false);
        recentDesignButton5.setFocusPainted(false);
        recentDesignButton5.setHorizontalAlignment(SwingConstants.LEFT);
        recentDesignButton5.setMaximumSize(new Dimension(112, 30));
        recentDesignButton5.setMinimumSize(new Dimension(112, 24));
        recentDesignButton5.setPreferredSize(new Dimension(112, 30));
        GroupLayout recentPanelLayout = new GroupLayout(recentPanel);
        recentPanel.setLayout(recentPanelLayout);
        // Buttons 1 to 3 and the heading sit in a trailing group at width 226, while buttons 4 and
        // 5 ask for 250.
        recentPanelLayout.setHorizontalGroup(recentPanelLayout.createParallelGroup(1)
            .add(recentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(recentPanelLayout.createParallelGroup(1)
                    .add(2, recentPanelLayout.createSequentialGroup()
                        .add(recentPanelLayout.createParallelGroup(1)
                            .add(recentDesignButton4, -2, 250, -2)
                            .add(2, recentPanelLayout.createParallelGroup(2, false)
                                .add(1, recentDesignButton2, -2, 226, -2)
                                .add(1, recentDesignButton1, -2, 226, -2)
                                .add(1, recentDesignsLabel, -2, 226, -2)
                                .add(1, recentDesignButton3, -2, 226, -2)))
                        .addContainerGap())
                    .add(recentPanelLayout.createSequentialGroup()
                        .add(recentDesignButton5, -2, 250, -2)
                        .addContainerGap()))));
        // The horizontal link gives all six the largest linked width, 250, so the 226-pixel items
        // widen to match buttons 4 and 5.
        recentPanelLayout.linkSize(new Component[] {recentDesignsLabel, recentDesignButton1, recentDesignButton2, recentDesignButton3, recentDesignButton4, recentDesignButton5}, 1);
        // Button 1 prefers 32 pixels, and the vertical link below raises buttons 2 to 5 from their
        // 30-pixel preferred height to that same 32.
        recentPanelLayout.setVerticalGroup(recentPanelLayout.createParallelGroup(1)
            .add(recentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(recentDesignsLabel)
                .addPreferredGap(1)
                .add(recentDesignButton1, -2, 32, -2)
                .addPreferredGap(0)
                .add(recentDesignButton2, -2, -1, -2)
                .addPreferredGap(0)
                .add(recentDesignButton3, -2, -1, -2)
                .addPreferredGap(0)
                .add(recentDesignButton4, -2, -1, -2)
                .addPreferredGap(0)
                .add(recentDesignButton5, -2, -1, -2)
                .addContainerGap()));
        recentPanelLayout.linkSize(new Component[] {recentDesignButton1, recentDesignButton2, recentDesignButton3, recentDesignButton4, recentDesignButton5}, 2);
        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setIcon(new ImageIcon(getClass().getResource("/images/welcome.png")));
        sidebarLabel.setIcon(new ImageIcon(getClass().getResource("/images/wp04.png")));
        // The outer layout overrides these hints, giving the strip a preferred width of 650 that
        // may grow and a fixed height of 14.
        spacerPanel.setMaximumSize(new Dimension(24, 650));
        spacerPanel.setMinimumSize(new Dimension(24, 650));
        spacerPanel.setPreferredSize(new Dimension(24, 650));
        spacerPanel.setRequestFocusEnabled(false);
        GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(spacerPanelLayout);
        // The strip has no children; these bare gaps, 650 wide and 14 high and both able to grow,
        // make up its own preferred size.
        spacerPanelLayout.setHorizontalGroup(spacerPanelLayout.createParallelGroup(1)
            .add(0, 650, 32767));
        spacerPanelLayout.setVerticalGroup(spacerPanelLayout.createParallelGroup(1)
            .add(0, 14, 32767));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally three independent rows share the width: the two blocks side by side with a
        // gap of at least 30 pixels that may grow, the banner across the full width, and the
        // sidebar image over the spacer, both left-aligned.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(topPanel, -2, -1, -2)
                .addPreferredGap(0, 30, 32767)
                .add(recentPanel, -2, -1, -2)
                .addContainerGap())
            .add(imageLabel, -1, -1, 32767)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(2)
                    .add(1, spacerPanel, -1, 650, 32767)
                    .add(1, sidebarLabel))
                .add(0, 0, 0)));
        // Both blocks take the wider one's width, so the two columns come out equal.
        layout.linkSize(new Component[] {topPanel, recentPanel}, 1);
        // Vertically the banner comes first, then a related gap and the two blocks in a group that
        // is not resizable (false), so it stays at its preferred 221 pixels, then an unrelated
        // gap, and finally the sidebar image and 14-pixel spacer with zero gaps between them.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .add(imageLabel)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(1, false)
                    .add(recentPanel, 0, 221, 32767)
                    .add(topPanel, -1, 221, 32767))
                .addPreferredGap(1)
                .add(sidebarLabel)
                .add(0, 0, 0)
                .add(spacerPanel, -2, 14, -2)
                .add(0, 0, 0)));
    }// </editor-fold>

    /**
     * Accessor for the <code>recentDesignButton</code> with the specified index.
     * Note that this method will only work for indices 1-5.
     * 
     * @param index the index of the desired button.
     * 
     * @return the desired button, or <code>null</code> if the index is not
     * within the acceptable range.
     */
    public JButton getRecentDesignButton(int index) {
        // Indexes are 1-based: 0 and 6 both fall to default and return null, so a loop from 0 to 4
        // would get null first and never reach button 5.
        switch (index) {
            case 1: return recentDesignButton1;
            case 2: return recentDesignButton2;
            case 3: return recentDesignButton3;
            case 4: return recentDesignButton4;
            case 5: return recentDesignButton5;
            default: return null;
        }
    }

    /**
     * Accessor for the <code>newDesignButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getNewDesignButton() {
        // The panel adds no listener to any button, so a click does only what listeners added
        // through these accessors do.
        return newDesignButton;
    }

    /**
     * Accessor for the <code>openFileButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getOpenFileButton() {
        // Listeners on this button receive the action command Open set during construction, not
        // its label text.
        return openFileButton;
    }

    /**
     * Accessor for the <code>viewGalleryButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getViewGalleryButton() {
        return viewGalleryButton;
    }

    /**
     * Accessor for the <code>viewUnitsButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getViewUnitsButton() {
        return viewUnitsButton;
    }

    /**
     * Accessor for the <code>viewContactsButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getViewContactsButton() {
        return viewContactsButton;
    }


    // Variables declaration - do not modify
    private ButtonGroup buttonGroup;
    private JLabel imageLabel;
    private JLabel whatDoLabel;
    private JLabel sidebarLabel;
    private JLabel recentDesignsLabel;
    private JPanel spacerPanel;
    private JPanel topPanel;
    private JPanel recentPanel;
    private JButton newDesignButton;
    private JButton openFileButton;
    /**
     * The five recent buttons are reached only through getRecentDesignButton, which maps index n
     * to the button numbered n.
     */
    private JButton recentDesignButton1;
    private JButton recentDesignButton2;
    private JButton recentDesignButton3;
    private JButton recentDesignButton4;
    private JButton recentDesignButton5;
    private JButton viewContactsButton;
    private JButton viewGalleryButton;
    private JButton viewUnitsButton;
    // End of variables declaration
    
}
