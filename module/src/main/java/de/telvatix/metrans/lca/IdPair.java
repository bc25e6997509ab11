package de.telvatix.metrans.lca;

import java.util.Objects;

/**
 * Pair of taxon ids used as a key into the LCA cache; two pairs with the same ids in the same
 * order are the same key.
 */
public class IdPair {

    public Integer id1;
    public Integer id2;
    
    public IdPair(Integer id1, Integer id2){
        this.id1 = id1;
        this.id2 = id2;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IdPair && Objects.equals(id1, ((IdPair) other).id1) && Objects.equals(id2, ((IdPair) other).id2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id1, id2);
    }
    
    
}
