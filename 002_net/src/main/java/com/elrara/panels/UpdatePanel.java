/*
 * Builds a fixed-size panel for an update dialog: an icon with a title and subtitle at the top, a
 * vertical split showing a table of updates above an HTML details view, and a progress label,
 * progress bar and Cancel and Install buttons at the bottom. The table uses an UpdateTableModel
 * that starts with no rows and five columns, whose column classes are cached in this class's
 * static fields through loadClass. After construction a caller hands one container to setListener,
 * which must act both as an action listener for Cancel and as a selection listener for the table.
 * The setters and getters then let that caller fill in text, table rows and progress.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;

/**
 * UpdatePanel is a panel to hold the available updates.
 */
public class UpdatePanel extends JPanel {

    /**
     * Creates a new instance of UpdatePanel
     */
    public UpdatePanel() {
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        iconLabel = new JLabel();
        splitPane = new JSplitPane();
        tableScrollPane = new JScrollPane();
        table = new JTable();
        detailsScrollPane = new JScrollPane();
        detailsPane = new JEditorPane();
        topPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleArea = new JTextArea();
        bottomPanel = new JPanel();
        installButton = new JButton();
        cancelButton = new JButton();
        progressBar = new JProgressBar();
        progressLabel = new JLabel();

        // Equal minimum, maximum and preferred sizes pin the panel at 470 by 478 in layouts that
        // honour these hints.
        setMaximumSize(new Dimension(470, 478));
        setMinimumSize(new Dimension(470, 478));
        setPreferredSize(new Dimension(470, 478));
        // getResource returns null when the image is absent from the classpath, and ImageIcon does
        // not accept a null location, so construction depends on that file.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/images/001.png")));

        // The divider sits 100 pixels from the top, giving the table that height and the details
        // view the rest of the split.
        splitPane.setDividerLocation(100);
        splitPane.setDividerSize(7);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDoubleBuffered(true);
        splitPane.setFocusable(false);
        splitPane.setRequestFocusEnabled(false);
        splitPane.setVerifyInputWhenFocusTarget(false);
        // The model starts with zero rows; the five header strings fix the column count that the
        // width settings below and the model's per-column arrays rely on, with an empty header
        // over the icon column.
        table.setModel(new UpdateTableModel(this, new Object [][] {

        }, new String [] {
            "", "Install", "Name", "Version", "Size"
        }));
        table.setDoubleBuffered(true);
        table.setFocusable(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setRequestFocusEnabled(false);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // With reordering off, each view column index stays the column configured below.
        table.getTableHeader().setReorderingAllowed(false);
        table.setVerifyInputWhenFocusTarget(false);
        tableScrollPane.setViewportView(table);

        // getColumn throws if fewer than five columns exist. The icon and Install columns are
        // fixed at 30 and 80 pixels; the other three start at 200, 100 and 100 and may be resized.
        table.getColumnModel().getColumn(0).setResizable(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setResizable(false);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(100);

        splitPane.setTopComponent(tableScrollPane);

        // The content type is set before any text, so every string later passed to setDetails is
        // parsed as HTML rather than shown literally.
        detailsPane.setContentType("text/html");
        detailsPane.setEditable(false);
        detailsPane.setFont(new Font("Lucida Grande", 0, 11));
        detailsPane.setMargin(new Insets(3, 3, 3, 3));
        detailsScrollPane.setViewportView(detailsPane);

        // In a vertical split the right component is the bottom one, so the details view sits
        // under the table.
        splitPane.setRightComponent(detailsScrollPane);

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize()-1f));
        // A missing bundle or key throws MissingResourceException here, failing construction.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        titleLabel.setText(bundle.getString("UpdatePanel.title.text"));
        // One column only shapes a narrow preferred width; word wrapping lets the text fill
        // whatever width the layout actually gives.
        subtitleArea.setColumns(1);
        subtitleArea.setEditable(false);
        subtitleArea.setFont(subtitleArea.getFont().deriveFont(subtitleArea.getFont().getSize()-2f));
        subtitleArea.setLineWrap(true);
        subtitleArea.setRows(4);
        subtitleArea.setText(bundle.getString("UpdatePanel.subtitle.text"));
        subtitleArea.setWrapStyleWord(true);
        subtitleArea.setAutoscrolls(false);
        subtitleArea.setBorder(null);
        // The area is disabled so it takes no input or selection, and the disabled text colour
        // keeps its text dark grey instead of the look's faded colour.
        subtitleArea.setDisabledTextColor(new Color(51, 51, 51));
        subtitleArea.setDragEnabled(false);
        subtitleArea.setEnabled(false);
        subtitleArea.setMaximumSize(new Dimension(100000, 80));
        subtitleArea.setMinimumSize(new Dimension(100, 14));
        subtitleArea.setOpaque(false);
        subtitleArea.setRequestFocusEnabled(false);
        subtitleArea.setVerifyInputWhenFocusTarget(false);
        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        // Title and subtitle share one leading-aligned column that may stretch (32767); the title
        // prefers 345 pixels.
        topPanelLayout.setHorizontalGroup(topPanelLayout.createParallelGroup(1)
            .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(topPanelLayout.createParallelGroup(1)
                    .add(subtitleArea, -1, -1, 32767)
                    .add(titleLabel, -1, 345, 32767))));
        // The title sits above the subtitle with a related gap (0), and a flexible bottom gap
        // absorbs extra height so the text stays at the top.
        topPanelLayout.setVerticalGroup(topPanelLayout.createParallelGroup(1)
            .add(topPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(0)
                .add(subtitleArea, -2, -1, -2)
                .addContainerGap(-1, 32767)));

        // Neither button can take focus, so they act on mouse clicks or doClick only.
        installButton.setText(bundle.getString("UpdatePanel.installButton.text"));
        installButton.setFocusPainted(false);
        installButton.setFocusable(false);
        installButton.setRequestFocusEnabled(false);
        installButton.setVerifyInputWhenFocusTarget(false);
        cancelButton.setText(bundle.getString("UpdatePanel.cancelButton.text"));
        cancelButton.setFocusPainted(false);
        cancelButton.setFocusable(false);
        cancelButton.setRequestFocusEnabled(false);
        cancelButton.setVerifyInputWhenFocusTarget(false);
        // The bar keeps JProgressBar's default range of 0 to 100 and starts at 0 until changed
        // through getProgressBar.
        progressBar.setFont(progressBar.getFont().deriveFont(progressBar.getFont().getSize()-2f));
        progressBar.setFocusable(false);
        progressBar.setRequestFocusEnabled(false);
        progressLabel.setFont(progressLabel.getFont().deriveFont(progressLabel.getFont().getSize()-2f));
        progressLabel.setForeground(new Color(102, 102, 102));
        progressLabel.setText(bundle.getString("UpdatePanel.progressBarLabel.text"));
        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        // The progress label and bar stack on the left, and a related gap preferring 79 pixels and
        // free to grow pushes Cancel and Install to the right edge.
        bottomPanelLayout.setHorizontalGroup(bottomPanelLayout.createParallelGroup(1)
            .add(2, bottomPanelLayout.createSequentialGroup()
                .add(bottomPanelLayout.createParallelGroup(1)
                    .add(progressLabel)
                    .add(progressBar, -1, 176, 32767))
                .addPreferredGap(0, 79, 32767)
                .add(cancelButton)
                .addPreferredGap(0)
                .add(installButton)));
        // The label and bar take the wider of their preferred widths, at least the bar's 176, so
        // their edges match.
        bottomPanelLayout.linkSize(new Component[] {progressBar, progressLabel}, 1);
        // The buttons are baseline-aligned with each other and bottom-aligned against the
        // label-and-bar stack, whose label is fixed at 17 pixels high.
        bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(1)
            .add(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(bottomPanelLayout.createParallelGroup(1)
                    .add(2, bottomPanelLayout.createParallelGroup(3)
                        .add(installButton)
                        .add(cancelButton))
                    .add(2, bottomPanelLayout.createSequentialGroup()
                        .add(progressLabel, -2, 17, -2)
                        .addPreferredGap(0)
                        .add(progressBar, -2, -1, -2)))));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The split pane, preferring 430, the bottom panel and the icon-plus-text row all stretch
        // to one width between container gaps, with 11 pixels between icon and text.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(2, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(2)
                    .add(1, splitPane, -1, 430, 32767)
                    .add(1, bottomPanel, -1, -1, 32767)
                    .add(1, layout.createSequentialGroup()
                        .add(iconLabel)
                        .add(11, 11, 11)
                        .add(topPanel, -1, -1, 32767)))
                .addContainerGap()));
        // Vertically the header row takes the icon's 64 pixels or the text block's preferred
        // height, then 11 pixels, the split pane preferring 263 and able to grow, 18 pixels and
        // the bottom panel.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(1)
                    .add(topPanel, -2, -1, -2)
                    .add(iconLabel, -2, 64, -2))
                .add(11, 11, 11)
                .add(splitPane, -1, 263, 32767)
                .add(18, 18, 18)
                .add(bottomPanel, -2, -1, -2)
                .addContainerGap()));
    }// </editor-fold>

    /**
     * Rows are added through the returned table's model, the UpdateTableModel set during
     * construction.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * The container must implement both ActionListener and ListSelectionListener or a cast throws
     * ClassCastException, after the field is already assigned. Each call registers the listeners
     * again, so calling twice delivers every event twice.
     */
    public void setListener(Container container) {
        this.listener = container;
        cancelButton.addActionListener((ActionListener)container);
        table.getSelectionModel().addListSelectionListener((ListSelectionListener)container);
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getInstallButton() {
        return installButton;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getProgressLabel() {
        return progressLabel;
    }

    /**
     * Replaces the title loaded from the bundle during construction.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleArea.setText(subtitle);
    }

    /**
     * Because of the text/html content type, the string is rendered as HTML.
     */
    public void setDetails(String details) {
        detailsPane.setText(details);
    }

    // Variables declaration - do not modify
    private Container listener;
    private JButton cancelButton;
    private JButton installButton;
    private JEditorPane detailsPane;
    private JLabel iconLabel;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JScrollPane detailsScrollPane;
    private JSplitPane splitPane;
    private JProgressBar progressBar;
    private JLabel progressLabel;
    private JScrollPane tableScrollPane;
    private JTextArea subtitleArea;
    private JTable table;
    private JLabel titleLabel;

    // Generated Code
    static Class iconClass;
    /**
     * These and iconClass are filled on first use by UpdateTableModel and then reused by every
     * later model.
     */
    static Class booleanClass;
    static Class stringClass;
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError carrying it as the
     * cause, so it can run inside a field initializer that cannot throw checked exceptions; the
     * cast is needed because initCause returns Throwable.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    // End - Generated Code

    // End of variables declaration
    
}
