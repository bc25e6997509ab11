/*
 * Turns BLAST hits into keyword counts per read, then into one normalised count per keyword.
 * getInformationForEachSequence matches each hit's reference description against the keyword
 * regexes and builds a ResultInformationOneRead for each read with at least one match.
 * generateResults takes that list, keeps the keywords that make up at least half of a read's
 * recorded entries, and tallies them across reads. It relies on the counts and summed lengths that
 * addKeyWord and addToReferenceSequenceLengt keep in step for the same keyword.
 */
package org.sydevan.blastnormalisation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.openide.util.Lookup;

public class BlastDescriptionNormaliser {

    /**
     * Every tag in a read's list must be a key of databaseTag_description_sequence. That key's
     * value holds the description at index 0 and the reference sequence at index 1, of which only
     * the length is used.
     */
    protected ArrayList<ResultInformationOneRead> getInformationForEachSequence(HashMap<String, ArrayList> sequenceNames_databaseTags, HashMap<String, String[]> databaseTag_description_sequence
            , ArrayList<String> keyWords){
        Iterator sequence_names = sequenceNames_databaseTags.keySet().iterator();
        ArrayList<ResultInformationOneRead> sequence_result = new ArrayList<ResultInformationOneRead>();

        while(sequence_names.hasNext()){
            String sequence_name = (String) sequence_names.next();            
            ResultInformationOneRead inf = new ResultInformationOneRead();
            inf.setReadName(sequence_name);
            
            ArrayList<String> sequence_hits = sequenceNames_databaseTags.get(sequence_name);
             
            for(String sequence_hit:sequence_hits){
                
                String description= databaseTag_description_sequence.get(sequence_hit)[0];
                Integer reference_length = databaseTag_description_sequence.get(sequence_hit)[1].length();
                // Each hit is tested against every pattern, and each test records one entry, so a
                // read's overall hit count is hits times patterns. A pattern that does not match
                // records the whole description: with patterns "kinase" and "transport", the
                // description "kinase protein" records "kinase" once and "kinase protein" once.
                for(String pattern:keyWords){

                    // Create a Pattern object
                    Pattern p = Pattern.compile(pattern);
                    // Now create matcher object.
                    Matcher m = p.matcher(description);
                    if (m.find( )) {

                        String keyWord= m.group(0);
                       inf.addKeyWord(keyWord);
                       inf.addToReferenceSequenceLengt(keyWord, reference_length);
                       // The record is added once, on its first match, so each read appears at
                       // most once in the list. Reads with no match at all are not added.
                       if(sequence_result.isEmpty() || sequence_result.get(sequence_result.size()-1) != inf){
                           sequence_result.add(inf);
                       }
                       
                    } else {
                       
                        inf.addKeyWord(description);
                        inf.addToReferenceSequenceLengt(description, reference_length);
                       
                    }
                    
                }
                 
                
            }
            

            
        }
       
        return sequence_result;

    }
    
    public ArrayList<FunctionalResult> generateResults(ArrayList<ResultInformationOneRead> readInfo){
         HashMap<String, Double[]> resultCount = new HashMap<String, Double[]>();
        
        for(ResultInformationOneRead inf: readInfo){
          
            HashMap<String, Integer> keyWord_Count = inf.getKeyWordCount();
            HashMap<String, Integer> keyWord_Length = inf.getKeyWordAllLength();
            Iterator it = keyWord_Count.keySet().iterator();

            while(it.hasNext()){
                String keyWord = (String) it.next();

                

                // The half uses integer division, so with 5 entries, and also with 4, a keyword
                // needs a count of 2. A keyword's per-read value is its summed reference length
                // over its count, e.g. 900 over 3 gives 300.
                if(keyWord_Count.get(keyWord)>=inf.getOverallHitCount()/2){

                    if(resultCount.containsKey(keyWord)){
                        //increase the count and calculate the normalised count
                   
                        //normalise by the average length for the read
                        Double[] overallCount_Length = resultCount.get(keyWord);
                        overallCount_Length[0] = overallCount_Length[0] + 1;
                        // Slot 0 counts qualifying reads. Slot 1 is replaced, not added to, so it
                        // keeps the average from the last read counted for this keyword.
                        overallCount_Length[1] = keyWord_Length.get(keyWord).doubleValue() / keyWord_Count.get(keyWord).doubleValue();
                        

                    }else{
                        Double[] overallCount_length = new Double[2];
                        
                        overallCount_length[0] = 1.0;
                        overallCount_length[1] = keyWord_Length.get(keyWord).doubleValue() / keyWord_Count.get(keyWord).doubleValue();
                       
                        resultCount.put(keyWord, overallCount_length);
                    }



                }


            }
        }
        
        
        ArrayList<FunctionalResult> results = new ArrayList<FunctionalResult>();
        Iterator keys = resultCount.keySet().iterator();
        while(keys.hasNext()){
            // A new result from the factory for each keyword.
            FunctionalResult res = Lookup.getDefault().lookup(FunctionalResultFactory.class).generateFunctionalResult();
            String name = (String)keys.next();
            res.setName(name);
            // The normalised count is reads over average length: 2 reads with a last average of
            // 300 give 2/300.
            res.setNormalizedCount(resultCount.get(name)[0]/resultCount.get(name)[1]);
          
            results.add(res);
            res = null;
        }
        return results;
        
       
    }
    
}
