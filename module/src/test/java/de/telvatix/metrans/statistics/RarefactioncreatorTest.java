package de.telvatix.metrans.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

/**
 * Rarefaction through Debian's Rserve and vegan (r-cran-rserve, r-cran-vegan).
 */
public class RarefactioncreatorTest {

    @Test(timeout = 120000)
    public void curveHasOnePointPerSampleAndEndsAtTheTotalCount() throws Exception {
        // Rserve is started here with its output discarded: vegan's load messages fail on the
        // closed pipes that RServeController's own start leaves it, and rarefaction stops it again
        new ProcessBuilder("R", "CMD", "/usr/lib/R/site-library/Rserve/libs/Rserve", "--vanilla")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        // 10 reads in 5 clusters over 4 points: samples 0, 3, 6 and 10; at 3, for example,
        // 2 * (1 - 84/120) + (1 - 56/120) + 2 * (1 - 35/120) = 2.55 clusters
        ArrayList<Integer> counts = new ArrayList<>(Arrays.asList(1, 1, 2, 3, 3));
        double[][] curve = new Rarefactioncreator(counts, 4).getRareFaction(counts, 4);
        double[][] expected = {{0, 0}, {2.55, 3}, {4, 6}, {5, 10}};
        assertEquals(expected.length, curve.length);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], curve[i], 1e-9);
        }
    }
}
