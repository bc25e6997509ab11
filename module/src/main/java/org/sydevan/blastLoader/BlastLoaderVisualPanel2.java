/*
 * A Swing form that gathers three settings: a list of regular-expression key words, a result type
 * chosen from every registered ResultType service, and one of three mutually exclusive result
 * decisions. The constructor builds the widgets, fills the combo box from the global Lookup and
 * then applies the defaults. Callers read the choices through getKeyWords, getResultType and
 * getResultDecision. Action handlers keep the "no key" box and the four pattern boxes consistent
 * while the user clicks.
 */
package org.sydevan.blastLoader;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sydevan.result.ResultType;
import org.openide.util.Lookup;

public class BlastLoaderVisualPanel2 extends JPanel implements DocumentListener{
    /**
     * Public names for the three settings, one for each getter below: key words, result type and
     * decision.
     */
    public static final String KEY_WORDS = "keys";
    public static final String TYPE = "result_type";
    public static final String DECISION = "result_decision";
    /**
     * Creates new form BlastLoaderVisualPanel2
     */
    public BlastLoaderVisualPanel2() {
        // initComponents must run first because it creates every field; the later calls would
        // otherwise hit null. The text set on introductionLabel then replaces the bundle text it
        // received there.
        initComponents();
        addTypesToBox();
        introductionLabel.setText("<html>"
                + "Choose the key words which will be taken into account.<br>"
                + " Try to select only those which can appear in the database.<br>"
                + "If no key words are selected than the whole description of "
                + "the database entry will be taken.</html>");
        // Because these three boxes share one ButtonGroup they act as radio buttons: checking one
        // clears the others, and a checked one cannot be cleared by clicking it again.
        buttonGroup1.add(checkFunc);
        buttonGroup1.add(checkFuncTax);
        buttonGroup1.add(checkTax);
        checkFuncTax.setSelected(true);
        // setSelected fires no ActionEvent, so ec_boxActionPerformed does not run here; no_keyBox
        // simply stays unchecked as created.
        ec_box.setSelected(true);
    }
    
    @Override
    public String getName() {
        // Returns a fixed sentence in place of any name given through setName.
        return "Choose which key words the scanning should run.";
    }
    /**
     * Builds the pattern list in a fixed order (EC, KO, Pfam, UniProt), each pattern with a
     * capture group. For example, with EC and Pfam checked the result is the EC pattern followed
     * by the Pfam pattern. The sentinel "no key" is returned alone when no_keyBox is checked or
     * when no pattern box is checked.
     */
    public ArrayList<String> getKeyWords(){
        ArrayList<String> keyWords = new ArrayList<>();
        if(no_keyBox.isSelected()){
            keyWords.add("no key"); 
            return keyWords;
        }
        if(ec_box.isSelected()){
            keyWords.add("(EC:\\d(?:\\.\\d*)*)");
        }
        if(ko_box.isSelected()){
            // Exactly five digits after K, e.g. "K00001"; a longer run of digits still yields only
            // the first five.
            keyWords.add("(K\\d{5})");
        }
        if(pfam_box.isSelected()){
            // \d* allows zero digits, so a bare "PF" also matches.
            keyWords.add("(PF\\d*)");
        }
        if(uniprot_box.isSelected()){
            // The first pattern stops lazily at the first semicolon. The second covers a name that
            // runs to the end of the line with no semicolon. The third takes everything before "
            // OS=".
            keyWords.add("RecName: Full=(.*?);");
            keyWords.add("RecName: Full=(.*?)$");
            keyWords.add("(.*?) OS=");
        }
        // Reached when no_keyBox is unchecked but all four pattern boxes are unchecked too, e.g.
        // after no_keyBox was cleared and no box was checked again.
        if(keyWords.isEmpty()){
            keyWords.add("no key");
        }
        return keyWords;
    }
    /**
     * Maps the displayed name back to the internal name by querying the Lookup again. If two types
     * share a display name, the first in lookup order wins. The method returns null when nothing
     * matches. At least one ResultType must be registered, because getSelectedItem returns null
     * for an empty combo box.
     */
    public String getResultType(){
        Collection<? extends ResultType> types = Lookup.getDefault().lookupAll(ResultType.class);
        for(ResultType type: types){
            if(type.getDisplayName().equals(typeBox.getSelectedItem().toString())){
                return type.getName();
            }
        }
        return null;
    }
    /**
     * The ButtonGroup keeps exactly one box checked after the constructor. So the taxonomical
     * result is returned only when checkTax is the selected box.
     */
    public String getResultDecision(){
        if(checkFunc.isSelected()){
            return "functional";
        }
        else if(checkFuncTax.isSelected()){
            return "functional_taxonomic";
        }
        return "taxonomical_result";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Only no_keyBox and the four pattern boxes get action listeners. The three decision boxes
        // and the combo box are read on demand by the getters.
        buttonGroup1 = new javax.swing.ButtonGroup();
        introductionLabel = new javax.swing.JLabel();
        ko_box = new javax.swing.JCheckBox();
        ec_box = new javax.swing.JCheckBox();
        uniprot_box = new javax.swing.JCheckBox();
        pfam_box = new javax.swing.JCheckBox();
        no_keyBox = new javax.swing.JCheckBox();
        typeBox = new javax.swing.JComboBox<String>();
        checkFuncTax = new javax.swing.JCheckBox();
        checkTax = new javax.swing.JCheckBox();
        checkFunc = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();

        introductionLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        introductionLabel.setLabelFor(this);
        introductionLabel.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.introductionLabel.text")); // NOI18N

        ko_box.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.ko_box.text")); // NOI18N
        ko_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ko_boxActionPerformed(evt);
            }
        });

        ec_box.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.ec_box.text")); // NOI18N
        ec_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ec_boxActionPerformed(evt);
            }
        });

        uniprot_box.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.uniprot_box.text")); // NOI18N
        uniprot_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uniprot_boxActionPerformed(evt);
            }
        });

        pfam_box.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.pfam_box.text")); // NOI18N
        pfam_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pfam_boxActionPerformed(evt);
            }
        });

        no_keyBox.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.no_keyBox.text")); // NOI18N
        no_keyBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                no_keyBoxActionPerformed(evt);
            }
        });

        checkFuncTax.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.checkFuncTax.text")); // NOI18N

        checkTax.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.checkTax.text")); // NOI18N

        checkFunc.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.checkFunc.text")); // NOI18N

        jLabel1.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel2.class, "BlastLoaderVisualPanel2.jLabel1.text")); // NOI18N

        // Horizontally, the pattern boxes form a left column and typeBox plus the decision boxes a
        // right column, split by a stretchable gap with a preferred size of 81. jLabel1, pfam_box
        // and the intro label share a separate left-aligned row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ec_box)
                            .addComponent(uniprot_box)
                            .addComponent(no_keyBox)
                            .addComponent(ko_box))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 81, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(checkFunc)
                            .addComponent(checkTax)
                            .addComponent(checkFuncTax)
                            .addComponent(typeBox, javax.swing.GroupLayout.PREFERRED_SIZE, 307, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(pfam_box)
                            .addComponent(introductionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically: title, intro, a 29-pixel gap, then the two columns side by side aligned on
        // their bottoms, with pfam_box below both.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(introductionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(no_keyBox)
                        .addGap(18, 18, 18)
                        .addComponent(ko_box)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ec_box)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(uniprot_box))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(typeBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(checkFuncTax)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(checkTax)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(checkFunc)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pfam_box)
                .addContainerGap(80, Short.MAX_VALUE))
        );
    }

    /**
     * Checking no_keyBox clears and disables all four pattern boxes. Unchecking it only re-enables
     * them and leaves them unchecked, so getKeyWords keeps returning "no key" until one is
     * checked.
     */
    private void no_keyBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if(no_keyBox.isSelected()){
            ec_box.setEnabled(false);
            ec_box.setSelected(false);
            ko_box.setEnabled(false);
            ko_box.setSelected(false);
            pfam_box.setEnabled(false);
            pfam_box.setSelected(false);
            uniprot_box.setEnabled(false);
            uniprot_box.setSelected(false);
        }
        else {
            ec_box.setEnabled(true);
            ko_box.setEnabled(true);
            pfam_box.setEnabled(true);

            uniprot_box.setEnabled(true);
        }
    }

    /**
     * Keeps no_keyBox equal to "none of the four pattern boxes checked". For example, unchecking
     * the last checked box re-checks no_keyBox. That setSelected fires no ActionEvent, so the four
     * boxes stay enabled, unlike when the user clicks no_keyBox.
     */
    private void ko_boxActionPerformed(java.awt.event.ActionEvent evt) {
        if(ko_box.isSelected()||ec_box.isSelected()||pfam_box.isSelected()||uniprot_box.isSelected())
            no_keyBox.setSelected(false);
        else
            no_keyBox.setSelected(true);
    }

    /**
     * Same rule as ko_boxActionPerformed.
     */
    private void ec_boxActionPerformed(java.awt.event.ActionEvent evt) {
        if(ko_box.isSelected()||ec_box.isSelected()||pfam_box.isSelected()||uniprot_box.isSelected())
            no_keyBox.setSelected(false);
        else
            no_keyBox.setSelected(true);
    }

    /**
     * Same rule as ko_boxActionPerformed.
     */
    private void uniprot_boxActionPerformed(java.awt.event.ActionEvent evt) {
        if(ko_box.isSelected()||ec_box.isSelected()||pfam_box.isSelected()||uniprot_box.isSelected())
            no_keyBox.setSelected(false);
        else
            no_keyBox.setSelected(true);
    }

    /**
     * Same rule as ko_boxActionPerformed.
     */
    private void pfam_boxActionPerformed(java.awt.event.ActionEvent evt) {
        if(ko_box.isSelected()||ec_box.isSelected()||pfam_box.isSelected()||uniprot_box.isSelected())
            no_keyBox.setSelected(false);
        else
            no_keyBox.setSelected(true);
    }


    /**
     * The DocumentListener callbacks do nothing; the panel's state is read only through its
     * getters.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {

    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Adds display names in lookup order; getResultType resolves them back to internal names. Each
     * call appends, so calling it twice would list every type twice.
     */
    private void addTypesToBox() {
        Collection<? extends ResultType> types = Lookup.getDefault().lookupAll(ResultType.class);
        for(ResultType type: types){
            typeBox.addItem(type.getDisplayName());
        }
        
    }
    /**
     * Holds checkFunc, checkFuncTax and checkTax, making the decision single-choice.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox checkFunc;
    private JCheckBox checkFuncTax;
    private JCheckBox checkTax;
    private JCheckBox ec_box;
    private JLabel introductionLabel;
    private JLabel jLabel1;
    private JCheckBox ko_box;
    /**
     * When checked, getKeyWords returns only the "no key" sentinel.
     */
    private JCheckBox no_keyBox;
    private JCheckBox pfam_box;
    /**
     * Holds display names, not the names returned by getResultType.
     */
    private JComboBox<String> typeBox;
    private JCheckBox uniprot_box;
}
