/*
 * Links functional results to KEGG maps. A caller first sets the results per metatranscriptome and
 * then calls loadDataForMaps. That method reads the map.list resource into an index from each EC
 * or KO name to its maps, counts each map's components, and files every result under the maps of
 * its name. getResultsForOneMapForAllTranscripts then splits one map's results back out per
 * metatranscriptome. loadDataForMaps rebuilds the per-map and count maps, but it only reads the
 * per-metatranscriptome results.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;

public class KeggResultGetter{
    
    /**
     * Input set by the caller, which loadDataForMaps and both lookups read;
     * getTranscriptsWithResult returns null while it is unset.
     */
    private HashMap<Metatranscriptome, ArrayList<FunctionalResult>> functionalResultsPerMetatranscriptome;
    /**
     * Map id to the results filed under it; one result object can sit under several maps.
     */
    private HashMap<String,ArrayList<FunctionalResult>> functionalResultPerMap;
    
    /**
     * Map id to the number of map.list lines that carry a recognised component for it.
     */
    private HashMap<String,Integer> koEcCount;
   
    
    /**
     * Expects mapId to be a key loaded by loadDataForMaps. Results are keyed by display name, so
     * two metatranscriptomes with the same display name share one entry and the later one wins.
     * Metatranscriptomes with no result on the map are left out, so the returned map may be empty.
     */
    public HashMap<String,ArrayList<FunctionalResult>> getResultsForOneMapForAllTranscripts(String mapId ){
        ArrayList<FunctionalResult> mapResults=this.functionalResultPerMap.get(mapId);
        HashMap<String, ArrayList<FunctionalResult>> functionalResultsOneMap = new HashMap<>();
        Iterator it = functionalResultsPerMetatranscriptome.keySet().iterator();
        while (it.hasNext()){
            Metatranscriptome met=(Metatranscriptome)it.next();
            ArrayList<FunctionalResult> mapTransResult =new ArrayList<>();
            ArrayList<FunctionalResult> transcriptResults = functionalResultsPerMetatranscriptome.get(met);
            for (FunctionalResult mapResult:mapResults){
                for (FunctionalResult transResult:transcriptResults){
                    // Adds mapResult only when it is one of this metatranscriptome's own result
                    // objects, so results of other metatranscriptomes with the same name are not added.
                    if (transResult == mapResult){
                        mapTransResult.add(mapResult);
                    }
                }
            }
            if (!mapTransResult.isEmpty()){
                functionalResultsOneMap.put(met.getDisplayName(), mapTransResult);
            }
        }
        return functionalResultsOneMap;
    }
    
    /**
     * Keeps the input order and returns only the metatranscriptomes that are keys of the results
     * map.
     */
    public ArrayList<Metatranscriptome> getTranscriptsWithResult(ArrayList<Metatranscriptome> transcriptomes){
        ArrayList<Metatranscriptome> transcriptWithResult = new ArrayList<>();
        if (functionalResultsPerMetatranscriptome==null){
            return null;
        }
        for (Metatranscriptome transie:transcriptomes){
            if (this.functionalResultsPerMetatranscriptome.containsKey(transie)){
                transcriptWithResult.add(transie);
            }
        }
        return transcriptWithResult;
    }
    
    
    /**Reads the map list and assigns the functional results of every
     * metatranscriptome to the maps containing them; also counts the
     * components of each map.
     * @throws FileNotFoundException, IOException
     */
    public void loadDataForMaps() throws FileNotFoundException, IOException{
        HashMap<String,ArrayList<String>> functionalNameToMap = new HashMap<>();
        // The resource is looked up relative to this class's package.
        BufferedReader map_info_reader= new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("map.list")));
        this.functionalResultPerMap = new HashMap<>();
        int meta=0;
        this.koEcCount = new HashMap<>();
        String line;
        while ((line=map_info_reader.readLine()) != null) {
            String[] map_info = line.split("\t");
            // Drops the first 8 characters of the first field. The rest must parse as an integer,
            // or a NumberFormatException ends the load, but the unparsed text is what gets stored,
            // so leading zeros stay.
            String map_id = map_info[0].substring(8);
            Integer i=Integer.parseInt(map_id);
            
            // Components starting with "ec" become "EC:" plus the text after a 3-character prefix,
            // those starting with "ko" the KO after it ("ko:K00001" gives "K00001"); other lines are
            // skipped. Lines with fewer than two tab fields throw.
            String map_component = (map_info[1].trim().startsWith("ec"))?"EC:"+map_info[1].trim().substring(3):(map_info[1].trim().startsWith("ko"))?map_info[1].trim().substring(3):null;
            if (map_component!=null) {
                // A component may belong to several maps; a repeated line adds its map id again
                // and is counted again below.
                ArrayList<String> mapIds=(functionalNameToMap.containsKey(map_component))?functionalNameToMap.get(map_component):new ArrayList<String>();
                mapIds.add(map_id);
                functionalNameToMap.put(map_component, mapIds);
                // For example, a map with 3 ec lines and 2 ko lines gets a count of 5.
                Integer compCount=(koEcCount.containsKey(map_id))?koEcCount.get(map_id)+1:1;
                koEcCount.put(map_id, compCount);
            }
        }
        ArrayList<String> funcResWithoutMap=new ArrayList<>();
        // The results must be set before this loop reads them.
        for (Map.Entry<Metatranscriptome, ArrayList<FunctionalResult>> entry : functionalResultsPerMetatranscriptome.entrySet()) {
            ArrayList<FunctionalResult> results = entry.getValue();
            
            for (FunctionalResult result:results){
                String resultName =result.getName();
                Iterator ecNumbers=functionalNameToMap.keySet().iterator();
                boolean mapFound=false;
                while (ecNumbers.hasNext()){
                    String mapPart=(String)ecNumbers.next();
                    // Exact string equality, so result names must use the same "EC:" or KO form
                    // built above.
                    if (resultName.equals(mapPart)){
                        // Every map of the matched component gets the result, so one result can
                        // count for several maps.
                        ArrayList<String> mapNumbers=functionalNameToMap.get(mapPart);
                        for (String mapId :mapNumbers){
                            ArrayList<FunctionalResult> funcResult=(!functionalResultPerMap.containsKey(mapId))?new ArrayList<FunctionalResult>():functionalResultPerMap.get(mapId);;
                            mapFound=true;
                            funcResult.add(result);
                            functionalResultPerMap.put(mapId, funcResult);
                        }
                    }
                }
                if (!mapFound){
                    funcResWithoutMap.add(resultName);
                }
           }
        }
    }
     

    public HashMap<String, ArrayList<FunctionalResult>> getFunctionalResultPerMap() {
        return functionalResultPerMap;
    }

    public void setFunctionalResultPerMap(HashMap<String, ArrayList<FunctionalResult>> functionalResultPerMap) {
        this.functionalResultPerMap = functionalResultPerMap;
    }

    public HashMap<Metatranscriptome, ArrayList<FunctionalResult>> getFunctionalResultsPerMetatranscriptome() {
        return functionalResultsPerMetatranscriptome;
    }

    public void setFunctionalResultsPerMetatranscriptome(HashMap<Metatranscriptome, ArrayList<FunctionalResult>> functionalResultsPerMetatranscriptome) {
        this.functionalResultsPerMetatranscriptome = functionalResultsPerMetatranscriptome;
    }

    public HashMap<String, Integer> getKoEcCount() {
        return koEcCount;
    }
   
}
