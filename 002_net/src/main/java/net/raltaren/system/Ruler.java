package net.raltaren.system;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * Collects the dimension labels of a 2D front or side drawing (corner points and size arrows, in
 * model units with y pointing down) and paints them, and the grid with its dimension chains.
 */
public class Ruler {

	static final int POINT = 0, HEIGHT = 1, SIDE_HEIGHT = 2, WIDTH = 3, DEPTH = 4;
	/** distance in pixels between an arrow and the edge it measures */
	static final int ARROW_GAP = 8;
	static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 7);

	static class Label {
		final int kind;
		final float x, y, size;

		Label(int kind, float x, float y, float size) {
			this.kind = kind; this.x = x; this.y = y; this.size = size;
		}

		/** far end of the arrow; a point ends where it starts */
		float endX() { return kind == WIDTH || kind == DEPTH ? x + size : x; }
		float endY() { return kind == HEIGHT || kind == SIDE_HEIGHT ? y - size : y; }
	}

	private double scale = 1, offsetX = 0, offsetY = 0;

	public void addPoint(ArrayList labels, float x, float y) {
		labels.add(new Label(POINT, x, y, 0));
	}

	/** vertical arrow upwards from (x, y), left of the edge */
	public void addHeight(ArrayList labels, float x, float y, float size) {
		labels.add(new Label(HEIGHT, x, y, size));
	}

	/** vertical arrow upwards from (x, y), right of the edge */
	public void addSideHeight(ArrayList labels, float x, float y, float size) {
		labels.add(new Label(SIDE_HEIGHT, x, y, size));
	}

	/** horizontal arrow to the right of (x, y), above the edge */
	public void addWidth(ArrayList labels, float x, float y, float size) {
		labels.add(new Label(WIDTH, x, y, size));
	}

	/** horizontal arrow to the right of (x, y), below the edge */
	public void addDepth(ArrayList labels, float x, float y, float size) {
		labels.add(new Label(DEPTH, x, y, size));
	}

	/** the smallest rectangle holding every label; empty for no labels */
	public Rectangle getBounds(ArrayList labels) {
		if(labels.isEmpty())
			return new Rectangle();
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for(int i = 0; i < labels.size(); i++) {
			Label l = (Label)labels.get(i);
			minX = Math.min(minX, Math.min(l.x, l.endX()));
			maxX = Math.max(maxX, Math.max(l.x, l.endX()));
			minY = Math.min(minY, Math.min(l.y, l.endY()));
			maxY = Math.max(maxY, Math.max(l.y, l.endY()));
		}
		int x = (int)Math.floor(minX), y = (int)Math.floor(minY);
		return new Rectangle(x, y, (int)Math.ceil(maxX) - x, (int)Math.ceil(maxY) - y);
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public void drawLabels(Graphics2D g, ArrayList labels, int x, int y, double scale,
			boolean withValues) {
		drawLabelsAt(g, labels, x, y, scale, withValues);
	}

	/**
	 * Paints the labels with model point (0, 0) at (x, y); withValues writes the sizes beside
	 * the arrows.
	 */
	public void drawLabelsAt(Graphics2D g, ArrayList labels, double x, double y, double scale,
			boolean withValues) {
		setScale(scale);
		setOffsetX(x);
		setOffsetY(y);
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(0.5f));
		g.setFont(LABEL_FONT);
		for(int i = 0; i < labels.size(); i++) {
			Label l = (Label)labels.get(i);
			double x1 = offsetX + l.x * this.scale, y1 = offsetY + l.y * this.scale;
			double x2 = offsetX + l.endX() * this.scale, y2 = offsetY + l.endY() * this.scale;
			switch(l.kind) {
			case POINT:
				g.fill(new java.awt.geom.Ellipse2D.Double(x1 - 1, y1 - 1, 2, 2));
				continue;
			case HEIGHT:
				x1 -= ARROW_GAP; x2 -= ARROW_GAP;
				break;
			case SIDE_HEIGHT:
				x1 += ARROW_GAP; x2 += ARROW_GAP;
				break;
			case WIDTH:
				y1 -= ARROW_GAP; y2 -= ARROW_GAP;
				break;
			default:
				y1 += ARROW_GAP; y2 += ARROW_GAP;
			}
			drawArrow(g, x1, y1, x2, y2, withValues ? Math.round(l.size) : -1);
		}
	}

	/**
	 * Paints grid lines at the given column and row positions (sorted, in model units from the
	 * origin at (xOffset, yOffset), rows upwards) and a dimension chain for each, gap pixels
	 * below and left of the grid.
	 */
	public void drawGrid(Graphics2D g, ArrayList cols, ArrayList rows, int xOffset, int yOffset,
			double scale, int gap) {
		if(cols.isEmpty() || rows.isEmpty())
			return;
		double left = xOffset + value(cols, 0) * scale;
		double right = xOffset + value(cols, cols.size() - 1) * scale;
		double bottom = yOffset - value(rows, 0) * scale;
		double top = yOffset - value(rows, rows.size() - 1) * scale;
		g.setStroke(new BasicStroke(0.25f));
		g.setColor(Color.lightGray);
		for(int i = 0; i < cols.size(); i++) {
			double x = xOffset + value(cols, i) * scale;
			g.draw(new Line2D.Double(x, top, x, bottom));
		}
		for(int i = 0; i < rows.size(); i++) {
			double y = yOffset - value(rows, i) * scale;
			g.draw(new Line2D.Double(left, y, right, y));
		}
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(0.5f));
		g.setFont(LABEL_FONT);
		double chainY = bottom + gap + ARROW_GAP, chainX = left - gap - ARROW_GAP;
		for(int i = 1; i < cols.size(); i++)
			drawArrow(g, xOffset + value(cols, i - 1) * scale, chainY,
					xOffset + value(cols, i) * scale, chainY, value(cols, i) - value(cols, i - 1));
		for(int i = 1; i < rows.size(); i++)
			drawArrow(g, chainX, yOffset - value(rows, i - 1) * scale,
					chainX, yOffset - value(rows, i) * scale, value(rows, i) - value(rows, i - 1));
	}

	private static int value(ArrayList list, int i) {
		return ((Integer)list.get(i)).intValue();
	}

	/** a dimension line with end ticks and, unless value is negative, the value at its middle */
	private static void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2,
			int value) {
		g.draw(new Line2D.Double(x1, y1, x2, y2));
		boolean vertical = x1 == x2;
		double tx = vertical ? 2 : 0, ty = vertical ? 0 : 2;
		g.draw(new Line2D.Double(x1 - tx, y1 - ty, x1 + tx, y1 + ty));
		g.draw(new Line2D.Double(x2 - tx, y2 - ty, x2 + tx, y2 + ty));
		if(value >= 0) {
			String text = String.valueOf(value);
			int w = g.getFontMetrics().stringWidth(text);
			float mx = (float)(x1 + x2) / 2, my = (float)(y1 + y2) / 2;
			if(vertical)
				g.drawString(text, mx - w - 2, my + 3);
			else
				g.drawString(text, mx - w / 2f, my - 2);
		}
	}
}
