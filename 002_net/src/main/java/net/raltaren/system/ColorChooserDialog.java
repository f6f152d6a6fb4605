/*
 * Shows a modal dialog with three linked slider and spinner pairs for the red, green and blue
 * channels. open builds the components only on its first call and reuses them afterwards.
 * stateChanged copies each change to the partner control and pushes the value into the other two
 * sliders' ColorSliderUI. It then passes the combined color to bi.setBackgroundColor. Because the
 * dialog is modal, open blocks until it is hidden, then checks syncRequested to decide whether to
 * write the starting color back. getColor reads the result from the sliders.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorChooserDialog extends JDialog implements ChangeListener
{
    /**
     * The UI is built once. On later opens the sliders keep their last values, and initialColor is
     * used only for the restore after closing.
     */
    private boolean initialized = false;
    /**
     * This flag has package visibility, so other classes can set it while the dialog is showing.
     * open reads it after setVisible returns.
     */
    boolean syncRequested;
    JSpinner redSpinner;
    JSpinner greenSpinner;
    JSpinner blueSpinner;
    JSlider redSlider;
    JSlider greenSlider;
    JSlider blueSlider;

    public ColorChooserDialog(Frame parent)
    {
        super(parent);
    }
    
    public void open(Color initialColor)
    {
    	// The flag is reset on each open, so a request from an earlier session has no effect.
    	syncRequested = false;
    	if (!initialized)
    	{
		    JPanel sliderPanel;
		    JPanel supportPanel;
			JButton closeButton;
		    JPanel mainPanel = new JPanel();
	
		    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	
		    // datenfelder
		    sliderPanel = createSliderPanel(initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue());
	        sliderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 16, 16));
			mainPanel.add(sliderPanel);
	
		    // abschlußknöpfe
		    supportPanel = new JPanel();
		    supportPanel.setLayout(new BoxLayout(supportPanel, BoxLayout.X_AXIS));
	        supportPanel.setBackground(mainPanel.getBackground());
	        supportPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 16, 16));

		    supportPanel.add(Box.createHorizontalGlue());
	
		    // The button captions come from the look-and-feel's option pane strings, so they
		    // follow the current locale.
		    closeButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	    	closeButton.setBackground(supportPanel.getBackground());
			closeButton.setFocusPainted(false);
		    closeButton.addActionListener(new CancelListener(this));
		    supportPanel.add(closeButton);
	
		    closeButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	    	closeButton.setBackground(supportPanel.getBackground());
			closeButton.setFocusPainted(false);
		    closeButton.addActionListener(new DialogCloseListener(this));
		    // Making OK the default button lets Enter trigger it.
		    getRootPane().setDefaultButton(closeButton);
		    supportPanel.add(closeButton);
	
		    mainPanel.add(supportPanel);
	
		    getContentPane().add(mainPanel);
		    // Modality makes setVisible below block until the dialog is hidden. That is why
		    // syncRequested can be checked straight after it.
		    setModal(true);
		    pack();
		    pack();
	        Dimension size = sliderPanel.getPreferredSize();
	        // The width comes from the slider panel alone, and the height adds the button row and
	        // the top inset. For example, a 300x150 slider panel, a 40-pixel button row and a
	        // 25-pixel inset give 300x215.
	        setSize(new Dimension(size.width, size.height + supportPanel.getPreferredSize().height + getInsets().top));
	        setResizable(false);
	
		    initialized = true;
    	}
	
	    // set bounds and open
	    setLocationRelativeTo(null);
	    setVisible(true);
	    if (syncRequested)
	    {
	    	// When a sync was requested, the color passed to open is written back, replacing the
	    	// user's changes.
	    	setColor(initialColor);
	    }
    }
    
    /*
     * read back the color
     */
    public Color getColor()
    {
    	// The sliders are read because every spinner change is copied to its slider, so each
    	// slider holds the current channel.
    	return new Color(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue());
    }

    /*
     * set the sliders and spinners to a new color value
     */
    public void setColor(Color color)
    {
    	// Only the sliders are set. Their change events update the spinners and the other sliders'
    	// UIs through stateChanged.
    	redSlider.setValue(color.getRed());
    	greenSlider.setValue(color.getGreen());
    	blueSlider.setValue(color.getBlue());
    }

    /*
     * handle layout and content of the slider/spinner panel
     */
    private JPanel createSliderPanel(int red, int green, int blue)
    {
        JPanel result = new JPanel();
        // Each row adds a slider, then a panel holding its spinner, in red, green, blue order.
        result.setLayout(new ColorGridLayout(this, 2, 3));
        
        redSlider = new JSlider(0, 255, red);
        redSlider.setFocusable(false);
        // Each UI gets -1 for its own channel and the start values for the other two. stateChanged
        // keeps those two up to date through setRed, setGreen and setBlue.
        redSlider.setUI(new ColorSliderUI(this, redSlider, -1, green, blue));
        result.add(redSlider);
        // The spinner range 0 to 255 with step 1 matches the slider range, so values copied either
        // way stay valid.
        redSpinner = new JSpinner(new SpinnerNumberModel(red, 0, 255, 1));
        redSpinner.addChangeListener(this);
        JPanel formatter = new JPanel(new SpinnerLayout(this));
        formatter.add(redSpinner);
        result.add(formatter);
        
        greenSlider = new JSlider(0, 255, green);
        greenSlider.setFocusable(false);
        greenSlider.setUI(new ColorSliderUI(this, greenSlider, red, -1, blue));
        result.add(greenSlider);
        greenSpinner = new JSpinner(new SpinnerNumberModel(green, 0, 255, 1));
        greenSpinner.addChangeListener(this);
        formatter = new JPanel(new SpinnerLayout(this));
        formatter.add(greenSpinner);
        result.add(formatter);
        
        blueSlider = new JSlider(0, 255, blue);
        blueSlider.setFocusable(false);
        blueSlider.setUI(new ColorSliderUI(this, blueSlider, red, green, -1));
        result.add(blueSlider);
        blueSpinner = new JSpinner(new SpinnerNumberModel(blue, 0, 255, 1));
        blueSpinner.addChangeListener(this);
        formatter = new JPanel(new SpinnerLayout(this));
        formatter.add(blueSpinner);
        result.add(formatter);
                
        // Slider listeners are attached after all six controls exist, because stateChanged touches
        // every one of them.
        redSlider.addChangeListener(this);
        greenSlider.addChangeListener(this);
        blueSlider.addChangeListener(this);
        
        return result;
    }

    /*
     * connect the sliders and spinners together
     */
    public void stateChanged(ChangeEvent e)
    {
    	// A slider change sets its spinner, which fires back here and sets the slider to the same
    	// value. The standard Swing models fire only when a value actually changes, so the echo
    	// stops after one round trip.
    	int value;
    	Object invoker = e.getSource();
    	if (invoker == redSlider)
        {
    		value = redSlider.getValue();
            redSpinner.setValue(value);
            ((ColorSliderUI) greenSlider.getUI()).setRed(value);
            ((ColorSliderUI) blueSlider.getUI()).setRed(value);
        }
        else if (invoker == greenSlider)
        {
    		value = greenSlider.getValue();
            greenSpinner.setValue(value);
            ((ColorSliderUI) redSlider.getUI()).setGreen(value);
            ((ColorSliderUI) blueSlider.getUI()).setGreen(value);
        }
        else if (invoker == blueSlider)
        {
        	value = blueSlider.getValue();
            blueSpinner.setValue(value);
            ((ColorSliderUI) redSlider.getUI()).setBlue(value);
            ((ColorSliderUI) greenSlider.getUI()).setBlue(value);
        }
        else if (invoker == redSpinner)
        {
        	// The spinner model was built with int arguments, so its value is an Integer.
        	value = ((Integer) redSpinner.getValue()).intValue();
            redSlider.setValue(value);
            ((ColorSliderUI) greenSlider.getUI()).setRed(value);
            ((ColorSliderUI) blueSlider.getUI()).setRed(value);
        }
       	else if (invoker == greenSpinner)
        {
        	value = ((Integer) greenSpinner.getValue()).intValue();
            greenSlider.setValue(value);
            ((ColorSliderUI) redSlider.getUI()).setGreen(value);
            ((ColorSliderUI) blueSlider.getUI()).setGreen(value);
        }
        else if (invoker == blueSpinner)
        {
        	value = ((Integer) blueSpinner.getValue()).intValue();
            blueSlider.setValue(value);
            ((ColorSliderUI) redSlider.getUI()).setBlue(value);
            ((ColorSliderUI) greenSlider.getUI()).setBlue(value);
        }
        // update the background immediately
        bi.setBackgroundColor(getColor());
    }
}
