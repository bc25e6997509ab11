/*
 * For each node id, sums the node's counts over all data sets and draws a square image with a
 * white background and a black frame. Bars are drawn left to right in the order of the datasets
 * list.
 */
package de.telvatix.metrans.treevisualisation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bar images for the tree nodes, keyed by node id: one bar per data set, its share in percent of
 * the node's count over all data sets (drawn as taxonomicVisualisation.BarChartImageCreator does).
 */
public class BarChartImageCreator {

    public HashMap<Integer, BufferedImage> createImageForNode(ArrayList<String> datasets, HashMap<Integer, HashMap<String, Double>> countsForNodes, HashMap<String, Color> colors, Integer imageSize) {
        HashMap<Integer, BufferedImage> imageForNode = new HashMap<>();
        // Example: imageSize 40 with 3 data sets gives 40 / 3 - 1 = 12 pixels per bar, with
        // 1-pixel gaps. Both the divisor and the width are at least 1.
        int barWidth = Math.max(1, imageSize / Math.max(1, datasets.size()) - 1);
        for (Map.Entry<Integer, HashMap<String, Double>> counts : countsForNodes.entrySet()) {
            double overall = 0;
            for (Double count : counts.getValue().values()) {
                // The sum includes counts of data sets missing from the list, which makes the
                // drawn bars shorter.
                overall += count;
            }
            BufferedImage bI = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_RGB);
            Graphics g = bI.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, imageSize, imageSize);
            g.setColor(Color.black);
            g.drawRect(0, 0, imageSize - 1, imageSize - 1);
            int x = 1;
            for (String dataset : datasets) {
                Double count = counts.getValue().get(dataset);
                // Scales the share to the inner height imageSize - 2. For example, count 5 of 20
                // at size 40 gives (int)(0.25 * 38) = 9. A missing data set or a node whose counts
                // sum to 0 gets no bar.
                int barHeight = count == null || overall == 0 ? 0 : (int) (count / overall * (imageSize - 2));
                g.setColor(colors.get(dataset));
                // Bars grow upward from y = imageSize - 1, the row just above the bottom frame
                // line.
                g.fillRect(x, imageSize - 1 - barHeight, barWidth, barHeight);
                x += barWidth + 1;
            }
            imageForNode.put(counts.getKey(), bI);
        }
        return imageForNode;
    }
}
