/*
 * Builds the first panel of options for running BLAST: which BLAST type (blastN or blastX),
 * whether to use represSequences or allSequences, and the e-value and identity thresholds. The
 * constructor lays out the Swing widgets, then overwrites their bundle texts with stored module
 * preferences, and only after that attaches itself as a document listener to the two text fields.
 * Each edit of either field is turned into a property change named EVALUE or IDENTITY, so a
 * listener learns which field changed and then reads the parsed value back through getEvalue or
 * getIdentity.
 */
package org.sydevan.blastTool;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public final class BLASTToolVisualPanel1 extends JPanel implements DocumentListener{
    /**
     * Property names that listeners can match on; the document handlers below only ever fire
     * EVALUE and IDENTITY.
     */
    public static String EVALUE = "evalue";
    public static String IDENTITY = "identity";
    public static String BLASTTYPE = "blasttype";
    public static String CLUSTERSEQ  = "cluster_sequences";
    
    /**
     * initComponents must run first because every widget field is null until it is created there.
     */
    public BLASTToolVisualPanel1() {
        initComponents();
        // Shows the stored "blastX" preference; when none is stored the label shows a red HTML
        // warning instead, replacing the bundle text set in initComponents.
        blastXText.setText(NbPreferences.forModule(BlastTool.class).get("blastX", "<html> <font color=red> No executable file for blastX is selected!</html>"));
        // Grouping the two BLAST buttons makes them mutually exclusive, and preselecting blastX
        // guarantees getBlastType always sees one of them chosen.
        buttonGroup1.add(blastNButton);
        buttonGroup1.add(blastXButton);
        blastXButton.setSelected(true);
        // Same pattern for the sequence choice, with represSequences preselected so
        // isClusterSequence starts out true.
        buttonGroup2.add(represSequences);
        buttonGroup2.add(allSequences);
        represSequences.setSelected(true);
        // Defaults are 0.8 and 0.0001 when nothing is stored; String.valueOf(0.0001) yields
        // "1.0E-4", which Double.parseDouble reads back as the same value.
        Double identity = NbPreferences.forModule(BlastTool.class).getDouble("identity", 0.8);
        Double evalue = NbPreferences.forModule(BlastTool.class).getDouble("evlaue", 0.0001);
        idendityText.setText(String.valueOf(identity));
        evalueText.setText(String.valueOf(evalue));
        
        // Listeners are attached only after the texts above are set, so filling the fields from
        // preferences fires no property changes.
        evalueText.getDocument().addDocumentListener(this);
        idendityText.getDocument().addDocumentListener(this);
    }

    /**
     * Returns a fixed string, independent of any setName call.
     */
    @Override
    public String getName() {
        return "Options for running blast.";
    }
    
    /**
     * Any state other than blastNButton selected, including none selected, reports "blastX".
     */
    public String getBlastType(){
        return blastNButton.isSelected()?"blastN":"blastX";
    }
    
    /**
     * True when represSequences is selected, false when allSequences is.
     */
    public Boolean isClusterSequence(){
        return represSequences.isSelected();
    }
    
    /**
     * Creates every widget, gives the labels and buttons their bundle texts through Mnemonics, and
     * arranges them with a GroupLayout on this panel.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        blastNButton = new JRadioButton();
        blastXButton = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        represSequences = new JRadioButton();
        allSequences = new JRadioButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        evalueText = new JTextField();
        idendityText = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        blastXText = new JLabel();


        Mnemonics.setLocalizedText(blastNButton, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.blastNButton.text")); // NOI18N

        Mnemonics.setLocalizedText(blastXButton, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.blastXButton.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(represSequences, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.represSequences.text")); // NOI18N

        Mnemonics.setLocalizedText(allSequences, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.allSequences.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel5.text")); // NOI18N

        evalueText.setText(NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.evalueText.text")); // NOI18N
        
        idendityText.setText(NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.idendityText.text"));

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel6.text"));
        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.jLabel7.text"));

        Mnemonics.setLocalizedText(blastXText, NbBundle.getMessage(BLASTToolVisualPanel1.class, "BLASTToolVisualPanel1.blastXText.text"));

        // Horizontally, jLabel6 and blastXText sit in a column to the right of blastNButton and
        // jLabel7 to the right of blastXButton; evalueText has a fixed 78-pixel preferred width
        // while idendityText stretches within the same non-resizable group.
        GroupLayout layout = new GroupLayout(this);
        
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(blastXButton)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(allSequences)
                    .addComponent(represSequences)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(blastNButton)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(blastXText, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                            .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(idendityText))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(evalueText, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(jLabel2))
                .addContainerGap(63, Short.MAX_VALUE))
        );
        // Vertically the rows run from jLabel1 through the two BLAST rows, the sequence choice
        // under jLabel2, and the e-value and identity rows under jLabel3, each row aligned on its
        // text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blastNButton)
                    .addComponent(jLabel6)
                    .addComponent(blastXText))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blastXButton)
                    .addComponent(jLabel7))
                .addGap(22, 22, 22)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(represSequences)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(allSequences)
                .addGap(28, 28, 28)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(evalueText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idendityText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    
    /**
     * Old value 0 and new value 1 always differ, so PropertyChangeSupport never suppresses the
     * event; the event carries only which field changed, not its text.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        if(e.getDocument() == evalueText.getDocument())
            this.firePropertyChange(EVALUE, 0, 1);
        else if(e.getDocument() == idendityText.getDocument())
            this.firePropertyChange(IDENTITY, 0, 1);
    }

    /**
     * Deletions are reported the same way as insertions, so clearing a field also notifies
     * listeners.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
       if(e.getDocument() == evalueText.getDocument())
            this.firePropertyChange(EVALUE, 0, 1);
        else if(e.getDocument() == idendityText.getDocument())
            this.firePropertyChange(IDENTITY, 0, 1);
    }

    /**
     * Attribute changes are mapped to the same two property names.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        if(e.getDocument() == evalueText.getDocument())
            this.firePropertyChange(EVALUE, 0, 1);
        else if(e.getDocument() == idendityText.getDocument())
            this.firePropertyChange(IDENTITY, 0, 1);

    }
    
    /**
     * Parses the identity text on each call; " 0.8 " gives 0.8 because parseDouble ignores
     * surrounding whitespace, while "abc" or an empty field throws and yields null, so callers
     * must check for null before unboxing.
     */
    public Double getIdentity(){
        if(idendityText.getText() != null){
            try{
                return  Double.parseDouble(idendityText.getText());
            }
            catch(Exception ex){
                return null;
            }
        }
        else
            return 0.;
    }
    
    /**
     * Same parsing rules as getIdentity: "1e-5" returns 1.0E-5, unparseable or empty text returns
     * null, null text returns 0.0.
     */
    public Double getEvalue(){
        if(evalueText.getText() != null){
            try{
                return  Double.parseDouble(evalueText.getText());
            }
            catch(Exception ex){
                return null;
            } 
        }
        else
            return 0.;
    }
 
    /**
     * Holds blastNButton and blastXButton so only one can be selected.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Holds represSequences and allSequences so only one can be selected.
     */
    private ButtonGroup buttonGroup2;
    private JRadioButton allSequences;
    private JRadioButton blastNButton;
    private JRadioButton blastXButton;
    private JTextField evalueText;
    /**
     * Its document is compared by identity in the listener methods to tell IDENTITY events from
     * EVALUE events.
     */
    private JTextField idendityText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JRadioButton represSequences;
    /**
     * Shows the stored blastX preference or the warning text set in the constructor.
     */
    private JLabel blastXText;


}
