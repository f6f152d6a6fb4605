package net.raltaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RulerTest {

	@Test
	public void boundsCoverPointsAndArrowsAndAreEmptyWithoutLabels() {
		Ruler ruler = new Ruler();
		ArrayList labels = new ArrayList();
		assertEquals(0, ruler.getBounds(labels).width);
		// front of a 600 wide, 720 high box standing 100 right of the origin (y points down)
		ruler.addPoint(labels, 100, 0);
		ruler.addHeight(labels, 100, 0, 720);
		ruler.addWidth(labels, 100, -720, 600);
		assertEquals(new Rectangle(100, -720, 600, 720), ruler.getBounds(labels));
	}

	@Test
	public void drawsArrowsBesideTheEdgesAndTheGrid() {
		Ruler ruler = new Ruler();
		ArrayList labels = new ArrayList();
		ruler.addHeight(labels, 0, 0, 720);
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 400);
		// scale 0.4: the 720 high edge at x 50 runs from y 350 up to y 62
		ruler.drawLabels(g, labels, 50, 350, 0.4, true);
		ruler.drawGrid(g, new ArrayList(Arrays.asList(0, 600)), new ArrayList(Arrays.asList(0, 720)),
				50, 350, 0.4, 15);
		assertEquals(Color.black.getRGB(), image.getRGB(50 - Ruler.ARROW_GAP, 200));
		assertEquals(Color.lightGray.getRGB(), image.getRGB(290, 200));
		// the width chain below the grid
		assertEquals(Color.black.getRGB(), image.getRGB(170, 350 + 15 + Ruler.ARROW_GAP));
		assertTrue(image.getRGB(200, 30) == Color.white.getRGB());
	}
}
