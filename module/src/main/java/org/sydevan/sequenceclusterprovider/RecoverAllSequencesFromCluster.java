/*
 * Declares an empty class with no fields or methods.
 */
package org.sydevan.sequenceclusterprovider;

public class RecoverAllSequencesFromCluster  {
}
