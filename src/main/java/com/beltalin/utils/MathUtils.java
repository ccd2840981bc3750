/*
 * Provides static numeric helpers that share one public Random: probability rolls, bounded and
 * signed random integers, random array picks, BigInteger scaling by a fractional factor, and
 * shortening of big integers into a number plus a suffix. The random helpers draw from the static
 * field, except selectedRandomObject, which builds its own generator on each call. Both BigInteger
 * multiply overloads end in the double one, which cuts off the fraction and returns one if
 * anything in it throws. format keeps no state: it counts digits, and the last threshold that
 * passes picks the divisor and the suffix.
 */
package com.beltalin.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

public class MathUtils {

    /**
     * Shared by calculatePercentage, randomRange, randomDelta and randomSign. It is public, static
     * and not final, so assigning a seeded Random here makes those four repeatable.
     * selectedRandomObject is not affected, because it creates its own generator.
     */
    public static Random random = new Random();

    /**
     * percentage is on a 0 to 100 scale, not 0 to 1: passing 0.25 means a quarter of one percent,
     * not a quarter of the draws.
     */
    public static boolean calculatePercentage(float percentage){
        // nextFloat() * 100 lies evenly in [0, 100), so the result is true p percent of the time.
        // 0 or less never passes, 0.5 passes one draw in 200, and 100 and above always pass.
        return random.nextFloat() * 100 < percentage;
    }

    /**
     * Returns the exact product without rounding. BigDecimal.valueOf goes through Double.toString,
     * so 0.1 enters as 0.1 rather than its longer binary expansion. The result's scale comes from
     * the multiplier, so 12 and 1.5 give 18.0. A NaN or infinite multiplier makes valueOf throw,
     * and nothing here catches it.
     */
    public static BigDecimal multiplyDecimal(BigInteger bigInteger, double multiplier){
        BigDecimal bigDecimal = new BigDecimal(bigInteger);
        return bigDecimal.multiply(BigDecimal.valueOf(multiplier));
    }

    /**
     * Forms the same product as multiplyDecimal, then toBigInteger drops the fraction toward zero.
     * For example, 10 × 0.75 = 7.50 gives 7, and -10 × 0.75 gives -7, not -8.
     */
    public static BigInteger multiply(BigInteger bigInteger, double multiplier) {
        BigInteger result;

        try {
            BigDecimal bigDecimal = new BigDecimal(bigInteger);
            result = bigDecimal.multiply(BigDecimal.valueOf(multiplier)).toBigInteger();

        } catch (Exception e) {
            // Any exception from the try yields one instead of being thrown on, such as the one
            // BigDecimal.valueOf throws for a NaN or infinite multiplier. Callers can't tell this
            // result apart from a real product of one.
            result = BigInteger.ONE;
        }

        return result;
    }

    /**
     * Delegates to the double overload, so it has the same truncation and the same fallback to
     * one.
     */
    public static BigInteger multiply(BigInteger bigInteger, float multiplier) {
        // The float's own decimal form is used, as widening would keep its binary value: 0.7f
        // would become 0.699999988079071, and multiply(10, 0.7f) would return 6 instead of 7.
        return multiply(bigInteger, Double.parseDouble(Float.toString(multiplier)));
    }

    public static Object selectedRandomObject(Object[] objects) {
        // Each index in [0, length) is equally likely. An empty array makes nextInt(0) throw
        // IllegalArgumentException. Because a fresh Random is made on every call, a seed set on
        // the shared field has no effect on this pick.
        return objects[new Random().nextInt(objects.length)];
    }

    /**
     * Short numbers come back unchanged. Longer ones are divided by a power of a thousand using
     * BigInteger integer division, so digits past the shown part are cut off, never rounded,
     * toward zero for negatives too. For example, 1,234,567 becomes 1234K and -1,234,567 becomes
     * -1234K.
     */
    public static String format(BigInteger n) {

        // Every input meets either the < 6 test or the >= 6 test, so f is always replaced before
        // it is returned.
        String f = "";

        // Digit count minus one, taken from the decimal string, so zero gives 0. A minus sign
        // counts as a character: -123456 gets 6 and is shortened to -123K, while 123456 gets 5 and
        // stays as it is. A null n throws NullPointerException here.
        int zeros_count = n.toString().length() - 1;

        // Up to six digits, so positive values below 1,000,000 are shown in full.
        if (zeros_count < 6) {
            f = n.toString();
        }

        //Shorthand for Thousand e3
        if (zeros_count >= 6){
            // This test uses >=, unlike the > of every later branch, so K covers 7 to 10 digits
            // and leaves 4 to 7 digits before the suffix. For example, 1,234,567,890 has
            // zeros_count 9 and gives 1234567K.
            f = n.divide(BigInteger.TEN.pow(3)).toString() + "K";
        }
        //Shorthand for Million e6
        if (zeros_count > 9) {
            // Each later branch divides by 10^(3k) once zeros_count exceeds 3k+3, leaving 5 to 7
            // digits before the suffix. For example, 12,345,678,901 has zeros_count 10 and gives
            // 12345M. Every matching branch overwrites f, so the highest threshold passed decides
            // the output, and the branches must stay in ascending order.
            f = n.divide(BigInteger.TEN.pow(6)).toString() + "M";
        }
        //Shorthand for Billion e9
        if (zeros_count > 12) {
            f = n.divide(BigInteger.TEN.pow(9)).toString() + "G";
        }
        //Shorthand for Trillion e12
        if (zeros_count > 15) {
            f = n.divide(BigInteger.TEN.pow(12)).toString() + "T";
        }
        //Shorthand for Quadrillion e15
        if (zeros_count > 18) {
            f = n.divide(BigInteger.TEN.pow(15)).toString() + "P";
        }
        //Shorthand for Quintillion e18
        if (zeros_count > 21) {
            f = n.divide(BigInteger.TEN.pow(18)).toString() + "E";
        }

        if (zeros_count > 24) {
            f = n.divide(BigInteger.TEN.pow(21)).toString() + "Z";
        }

        if (zeros_count > 27) {
            f = n.divide(BigInteger.TEN.pow(24)).toString() + "Y";
        }

        if (zeros_count > 30) {
            // Two-letter suffixes start here, each threshold three above the last. A 31-digit
            // number has zeros_count 30 and stays at Y with 7 digits shown; a 32-digit number
            // switches here and shows 5.
            f = n.divide(BigInteger.TEN.pow(27)).toString() + "aa";
        }

        if (zeros_count > 33) {
            f = n.divide(BigInteger.TEN.pow(30)).toString() + "bb";
        }

        if (zeros_count > 36) {
            f = n.divide(BigInteger.TEN.pow(33)).toString() + "cc";
        }

        if (zeros_count > 39) {
            f = n.divide(BigInteger.TEN.pow(36)).toString() + "dd";
        }

        if (zeros_count > 42) {
            f = n.divide(BigInteger.TEN.pow(39)).toString() + "ee";
        }

        if (zeros_count > 45) {
            f = n.divide(BigInteger.TEN.pow(42)).toString() + "ff";
        }

        if (zeros_count > 48) {
            f = n.divide(BigInteger.TEN.pow(45)).toString() + "gg";
        }

        if (zeros_count > 51) {
            f = n.divide(BigInteger.TEN.pow(48)).toString() + "hh";
        }

        if (zeros_count > 54) {
            f = n.divide(BigInteger.TEN.pow(51)).toString() + "ii";
        }

        if (zeros_count > 57) {
            f = n.divide(BigInteger.TEN.pow(54)).toString() + "jj";
        }

        if (zeros_count > 60) {
            f = n.divide(BigInteger.TEN.pow(57)).toString() + "kk";
        }

        if (zeros_count > 63) {
            f = n.divide(BigInteger.TEN.pow(60)).toString() + "ll";
        }

        if (zeros_count > 66) {
            f = n.divide(BigInteger.TEN.pow(63)).toString() + "mm";
        }

        if (zeros_count > 69) {
            f = n.divide(BigInteger.TEN.pow(66)).toString() + "nn";
        }

        if (zeros_count > 72) {
            f = n.divide(BigInteger.TEN.pow(69)).toString() + "oo";
        }

        if (zeros_count > 75) {
            f = n.divide(BigInteger.TEN.pow(72)).toString() + "pp";
        }

        if (zeros_count > 78) {
            f = n.divide(BigInteger.TEN.pow(75)).toString() + "rr";
        }

        if (zeros_count > 81) {
            f = n.divide(BigInteger.TEN.pow(78)).toString() + "ss";
        }

        if (zeros_count > 84) {
            f = n.divide(BigInteger.TEN.pow(81)).toString() + "tt";
        }

        if (zeros_count > 87) {
            f = n.divide(BigInteger.TEN.pow(84)).toString() + "uu";
        }

        if (zeros_count > 90) {
            f = n.divide(BigInteger.TEN.pow(87)).toString() + "vv";
        }

        if (zeros_count > 93) {
            f = n.divide(BigInteger.TEN.pow(90)).toString() + "yy";
        }

        if (zeros_count > 96) {
            f = n.divide(BigInteger.TEN.pow(93)).toString() + "xx";
        }

        if (zeros_count > 99) {
            f = n.divide(BigInteger.TEN.pow(96)).toString() + "ww";
        }

        if (zeros_count > 102) {
            f = n.divide(BigInteger.TEN.pow(99)).toString() + "zz";
        }

        if (zeros_count > 105) {
            // Suffixes grow to three letters at a divisor of 10^102 and go on through nnn at
            // 10^141.
            f = n.divide(BigInteger.TEN.pow(102)).toString() + "aaa";
        }

        if (zeros_count > 108) {
            f = n.divide(BigInteger.TEN.pow(105)).toString() + "bbb";
        }

        if (zeros_count > 111) {
            f = n.divide(BigInteger.TEN.pow(108)).toString() + "ccc";
        }

        if (zeros_count > 114) {
            f = n.divide(BigInteger.TEN.pow(111)).toString() + "ddd";
        }

        if (zeros_count > 117) {
            f = n.divide(BigInteger.TEN.pow(114)).toString() + "eee";
        }

        if (zeros_count > 120) {
            f = n.divide(BigInteger.TEN.pow(117)).toString() + "fff";
        }

        if (zeros_count > 123) {
            f = n.divide(BigInteger.TEN.pow(120)).toString() + "ggg";
        }

        if (zeros_count > 126) {
            f = n.divide(BigInteger.TEN.pow(123)).toString() + "hhh";
        }

        if (zeros_count > 129) {
            f = n.divide(BigInteger.TEN.pow(126)).toString() + "iii";
        }

        if (zeros_count > 132) {
            f = n.divide(BigInteger.TEN.pow(129)).toString() + "jjj";
        }

        if (zeros_count > 135) {
            f = n.divide(BigInteger.TEN.pow(132)).toString() + "kkk";
        }

        if (zeros_count > 138) {
            f = n.divide(BigInteger.TEN.pow(135)).toString() + "lll";
        }

        if (zeros_count > 141) {
            f = n.divide(BigInteger.TEN.pow(138)).toString() + "mmm";
        }

        if (zeros_count > 144) {
            f = n.divide(BigInteger.TEN.pow(141)).toString() + "nnn";
        }

        if (zeros_count > 147) {
            // From a divisor of 10^144 on, the suffix is the divisor's exponent written out, so
            // the output reads as the shown integer times ten to that power. For example, a
            // 149-digit number has zeros_count 148 and gives its first 5 digits followed by e144.
            f = n.divide(BigInteger.TEN.pow(144)).toString() + "e144";
        }

        if (zeros_count > 150) {
            f = n.divide(BigInteger.TEN.pow(147)).toString() + "e147";
        }

        if (zeros_count > 153) {
            f = n.divide(BigInteger.TEN.pow(150)).toString() + "e150";
        }

        if (zeros_count > 156) {
            f = n.divide(BigInteger.TEN.pow(153)).toString() + "e153";
        }

        if (zeros_count > 159) {
            f = n.divide(BigInteger.TEN.pow(156)).toString() + "e156";
        }

        if (zeros_count > 162) {
            f = n.divide(BigInteger.TEN.pow(159)).toString() + "e159";
        }

        if (zeros_count > 165) {
            f = n.divide(BigInteger.TEN.pow(162)).toString() + "e162";
        }

        if (zeros_count > 168) {
            f = n.divide(BigInteger.TEN.pow(165)).toString() + "e165";
        }

        if (zeros_count > 171) {
            f = n.divide(BigInteger.TEN.pow(168)).toString() + "e168";
        }

        if (zeros_count > 174) {
            f = n.divide(BigInteger.TEN.pow(171)).toString() + "e171";
        }

        if (zeros_count > 177) {
            f = n.divide(BigInteger.TEN.pow(174)).toString() + "e174";
        }

        if (zeros_count > 180) {
            f = n.divide(BigInteger.TEN.pow(177)).toString() + "e177";
        }

        if (zeros_count > 183) {
            f = n.divide(BigInteger.TEN.pow(180)).toString() + "e180";
        }

        if (zeros_count > 186) {
            f = n.divide(BigInteger.TEN.pow(183)).toString() + "e183";
        }

        if (zeros_count > 189) {
            f = n.divide(BigInteger.TEN.pow(186)).toString() + "e186";
        }

        if (zeros_count > 192) {
            f = n.divide(BigInteger.TEN.pow(189)).toString() + "e189";
        }

        if (zeros_count > 195) {
            f = n.divide(BigInteger.TEN.pow(192)).toString() + "e192";
        }

        if (zeros_count > 198) {
            f = n.divide(BigInteger.TEN.pow(195)).toString() + "e195";
        }

        if (zeros_count > 201) {
            f = n.divide(BigInteger.TEN.pow(198)).toString() + "e198";
        }

        if (zeros_count > 204) {
            f = n.divide(BigInteger.TEN.pow(201)).toString() + "e201";
        }

        if (zeros_count > 207) {
            f = n.divide(BigInteger.TEN.pow(204)).toString() + "e204";
        }

        if (zeros_count > 210) {
            f = n.divide(BigInteger.TEN.pow(207)).toString() + "e207";
        }

        if (zeros_count > 213) {
            f = n.divide(BigInteger.TEN.pow(210)).toString() + "e210";
        }

        if (zeros_count > 216) {
            f = n.divide(BigInteger.TEN.pow(213)).toString() + "e213";
        }

        if (zeros_count > 219) {
            f = n.divide(BigInteger.TEN.pow(216)).toString() + "e216";
        }

        if (zeros_count > 222) {
            f = n.divide(BigInteger.TEN.pow(219)).toString() + "e219";
        }

        if (zeros_count > 225) {
            f = n.divide(BigInteger.TEN.pow(222)).toString() + "e222";
        }

        if (zeros_count > 228) {
            f = n.divide(BigInteger.TEN.pow(225)).toString() + "e225";
        }

        if (zeros_count > 231) {
            f = n.divide(BigInteger.TEN.pow(228)).toString() + "e228";
        }

        if (zeros_count > 234) {
            f = n.divide(BigInteger.TEN.pow(231)).toString() + "e231";
        }

        if (zeros_count > 237) {
            f = n.divide(BigInteger.TEN.pow(234)).toString() + "e234";
        }

        if (zeros_count > 240) {
            f = n.divide(BigInteger.TEN.pow(237)).toString() + "e237";
        }

        if (zeros_count > 243) {
            f = n.divide(BigInteger.TEN.pow(240)).toString() + "e240";
        }

        if (zeros_count > 246) {
            f = n.divide(BigInteger.TEN.pow(243)).toString() + "e243";
        }

        if (zeros_count > 249) {
            f = n.divide(BigInteger.TEN.pow(246)).toString() + "e246";
        }

        if (zeros_count > 252) {
            f = n.divide(BigInteger.TEN.pow(249)).toString() + "e249";
        }

        if (zeros_count > 255) {
            f = n.divide(BigInteger.TEN.pow(252)).toString() + "e252";
        }

        if (zeros_count > 258) {
            f = n.divide(BigInteger.TEN.pow(255)).toString() + "e255";
        }

        if (zeros_count > 261) {
            f = n.divide(BigInteger.TEN.pow(258)).toString() + "e258";
        }

        if (zeros_count > 264) {
            f = n.divide(BigInteger.TEN.pow(261)).toString() + "e261";
        }

        if (zeros_count > 267) {
            f = n.divide(BigInteger.TEN.pow(264)).toString() + "e264";
        }

        if (zeros_count > 270) {
            f = n.divide(BigInteger.TEN.pow(267)).toString() + "e267";
        }

        if (zeros_count > 273) {
            f = n.divide(BigInteger.TEN.pow(270)).toString() + "e270";
        }

        if (zeros_count > 276) {
            f = n.divide(BigInteger.TEN.pow(273)).toString() + "e273";
        }

        if (zeros_count > 279) {
            f = n.divide(BigInteger.TEN.pow(276)).toString() + "e276";
        }

        if (zeros_count > 282) {
            f = n.divide(BigInteger.TEN.pow(279)).toString() + "e279";
        }

        if (zeros_count > 285) {
            f = n.divide(BigInteger.TEN.pow(282)).toString() + "e282";
        }

        if (zeros_count > 288) {
            f = n.divide(BigInteger.TEN.pow(285)).toString() + "e285";
        }

        if (zeros_count > 291) {
            f = n.divide(BigInteger.TEN.pow(288)).toString() + "e288";
        }

        if (zeros_count > 294) {
            // The exponent in each suffix string is typed by hand, not derived from the pow
            // argument, so the two must be changed together for the output to stay correct.
            f = n.divide(BigInteger.TEN.pow(291)).toString() + "e291";
        }

        if (zeros_count > 297) {
            f = n.divide(BigInteger.TEN.pow(294)).toString() + "e294";
        }

        if (zeros_count > 300) {
            f = n.divide(BigInteger.TEN.pow(297)).toString() + "e297";
        }

        if (zeros_count > 303) {
            f = n.divide(BigInteger.TEN.pow(300)).toString() + "e300";
        }

        if (zeros_count > 306) {
            f = n.divide(BigInteger.TEN.pow(303)).toString() + "e303";
        }

        if (zeros_count > 309) {
            f = n.divide(BigInteger.TEN.pow(306)).toString() + "e306";
        }

        if (zeros_count > 312) {
            f = n.divide(BigInteger.TEN.pow(309)).toString() + "e309";
        }

        if (zeros_count > 315) {
            f = n.divide(BigInteger.TEN.pow(312)).toString() + "e312";
        }

        if (zeros_count > 318) {
            f = n.divide(BigInteger.TEN.pow(315)).toString() + "e315";
        }

        if (zeros_count > 321) {
            f = n.divide(BigInteger.TEN.pow(318)).toString() + "e318";
        }

        if (zeros_count > 324) {
            f = n.divide(BigInteger.TEN.pow(321)).toString() + "e321";
        }

        if (zeros_count > 327) {
            f = n.divide(BigInteger.TEN.pow(324)).toString() + "e324";
        }

        if (zeros_count > 330) {
            f = n.divide(BigInteger.TEN.pow(327)).toString() + "e327";
        }

        if (zeros_count > 333) {
            f = n.divide(BigInteger.TEN.pow(330)).toString() + "e330";
        }

        if (zeros_count > 336) {
            f = n.divide(BigInteger.TEN.pow(333)).toString() + "e333";
        }

        if (zeros_count > 339) {
            f = n.divide(BigInteger.TEN.pow(336)).toString() + "e336";
        }

        if (zeros_count > 342) {
            f = n.divide(BigInteger.TEN.pow(339)).toString() + "e339";
        }

        if (zeros_count > 345) {
            f = n.divide(BigInteger.TEN.pow(342)).toString() + "e342";
        }

        if (zeros_count > 348) {
            f = n.divide(BigInteger.TEN.pow(345)).toString() + "e345";
        }

        if (zeros_count > 351){
            f = n.divide(BigInteger.TEN.pow(348)).toString() + "e348";
        }

        if (zeros_count > 354) {
            f = n.divide(BigInteger.TEN.pow(351)).toString() + "e351";
        }

        if (zeros_count > 357) {
            f = n.divide(BigInteger.TEN.pow(354)).toString() + "e354";
        }

        if (zeros_count > 360) {
            f = n.divide(BigInteger.TEN.pow(357)).toString() + "e357";
        }

        if (zeros_count > 363) {
            f = n.divide(BigInteger.TEN.pow(360)).toString() + "e360";
        }

        if (zeros_count > 366) {
            f = n.divide(BigInteger.TEN.pow(363)).toString() + "e363";
        }

        if (zeros_count > 369) {
            f = n.divide(BigInteger.TEN.pow(366)).toString() + "e366";
        }

        if (zeros_count > 372) {
            f = n.divide(BigInteger.TEN.pow(369)).toString() + "e369";
        }

        if (zeros_count > 375) {
            f = n.divide(BigInteger.TEN.pow(372)).toString() + "e372";
        }

        if (zeros_count > 378) {
            f = n.divide(BigInteger.TEN.pow(375)).toString() + "e375";
        }

        if (zeros_count > 381) {
            f = n.divide(BigInteger.TEN.pow(378)).toString() + "e378";
        }

        if (zeros_count > 384) {
            f = n.divide(BigInteger.TEN.pow(381)).toString() + "e381";
        }

        if (zeros_count > 387) {
            f = n.divide(BigInteger.TEN.pow(384)).toString() + "e384";
        }

        if (zeros_count > 390) {
            f = n.divide(BigInteger.TEN.pow(387)).toString() + "e387";
        }

        if (zeros_count > 393) {
            f = n.divide(BigInteger.TEN.pow(390)).toString() + "e390";
        }

        if (zeros_count > 396) {
            f = n.divide(BigInteger.TEN.pow(393)).toString() + "e393";
        }

        if (zeros_count > 399) {
            f = n.divide(BigInteger.TEN.pow(396)).toString() + "e396";
        }

        if (zeros_count > 402) {
            f = n.divide(BigInteger.TEN.pow(399)).toString() + "e399";
        }

        if (zeros_count > 405) {
            f = n.divide(BigInteger.TEN.pow(402)).toString() + "e402";
        }

        if (zeros_count > 408) {
            f = n.divide(BigInteger.TEN.pow(405)).toString() + "e405";
        }

        if (zeros_count > 411) {
            f = n.divide(BigInteger.TEN.pow(408)).toString() + "e408";
        }

        if (zeros_count > 414) {
            f = n.divide(BigInteger.TEN.pow(411)).toString() + "e411";
        }

        if (zeros_count > 417) {
            f = n.divide(BigInteger.TEN.pow(414)).toString() + "e414";
        }

        if (zeros_count > 420) {
            f = n.divide(BigInteger.TEN.pow(417)).toString() + "e417";
        }

        if (zeros_count > 423){
            f = n.divide(BigInteger.TEN.pow(420)).toString() + "e420";
        }

        if (zeros_count > 426) {
            f = n.divide(BigInteger.TEN.pow(423)).toString() + "e423";
        }

        if (zeros_count > 429) {
            f = n.divide(BigInteger.TEN.pow(426)).toString() + "e426";
        }

        if (zeros_count > 432) {
            f = n.divide(BigInteger.TEN.pow(429)).toString() + "e429";
        }

        if (zeros_count > 435){
            f = n.divide(BigInteger.TEN.pow(432)).toString() + "e432";
        }

        if (zeros_count > 438) {
            f = n.divide(BigInteger.TEN.pow(435)).toString() + "e435";
        }

        if (zeros_count > 441) {
            f = n.divide(BigInteger.TEN.pow(438)).toString() + "e438";
        }

        if (zeros_count > 444) {
            // The last threshold has no branch above it, so every number of 446 or more digits is
            // divided by 10^441 and the shown part keeps growing. For example, a 500-digit number
            // prints as 59 digits followed by e441.
            f = n.divide(BigInteger.TEN.pow(441)).toString() + "e441";
        }


        return f;

    }

    /**
     * Returns a value from from, inclusive, up to to, exclusive: randomRange(5, 10) gives 5
     * through 9. to must be greater than from, or nextInt gets a bound of zero or less and throws
     * IllegalArgumentException. A span wider than Integer.MAX_VALUE overflows to a negative bound
     * and throws in the same way.
     */
    public static int randomRange(int from, int to){
        return random.nextInt(to - from) + from;
    }

    /**
     * The offset comes from [0, deltaMax) with a random sign, so the result lies within normal ±
     * (deltaMax − 1): randomDelta(100, 5) gives 96 to 104. Offset zero has probability 1/deltaMax
     * whatever the sign, so normal itself is twice as likely as any other single value. deltaMax
     * must be positive, and deltaMax 1 always returns normal.
     */
    public static int randomDelta(int normal, int deltaMax){
        return normal + (random.nextInt(deltaMax) * randomSign());
    }

    /**
     * Each sign comes up half the time, drawn from the shared generator.
     */
    public static int randomSign(){
        return random.nextBoolean() ? -1 : 1;
    }

}
