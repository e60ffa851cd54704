/*
 * Turns a stored millisecond time into text for the properties screen.
 */
package mynotes;

import java.util.Calendar;
import java.util.Date;

public class Utils
{
    /**
     * Date and time as "dd.mm.yyyy hh:mm" in the phone's time zone.
     */
    public static String dateAsString(long time)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        // Calendar.MONTH counts from 0, so a March time reads 2 and twoDigits(2 + 1) prints "03";
        // the year is not padded.
        return twoDigits(c.get(Calendar.DAY_OF_MONTH)) + "." + twoDigits(c.get(Calendar.MONTH) + 1)
               + "." + c.get(Calendar.YEAR) + " " + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
               + twoDigits(c.get(Calendar.MINUTE));
    }

    private static String twoDigits(int n)
    {
        return (n < 10) ? "0" + n : String.valueOf(n);
    }
}
