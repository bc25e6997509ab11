/*
 * Builds the wizard's one form and checks it. The constructor fills the backend box with the type
 * of each installed BackendFactory, lays out six label and field rows in a grid with a Browse
 * button beside the folder, and listens to the text fields so each edit fires a change and the
 * wizard asks isValid again. isValid tests the rules in a fixed order and shows the first failure
 * as the wizard's error message.
 */
package org.sydevan.project;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;

/**
 * Name, author, description, source, folder and backend of a new project.
 */
class MetransProjectWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>, DocumentListener {

    private final WizardDescriptor wizard;
    private final ChangeSupport cs = new ChangeSupport(this);
    private final JPanel component = new JPanel(new GridBagLayout());
    private final JTextField nameField = new JTextField(30), authorField = new JTextField(), descriptionField = new JTextField(),
            sourceField = new JTextField(), folderField = new JTextField(System.getProperty("user.home"));
    private final JComboBox<String> backendBox = new JComboBox<>();

    MetransProjectWizardPanel(WizardDescriptor wizard) {
        this.wizard = wizard;
        component.setName("Name and Location");
        // Content data and selected index make the wizard's step list show this one step as
        // current.
        component.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{component.getName()});
        component.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, 0);
        for (BackendFactory fac : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            backendBox.addItem(fac.getBackendType());
        }
        JButton browse = new JButton("Browse...");
        // The chooser opens at the typed folder and overwrites the field only when a directory is
        // approved.
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(folderField.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
                folderField.setText(chooser.getSelectedFile().getPath());
            }
        });
        String[] labels = {"Project name:", "Author:", "Description:", "Source:", "Folder:", "Backend:"};
        Component[] fields = {nameField, authorField, descriptionField, sourceField, folderField, backendBox};
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new java.awt.Insets(2, 2, 2, 2);
        for (int i = 0; i < labels.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            component.add(new JLabel(labels[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            // Only the last row takes vertical weight, so with the NORTH anchor the rows stay
            // packed at the top.
            c.weighty = i == labels.length - 1 ? 1 : 0;
            component.add(fields[i], c);
            // The backend box is no text field, so choosing another backend fires no change.
            if (fields[i] instanceof JTextField) {
                ((JTextField) fields[i]).getDocument().addDocumentListener(this);
            }
        }
        // Row 4 is the Folder row, so Browse sits in a third column beside that field.
        c.gridy = 4;
        c.gridx = 2;
        c.weightx = c.weighty = 0;
        component.add(browse, c);
    }

    /** The name with all special characters replaced by "_". */
    String getProjectName() {
        // The text is trimmed before \W replaces each character outside letters, digits and
        // underscore: " My proj-1 " gives "My_proj_1".
        return nameField.getText().trim().replaceAll("\\W", "_");
    }

    String getAuthor() {
        // Trimmed, so "  ab " has length 2 and fails the length rule.
        return authorField.getText().trim();
    }

    String getDescription() {
        return descriptionField.getText();
    }

    String getSource() {
        return sourceField.getText();
    }

    String getFolder() {
        return folderField.getText();
    }

    String getBackend() {
        return (String) backendBox.getSelectedItem();
    }

    String getName() {
        return component.getName();
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        String error = null;
        // The first failing rule wins, so later problems show only after earlier ones are solved.
        if (getProjectName().isEmpty()) {
            error = "The project must have a name.";
        } else if (getAuthor().length() < 3) {
            error = "The author can not be shorter than three characters.";
        } else if (getFolder().isEmpty() || new File(getFolder(), getProjectName()).exists()) {
            error = "Choose a folder that holds no " + getProjectName() + " yet.";
        } else if (getBackend() == null) {
            error = "No backend is installed.";
        } else if (NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(DatabaseConnecitonOptionsPanelController.USERNAME, null) == null) {
            error = "Set the database username and password in Tools > Options first.";
        }
        // A null error clears any message shown before.
        wizard.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, error);
        return error == null;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Every edit of any text field makes the wizard check the form again.
        cs.fireChange();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        cs.fireChange();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        cs.fireChange();
    }
}
