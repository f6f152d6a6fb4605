package com.elrara.panels;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;

/**
 * The <code>ValueSliderPanel</code> is a panel that contains the value slider
 * component
 * 
 */
public class ValueSliderPanel extends JPanel
{
    // Variables declaration - do not modify
    private JSlider valueSlider;
    private JTextField valueField;

    // End of variables declaration

    /**
     * Creates new <code>ValueSliderPanel</code>
     */
    public ValueSliderPanel()
    {
	initComponents();
    }

    /**
     * This method initializes the <code>ValueSliderPanel</code>
     */
    private void initComponents()
    {

	valueSlider = new JSlider();
	valueField = new JTextField();

	valueSlider.setBackground(new Color(230, 87, 87));
	// Only the maximum is set, so with the JSlider default minimum of 0 the range is 0 to 255,
	// starting at 128.
	valueSlider.setMaximum(255);
	valueSlider.setPaintTicks(true);
	valueSlider.setPaintTrack(false);
	valueSlider.setValue(128);
	valueSlider.setDoubleBuffered(true);
	valueSlider.setOpaque(true);

	// Style 0 is Font.PLAIN.
	valueField.setFont(new Font("Lucida Grande", 0, 11)); // NOI18N
	// The field shows the slider's value and follows it as the slider moves.
	valueField.setText(String.valueOf(valueSlider.getValue()));
	valueSlider.addChangeListener(new ChangeListener()
	{
	    public void stateChanged(ChangeEvent e)
	    {
		valueField.setText(String.valueOf(valueSlider.getValue()));
	    }
	});

	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(valueSlider, -2, 114, -2).addPreferredGap(0)
		.add(valueField, -2, -1, -2)));
	layout.setVerticalGroup(layout.createParallelGroup(1).add(valueField).add(valueSlider, -2, 26, 32767));
    }
}
