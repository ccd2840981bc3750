/*
 * Closed range from min to max; isInInterval counts both ends as inside.
 */
package com.beltalin.utils;

public class Interval {

    public long min;
    public long max;

    public Interval(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public boolean isInInterval(int number){
        return number >= min && number <= max;
    }


}
