/*
 * Maps KEGG orthology (KO) identifiers to EC numbers and enzyme names, using two classpath
 * resources, ko.list and enzyme, that the constructor parses once. changeFunctionalResults then
 * rewrites a list of functional results. Each KO that maps to exactly one EC number is merged into
 * a single EC result, summing counts. Every result whose name is a known EC number gets the enzyme
 * name as its display name. Both lookup tables use the "EC:" prefix, so the keys built by the two
 * parsers must agree for names to be found.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class KoToEcMapper {

    private InputStream koListStream;
    private InputStream enzymeStream;
    /**
     * Key is "EC:" plus the dotted number taken from an ENTRY line; the value is the text of the
     * NAME line that follows it.
     */
    protected HashMap<String, String> ecToName;
    /**
     * KO id to its EC numbers. Each list holds no duplicates and is empty for a KO listed without
     * an EC column.
     */
    protected HashMap<String, ArrayList<String>> koToECNumbers;
    /**
     * Reverse of koToECNumbers. It is created at declaration because fillKoToEcNumbers adds to it
     * while the constructor runs.
     */
    protected HashMap<String, ArrayList<String>> ecToKoNumbers = new HashMap<String, ArrayList<String>>();

    /**
     * Each resource stream is consumed by exactly one fill method, so the fill methods cannot be
     * rerun on the same instance.
     */
    public KoToEcMapper() {
        this.koListStream = this.getClass().getResourceAsStream("ko.list");
        this.enzymeStream = this.getClass().getResourceAsStream("enzyme");
        fillKoToEcNumbers();
        fillkoToName();
    }

    public ArrayList<FunctionalResult> changeFunctionalResults(ArrayList<FunctionalResult> results) {
        System.out.println("KoToEcMapper changeFunctionalResults ");
        ArrayList<FunctionalResult> returnResults = new ArrayList<FunctionalResult>();
        FunctionalResultFactory fac = Lookup.getDefault().lookup(FunctionalResultFactory.class);


        HashMap<String, Double> ecToCounts = new HashMap<String, Double>();
        for (FunctionalResult functionalResult : results) {
            if (koToECNumbers.containsKey(functionalResult.getName())) {
                String ecNumber = null;
                // Only an unambiguous mapping is merged. A KO with zero or several EC numbers
                // leaves ecNumber null and goes through unchanged in the else branch.
                if (koToECNumbers.get(functionalResult.getName()).size() == 1) {
                    ecNumber = koToECNumbers.get(functionalResult.getName()).get(0);
                }
                if (ecNumber != null) {
                    boolean resultFound = false;
                    //search if there's already an equivalent result
                    for (FunctionalResult funcResAlreadyChanged : returnResults) {
                        if (funcResAlreadyChanged.getName().equals(ecNumber)) {
                            // The normalized count is set to the summed raw count, so any earlier
                            // normalization of the merged inputs is discarded.
                            funcResAlreadyChanged.setNormalizedCount(funcResAlreadyChanged.getCount() + functionalResult.getCount());
                            funcResAlreadyChanged.setCount(funcResAlreadyChanged.getCount() + functionalResult.getCount());
                            ecToCounts.put(ecNumber, funcResAlreadyChanged.getCount() + functionalResult.getCount());

                            funcResAlreadyChanged.setDisplayName(ecToName.get(ecNumber));
                            resultFound = true;
                            break;
                        }
                    }
                    if (!resultFound) {
                        FunctionalResult newResult = fac.generateFunctionalResult(ecNumber, functionalResult.getCount());
                        newResult.setDisplayName(ecToName.get(ecNumber));
                        ecToCounts.put(ecNumber, functionalResult.getCount());
                        returnResults.add(newResult);
                    }
                } else {
                    returnResults.add(functionalResult);
                }
            } else {
                // Names that are not KO ids, such as results already named by EC number, pass
                // through and only get a display name when one is known.
                if (ecToName.containsKey(functionalResult.getName())) {
                    functionalResult.setDisplayName(ecToName.get(functionalResult.getName()));
                }
                returnResults.add(functionalResult);
            }
        }
        // A final pass sets display names on every output result, including merged and
        // passed-through ones.
        for (FunctionalResult functionalResult : returnResults) {
            if (ecToName.containsKey(functionalResult.getName())) {
                functionalResult.setDisplayName(ecToName.get(functionalResult.getName()));
            }
        }
        return returnResults;
    }

    /**
     * Scans the enzyme resource line by line. An ENTRY line updates the current EC number, and a
     * NAME line stores a name under that number. IOException is printed and parsing stops, keeping
     * the names read so far.
     */
    private void fillkoToName() {
        ecToName = new HashMap<String, String>();
        BufferedReader readEC;
        String line;
        try {
            Pattern koPattern = Pattern.compile("(K\\d{5})");
            Pattern ecPattern = Pattern.compile("EC ((\\d?\\.\\d*)*)");

            readEC = new BufferedReader(new InputStreamReader(this.enzymeStream));
            String ecNumber = null;
            while ((line = readEC.readLine()) != null) {
                if (line.startsWith("ENTRY")) {
                    Matcher m = ecPattern.matcher(line);
                    if (m.find()) {
                        ecNumber = m.group(1);
                    }
                } else if (line.startsWith("NAME")) {
                    // The name is the second piece after splitting on a run of eight spaces. A
                    // NAME line without such a run throws ArrayIndexOutOfBoundsException. A NAME
                    // line seen before any matching ENTRY is stored under "EC:null".
                    String[] lineArray = line.split("        ");
                    ecToName.put("EC:" + ecNumber, lineArray[1]);
                }
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Reads ko.list and, for each line containing a K plus five digits, builds both koToECNumbers
     * and ecToKoNumbers. If a KO appears on several lines, each line extends the same list.
     */
    private void fillKoToEcNumbers() {
        try {

            BufferedReader koList = new BufferedReader(new InputStreamReader(this.koListStream));
            koToECNumbers = new HashMap<String, ArrayList<String>>();
            String line;
            int linecount = 0;
            Pattern kPattern = Pattern.compile("(K\\d{5})");
            Pattern ecPattern = Pattern.compile("ec:((\\d?\\.\\d*)*)");
            while ((line = koList.readLine()) != null) {
                Matcher matchK = kPattern.matcher(line);

                if (matchK.find()) {
                    String[] lineArray = line.split("\t");
                    String koNumber = matchK.group(0);
                    ArrayList<String> ecNumbers = new ArrayList<String>();
                    if (koToECNumbers.containsKey(koNumber)) {
                        ecNumbers = koToECNumbers.get(koNumber);
                    }
                    if (lineArray.length > 2) {
                        // The third tab-separated column holds space-separated tokens, and each
                        // token is searched once for an ec: prefix.
                        String[] possibleECArray = lineArray[2].split(" ");
                        for (String string : possibleECArray) {
                            Matcher m = ecPattern.matcher(string);
                            if (m.find()) {
                                for (int i = 1; i < m.groupCount(); i++) {
                                    // stored as "EC:x.x.x.x", the form of the enzyme names and map.list
                                    if (!ecNumbers.contains("EC:" + m.group(i))) {
                                        String ecNumber = "EC:" + m.group(i);
                                        ecNumbers.add(ecNumber);
                                        ArrayList<String> koNumbers;
                                        if (ecToKoNumbers.containsKey(ecNumber)) {
                                            koNumbers = ecToKoNumbers.get(ecNumber);
                                        } else {
                                            koNumbers = new ArrayList<String>();
                                        }
                                        if (!koNumbers.contains(koNumber)) {

                                            koNumbers.add(koNumber);
                                        }
                                        ecToKoNumbers.put(ecNumber, koNumbers);
                                    }
                                }
                            }

                        }
                    } else {
                        // A line with fewer than three columns is printed, but its KO is still
                        // stored, with an empty list or whatever earlier lines added.
                        System.out.println(line);
                    }
                    koToECNumbers.put(koNumber, ecNumbers);
                }
                linecount++;
            }
            // Counts KOs with more than one EC number. These are the ones changeFunctionalResults
            // cannot merge; the count is only printed.
            int doubleCount = 0;
            for (Map.Entry<String, ArrayList<String>> entry : koToECNumbers.entrySet()) {
                String koNumber = entry.getKey();
                ArrayList<String> ecnumbers = entry.getValue();
                if (ecnumbers.size() > 1) {
                    doubleCount++;
                }
            }

            System.out.println("KoNBumbersCount " + koToECNumbers.size());
            System.out.println("KoNumberWith double " + doubleCount);
            System.out.println("EcNumber size " + ecToKoNumbers.size());

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
