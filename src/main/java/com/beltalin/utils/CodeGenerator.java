package com.beltalin.utils;

import java.util.ArrayList;

public class CodeGenerator {

    public static final int CODES_PER_DAY = 50;

    /**
     * Gets all available codes for a given day
     * @param day the day number
     * @return All the available codes
     */
    public static ArrayList<String> generateAll(int day) {
        ArrayList<String> allCodes = new ArrayList<String>();
        for(Seed s: Seed.values()) {
            ArrayList<String> generated = generateForDay(s.seed, day);
            for(String g: generated) {
                // A code produced by several seeds is kept once.
                if(!allCodes.contains(g))
                    allCodes.add(g);
            }
        }
        return allCodes;
    }

    /**
     * Generates a number of codes for a given day & seed
     * @param seed The seed for the code, every seed gives a different set of codes
     * @param day the day number
     * @return The generated codes
     */
    public static ArrayList<String> generateForDay(long seed, int day) {
        ArrayList<String> codes = new ArrayList<String>();
        for(int i = 0; i < CODES_PER_DAY; i++) {
            // The long product is added to a double, so the sum is rounded in double arithmetic
            // before the cast, and the codes depend on that rounding. Example: day 2, i 0 gives 2
            // * seed + 4.
            long summand = (long) (day * seed * (i + 1) + Math.pow(day, 2));
            // A code is the first 10 decimal digits of the sum.
            String code = ("" + summand).substring(0, 10);
            // Repeats are dropped, so a day may yield fewer than CODES_PER_DAY codes.
            if(!codes.contains(code))
                codes.add(code);
        }
        return codes;
    }

    /**
     * Gets the number of artifacts depending on the code, which is day-dependent
     * @param code The code that is redeemed
     * @param day The day number
     * @return The number of artifacts given for this code
     */
    public static int getNumberOfArtifacts(String code, int day) {
        for(Seed s: Seed.values()) {
            // Seeds are tried in declaration order, so a code shared by seeds pays the earliest
            // seed's amount. An unknown code pays 0.
            if(generateForDay(s.seed, day).contains(code))
                return s.amount;
        }
        return 0;
    }

    /**
     * Represents the different amount of artifacts given at a time,
     * and the different seeds for the generator.
     */
	enum Seed {
        SEED1(1, 122333827223L),
        SEED2(5, 123059212124L),
        SEED3(20, 827129555521L),
        SEED4(100, 421829402988L),
        SEED5(500, 281739982712L);

        public int amount;
        public long seed;

        Seed(int amount, long seed) {
            this.amount = amount;
            this.seed   = seed;
        }
    }
}
