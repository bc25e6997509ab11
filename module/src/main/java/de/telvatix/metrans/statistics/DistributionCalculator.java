package de.telvatix.metrans.statistics;

import java.util.HashMap;

/**
 *
 *         Can be used to compute the mean, variance, median of an array of
 * positive integers. They are assumed to denote counts of values with equal
 * spacings.
 *
 *
 */
public class DistributionCalculator {

    /**
     * identifier for a normal distribution
     */
    public static String NORMAL_DISTRIBUTED = "Normal distribution";
    /**
     * identifier for a binomial distribution
     */
    public static String BINOMIAL_DISTRIBUTED = "Binomial distribution";

    /**
     * Computes the mean for n observations.
     *
     * @param variableCounts
     * @return
     */
    public static double getArithmeticMeanForVariableCount(int[] variableCounts) {
        // Index i stands for the value i, so counts {2,3,5} mean two 0s, three 1s and five 2s:
        // total 10, weighted sum 13, mean 1.3. An empty array or all-zero counts give a total of 0
        // and a NaN result.
        double allVariableCounts = 0d;
        for (int xi : variableCounts) {
            allVariableCounts += xi;
        }

        double variableSum = 0d;
        for (int i = 0; i < variableCounts.length; i++) {
            variableSum += (i * variableCounts[i]);

        }

        // This second pass computes the same mean as variableSum / allVariableCounts and is only
        // printed; the returned value comes from the division below.
        double mean = 0d;
        int i = 0;
        for (double x = 0; x < variableCounts.length; x += 1d) {
            mean += (x * (variableCounts[i] / allVariableCounts));
            i++;
        }
        System.out.println("DistributionCalc mean " + mean);
        return variableSum / allVariableCounts;

    }

    public static double getMedianForVariableCount(int[] variableCounts) {
        // Index i stands for the value i, as in the mean; counts {2,3,5} give the median 1.5 (the
        // average of the two middle values for an even total). A zero total gives NaN.
        long total = 0;
        for (int xi : variableCounts) {
            total += xi;
        }
        if (total % 2 == 0) {
            return (getValueAtPosition(variableCounts, total / 2) + getValueAtPosition(variableCounts, total / 2 + 1)) / 2d;
        } else {
            return getValueAtPosition(variableCounts, (total + 1) / 2);
        }
    }

    private static double getValueAtPosition(int[] variableCounts, long position) {
        long cumulative = 0;
        for (int i = 0; i < variableCounts.length; i++) {
            cumulative += variableCounts[i];
            if (cumulative >= position) {
                return i;
            }
        }
        return Double.NaN;
    }

    /**
     *
     * @param variableCounts All these are equally spaced numbers
     * @param mean
     * @return
     */
    public static double getEstimatedVarianceForVariableCounts(int[] variableCounts, double mean) {
        // Population variance with index x as the value and count/total as its weight; counts
        // {2,3,5} with mean 1.3 give 0.61. A zero total yields NaN.
        double allCounts = 0d;
        for (int xi : variableCounts) {
            allCounts += xi;
        }
        double variance = 0d;
        for (int x = 0; x < variableCounts.length; x++) {
            variance += Math.pow(x - mean, 2) * (variableCounts[x] / allCounts);
        }
        return variance;
    }

    /**
     *
     * @param variables
     * @return the mean for all specified variables
     */
    public static double getMeanForAllVariables(double[] variables) {
        // Duplicates are merged into counts first, so each distinct value is weighted by
        // count/length; the result equals the plain average. An empty array gives 0, since no key
        // is visited.
        HashMap<Double, Double> variableCounts = new HashMap<>();
        //get counts for the variables
        for (double x : variables) {
            if (variableCounts.containsKey(x)) {
                variableCounts.put(x, variableCounts.get(x) + 1);
            } else {
                variableCounts.put(x, 1d);
            }
        }
        //compute the mean, weighting each distinct value by its relative frequency
        double mean = 0d;
        for (Double x : variableCounts.keySet()) {
            mean += x * (variableCounts.get(x) / variables.length);
        }
        return mean;
    }

    /**
     *
     * @param variables
     * @param mean
     * @return
     */
    public static double getVarianceForAllVariables(double[] variables, double mean) {
        // Same frequency weighting as the mean, dividing by n rather than n - 1; {1,1,3} with mean
        // 5/3 gives 8/9. An empty array gives 0.
        HashMap<Double, Double> variableCounts = new HashMap<>();

        //get counts for the variables
        for (double x : variables) {
            if (variableCounts.containsKey(x)) {
                variableCounts.put(x, variableCounts.get(x) + 1);
            } else {
                variableCounts.put(x, 1d);
            }
        }
        //compute the variance, weighting each distinct value by its relative frequency
        double variance = 0d;
        for (Double x : variableCounts.keySet()) {
            variance += Math.pow(x - mean, 2) * (variableCounts.get(x) / variables.length);
        }

        return variance;
    }

    /**
     * Performs a chi quadrat test. It is assumed that a normal distribution was
     * specified by the variance and mean. This code tests for agreement between
     * the distribution of the series and a normal distribution. The result is
     * only printed, the method always returns null.
     *
     *
     * @param variableCounts
     * @param mean
     * @param variance
     * @return
     */
    public static String testDistribution(int[] variableCounts, double mean, double variance) {
        //Assume that the real distribution is a normal distribution
        //then all counts have a different probability 
        double[] normalDistributedProbabilityOfVariables = new double[variableCounts.length];

        // The density is taken at each integer index x, with no bin integration, so expected
        // counts only approximate the bin areas.
        double overallVariableCount = 0d;

        for (int i = 0; i < variableCounts.length; i++) {
            int x = i;
            overallVariableCount += variableCounts[i];
            //the probability that we observe this variable in a total population of
            //overallVariableCount ;
            normalDistributedProbabilityOfVariables[i] = 1 / (Math.sqrt(2 * Math.PI * variance)) * Math.exp(-(Math.pow(x - mean, 2) / (2 * variance)));

        }


        double[] normalDistributionVariableCounts = new double[variableCounts.length];
        for (int i = 0; i < variableCounts.length; i++) {
            normalDistributionVariableCounts[i] = overallVariableCount * normalDistributedProbabilityOfVariables[i];

        }
        //do a chi quadrat test
        double chiQuadratTest = 0;
        // A bin whose expected count underflows to 0 adds Infinity or NaN to the statistic.
        for (int i = 0; i < variableCounts.length; i++) {
            chiQuadratTest += Math.pow(variableCounts[i] - normalDistributionVariableCounts[i], 2) / normalDistributionVariableCounts[i];
        }
        //chiQuadratTest holds the result
        System.out.println("chiQuadrateTestThing " + chiQuadratTest);
        return null;
    }

    /**
     * Computes the normal distribution curve for the specified count data. This
     * assumes that all values were collected in "equally spaced bins":
     * increasing by a value of 1
     *
     * @param variableCounts
     * @param mean
     * @param variance
     * @return
     */
    public static double[] getNormalDistributionForVariables(int[] variableCounts, double mean, double variance) {
        // Each bin gets density(x) times the total count, scaling the curve to the observed
        // histogram; a variance of 0 divides by zero.
        double[] variableCountsForNormalDistribution = new double[variableCounts.length];
        double overallVariableCounts = 0;
        for (int i : variableCounts) {
            overallVariableCounts += i;
        }
        for (int i = 0; i < variableCounts.length; i++) {
            int x = i;
            variableCountsForNormalDistribution[i] = 1 / (Math.sqrt(2 * Math.PI * variance)) * Math.exp(-(Math.pow(x - mean, 2) / (2 * variance))) * overallVariableCounts;
        }
        return variableCountsForNormalDistribution;
    }

    /**
     * UNFINISHED: the binomial distribution is not computed yet, only the
     * arithmetic mean is calculated and null is returned.
     *
     * @param variableCounts
     * @return
     */
    public static double[] getBinomialDistributionForVariables(int[] variableCounts) {
        // The result is discarded; this call only prints the mean.
        getArithmeticMeanForVariableCount(variableCounts);
        return null;
    }

    /**
     * Computes the full width at half maximum for a normal distribution from
     * the estimated variance of the count data.
     *
     *
     * @param variableCounts
     * @param mean
     * @return
     */
    public static double getFullWidthAtHalfMaximumForNormalDistribution(int[] variableCounts, double mean) {
        double variance = getEstimatedVarianceForVariableCounts(variableCounts, mean);
        // FWHM = 2 * sqrt(2 ln 2) * sigma, about 2.3548 * sigma; a variance of 4 gives about 4.71.
        return 2 * (Math.sqrt(2 * Math.log(2)) * Math.sqrt(variance));
    }

    /**
     * Computes the full width at half maximum without making further
     * assumptions. In particular, the true value does not need to coincide with
     * any of the observed values. Computes the left side of the full width at
     * half maximum, searching downwards from the first maximum.
     *
     * @param variableCounts
     * @return
     */
    public static int getLowerFullWidthAtHalfMaximumWithoutFurtherAssumptions(int[] variableCounts) {
        // A strict > keeps the first index of the maximum when several bins tie.
        int highestCount = 0;
        int highestIndex = 0;
        for (int i = 0; i < variableCounts.length; i++) {
            if (variableCounts[i] > highestCount) {
                highestCount = variableCounts[i];
                highestIndex = i;
            }

        }
        // Integer halves truncate: a peak of 7 gives 3. The border is the first bin below the peak
        // whose count is at most half of it; 0 when the counts never fall that low.
        int halfHighest = highestCount / 2;
        for (int i = highestIndex; i > 0; i--) {
            if (variableCounts[i] <= halfHighest) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Computes the full width at half maximum without making further
     * assumptions. In particular, the true value does not need to coincide with
     * any of the observed values. Computes the right side of the full width at
     * half maximum, searching upwards from the first maximum.
     *
     * @param variableCounts
     * @return
     */
    public static int getUpperFullWidthAtHalfMaximumWithoutFurtherAssumptions(int[] variableCounts) {
        int highestCount = 0;
        //get the index of the maximum that can occur first
        int highestIndex = 0;
        for (int i = 0; i < variableCounts.length; i++) {
            if (variableCounts[i] > highestCount) {
                highestCount = variableCounts[i];
                highestIndex = i;
            }

        }
        // Same truncation as the lower side; the border is the first bin above the peak whose count
        // is at most half of it, or the end of the array when the counts never fall that low.
        int halfHighest = highestCount / 2;
        for (int i = highestIndex; i < variableCounts.length; i++) {
            if (variableCounts[i] <= halfHighest) {
                return i;
            }
        }

        return variableCounts.length;

    }
}
