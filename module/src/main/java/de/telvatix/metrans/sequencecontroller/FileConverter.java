package de.telvatix.metrans.sequencecontroller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

/**
 * This class converts a fasta file into a byte compressed file and saves it. The class also allows to uncompress the file and gives information about 
 * the file.
 * 
 */
public class FileConverter {

    private DNAByteConverter converter;
    private boolean compute_gc = true;
    private HashMap<String, Integer> dnaToInteger = DNAToIntegerTable();
    private float meanReadlength;
    private HashMap<Float, Float> fixedGCPerMeanReadLength;
    private HashMap<Integer, Float> meanGCPerFixedReadLength;
    protected int read_count = 0;
    protected int gc_content = 0;
    protected float mean_gc = 0f;
    protected int gc_content_one_read = 0;
    protected float mean_gc_per_read = 0f;
    protected int reads_with_n = 0;
    protected int n_count = 0;
    protected int all_char_count = 0; // count of all charakters in a file
    private int[] readCountPerReadLength;
    private HashMap<Float, Integer> gc_per_read_count;

    public HashMap<Float, Integer> getGc_per_read_count() {
        return gc_per_read_count;
    }

    public int getGc_content() {
        return gc_content;
    }

    public int getGc_content_one_read() {
        return gc_content_one_read;
    }

    public float getMean_gc() {
        return mean_gc;
    }

    public float getMean_gc_per_read() {
        return mean_gc_per_read;
    }

    public int getN_count() {
        return n_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public int getReads_with_n() {
        return reads_with_n;
    }

    public int[] getReadCountPerReadLength() {
        return readCountPerReadLength;
    }
    
    

    public FileConverter() {
        converter = new DNAByteConverter();
    }

    
    
    /**
     * Returns if the GC content is computed while converting.
     */
    public boolean isCompute_gc() {
        return compute_gc;
    }

    public HashMap<Float, Float> getFixedGCPerMeanReadLength() {
        return fixedGCPerMeanReadLength;
    }

    public HashMap<Integer, Float> getMeanGCPerFixedReadLength() {
        return meanGCPerFixedReadLength;
    }

    public float getMeanReadlength() {
        return meanReadlength;
    }

    /**
     * Reconverts the converted file to a fasta file.
     * Converts the file line by line until the end.
     * @param convertedFile
     * @throws FileNotFoundException
     * @throws IOException
     */
    public File reConvertFile(File convertedFile) throws FileNotFoundException, IOException {
        System.out.println("FileConverter reconvertFile " + convertedFile.getAbsolutePath());
        File newFasta = new File(convertedFile.getAbsolutePath() + "_fas.tmp");
        if (newFasta.createNewFile()) {
            newFasta.deleteOnExit();
        }

        File input = convertedFile;

        String line;
        BufferedReader r = null;
        BufferedWriter w = null;
        try {
            w = new BufferedWriter(new FileWriter(newFasta));
            r = new BufferedReader(new FileReader(input, StandardCharsets.ISO_8859_1));
            String dna_code = null;
            byte[] dna_coded;

            while ((line = r.readLine()) != null) {
                // Header lines are copied unchanged.
                if (line.startsWith(">")) {
                    w.write(line + "\n");
                } else {
                    // The stored codes include negative bytes; ISO-8859-1 maps each byte to one char.
                    dna_coded = line.getBytes(StandardCharsets.ISO_8859_1);
                    dna_code = converter.convertByteArrayToDNACode(dna_coded);
                    w.write(dna_code + "\n");
                }
            }
            w.close();
        } finally {
            // If opening the writer fails, r is still null here and this close throws
            // NullPointerException.
            r.close();
            w.close();
        }
        return newFasta;
    }

    /**
     * Takes a single or a multi fasta file as input and returns a byte compressed file
     * by parsing the file line by line. Every sequence is converted after the first header has appeared and written in the outputFile.
     * @param fastaFile
     * @param outputFile
     */
    public File convertFastaFile(File fastaFile, File outputFile) {
        BufferedReader r = null;
        FileOutputStream out = null;
        System.out.println("FileConverter convert " + fastaFile.getAbsolutePath());
        try {
            r = new BufferedReader(new FileReader(fastaFile)); // Fasta file
            out = new FileOutputStream(outputFile); // converted file

            String line;
            String name = null;
            byte[] sequence = null;
            String seq = "";
            int reads = 0;
            long read_length = 0;

            boolean not_first = false; // flag if the first line is read
            /*
             * HashMap which saves for a gc_content how many reads have this gc_content.
             */
            HashMap<Float, Integer> gc_read_count = new HashMap<Float, Integer>();
            /*
             * HashMap which saves for each gc_content the sum of all read lengthes.
             * This is later on used to calculate the mean read length for each gc content.
             */
            HashMap<Float, Integer> gc_read_length = new HashMap<Float, Integer>();
            /*
             * HashMap which saves the gc content for each read length.
             * by adding the gc content of new reads and deviding it by the number of reads with
             * that read length, you can calulate the mean gc content for each read length.  
             */
            HashMap<Integer, Float> read_length_gc = new HashMap<Integer, Float>();
            /*
             * HashMap which saves for each read length the number of reads with that read length.
             */
            HashMap<Integer, Integer> read_length_count = new HashMap<Integer, Integer>();

            /*
             * Pattern for checking the bases of a sequence line: a line holding any other character
             * is rejected. U is converted to T later on.
             */
            Pattern pattern = Pattern.compile(".*[^ACGTNWSMKRYBDHVU].*");
            Matcher matcher;

            boolean end = false;
            while (!end) {
                line = r.readLine();
                end = line == null;
                // Each header, and the end of the file, flushes the sequence collected since the
                // previous header; the first header has nothing to flush yet.
                if (end || line.contains(">")) {
                    if (!end) {
                        reads++;
                    }

                    if (not_first) {
                        sequence = convertDNAtoByteArray(seq, compute_gc);
                        // The written header becomes "name<TAB>length<TAB>gc fraction";
                        // SequenceOverviewFactory reads fields 1 and 2 from it.
                        name = name + "\t" + seq.length() + "\t" + mean_gc_per_read + "\n";
                        out.write(name.getBytes());
                        out.write(sequence);
                        out.write("\n".getBytes());

                        all_char_count = all_char_count + seq.length();
                        if (gc_read_count.get(mean_gc_per_read) == null) {
                            gc_read_count.put(mean_gc_per_read, 1);
                            gc_read_length.put(mean_gc_per_read, seq.length());
                        } else {
                            gc_read_count.put(mean_gc_per_read, gc_read_count.get(mean_gc_per_read) + 1);
                            gc_read_length.put(mean_gc_per_read, gc_read_length.get(mean_gc_per_read) + seq.length());
                        }
                        if (!read_length_count.containsKey(seq.length())) {
                            read_length_count.put(seq.length(), 1);
                            read_length_gc.put(seq.length(), mean_gc_per_read);
                        } else {
                            read_length_count.put(seq.length(), read_length_count.get(seq.length()) + 1);
                            read_length_gc.put(seq.length(), read_length_gc.get(seq.length()) + mean_gc_per_read);

                        }

                    } else {
                        not_first = true;
                    }
                    if (end) {
                        break;
                    }

                    // Only the text up to the first space of the header is kept as the read name.
                    String[] name_info = line.split(" ");
                    name = name_info[0];

                    seq = "";

                } else {
                    line = line.toUpperCase();
                    matcher = pattern.matcher(line.trim());
                    if (matcher.matches()) {
                        throw new DataFormatException("Wrong Base in sequence of read " + name);
                    }
                    read_length = read_length + line.length();
                    // U is turned into T after the length is counted, so RNA input encodes as DNA.
                    line = line.replace("U", "T");
                    line = line.trim();
                    seq = seq + line;
                }


            }

            gc_per_read_count = gc_read_count;

           

            fixedGCPerMeanReadLength = new HashMap<Float, Float>();
            for (Float gc : gc_read_length.keySet()) {
                // Average read length per GC fraction, e.g. two reads at 0.5 of lengths 100 and
                // 150 give 125.
                Float meanLength = (float) gc_read_length.get(gc) / (float) gc_read_count.get(gc);
                if (meanLength != null) {
                    fixedGCPerMeanReadLength.put(gc, meanLength);
                }
            }


            out.close();
            read_count = reads;
            setMeanGCPerReadLength(read_length_gc, read_length_count);
            setReadLengths(read_length_count);

            if (compute_gc) {
                // Turns into a percentage: 300 GC bases over 1000 characters gives 30.0. With no
                // flushed reads this is 0/0 = NaN.
                mean_gc = (float) gc_content / (float) all_char_count * 100f;
            }

            // Uses every sequence line; zero headers give NaN.
            meanReadlength = (float) read_length / (float) reads;

            r.close();
        } catch (DataFormatException ex) {
            Logger.getLogger(FileConverter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileConverter.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(FileConverter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return outputFile;
    }

    /**
     * Computes the average GC content for each read length.
     * Use the HashMap1 which saves the gc content for each read length and the HashMap2 which
     * saves for each read length how many read lengthes are that wide.
     * So you can calculate the mean gc content for each read length by
     * HashMap1.get(readLength) / HashMap2.get(readLength).
     * @param one_read_length_all_gc
     * @param read_length_count
     */
    public void setMeanGCPerReadLength(HashMap<Integer, Float> one_read_length_all_gc, HashMap<Integer, Integer> read_length_count) {
        // Divides the summed per-read GC fractions by the read count for that length, e.g. 0.4 +
        // 0.6 over 2 reads gives 0.5.
        HashMap<Integer, Float> meanGCFixedReadLength = new HashMap<Integer, Float>();
        for (Integer length : one_read_length_all_gc.keySet()) {
            meanGCFixedReadLength.put(length, (float) (one_read_length_all_gc.get(length)) / (float) (read_length_count.get(length)));
        }
        meanGCPerFixedReadLength = meanGCFixedReadLength;

    }

    /**
     * Takes that Readlength-Count HashMap which give information about how many reads are 
     * for each read length and puts them into a sequence with the read length as the index.
     * With this you have a sequence of the read numbers of this read file.
     * @param read_lengths
     */
    public void setReadLengths(HashMap<Integer, Integer> read_lengths) {
        System.out.println("File Converter setReadLengths " + read_lengths.size());

        ArrayList v = new ArrayList(read_lengths.keySet());
        Collections.sort(v);
        if (!v.isEmpty()) {
            int biggestLength = (Integer) v.get(v.size() - 1);
            System.out.println("FileConverter set biggestLEngth " + biggestLength);
            // length 0
            readCountPerReadLength = new int[biggestLength + 2];


            for (int i = 1; i <= biggestLength; i++) {
                if (read_lengths.get(i) == null) {
                    readCountPerReadLength[i] = 0;
                } else {
                    readCountPerReadLength[i] = read_lengths.get(i);
                }

            }
        }


       
    }

    /**
     * Converts a DNA string (A,C,G,T,N,M,Y,N,W,S,K,B,D,H,V) code into a 1-Byte array. The string is transformed into upper case, afterwards
     * "-" is added if its length is odd. The string is parsed and always two DNA charakters are merged into one 1-Byte character.
     */
    public byte[] convertDNAtoByteArray(String dna_code, boolean gc) {
        int i, k;

        dna_code = dna_code.toUpperCase();
        int read_length = dna_code.length();

        // make string have even length
        if (dna_code.length() % 2 == 1) {
            dna_code = dna_code.concat("-");
        }

        boolean found_n = false;
        gc_content_one_read = 0;
        byte[] sequence_coded = new byte[dna_code.length() / 2];
        k = 0;

        if (gc) {
            for (i = 0; i <= dna_code.length() - 2; i = i + 2) {
                sequence_coded[k] = dnaToInteger.get(dna_code.substring(i, i + 2)).byteValue();
                k++;

                if (dna_code.charAt(i) == 'C' || dna_code.charAt(i) == 'G') {
                    gc_content_one_read++;
                }
                if (dna_code.charAt(i + 1) == 'C' || dna_code.charAt(i + 1) == 'G') {
                    gc_content_one_read++;
                }

                if (dna_code.charAt(i) == 'N' || dna_code.charAt(i + 1) == 'N') {
                    n_count++;
                    found_n = true;
                }
            }
        } else {
            for (i = 0; i <= dna_code.length() - 2; i = i + 2) {
                sequence_coded[k] = dnaToInteger.get(dna_code.substring(i, i + 2)).byteValue();
                k++;
            }
        }
        if (found_n) {
            reads_with_n++;
        }

        mean_gc_per_read = (float) gc_content_one_read / (float) read_length;
        gc_content = gc_content + gc_content_one_read;
        return sequence_coded;
    }

  
    /**
     * Creates a HashMap with Keys for all combinations of the DNA charakters (A, C, G, T, N, M, R, Y, B, D, H, V, W, S, K)
     * including "-" as second character.
     */
    private HashMap<String, Integer> DNAToIntegerTable() {
        HashMap<String, Integer> convert = new HashMap<String, Integer>();
        String dna_notation = "-ACGTNWSMKRYBDHV";
        int coded_positiv = 16;
        int coded_negative = 0;
        for (int i = 1; i < dna_notation.length(); i++) {
            for (int k = 0; k
                    < dna_notation.length(); k++) {
                String seq = dna_notation.substring(i, i + 1).concat(dna_notation.substring(k, k + 1));
                if (coded_positiv < 127) {
                    convert.put(seq, coded_positiv);
                    coded_positiv++;
                } else if (coded_positiv == 127) {
                    // The pair that would take code 127 gets -128 instead, so the table is a
                    // one-to-one map onto byte values.
                    convert.put(seq, -128);
                    coded_positiv++;
                } else {
                    convert.put(seq, coded_negative);
                    coded_negative--;
                }


            }
        }
        return convert;
    }

    public void setComputeGC(boolean compute_gc) {
        this.compute_gc = compute_gc;
    }

    public float getMeanGCContent() {
        return mean_gc;
    }

    public int getReadCount() {
        return read_count;
    }

   
}
