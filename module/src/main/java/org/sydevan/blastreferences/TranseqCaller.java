package org.sydevan.blastreferences;

import java.io.File;
import java.io.IOException;

/**
 * Translates a nucleotide FASTA file in all six frames with EMBOSS transeq.
 */
public class TranseqCaller {

    /**
     * Runs "transeq -sequence in -outseq outPath -frame 6" and waits for it to end.
     */
    public void callTranseq(File in, String outPath) throws IOException, InterruptedException {
        // Merged output goes to DISCARD, so a full output pipe cannot block waitFor. The transeq
        // executable is looked up on the PATH.
        new ProcessBuilder("transeq", "-sequence", in.getAbsolutePath(), "-outseq", outPath, "-frame", "6")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
