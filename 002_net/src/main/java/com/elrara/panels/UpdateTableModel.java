/*
 * Supplies the update table's column types and edit rules: column 0 holds icons, column 1
 * booleans, which JTable shows as checkboxes, and columns 2 to 4 strings, and only column 1 is
 * editable, in every row.
 */
package com.elrara.panels;

import javax.swing.table.DefaultTableModel;

class UpdateTableModel extends DefaultTableModel {

    /**
     * Each entry loads its class once into UpdatePanel's shared static fields, then reuses it.
     */
    Class[] columnClasses = new Class[] {
        UpdatePanel.iconClass == null ? (UpdatePanel.iconClass = UpdatePanel.loadClass("javax.swing.Icon")) : UpdatePanel.iconClass, UpdatePanel.booleanClass == null ? (UpdatePanel.booleanClass = UpdatePanel.loadClass("java.lang.Boolean")) : UpdatePanel.booleanClass, UpdatePanel.stringClass == null ? (UpdatePanel.stringClass = UpdatePanel.loadClass("java.lang.String")) : UpdatePanel.stringClass, UpdatePanel.stringClass == null ? (UpdatePanel.stringClass = UpdatePanel.loadClass("java.lang.String")) : UpdatePanel.stringClass, UpdatePanel.stringClass == null ? (UpdatePanel.stringClass = UpdatePanel.loadClass("java.lang.String")) : UpdatePanel.stringClass
    };
    boolean[] editableColumns = new boolean[] {
        false, true, false, false, false
    };
    private final UpdatePanel owner;

    UpdateTableModel(UpdatePanel owner, Object [][] data, Object [] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }
    
    /**
     * Indexes past 4 throw ArrayIndexOutOfBoundsException, since exactly five columns are assumed.
     */
    public Class getColumnClass(int index) {
        return columnClasses[index];
    }
    
    public boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
}
