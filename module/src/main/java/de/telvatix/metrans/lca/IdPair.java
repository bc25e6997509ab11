package de.telvatix.metrans.lca;

/**
 * Pair of taxon ids used as a key into the LCA cache; it defines no equals or hashCode, so two
 * pairs with the same ids are different keys.
 */
public class IdPair {

    public Integer id1;
    public Integer id2;
    
    public IdPair(Integer id1, Integer id2){
        this.id1 = id1;
        this.id2 = id2;
    }
    
    
}
