/*
 * Shows the learning trail in an editor-mode window opened from the Help menu. The window holds a
 * scroll pane with the current page's text and image, and below it a row of back, forward and jump
 * controls. It owns one HelpTrailController and keeps no page state of its own. Each handler moves
 * the controller's cursor and then calls initContentComponents, which rebuilds every control from
 * that cursor. The same rebuild runs when the component opens.
 */
package de.telvatix.metrans.helpPages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import de.telvatix.metrans.resultvisualisation.WindowController;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "HelpTrailWrapperTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "editor", openAtStartup = false)
@ActionID(category = "Window", id = "de.telvatix.metrans.helpPages.HelpTrailWrapperTopComponent")
@ActionReference(path = "Menu/Help", position = 100)
@TopComponent.OpenActionRegistration(displayName = "#CTL_HelpTrailWrapperAction",
        preferredID = "HelpTrailWrapperTopComponent")
@NbBundle.Messages({
    "CTL_HelpTrailWrapperAction=Learning Trail",
    "CTL_HelpTrailWrapperTopComponent=Learning Trail",
    "HINT_HelpTrailWrapperTopComponent=The first steps in metrans, page by page"
})
public final class HelpTrailWrapperTopComponent extends TopComponent {

    private HelpTrailController contentController;
    private String title;
    // Holds the HelpTrailContent objects themselves, not strings, so the jump handler can cast the
    // selection back and read its placement.
    private javax.swing.JComboBox allHelpPages;
    private javax.swing.JButton backButton;
    private javax.swing.JButton forwardButton;
    private javax.swing.JButton goToButton;
    // Its viewport gets a fresh HelpTrailPanel each time a page is shown.
    private javax.swing.JScrollPane imagePanel;

    public HelpTrailWrapperTopComponent() {
        // Must come first, because initContentComponents below uses the buttons, the combo box and
        // the scroll pane that this call creates.
        initComponents();

        setName(Bundle.CTL_HelpTrailWrapperTopComponent());
        setToolTipText(Bundle.HINT_HelpTrailWrapperTopComponent());

        contentController = new HelpTrailController();

        initContentComponents();
    }

    // Rebuilds the whole view for the controller's current page and must run after every cursor
    // change. Hiding and disabling back and forward when getLast or getNext return null is what
    // keeps before and next from moving the cursor outside the list.
    public void initContentComponents() {
        if (contentController.getLast() == null) {
            backButton.setVisible(false);
            backButton.setEnabled(false);
        } else {
            backButton.setVisible(true);
            backButton.setEnabled(true);
            // The button label uses the neighbour's title. On page 1 it reads Go to: "Create
            // project" <-.
            backButton.setText("Go to: \"" + contentController.getLast().getTitle() + "\" <-");
        }
        if (contentController.getNext() == null) {
            forwardButton.setVisible(false);
            forwardButton.setEnabled(false);
        } else {
            forwardButton.setVisible(true);
            forwardButton.setEnabled(true);
            forwardButton.setText("Go to: -> \"" + contentController.getNext().getTitle() + "\"");
        }

        /**
         * Adding items to combo box including the current
         */
        allHelpPages.removeAllItems();
        // removeAllItems above keeps repeated calls from duplicating entries; the current page
        // is selected again after the refill.
        for (HelpTrailContent helpTrailContent : contentController.getHelpTrailContent()) {
            allHelpPages.addItem(helpTrailContent);
        }
        // The current page is selected again after the refill, so the combo box always shows where
        // the trail stands.
        allHelpPages.setSelectedItem(contentController.getCurrentContent());

        // A new panel replaces the previous viewport view rather than updating it in place.
        HelpTrailPanel panel = new HelpTrailPanel();
        panel.setText(contentController.getCurrentContent().getDescription());
        panel.setImage(contentController.getCurrentContent().getImage());
        imagePanel.setViewportView(panel);

        // Passes this component and the page title to WindowController, so the window's name
        // request follows the page shown.
        WindowController.requestNameChange(this, contentController.getCurrentContent().getTitle());
    }

    // Creates the controls, their listeners and the GroupLayout. The button labels come from
    // bundle keys, and Mnemonics turns an & marker in each label into a keyboard mnemonic.
    private void initComponents() {

        imagePanel = new JScrollPane();
        backButton = new JButton();
        forwardButton = new JButton();
        allHelpPages = new JComboBox<>();
        goToButton = new JButton();

        Mnemonics.setLocalizedText(backButton, NbBundle.getMessage(HelpTrailWrapperTopComponent.class, "HelpTrailWrapperTopComponent.backButton.text")); // NOI18N
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(forwardButton, NbBundle.getMessage(HelpTrailWrapperTopComponent.class, "HelpTrailWrapperTopComponent.forwardButton.text")); // NOI18N
        forwardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                forwardButtonActionPerformed(evt);
            }
        });
        // Lets up to 100 pages show in the drop-down before it scrolls.
        allHelpPages.setMaximumRowCount(100);
        Mnemonics.setLocalizedText(goToButton, NbBundle.getMessage(HelpTrailWrapperTopComponent.class, "HelpTrailWrapperTopComponent.goToButton.text")); // NOI18N
        goToButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                goToButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The controls sit in one row after a 93 px left gap, with the combo box fixed at 173 px
        // wide; the scroll pane spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(93, 93, 93)
                .addComponent(backButton)
                .addGap(18, 18, 18)
                .addComponent(forwardButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(allHelpPages, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(goToButton)
                .addContainerGap(30, Short.MAX_VALUE))
            .addComponent(imagePanel, GroupLayout.Alignment.TRAILING)
        );
        // The scroll pane starts at 252 px and takes all extra height, while the control row keeps
        // its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(backButton)
                    .addComponent(forwardButton)
                    .addComponent(allHelpPages, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(goToButton))
                .addGap(12, 12, 12))
        );
    }

    private void goToButtonActionPerformed(ActionEvent evt) {
        HelpTrailContent content = (HelpTrailContent)allHelpPages.getSelectedItem();
        // The placement works as the cursor value because loadHelpPages stored each page at
        // exactly that index.
        contentController.setHelpContent(content.learningTrailPlacement());
        initContentComponents();
    }

    private void backButtonActionPerformed(ActionEvent evt) {
        // Back is visible only when a previous page exists, so this never moves the cursor below
        // 0.
        contentController.before();
        initContentComponents();
    }

    private void forwardButtonActionPerformed(ActionEvent evt) {
        // Forward is visible only when getNext is non-null, so the cursor stays inside the list.
        contentController.next();
        initContentComponents();
    }

    @Override
    public void componentOpened() {
        // Rebuilds on open so the controls match the controller's cursor.
        initContentComponents();
    }

    // Nothing is reset on close; the controller and its cursor stay with this instance.
    @Override
    public void componentClosed() {
    }

    void writeProperties(java.util.Properties p) {
        // Writes only a version marker into the given properties.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }
}
