package neev.graffiti.nameart.utils;

public class Utils {

    /**
     * Shared constant of 1000. Callers set its unit and meaning.
     */
    public static final int NEXT_CLICK_TIME = 1000;
}
