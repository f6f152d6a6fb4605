/*
 * Wraps another TableModel and forwards every read and write to it, re-firing the wrapped model's
 * change events to its own listeners so views built on this wrapper update when the inner model
 * changes.
 */
package net.raltaren.system;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel extends AbstractTableModel implements TableModelListener {
  protected TableModel model;
  
  public TableModel getModel() { return this.model; }
  public void setModel(TableModel model) {
    // Detaching from the old model first keeps a replaced model's events from still reaching this
    // wrapper's listeners.
    if (this.model != null) this.model.removeTableModelListener(this);
    this.model = model;
    model.addTableModelListener(this);
  }
  
  public Object getValueAt(int row, int column) { return model.getValueAt(row, column); }
  public void setValueAt(Object value, int row, int column) { model.setValueAt(value, row, column); }
  
  /**
   * Before any model is set, the table reports zero rows and columns.
   */
  public int getRowCount() { return (model == null) ? 0 : model.getRowCount(); }
  public int getColumnCount() { return (model == null) ? 0 : model.getColumnCount(); }
  
  public String getColumnName(int colmn) { return model.getColumnName(colmn); }
  public Class getColumnClass(int column) { return model.getColumnClass(column); }
  
  public boolean isCellEditable(int row, int column) { return model.isCellEditable(row, column); }
  
  public void tableChanged(TableModelEvent e) { fireTableChanged(e); }
}
