package com.elrara.panels;

import javax.swing.JPanel;

/**
 * The panel that PanelDialog wraps. Nothing shows what it holds, so it starts empty.
 */
public class OptionPanel2 extends JPanel {

    public OptionPanel2() {
    }
}
