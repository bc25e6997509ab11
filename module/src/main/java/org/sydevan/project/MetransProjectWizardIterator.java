/*
 * Runs a one-panel New Project wizard. initialize creates the panel, instantiate reads its fields
 * and passes them to the registered MetransProjectFactory to create the project, and the returned
 * set holds the new project directory. No next or previous step exists.
 */
package org.sydevan.project;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;
import javax.swing.event.ChangeListener;

import org.netbeans.api.templates.TemplateRegistration;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;
import org.sydevan.metransProjectApi.MetransProjectFactory;

/**
 * File > New Project: creates a metrans project with its database; NetBeans opens it.
 */
@TemplateRegistration(folder = "Project/Metrans", displayName = "Metrans Project",
        iconBase = MetransProjectProvider.ICON, description = "MetransProjectDescription.html")
public class MetransProjectWizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    private MetransProjectWizardPanel panel;

    @Override
    public Set<?> instantiate() throws IOException {
        MetransProjectFactory factory = Lookup.getDefault().lookup(MetransProjectFactory.class);
        try {
            // The project path joins the chosen folder with the cleaned name: folder /home/u and
            // name "My proj" give /home/u/My_proj.
            return Collections.singleton(factory.createMetransProject(panel.getProjectName(), panel.getSource(), panel.getAuthor(),
                    panel.getDescription(), new File(panel.getFolder(), panel.getProjectName()).getPath(),
                    panel.getBackend()).getProjectDirectory());
        } catch (Exception ex) {
            // Creation declares Exception, so any failure is wrapped to fit the IOException of
            // instantiate.
            throw new IOException(ex);
        }
    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        panel = new MetransProjectWizardPanel(wizard);
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        // After this, current and name return or use null until initialize runs again.
        panel = null;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panel;
    }

    @Override
    public String name() {
        return panel.getName();
    }

    @Override
    public boolean hasNext() {
        // The single panel is both first and last, so navigation is never offered.
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void nextPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void previousPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
