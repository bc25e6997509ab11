/*
 * Registers itself as the DialogDisplayer service, so code under test that calls notify gets the
 * result of the static answer function instead of a shown dialog. Tests replace that function
 * before the code under test runs. Because answer is static, a test's setting stays in place for
 * later tests in the same JVM.
 */
package org.sydevan.project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.function.Function;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.ServiceProvider;

/**
 * The dialogs of the tests: each test sets how its dialogs are answered.
 */
@ServiceProvider(service = DialogDisplayer.class)
public class TestDialogs extends DialogDisplayer {

    /**
     * By default every dialog is answered as closed, without a choice.
     */
    public static Function<NotifyDescriptor, Object> answer = descriptor -> NotifyDescriptor.CLOSED_OPTION;

    /** Answers the login dialog of a project with these credentials. */
    public static Function<NotifyDescriptor, Object> login(String user, String password) {
        return descriptor -> {
            DialogDescriptor dd = (DialogDescriptor) descriptor;
            UserManagerPanel panel = (UserManagerPanel) dd.getMessage();
            panel.usernameField.setText(user);
            panel.passwordField.setText(password);
            // Fires the descriptor's button listener with OK, as a click would, so the entered
            // credentials are acted on before OK is returned.
            dd.getButtonListener().actionPerformed(new ActionEvent(DialogDescriptor.OK_OPTION, 0, "OK"));
            return DialogDescriptor.OK_OPTION;
        };
    }

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        return answer.apply(descriptor);
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return null;
    }
}
