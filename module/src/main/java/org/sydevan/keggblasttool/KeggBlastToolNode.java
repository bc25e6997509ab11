/*
 * Shows the KEGG BLAST tool as a leaf node with a fixed name, the type "functional" and an icon
 * loaded from the module's resources. A Metatranscriptome may be given to the constructor, and it
 * is handed to every action the node creates.
 */
package org.sydevan.keggblasttool;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolNode;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node for the KEGG BLAST TooL
 */
public class KeggBlastToolNode extends AbstractNode implements MetatranscriptomeToolNode
{

    Metatranscriptome met;

    public KeggBlastToolNode()
    {
        // Children.LEAF makes the node non-expandable, and a ProxyLookup over an empty array gives
        // it a lookup with no contents.
        super(Children.LEAF, new ProxyLookup(new Lookup[0]));
    }
    
      public KeggBlastToolNode(Metatranscriptome met)
    {
        super(Children.LEAF, new ProxyLookup(new Lookup[0]));
        this.met = met;
    }

    @Override
    public String getName()
    {
        return "Blast against KEGG";
    }

    @Override
    public String getType()
    {
        return "functional";
    }

    @Override
    public Image getIcon(int type)
    {
       // The path is resolved on the class path, and the icon is the same for every type value.
       return ImageUtilities.loadImage("org/sydevan/keggblasttool/kegg.png");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        // A new action is built on each call, so the popup menu and the preferred action never
        // share an instance.
        return new Action[]{new StartKeggBlastWizard(met)};
    }

    @Override
    public Action getPreferredAction()
    {
        return new StartKeggBlastWizard(met);
    }

    private static class StartKeggBlastWizard extends AbstractAction
    {

        public StartKeggBlastWizard(Metatranscriptome met)
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
