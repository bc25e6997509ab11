package org.sydevan.fastacmd;

/**
 * Public mutable pair of a string and an int.
 */
public class StringIntTupel {
    public String string;
    public int integer;

    public StringIntTupel() {
    }

    public StringIntTupel(String string, int second) {
        this.string = string;
        this.integer = second;
    }
    
}
