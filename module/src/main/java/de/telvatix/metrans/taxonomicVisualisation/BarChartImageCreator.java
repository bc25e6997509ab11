/*
 * Builds one small bar-chart image per taxon name from a set of taxonomic profiles. A first pass
 * sums, for each node name, the count each metatranscriptome contributes, and also a total over
 * all profiles. A second pass draws, for each name, one coloured bar per entry of metransOrder,
 * whose height is that metatranscriptome's percentage of the total. Images are returned keyed by
 * node name, and colours are looked up by display name in metatranscriptColors.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;

public class BarChartImageCreator {
	
	/**
	 * Counts are joined on node name and display name, not on object identity, so nodes from
	 * different profiles with equal names share one image. A profile whose metatranscriptome is
	 * absent from metransOrder still adds to the total, so the bars drawn for that node then sum
	 * to less than 100 px.
	 */
	public HashMap<String, BufferedImage> createImageForNode (ArrayList<Metatranscriptome> metransOrder,  HashMap<Metatranscriptome, TaxonomicProfileResult> profiles, HashMap<String, Color> metatranscriptColors){
		HashMap<String, BufferedImage> imageForNode = new HashMap<String, BufferedImage>();
		HashMap<String, HashMap<String, Double>> countsForNode = new HashMap<String, HashMap<String, Double>>();
		HashMap<String, Double> overAllNodeCount = new HashMap<String, Double>();
		for(Map.Entry<Metatranscriptome, TaxonomicProfileResult> entry : profiles.entrySet()){
			Metatranscriptome metatranscript = entry.getKey();
			TaxonomicProfileResult taxonomicProfileResult = entry.getValue();
			for(Map.Entry<TaxonomicResultNode, Double> nodeCount : taxonomicProfileResult.getProfile().entrySet()){
				TaxonomicResultNode taxNode = nodeCount.getKey();
				Double countOneNode = nodeCount.getValue();
				if(countsForNode.containsKey(taxNode.getName())){
					countsForNode.get(taxNode.getName()).put(metatranscript.getDisplayName(), countOneNode);
					// If two nodes in one profile share a name, the second replaces the
					// per-metatranscriptome count while the total adds both.
					overAllNodeCount.put(taxNode.getName(), overAllNodeCount.get(taxNode.getName()) + countOneNode);
					
				}else{
					HashMap<String, Double> metCount = new HashMap<String, Double>();
					metCount.put(metatranscript.getDisplayName(), countOneNode);
					countsForNode.put(taxNode.getName(), metCount);
					overAllNodeCount.put(taxNode.getName(), countOneNode);
				}
			}

		}
		
		//each taxNode is drawn independently of one another
		// its bars show the share of each metatranscriptome in percent of the node's overall count
		System.out.println("BarChartImageCreator allCounts "+ overAllNodeCount.size());
		BufferedImage bI;
		Graphics g;
		
		for(Map.Entry<String, HashMap<String,Double>> counts : countsForNode.entrySet()){
			HashMap<String, Double> countsForDiffTranscriptsOneNode = counts.getValue();
			String taxName = counts.getKey();
			// Width is 11 px per metatranscriptome in metransOrder, plus one. For
			// example, 3 entries give 34 px. Bars are placed per entry of metransOrder, so every
			// bar fits inside the image.
			bI = new BufferedImage((metransOrder.size()*11+1), 100, BufferedImage.TYPE_INT_RGB);
			g =  bI.getGraphics();
			int drawWidthStart = 2;
			g.setColor(Color.white);
			Font f = new Font("Dialog", Font.PLAIN, 10);
			g.setFont(f);
			g.fillRect(0, 0, metransOrder.size()*11+1, 101);
			g.setColor(Color.black);
			g.drawRect(0, 0, metransOrder.size()*11+1, 101);
			int wholeBarHeight = 0;
			for(Metatranscriptome metatranscriptome : metransOrder){
				String metransName = metatranscriptome.getDisplayName();
				// A metatranscriptome with no count for this node gets a zero-height bar but keeps
				// its slot, so bar positions match across all images.
				Double countForMetrans = countsForDiffTranscriptsOneNode.containsKey(metransName) ? countsForDiffTranscriptsOneNode.get(metransName) : 0.0;
				g.setColor(metatranscriptColors.get(metransName));
				// Example: 1.0 of a total of 3.0 gives 33.33, which intValue truncates to a 33 px
				// bar. A total of 0 gives NaN, whose int value is 0, so no bar is drawn.
				Double count = countForMetrans/ overAllNodeCount.get(taxName) * 100;
				Integer barHeight = count.intValue();
				wholeBarHeight+=barHeight;
				// Bars grow upward from row 98; a full 100 px bar would start at row -1, and its
				// top row is clipped.
				g.fillRect(drawWidthStart, 99-barHeight, 10, barHeight);
				drawWidthStart+=11;
				
				
			}
			
			imageForNode.put(taxName, bI);
		}
				
		System.out.println("BarChartImageCreator all images "+ imageForNode.size());		
		return imageForNode;
	}
	

}
