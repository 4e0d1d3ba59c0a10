/*
 * Two static conversions between kind strings and integer codes, with 3 as the fallback in both
 * directions.
 */
package app.model2;

public abstract class TimeFilter {

    /**
     * Matching ignores case. Any unrecognised string maps to 3. kind must not be null.
     */
    public static int parseKind(String kind) {
        if(kind.equalsIgnoreCase("t1")) {
            return 1;
        } else if(kind.equalsIgnoreCase("t2")) {
            return 2;
        } else if(kind.equalsIgnoreCase("t3")) {
            return 3;
        } else if(kind.equalsIgnoreCase("t4")) {
            return 4;
        } else if(kind.equalsIgnoreCase("t5")) {
            return 5;
        } else if(kind.equalsIgnoreCase("t6")) {
            return 6;
        } else if(kind.equalsIgnoreCase("t8")) {
            return 8;
        } else if(kind.equalsIgnoreCase("more")) {
            return 9;
        } else {
            return 3;
        }
    }

    /**
     * Inverse of parseKind for its results, e.g. 9 gives "more"; any other code, such as 7,
     * reaches default, which falls through to case 3 and returns "t3".
     */
    public static String formatKind(int kind) {
        switch(kind) {
            case 1: return "t1";
            case 2: return "t2";
            default:
            case 3: return "t3";
            case 4: return "t4";
            case 5: return "t5";
            case 6: return "t6";
            case 8: return "t8";
            case 9: return "more";
        }
    }
}
