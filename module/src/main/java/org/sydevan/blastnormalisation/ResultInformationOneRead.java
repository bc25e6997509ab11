/*
 * Accumulates, for one read, how often each keyword was recorded and the summed reference lengths
 * for it. The normaliser pairs each addKeyWord call with an addToReferenceSequenceLengt call for
 * the same keyword.
 */
package org.sydevan.blastnormalisation;

import java.util.HashMap;

public class ResultInformationOneRead{

   
    private String readName;
    //multiple hits can have the same keyWord so counts are needed
    private HashMap<String,Integer> keyWord_Count;
    private HashMap<String,Integer> keyWord_AllLength = new HashMap<String,Integer>();
    private int overallHitCount;

    public ResultInformationOneRead(){
        keyWord_Count = new HashMap<String, Integer>();

    }

    public int getOverallHitCount() {
        return overallHitCount;
    }
    /**
     * Returns the live map, so changes made by the caller change this record.
     */
    public HashMap<String,Integer>getKeyWordCount(){
        return keyWord_Count;
    }
    public HashMap<String,Integer>getKeyWordAllLength(){
        return this.keyWord_AllLength;
    }
    /**
     * Both branches add to overallHitCount, so it always equals the sum of all counts in
     * keyWord_Count.
     */
    public void addKeyWord(String keyWord){
        if(keyWord_Count.containsKey(keyWord)){
            keyWord_Count.put(keyWord,keyWord_Count.get(keyWord)+1);
            overallHitCount++;
        }else{
            keyWord_Count.put(keyWord, 1);
            overallHitCount++;
        }
        
    }
    /**
     * A new keyword starts at the given length; later calls add to it.
     */
    public void addToReferenceSequenceLengt(String keyWord, Integer seuqence_length){

         if(keyWord_AllLength.containsKey(keyWord)){
             keyWord_AllLength.put(keyWord, keyWord_AllLength.get(keyWord)+seuqence_length);

         }else{
             keyWord_AllLength.put(keyWord,seuqence_length);

         }
     }

    public String getReadName() {
        return readName;
    }

    public void setReadName(String readName) {
        this.readName = readName;
    }
    
    
    
    
}
