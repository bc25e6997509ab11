package de.telvatix.metrans.sequenceclusterer;

/**
 * Creates new cluster instances.
 */
public interface ClusterFactory{

    /**
     * Every call is expected to return a new Cluster instance.
     */
    public Cluster  createCluster();
}
