/*
 * Hosts one ResultVisualisation in a window. The upper pane of a vertical split holds radio
 * buttons for the taxonomic level, a spinner for how many results to show, and radio buttons for
 * the normalisation. The lower pane scrolls the component that the visualisation produces.
 * setVisualisationProvider has to run before the window opens, because it attaches this component
 * as listener and then selects or hides the level buttons; componentOpened then starts the first
 * run on its own thread. After that, each control change calls newVisualisation, which queues a
 * thread that waits for the previous run, writes the current level, count and normalisation into
 * the visualisation's settings and runs it again, while propertyChange installs the produced
 * component and passes TAXNODE_CHANGE events on to this component's own listeners.
 */
package de.telvatix.metrans.resultvisualisation;

import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.treevisualisation.ChooseTaxNodeAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The window system does not save this window between sessions.
 */
@TopComponent.Description(
        preferredID = "ResultVisualisation",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ResultVisualisationTopComponent extends TopComponent implements PropertyChangeListener, ChangeListener {

    private ResultVisualisation visualisation;  //Subclass that shows results.
    private String windowName;  //Window's name.
    private TaxLevel taxLevel;  // The taxonomic level to which results are shown.
    private int taxaToShow = 15;   //The amount of taxonomic results to show, 15 as in the first view.
    private ArrayList<String> metatranscriptomeNames;
    private ArrayList<String> toolNames;
    /**
     * Every control handler sets this to false, and so does each queued run just before vis.run().
     * Only propertyChange sets it to true, after it installs a panel. While it is true, further
     * events from the visualisation leave the shown panel alone, and stateChanged acts on the
     * spinner only while it is true.
     */
    private boolean showingVisualisation = false; //Whether a visualisation is already being shown.
    /**
     * Starts as the read count button that initComponents2 preselects (setSelected does not fire
     * ActionListeners).
     */
    private String normalisationChoice = "normalise_by_read_count";     //What normalisation method to use in visualisations. Default to read count normalisation.

    /**
     * Listeners added here go to the private propertyChangeSupport and not to the component's own
     * list. They therefore receive only what propertyChange forwards through that support, which
     * is the TAXNODE_CHANGE events, and not this component's own bound-property changes.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener list) {
        propertyChangeSupport.addPropertyChangeListener(list);
    }

    /**
     * Counterpart of addPropertyChangeListener: removes the listener from the same private
     * support, not from the component's own listener list.
     */
    public void removePropertyChangeLisener(PropertyChangeListener list) {
        propertyChangeSupport.removePropertyChangeListener(list);
    }

    private ButtonGroup buttonGroup1;   //For group of radio buttons (taxonomic level)
    private ButtonGroup buttonGroup2;   //For group of radio buttons (normalisation method)
    private JRadioButton classButton;
    private JRadioButton familyButton;
    private JRadioButton genusButton;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JRadioButton kingdom;
    private JRadioButton levelHitCountNormalisation;
    private JRadioButton noNormalisation;
    private JRadioButton orderButton;
    private JRadioButton overallHitCountNormalisation;
    private JRadioButton phylumButton;
    private JRadioButton readCountNormalisation;
    private JRadioButton speciesButton;
    private JSpinner taxAmountChooser;
    private JPanel taxonomyPanel;

    /**
     * windowName stays null here, so getName returns null even though this constructor calls
     * setName with the bundle text.
     */
    public ResultVisualisationTopComponent() {
        initComponents();
        initComponents2();
        setName(NbBundle.getMessage(ResultVisualisationTopComponent.class, "CTL_ResultVisualisationTopComponent"));
        setToolTipText(NbBundle.getMessage(ResultVisualisationTopComponent.class, "HINT_ResultVisualisationTopComponent"));
    }

    /**
     * The two lists are read only to build the header label. The fields of the same names are not
     * assigned by this constructor.
     */
    public ResultVisualisationTopComponent(String windowName, ArrayList<String> metatranscriptomeNames, ArrayList<String> toolNames) {
        initComponents();
        initComponents2();

        this.windowName = windowName;
        // Each metatranscriptome name is appended with ", " in front of it. For example, the list
        // [A, B] builds ", A, B".
        String MTTemp = "";
        for(int i = 0; i < metatranscriptomeNames.size(); i++) {
            MTTemp = MTTemp + ", " + metatranscriptomeNames.get(i);
        }
       
        // Tool names are appended one after another with nothing between them. For example, [x, y]
        // builds "xy".
        String TNTemp = "";
        for(int i = 0; i < toolNames.size(); i++) {
            TNTemp= TNTemp + toolNames.get(i);
        }
        // Replaces the bundle text that initComponents put on this label.
        jLabel1.setText("Showing results for: " + MTTemp + " and tools " + TNTemp);
    }

   

    /**
     * Must run after initComponents, which creates the buttons, groups and spinner wired up here.
     * Adding the seven level buttons to buttonGroup1 and the four normalisation buttons to
     * buttonGroup2 makes each set mutually exclusive.
     */
    public void initComponents2() {
            buttonGroup1.add(kingdom);
            buttonGroup1.add(phylumButton);
            buttonGroup1.add(familyButton);
            buttonGroup1.add(orderButton);
            buttonGroup1.add(speciesButton);
            buttonGroup1.add(genusButton);
            buttonGroup1.add(classButton);
            
            //Listen to changes in number of results to visualise:
            taxAmountChooser.addPropertyChangeListener(this);
            // Value changes reach stateChanged through this listener. The property listener added
            // just above goes to propertyChange, whose spinner branch has no showingVisualisation
            // check.
            taxAmountChooser.addChangeListener(this);

            // This fires after the listeners are attached. The value is 15, and stateChanged
            // ignores it because no visualisation is showing yet.
            taxAmountChooser.setValue(taxaToShow);

            // A radio button fires its action on every click, even when it is already selected.
            // None of the four normalisation handlers checks the selection, so re-clicking the
            // current choice also starts a run.
            buttonGroup2.add(levelHitCountNormalisation);
            buttonGroup2.add(noNormalisation);
            buttonGroup2.add(overallHitCountNormalisation);
            buttonGroup2.add(readCountNormalisation);
            // Only the button state changes here; normalisationChoice starts with the same value.
            readCountNormalisation.setSelected(true);       //Default to read count normalisation.

    }


    //Sets the visualisation panel for right side visualisation.

    private void setVisualisationPanel(java.awt.Component visualPanel) {
        
        // The preferred size is the whole window's size at this moment, not the lower pane's size,
        // so the panel can be larger than the viewport and be scrolled.
        visualPanel.setPreferredSize(this.getSize());
        // Replaces whatever the viewport showed before, so only the latest visualisation component
        // stays in the lower pane.
        jScrollPane1.setViewportView(visualPanel);
        visualPanel.setVisible(true);
    }


    @Override
    public String getName() {
        // Returns the name given to the second constructor, not the value passed to setName in the
        // first constructor or in componentOpened.
        return this.windowName;
    }

    /**
     * Creates every widget and each button group. The controls panel becomes one half of
     * jSplitPane1 and jScrollPane1 the other half. Each control gets its text from the resource
     * bundle and a listener that forwards to one handler below. initComponents2 relies on these
     * objects existing.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel2 = new javax.swing.JLabel();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        taxonomyPanel = new javax.swing.JPanel();
        familyButton = new javax.swing.JRadioButton();
        phylumButton = new javax.swing.JRadioButton();
        kingdom = new javax.swing.JRadioButton();
        orderButton = new javax.swing.JRadioButton();
        classButton = new javax.swing.JRadioButton();
        genusButton = new javax.swing.JRadioButton();
        speciesButton = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();
        taxAmountChooser = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        readCountNormalisation = new javax.swing.JRadioButton();
        overallHitCountNormalisation = new javax.swing.JRadioButton();
        levelHitCountNormalisation = new javax.swing.JRadioButton();
        noNormalisation = new javax.swing.JRadioButton();
        jButton1 = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.jLabel2.text")); // NOI18N

        // In a vertical split the left component is drawn on top and the right component
        // underneath, so the controls sit above the scroll pane.
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jScrollPane1.setAlignmentY(0.0F);
        jScrollPane1.setAutoscrolls(true);
        jSplitPane1.setRightComponent(jScrollPane1);

        taxonomyPanel.setPreferredSize(new java.awt.Dimension(600, 414));

        org.openide.awt.Mnemonics.setLocalizedText(familyButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.familyButton.text")); // NOI18N
        familyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                familyButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(phylumButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.phylumButton.text")); // NOI18N
        phylumButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                phylumButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(kingdom, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.kingdom.text")); // NOI18N
        kingdom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kingdomActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(orderButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.orderButton.text")); // NOI18N
        orderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                orderButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(classButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.classButton.text")); // NOI18N
        classButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                classButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(genusButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.genusButton.text")); // NOI18N
        genusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                genusButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(speciesButton, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.speciesButton.text")); // NOI18N
        speciesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                speciesButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.jLabel1.text")); // NOI18N

        // The model starts at 1, has no minimum (null) and a maximum of 1000, and steps by 1.
        // Values of zero or below are therefore accepted. initComponents2 later sets the value to
        // 15.
        taxAmountChooser.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), null, Integer.valueOf(1000), Integer.valueOf(1)));
        // Each mouse event delivered to the spinner component itself starts a run. A single click
        // delivers both a release and a click, so it queues two runs with the same settings.
        taxAmountChooser.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                taxAmountChooserMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                taxAmountChooserMouseClicked(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(readCountNormalisation, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.readCountNormalisation.text")); // NOI18N
        readCountNormalisation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readCountNormalisationActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(overallHitCountNormalisation, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.overallHitCountNormalisation.text")); // NOI18N
        overallHitCountNormalisation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overallHitCountNormalisationActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(levelHitCountNormalisation, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.levelHitCountNormalisation.text")); // NOI18N
        levelHitCountNormalisation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                levelHitCountNormalisationActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(noNormalisation, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.noNormalisation.text")); // NOI18N
        noNormalisation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noNormalisationActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(ResultVisualisationTopComponent.class, "ResultVisualisationTopComponent.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout taxonomyPanelLayout = new javax.swing.GroupLayout(taxonomyPanel);
        taxonomyPanel.setLayout(taxonomyPanelLayout);
        taxonomyPanelLayout.setHorizontalGroup(
            taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(taxonomyPanelLayout.createSequentialGroup()
                .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1)
                    .addGroup(taxonomyPanelLayout.createSequentialGroup()
                        .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(levelHitCountNormalisation)
                            .addComponent(readCountNormalisation))
                        .addGap(18, 18, 18)
                        .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(overallHitCountNormalisation)
                            .addComponent(noNormalisation)))
                    .addGroup(taxonomyPanelLayout.createSequentialGroup()
                        .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(taxonomyPanelLayout.createSequentialGroup()
                                .addComponent(kingdom)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(phylumButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(classButton, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(orderButton, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(taxonomyPanelLayout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(taxAmountChooser, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButton1)
                            .addGroup(taxonomyPanelLayout.createSequentialGroup()
                                .addComponent(familyButton, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(genusButton, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(speciesButton, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(71, Short.MAX_VALUE))
        );
        taxonomyPanelLayout.setVerticalGroup(
            taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(taxonomyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(8, 8, 8)
                .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kingdom)
                    .addComponent(orderButton)
                    .addComponent(phylumButton)
                    .addComponent(classButton)
                    .addComponent(familyButton)
                    .addComponent(genusButton)
                    .addComponent(speciesButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(taxAmountChooser, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(readCountNormalisation)
                    .addComponent(overallHitCountNormalisation))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(taxonomyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(levelHitCountNormalisation)
                    .addComponent(noNormalisation))
                .addGap(0, 250, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(taxonomyPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    //Updates values when noNormalisation chosen.
    private void noNormalisationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noNormalisationActionPerformed
         // The next queued run hands this string to the visualisation under the "normalisation"
         // key. Clearing showingVisualisation lets that run's first event install a fresh panel.
         normalisationChoice = "no_normalisation";
         showingVisualisation = false;
         newVisualisation();
    }//GEN-LAST:event_noNormalisationActionPerformed

    //Updates values when levelHitCountNormalisation chosen.
    private void levelHitCountNormalisationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_levelHitCountNormalisationActionPerformed
        normalisationChoice = "normalise_by_level_hit_count";
        showingVisualisation = false;
        newVisualisation();
    }//GEN-LAST:event_levelHitCountNormalisationActionPerformed

    //Updates values when overallHitCountNormalisation chosen.
    private void overallHitCountNormalisationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_overallHitCountNormalisationActionPerformed
         normalisationChoice = "normalise_by_overall_hit_count";
         showingVisualisation = false;
         newVisualisation();
    }//GEN-LAST:event_overallHitCountNormalisationActionPerformed

    //Updates values when readCountNormalisation chosen.
    private void readCountNormalisationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readCountNormalisationActionPerformed
         // This is the same string the field starts with, so clicking this button first re-runs
         // with an unchanged normalisation.
         normalisationChoice = "normalise_by_read_count";
         showingVisualisation = false;
         newVisualisation();
    }//GEN-LAST:event_readCountNormalisationActionPerformed

    private void taxAmountChooserMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_taxAmountChooserMouseClicked
        // This handler does not read the spinner. It reruns with whatever taxaToShow holds at this
        // moment; taxaToShow itself changes only in stateChanged and propertyChange.
        showingVisualisation = false;
        newVisualisation();
    }//GEN-LAST:event_taxAmountChooserMouseClicked

    private void taxAmountChooserMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_taxAmountChooserMouseReleased
        // Same as the click handler; both fire for one click, so each click queues two identical
        // runs.
        showingVisualisation = false;
        newVisualisation();
    }//GEN-LAST:event_taxAmountChooserMouseReleased

    private void speciesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_speciesButtonActionPerformed
         // The isSelected guard starts a run only when this button is selected after the click.
         // The queued run receives the new TaxLevel under the "result_taxLevel" key.
         if(speciesButton.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.SPECIES_NAME ,TaxLevel.SPECIES_LEVEL);
            newVisualisation();
        }
    }//GEN-LAST:event_speciesButtonActionPerformed

    private void genusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_genusButtonActionPerformed
          if(genusButton.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.GENUS_NAME ,TaxLevel.GENUS_LEVEL);
            newVisualisation();
        }
    }//GEN-LAST:event_genusButtonActionPerformed

    private void classButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_classButtonActionPerformed
         if(classButton.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.CLASS_NAME, TaxLevel.CLASS_LEVEL);
            newVisualisation();
         }
    }//GEN-LAST:event_classButtonActionPerformed

    private void orderButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_orderButtonActionPerformed
        if(orderButton.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.ORDER_NAME ,TaxLevel.ORDER_LEVEL);
            newVisualisation();
        }
    }//GEN-LAST:event_orderButtonActionPerformed

    private void kingdomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_kingdomActionPerformed
        // This button stands for the superkingdom level, and setTaxButton maps SUPERKINGDOM_LEVEL
        // back to it.
        if(kingdom.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.SUPERKINGDOM_NAME ,TaxLevel.SUPERKINGDOM_LEVEL);
            newVisualisation();
        }
    }//GEN-LAST:event_kingdomActionPerformed

    private void phylumButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_phylumButtonActionPerformed

        if(phylumButton.isSelected()) {
            showingVisualisation = false;
            taxLevel = new TaxLevel(TaxLevel.PHYLUM_NAME ,TaxLevel.PHYLUM_LEVEL);
            newVisualisation();
        }
    }//GEN-LAST:event_phylumButtonActionPerformed

    private void familyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_familyButtonActionPerformed
        if(familyButton.isSelected()) {
            showingVisualisation = false;
            TaxLevel oldTaxLevel = taxLevel;
            taxLevel = new TaxLevel(TaxLevel.FAMILY_NAME ,TaxLevel.FAMILY_LEVEL);
            newVisualisation();   
        } 
    }//GEN-LAST:event_familyButtonActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Button currently does nothing.
    }//GEN-LAST:event_jButton1ActionPerformed

    @Override
    public void componentOpened() {
        // getName is overridden, so the name set here does not change what getName returns.
        setName(NbBundle.getMessage(ResultVisualisationTopComponent.class, "CTL_ResultVisualisationTopComponent"));
        setToolTipText(NbBundle.getMessage(ResultVisualisationTopComponent.class, "HINT_ResultVisualisationTopComponent"));
        
        // Runs the visualisation once with the settings it already holds. A phylum default chosen
        // in setTaxButton is not written into those settings until newVisualisation runs. The
        // thread is stored as lastRun so that the first queued rerun waits for it. If no provider
        // was set, the thread has no task and ends at once.
        lastRun = new Thread(visualisation);
        lastRun.start();
    }

    @Override
    public void componentClosed() {
        // After this the field is null, so newVisualisation must not be called until
        // setVisualisationProvider runs again. Runs queued earlier still use the reference they
        // captured.
        visualisation.finishVisualisation();
        visualisation = null;
    }

    void writeProperties(java.util.Properties p) {
        // Writes only a fixed version entry.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    // The latest run on the visualisation; the next run waits for it to end.
    private transient Thread lastRun;

    // Resets visualisation with current values (taxLevel etc), generates new visualisation afterwards in new thread.
    private void newVisualisation() {
        // The settings are written only once the earlier run on the same visualisation object has
        // ended, so the run sees the current level, count and normalisation and its result is
        // shown after the earlier one. After hideTaxButtons the level passed is null.
        final Thread previousRun = lastRun;
        // Values are copied now, on the calling thread. A run therefore uses the settings at the
        // moment of its click, even if later clicks change the fields before it starts.
        final ResultVisualisation vis = visualisation;
        final TaxLevel level = taxLevel;
        final int amount = taxaToShow;
        final String normalisation = normalisationChoice;
        // Runs are chained one behind another. For example, clicking genus and then species while
        // the opening run is busy queues thread A, which joins that run, and thread B, which joins
        // A. A writes the genus level and runs, then B writes the species level and runs, so the
        // species run is the last to reach the visualisation.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is null only when no run has been started yet; in that case the
                    // settings are written straight away.
                    if (previousRun != null) {
                        previousRun.join();
                    }
                } catch (InterruptedException ex) {
                    // An interrupted wait drops this run entirely. lastRun already points at this
                    // thread, so a following run joins it and then proceeds normally.
                    return;
                }
                vis.addSetting("result_taxLevel", level);
                vis.addSetting("show_x_results", amount);
                vis.addSetting("normalisation", normalisation);
                // The flag is cleared again right before the run. This is needed because an
                // earlier run's event may have set it to true after the click handler cleared it;
                // without this reset, this run's first event would not install its panel.
                showingVisualisation = false;
                vis.run();
            }
        });
        // lastRun is set before start so that the next call to newVisualisation always chains onto
        // this thread.
        lastRun = t;
        visualisation.addPropertyChangeListener(this);

        t.start();
    }

    /**
     * Holds the listeners registered through the overridden addPropertyChangeListener.
     * propertyChange is the only place that fires through it.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the first event from the visualisation after each reset of showingVisualisation
        // replaces the panel; later events are ignored until the next control change or run clears
        // the flag.
        if(evt.getSource().equals(visualisation) && !showingVisualisation && visualisation != null) {  //If we got the visualisation already and we're not already showing one
            setVisualisationPanel(visualisation.getVisualisation());    
            // invokeWhenUIReady defers requestVisible until the window system's UI is ready.
            WindowManager.getDefault().invokeWhenUIReady(new VisibleRequest(this));
            showingVisualisation = true;
        }
        // Forwarding does not check the source, so a TAXNODE_CHANGE event from any object this
        // component listens to reaches its own listeners. The same event object is re-fired,
        // unless its old and new values are equal and non-null.
        if(evt.getPropertyName().equals(ChooseTaxNodeAction.TAXNODE_CHANGE)) {
            propertyChangeSupport.firePropertyChange(evt);
        }


        // This branch runs for any property event from the spinner whose value differs from
        // taxaToShow, with or without a visualisation showing. For example, if the spinner holds
        // 20 and taxaToShow is 15, taxaToShow becomes 20 and a rerun is queued.
        if(evt.getSource().equals(taxAmountChooser) && !taxAmountChooser.getValue().equals(taxaToShow)) {
                showingVisualisation = false;
                taxaToShow = (Integer) taxAmountChooser.getValue();
                newVisualisation();
        }
    }

    /**
     * Must be called before the window opens. componentOpened runs the visualisation set here, and
     * newVisualisation registers listeners on it.
     */
    public void setVisualisationProvider(ResultVisualisation visualisation) {
        this.visualisation = visualisation;
        this.visualisation.addPropertyChangeListener(this);
        // taxLevel is null if the settings hold no level, and the cast fails if that key holds
        // another type.
        taxLevel = (TaxLevel) this.visualisation.getSettings().get("result_taxLevel");

        // isTaxLevelDependend decides between selecting the matching level button and hiding all
        // seven. Selecting through setSelected fires no action, so no run starts here.
        if(this.visualisation.isTaxLevelDependend()) {
            setTaxButton();
        }
        else {
            hideTaxButtons();
        }
    }


    /**
     * The buttons are both hidden and disabled, so no level handler can set taxLevel again after
     * this.
     */
    private void hideTaxButtons() {
        taxLevel = null;
        kingdom.setVisible(false);
        kingdom.setEnabled(false);
        phylumButton.setVisible(false);
        phylumButton.setEnabled(false);
        orderButton.setVisible(false);
        orderButton.setEnabled(false);
        familyButton.setVisible(false);
        familyButton.setEnabled(false);
        genusButton.setVisible(false);
        genusButton.setEnabled(false);
        speciesButton.setEnabled(false);
        speciesButton.setVisible(false);
        classButton.setVisible(false);
        classButton.setEnabled(false);
    }

    /**
     * When the settings held no level, phylum is chosen here. Only this field and the button
     * reflect that default until the next queued run writes it into the settings.
     */
    private void setTaxButton() {
        if(taxLevel == null) {
            taxLevel = new TaxLevel(TaxLevel.PHYLUM_NAME, TaxLevel.PHYLUM_LEVEL);
        }
        if(taxLevel.getLevel() == TaxLevel.SUPERKINGDOM_LEVEL) {
            kingdom.setSelected(true);
        }
        else if(taxLevel.getLevel() == TaxLevel.ORDER_LEVEL) {
            orderButton.setSelected(true);
        }
        else if(taxLevel.getLevel() == TaxLevel.FAMILY_LEVEL) {
            familyButton.setSelected(true);
        }
        else if(taxLevel.getLevel() == TaxLevel.GENUS_LEVEL) {
                genusButton.setSelected(true);
        }
        else if(taxLevel.getLevel() == TaxLevel.PHYLUM_LEVEL) {
            phylumButton.setSelected(true);
        }
        else if(taxLevel.getLevel() == TaxLevel.CLASS_LEVEL) {
            classButton.setSelected(true);
        }
        else {
            // This branch is reached for SPECIES_LEVEL and for any level not tested above, so an
            // unrecognised level shows as species.
            speciesButton.setSelected(true);
        }     
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Acts only while a visualisation is showing. For example, moving the spinner from 15 to
        // 16 after a panel is installed sets taxaToShow to 16 and queues a rerun. A change made
        // while a run is still pending is skipped here, leaving taxaToShow unchanged.
        if(!taxAmountChooser.getValue().equals(taxaToShow) && showingVisualisation) {
            showingVisualisation = false;
            taxaToShow = (Integer) taxAmountChooser.getValue();
            newVisualisation();
        }
    }
    /**
     * Small task handed to invokeWhenUIReady; it brings the given component forward once the
     * window system can show it.
     */
    private class VisibleRequest implements Runnable {
        ResultVisualisationTopComponent rvtc;

        public VisibleRequest(ResultVisualisationTopComponent rvtc) {
            this.rvtc = rvtc;
        }

        @Override
        public void run() {
            // Asks the window system to make the component visible, for example by bringing its
            // tab to the front.
            rvtc.requestVisible();
        }
    }
}
