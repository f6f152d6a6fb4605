package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is a helper class
 * It forwards the action events of the <code>folderButton</code> to the
 * <code>FolderButtonPanel</code>
 * 
 */

class FolderActionListener implements ActionListener
{
    /**
     * Fixed at construction, so each listener forwards to exactly one panel.
     */
    private final FolderButtonPanel panel;

    /**
     * Creates new <code>FolderActionListener</code>
     */
    FolderActionListener(final FolderButtonPanel panel)
    {
	this.panel = panel;
    }

    /**
     * This method passes the event of the <code>folderButton</code> component
     * on to the panel
     * 
     * @param evt
     *            - the event that is passed over by the listener
     */
    public void actionPerformed(ActionEvent evt)
    {
	// The static helper is the only route in, because onAction is private to the panel.
	FolderButtonPanel.dispatchAction(panel, evt);
    }

}
