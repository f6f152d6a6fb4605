package belrifen;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Standalone demo that hosts internal frames on a JDesktopPane; it is started by its own main
 * method.
 */
public class JInternalFrameDemo extends JFrame{
	//Une zone sur laquelle on va afficher les frames
	JDesktopPane desktop;
	
	/**
	 * Static, so one count is shared by every instance of the demo.
	 */
	static int frameCount = 0;
	
	//On passe le titre de la fenêtre à la classe mère
	public JInternalFrameDemo(){
    	super("JInternalFrame Usage Demo");
		
		//Le layout de base pour la fenêtre
	    this.setLayout(new FlowLayout());
	    
	    // Définition de la taille de la fenêtre par rapport à la taille de l'écran
	    Dimension tailleEcran = Toolkit.getDefaultToolkit().getScreenSize();
	    // The window is 100 pixels smaller in each direction and placed at (50,50), which leaves a
	    // 50-pixel margin on every side. For example, a 1920x1080 screen gives an 1820x980 window.
	    int largeur = tailleEcran.width - 100;
	    int hauteur = tailleEcran.height - 100;
	    this.setBounds(50, 50, largeur, hauteur);
		
		this.addWindowListener(new ExitOnCloseAdapter(this));
	
		//Le desktop qui va recueillir nos frames
		desktop = new JDesktopPane(); 
		
		// The FlowLayout set above went to the default content pane, which is replaced here, so it
		// no longer governs the window content.
		this.setContentPane(desktop);
		
		JLabel saluer = new JLabel("test");
		desktop.add(saluer);
		
		/*************************************/
		/** Basics done. Adding the MenuBar **/
		/***********************************/
		
		  // Create the MenuBar
		  JMenuBar menuBar = new JMenuBar();
		  // Create the Menus
		  JMenu newMenu = new JMenu("Frame");
		  // The menu and its item both use N as their mnemonic.
		  newMenu.setMnemonic(KeyEvent.VK_N);
		  // Create the Items
		  JMenuItem newItem = new JMenuItem("New IFrame");
		  newItem.setMnemonic(KeyEvent.VK_N);
		  // Add the Action Listener
		  newItem.addActionListener(new NewInternalFrameAction(this));
		
		  // Add 'em!
		  newMenu.add(newItem);
		  menuBar.add(newMenu);
		  this.setJMenuBar(menuBar);
		
	}
	
    public static void main(String[] argv){
        JInternalFrameDemo f = new JInternalFrameDemo();
        f.setVisible(true);
    }
	
}
