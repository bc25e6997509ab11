package de.telvatix.metrans.sequencecontroller;

import java.io.File;
import java.util.HashMap;

/**
 * This class converts DNA strings (A,C,G,T,N,M,Y,R,W,S,K,B,D,H,V) codes into 1-Byte array and vice versa. The DNA code is converted
 * by parsing the code pair by pair and creating the bytecode out of that. In case of DNA strings with odd number of characters
 * the "-" character is added at the end of the string and later on removed.
 *
 */
public class DNAByteConverter {

    private HashMap<String, Integer> dnaToInteger = DNAToIntegerTable();
    private HashMap<Integer, String> integerToDNA = IntegerToDNATable();
    protected int read_count;
    protected int gc_content = 0;
    protected float mean_gc;
    protected int gc_content_one_read = 0;
    protected float mean_gc_per_read;
    protected int reads_with_n;
    protected int n_count;
    protected int all_char_count; // count of all charakters in a file
    protected File binary_temp_fasta;

    public DNAByteConverter() {
        mean_gc = 0f;
        mean_gc_per_read = 0f;
        read_count = 0;
        reads_with_n = 0;
        n_count = 0;
    }

    /**
     * Converts a DNA string (A,C,G,T,N,M,Y,N,W,S,K,B,D,H,V) code into a byte[] code. The string is transformed into upper case, afterwards
     * "-" is added if its length is odd. The string is parsed and always two DNA charakters are merged into one 1-Byte character.
     */
    public byte[] convertDNAtoByteArray(String dna_code, boolean gc) {
        // Field initialisers already build the table, so this only matters if the field was
        // cleared later.
        if (dnaToInteger == null) {
            dnaToInteger = DNAToIntegerTable();
        }

        dna_code = dna_code.toUpperCase();
        // Taken before padding, so the GC ratio below divides by the real base count, not the
        // padded one.
        int read_length = dna_code.length();

        // An odd length gets a trailing "-" so every character has a partner; "ACG" becomes "ACG-"
        // and encodes to 2 bytes.
        if (dna_code.length() % 2 == 1) {
            dna_code = dna_code.concat("-");
        }

        boolean found_n = false;
        gc_content_one_read = 0;
        byte[] sequence_coded = new byte[dna_code.length() / 2];
        int k = 0;

        if (gc) {
            for (int i = 0; i <= dna_code.length() - 2; i = i + 2) {
                // A pair not in the table (any character outside "-ACGTNWSMKRYBDHV", or "-" in the
                // first position) makes get return null and the unboxing throws
                // NullPointerException.
                sequence_coded[k] = dnaToInteger.get(dna_code.substring(i, i + 2)).byteValue();
                k++;

                if (dna_code.charAt(i) == 'C' || dna_code.charAt(i) == 'G') {
                    gc_content_one_read++;
                }
                if (dna_code.charAt(i + 1) == 'C' || dna_code.charAt(i + 1) == 'G') {
                    gc_content_one_read++;
                }

                // Counts pairs holding an N, not single Ns: "NN" adds one to n_count.
                if (dna_code.charAt(i) == 'N' || dna_code.charAt(i + 1) == 'N') {
                    n_count++;
                    found_n = true;
                }
            }
        } else {
            for (int i = 0; i <= dna_code.length() - 2; i = i + 2) {
                sequence_coded[k] = dnaToInteger.get(dna_code.substring(i, i + 2)).byteValue();
                k++;
            }
        }
        if (found_n) {
            reads_with_n++;
        }

        // For an empty string read_length is 0, so this gives NaN; "GGCA" gives 3/4 = 0.75, a
        // fraction, not a percentage.
        mean_gc_per_read = (float) gc_content_one_read / (float) read_length;
        gc_content = gc_content + gc_content_one_read;
        return sequence_coded;
    }

    public float getMeanGCOfLastConvertedRead() {
        return mean_gc_per_read;
    }

    /**
     * Converts a byte[] into a DNA string (A,C,G,T,N,M,Y,N,W,S,K,B,D,H,V) code. Every byte is looked up
     * in the integerDNA table and matched with its pair of characters. If the last character is a "-" cut it.
     */
    public String convertByteArrayToDNACode(byte[] dna_coded) {
        String dnaString = "";

        for (int i = 0; i < dna_coded.length; i++) {
            // A byte with no entry in the table yields null, which makes concat throw.
            dnaString = dnaString.concat(integerToDNA.get((int) dna_coded[i]));
        }

        // Only the single trailing pad is removed, matching the one "-" added on encoding.
        if (!dnaString.isEmpty() && dnaString.charAt(dnaString.length() - 1) == '-') {
            dnaString = dnaString.substring(0, dnaString.length() - 1);
        }
        return dnaString;
    }

    /**
     * Creates a HashMap with Keys for all combinations of the DNA charakters (A, C, G, T, N, M, R, Y, B, D, H, V, W, S, K)
     */
    private HashMap<String, Integer> DNAToIntegerTable() {
        HashMap<String, Integer> converter = new HashMap<String, Integer>();
        String dna_notation = "-ACGTNWSMKRYBDHV";
        // Starting at 16 keeps codes 1..15 unused, which includes the values of the line-feed and
        // carriage-return bytes.
        int coded_positiv = 16;
        int coded_negative = 0;
        for (int i = 1; i < dna_notation.length(); i++) {
            for (int k = 0; k
                    < dna_notation.length(); k++) {
                String seq = dna_notation.substring(i, i + 1).concat(dna_notation.substring(k, k + 1));
                if (coded_positiv < 127) {
                    converter.put(seq, coded_positiv);
                    coded_positiv++;
                } else if (coded_positiv == 127) {
                    converter.put(seq, -128);
                    coded_positiv++;
                } else {
                    converter.put(seq, coded_negative);
                    coded_negative--;
                }


            }
        }
        return converter;
    }

    /**
     * Creates a HashMap with Keys for all combinations of the DNA charakters (A, C, G, T, N, M, R, Y, B, D, H, V, W, S, K)
     */
    private HashMap<Integer, String> IntegerToDNATable() {
        HashMap<Integer, String> converter = new HashMap<Integer, String>();
        String dna_notation = "-ACGTNWSMKRYBDHV";
        int coded_positiv = 16;
        int coded_negative = 0;
        for (int i = 1; i < dna_notation.length(); i++) {
            for (int k = 0; k
                    < dna_notation.length(); k++) {
                String seq = dna_notation.substring(i, i + 1).concat(dna_notation.substring(k, k + 1));
                if (coded_positiv < 127) {
                    converter.put(coded_positiv, seq);
                    coded_positiv++;
                } else if (coded_positiv == 127) {
                    converter.put(-128, seq);
                    coded_positiv++;
                } else {
                    converter.put(coded_negative, seq);
                    coded_negative--;
                }


            }
        }
        return converter;
    }
}
