package de.telvatix.metrans.rdpclassifier;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Exceptions;

/**
 * Reads tab-separated classifier output and builds a taxonomic profile from it; listeners hear
 * PROP_PROFILE once a whole stream has been parsed.
 */
public class RDPOutputParser implements Runnable {

	private double bootstrapCutOff;
	private BufferedReader rdp_output;
	private HashMap<String, String> sequenceTags;
	private HashMap<String, Integer> clusterCountInfo;

	HashMap<String, TaxonomicResultNode> readIdToTaxNode = new HashMap<>();
	private TaxonomicProfileResult profile;

	public void setStream(BufferedReader stream) {
		this.rdp_output = stream;
	}

	@Override
	public void run() {

		// Each run starts with a fresh profile, so a parser reused for a second stream drops the
		// earlier results.
		sequenceTags = new HashMap<>();
		profile = new TaxonomicProfileResult();

		try {
			parseRDPOutput(this.rdp_output);
		} catch (IOException ex) {
			Exceptions.printStackTrace(ex);
		} catch (Exception ex) {
			Exceptions.printStackTrace(ex);
		}
	}

	/**
	 * Both exceptions are declared, so callers that parse directly must handle them; run() only
	 * logs them.
	 */
	public void parseRDPOutput(BufferedReader rdpOutput) throws IOException, Exception {
		String line;
		String[] lineArray;
		String parentName, taxName, levelName;
		double count;
		int parentLevel, taxLevel;
		TaxonomicResultNode resultNode;

		int j = 0;

		while ((line = rdpOutput.readLine()) != null) {
			if (line.startsWith("ShortSequenceException")) {
				continue;
			}
			lineArray = line.split("\t");
			taxLevel = 0;
			parentName = "root";
			parentLevel = -1;
			String seqName = lineArray[0];
			levelName = null;
			// Columns 0 and 1 come before the triples; from column 2 on they repeat as name, rank
			// and confidence. Example: a line with 11 columns visits i = 2, 5 and 8.
			for (int i = 2; i < lineArray.length - 2; i += 3) {
				taxName = lineArray[i].replace("\"", "");
				if (lineArray[i].isEmpty()) {
					continue;
				}
				// Ranks are read in file order, and the first confidence at or below the cutoff
				// ends this line, so deeper ranks are never counted for the sequence.
				if (Double.parseDouble(lineArray[i + 2]) > this.bootstrapCutOff) {
					String level = lineArray[i + 1];
					if (level.equals("domain")) {
						taxLevel = TaxonomicProfileResult.SUPERKINGDOM_LEVEL;
						levelName = TaxonomicProfileResult.SUPERKINGDOM_NAME;
						parentName = "root";
						parentLevel = 10;
					} else if (level.equals("phylum")) {
						taxLevel = TaxonomicProfileResult.PPHYLUM_LEVEL;
						levelName = TaxonomicProfileResult.PHYLUM_NAME;

					} else if (level.equals("class")) {
						taxLevel = TaxonomicProfileResult.CLASS_LEVEL;
						levelName = TaxonomicProfileResult.CLASS_NAME;

					} else if (level.equals("order")) {
						taxLevel = TaxonomicProfileResult.ORDER_LEVEL;
						levelName = TaxonomicProfileResult.ORDER_NAME;

					} else if (level.equals("family")) {
						taxLevel = TaxonomicProfileResult.FAMILY_LEVEL;
						levelName = TaxonomicProfileResult.FAMILY_NAME;

					} else if (level.equals("genus")) {
						taxLevel = TaxonomicProfileResult.GENUS_LEVEL;
						levelName = TaxonomicProfileResult.GENUS_NAME;

					} else {
						continue;
					}
					// Each sequence that passes the domain rank also adds its count (the cluster size,
					// as below) to a shared "root" node at the same level.
					if (taxLevel == TaxonomicProfileResult.SUPERKINGDOM_LEVEL) {
						resultNode = profile.getCertainResultNode("root", taxLevel);
						if (resultNode == null) {
							resultNode = new TaxonomicResultNode("root", taxLevel);
							resultNode.setParam1(bootstrapCutOff);
							resultNode.setRank_name(levelName);

						}
						count = this.clusterCountInfo.getOrDefault(seqName, 1);
						resultNode.addToSequenceIds(seqName);
						profile.addToTaxonomicProfile(resultNode, count);
					}
					//Get node for the respective tax level/name
					resultNode = profile.getCertainResultNode(taxName, taxLevel);
					if (resultNode == null) {
						resultNode = new TaxonomicResultNode(taxName, taxLevel);
						resultNode.setParentLevel(parentLevel);
						resultNode.setParentName(parentName);
						resultNode.setParam1(bootstrapCutOff);
						resultNode.setRank_name(levelName);
					}
					count = 1;
					// A sequence with no entry in the cluster map counts as 1; otherwise the
					// cluster size is the count. The map must be set before parsing, as a null map
					// fails on the first accepted rank.
					if (this.clusterCountInfo.containsKey(seqName)) {
						count = this.clusterCountInfo.get(seqName);
					}
					resultNode.addToSequenceIds(seqName);
					profile.addToTaxonomicProfile(resultNode, count);
					parentName = taxName;
					parentLevel = taxLevel;
				} else {
					break;
				}
			}
		}
		HashMap<TaxonomicResultNode, Double> profile1 = profile.getProfile();
		for (Map.Entry<TaxonomicResultNode, Double> entry : profile1.entrySet()) {
			TaxonomicResultNode node = entry.getKey();
		}
		// Passing 0 and 1 makes the old and new values differ, so listeners are always notified
		// even though the profile object is not passed along.
		propertyChangeSupport.firePropertyChange(PROP_PROFILE, 0, 1);
	}

	/**
	 * @return the bootstrapCutOff
	 */
	public double getBootstrapCutOff() {
		return bootstrapCutOff;
	}

	/**
	 * @param bootstrapCutOff the bootstrapCutOff to set
	 */
	public void setBootstrapCutOff(double bootstrapCutOff) {
		this.bootstrapCutOff = bootstrapCutOff;
	}

	/**
	 * Get the value of profile
	 *
	 * @return the value of profile
	 */
	public TaxonomicProfileResult getProfile() {
		return profile;
	}

	/**
	 * Set the value of profile
	 *
	 * @param profile new value of profile
	 */
	public void setProfile(TaxonomicProfileResult profile) {
		TaxonomicProfileResult oldProfile = this.profile;
		this.profile = profile;
		propertyChangeSupport.firePropertyChange(PROP_PROFILE, oldProfile, profile);
	}

	public static final String PROP_PROFILE = "profile";

	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Add PropertyChangeListener.
	 *
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove PropertyChangeListener.
	 *
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @param clusterCountInformation the clusterCountInfo to set
	 */
	public void setClusterCountInfo(HashMap<String, Integer> clusterCountInformation) {
		this.clusterCountInfo = clusterCountInformation;
	}
}
