/*
 * Loads the NCBI taxonomy dump files (nodes, names, merged), whose paths come from module
 * preferences with fixed defaults, into two cached maps: taxon id to node and name to node. The
 * nodes file is read first and creates each node with its parent id and a numeric rank level, the
 * names file then attaches names, and the merged file adds entries for retired ids that copy the
 * parent and level of the id that replaced them. Both getters fill both shared map fields, so once
 * either has started loading, later calls to either return the cached maps without rereading. The
 * id loader names nodes from scientific-name rows only, while the name loader keys the name map by
 * every name row and afterwards resets node names to scientific names.
 */
package org.sydevan.ncbitaxonomy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbPreferences;

public class NCBIInformation {
    
    /**
     * Preference keys under which the three dump file paths are stored; each getter falls back to
     * its own default path when a key is unset.
     */
    public static String NAMES="names";
    
    public static String NODES="nodes";
    
    public static String MERGED="merged";
    
    /**
     * Rank levels run from 0 for superkingdom to 6 for species; unranked and sub-ranks get
     * ERROR_LEVEL.
     */
    public static int SUPERKINGDOM_LEVEL=0;
    
    public static int PPHYLUM_LEVEL=1;
    
    public static int CLASS_LEVEL=2;
    
    public static int ORDER_LEVEL=3;
    
    public static int FAMILY_LEVEL=4;
    
    public static int GENUS_LEVEL=5;
    
    public static int SPECIES_LEVEL=6;
    
    public static int ERROR_LEVEL=10;
    
    /**
     * Null until a getter loads the files; both getters set and then reuse this and the name map.
     */
    private HashMap<Integer,NCBI_node> NCBINodesByID;
    
    private HashMap<String,NCBI_node> NCBINodesByName;
    
    /**
     * Opens all three files before building any map, so a missing file shows an error dialog and
     * rethrows while the maps stay null and a later call tries again.
     */
    public HashMap<Integer, NCBI_node> getNCBINodesByID() throws FileNotFoundException, IOException{
        if(NCBINodesByID!=null){
            return NCBINodesByID;
        }
        
        BufferedReader names = null;
        BufferedReader nodes = null;
        BufferedReader merged = null;
        // Used only in the dialog text, which always names the names file even when the nodes or
        // merged file is the one that failed.
        String nameFile=NbPreferences.forModule(NCBIInformation.class).get(NAMES,"/prj/metrans/lib/taxonomy/names.dmp");
        try {
            names = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(NAMES,"/prj/metrans/lib/taxonomy/names.dmp"))));
        nodes = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(NODES,"/prj/metrans/lib/taxonomy/nodes.dmp"))));
        merged = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(MERGED, "/prj/metrans/lib/taxonomy/merged.dmp"))));
        }catch(Exception ex){
             // Any failure to open one of the three files shows this dialog and then passes the
             // failure on to the caller.
             DialogDisplayer.getDefault().notify(
            new NotifyDescriptor(
            "There is something wrong with the ncbi information. There is something wrong with the file " + nameFile,
            "NCBI information",
            NotifyDescriptor.DEFAULT_OPTION,
            NotifyDescriptor.ERROR_MESSAGE,
            null,
            null));
             throw ex;
        }
        
        NCBINodesByID=new HashMap<>();
        NCBINodesByName=new HashMap<>();
        String line;
        String[] nodes_inf = null;
        String[] name_info;
        int rank_number;
        try {
            while ((line = nodes.readLine()) != null) {
                
                // Dump rows separate fields with tab, pipe, tab, so
                // "9606\t|\t9605\t|\tspecies\t|..." gives id 9606, parent 9605 and rank "species"
                // in fields 0 to 2.
                nodes_inf = line.split("\t\\|\t");
                
                // The "sub" test runs before the exact matches, so "subfamily" or "subspecies"
                // become ERROR_LEVEL rather than matching a main rank; matches() needs the whole
                // field, so "family" gives 4.
                if (nodes_inf[2].contains("sub")) {
                    rank_number=ERROR_LEVEL;
                } else {
                    if(nodes_inf[2].matches("superkingdom|domain")){
                        rank_number=SUPERKINGDOM_LEVEL;
                    }else if(nodes_inf[2].matches("phylum")){
                        rank_number=PPHYLUM_LEVEL;
                    }else if(nodes_inf[2].matches("class")){
                        rank_number=CLASS_LEVEL;
                    }else if(nodes_inf[2].matches("order")){
                        rank_number=ORDER_LEVEL;
                    }else if(nodes_inf[2].matches("family")){
                        rank_number=FAMILY_LEVEL;
                    }else if(nodes_inf[2].matches("genus")){
                        rank_number=GENUS_LEVEL;
                    }else if(nodes_inf[2].matches("species")){
                        rank_number=SPECIES_LEVEL;
                    }else if(nodes_inf[2].matches("no rank")){
                        rank_number=ERROR_LEVEL;
                    }else{
                        rank_number=ERROR_LEVEL;
                    }
                }
                // A non-numeric id field throws NumberFormatException, which the IOException
                // handler below does not catch.
                NCBI_node node=new NCBI_node(Integer.valueOf(nodes_inf[0]), Integer.valueOf(nodes_inf[1]), rank_number);
                NCBINodesByID.put(Integer.valueOf(nodes_inf[0]),node);
            }
            int scientNameCount = 0;
            while ((line = names.readLine()) != null) {
                name_info = line.split("\t\\|\t");
                // Only rows whose name class is "scientific name" set the node's name, so other
                // names such as synonyms never reach either map here.
                NCBI_node node = NCBINodesByID.get(Integer.valueOf(name_info[0]));
                if (name_info[0] != null&& name_info[3].contains("scientific name")) {
                    node.set_name(name_info[1]);
                    NCBINodesByID.put(Integer.valueOf(name_info[0]), node);
                    NCBINodesByName.put(node.getName(), node);
                    scientNameCount++;
                }
            }
            
            while ((line = merged.readLine()) != null) {

                // Merged rows split on the bare pipe: "12\t|\t74109\t|" gives "12\t" and
                // "\t74109\t", so the old id is element 0 of the first part split on tabs and the
                // new id is element 1 of the second, after its leading empty string.
                String[] merged_info = line.split("\\|");

                Integer id_old = Integer.valueOf(merged_info[0].split("\t")[0]);
                Integer id_new = Integer.valueOf(merged_info[1].split("\t")[1]);

                NCBI_node new_node=NCBINodesByID.get(id_new);
                // The retired id gets a new node with the current node's parent, level and name,
                // so a lookup by the old id lands at the same place in the tree.
                NCBI_node old_node=new NCBI_node(id_old, new_node.getParent_id(), new_node.getLevel());
                old_node.set_name(new_node.getName());
                NCBINodesByID.put(id_old, old_node);
                // The name keeps pointing at the current node.
                NCBINodesByName.put(new_node.getName(), new_node);
            }
        } catch (IOException ex) {
        }
        // The readers are closed after an IOException too, because the empty handler above lets
        // execution fall through to here.
        names.close();
        nodes.close();
        merged.close();
        return NCBINodesByID;
    }
    
    /**
     * Unlike the id loader, a missing file is not reported in a dialog; the FileNotFoundException
     * goes straight to the caller before either map is created.
     */
    public HashMap<String, NCBI_node> get_ncbi_nodesByName() throws FileNotFoundException {

        
        if (NCBINodesByName != null) {
            return NCBINodesByName;
        }
        BufferedReader names = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(NAMES, "/vol/biodb/ncbi_taxonomy/names.dmp"))));

        BufferedReader nodes = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(NODES, "/vol/biodb/ncbi_taxonomy/nodes.dmp"))));

        BufferedReader merged = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(MERGED, "/vol/biodb/ncbi_taxonomy/merged.dmp"))));
        // the maps are made only once the three files are open
        NCBINodesByID = new HashMap<Integer, NCBI_node>();

        NCBINodesByName = new HashMap<String, NCBI_node>();
        // Collects each id's scientific name so the final passes can restore it after the names
        // loop has overwritten node names with whatever row came last.
        HashMap<Integer, String> idToScientificName = new HashMap<>();

        try {
            String line;
            int lineNumber = 0;
            String[] nodes_inf = null;
            int rank_number;
            while ((line = nodes.readLine()) != null) {

                nodes_inf = line.split("\t\\|\t");

                if (nodes_inf[2].contains("sub")) {
                    rank_number = ERROR_LEVEL;
                } else {
                    if (nodes_inf[2].matches("superkingdom|domain")) {
                        rank_number = SUPERKINGDOM_LEVEL;
                    } else if (nodes_inf[2].matches("phylum")) {
                        rank_number = PPHYLUM_LEVEL;
                    } else if (nodes_inf[2].matches("class")) {
                        rank_number = CLASS_LEVEL;
                    } else if (nodes_inf[2].matches("order")) {
                        rank_number = ORDER_LEVEL;
                    } else if (nodes_inf[2].matches("family")) {
                        rank_number = FAMILY_LEVEL;
                    } else if (nodes_inf[2].matches("genus")) {
                        rank_number = GENUS_LEVEL;
                    } else if (nodes_inf[2].matches("species")) {
                        rank_number = SPECIES_LEVEL;
                    } else if (nodes_inf[2].matches("no rank")) {
                        rank_number = ERROR_LEVEL;
                    } else {
                        rank_number = ERROR_LEVEL;
                    }
                }
                Integer id = Integer.valueOf(nodes_inf[0]);
                Integer parentId = Integer.valueOf(nodes_inf[1]);
                NCBI_node node = new NCBI_node(id, parentId, rank_number);
                NCBINodesByID.put(id, node);

            }

            while ((line = names.readLine()) != null) {

                String[] name_info = line.split("\t\\|\t");

                Integer id = Integer.valueOf(name_info[0]);
                NCBI_node node = NCBINodesByID.get(id);
                // The whole line is searched, so a name row counts as scientific if "scientific
                // name" appears in any field.
                if (line.contains("scientific name")) {
                    idToScientificName.put(id, name_info[1]);
                }
                // Every name row renames the node and maps that name to it, so the name map gets
                // one key per name variant and the node holds the last name read.
                node.set_name(name_info[1]);
                NCBINodesByName.put(name_info[1], node);
                NCBINodesByID.put(id, node);
            }

            while ((line = merged.readLine()) != null) {

                String[] merged_info = line.split("\\|");

                Integer oldId = Integer.valueOf(merged_info[0].split("\t")[0]);
                Integer newId = Integer.valueOf(merged_info[1].split("\t")[1]);

                NCBI_node new_node = NCBINodesByID.get(newId);
                NCBI_node old_node = new NCBI_node(oldId, new_node.getParent_id(), new_node.getLevel());
                // The retired id takes the scientific name of its replacement; it goes only into
                // the id map, while the name map keeps pointing to the current node.
                old_node.set_name(idToScientificName.get(newId));
                NCBINodesByName.put(new_node.getName(), new_node);
                NCBINodesByID.put(oldId, old_node);
            }

            // Every node reached through the name map gets its scientific name back; a node with
            // none recorded is passed null.
            for (Map.Entry<String, NCBI_node> entry : NCBINodesByName.entrySet()) {
                String taxName = entry.getKey();
                NCBI_node nCBI_node = entry.getValue();
                String scienceName = idToScientificName.get(nCBI_node.getId());
                nCBI_node.setName(scienceName);

            }

            // A second pass over the id map gives scientific names to the nodes that have one,
            // including nodes not reached through any name key.
            for (Map.Entry<Integer, NCBI_node> entry : NCBINodesByID.entrySet()) {
                Integer id = entry.getKey();
                NCBI_node ncbiNode = entry.getValue();
                if (idToScientificName.containsKey(id)) {
                    ncbiNode.setName(idToScientificName.get(id));
                }
            }

        } catch (IOException ex) {
        }

        // Keys include every name variant from the names file, while the nodes they point to carry
        // scientific names after the passes above.
        return NCBINodesByName;

    }
}
