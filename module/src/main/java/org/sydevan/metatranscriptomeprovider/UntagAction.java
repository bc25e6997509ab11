package org.sydevan.metatranscriptomeprovider;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

public class UntagAction implements MetatranscriptomeToolAction{
    /**
     * Backs getValue and putValue; the constructor stores the display name under NAME, and a key
     * that was never put returns null.
     */
    private HashMap<String, Object> options;
    private boolean enabled;

    /**
     * Set again on every actionPerformed, so it refers to the most recently selected
     * Metatranscriptome, or null if nothing was selected then.
     */
    private Metatranscriptome met;

    public UntagAction() {
        enabled = true;
        options = new HashMap<String, Object>();
        putValue(NAME, "Delete tags from reads of metatranscriptome");
    }

    public void actionPerformed(ActionEvent e) {
        // Looks up whichever Metatranscriptome is selected when the action fires; with nothing
        // selected this is null and no dialog is shown.
        met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        if (met == null) {
            return;
        }
        // The panel is only read for its tag list after the user confirms. On any other answer it
        // is dropped and no tags are removed.
        TagsToUntagPanel myPanel = new TagsToUntagPanel();
        NotifyDescriptor nd = new NotifyDescriptor(myPanel,
                "Delete Tags from reads from " + met.getDisplayName(),
                NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE,
                null, NotifyDescriptor.YES_OPTION);
        // notify blocks until the dialog closes. Closing it or answering No returns something
        // other than YES_OPTION, so nothing is started.
        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
            // Remove the tags in the background so the UI stays responsive
            TagRemover tr = new TagRemover(met,
                        myPanel.getTagsToDelete());
            Thread t = new Thread(tr);
            t.start();
        }
    }

    @Override
    public String getName() {
        return "Untag sequences";
    }

    public Object getValue(String key) {
        return options.get(key);
    }

    public void putValue(String key, Object value) {
        options.put(key, value);
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Listeners are not stored, so setEnabled notifies no one.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Keeps its own reference to the metatranscriptome and tag list taken at confirmation. A later
     * actionPerformed that replaces the outer field does not change what a running removal works
     * on.
     */
    private class TagRemover implements Runnable {
        private Metatranscriptome met;
        private ArrayList<String> tags;
        TagRemover(Metatranscriptome metatranscriptome,
                                ArrayList<String> tags) {
            met = metatranscriptome;
            this.tags = tags;
        }
        @Override
        public void run() {
            // The tag list is printed with ArrayList.toString, so tags a and b appear as "[a, b]".
            ProgressHandle handle = ProgressHandleFactory.createHandle(
                    "Removing tags " +
                    tags + " from transcript " +
                    met.getDisplayName());
            handle.start();
            try {
                met.getSequenceIOController().removeTagsFromSequences(tags);
            } catch (FileNotFoundException ex) {
                // The failure is only logged, and execution falls through so the handle below is
                // still finished.
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Called after the try/catch so the progress indicator stops whether removal succeeded
            // or threw an IOException.
            handle.finish();
        }
    }
}
