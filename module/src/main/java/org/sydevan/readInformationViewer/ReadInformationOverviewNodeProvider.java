/*
 * Provides the Read Information node of a project, whose children are the
 * ReadInformationResultNode services found in the default lookup. Children are built
 * asynchronously by ReadInformationChildrenFactory. It lists the services by name and, for each
 * name, passes the project or metatranscriptome list to the matching service and returns a clone
 * of it. The project constructor also listens for MetransProject changes in the default lookup,
 * and resultChanged only prints whether a reported project matches this node's project.
 */
package org.sydevan.readInformationViewer;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.sydevan.basicInformation.ReadInformationResultNode;
import org.sydevan.basicInformationNodes.ResultOverviewNode;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.lookup.ProxyLookup;

public class ReadInformationOverviewNodeProvider extends AbstractNode implements
        ResultOverviewNode {

    private String name;
    MetransProject project;
    
    ArrayList<Metatranscriptome> metatranscriptomes;

    public void setProject(MetransProject project) {
        this.project = project;
    }

    public ReadInformationOverviewNodeProvider() {
        // Children are computed on a background thread; with this constructor the services get
        // neither a project nor metatranscriptomes.
        super(Children.create(new ReadInformationChildrenFactory(), true), new ProxyLookup());
    }

    public ReadInformationOverviewNodeProvider(MetransProject project) {
        super(Children.create(new ReadInformationChildrenFactory(project), true), new ProxyLookup());
        
        // Querying allInstances once before adding the listener is the usual Lookup idiom so that
        // later changes fire resultChanged.
        Lookup.Result res = Lookup.getDefault().lookupResult(MetransProject.class);
        res.allInstances();

        res.addLookupListener(this);

        // Only this constructor sets the name; a node made by the no-arg constructor returns null
        // from getName until setName is called.
        name = "Read Information";
    }
    
    
    
    
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Image getIcon(int type) {
        // Both icon methods load the same image from the module's resources whatever the type
        // argument.
        return ImageUtilities.loadImage("org/sydevan/readInformationViewer/graph.png");
    }

    @Override
    public Image getOpenedIcon(int type) {
        return ImageUtilities.loadImage("org/sydevan/readInformationViewer/graph.png");
    }

    @Override
    public String getName() {
        return name;
    }

    public void setReadInformation() {
    }
    
    

    @Override
    public void resultChanged(LookupEvent ev) {
        Lookup.Result<MetransProject> r = (Lookup.Result<MetransProject>) ev.getSource();
        
        System.out.println("read information result changed");
        Collection<? extends MetransProject> c = r.allInstances();
        for (Object obj : c) {
            MetransProject met = (MetransProject) obj;
            // Prints one of two messages: projects that are equal first, otherwise projects that
            // differ but share a name; with a null project field only the equals check can match.
            if (met.equals(project)) {
                System.out.println("READ INF project is the same");
            } else if ((project != null) && (met != null) && (met.getName().equals(project.getName()))) {
                System.out.println("READ INF name is the same");
            }
        }
    }
    
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets){
        metatranscriptomes = mets;
    }
    
    /**
     * Creates the list on the first add, so it stays null until setMetatranscriptomes or the first
     * add.
     */
    public void addToMetatranscriptome(Metatranscriptome met){
        if (metatranscriptomes == null){
            metatranscriptomes = new ArrayList<Metatranscriptome>();
        }
        metatranscriptomes.add(met);
    }
    
    /**
     * Keys are the names of the registered ReadInformationResultNode services; the factory holds a
     * project or a metatranscriptome list, depending on the constructor, and passes whichever is
     * non-null to the service it selects.
     */
    private static class ReadInformationChildrenFactory extends ChildFactory<String> {
        private MetransProject project;
        private ArrayList<Metatranscriptome> metatranscriptomes;
        
        

        public ReadInformationChildrenFactory(MetransProject project) {
            this.project = project;
        }
        
        public ReadInformationChildrenFactory(ArrayList<Metatranscriptome> mets){
            metatranscriptomes = mets;
        }
        
        

        private ReadInformationChildrenFactory() {
        }

        @Override
        protected boolean createKeys(List<String> keyList) {
            System.out.println("ReadInformationOverviewNodeProv createKeys");
            Collection<? extends ReadInformationResultNode> readInfo = Lookup.getDefault().lookupAll(ReadInformationResultNode.class);
            for (ReadInformationResultNode readInf : readInfo) {
                System.out.println("ReadInformationChildFactory readInfo " + readInf.getName());
                keyList.add(readInf.getName());
            }
            // Returning false when no service is registered tells ChildFactory the key list is not
            // complete, so it calls createKeys again.
            if (keyList.isEmpty()) {
                return false;
            }
            return true;
        }

        @Override
        protected Node createNodeForKey(String key) {

            Collection<? extends ReadInformationResultNode> readInfo = Lookup.getDefault().lookupAll(ReadInformationResultNode.class);
            for (ReadInformationResultNode readInf : readInfo) {
                // The first service whose name equals the key is used, so services sharing a name
                // yield clones of the same one.
                if (readInf.getName().equals(key)) {
                    if (project != null){
                        // The project and list are set on the instance held by the lookup before
                        // it is cloned.
                        readInf.setProject(project);
                    }
                    if (metatranscriptomes != null){
                        readInf.setMetatranscriptomes(metatranscriptomes);
                    }
                    System.err.println(readInf.getClass());
                    Node node = (Node) readInf;
                    // A clone is returned so the parent gets its own node rather than the instance
                    // held by the lookup.
                    return node.cloneNode();
                }
            }
            // Returning null tells ChildFactory no node exists for the key, for example when the
            // service left the lookup between createKeys and this call.
            return null;
        }
    }
}
