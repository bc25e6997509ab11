/*
 * Menu action that takes the metatranscriptome from the global selection, asks the user for a
 * MetaPhyler output file in a dialog, and starts a MetaPhylerParser on it in a new thread.
 * getValue and putValue read and write a plain options map, and the enabled flag is a simple field
 * with no change notification.
 */
package de.telvatix.metrans.metaphyler;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Utilities;

/**
 *
 * a menu item to load a metaphyler
 */
public class MetaphylerAction implements MetatranscriptomeToolAction{
    /**
     * Backs getValue and putValue; HashMap keys are case sensitive, so "Name" and "name" are
     * separate entries.
     */
    private HashMap<String, Object> actionOptions;
    private boolean enabled;
    private Metatranscriptome met;

    //<editor-fold defaultstate="collapsed" desc="constructor">
    ////////////////////////////////////////////////////////////////////////
    /////////////////////////// constructor ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    
    public MetaphylerAction() {
        this.enabled = true;
        actionOptions = new HashMap<String, Object>();
        actionOptions.put("Name", "Run metaphyler");
        
        
        // The metatranscriptome is taken from the global selection when the action is created and
        // again when it runs, and may be null.
        met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class );
        actionOptions.put("name", "Run metapyler");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getter setter">
    ///////////////////////////////////////////////////////////////////////
    /////////////////////////  getter setter ////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    
    public String getName() {
        return "Run metaphyler";
    }
    
    public Object getValue(String key) {
        return actionOptions.get(key);
    }
    
    public void putValue(String key, Object value) {
        actionOptions.put(key, value);
    }
    
    public void setEnabled(boolean b) {
        enabled = b;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Listeners are neither stored nor notified, so a change made through setEnabled is not
     * announced.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="actionPerformed">
    ////////////////////////////////////////////////////////////////////////
    ///////////////////////////    actionPerformed //////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     *
     * ActionEvent
     * Opens a dialog to find the metaphyla output file
     * 
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // Looked up again because the selection may have changed since construction; with nothing
        // selected the action returns without showing a dialog.
        met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class );
        if( met == null )
        {
            return;
        }
        // The panel is given the metatranscriptome's directory.
        RunMetaphylerPanel rmp = new RunMetaphylerPanel( met.getDirectory() );
        DialogDescriptor dd = new DialogDescriptor(rmp, "Load metaphyler output");
        DialogDisplayer dp = DialogDisplayer.getDefault();
        
        
        // notify blocks until the dialog closes and returns the chosen option; any result other
        // than OK does nothing.
        Object result = dp.notify(dd);
        if (result == NotifyDescriptor.OK_OPTION) {
            // A null path, a missing file or an unreadable file each end the action silently, with
            // no message to the user.
            if( rmp.getMetaphylerOuput() != null )
            {
               File metOut = new File( rmp.getMetaphylerOuput() );
               if( metOut.exists()&&metOut.canRead() )
               {
                   MetaPhylerParser mpp = new MetaPhylerParser();
                   mpp.setMet( met );
                   mpp.setMetaPhylerOutput( metOut );
                   // The parser runs on its own thread, so this method returns without waiting for
                   // parsing or saving, and no listener is attached to the parser here.
                   Thread t = new Thread( mpp );// metaphyler parser
                   t.start();
               }              
            }
           
         }
    }
    //</editor-fold>
}
