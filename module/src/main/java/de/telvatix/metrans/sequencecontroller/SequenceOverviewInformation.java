/*
 * Holds summary statistics about reads, each stored by a setter and read back by a getter, with no
 * computation of its own. Several fields have two setters that write the same field, so the last
 * call wins. Maps, the list and the array are kept and returned as the same references, so a
 * change made by the caller shows on both sides. Fields never set read as null or zero.
 */
package de.telvatix.metrans.sequencecontroller;

import java.util.ArrayList;
import java.util.HashMap;

public class SequenceOverviewInformation {
    private int read_count;
    private int gc_content;
    private float mean_gc;
    private float mean_readlength;
    private HashMap<Float,Float> fixed_gc_per_mean_read_length;
    private HashMap<Integer,Float> mean_gc_per_fixed_read_length;
    private HashMap<Float,Integer> gc_per_read_count;
    private int [] length_read_count;
    private int count_reads_with_n;
    private int read_n_count;
    private int n_count;
    private ArrayList<Tupel<Integer,Float>> gCForEachReadPerLength;

    /**
     * Keeps the caller's list itself; each entry is a Tupel pairing an Integer with a Float.
     */
    public void setgCForEachReadPerLength(ArrayList<Tupel<Integer,Float>> gCForEachReadPerLength) {
        this.gCForEachReadPerLength = gCForEachReadPerLength;
    }
    
    public ArrayList<Tupel<Integer,Float>> getgCForEachReadPerLength(){
        return this.gCForEachReadPerLength;
    }

    public void setFixed_gc_per_mean_read_length(HashMap<Float,Float> fixed_gc_per_mean_read_length) {
        this.fixed_gc_per_mean_read_length = fixed_gc_per_mean_read_length;
    }

    /**
     * Writes the same field as setGCContent, so whichever runs last decides what getGCContent
     * returns.
     */
    public void setGc_content(int gc_content) {
        this.gc_content = gc_content;
    }

    public void setGc_per_read_count(HashMap<Float,Integer> gc_per_read_count) {
        this.gc_per_read_count = gc_per_read_count;
    }

    public void setMean_gc(float mean_gc) {
        this.mean_gc = mean_gc;
    }

    public void setMean_gc_per_fixed_read_length(HashMap<Integer,Float> mean_gc_per_fixed_read_length) {
        this.mean_gc_per_fixed_read_length = mean_gc_per_fixed_read_length;
    }
    
    public void setMean_readlength(float mean_readlength) {
        this.mean_readlength = mean_readlength;
    }

    /**
     * Same effect as setGc_per_read_count.
     */
    public void setGcPerReadCount(HashMap<Float, Integer> gc_read_count){
        this.gc_per_read_count = gc_read_count;
    }
    
    public void setReadCount(int count){
        this.read_count = count;
    }
    
    public void setGCContent(int gc_content){
        this.gc_content = gc_content;
    }
    
    public void setMeanGC(float average_gc){
        this.mean_gc = average_gc;
    }
    
    public void setMeanReadLength(float read_length){
        this.mean_readlength = read_length;
    }
    
    public void setReadNCoutn(int read_with_n){
        this.count_reads_with_n = read_with_n;
    }
    
    public int getGCContent(){
        return this.gc_content;
    }
    
    public float getMeanGC(){
        return this.mean_gc;
    }
    
    public float getMeanReadLength(){
        return this.mean_readlength;
    }
    
    public HashMap<Integer,Float> getMeanGCPerFixedReadLength(){
        return this.mean_gc_per_fixed_read_length;
    }
    
    /**
     * Returns the map given to setGc_per_read_count or setGcPerReadCount, with Float keys and
     * Integer values.
     */
    public HashMap<Float,Integer> getMeanGCforFixedReadLengthAndReadCount(){
        return this.gc_per_read_count;
    }
    
    /**
     * Returns the map given to setFixed_gc_per_mean_read_length.
     */
    public HashMap<Float,Float> getMeanReadLengthForFixedGC(){
        return this.fixed_gc_per_mean_read_length;
    }
    
    /**
     * Returns the array given to setLength_read_count, or null if none was set.
     */
    public int[] getReadCountForLength(){
        return this.length_read_count;
    }

    public void setLength_read_count(int[] length_read_count) {
        this.length_read_count = length_read_count;
    }

    /**
     * Zero until setReadCount is called.
     */
    public int getReadCount() {
        return read_count;
    }
    
}
