/*
 * Presents a project as a node in the NetBeans node tree, wrapping a given node and putting the
 * project ahead of that node's lookup. Its children come from a child factory that turns the
 * project's metatranscriptomes, and the tools run on them, into string keys, then turns each key
 * into nodes: one overview node for the metatranscriptomes, and result nodes from registered
 * ResultNodeFactory services whose names match the key. The factory listens to project property
 * changes and to metatranscriptomes in the project lookup, and recomputes the keys on either. The
 * context menu offers adding a metatranscriptome dataset, adding a user to the project's database
 * and closing the project.
 */
package org.sydevan.project;

import de.telvatix.metrans.metatranscriptomeadder.MetatranscriptomeAdder;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class ProjectNode extends FilterNode implements LookupListener{
    
    final MetransProjectProvider project;
    
    public ProjectNode(Node node, MetransProjectProvider project) throws DataObjectNotFoundException {
        // The true flag builds the children asynchronously, so createKeys runs off the event
        // thread. Putting the project first means a lookup for the provider finds it before
        // anything in the wrapped node's lookup.
        super(node, FilterNode.Children.create(new ProjectChildFactory(project), true), 
            new ProxyLookup(new Lookup[]{Lookups.singleton(project), node.getLookup()}));
        this.project = project;
        Lookup.Result<Metatranscriptome> metResult = this.project.getLookup().lookupResult(Metatranscriptome.class);
        
        metResult.addLookupListener(this);
    }
    
 
    @Override
    public Action[] getActions(boolean context) {
        // The context flag is not used, and the order of the array is the menu order. A new
        // add-metatranscriptome action, with its own adder, is built each time the menu is asked
        // for.
        Action[] nodeActions = new Action[3];
        nodeActions[0] = new AddMetatranscriptomeAction(project);
        
        nodeActions[1] = new AddUserAction(this);
        
        nodeActions[2] = CommonProjectActions.closeProjectAction();
        
        return nodeActions;
    }
    
    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage(MetransProjectProvider.ICON);
    }
    
    
    /**
     * The opened and closed states share the one project icon.
     */
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
    
    
    public String getDisplayName() {
        return project.getName();
    }
    
    
    public void resultChanged(LookupEvent ev) {
        
    }
    
    
    /**
     * Keys are plain strings. overViewNodeNames records which factory names have already produced
     * a node, so a factory matched by several keys yields a single node.
     */
    private static class ProjectChildFactory extends ChildFactory<String> implements LookupListener, PropertyChangeListener{
        public MetransProjectProvider project;
        
        private Lookup.Result<Metatranscriptome> met_name;
        
        private ArrayList<String> overViewNodeNames = new ArrayList<String>();
        
        public ProjectChildFactory(MetransProjectProvider project){                      
            this.project = project;
            this.project.addPropertyChangeListener(this);
            met_name = project.getLookup().lookupResult(Metatranscriptome.class);
            met_name.addLookupListener(this);
        }
        
        
        @Override
        protected boolean createKeys(List<String> list) {
            project.addPropertyChangeListener(this);
           
            // keys: "metatranscriptomes", "reads" and the names, references and
            // result types of all tools run on the metatranscriptomes
            try{
                ArrayList<Metatranscriptome> metatranscriptomes = project.getMetatranscriptomes();
                // With no metatranscriptome list there are no keys and no children. Clearing the
                // names lets the factories produce nodes again on a later refresh.
                if(metatranscriptomes == null){
                    overViewNodeNames.clear();
                    return true;
                }
                if(!metatranscriptomes.isEmpty()){
                    // These two fixed keys are added once, whatever the number of
                    // metatranscriptomes, and only when there is at least one.
                    list.add("metatranscriptomes");
                    list.add("reads");
                    for(Metatranscriptome meta:metatranscriptomes){
                        // A metatranscriptome with id 0 adds no tool keys, but the fixed keys are
                        // already in place.
                        if(meta.getId() == 0)
                            continue;
                        // If the run tools change while being walked, the rest of that
                        // metatranscriptome's tools are dropped, and the next metatranscriptome is
                        // still read.
                        try{
                            ArrayList<MetatranscriptomeTool> runTools = meta.getRunTools();
                            for(MetatranscriptomeTool tool:runTools){
                                // The name, the reference and the result type each become a key of
                                // their own. The contains checks make a string shared by several
                                // tools a single key.
                                if(!list.contains(tool.getName()) && tool.getName() != null)
                                    list.add(tool.getName());
                                if(!list.contains(tool.getReference()) && tool.getReference() != null)
                                    list.add(tool.getReference());
                                if(!list.contains(tool.getResultType()) && tool.getResultType() != null)
                                    list.add(tool.getResultType());
                            }
                        }catch(ConcurrentModificationException ex){
                        }
                    }
               
            }
            // The names of nodes already made are cleared only when no keys were found, and a
            // non-empty list keeps them.
            if(!list.isEmpty())
                return true;
            overViewNodeNames.clear();
            
            }catch(Exception ex){
                // Any other failure is reported, and the keys gathered so far are still returned
                // as complete.
                Exceptions.printStackTrace(ex);
            }
            return true;
        }

        @Override
        protected Node[] createNodesForKey(String key) {
            ArrayList<Node> resultNodes = new ArrayList<Node>();
            
            // This key always maps to exactly one overview node.
            if(key.equals("metatranscriptomes")){
                Node[] nodes = new Node[1];
                nodes[0] = new MetatransOverviewNode(project);
                
                return nodes;
            }else{
                // The factories are looked up in the default lookup on each call, so every
                // registered ResultNodeFactory is a candidate.
                Collection<? extends ResultNodeFactory> facts = Lookup.getDefault().lookupAll(ResultNodeFactory.class);
                for(ResultNodeFactory fac:facts){
                    // The match is by substring in either direction. For the key "abc", factories
                    // named "ab" and "abcd" both match. A key that no factory matches yields an
                    // empty array, which means no node.
                    if(key.contains(fac.getNodeName()) || fac.getNodeName().contains(key)){
                        // A factory that already made a node for an earlier key is skipped, so
                        // "reads" and a tool's result type that both match the same factory give
                        // one node.
                        if(!overViewNodeNames.contains(fac.getNodeName())){
                        overViewNodeNames.add(fac.getNodeName());
                        resultNodes.add(fac.generateResultNode(project));
                        }
                    }
                }
                Node[] nodeArray = new Node[resultNodes.size()];
                return resultNodes.toArray(nodeArray);
            }
        }
        
        /**
         * Metatranscriptomes changing in the project lookup and any project property change both
         * recompute the keys at once.
         */
        public void resultChanged(LookupEvent ev) {
            refresh(true);
        }
 
        
        public void propertyChange(PropertyChangeEvent evt) {
            refresh(true);
        }
    }

    
    
    /**
     * The action also serves as the dialog's button listener. actionPerformed therefore handles
     * both the menu call, whose command is the action name, and the dialog's OK button, whose
     * command the code checks as "OK".
     */
    private static class AddUserAction extends AbstractAction implements ActionListener{

        UserAdder ua ;
        ProjectNode node;
        public AddUserAction(ProjectNode aThis) {
            putValue(NAME, "Add user to project");
            node =aThis;
        }
    

        public void actionPerformed(ActionEvent e) {
              if(e.getActionCommand().equals("Add user to project")){
                // A fresh UserAdder is made each time the dialog opens. The OK branch reads the
                // username and password from this instance, so it depends on the menu branch
                // having run first.
                ua = new UserAdder();
                
                DialogDescriptor dd = new DialogDescriptor(ua,
                                               "Add new user to project",
                   true,
                   this);

                 if (e.getSource() != dd) {   // not opened yet
                 DialogDisplayer ds = DialogDisplayer.getDefault();
                 ds.createDialog(dd);
                 ds.notify(dd);
                }
            }
            if(e.getActionCommand().equals("OK")){
                
                try {
                    // The user is added through the project's backend first, so the user stays
                    // added even if the file step that follows fails.
                    this.node.project.getBackendSetter().addUser(ua.getUsername(), ua.getPassword());
                    File projectDB = new File(node.project.getProjectURL()+".mv.db");
                    // A missing database file is only logged to standard output, with no dialog.
                    if(projectDB.exists()){
                        // readable and writable for the owner and the owner's group, not for everyone
                        Files.setPosixFilePermissions(projectDB.toPath(), PosixFilePermissions.fromString("rw-rw----"));
                        File projectDir = new File(node.project.getProjectURL());
                    }else{
                        System.out.println("Project File does not exist "+projectDB.getAbsolutePath());
                    }
                    
                            
                } catch (Exception ex) {
                    // Setting POSIX permissions throws UnsupportedOperationException on file
                    // systems without POSIX support. That failure ends up here, as do backend
                    // errors, and produces an error dialog naming the user and the project.
                    ex.printStackTrace();
                    DialogDisplayer.getDefault().
                        notify(new NotifyDescriptor("There went something wrong with the adding of the user: "+
                            ua.getUsername()+" to the project "+
                            node.project.getName(), 
                            "Add User Problem", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.ERROR_MESSAGE, null, NotifyDescriptor.CANCEL_OPTION));
                }
            }
        }
      
        private void setRecursivleyAllRights(File possFolder){
            if(possFolder.isDirectory()){
                for(File file:possFolder.listFiles()){
                    setRecursivleyAllRights(file);
                }
            }else{
                possFolder.setWritable(true, false);
                possFolder.setReadable(true, false);
            }
        }
    }
    
    /**
     * The adder is created once per action, together with the project. Each invocation reuses that
     * adder.
     */
    private static class AddMetatranscriptomeAction extends AbstractAction{
        
        MetatranscriptomeAdder addy;
        MetransProjectProvider project;
        
      public AddMetatranscriptomeAction(MetransProjectProvider project){
          this.project = project;
          System.out.println("AddMetatranscriptomeAction project id "+this.project.getId());
          addy = new MetatranscriptomeAdder(project);
          Lookup.Result<Metatranscriptome> res = addy.getLookup().lookupResult(Metatranscriptome.class);
                putValue(NAME, "Add a metatranscriptome dataset");
      }
      
      
      public void actionPerformed(ActionEvent e) {
        try{
            // ParseException, IOException and any other exception are all reported the same way,
            // and none of them reaches the menu.
            addy.addMetatranscriptome();

            }catch(ParseException ex){
                Exceptions.printStackTrace(ex);
            }catch(IOException ex){
                Exceptions.printStackTrace(ex);
            }catch(Exception ex){
                Exceptions.printStackTrace(ex);
            }
        }

    }

  
    
}
