package org.sydevan.metatranscriptomeTool;

import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 *
 * Interface the Metatranscriptome tools implement. These methods are used
 * to help manage the tool, and to report the status of the tool
 * to the GUI.
 *
 * The immplementers of this interface must ensure th run() method
 * is overridden.
 */

public interface MetatranscriptomeTool extends Runnable {


    /**
     * Interface fields are implicitly public static final, so every implementer shares this single
     * constant value of false.
     */
    static final boolean RUNNING = false;

    String getDisplayName();

    /**
     * Obtain all the options of the tool.
     *
     * @return
     * A hash containing the options for the tool.
     */
    HashMap<String, Object> obtainAllOptions();

    /**
     * Replaces the tool's options with the given map; the keys are strings and the values are
     * untyped, so callers must agree on them.
     */
    void setAllOptions(HashMap<String, Object> options);

    void setDisplayName(String displayname);

    /**
     * This returns the short name of the tool.
     *
     * @return
     * short name of the tool.
     */
    String getName();

    /**
     * This method is called to execute the tool.
     */
    @Override
    void run();

    void setOptions(HashMap<String, Object> options);

    /**
     * Returns whether the tool has completed.
     */
    boolean getFinished();

    String getReference();

    String getComment();

    void setComment(String comment);

    void setReference(String reference);

    Double getFirstOption();

    Double getSecondOption();

    Double getThirdOption();

    String getFirstOptionName();

    String getSecondOptionName();

    String getThirdOptionName();

    String getResultType();
    void setResultType(String resultType);

    void setFirstOption(Double option);

    void setSecondOption(Double option);

    void setThirdOption(Double option);

    /**
     * Must be set before the id is read back through getId(), which returns an Integer and can
     * therefore be null.
     */
    void setId(Integer id);
    Integer getId();

    /**
     * Lets the GUI observe status changes of the tool while run() executes.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);
    void removePropertyChangeListener(PropertyChangeListener listener);

}
