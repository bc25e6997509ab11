/*
 * Draws one small image per tree node, in which each dataset gets an equal-width vertical strip
 * coloured by that node's count. Counts fall into five equal bins between the lowest nonzero count
 * and the highest count over all nodes, each bin maps to a shade of the dataset's palette with
 * higher bins darker, and zero counts are white. The constructor fixes each dataset's palette and
 * legend colour from its position in datasetNames, and createPseudoHeatMapForNodes recomputes the
 * bin bounds before drawing.
 */
package de.telvatix.metrans.treevisualisation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * allows creation of 'pseudo' heatmap images (images that use color brightness
 * to represent different values) for each of the nodes in a given results tree
 */
public class PseudoHeatMapImageCreator {

    ArrayList<String> datasetNames;
    HashMap<String, Color> metatranscriptColors;
    /**
     * Raised by setHighestBounds and never reset, so the upper bound also covers the largest count
     * seen in any earlier call.
     */
    Double highestLogOverallResult = 0.;
    int colorBinCount = 5;
    private HashMap<Integer, HashMap<String, Double>> countsForNodes;
    private Color[] blue1 = {new Color(0, 153, 153),
        new Color(0, 153, 204),
        new Color(0, 204, 255),
        new Color(51, 204, 255),
        new Color(153, 255, 255)};
    private Color[] blue2 = {new Color(0, 51, 153),
        new Color(0, 51, 204),
        new Color(0, 51, 255),
        new Color(102, 102, 255),
        new Color(153, 153, 255)};
    private Color[] violett = {new Color(102, 0, 102),
        new Color(153, 0, 153),
        new Color(204, 0, 255),
        new Color(204, 102, 255),
        new Color(204, 204, 255)};
    private Color[] red = {new Color(153, 0, 0),
        new Color(255, 0, 0),
        new Color(255, 51, 51),
        new Color(255, 102, 102),
        new Color(255, 153, 153)};
    private Color[] orange = {new Color(255, 102, 0),
        new Color(255, 153, 0),
        new Color(255, 204, 0),
        new Color(255, 255, 51),
        new Color(255, 255, 153)};
    private Color[] green = {new Color(51, 53, 0),
        new Color(51, 204, 51),
        new Color(51, 255, 51),
        new Color(153, 255, 153),
        new Color(204, 255, 204)};
    /**
     * Six palettes of five shades each: shade 0 is the legend colour and the highest bin, and
     * shade 4 is the lowest bin, so each palette needs at least colorBinCount shades.
     */
    private Color[][] resultColors = {red, blue2, orange, green, violett, blue1};

    public PseudoHeatMapImageCreator(ArrayList<String> datasetNames, HashMap<Integer, HashMap<String, Double>> countsForNodes) {
        this.datasetNames = datasetNames;
        this.countsForNodes = countsForNodes;
        metatranscriptColors = new HashMap<String, Color>();

        // Gives each dataset the darkest shade of a palette. From index 6 on, the index cycles
        // through palettes 1 to 5, so index 6 gets palette 1, 10 gets palette 5, and 11 gets
        // palette 1 again.
        for (int i = 0; i < datasetNames.size(); i++) {
            int index = i > resultColors.length - 1 ? 1 + (i - 1) % (resultColors.length - 1) : i;
            metatranscriptColors.put(datasetNames.get(i), resultColors[index][0]);
        }
    }

    /**
     * Result keys are the node ids of countsForNodes. The height is half the size, so 80 gives 80
     * by 40; a size below 2 gives height 0, and the BufferedImage constructor throws. Strip width
     * uses integer division: 80 over 3 datasets gives 26 pixel strips at x 0, 26 and 52, leaving 2
     * pixels at the right as the first fill painted them.
     */
    public HashMap<Integer, BufferedImage> createPseudoHeatMapForNodes(Integer imageSize) {
        setHighestBounds();
        HashMap<Integer, BufferedImage> pseudoHeatImages = new HashMap<Integer, BufferedImage>();
        for (Map.Entry<Integer, HashMap<String, Double>> entry : countsForNodes.entrySet()) {
            Integer nodeId = entry.getKey();
            HashMap<String, Double> nodeCounts = entry.getValue();
            int picLength = imageSize;
            int picHeight = (imageSize) / 2;
            BufferedImage bI = new BufferedImage(picLength, picHeight, BufferedImage.TYPE_INT_RGB);
            Integer i = 0;
            int lastXPosition = 0;
            Graphics g = bI.getGraphics();
            g.fillRect(0, 0, picLength, picHeight);
            g.setColor(Color.white);
            // Strip order and palette index follow the order of datasetNames; a dataset without a
            // count for this node is drawn as a count of 0.
            for (String datasetName : datasetNames) {
                if (nodeId == 186802 || nodeId == 526524 || nodeId == 469) {
                }
                Double count = nodeCounts.get(datasetName);
                if (count == null) {
                    count = 0.;
                }
                Color c = getColorForCount(i, count);
                g.setColor(c);
                g.fill3DRect(lastXPosition, 0, picLength / datasetNames.size(), picHeight, true);

                lastXPosition += picLength / datasetNames.size();
                i++;
            }
            pseudoHeatImages.put(nodeId, bI);
        }
        return pseudoHeatImages;
    }

    private Color getColorForCount(int datasetIndex, Double count) {
        // Same mapping as the constructor, so a strip's shades come from the palette of the
        // dataset's legend colour.
        int baseColor = datasetIndex > resultColors.length - 1 ? 1 + (datasetIndex - 1) % (resultColors.length - 1) : datasetIndex;
        if (count == 0.) {
            return Color.white;
        }
        Double logcount = count;
        Color c = null;
        // Bins are closed at both ends and the loop does not stop at a match, so a count on a
        // shared bound takes the higher bin. With bounds 2, 4, ..., 12, a count of 4 matches bins
        // 0 and 1 and gets shade 3; a count outside all bins leaves c null.
        for (int i = 0; i < colorBinCount; i++) {
            if (logcount <= colorBoundaries[i + 1] && logcount >= colorBoundaries[i]) {
                c = resultColors[baseColor][(colorBinCount - 1) - i];
            }
        }

        if (c == null) {
            System.out.println("PseudoHeatMapImageCreator did not find color for " + logcount);
        }

        return c;
    }
    /**
     * Although it is declared after the methods, field initialisers run in textual order after
     * colorBinCount, so the array holds six bounds.
     */
    private double[] colorBoundaries = new double[colorBinCount + 1];

    private void setHighestBounds() {
        // Starts at 10, so when every nonzero count exceeds 10 the lower bound stays 10: counts 15
        // and 40 give a step of 6 and bounds 10, 16, ..., 40.
        double lowestResult = 10;
        int highestTaxId = 0;
        for (Map.Entry<Integer, HashMap<String, Double>> ent : countsForNodes.entrySet()) {
            HashMap<String, Double> countsForNode = ent.getValue();
            for (Map.Entry<String, Double> entry : countsForNode.entrySet()) {
                double count = entry.getValue();
                if (highestLogOverallResult < count) {
                    highestLogOverallResult = count;
                    highestTaxId = ent.getKey();
                }
                if (count != 0) {
                    lowestResult = (lowestResult < count) ? lowestResult : count;
                }
            }
        }
        highestLogOverallResult = highestLogOverallResult;
        double loweseLogResult = lowestResult;
        // If highest equals lowest, the step is 0, all bounds are equal, and a count at that value
        // ends in the darkest bin.
        double difference = (highestLogOverallResult > loweseLogResult) ? highestLogOverallResult - loweseLogResult : loweseLogResult - highestLogOverallResult;
        double colorStep = (difference / (double) colorBinCount);
        colorBoundaries[0] = lowestResult;
        for (int i = 1; i <= colorBinCount; i++) {
            colorBoundaries[i] = colorBoundaries[i - 1] + colorStep;
        }
    }

    /**
     * Returns the field itself, keyed by dataset name, so changes made by a caller alter this
     * object's map.
     */
    public HashMap<String, Color> getMetatranscriptColors() {
        return metatranscriptColors;
    }
}
