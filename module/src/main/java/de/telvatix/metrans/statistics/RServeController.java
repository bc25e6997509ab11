/*
 * Manages a connection to a local Rserve server through one static RConnection and one static
 * Process. Callers get a connection from getrConnection, which opens a new one on every call. If
 * the first attempt fails, connectToRserve launches Rserve through startRserve and tries again.
 * disConnect ends only the process kept in the static field.
 */
package de.telvatix.metrans.statistics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.rosuda.JRclient.RSrvException;
import org.rosuda.JRclient.Rconnection;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class RServeController {

    private static RConnection rConnection;
    private static Process p;

    public static RConnection getrConnection() throws RserveException {

        connectToRserve();
        return rConnection;
    }

    public void setrConnection(RConnection rConnection) {
        RServeController.rConnection = rConnection;
    }

    /**
     * Connects to Rserve on the local machine. If the first attempt fails,
     * Rserve is started and the connection is tried again.
     *
     * @throws RserveException
     */
    protected static void connectToRserve() throws RserveException {

        try {
            System.out.println("RServeController connect To Rserve");
            rConnection = new RConnection();


        } catch (Exception ex) {
            // If startRserve throws RSrvException or IOException, the trace is printed and
            // rConnection keeps its previous value, possibly null. A RserveException from the
            // second attempt goes to the caller.
            try {
                startRserve();
                System.out.println("RServeController Started RServeController ");
                rConnection = new RConnection();
            } catch (RSrvException ex1) {

                Exceptions.printStackTrace(ex1);
            } catch (IOException ex1) {
                Exceptions.printStackTrace(ex1);
            }

        }
    }

    /**
     * Starts Rserve from the path stored in the module preferences.
     */
    public static void startRserve() throws IOException, RSrvException {

        // The Rserve path comes from the module preferences and falls back to the fixed path when
        // no value is stored.
        String rservePath = NbPreferences.forModule(RConnectionPanel.class).get(RConnectionPanel.RSERVE_PATH,
                "/vol/r-2.13/lib/R/library/Rserve/libs/i386/Rserve");

        try {
            // This probe uses the older JRclient connection. An RSrvException means no server
            // answered, so R CMD is run through exec and its Process is stored in the static
            // field.
            new Rconnection();
        } catch (RSrvException e) {

            try {
                String rserveStartCommand = "R CMD " + rservePath + " --vanilla";
                p = Runtime.getRuntime().exec(rserveStartCommand);
                // waitFor blocks until the command exits. Exit 0 leads to a second probe; any
                // other value is printed to stderr. Any exception in this block is printed and the
                // method carries on.
                p.waitFor();
                int exitValue = p.exitValue();
                if (exitValue == 0) {
                    new Rconnection();
                } else {
                    System.err.println("Could not start Rserve - is it installed properly? Shell command \""
                            + rserveStartCommand + "\" exited with exit value " + exitValue + ".");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // This launch runs whatever the probe's result. Its Process goes into a local p that hides
        // the static field, so disConnect does not reach it.
        ProcessBuilder pb = new ProcessBuilder("R", "CMD", rservePath, "--no-save");

        System.out.println("RServeController start Rserve " + pb.command());
        Process p = pb.start();

        // stdout and stderr are each drained on their own thread so the child process does not
        // block on full pipe buffers.
        Thread input = new Thread(new RInputStreamReader(p.getInputStream()));
        input.start();

        Thread errorStream = new Thread(new RErrorStreamReader(p.getErrorStream()));
        errorStream.start();

    }

    /**
     * Only the process is destroyed; rConnection is left as it is.
     */
    public static void disConnect() {
        System.out.println("RServeController Destroy process ");
        if (p != null) {
            p.destroy();
        }
    }

    /**
     * Copies each stderr line to stdout, prefixed, until the stream ends. The reader is closed
     * only after a normal end.
     */
    private static class RErrorStreamReader implements Runnable {

        private InputStream errorStream;

        RErrorStreamReader(InputStream in) {
            errorStream = in;
        }

        @Override
        public void run() {
            String line;
            try {
                BufferedReader readIn = new BufferedReader(new InputStreamReader(errorStream));
                //Read process response
                while ((line = readIn.readLine()) != null) {

                    System.out.println("Process Error " + line);
                }
                readIn.close();
            } catch (IOException ex) {
                Logger.getLogger(RServeController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Reads stdout to its end and discards every line.
     */
    private static class RInputStreamReader implements Runnable {

        private InputStream input;

        RInputStreamReader(InputStream in) {
            input = in;
        }

        @Override
        public void run() {
            String line;
            try {
                BufferedReader readIn = new BufferedReader(new InputStreamReader(input));
                //Read and discard the process output
                while ((line = readIn.readLine()) != null) {
                }
                readIn.close();
            } catch (IOException ex) {
                Logger.getLogger(RServeController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
}
