/*
 * Draws one page: an optional header image scaled to the printable width at the top, and a stamp
 * image near the bottom-right corner. It returns 0, which Printable defines as PAGE_EXISTS, for
 * every page index and draws the same content each time.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

// Prints a page with a header image and a stamp image
public class PagePrinter implements Printable
{
	private Image headerImage;
	private Image stampImage;
	private Component component;
    private String title;
    private String subtitle;
	
	public PagePrinter(Component c, Image h, Image i, String title, String subtitle)
	{
		component = c;
		headerImage = h;
		stampImage = i;
        this.title = title;
        this.subtitle = subtitle;
	}
	
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
	{
		Graphics2D g2 = (Graphics2D)g;
		// Moves the origin to the printable area, so the coordinates below are relative to its
		// top-left.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.setPaint(Color.black);

        if(headerImage != null)
        {
                double imageableW = pageFormat.getImageableWidth();
                // The scale keeps the aspect ratio. A 1200 by 300 image on a 480-point width gives
                // factor 2.5 and is drawn 480 by 120.
                double scaleFactor = (headerImage.getWidth(component) / imageableW);
                
                int newW = (int)imageableW;
                int newH = (int)(headerImage.getHeight(component) / scaleFactor);
                
                g2.drawImage(headerImage, 0, 0, newW, newH, component);
        }
	
        // The stamp's top-left sits 162 points from the right and 58 from the bottom of the
        // printable area, and the stamp is drawn at its own size.
        int x = (int)pageFormat.getImageableWidth() - 162;
        int y = (int)pageFormat.getImageableHeight() - 58;
        g2.drawImage(stampImage, x, y, component);

		return 0;

	}
}
