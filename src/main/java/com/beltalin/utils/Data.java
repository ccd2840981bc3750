/*
 * Plain holder of a position, a string, a value and an index; getInstance always returns a new
 * object.
 */
package com.beltalin.utils;

/* package */ class Data {

    @SuppressWarnings("unused")
    public int position;
    public String string;
    public int val;
    public int index;

    public static Data getInstance() {
        return new Data();
    }
}
