package org.sydevan.blastTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * The wizard creates the seccond option page for configuring a NCBI Blast run.
 * It has to options. Either expecting input for the database and to create one or
 * choose from an existing one.
 *
 */
public class BLAST2DatabaseOptionsWizard implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {
	private BLAST2DatabaseOptionPanel component;
	private WizardDescriptor model = null;
	private boolean isValid = false;
	private HashMap<String,Object> options;


	/**
	 * creates a new wizard page for the second panel with the given options.
	 * @param options for the setup of the blast run
	 */
	public BLAST2DatabaseOptionsWizard(HashMap<String, Object> options){
		this.options = options;
	}
	/**
	 * The component showed as panel
	 * @return the prepared panel for options of the given options
	 */
	@Override
	public BLAST2DatabaseOptionPanel getComponent(){
		// The panel is built once and reused; options are handed to it only at that first
		// creation, so later changes to this class's map are not passed on.
		if(component == null){
			component = new BLAST2DatabaseOptionPanel();
			component.setOptions(options);
		}
		return component;
	}

	@Override
	public HelpCtx getHelp() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	@Override
	public boolean isValid() {
		checkValiditity();
		return isValid;
	}
	

	
	private void setMessage(String message) {
		model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	@Override
	public final void removeChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}
	
	private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

	/**
	 * called if the state has changed. To provide the wizard stuff with it.
	 * @param source activity 
	 * @param oldState old state
	 * @param newState the new state
	 */
	private void fireChangeEvent(Object source, boolean oldState, boolean newState) {
		if (oldState != newState){
			Iterator<ChangeListener> it;
			synchronized (listeners) {
				// Listeners are copied under the lock and called outside it, so a listener may add
				// or remove listeners while being notified.
				it = new HashSet<ChangeListener>(listeners).iterator();
			}
			ChangeEvent ev = new ChangeEvent(source);
			while (it.hasNext()) {
				it.next().stateChanged(ev);
			}
		}

	}
		
	@Override
	public void readSettings(WizardDescriptor settings) {
		// setMessage and storeSettings write to this descriptor, so it stays null, and they cannot
		// be used, until readSettings has run.
		model = settings;
		// Every property change on the panel runs propertyChange, which revalidates and updates
		// the wizard's error line.
		getComponent().addPropertyChangeListener(this);		
	
	}

	@Override
	public void storeSettings(WizardDescriptor settings) {
		// The flag is always stored, but fasta_file, savingPath and type only when a new database
		// is to be built.
		model.putProperty(BLAST2DatabaseOptionPanel.DATABASE_TO_BECOMPUTET, getComponent().isDatabaseToBeCreated());
		if(getComponent().isDatabaseToBeCreated()){ 
                     model.putProperty(BLAST2DatabaseOptionPanel.FASTA_FILE, getComponent().getFastaFilePath());
			model.putProperty(BLAST2DatabaseOptionPanel.DATABASENAME, getComponent().getDatabaseName());
			model.putProperty(BLAST2DatabaseOptionPanel.DATABASE_PATH_TO_SAVE, getComponent().getPathToSaveDatabase());	
			model.putProperty(BLAST2DatabaseOptionPanel.DATABAS_TYPE, getComponent().getDatbaseType());
		}
		model.putProperty(BLAST2DatabaseOptionPanel.DATABASENAME, getComponent().getDatabaseName());
		model.putProperty(BLAST2DatabaseOptionPanel.DATABASEPATH, getComponent().getFastaFilePath());
		model.putProperty(BLAST2DatabaseOptionPanel.DATABASE, getComponent().getDatabase());
             
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt) {		
		boolean oldState = isValid;
		checkValiditity();		
		isValid = checkValiditity();	
		// Listeners are told whenever the validity differs from the state before this change.
		fireChangeEvent(model, oldState, isValid);
	}
	/**
	 * Checks, if all prerquisites for the options are chosen right.
	 * @return true, if the prerequistites are alright, false else.
	 */
	private boolean checkValiditity() {
		
		// The checks stop at the first failure; its message goes to the wizard's error line. An
		// empty message clears it.
		File f = new File(getComponent().getFastaFilePath());
		if (getComponent().isDatabaseToBeCreated()) {
			File save = new File(getComponent().getPathToSaveDatabase());
			if (getComponent().getDatabaseName() == null) {
				setMessage("Please chose a name for the database.");
				isValid = false;
				return false;
			} else if (f == null || !f.canRead()) {
				setMessage("Invalid fasta file");
				isValid = false;
				return false;
			} else if (!save.canWrite() && !save.canRead()) {
				setMessage("Invalid saving directory");
				isValid = false;
				return false;
			}
		}else{ // chosen exisiting one
			if(getComponent().getDatabase() == null){
				setMessage("No database selected");
				isValid = false;
				return false;
			} else if(getComponent().getDatabase().getDatabasePath() == null){
				setMessage("Choosen database has no correct path. Please go to the options panel to select one");
				isValid = false;
				return false;				
			}			
		}
		// everything was done write
		fireChangeEvent(model, isValid, isValid);
		setMessage("");
		isValid = true;
		return true;		
	}
}
