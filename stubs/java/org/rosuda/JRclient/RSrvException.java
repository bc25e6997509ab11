package org.rosuda.JRclient;

/**
 * Stands in for the old Rserve client's org.rosuda.JRclient.RSrvException (JRclient), which no
 * repository serves: Rserve could not be reached.
 */
public class RSrvException extends Exception {

    public RSrvException(String message) {
        super(message);
    }
}
