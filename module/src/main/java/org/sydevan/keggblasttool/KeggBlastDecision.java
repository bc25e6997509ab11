/*
 * Shows a modal dialog in which the user chooses how to produce KEGG BLAST results, and then acts
 * on that choice. Button presses in the dialog come back to actionPerformed, which on OK reads the
 * panel's decision and passes it to startWizard. The choice "blastx" runs a BLAST wizard, keeps
 * its finished property map in actionOptions and prints each entry, while "loadBlast" hands
 * control to the general BLAST tool action. showDialog has to run first, since it registers this
 * object as the dialog's button listener.
 */
package org.sydevan.keggblasttool;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.sydevan.blastTool.BLASTToolDynamicWizardController;
import org.sydevan.blastTool.BlastToolAction;
import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

/**
 * Class to start the Dialog window which helps the user to decide how they want
 * to gain the blast result against KEGG Blast database.
 */
public class KeggBlastDecision implements ActionListener
{
    /**
     * Created once per instance, so the choice made in the dialog is the same one read back in
     * actionPerformed.
     */
    final KeggBlastDecisionPanel keggDecisionPanel = new KeggBlastDecisionPanel();

    private boolean cancel = false;

    /**
     * Stays null until a blastx wizard finishes, then refers to that wizard's property map.
     */
    private HashMap<String, Object> actionOptions;

    /**
     * Will show the window for user to decide how they want to run BLAST result
     * generation for KEGG.
     */
    public void showDialog() throws InterruptedException
    {
        // Passing this as the button listener sends OK and Cancel presses to actionPerformed, and
        // the true flag makes the dialog modal.
        DialogDescriptor nd = new DialogDescriptor(keggDecisionPanel,
                                                   "Please decide how you want to generate the results for Kegg.", true, this);

        nd.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if (evt.getPropertyName().equals(DialogDescriptor.CLOSED_OPTION))
                    {
                        //decide what to do
                    }
                }
            });

        DialogDisplayer ds = DialogDisplayer.getDefault();
        ds.createDialog(nd);
        // Because the descriptor is modal, notify returns only after the dialog has closed.
        ds.notify(nd);
    }

    public void actionPerformed(ActionEvent e)
    {
        System.out.println("action perf " + e.getActionCommand());
        // Only the "OK" command starts anything; any other button just lets the dialog close.
        if (e.getActionCommand().equals("OK"))
        {
            startWizard(keggDecisionPanel.getDecision());
        }
    }

    /**
     * Decision values other than "blastx" and "loadBlast" fall through both branches and do
     * nothing.
     */
    private void startWizard(String decision)
    {
        if (decision.equals("blastx"))
        {
            WizardDescriptor.Iterator iterator = new BLASTToolDynamicWizardController();
            WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);

            // {0} is replaced by the current panel's name
            wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
            wizardDescriptor.setTitle("Running BLAST");
            Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
            dialog.setVisible(true);
            dialog.toFront();
            // Any close other than Finish, such as Cancel or closing the window, counts as
            // cancelled, and no properties are read.
            boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;

            if (!cancelled)
            {
                Map<String, Object> properties = wizardDescriptor.getProperties();
                Iterator keys = properties.keySet().iterator();
                // The cast requires the wizard's property map to actually be a HashMap, or a
                // ClassCastException is thrown here.
                actionOptions = (HashMap) properties;

                while (keys.hasNext())
                {
                    String key = (String) keys.next();
                    System.out.println("Action got: " + key + " " + actionOptions.get(key));
                    if (key.equals("database"))
                    {
                        // The "database" property must hold a BlastableDatabase, or this cast
                        // fails.
                        BlastableDatabase b = (BlastableDatabase) actionOptions.get(key);
                        System.out.println("path " + b.getDatabasePath());
                    }

                }
            }
        }
        else if (decision.equals("loadBlast"))
        {
            BlastToolAction bTA = new BlastToolAction();
            // A null event is passed, so this call relies on the action not reading its event.
            bTA.actionPerformed(null);
        }
    }
}
