package net.raltaren.system;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Ein GridLayout, das die Spaltenbreite entsprechend der breitesten Komponente reguliert.
 */

class ColorGridLayout implements LayoutManager { 
     int columns = 2, rows = 2, horizontalGap = 2, verticalGap = 2, margin = 0; 
     /**
      * Refilled on every layout pass. The container must hold exactly rows times columns
      * components, one per cell.
      */
     Component[][] cells; 
     final ColorChooserDialog dialog;
     /**
      * Der Konstruktor 
      * 
      * @param dialog der zugehörige Dialog 
      * @param rows Anzahl der Zeilen 
      * @param columns Anzahl der Spalten 
      */  
     public ColorGridLayout(final ColorChooserDialog dialog, int rows, int columns) { 
    	 this.dialog = dialog;
    	 this.columns = columns; 
    	 this.rows = rows; 
    	 cells = new Component[rows][columns]; 
     } 
     public void addLayoutComponent(String name, Component component) { 
     } 
     public void removeLayoutComponent(Component component) { 
     } 

     /**
      * Diese Methode wird von AWT automatisch aufgerufen und legt die
      * Geometrie der Komponenten fest. 
      */  
     public void layoutContainer(Container container) { 
    	 /* Die Komponenten den Zellen zuordnen. */ 
    	 arrangeComponents(container); 
    	 /* Ausmaße von Zeilen und Spalten bestimmen. */ 
    	 int[] colHeights = new int[columns]; 
    	 int[] rowWidths = new int[rows]; 
    	 // colHeights is indexed by the second cell index and rowWidths by the first. The first
    	 // index steps along x and the second along y.
    	 for (int c=0; c<columns; c++) { 
    		 colHeights[c] = rowHeight(c); 
    	 } 
    	 for (int r=0; r<rows; r++) { 
    		 rowWidths[r] = columnWidth(r); 
    	 } 
    	 /* Transferiere Positionsveränderungen an die Komponenten. */ 
    	 Insets insets = container.getInsets(); 
    	 if (container.getComponentOrientation().isLeftToRight()) { 
    		 int x = insets.left; 
    		 // linke Seite 
    		 for (int r=0; r<rows; r++) { 
    			 int y = insets.top; 
    			 // Oberkante 
    			 for (int c=0; c<columns; c++) { 
    				 cells[r][c].setBounds(x, y, rowWidths[r], colHeights[c]);
    				 y += colHeights[c]+verticalGap;
    				 // Unterkante 
    			 } 
    			 x += rowWidths[r]+horizontalGap; 
    			 // rechte Begrenzung 
    		 } 
    	 } else { 
    		 // Right to left mirrors the strips. The first strip ends at the right inset and later
    		 // strips move left.
    		 int xRight = container.getWidth()-insets.right; 
    		 // rechte Seite 
    		 for (int r=0; r<rows; r++) { 
    			 int y = insets.top; 
    			 // Oberkante 
    			 int xLeft = xRight-rowWidths[r]; 
    			 // linke Begrenzung 
    			 for (int c=0; c<columns; c++) { 
    				 cells[r][c].setBounds(xLeft, y, rowWidths[r], colHeights[c]); 
    				 y += colHeights[c]+verticalGap; 
    				 // Unterkante 
    			 } 
    			 xRight = xLeft-horizontalGap; 
    		 } 
    	 } 
     } 

     public Dimension minimumLayoutSize(Container container) { 
    	 arrangeComponents(container); 
    	 Insets insets = container.getInsets(); 
    	 int height = 0, width = 0; 
    	 for (int c=0; c<columns; c++) {
    		 height += rowHeight(c); 
    	 } 
    	 for (int r=0; r<rows; r++) 
    		 width += columnWidth(r); 
    	 // Gaps fall only between cells, so n sizes take n-1 gaps. Example: rows=2, widths 40 and
    	 // 60, gap 2 and no insets give a width of 102.
    	 height += verticalGap*(columns-1)+insets.top+insets.bottom; 
    	 width += horizontalGap*(rows-1)+insets.right+insets.left; 
    	 return new Dimension(width, height); 
     } 
     /**
      * Preferred equals minimum, and cells are always sized from preferred sizes, so they are
      * never stretched.
      */
     public Dimension preferredLayoutSize(Container container) { 
    	 return minimumLayoutSize(container); 
     } 

     /**
      * Ordnet die Komponenten an. 
     */  
     private void arrangeComponents(Container container) { 
    	 // Component i goes to cells[i % rows][i / rows]. With rows=2 the indices 0, 1, 2 and 3
    	 // land in [0][0], [1][0], [0][1] and [1][1].
    	 Component[] comp = container.getComponents(); 
    	 for (int i=0; i<comp.length; i++) { 
    		 int row=0, column=0; 
    		 if (i!=0) { 
    			 row = i % rows; 
    			 column = (i-row)/rows; 
    		 } 
    		 cells[row][column] = comp[i]; 
    	 } 
     } 		 
     /**
      * Ermittelt die Spaltenbreite. 
      */  
     private int columnWidth(int row) { 
    	 // Starts at 1 so a strip of zero-width components still gets a positive width.
    	 int width = 1; 
    	 for (int c=0; c<columns; c++) { 
    		 int w = cells[row][c].getPreferredSize().width; 
    		 if (w>width) 
    			 width = w; 
    	 } 
    	 return width; 
     } 
     /**
      * Ermittelt die Zeilenhöhe. 
      */  
     private int rowHeight(int column) { 
    	 int height = 1; 
    	 for (int r=0; r<rows; r++) { 
    		 int h = cells[r][column].getPreferredSize().height; 
    		 if (h>height) 
    			 height = h; 
    	 } 
    	 return height; 
     } 
}
