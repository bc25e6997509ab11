package de.telvatix.metrans.sequenceclusterer;

/**
 * The ClusterNode should be the tree view from the cluster.
 */
public class ClusterNode {
    
}
