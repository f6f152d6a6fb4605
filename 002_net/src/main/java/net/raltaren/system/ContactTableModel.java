/*
 * Shows a shared list of OrderData entries as a one-column Swing table and writes it to disk on
 * every add or remove. Row numbers are list indices, and column 0 shows each entry's title. Column
 * 1, which returns the entry itself, lies outside the count of one that getColumnCount reports.
 * addContact and removeContact change the list, then saveAndRefresh writes it to contact.data and
 * a date-prefixed copy and fires a full table change. The list is kept by reference, so the
 * caller's list and this table see the same changes.
 */
package net.raltaren.system;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

// Table Model
class ContactTableModel extends AbstractTableModel
{
    /**
     * Static and not final, so assigning it changes the column count of every instance at once.
     */
    protected static int COLUMN_COUNT = 1;
    protected ArrayList contacts;
    protected ResourceBundle bundle;
    
    // Constructor
    public ContactTableModel (ResourceBundle bundle_, ArrayList contacts_)
    {
        bundle = bundle_;
        contacts = contacts_;
    }
    
    // Column Name
    @Override
    public String getColumnName (int columnIndex)
    {
        if (columnIndex == 0) {
            // A missing bundle key gives an empty header instead of an exception.
            try { return bundle.getString("contactNameField.label"); } catch (MissingResourceException e) { return ""; }
        }
        return "";
    }
    
    // Column Classes
    @Override
    public Class getColumnClass (int columnIndex)
    {
        if (columnIndex == 0) { return String.class; }
        return OrderData.class;
    }
        
    // Count Columns
    public int getColumnCount() { return COLUMN_COUNT; }
    // Count Rows
    public synchronized int getRowCount() { return contacts.size(); }
    
    public synchronized Object getValueAt (int row, int col)
    {
        // A row at or past the end returns null instead of throwing.
        if (row >= contacts.size()) { return null; }
        OrderData order = (OrderData)contacts.get(row);
        try {
            switch (col) {
                case 0: return order.getTitle();
                case 1: return order;
            }
            return ""; // otherwise
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public OrderData addContact (OrderData contact)
    {
        // A duplicate by equals is not added again, yet the list is still saved, the table is
        // refreshed and the argument is returned.
        if (!contacts.contains(contact)) {
            contacts.add(contact);
        }
        saveAndRefresh();
        return contact;
    }
    
    public void removeContact (int row)
    {
        if (row >= contacts.size()) { return; }
        contacts.remove(row);
        saveAndRefresh();
    }
    
    // Writes the contacts file and a dated copy of it
    public void saveContacts ()
    {
        try {
            ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(System180.dataDirectory.getPath() + File.separator + "contact.data"));
            try {
                // The file holds the element count and then that many objects, so a reader must
                // read the int first.
                stream.writeInt(contacts.size());
                for (int i=0; i<contacts.size(); i++) { stream.writeObject((OrderData)contacts.get(i)); }
            } finally {
                stream.close();
            }
            
            Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            calendar.setTime(today);
            int year = calendar.get(Calendar.YEAR) - 2000;
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Each date part is padded to two digits, with the year taken minus 2000, so a year
            // value of 7, month 3 and day 9 give the prefix 070309.
            String s_year = (year < 10) ? ("0" + year) : (year + "");
            String s_month = (month < 10) ? ("0" + month) : (month + "");
            String s_day = (day < 10) ? ("0" + day) : (day + "");
            
            // The copy's name starts with that prefix, so saves on the same day overwrite one
            // copy, while each new day adds another file.
            ObjectOutputStream stream2 = new ObjectOutputStream(new FileOutputStream(System180.dataDirectory.getPath() + File.separator + (s_year + s_month + s_day) + "contact.data"));
            try {
                stream2.writeInt(contacts.size());
                for (int i=0; i<contacts.size(); i++) { stream2.writeObject((OrderData)contacts.get(i)); }
            } finally {
                stream2.close();
            }
        }
        catch (FileNotFoundException e) {
            // Failures are shown in an error dialog and not rethrown, so saveAndRefresh still
            // fires the table change.
            new ErrorDialog(bi.app, e.toString()).display();
        }
        catch (IOException e) {
            new ErrorDialog(bi.app, e.toString()).display();
        }
    }
    
    public synchronized void saveAndRefresh ()
    {
        saveContacts();
        fireTableDataChanged();
    }

    public synchronized void clearContacts()
    {
        if(contacts.size() > 0)
        {
            int size = contacts.size();
            contacts.clear();
            // The size is read before clear, since afterwards it is 0. The event covers rows 0 to
            // size-1, and nothing is saved to disk.
            fireTableRowsDeleted(0, size - 1);
        }
    }
    
}
