/*
 * Collects filter settings through a wizard, configures an RRNAFilterTool with them and with
 * module preferences, and runs the tool on its own thread. The controller listens to the tool's
 * property changes. On each event it finds or registers a matching tool-run record on the
 * metatranscriptome to get its id. It then prefixes every sequence's tab-separated tags with that
 * id and writes them through the sequence IO controller. On the tool's FINISHED event it also puts
 * itself into its lookup, fires RRNAFILTER_FINISHED to its own listeners and closes the progress
 * handle.
 */
package org.sydevan.rRNAfiltertool;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Class to control filter for non coding RNA
 *
 */
public class RRNAFilterController implements Lookup.Provider, Runnable, PropertyChangeListener {

    /**
     * Feeds lkp; the controller adds itself here only after the final tags are written, so lookup
     * listeners can treat its appearance as completion.
     */
    private InstanceContent content = new InstanceContent(); //object to add objects to lookup
    /**
     * Set true at the end of startFiltering even when the wizard was cancelled, and before the
     * filter thread ends.
     */
    private boolean done = false;  //if process is done
    private AbstractLookup lkp = new AbstractLookup(content);
    private Metatranscriptome met;
    /**
     * Property map of the last wizard closed with Finish; null until then.
     */
    HashMap<String, Object> options;
    private ProgressHandle handle =
            ProgressHandleFactory.createHandle("Filter non coding RNA");
    /**
     * These keys are read back from the wizard properties in startFiltering and cast to Double
     * there.
     */
    public final static String EVALUE_SAVE_KEY = "rRNAFilter.evalue";
    public final static String IDENTITY_SAVE_KEY = "rRNAFilter.identity";
    public final static String OVERLAP_SAVE_KEY = "rRNAFilter.overlap";
    /**
     * Fired once per FINISHED event with old value 0 and new value 1, even if writing the tags
     * failed.
     */
    public final static String RRNAFILTER_FINISHED = "rRNAFilterController.finished";
    private boolean optionsObtained = false;
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public RRNAFilterController() {
    }

    public RRNAFilterController(Metatranscriptome met) {
        this.met = met;
    }
    /**
     * One tool instance whose name, three options and reference are compared with stored run
     * records to find toolId.
     */
    private RRNAFilterTool rft = new RRNAFilterTool();
    /**
     * Kept across events, so a run record is added at most once per controller; the matching loop
     * still reassigns it on each event.
     */
    private Integer toolId;

    /**
     * Takes the whole flow up to starting the tool thread; the tagging happens later in
     * propertyChange.
     */
    public void startFiltering() {
        if (met == null) {
            // Falls back to the Metatranscriptome currently selected in the global action context.
            met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        }
        int canceled = startWizard();
        met.getSequenceIOController();
        if (canceled == 0) {
            handle.setDisplayName("Filtering non coding RNA from " + met.getDisplayName());
            handle.start();
            ArrayList<Object[]> alloptions = new ArrayList<>();
            // The wizard must store cpu_number as an Integer, or this cast throws
            // ClassCastException.
            Integer cpuNumber = (Integer) options.get("cpu_number");
            // The blastX and telvatix choices come from module preferences, not from the wizard
            // options.
            rft.setBlastXChoice(NbPreferences.forModule(RRNAFilterTool.class).getBoolean(RRNAFilterTool.BLASTX_DECISION, false));
            rft.setCpuNumber(cpuNumber);
            rft.setMet(met);
            // The listener is registered before the thread starts so no event from the tool is
            // missed.
            rft.addPropertyChangeListener(this);
            rft.setUseTelvaTix(NbPreferences.forModule(RRNAFilterTool.class).getBoolean("telvatix", false));
            rft.setFirstOption((Double) options.get(EVALUE_SAVE_KEY));
            rft.setSecondOption((Double) options.get(IDENTITY_SAVE_KEY));
            rft.setThirdOption((Double) options.get(OVERLAP_SAVE_KEY));
            // startFiltering returns right away; the progress handle is finished later in
            // propertyChange.
            Thread t = new Thread(rft);
            t.start();
        }
        done = true;

    }

    /**
     * Returns 0 when the user pressed Finish and 1 otherwise; options is set only in the first
     * case.
     */
    private int startWizard() {


        WizardDescriptor.Iterator iterator = new RRNAFilterWizardAction();
        WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle("Run filter for non coding RNA");

        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        // The result is read straight after setVisible, which relies on the wizard dialog blocking
        // until closed.
        dialog.setVisible(true);
        dialog.toFront();
        // Any close other than Finish, such as Cancel or closing the window, counts as cancelled.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            Map<String, Object> properties = wizardDescriptor.getProperties();
            java.util.Iterator entries = properties.keySet().iterator();
            // Assumes the wizard's property map is a HashMap.
            options = (HashMap<String, Object>) properties;
            while (entries.hasNext()) {

                String name = (String) entries.next();

            }

        } else {



            return 1;
        }
        return 0;
    }

    /**
     * Lets the controller run the wizard and start the tool from a thread of its own.
     */
    @Override
    public void run() {

        startFiltering();


    }

    /**
     * Holds this controller once a FINISHED event has been handled without an IO error.
     */
    public Lookup getLookup() {


        return lkp;
    }

    /**
     * Merges the tag maps so a later map's value replaces an earlier one for the same sequence id.
     */
    private void tagMetatranscriptome(ArrayList<HashMap<String, String>> tags) throws Exception {
        System.out.println("RRNAFilterController tag seuqences ");
        HashMap<String, String> allTags = new HashMap<String, String>();

        for (HashMap<String, String> partTags : tags) {
            for (String key : partTags.keySet()) {
                allTags.put(key, partTags.get(key));
            }
        }
        met.addToolRun(rft, met.getTime(), true, null);






    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from any source other than rft are ignored.
        if (evt.getSource().equals(rft)) {
            try {
                ArrayList<MetatranscriptomeTool> runTools = met.getRunTools();
                for (MetatranscriptomeTool metatranscriptomeTool : runTools) {

                    // A record matches only if the name, all three options and the reference are
                    // equal; the last match wins.
                    if (metatranscriptomeTool.getName().equals(rft.getName()) && metatranscriptomeTool.getFirstOption().equals(rft.getFirstOption()) && metatranscriptomeTool.getSecondOption().equals(rft.getSecondOption()) && metatranscriptomeTool.getThirdOption().equals(rft.getThirdOption()) && metatranscriptomeTool.getReference().equals(rft.getReference())) {
                        toolId = metatranscriptomeTool.getId();
                    }
                }
                if (toolId == null) {
                    // No record matched, so the run is registered with an empty time and the
                    // current read count, then the list is scanned again to get the new id.
                    met.addToolRun(rft, "", true, met.getRead_count());
                    runTools = met.getRunTools();
                    for (MetatranscriptomeTool metatranscriptomeTool : runTools) {

                        if (metatranscriptomeTool.getName().equals(rft.getName()) && metatranscriptomeTool.getFirstOption().equals(rft.getFirstOption()) && metatranscriptomeTool.getSecondOption().equals(rft.getSecondOption()) && metatranscriptomeTool.getThirdOption().equals(rft.getThirdOption()) && metatranscriptomeTool.getReference().equals(rft.getReference())) {
                            toolId = metatranscriptomeTool.getId();
                        }
                    }
                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            // Intermediate batch of tags; the same rewriting is repeated for the FINISHED event
            // below.
            if (evt.getPropertyName().equals(RRNAFilterTool.PROP_SEQUENCETAGS)) {
                try {

                    HashMap<String, String> sequenceTags = rft.getSequenceTags();
                    HashMap<String, String> newTags = new HashMap<String, String>();
                    for (Map.Entry<String, String> entrySet : sequenceTags.entrySet()) {
                        String sequenceId = entrySet.getKey();
                        String allTags = entrySet.getValue();
                        String newTag = "";
                        // With toolId 7, the value "rRNA\tLSU" splits into two tags and becomes
                        // "7:rRNA\t7:LSU\t".
                        String[] allTagsSplit = allTags.split("\t");
                        for (String tag : allTagsSplit) {
                            newTag += toolId + ":" + tag + "\t";
                        }
                        // Drops the trailing tab added after the last tag.
                        newTag = newTag.substring(0, newTag.lastIndexOf("\t"));
                        newTags.put(sequenceId, newTag);


                    }
                    met.getSequenceIOController().tagSequences(newTags);
                    newTags = null;
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else if (evt.getPropertyName().equals(RRNAFilterTool.FINISHED)) {
                try {
                    HashMap<String, String> sequenceTags = rft.getSequenceTags();
                    HashMap<String, String> newTags = new HashMap<String, String>();
                    for (Map.Entry<String, String> entrySet : sequenceTags.entrySet()) {
                        String sequenceId = entrySet.getKey();
                        String allTags = entrySet.getValue();
                        String newTag = "";
                        String[] allTagsSplit = allTags.split("\t");
                        for (String tag : allTagsSplit) {
                            newTag += toolId + ":" + tag + "\t";
                        }
                        newTag = newTag.substring(0, newTag.lastIndexOf("\t"));
                        newTags.put(sequenceId, newTag);


                    }
                    met.getSequenceIOController().tagSequences(newTags);
                    // Skipped if tagging throws, so the lookup then never gains this controller.
                    content.add(this);
                } catch (FileNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    // In finally so listeners are notified and the progress handle closed even
                    // when tagging fails.
                    propertyChangeSupport.firePropertyChange(RRNAFILTER_FINISHED, 0, 1);
                    handle.finish();
                }


            }
        }
    }

    /**
     * Only runs the wizard; returns true when it was cancelled and false when Finish was pressed.
     */
    public boolean obtainOptions() {
        if (startWizard() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Listeners added here receive RRNAFILTER_FINISHED when the tool's FINISHED event has been
     * handled.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
