package app.common;

import java.util.Locale;

public class ZeroPadder
{
    /**
     * padNumber(7, 3) gives "007"; 1234 with width 2 stays "1234".
     */
    public static String padNumber(Integer num, int width)
    {
        // Make sure the field width is good.
        if (width < 1)
            return "";

        // Pad the number with leading zeros to the given width.
        String format = "%0" + Integer.toString(width) + "d";
        return String.format(Locale.US, format, num);
    }
}
