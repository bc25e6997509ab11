/*
 * Declares one node of a taxonomic result tree: a named taxon with a count, its own ID, its
 * parent's ID, a rank level and child IDs, which link nodes into a hierarchy.
 */
package org.sydevan.taxonomy;

import java.util.ArrayList;
import java.util.HashMap;

public interface TaxonomicResultInterface {
	/**
	 * Rank codes rise from ROOT at 0 to SUBSPECIES at 12, with NO_RANK at 13, after every real
	 * rank.
	 */
	public static final int ROOT = 0;

	public static final int SUPERKINGDOM = 1;
	
	public static final int KINGDOM = 2;

	public static final int PHYLUM = 3;

	public static final int SUBPHYLUM = 4;

	public static final int CLASS = 5;

	public static final int SUBCLASS = 6;

	public static final int FAMILY = 7;

	public static final int SUBFAMILY = 8;

	public static final int GENUS = 9;

	public static final int SUBGENUS = 10;

	public static final int SPECIES = 11;

	public static final int SUBSPECIES = 12;

	public static final int NO_RANK = 13;

	public String getName();
	
	public Double getCount();
	
	public int getID();
	
	public int getParentID();
	
	public int getLevel();
	
	public void setName(String name);
	
	public void setCount(Double count);
	
	public void setID(Integer id);
	
	public void setParent_id(Integer parent_id);
	
	/**
	 * Takes the level as a String, while getLevel returns an int.
	 */
	public void setLevel(String level);
	
	public void setTool_id(Integer tool_id);
	
	public void setResult_id(Integer result_id);
	
	public void addCounts(HashMap<Double, Integer> counts);
	
	public void addChildrenIds(ArrayList<Integer> children_ids);
	
	public ArrayList<Integer> getChildrenIds();
}
