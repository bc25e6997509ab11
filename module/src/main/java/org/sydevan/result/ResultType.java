package org.sydevan.result;

/**
 * The constants name the three result kinds; getType is expected to return one of them.
 */
public interface ResultType {

    public static final String FUNCTIONAL_RESULT = "functional_result";

    public static final String TAXONOMICAL_RESULT = "taxonomical_result";
    
    public static final String FUNCTIONAL_TAXONOMICAL_RESULT = "functional_taxonomical_result";
            
    /**
     *
     * @return get the internal name of the result type
     */
    public String getName();

    /**
     *
     * @return get the type of the result type
     */
    public String getType();

    /**
     *
     * @return get the display name of the result type
     */
    public String getDisplayName();


}
