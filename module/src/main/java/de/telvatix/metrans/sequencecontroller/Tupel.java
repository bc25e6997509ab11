/*
 * Pairs two values of possibly different types; both references are final and set once by the
 * constructor.
 */
package de.telvatix.metrans.sequencecontroller;

public class Tupel<O,T> { 
    private final O one;
    private final T two;

    public O getOne() {
        return this.one;
    }

    public T getTwo() {
        return this.two;
    }

    public Tupel(O one,T two) {
        this.one = one;
        this.two = two;
    }
}
