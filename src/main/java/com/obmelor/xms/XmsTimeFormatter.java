package com.obmelor.xms;

import java.util.Calendar;

/**
 * Formats a time with %-directives, reading its fields in the calendar's own time zone.
 */
public class XmsTimeFormatter
   {

   /** The scenario's start, from which game time (%G) is counted. */
   static long startDateMilliseconds;

   /** The month abbreviations of %b. */
   private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
      "SEP", "OCT", "NOV", "DEC" };

   /**
    * Copies the format with each directive replaced: %Y, %y, %m, %b, %d, %H, %M, %S, %G (days since
    * the scenario's start, 2 decimals) and %%.
    * @param time
    *           the time
    * @param format
    *           the format
    * @return the formatted time
    * @throws IllegalArgumentException
    *            for any other directive
    */
   static String format(Calendar time, String format)
      {
      // The fields come from the calendar's own time zone, so the same instant can format
      // differently in different zones.
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < format.length(); i++)
         {
         char c = format.charAt(i);
         if (c != '%')
            {
            out.append(c);
            continue;
            }
         // Skips to the directive letter. A "%" at the very end has no letter and throws.
         if (++i == format.length())
            {
            throw new IllegalArgumentException("the format ends in a lone %");
            }
         switch (format.charAt(i))
            {
            case 'Y':
               out.append(String.format("%04d", time.get(Calendar.YEAR)));
               break;
            case 'y':
               // Two-digit year, e.g. 2000 gives "00".
               out.append(String.format("%02d", time.get(Calendar.YEAR) % 100));
               break;
            case 'm':
               // Calendar.MONTH counts from 0, so January gives "01".
               out.append(String.format("%02d", time.get(Calendar.MONTH) + 1));
               break;
            case 'b':
               // The 0-based month indexes the table directly: 0 is JAN.
               out.append(MONTHS[time.get(Calendar.MONTH)]);
               break;
            case 'd':
               out.append(String.format("%02d", time.get(Calendar.DAY_OF_MONTH)));
               break;
            case 'H':
               // HOUR_OF_DAY runs from 0 to 23.
               out.append(String.format("%02d", time.get(Calendar.HOUR_OF_DAY)));
               break;
            case 'M':
               out.append(String.format("%02d", time.get(Calendar.MINUTE)));
               break;
            case 'S':
               out.append(String.format("%02d", time.get(Calendar.SECOND)));
               break;
            case 'G':
               // Days since the start, e.g. 6 hours after it gives 21,600,000 / 86,400,000 = 0.25;
               // a time before the start gives a negative value. The decimal separator follows the
               // default locale.
               out.append(String.format("%.2f", (time.getTimeInMillis() - startDateMilliseconds)
                  / (24.0 * 60.0 * 60.0 * 1000.0)));
               break;
            case '%':
               out.append('%');
               break;
            default:
               throw new IllegalArgumentException("unknown directive %" + format.charAt(i));
            }
         }
      return out.toString();
      }

   }
