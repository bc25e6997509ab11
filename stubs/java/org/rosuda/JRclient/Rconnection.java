package org.rosuda.JRclient;

import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

/**
 * Stands in for the old Rserve client class org.rosuda.JRclient.Rconnection (JRclient), which no
 * repository serves: connecting is handed on to REngine's RConnection.
 */
public class Rconnection {

    private final RConnection connection;

    /**
     * Connects to Rserve on localhost:6311.
     */
    public Rconnection() throws RSrvException {
        try {
            connection = new RConnection();
        } catch (RserveException ex) {
            throw new RSrvException(ex.getMessage());
        }
    }
}
