package de.telvatix.metrans.sequencecontroller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Exceptions;

/**
 *
 * With this class, you can get the GC content information about a file.
 * It gives the information to create a ChartImages for the gc content. 
 *
 *
 */
public class SequenceOverviewFactory {

    private SequenceOverviewInformation info;
    private File readFile;
    private File gcInformationFile;
    private boolean clustered;
    private File readInformationFile;
    private ArrayList<Map.Entry<Float, Float>> gcPerReadLengthInfo;

    /**
     * Constructor of the SequenceOverview Factory
     * @param gcInformationFile the file which has gc information saved inside
     * @param readInformationFile the file which has read length information saved inside
     * @param readFile the read file
     * @param clusterd tells if the file was clustered
     */
    public SequenceOverviewFactory(File gcInformationFile, File readInformationFile, File readFile, boolean clusterd) {
        this.gcInformationFile = gcInformationFile;
        this.readInformationFile = readInformationFile;
        this.readFile = readFile;
        this.clustered = clusterd;
    }

    public SequenceOverviewFactory(File gcInformationFile, File readInformationFile, SequenceOverviewInformation info, boolean clustered) {
        this.gcInformationFile = gcInformationFile;
        this.readInformationFile = readInformationFile;
        this.info = info;
        this.clustered = clustered;
    }

    public void setGcInformationFile(File gcInformationFile) {
        this.gcInformationFile = gcInformationFile;
    }

    public void setReadFile(File readFile) {
        this.readFile = readFile;
    }

    public void setReadInformationFile(File readInformationFile) {
        this.readInformationFile = readInformationFile;
    }

    /**
     * reads the readfile line by line to get the information which gc content figures in the file.
     * @return gcPerReadLengthInfo, one pair of gc content and read length per read header.
     */
    public ArrayList<Map.Entry<Float, Float>> getGcPerReadLengthInfo() {
        if (gcPerReadLengthInfo != null) {
            return gcPerReadLengthInfo;
        }
        try {
            String line;
            BufferedReader fas = null;
            try {
                fas = new BufferedReader(new FileReader(readFile));
            } catch (FileNotFoundException ex) {
                // If the file cannot be opened, the error is printed and an empty list is returned.
                Exceptions.printStackTrace(ex);
                return new ArrayList<Map.Entry<Float, Float>>();
            }
            gcPerReadLengthInfo = new ArrayList<Map.Entry<Float, Float>>();
            while ((line = fas.readLine()) != null) {
                if (line.startsWith(">")) {
                    String[] line_inf = line.split("\t");
                    // Key is the GC fraction from field 2, value the length from field 1; one pair per read.
                    gcPerReadLengthInfo.add(new AbstractMap.SimpleEntry<>(Float.valueOf(line_inf[2].trim()), Float.valueOf(line_inf[1].trim())));
                }
            }
            fas.close();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return gcPerReadLengthInfo;
    }

    /**
     * Saves the information about the GC content of the file:
     * count of reads and mean read length per gc content
     */
    protected boolean saveInformationAboutGCContent() throws Exception {
        // Never overwrites an existing file; returns false when the file exists or no information
        // is loaded.
        if (gcInformationFile.exists()
                || info == null) {
            return false;
        }
        boolean createNewFile = gcInformationFile.createNewFile();
        if (!createNewFile) {
            return false;
        }
        BufferedWriter out = new BufferedWriter(new FileWriter(gcInformationFile));
        out.write("GC_Content" + "\t" + "Count_of_reads" + "\t" + "average_read_length");
        out.newLine();
        for (Float gc_content_for_read : info.getMeanReadLengthForFixedGC().keySet()) {
            out.write(gc_content_for_read.toString() + "\t");
            out.write(info.getMeanGCforFixedReadLengthAndReadCount().get(gc_content_for_read).toString() + "\t");
            out.write(info.getMeanReadLengthForFixedGC().get(gc_content_for_read).toString());
            out.newLine();

        }
        out.close();
        return true;
    }

    /**
     * Saves the count of reads and the mean GC content per read length
     * @throws Exception
     */
    protected boolean saveInformationAboutReads() throws Exception {
        if (readInformationFile.exists()
                || info == null) {
            return false;
        }
        readInformationFile.createNewFile();
        BufferedWriter out = new BufferedWriter(new FileWriter(readInformationFile));
        out.write("Read Length" + "\t" + "Count" + "\t" + "average GC");
        out.newLine();
        // One line per array index, so index is the read length; lengths with no reads print count
        // 0 and GC "null".
        for (int i = 0; i < info.getReadCountForLength().length; i++) {
            out.write(i + "\t" + info.getReadCountForLength()[i] + "\t" + info.getMeanGCPerFixedReadLength().get(i));
            out.newLine();

        }
        out.close();
        return true;

    }

    /**
     *  Returns the information about the mean GC content for each fixed read length.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public HashMap<Integer, Float> getMeanGCContentPerReadLength() throws FileNotFoundException, IOException {
        if (info != null && info.getMeanGCPerFixedReadLength() != null) {
            return info.getMeanGCPerFixedReadLength();
        }
        return parseMeanGCPerReadLength();
    }

    public int[] getCountPerReadLength() throws IOException {
        if (info != null && info.getReadCountForLength() != null) {
            return info.getReadCountForLength();
        }
        return parseCountPerReadLengt();
    }

    /**
     * Parses the information file for the mean GC content and the count
     * of reads per read length.
     * @throws FileNotFoundException
     * @throws IOException
     */
    private HashMap<Integer, Float> parseMeanGCPerReadLength() throws FileNotFoundException, IOException {
        if (info == null) {
            info = new SequenceOverviewInformation();
        }
        BufferedReader buff = new BufferedReader(new FileReader(readInformationFile));
        String line;
        String[] lineInf;
        HashMap<Integer, Float> meanGCperReadLength = new HashMap<Integer, Float>();
        HashMap<Integer, Integer> readCountPerReadLength = new HashMap<Integer, Integer>();
        int readCount = 0;
        // Skips the header row written by saveInformationAboutReads.
        buff.readLine();
        while ((line = buff.readLine()) != null) {
            lineInf = line.split("\t");
            // Drops the rows for lengths with no reads, i.e. the "null" and "0" placeholders.
            if (!lineInf[2].equals("null") && !lineInf[1].equals("0")) {
                meanGCperReadLength.put(Integer.valueOf(lineInf[0].trim()), Float.valueOf(lineInf[2].trim()));
                // This count map is filled but never returned or stored.
                readCountPerReadLength.put(Integer.valueOf(lineInf[0].trim()), Integer.valueOf(lineInf[1].trim()));
                readCount = readCount + Integer.valueOf(lineInf[1].trim());
            }
        }
        buff.close();
        info.setMean_gc_per_fixed_read_length(meanGCperReadLength);
        info.setReadCount(readCount);
        return meanGCperReadLength;
    }

    private int[] parseCountPerReadLengt() throws IOException {
        ArrayList<Integer> counts = new ArrayList<Integer>();
        String[] lineInf;
        String line;
        if (info == null) {
            info = new SequenceOverviewInformation();
        }
        if (readInformationFile == null) {
            throw new IOException();
        }
        BufferedReader read = new BufferedReader(new FileReader(readInformationFile));
        read.readLine();
        while ((line = read.readLine()) != null) {
            lineInf = line.split("\t");
            try {
                // Rows whose count does not parse are skipped, so the returned array index equals
                // the read length only while every row parses.
                counts.add(Integer.valueOf(lineInf[1].trim()));
            } catch (Exception ex) {
            }
        }
        read.close();
        int[] returnCounts = new int[counts.size()];
        for (int i = 0; i < returnCounts.length; i++) {
            returnCounts[i] = counts.get(i);
        }
        return returnCounts;
    }
}
