/*
 * Registered as the ClusterFactory service, it answers each createCluster call with a new
 * ClusterProvider as the Cluster to fill.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterFactory;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=ClusterFactory.class)
public class ClusterFactoryProvider implements ClusterFactory{

    @Override
    public Cluster createCluster() {
        return new ClusterProvider();
    }
    
}
