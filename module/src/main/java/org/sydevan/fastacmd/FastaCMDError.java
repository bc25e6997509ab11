package org.sydevan.fastacmd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * Shows a modal dialog for a database error and records the new database path that was chosen.
 */
public class FastaCMDError implements ActionListener{

    DatabaseErrorPanel ep;
    /**
     * Set back to false both on OK and on close, so isCancel only reports true after
     * setCancel(true).
     */
    private boolean cancel = false;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public FastaCMDError(String file)
    {
        ep = new DatabaseErrorPanel(file);
    }

    public void showDialog() throws InterruptedException {
        
        // Modal, with this object as the listener for the dialog's buttons.
        DialogDescriptor nd = new DialogDescriptor(ep, "Database error", true,this);
        nd.addPropertyChangeListener(new PropertyChangeListener(){
            String name;
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                System.out.println("prop performed");
                // Reads the panel's database again when the dialog closes, so closing keeps
                // whatever was typed, the same as OK.
                if(evt.getPropertyName().equals(DialogDescriptor.CLOSED_OPTION)) {
                    newDatabase = ep.getDatabase();
                    cancel = false;
                }
            }
            
        }
        );
        
        DialogDisplayer ds = DialogDisplayer.getDefault();
        ds.createDialog(nd);
        // notify blocks until the modal dialog is dismissed; the createDialog result is not used.
        ds.notify(nd);
        
    }
    
    private String newDatabase;
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Matches the OK button by its action command text.
        if(e.getActionCommand().equals("OK"))
        {
            cancel = false;
            newDatabase = ep.getDatabase();
        }
       
    }

    public String getNewDatabase() {
        return newDatabase;
    }

    public void setNewDatabase(String newDatabase) {
        this.newDatabase = newDatabase;
    }
    
    
    
}
