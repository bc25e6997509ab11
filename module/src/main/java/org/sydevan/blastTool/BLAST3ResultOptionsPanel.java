/*
 * Builds the Swing page where the user picks what to extract from blast output: regular
 * expressions for key words, a result type, and one of three result decisions. The constructor
 * lays out the controls, fills the type box from the global Lookup and sets the defaults (EC key
 * words, functional-taxonomic decision). The check box handlers keep the "no key" box and the four
 * key-word boxes consistent. getKeyWords, getResultType and getResultDecision turn the current
 * selections into strings, and getOptionKeys lists the option names under which a caller can store
 * them.
 */
package org.sydevan.blastTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sydevan.result.ResultType;
import org.openide.util.Lookup;

/**
 * A form to choose which key words should be scanned in a blast output.
 *
 */
public class BLAST3ResultOptionsPanel extends javax.swing.JPanel implements DocumentListener{
	/**
	 * Option names, returned in this order by getOptionKeys.
	 */
	public static final String KEY_WORDS = "keys";
	public static final String RESULT ="result";
	public static final String RESULT_TYPE="result_type";
	private HashMap<String,Object> options;
	


    /**
     * Sets the options of the blast run.
     */
    public void setOptions(HashMap<String,Object> options){
    	// Stores the caller's map itself, not a copy, so later changes by either side are shared.
    	this.options = options;
	}
    public BLAST3ResultOptionsPanel() {
        // Must run first, because every control field is null until initComponents creates it, and
        // the lines below use them.
        initComponents();        
        addTypesToBox();
        // Replaces the bundle text that initComponents put on this label.
        introductionLabel.setText("<html>Choose the key words which will be taken into account.<br> Try to select only those which can appear in the database.<br>If no key words are selected than the whole description of the database entry will be taken.</html>");    
        // A ButtonGroup lets only one of its buttons be selected, so these three check boxes act
        // like radio buttons and give getResultDecision a single choice.
        buttonGroup1.add(checkFunc);
        buttonGroup1.add(checkFuncTax);
        buttonGroup1.add(checkTax);
        // Startup state: functional-taxonomic decision, EC key word on, "no key" off, so an
        // untouched page yields only the EC pattern from getKeyWords.
        checkFuncTax.setSelected(true);  
        ec_box.setSelected(true);
        
    }

	@Override
    public String getName(){
    	// Overrides Component.getName, so the panel always reports this fixed sentence, whatever
    	// name is set on it.
    	return "Choose for which key words the scanning should find.";
    }
    /**
     * Provides the keys which should be set after the option page is finished.
     * @return an array of the included keys.
     */
    public static String[] getOptionKeys(){
        // Returns a new array on each call, so callers may change it freely.
        return new String[]{KEY_WORDS,RESULT,RESULT_TYPE};
    }
    /**
     *returns a list of the key words choosen by the user  
     */
    
    public ArrayList<String> getKeyWords(){
        // Builds a fresh list on each call. Patterns are added in the fixed order EC, KO, Pfam,
        // UniProt, whatever order the boxes were clicked in; with EC and Pfam checked the result
        // is the EC pattern followed by the Pfam pattern. When the "no key" box is checked, the
        // single sentinel "no key" is returned and the other boxes are ignored.
        ArrayList<String> keyWords = new ArrayList<String>();
        // if no keys were selected, then the description of the hit will be taken
        if(no_keyBox.isSelected()){
            keyWords.add("no key");
            return keyWords;
        }
        if(ec_box.isSelected()){ //add regex for scannning
            keyWords.add("(EC:\\d(?:\\.\\d*)*)");     // search for EC:X.X.X.X
        }        
        if(ko_box.isSelected()){
            // Captures K followed by exactly five digits, such as K00844.
            keyWords.add("(K\\d{5})");
        }
        if(pfam_box.isSelected()){
            // Captures PF followed by any number of digits, zero included, such as PF00069.
            keyWords.add("(PF\\d*)");
        }
        if(uniprot_box.isSelected()){
            // UniProt adds three patterns: the name between "RecName: Full=" and the first
            // semicolon (the lazy .*? stops there), the same name when it runs to the end instead,
            // and the text in front of " OS=".
            keyWords.add("RecName: Full=(.*?);");
            keyWords.add("RecName: Full=(.*?)$");
            keyWords.add("(.*?) OS=");
        }
        // the user deselected the last button. In this case, it should be handelt as if he selected none
        if(keyWords.isEmpty()){
            // Uses the same sentinel as an explicit "no key" choice, so callers only need to check
            // for one form.
            keyWords.add("no key");
        }
        return keyWords;
    }
    
    /**
     * Returns the result type choosen. The key is that which will be used for
     * the processing. 
     * @return the name of the result type
     */
    public String getResultType(){
        // Queries the Lookup again on each call and maps the display name chosen in typeBox back
        // to its ResultType, returning that type's internal name. If two types share a display
        // name, the first in lookup order wins; null is returned when no display name matches.
        Collection<? extends ResultType> types = Lookup.getDefault().lookupAll(ResultType.class);
        for(ResultType type : types){
            if(type.getDisplayName().equals(typeBox.getSelectedItem().toString())){
                return type.getName();
            }
        }
        return null;
    }
    
    /**
     * The final branch covers checkTax and also any state where neither of the other two boxes is
     * selected.
     */
    public String getResultDecision(){
        if(checkFunc.isSelected()){
            return "functional";
        } else if(checkFuncTax.isSelected()){
            return "functional_taxonomic";
        } else{
            return "taxonomical_result";
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        introductionLabel = new javax.swing.JLabel();
        ko_box = new javax.swing.JCheckBox();
        ec_box = new javax.swing.JCheckBox();
        uniprot_box = new javax.swing.JCheckBox();
        pfam_box = new javax.swing.JCheckBox();
        no_keyBox = new javax.swing.JCheckBox();
        // typeBox is created here with String items but declared raw below; it only ever receives
        // display names from addTypesToBox.
        typeBox = new javax.swing.JComboBox<String>();
        checkFuncTax = new javax.swing.JCheckBox();
        checkTax = new javax.swing.JCheckBox();
        checkFunc = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();

        introductionLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        introductionLabel.setLabelFor(this);
        introductionLabel.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.introductionLabel.text")); // NOI18N

        ko_box.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.ko_box.text")); // NOI18N
        ko_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ko_boxActionPerformed(evt);
            }
        });

        ec_box.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.ec_box.text")); // NOI18N
        ec_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ec_boxActionPerformed(evt);
            }
        });

        uniprot_box.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.uniprot_box.text")); // NOI18N
        uniprot_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uniprot_boxActionPerformed(evt);
            }
        });

        pfam_box.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.pfam_box.text")); // NOI18N
        pfam_box.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pfam_boxActionPerformed(evt);
            }
        });

        no_keyBox.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.no_keyBox.text")); // NOI18N
        no_keyBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                no_keyBoxActionPerformed(evt);
            }
        });

        checkFuncTax.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.checkFuncTax.text")); // NOI18N

        checkTax.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.checkTax.text")); // NOI18N

        checkFunc.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.checkFunc.text")); // NOI18N

        jLabel1.setText(org.openide.util.NbBundle.getMessage(BLAST3ResultOptionsPanel.class, "BLAST3ResultOptionsPanel.jLabel1.text")); // NOI18N

        // Horizontally, the four key-word boxes form a left column and the type box and decision
        // boxes a right column; the title, introduction and Pfam box span the width. Vertically:
        // title, introduction, the two columns side by side, then pfam_box at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ec_box)
                            .addComponent(uniprot_box)
                            .addComponent(no_keyBox)
                            .addComponent(ko_box))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(checkFunc)
                            .addComponent(checkTax)
                            .addComponent(checkFuncTax)
                            .addComponent(typeBox, javax.swing.GroupLayout.PREFERRED_SIZE, 307, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(pfam_box)
                    .addComponent(introductionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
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
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checking "no key" clears and disables the four key-word boxes. Unchecking it re-enables them
     * but leaves them cleared, so getKeyWords still yields "no key" through its empty-list
     * fallback until one box is checked.
     */
    private void no_keyBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_no_keyBoxActionPerformed
       if(no_keyBox.isSelected()){
           ec_box.setEnabled(false);
           ec_box.setSelected(false);
           ko_box.setEnabled(false);
           ko_box.setSelected(false);
           pfam_box.setEnabled(false);
           pfam_box.setSelected(false);
           uniprot_box.setEnabled(false);
           uniprot_box.setSelected(false);
       } else{
           ec_box.setEnabled(true);
           ko_box.setEnabled(true);
           pfam_box.setEnabled(true);
           uniprot_box.setEnabled(true);
       }
    }//GEN-LAST:event_no_keyBoxActionPerformed

    /**
     * After the click, "no key" is checked exactly when all four key-word boxes are clear. For
     * example, if only KO was on and the user unchecks it, "no key" becomes checked, but the four
     * boxes stay enabled, unlike when "no key" is clicked directly.
     */
    private void ko_boxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ko_boxActionPerformed
        // make sure that "no_keys" is not selected
        if(!ko_box.isSelected() && !ec_box.isSelected() && !pfam_box.isSelected() && !uniprot_box.isSelected()){
            no_keyBox.setSelected(true);
        } else {
            no_keyBox.setSelected(false);
        }
    }//GEN-LAST:event_ko_boxActionPerformed

    /**
     * Same rule as the KO handler, applied after an EC click.
     */
    private void ec_boxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ec_boxActionPerformed
      // make sure that "no_keys" is not selected
        if(!ko_box.isSelected() && !ec_box.isSelected() && !pfam_box.isSelected() && !uniprot_box.isSelected()){
            no_keyBox.setSelected(true);
        } else {
            no_keyBox.setSelected(false);
        }
    }//GEN-LAST:event_ec_boxActionPerformed

    /**
     * Same rule as the KO handler, applied after a UniProt click.
     */
    private void uniprot_boxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_uniprot_boxActionPerformed
        // make sure that "no_keys" is not selected
        if(!ko_box.isSelected() && !ec_box.isSelected() && !pfam_box.isSelected() && !uniprot_box.isSelected()){
            no_keyBox.setSelected(true);
        } else {
            no_keyBox.setSelected(false);
        }
    }//GEN-LAST:event_uniprot_boxActionPerformed

    /**
     * Same rule as the KO handler, applied after a Pfam click.
     */
    private void pfam_boxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pfam_boxActionPerformed
       // make sure that "no_keys" is not selected
         if(!ko_box.isSelected() && !ec_box.isSelected() && !pfam_box.isSelected() && !uniprot_box.isSelected()){
            no_keyBox.setSelected(true);
        } else {
            no_keyBox.setSelected(false);
        }
    }//GEN-LAST:event_pfam_boxActionPerformed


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
     * adds the types to a box where the user can choose them.
     */
    private void addTypesToBox() {
        // Adds display names in the Lookup's iteration order; getResultType depends on these being
        // the same strings it compares against. If no ResultType is registered, the box stays
        // empty.
        Collection<? extends ResultType> types = Lookup.getDefault().lookupAll(ResultType.class);
        for(ResultType type : types){
            typeBox.addItem(type.getDisplayName());
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox checkFunc;
    private javax.swing.JCheckBox checkFuncTax;
    private javax.swing.JCheckBox checkTax;
    private javax.swing.JCheckBox ec_box;
    private javax.swing.JLabel introductionLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JCheckBox ko_box;
    private javax.swing.JCheckBox no_keyBox;
    private javax.swing.JCheckBox pfam_box;
    /**
     * Holds display names only; getResultType turns the selected one back into a type name.
     */
    private javax.swing.JComboBox typeBox;
    private javax.swing.JCheckBox uniprot_box;
    // End of variables declaration//GEN-END:variables


    
}
