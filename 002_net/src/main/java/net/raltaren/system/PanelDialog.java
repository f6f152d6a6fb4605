package net.raltaren.system;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

import com.elrara.panels.OptionPanel2;

/**
 * PanelDialog is a wrapper around an internal <code>OptionPanel2</code>.
 * The class doesn't do much as it is just for convenience.  building the dialog
 * will place the pre-existing OptionPanel2 inside a JDialog with the correct size
 */
public class PanelDialog extends JDialog {

	private OptionPanel2 panel;
	private boolean built = false;
	
	public PanelDialog(Frame parentFrame) {
		super(parentFrame);
		
		setTitle("");
		
		panel = new OptionPanel2();		
	}
	
	public OptionPanel2 getPanel(){
		return panel;
	}
	
	public void build(){
				
		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		contentPane.add(panel);
		
		pack();
		
		pack();
		
		Dimension size = panel.getPreferredSize();
		
		setSize(size.width, size.height + getInsets().top);
		setModal(true);
		setResizable(false);
		
		built = true;
	}
	
	public boolean isBuilt(){
		return built;
	}
	
	public void showDialog(){
		
		if (! built)
			build();
		
		setLocationRelativeTo(null);  // null means center on screen
		setVisible(true);
	}
	
}
