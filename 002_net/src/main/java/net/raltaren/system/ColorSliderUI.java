/*
 * A slider UI for the colour chooser that paints the track as a horizontal gradient. Each channel
 * field holds either a fixed value or -1 for the channel this slider sets. The dialog calls the
 * setters to update the fixed channels, so the gradient follows the other sliders.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Paints a colour slider's track as the gradient of its own channel (given as -1) from 0 to 255,
 * with the other two channels at their current values.
 */
class ColorSliderUI extends BasicSliderUI {
	final ColorChooserDialog dialog;
	int red, green, blue;

	ColorSliderUI(ColorChooserDialog dialog, JSlider slider, int red, int green, int blue) {
		super(slider);
		this.dialog = dialog;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setRed(int red) {
		// The -1 channel is never overwritten, so the track keeps varying this slider's own
		// channel.
		if(this.red != -1) { this.red = red; slider.repaint(); }
	}

	public void setGreen(int green) {
		if(this.green != -1) { this.green = green; slider.repaint(); }
	}

	public void setBlue(int blue) {
		if(this.blue != -1) { this.blue = blue; slider.repaint(); }
	}

	/**
	 * For example, with red -1, green 128 and blue 0, value 0 gives (0,128,0) and value 255 gives
	 * (255,128,0).
	 */
	private Color colorAt(int value) {
		return new Color(red == -1 ? value : red, green == -1 ? value : green,
				blue == -1 ? value : blue);
	}

	@Override
	public void paintTrack(Graphics g) {
		Rectangle r = trackRect;
		Graphics2D g2 = (Graphics2D)g;
		// The bar is 6 pixels high and centred vertically in trackRect. The gradient runs from the
		// left edge to the right edge.
		int h = 6, y = r.y + (r.height - h) / 2;
		g2.setPaint(new GradientPaint(r.x, 0, colorAt(0), r.x + r.width, 0, colorAt(255)));
		g2.fillRect(r.x, y, r.width, h);
		g2.setColor(Color.gray);
		// Using width and height less one keeps the outline within the filled bar.
		g2.drawRect(r.x, y, r.width - 1, h - 1);
	}
}
