/*
 * Holds the summary figures of one clustering run: the number of clusters, total and per-cluster
 * read counts, the singleton count, average sequences per cluster, tag counts, the possible tags,
 * and one tag-index array per cluster. Values arrive through setters or, for the per-cluster
 * arrays, one append at a time. The getters hand back the same references without copying.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.ClusterOverview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description Providing implementation for
 * Cluster overview that needs to be implemented by each module
 * of clustering
 */
public class ClusterOverviewProvider implements ClusterOverview {

    /**
     * Boxed counts are null until their setter runs, so unboxing a getter result before then
     * throws NullPointerException.
     */
    private Integer clusterCount;
    private int[] readCountPerCluster;
    /**
     * Starts empty, so getSequenceTagCounts is non-null unless a null map is set.
     */
    private HashMap<String, Integer> tagCountPerCluster = new HashMap<>();
    private double averageSequencePerClusterCount;
    private Integer readCount;
    private Integer singleClusterCount;
    private ArrayList<int[]> sequenceTagIndexesPerCluster = new ArrayList<>();
    private String[] possibleTags;

    public Integer getClusterCount() {
        return clusterCount;
    }

    public int[] getReadCountsPerCluster() {
        return readCountPerCluster;
    }

    public HashMap<String, Integer> getSequenceTagCounts() {
        return tagCountPerCluster;
    }

    public double getAverageSequencePerClusterCount() {
        return averageSequencePerClusterCount;
    }

    public Integer getSingleClusterCount() {
        return singleClusterCount;
    }

    public ArrayList<int[]> getSequenceTagIndexesPerCluster() {
        return sequenceTagIndexesPerCluster;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setClusterCount(Integer clusterCount) {
        this.clusterCount = clusterCount;
    }

    public void setReadCountPerCluster(int[] readCountPerCluster) {
        this.readCountPerCluster = readCountPerCluster;
    }

    public void setSequenceTagCounts(HashMap<String, Integer> sequenceTagCounts) {
        this.tagCountPerCluster = sequenceTagCounts;
    }

    public void setAverageSequencePerClusterCount(double averageSequencePerClusterCount) {
        this.averageSequencePerClusterCount = averageSequencePerClusterCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public void setSingleClusterCount(Integer singleClusterCount) {
        this.singleClusterCount = singleClusterCount;
    }

    /**
     * Replaces the list, so later calls to addToSequenceTagsPerCluster append to the caller's
     * list.
     */
    public void setSequenceTagsPerCluster(ArrayList<int[]> sequenceTagsPerCluster) {
        this.sequenceTagIndexesPerCluster = sequenceTagsPerCluster;
    }

    /**
     * Arrays are kept in call order, one per cluster, and duplicates are not checked.
     */
    public void addToSequenceTagsPerCluster(int[] sequenceTagsOneCluster) {
        this.sequenceTagIndexesPerCluster.add(sequenceTagsOneCluster);
    }

    public void setPossibleSequenceTags(String[] sequenceTags) {
        possibleTags = sequenceTags;
    }

    public String[] getPossibleSequenceTags() {
        return possibleTags;
    }
}
