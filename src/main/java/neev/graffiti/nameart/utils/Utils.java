package neev.graffiti.nameart.utils;

public class Utils {

    /**
     * Milliseconds after an accepted tap during which the next tap on a guarded button is ignored.
     */
    public static final int NEXT_CLICK_TIME = 1000;
}
