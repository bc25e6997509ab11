/*
 * Reads a tab-separated MetaPhyler output file and builds a taxonomic profile for one
 * metatranscriptome, weighting each recognised taxon name on a line by that read's cluster count.
 * run resolves every name through an NCBI name index and fills in parent id, level and name from
 * the NCBI id index. It then adds one extra node for each profile entry whose parent is not yet in
 * the profile. The finished profile is saved through the metatranscriptome and announced to
 * property-change listeners. met and metaPhylerOutput must both be set before run is called.
 */
package de.telvatix.metrans.metaphyler;

import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.ncbitaxonomy.NCBI_node;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 * Is both the Runnable that does the parsing and the MetatranscriptomeTool handed over with the
 * saved result.
 */
public class MetaPhylerParser implements Runnable, MetatranscriptomeTool {

    /**
     * Must be set before run; a null file makes the FileReader constructor throw, and the outer
     * catch only logs it.
     */
    private File metaPhylerOutput;
    /**
     * Must be set before run: it is dereferenced for the progress label before the try block, so a
     * null here escapes run unhandled.
     */
    private Metatranscriptome met;
    /**
     * Replaced with a fresh profile at the start of each run, so results from an earlier run are
     * not merged in.
     */
    private TaxonomicProfileResult taxonomicProfile;
    public static final String PROP_TAXONOMICPROFILE = "taxonomicProfile";
    private String resultType;
    private Integer id;
    private String displayName;
    private String comment;

    @Override
    public void run() {
        BufferedReader read = null;
        ProgressHandle handle = ProgressHandleFactory.createHandle("parse metaphyler for " + met.getDisplayName());
        handle.start();

        try {
            read = new BufferedReader(new FileReader(metaPhylerOutput));
            String line;
            String[] splitLine;
            String readName;
            // Maps each read name from the first column to the count used as that read's weight.
            HashMap<String, Integer> clusterCountInformation = met.getClusterCountInformation();
            taxonomicProfile = new TaxonomicProfileResult();
            // Two indexes over the same NCBI data: by name to resolve the taxon columns, and by id
            // to look up parents.
            NCBIInformation ncbiInformation = new NCBIInformation();
            HashMap<String, NCBI_node> NCBITaxaByName = ncbiInformation.get_ncbi_nodesByName();
            HashMap<Integer, NCBI_node> ncbiNodesByID = ncbiInformation.getNCBINodesByID();
            // Names that matched no NCBI node, each kept once through the contains check and
            // printed after parsing.
            ArrayList<String> noNCBIInfo = new ArrayList<String>();
            String taxName;
            NCBI_node ncbiNode;
            TaxonomicResultNode resultNode;

            while ((line = read.readLine()) != null) {// read metaphyler output file


                //זrLength    Length  GC      Taxon1_score    ID_percent      Taxon2_score    taxonomic level 1 (3)      root    taxonomic level (4)     2 (9)      cellular organisms
                splitLine = line.split("\t");
                readName = splitLine[0];

                // Every field from index 5 on is tried as a taxon name; a field with no match in
                // the name index is only recorded in noNCBIInfo.
                for (int i = 5; i < splitLine.length; i++) {// select taxonomic names on all levels

                    taxName = splitLine[i];
                    // Fields containing a brace are skipped entirely, neither matched nor
                    // recorded.
                    if (!taxName.contains("{")) {// as some names have {xy} at the end of their name
                        ncbiNode = NCBITaxaByName.get(taxName);
                        if (ncbiNode != null) {
                            resultNode = new TaxonomicResultNode(taxName, ncbiNode.getLevel());
                            resultNode.setId(ncbiNode.getId());
                            resultNode.setParent_id(ncbiNode.getParent_id());
                            // Column 3 must parse as a double; a non-numeric value throws and ends
                            // the whole run in the outer catch, so nothing is saved.
                            resultNode.setParam1(Double.parseDouble(splitLine[3]));// Taxon1_score
                            // The parent id must be present in the id index; otherwise get returns
                            // null and the run ends the same way.
                            resultNode.setParentLevel(ncbiNodesByID.get(ncbiNode.getParent_id()).getLevel());
                            resultNode.setParentName(ncbiNodesByID.get(ncbiNode.getParent_id()).getName());
                            resultNode.setRank_name(TaxLevel.getTaxLevelName(ncbiNode.getLevel()));
                            // A read name missing from clusterCountInformation also ends the run
                            // here. Each recognised name on a line gets the read's full count,
                            // e.g. a read with count 4 naming two known taxa passes 4 for each.
                            taxonomicProfile.addToTaxonomicProfile(resultNode,
                                    clusterCountInformation.get(readName).doubleValue());
                        } else if (!noNCBIInfo.contains(taxName)) {
                            noNCBIInfo.add(taxName);
                        }// if
                    }// if - is the taxonomic name correct

                }// for - go through all taxonomic names in this line

            }// while - go through all lines
            System.out.println("MetaphylerParser no ncbiNode " + noNCBIInfo);

            // Parents are collected here and added after the loop, so the profile is not changed
            // while its entries are being iterated.
            HashMap<TaxonomicResultNode, Double> parentsToAdd = new HashMap<TaxonomicResultNode, Double>();
            TaxonomicResultNode parentForNode;
            TaxonomicResultNode parentResultNode;
            NCBI_node ncbiParent;
            
            
            for( Map.Entry<TaxonomicResultNode, Double> entry : taxonomicProfile.getProfile().entrySet() ){

                resultNode = entry.getKey();
                Double count = entry.getValue();
                // A null result means the node's parent is not in the profile yet.
                parentForNode = taxonomicProfile.getParentForNode( resultNode );
                if( parentForNode == null ){
                       // A parent id of 0 is treated as no parent, so no node is made.
                       if( resultNode.getParent_id() != 0 )
                       {
                           
                           ncbiParent = ncbiNodesByID.get(resultNode.getParent_id());
                           parentResultNode = new TaxonomicResultNode( ncbiParent.getName(),
                                                                       ncbiParent.getLevel() );

                           parentResultNode.setId( ncbiParent.getId() );
                           parentResultNode.setParent_id(ncbiParent.getParent_id());
                           parentResultNode.setParentLevel(ncbiNodesByID.get(ncbiParent.getParent_id()).getLevel());
                           parentResultNode.setParentName(ncbiNodesByID.get(ncbiParent.getParent_id()).getName());
                           parentResultNode.setRank_name(TaxLevel.getTaxLevelName(ncbiParent.getLevel()));
                           // The new parent takes the child's count. Only one level is filled in;
                           // a missing grandparent is not added by this pass.
                           parentsToAdd.put(parentResultNode, count);
                       }
                 }

            }
            
            for( Map.Entry<TaxonomicResultNode, Double> entry : parentsToAdd.entrySet() )
            {
                // Each parent is added in its own try, so one failure stops neither the remaining
                // parents nor the save.
                try {
                    taxonomicProfile.addToTaxonomicProfile(entry.getKey(), entry.getValue() );
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

          
            
            System.out.println("MetaphylerParser no ncbiNode "+noNCBIInfo);
            // The label shows the profile size after the parents were added.
            handle.setDisplayName("Save " + taxonomicProfile.getProfile().size() + " taxonomic information");
            TaxonomicResultNode node;
            Double count;

            for( Map.Entry<TaxonomicResultNode, Double> entry : taxonomicProfile.getProfile().entrySet() )
            {
                node = entry.getKey();
                count = entry.getValue();
                System.out.println("MetaPhylerParser taxResults  " + node.getName()+" " +count);
            } 
            
            
            // Stores the profile with this parser as the tool and a fixed comment string, not the
            // comment field.
            met.saveTaxonomicalResults(taxonomicProfile, this, "metaphyler comment");// write it in database

            // The old value 0 never equals the profile, so PropertyChangeSupport always delivers
            // this event.
            propertyChangeSupport.firePropertyChange(PROP_TAXONOMICPROFILE, 0, taxonomicProfile);
            // Reached only if nothing above threw.
            handle.finish();
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // Closes the reader whether parsing succeeded or not.
            try {
                if (read != null) {
                    read.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public Metatranscriptome getMet() {
        return met;
    }

    public void setMet(Metatranscriptome met) {
        this.met = met;
    }

    public File getMetaPhylerOutput() {
        return metaPhylerOutput;
    }

    public void setMetaPhylerOutput(File metaPhylerOutput) {
        this.metaPhylerOutput = metaPhylerOutput;
    }

    public TaxonomicProfileResult getTaxonomicProfile() {
        return taxonomicProfile;
    }

    /**
     * PropertyChangeSupport skips the event when the old and new profile are equal and non-null.
     */
    public void setTaxonomicProfile(TaxonomicProfileResult taxonomicProfile) {
        TaxonomicProfileResult oldTaxonomicProfile = this.taxonomicProfile;
        this.taxonomicProfile = taxonomicProfile;
        propertyChangeSupport.firePropertyChange(PROP_TAXONOMICPROFILE, oldTaxonomicProfile, taxonomicProfile);
    }
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public String getDisplayName() {
        return "Metaphyla";
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return "metaphyler";
    }

    /**
     * The options map is ignored.
     */
    public void setOptions(HashMap<String, Object> stringoptions) {
    }

    /**
     * Reports finished at any time, even before or during run.
     */
    public boolean getFinished() {
        return true;
    }

    public String getReference() {
        return "Metaphyla";
    }

    public void setReference(String reference) {
    }

    /**
     * The three option getters and their name getters return null, and the option setters below do
     * nothing.
     */
    public Double getFirstOption() {
        return null;
    }

    public Double getSecondOption() {
        return null;
    }

    public Double getThirdOption() {
        return null;
    }

    public String getFirstOptionName() {
        return null;
    }

    public String getSecondOptionName() {
        return null;
    }

    public String getThirdOptionName() {
        return null;
    }

    public void setFirstOption(Double firstOption) {
    }

    public void setSecondOption(Double secondOption) {
    }

    public void setThirdOption(Double thirdOption) {
    }

    public String getResultType() {
        return "taxonomic";
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Both all-options methods throw UnsupportedOperationException, so callers must not use them
     * with this tool.
     */
    public HashMap<String, Object> obtainAllOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setAllOptions(HashMap<String, Object> allOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
