/*
 * A Swing panel that lays out two labelled inputs in a 2 by 2 grid with 5 pixel gaps. It hands
 * back what was typed: the username as a String and the password as a char array.
 */
package org.sydevan.project;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Username and password of a user to add to the project database.
 */
public class UserAdder extends JPanel {

    /**
     * Protected so a subclass such as UserManagerPanel can prefill both fields in its constructor.
     * Each field is 20 columns wide.
     */
    protected final JTextField usernameField = new JTextField(20);
    protected final JPasswordField passwordField = new JPasswordField(20);

    public UserAdder() {
        super(new GridLayout(2, 2, 5, 5));
        add(new JLabel("Username:"));
        add(usernameField);
        add(new JLabel("Password:"));
        add(passwordField);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }
}
