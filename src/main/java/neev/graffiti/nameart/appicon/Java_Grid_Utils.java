/*
 * Static lists and flags shared process-wide; lists start null and flags false until assigned.
 */
package neev.graffiti.nameart.appicon;

import java.util.ArrayList;

public class Java_Grid_Utils {
    public static ArrayList<String> packArr;
    public static ArrayList<String> packArr2;
    public static boolean load = false;
    public static boolean packageisLoad = false;
    public static boolean packageisLoad2 = false;
}
