/*
 * Presents the display options for a tree visualisation and reports each user choice to the
 * outside as a bound property change on the panel, keyed by the public name constants. The
 * constructor builds the widgets and main layout, then groups the radio buttons, sets the slider
 * ranges and defaults, and finally builds a colour legend from a map of dataset names to colours;
 * changeColors rebuilds that legend later. The radio handlers copy the three node-image selections
 * into boolean fields, and the getters read either those fields or the buttons themselves. Slider
 * values reach listeners as new values paired with a fixed old value of 0.
 */
package de.telvatix.metrans.treevisualisation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PrefuseVisualisationOptionPanel extends JPanel {

    /**
     * Property names passed to firePropertyChange. A caller learns of a change by registering a
     * PropertyChangeListener on this panel and comparing the event's property name with these
     * constants. Normalisation and save events carry fixed values, so the name alone tells which
     * action happened.
     */
    public static final String PSEUDOHEAT = "pseudo";
    public static final String BARCHART = "barChart";
    public static final String NOIMAGE = "noImage";
    public static final String IMAGESIZE = "imageSize";
    public static final String FONTSIZE = "fontSize";
    public static final String OVERALLCOUNT = "overall";
    public static final String NORMALISE_BY_READ_COUNT = "readcountNormalisation";
    public static final String NORMALISE_BY_OVERALL_COUNT = "overallCountNormalisation";
    public static final String NO_NORMALISATION = "noNormalisation";
    public static final String SAVE_IMAGE = "prefuse_save_image";
    /**
     * Mirrors of the three image radio buttons, refreshed by every one of the six radio handlers.
     * setSelected on a button fires no ActionEvent, so these stay false after construction until
     * the user clicks a radio button.
     */
    private boolean barChartImageSelected;
    private boolean noImageSelected;
    private boolean pseudeoHeatMapSelected;
    /**
     * Last image size taken from the slider or from setImageS; 80 is also the value
     * initComponents2 gives the slider.
     */
    private int imageSiz = 80;
    /**
     * Dataset name to colour; each entry becomes one row of the legend in labelPanel.
     */
    private HashMap<String, Color> datasetColors;
    private Integer fontSize;

    /**
     * Order matters: initComponents creates labelPanel and the sliders that initComponents2
     * configures, and datasetColors must be assigned before initiateNamePanel iterates it, which
     * throws NullPointerException on a null map.
     */
    public PrefuseVisualisationOptionPanel(Integer fontSize, HashMap<String,Color> datasetColors) {
        initComponents();
        initComponents2();
        this.fontSize = fontSize;
        this.datasetColors = datasetColors;
        initiateNamePanel();
    }
  
    private void initComponents2() {
        this.setBackground(Color.white);
        // heat map
        heatMapGroup.add(normaliseByReadCountButton);
        normaliseByReadCountButton.setBackground(Color.white);
        heatMapGroup.add(noNormalisationButton);
        noNormalisationButton.setBackground(Color.white);
        heatMapGroup.add(normaliseByCountButton);
        normaliseByCountButton.setBackground(Color.white);
        // image group
        imageGroup.add(barChartButton);
        barChartButton.setBackground(Color.white);
        imageGroup.add(noNodeImageButton);
        noNodeImageButton.setBackground(Color.white);
        imageGroup.add(pseudoHeatButton);
        pseudoHeatButton.setBackground(Color.white);
        // other settings
        fontSizeSlider.setValue(13);
        fontSizeSlider.setMaximum(100);
        fontSizeSlider.setMinimum(8);
        // The slider starts at 50, so moving it to 80, and then raising the maximum to 500, each
        // trigger the change listener added in initComponents; that listener fires IMAGESIZE
        // before any caller could have registered and writes 80 back into imageSiz.
        imageSize.setValue(imageSiz);
        imageSize.setMaximum(500);
        imageSize.setMinimum(0);
        // setSelected changes only the button state and fires no ActionEvent, so no handler and no
        // property event runs for these defaults.
        normaliseByReadCountButton.setSelected(true);
        pseudoHeatButton.setSelected(true);
    }
    
    /**
     * Keeps the given map by reference and rebuilds the legend by installing a fresh GroupLayout
     * on labelPanel.
     */
    public void changeColors(HashMap<String,Color> newColors){
        this.datasetColors=newColors;
        initiateNamePanel();
    }

    /**
     * Builds one label per map entry and installs a new GroupLayout on labelPanel. The horizontal
     * group is parallel and the vertical one sequential (the local named parGroup is the
     * sequential one), so labels stack top to bottom, left-aligned, one per row. Rows follow
     * HashMap iteration order, which is unspecified and need not match dataset order. An empty map
     * yields empty groups and no labels.
     */
    private void initiateNamePanel() {
        HashMap<JLabel, String> labelForTrans = new HashMap<JLabel, String>();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(labelPanel);
        labelPanel.setLayout(jPanel1Layout);
        javax.swing.GroupLayout.ParallelGroup horGroup = jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING);
        javax.swing.GroupLayout.SequentialGroup parGroup = jPanel1Layout.createSequentialGroup();

        for (Map.Entry<String,Color> entry : datasetColors.entrySet()) {
            String name = entry.getKey();
            Color color = entry.getValue();
            // A 10 by 10 pixel swatch filled entirely with the dataset colour becomes the label's
            // icon; LEADING aligns icon and text to the label's leading edge.
            BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 10, 10);
            ImageIcon ico = new ImageIcon(image);
            JLabel jl = new JLabel(name, ico, SwingConstants.LEADING);
            jl.setVisible(true);
            // Inside a parallel group this gap stands beside the labels, not between them, so it
            // only keeps the column at least 18 pixels wide.
            horGroup.addGap(18, 18, 18);
            horGroup.addComponent(jl);
            // Adding a component to a GroupLayout group also makes it a child of labelPanel if it
            // is not one already, so no separate add call is needed.
            parGroup.addComponent(jl);
            labelForTrans.put(jl, name);
        }
        jPanel1Layout.setHorizontalGroup(horGroup);
        jPanel1Layout.setVerticalGroup(parGroup);
    }

    
    /**
     * Creates every widget, wires each listener to its handler method, sets the texts from
     * resource-bundle keys and lays out the panel; initComponents2 then adjusts the groups,
     * colours and slider settings that are left at Swing defaults here.
     */
    private void initComponents() {

        imageGroup = new javax.swing.ButtonGroup();
        heatMapGroup = new javax.swing.ButtonGroup();
        fontSizeSlider = new javax.swing.JSlider();
        jLabel1 = new javax.swing.JLabel();
        pseudoHeatButton = new javax.swing.JRadioButton();
        barChartButton = new javax.swing.JRadioButton();
        noNodeImageButton = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        normaliseByCountButton = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        noNormalisationButton = new javax.swing.JRadioButton();
        normaliseByReadCountButton = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        imageSize = new javax.swing.JSlider();
        labelPanel = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();

        // One click on the font slider produces a press, a release and a click, so FONTSIZE can
        // fire three times with the same value. Because the old value is always 0 and the slider
        // minimum is 8, no event is dropped as unchanged. Only mouse listeners are attached, so
        // keyboard changes to this slider fire no FONTSIZE event.
        fontSizeSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                fontSizeSliderMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fontSizeSliderMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                fontSizeSliderMousePressed(evt);
            }
        });

        // The text is looked up by key in this class's NbBundle resource bundle.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(pseudoHeatButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.pseudoHeatButton.text")); // NOI18N
        pseudoHeatButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pseudoHeatButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(barChartButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.barChartButton.text")); // NOI18N
        barChartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                barChartButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(noNodeImageButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.noNodeImageButton.text")); // NOI18N
        noNodeImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noNodeImageButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(normaliseByCountButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.normaliseByCountButton.text")); // NOI18N
        normaliseByCountButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                normaliseByCountButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(noNormalisationButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.noNormalisationButton.text")); // NOI18N
        noNormalisationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noNormalisationButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(normaliseByReadCountButton, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.normaliseByReadCountButton.text")); // NOI18N
        normaliseByReadCountButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                normaliseByReadCountButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jLabel5.text")); // NOI18N

        imageSize.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imageSizeMouseClicked(evt);
            }
        });
        // Acts only once a drag has ended (getValueIsAdjusting false), not for each step. With the
        // old value fixed at 0, moving the slider to its minimum of 0 fires nothing, since int
        // property changes with equal old and new values are dropped, yet imageSiz is still set to
        // 0. The event fires before imageSiz is updated, so a listener calling getImageS during
        // IMAGESIZE sees the previous size.
        imageSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                if (!imageSize.getValueIsAdjusting()) {
                    firePropertyChange(IMAGESIZE, 0, imageSize.getValue());
                    imageSiz = imageSize.getValue();
                }
            }
        });

        // Placeholder layout with gaps of preferred size 127 by 30; the constructor replaces it
        // when it calls initiateNamePanel.
        javax.swing.GroupLayout labelPanelLayout = new javax.swing.GroupLayout(labelPanel);
        labelPanel.setLayout(labelPanelLayout);
        labelPanelLayout.setHorizontalGroup(
            labelPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 127, Short.MAX_VALUE)
        );
        labelPanelLayout.setVerticalGroup(
            labelPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        // Clicking this button fires SAVE_IMAGE through jButton2ActionPerformed.
        org.openide.awt.Mnemonics.setLocalizedText(jButton2, org.openide.util.NbBundle.getMessage(PrefuseVisualisationOptionPanel.class, "PrefuseVisualisationOptionPanel.jButton2.text")); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Horizontally, the image-size column, the node-image column and the normalisation column
        // sit side by side with the legend panel beneath them, and jLabel3 lies 214 pixels beyond.
        // The font label and slider and the 127 pixel wide jButton2 are further members of the
        // outer parallel group, so they also start at the left edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(imageSize, javax.swing.GroupLayout.PREFERRED_SIZE, 89, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel5))
                                .addGap(28, 28, 28)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel2)
                                    .addComponent(pseudoHeatButton)
                                    .addComponent(barChartButton)
                                    .addComponent(noNodeImageButton))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(normaliseByCountButton)
                                    .addComponent(normaliseByReadCountButton)
                                    .addComponent(noNormalisationButton)
                                    .addComponent(jLabel4)))
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(214, 214, 214)
                        .addComponent(jLabel3))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(fontSizeSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, jButton2 sits on top. Below it the font and image-size controls stack on the
        // left, while image and normalisation buttons share baselines row by row: pseudo heat with
        // no normalisation, bar chart with read count, no image with overall count. The legend
        // panel comes last.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel3)
                        .addGap(103, 103, 103))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fontSizeSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel5)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(imageSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel4))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(pseudoHeatButton)
                                    .addComponent(noNormalisationButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(barChartButton)
                                    .addComponent(normaliseByReadCountButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(noNodeImageButton)
                                    .addComponent(normaliseByCountButton))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(labelPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
    }

    /**
     * The old value is the negation of the new one, so the boolean event always fires; clicking an
     * already selected button keeps it selected and reports false to true again. Unlike the other
     * radio handlers, this one fires before refreshing the fields, so a listener calling isNoImage
     * during PSEUDOHEAT still sees the previous selection.
     */
    private void pseudoHeatButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pseudoHeatButtonActionPerformed
        this.firePropertyChange(PSEUDOHEAT, !this.pseudoHeatButton.isSelected(), this.pseudoHeatButton.isSelected());
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
    }//GEN-LAST:event_pseudoHeatButtonActionPerformed

    /**
     * The fields are refreshed before the event fires, so listeners that query isNoImage during
     * BARCHART already see the new choice.
     */
    private void barChartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_barChartButtonActionPerformed
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
        System.out.println("PrefuseVisualisationOptionPanel bar chart button property change ");
        this.firePropertyChange(BARCHART, !barChartButton.isSelected(), barChartButton.isSelected());
    }//GEN-LAST:event_barChartButtonActionPerformed

    /**
     * Deselection of this button happens only by clicking another button in the group, which runs
     * that button's handler, so NOIMAGE from here always reports true.
     */
    private void noNodeImageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noNodeImageButtonActionPerformed
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
        this.firePropertyChange(NOIMAGE, !noNodeImageButton.isSelected(), noNodeImageButton.isSelected());
    }//GEN-LAST:event_noNodeImageButtonActionPerformed

    /**
     * The values 1 to 0 are fixed (00 is an octal literal for zero) and carry no state; the
     * property name alone says no normalisation was chosen. The image fields are refreshed here
     * too, though this group does not change them.
     */
    private void noNormalisationButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noNormalisationButtonActionPerformed
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
        this.firePropertyChange(NO_NORMALISATION, 1, 00);
    }//GEN-LAST:event_noNormalisationButtonActionPerformed

    /**
     * Fires 0 to 1 regardless of state, so listeners get an event on every click, even when the
     * button was already selected.
     */
    private void normaliseByReadCountButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_normaliseByReadCountButtonActionPerformed
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
        this.firePropertyChange(NORMALISE_BY_READ_COUNT, 00, 1);
    }//GEN-LAST:event_normaliseByReadCountButtonActionPerformed

    /**
     * Same fixed 0 to 1 values as the read-count handler; only the property name differs.
     */
    private void normaliseByCountButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_normaliseByCountButtonActionPerformed
        this.pseudeoHeatMapSelected = pseudoHeatButton.isSelected();
        this.barChartImageSelected=barChartButton.isSelected();
        this.noImageSelected=noNodeImageButton.isSelected();
        this.firePropertyChange(NORMALISE_BY_OVERALL_COUNT, 00, 1);
    }//GEN-LAST:event_normaliseByCountButtonActionPerformed

    /**
     * Each font-slider mouse handler sends the slider's current value, which the range set in
     * initComponents2 keeps between 8 and 100.
     */
    private void fontSizeSliderMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fontSizeSliderMouseClicked
        firePropertyChange(FONTSIZE, 0, fontSizeSlider.getValue());
    }//GEN-LAST:event_fontSizeSliderMouseClicked

    private void fontSizeSliderMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fontSizeSliderMouseReleased
        firePropertyChange(FONTSIZE, 0, fontSizeSlider.getValue());
    }//GEN-LAST:event_fontSizeSliderMouseReleased

    private void fontSizeSliderMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fontSizeSliderMousePressed
        firePropertyChange(FONTSIZE, 0, fontSizeSlider.getValue());
    }//GEN-LAST:event_fontSizeSliderMousePressed

    /**
     * A mouse click fires this; dragging and keyboard changes are handled by the slider's change
     * listener, which also updates imageSiz.
     */
    private void imageSizeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_imageSizeMouseClicked
        firePropertyChange(IMAGESIZE, 0, imageSize.getValue());
        this.imageSiz = imageSize.getValue();
    }//GEN-LAST:event_imageSizeMouseClicked

    /**
     * Fires 0 to 1 on every click; the panel only signals, and nothing in this class saves an
     * image.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        firePropertyChange(SAVE_IMAGE, 0, 1);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * @return the imageS
     */
    public int getImageS() {
        // Returns the last value recorded from the slider or passed to setImageS, not necessarily the
        // slider's current position.
        return imageSiz;
    }

    /**
     * @param imageS the imageS to set
     */
    public void setImageS(int imageS) {
        // Stores the value without moving the slider, so the next slider change or click
        // overwrites it.
        this.imageSiz = imageS;
    }

    /**
     * @return the heatMap
     */
    public boolean isHeatMap() {
        // Reads the button rather than a field, so it returns true right after construction
        // because pseudoHeatButton is preselected.
        return this.pseudoHeatButton.isSelected();
    }

    /**
     * @param heatMap the heatMap to set
     */
    public void setHeatMap(boolean heatMap) {
        this.pseudeoHeatMapSelected = heatMap;
    }
    
    public boolean isBarChartImage(){
        // Reads the button directly; false after construction until the bar chart button is
        // chosen.
        return this.barChartButton.isSelected();
    }
    
    public boolean isNoImage(){
        // Returns the mirror field, which changes only through the radio handlers, so it is false
        // until the user clicks a radio button and still holds the previous value while PSEUDOHEAT
        // is being delivered.
        return this.noImageSelected;
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton barChartButton;
    private javax.swing.JSlider fontSizeSlider;
    /**
     * Makes the three normalisation buttons exclusive; filled in initComponents2.
     */
    private javax.swing.ButtonGroup heatMapGroup;
    private javax.swing.ButtonGroup imageGroup;
    /**
     * Image size slider, ranged 0 to 500 in initComponents2; its settled value is copied into
     * imageSiz.
     */
    private javax.swing.JSlider imageSize;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    /**
     * Holds the dataset colour legend; every initiateNamePanel call gives it a new layout.
     */
    private javax.swing.JPanel labelPanel;
    private javax.swing.JRadioButton noNodeImageButton;
    private javax.swing.JRadioButton noNormalisationButton;
    private javax.swing.JRadioButton normaliseByCountButton;
    private javax.swing.JRadioButton normaliseByReadCountButton;
    private javax.swing.JRadioButton pseudoHeatButton;
    // End of variables declaration//GEN-END:variables

}
