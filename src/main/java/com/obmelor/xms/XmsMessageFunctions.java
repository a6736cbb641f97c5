package com.obmelor.xms;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.coords.MGRSPoint;
import com.obmelor.jdsp.LatLon;
import com.obmelor.jtls.scenario.Vocabulary;
import com.obmelor.jtls.scenario.uom.UomManager;
import com.obmelor.util.Convert;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * The Class XmsMessageFunctions.
 */
public class XmsMessageFunctions
   {

   /** The spaces. */
   static String spaces = null;
   /**
    * Builds a fixed string of 64 spaces.
    */
   static
      {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < 64; ++i)
         {
         sb.append(" ");
         }
      spaces = sb.toString();
      }

   /** Shared work buffers. */
   static StringBuffer workBuffer;
   /**
    * These buffers are shared static state with no synchronization. Calls from more than one
    * thread at a time can corrupt each other's output.
    */
   static StringBuffer formatBuffer;
   static StringBuffer durationBuffer;
   static StringBuffer sb;
   static StringBuffer sbfmt;
   static StringBuffer sbtmp;

   static
      {

      workBuffer = new StringBuffer();
      formatBuffer = new StringBuffer();
      durationBuffer = new StringBuffer();
      sb = new StringBuffer();
      sbfmt = new StringBuffer();
      sbtmp = new StringBuffer();
      }

   /**
    * The pattern of this shared formatter is replaced on each formatValue call.
    */
   static DecimalFormat dfmt = new DecimalFormat();
   static FieldPosition fpos = new FieldPosition(0);

   private static DatatypeFactory xmlDataTypeFactory;

   static
      {
      try
         {
         // If no factory can be created, the field stays null and duration and gtime then fail on
         // every call.
         xmlDataTypeFactory = DatatypeFactory.newInstance();
         }
      catch (DatatypeConfigurationException e)
         {
         e.printStackTrace();
         }
      }

   /**
    * Gets the vocab value.
    * @param name
    *           the name
    * @param index
    *           the index
    * @param index2
    *           the index2
    * @return the vocab value
    */
   public static String getVocabValue(String name, double index, double index2)
      {
      try
         {
         // The value 3.14 is a marker meaning "no second index", which selects the one-index
         // lookup. Both indexes are truncated to int.
         if (index2 != 3.14)
            {
            return Vocabulary.get().getWord(name, (int) index, (int) index2);
            }
         else
            {
            return Vocabulary.get().getWord(name, (int) index);
            }
         }
      catch (Exception e)
         {
         String message = new StringBuilder() //
            .append("Error retrieving vocabulary data\n")//
            .append("   name  =")
            .append(name).append("\n") //
            .append("   index =")
            .append(index).append("\n") //
            .append("   index2=")
            .append(index2).append("\n") //
            .toString();

         // Any lookup failure is rethrown with the name and both indexes in the message.
         throw new IllegalArgumentException(message, e);
         }
      }

   /**
    * Format string left.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param trim
    *           the trim
    * @return the string
    */
   public static String formatStringLeft(String str, double width, double trim)
      {

      workBuffer.setLength(0);
      workBuffer.append(str);

      // Trimming applies only when trim is positive and shorter than the text. The text is then
      // padded on the right up to width and is never cut to width.
      if (trim > 0 && trim < workBuffer.length())
         {
         workBuffer.setLength((int) trim);
         }

      while (workBuffer.length() < width)
         {
         workBuffer.append(" ");
         }

      return workBuffer.toString();
      }

   /**
    * Format string right.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param trim
    *           the trim
    * @return the string
    */
   public static String formatStringRight(String str, double width, double trim)
      {

      workBuffer.setLength(0);
      workBuffer.append(str);

      // Values that do not parse as numbers are simply cut to trim characters. Numeric text is
      // handled first by the block below.
      if (trim > 0 && trim < workBuffer.length())
         {

         try
            {
            Double.parseDouble(workBuffer.toString());

            // Characters are dropped from the end until the text fits or a decimal point is
            // removed. For example, "123.456" with trim 4 becomes "123".
            while (workBuffer.length() > trim)
               {
               if (workBuffer.charAt(workBuffer.length() - 1) == '.')
                  {
                  workBuffer.setLength(workBuffer.length() - 1);
                  break;
                  }
               workBuffer.setLength(workBuffer.length() - 1);
               }

            // When the integer part alone is still too long, the value is replaced by trim nines,
            // e.g. "12345" with trim 3 becomes "999".
            if (trim < workBuffer.length())
               {
               workBuffer.setLength(0);
               for (int i = 0; i < trim; i++)
                  {
                  workBuffer.append("9");
                  }
               }

            }
         catch (NumberFormatException e)
            {
            }

         workBuffer.setLength((int) trim);

         }

      // The text is padded on the left so that it ends up right-aligned within width.
      while (workBuffer.length() < width)
         {
         workBuffer.insert(0, " ");
         }

      return workBuffer.toString();
      }

   /**
    * Format integer left.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param pad
    *           the pad
    * @param sign
    *           the sign
    * @return the string
    */
   public static String formatIntegerLeft(String str, double width,
      double pad, double sign)
      {

      try
         {
         int value = Integer.parseInt(str);

         formatBuffer.setLength(0);
         formatBuffer.append("%");
         // The sign argument must be exactly 1 to force a leading '+'.
         if (sign == 1)
            {
            formatBuffer.append("+");
            }
         if (pad > 0)
            {
            // pad sets a zero-padded field width, e.g. value 7 with pad 3 gives "%03d" and the
            // output "007".
            formatBuffer.append("0" + (int) pad);
            }
         formatBuffer.append("d");

         workBuffer.setLength(0);
         workBuffer.append(String.format(formatBuffer.toString(), value));
         while (width > 0 && workBuffer.length() < (int) width)
            {
            workBuffer.append(" ");
            }
         }
      catch (NumberFormatException e)
         {
         // Text that is not an integer is returned unchanged, with no padding.
         workBuffer.setLength(0);
         workBuffer.append(str);
         }

      return workBuffer.toString();
      }

   /**
    * Format integer right.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param pad
    *           the pad
    * @param sign
    *           the sign
    * @return the string
    */
   public static String formatIntegerRight(String str, double width,
      double pad, double sign)
      {

      try
         {
         int value = Integer.parseInt(str);

         formatBuffer.setLength(0);
         formatBuffer.append("%");
         if (sign == 1)
            {
            formatBuffer.append("+");
            }
         if (pad > 0)
            {
            formatBuffer.append("0" + (int) pad);
            }
         formatBuffer.append("d");

         workBuffer.setLength(0);
         workBuffer.append(String.format(formatBuffer.toString(), value));
         while (width > 0 && workBuffer.length() < (int) width)
            {
            // Spaces go in front, so the number is right-aligned within width.
            workBuffer.insert(0, " ");
            }
         }
      catch (NumberFormatException e)
         {
         workBuffer.setLength(0);
         workBuffer.append(str);
         }

      return workBuffer.toString();
      }

   /**
    * Format float left.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param precision
    *           the precision
    * @param sign
    *           the sign
    * @return the string
    */
   public static String formatFloatLeft(String str, double width,
      double precision, double sign)
      {

      try
         {
         double value = Double.parseDouble(str);

         formatBuffer.setLength(0);
         formatBuffer.append("%");

         if (sign == 1)
            {
            formatBuffer.append("+");
            }
         if (width > 0)
            {
            // The "-" flag left-justifies within the total field width, e.g. "%-8.2f" pads on the
            // right.
            formatBuffer.append("-" + (int) width);
            }
         if (precision > 0)
            {
            formatBuffer.append("." + ((int) precision));
            }
         formatBuffer.append("f");

         workBuffer.setLength(0);
         workBuffer.append(String.format(formatBuffer.toString(), value));
         }
      catch (NumberFormatException e)
         {
         workBuffer.setLength(0);
         workBuffer.append(str);
         }

      return workBuffer.toString();
      }

   /**
    * Format float right.
    * @param str
    *           the str
    * @param width
    *           the width
    * @param precision
    *           the precision
    * @param sign
    *           the sign
    * @return the string
    */
   public static String formatFloatRight(String str, double width,
      double precision, double sign)
      {

      try
         {
         double value = Double.parseDouble(str);

         formatBuffer.setLength(0);
         // Without the "-" flag the value is right-justified, e.g. "%8.2f" pads on the left.
         formatBuffer.append("%");
         if (sign == 1)
            {
            formatBuffer.append("+");
            }
         if (width > 0)
            {
            formatBuffer.append((int) width);
            }
         if (precision > 0)
            {
            formatBuffer.append("." + ((int) precision));
            }
         formatBuffer.append("f");

         workBuffer.setLength(0);
         workBuffer.append(String.format(formatBuffer.toString(), value));
         }
      catch (NumberFormatException e)
         {
         workBuffer.setLength(0);
         workBuffer.append(str);
         }

      return workBuffer.toString();
      }

   /**
    * Scenario.
    * @return the object
    */
   public static String scenario()
      {
      return Xms.getScenarioName();
      }

   /**
    * Classification.
    * @return the classification
    */
   public static String classification()
      {
      return Xms.getClassification();
      }

   /**
    * Variable.
    * @param var_name
    *           the var_name
    * @return the object
    */
   public static String variable(String var_name)
      {

      if (var_name.equalsIgnoreCase("SIDE"))
         {
         return Xms.getSideName();
         }
      else if (var_name.equalsIgnoreCase("RSIZE"))
         {
         // RSIZE always yields "0". Any name not listed here, including MPP and ROUTING, yields
         // the user name.
         return "0";
         }
      else if (var_name.equalsIgnoreCase("MPP"))
         {
         return Xms.getUserName();
         }
      else if (var_name.equalsIgnoreCase("ROUTING"))
         {
         return Xms.getUserName();
         }

      return Xms.getUserName();
      }

   public static String duration(String days, String format)
      {
      // "P1Y2M10DT2H30M15.5S":
      // 1 year, 2 months, 10 days, 2 hour, 30 minutes and 15.5 seconds
      Duration duration;
      try
         {
         duration = xmlDataTypeFactory.newDuration(days);
         }
      catch (Exception e)
         {
         return "[Error: invalid duration: " + days + "]";
         }

      // The format is split on a rounding token such as "%R", "%TR" or "%RT". The character right
      // after the token chooses the unit to round to.
      String[] ro = format.split("%[tT]?[rR][tT]?");
      if (ro.length > 1)
         {
         // The duration is measured from the current time, so months and years count by calendar
         // length.
         long durationInMills = Math.abs(duration
            .getTimeInMillis(Calendar.getInstance()));

         int signNum = duration.getSign();
         long incrementInMills = 1;

         // Characters other than d, h, m and s leave the increment at 1 ms, so nothing is rounded.
         // If the token ends the string, ro has only one element and no rounding happens at all.
         switch (ro[1].charAt(0))
            {
            case 'D':
            case 'd':
               incrementInMills = Convert.daysToMilliseconds(1);
               break;
            case 'H':
            case 'h':
               incrementInMills = Convert.minutesToMilliseconds(60);
               break;
            case 'M':
            case 'm':
               incrementInMills = Convert.minutesToMilliseconds(1);
               break;
            case 'S':
            case 's':
               incrementInMills = Convert.secondsToMilliseconds(1);
               break;
            }

         // Rounds half up to the chosen unit. For example, 90 s rounded to minutes becomes 90000 +
         // 30000 = 120000 ms, and subtracting the remainder gives 2 min.
         durationInMills += (incrementInMills / 2L);
         durationInMills -= durationInMills % incrementInMills;

         // Rounding is done on the absolute value and the sign is put back as the rounded duration
         // is rebuilt, so negative durations round symmetrically. It is rebuilt in days, hours,
         // minutes and seconds, since the fields read below stop at days.
         duration = xmlDataTypeFactory.newDurationDayTime(signNum >= 0,
            (int) (durationInMills / Convert.daysToMilliseconds(1)),
            (int) (durationInMills / Convert.minutesToMilliseconds(60) % 24),
            (int) (durationInMills / Convert.minutesToMilliseconds(1) % 60),
            (int) (durationInMills / Convert.secondsToMilliseconds(1) % 60));
         }
      float day = duration.getDays();
      float hour = duration.getHours();
      float min = duration.getMinutes();
      float sec = duration.getSeconds();

      int i;
      int len = format.length();
      durationBuffer.setLength(0);
      for (i = 0; i < len; i++)
         {
         char fc = format.charAt(i);

         // In a '%' directive, R is ignored, T selects a total across all fields and F selects a
         // fractional value. Any other characters before the unit letter are collected as the
         // width and precision text.
         if (fc == '%')
            {
            sbfmt.setLength(0);

            boolean total_output = false;
            boolean as_float = false;
            boolean format_done = false;
            for (i++; i < len; i++)
               {
               fc = format.charAt(i);

               switch (fc)
                  {
                  case 'R':
                     break;

                  case 'T':
                     total_output = true;
                     break;

                  case 'F':
                     as_float = true;
                     break;

                  case 'd':
                     if (as_float == true)
                        {
                        // For days, F and T both give the total in days.
                        formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                           .toDays(day, hour, min, sec));
                        }
                     else
                        if (total_output == true)
                           {
                           formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                              .toDays(day, hour, min, sec));
                           }
                        else
                           {
                           formatValue(durationBuffer, sbfmt.toString(), day);
                           }
                     format_done = true;
                     break;

                  case 'h':
                     if (as_float == true)
                        {
                        // With F, hours include minutes and seconds as a fraction but leave out
                        // days, e.g. 1 day 2 h 30 m gives 2.5.
                        formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                           .toHours(0, hour, min, sec));
                        }
                     else
                        if (total_output == true)
                           {
                           formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                              .toHours(day, hour, min, sec));
                           }
                        else
                           {
                           formatValue(durationBuffer, sbfmt.toString(), hour);
                           }
                     format_done = true;
                     break;

                  case 'm':
                     if (as_float == true)
                        {
                        formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                           .toMinutes(0, 0, min, sec));
                        }
                     else
                        if (total_output == true)
                           {
                           formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                              .toMinutes(day, hour, min, sec));
                           }
                        else
                           {
                           formatValue(durationBuffer, sbfmt.toString(), min);
                           }
                     format_done = true;
                     break;

                  case 's':
                     if (as_float == true)
                        {
                        formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                           .toSeconds(0, 0, 0, sec));
                        }
                     else
                        if (total_output == true)
                           {
                           formatValue(durationBuffer, sbfmt.toString(), (float) Convert
                              .toSeconds(day, hour, min, sec));
                           }
                        else
                           {
                           formatValue(durationBuffer, sbfmt.toString(), sec);
                           }
                     format_done = true;
                     break;

                  // A directive with no unit letter before the end of the format produces no
                  // output at all.
                  default:
                     sbfmt.append(fc);
                     break;
                  }

               if (format_done)
                  {
                  break;
                  }

               }
            }

         else
            {
            durationBuffer.append(fc);
            }

         } // for i

      return durationBuffer.toString();

      }

   /**
    * This int overload is not reached from duration, where every value is a float. Width is parsed
    * but never used; only precision sets the number of digits.
    */
   static void formatValue(StringBuffer outBuf, String format, int value)
      {
      String width = "";
      String precision = "";
      boolean get_width = true;
      int jlen = format.length();
      for (int j = 0; j < jlen; j++)
         {

         char fmtc = format.charAt(j);
         switch (fmtc)
            {
            case '.':
               get_width = false;
               break;

            case '-':
               break;

            default:
               if (get_width)
                  {
                  width += fmtc;
                  }
               else
                  {
                  precision += fmtc;
                  }
               break;
            }
         }

      // A precision of 3 gives the pattern "000", which forces at least 3 integer digits, e.g. 7
      // becomes "007".
      int prec = (precision.length() > 0) ? Integer.parseInt(precision) : 0;
      String sfmt = "";
      for (int k = 0; k < prec; k++)
         {
         sfmt += 0;
         }
      dfmt.applyPattern(sfmt);
      dfmt.format(value, outBuf, fpos);
      }

   static void formatValue(StringBuffer outBuf, String format, float value)
      {
      try
         {
         String width = "";
         String precision = "";
         boolean get_width = true;
         int jlen = format.length();
         for (int j = 0; j < jlen; j++)
            {

            char fmtc = format.charAt(j);
            switch (fmtc)
               {
               case '.':
                  get_width = false;
                  break;
               case '-':
                  break;
               default:
                  if (get_width)
                     {
                     width += fmtc;
                     }
                  else
                     {
                     precision += fmtc;
                     }
                  break;
               }
            }

         int w = (width.length() > 0) ? Integer.parseInt(width) : 0;
         int prec = (precision.length() > 0) ? Integer.parseInt(precision)
            : 0;
         String sfmt = "";
         // The pattern takes w - prec - 1 integer zeros, a point and then prec fraction zeros. For
         // example, "5.2" gives "00.00", and 3.456 becomes "03.46".
         for (int k = 0; k < w - prec - 1; k++)
            {
            sfmt += 0;
            }
         if (prec > 0)
            {
            sfmt += '.';
            }
         for (int k = 0; k < prec; k++)
            {
            sfmt += 0;
            }
         // An empty pattern would have no digit placeholder, so "0" is used instead.
         if (sfmt.length() == 0)
            {
            sfmt = "0";
            }
         dfmt.applyPattern(sfmt);
         sbtmp.setLength(0);
         dfmt.format(value, sbtmp, fpos);
         // A value longer than the width w is written as w nines, e.g. 99999 for w 5.
         if (w > 0 && sbtmp.length() > w)
            {
            double v = Math.pow(10, w) - 1.0;
            dfmt.format(v, outBuf, fpos);
            }
         else
            {
            dfmt.format(value, outBuf, fpos);
            }
         }
      catch (Exception e)
         {
         System.err.println("format = '" + format + "'"
            + " value=" + value);
         e.printStackTrace();
         }
      }

   /**
    * Location.
    * @param in_lat
    *           the in_lat
    * @param in_lon
    *           the in_lon
    * @param format
    *           the format
    * @return the object
    */
   public static String location(double in_lat, double in_lon, String format)
      {
      // Shows latitude and longitude in the configured format, or MGRS otherwise. The MGRS
      // conversion uses float precision.
      if (UomManager.get().isLatLonFormat())
         {
         return LatLon.format(format, in_lat, in_lon);
         }
      LatLonPoint p = new LatLonPoint((float) in_lat, (float) in_lon);
      return MGRSPoint.LLtoMGRS(p).getMGRS();
      }

   /**
    * Slp sc uom.
    * @param slp
    *           the slp
    * @param sc
    *           the sc
    * @return the object
    */
   public static String slpScUom(double slp, double sc)
      {
      return UomManager.get().getSupplyCategoryUom((int) slp, (int) sc);
      }

   /**
    * Slp sc amt.
    * @param slp
    *           the slp
    * @param sc
    *           the sc
    * @param amount
    *           the amount
    * @return the double
    */
   public static double slpScAmt(double slp, double sc, double amount)
      {
      double v = UomManager.get().convertValue((float) amount, (int) slp,
         (int) sc);
      double factor = Math.pow(10, UomManager.get().getPrecision());

      // Truncates toward zero to the configured number of decimals rather than rounding. For
      // example, with precision 2, 1.239 becomes 1.23.
      v = (long) (v * factor);
      v = v / factor;

      return v;
      }

   /**
    * Uom.
    * @param uom_type
    *           the uom_type
    * @return the object
    */
   public static String uom(String uom_type)
      {
      return UomManager.get().getUom(uom_type);
      }

   /**
    * Uom amt.
    * @param uom_type
    *           the uom_type
    * @param amount
    *           the amount
    * @return the double
    */
   public static double uomAmt(String uom_type, double amount)
      {
      double v = UomManager.get().convertValue((float) amount, uom_type);
      double factor = Math.pow(10, UomManager.get().getPrecision());

      v = (long) (v * factor);
      v = v / factor;

      return v;
      }

   /**
    * Replace.
    * @param value
    *           the value
    * @param substr1
    *           the substr1
    * @param replace1
    *           the replace1
    * @param substr2
    *           the substr2
    * @param replace2
    *           the replace2
    * @param substr3
    *           the substr3
    * @param replace3
    *           the replace3
    * @param substr4
    *           the substr4
    * @param replace4
    *           the replace4
    * @return the string
    */
   public static String replace(
      String value,
      String substr1, String replace1,
      String substr2, String replace2,
      String substr3, String replace3,
      String substr4, String replace4)
      {

      // This local builder hides the shared static sb field.
      StringBuilder sb = new StringBuilder(value);

      int i;

      // replace all occurrences; an empty first substring replaces nothing
      for (i = sb.indexOf(substr1, 0); i != -1 && substr1.length() != 0; i += replace1
         .length(), i = sb
            .indexOf(
               substr1, i))
         {
         sb.replace(i, i + substr1.length(), replace1);
         }

      // Pairs are applied in order, and an empty substring ends the chain. Any later pairs are
      // then ignored even if they are non-empty.
      if (substr2.length() != 0)
         {

         // replace all occurrences
         int j;
         for (j = sb.indexOf(substr2, 0); j != -1; j += replace2.length(), j = sb
            .indexOf(
               substr2, j))
            {
            sb.replace(j, j + substr2.length(), replace2);
            }

         if (substr3.length() != 0)
            {

            // replace all occurrences
            int k;
            for (k = sb.indexOf(substr3, 0); k != -1; k += replace3
               .length(), k = sb
                  .indexOf(
                     substr3, k))
               {
               sb.replace(k, k + substr3.length(), replace3);
               }

            if (substr4.length() != 0)
               {

               // replace all occurrences
               int l;
               for (l = sb.indexOf(substr4, 0); l != -1; l += replace4
                  .length(), l = sb
                     .indexOf(
                        substr4, l))
                  {
                  sb.replace(l, l + substr4.length(), replace4);
                  }
               }

            }

         }

      return sb.toString();
      }

   public static String stripAfter(String value, String key)
      {
      // The key is plain text, cut at its first occurrence. An empty value returns an empty
      // string.
      String[] values = value.split(Pattern.quote(key), 2);
      return values[0];
      }

   /**
    * Gtime.
    * @param xmlTime
    *           the xml time
    * @param format
    *           the format
    * @return the string
    */
   public static String gtime(String xmlTime, String format)
      {

      try
         {

         Calendar calendar_gtime = xmlDataTypeFactory.newXMLGregorianCalendar(
            xmlTime).toGregorianCalendar();
         return XmsTimeFormatter.format(calendar_gtime, format);

         }
      catch (Exception ex)
         {
         // Errors come back as text in the output instead of being thrown, so a bad time shows up
         // in the formatted message.
         return "Time format {" + xmlTime + "} is wrong: " + ex.getMessage();
         }

      }

   public static String clock(String jdbcTimestamp, String format)
      {

      try
         {
         Timestamp ts = Timestamp.valueOf(jdbcTimestamp);
         // Timestamp.getTime already includes the milliseconds.
         long milliseconds = ts.getTime();

         Calendar calendar_gtime = new GregorianCalendar();
         calendar_gtime.setTimeInMillis(milliseconds);

         return XmsTimeFormatter.format(calendar_gtime, format);

         }
      catch (Exception ex)
         {
         return "Time format {" + jdbcTimestamp + "} is wrong: " + ex.getMessage();
         }

      }

   public static String clock(String format)
      {

      try
         {

         Calendar calendar_gtime = new GregorianCalendar();
         return XmsTimeFormatter.format(calendar_gtime, format);

         }
      catch (Exception ex)
         {
         return "Time format {" + format + "} is wrong: " + ex.getMessage();
         }

      }

   /**
    * Number stream.
    * @param streamName
    *           the streamName
    * @param first_value
    *           the first_value
    * @param max_value
    *           the max_value
    * @param format
    *           the format
    */
   public static void number_stream(
      String streamName,
      double first_value,
      double max_value,
      String format)
      {

      // An unnamed stream is the one that number reads under an empty name.
      if (streamName.length() == 0)
         {
         streamName = "default_number_stream";
         }

      // An existing stream is never reset, so only the first call for a given name sets its start,
      // maximum and format.
      if (numberStreams.containsKey(streamName) == false)
         {
         XmsNumberStreamEntry newStream = new XmsNumberStreamEntry(
            (int) first_value, (int) max_value, format);
         numberStreams.put(streamName, newStream);
         }

      }

   /** The number streams by name. */
   static HashMap<String, XmsNumberStreamEntry> numberStreams = new HashMap<String, XmsNumberStreamEntry>();

   /**
    * Number.
    * @param streamName
    *           the stream name
    * @param option
    *           the option
    * @param format
    *           the format
    * @return the string
    */
   public static String number(String streamName, String option, String format)
      {

      if (streamName.length() == 0)
         {
         streamName = "default_number_stream";
         }

      if (numberStreams.containsKey(streamName) == false)
         {
         // A stream used before number_stream has defined it starts at 1 with the plain "%d"
         // format.
         XmsNumberStreamEntry newStream = new XmsNumberStreamEntry(1,
            999999999, "%d");
         numberStreams.put(streamName, newStream);
         }

      // Only the option "NEW" advances the stream. Any other option re-reads the current value.
      if (option.equalsIgnoreCase("NEW"))
         {
         numberStreams.get(streamName).incrementValue();
         }

      int value = numberStreams.get(streamName).getValue();
      String theFmt = numberStreams.get(streamName).getFormat();

      return String.format(theFmt, value);
      }

   /**
    * Wrap.
    * @param value
    *           the value
    * @param pad
    *           the pad
    * @param width
    *           the width
    * @return the string
    */
   public static String wrap(String value, String pad, double width)
      {

      workBuffer.setLength(0);
      workBuffer.append(value);

      int i;

      int the_width = (int) width;
      String inStr = "\n" + pad;
      // A line runs from lineStart; after a break it begins with the pad and the space that the
      // break was put before, at moved, which is no place for the next break.
      int lineStart = 0;
      int moved = 0;

      // While the rest is longer than width, a newline plus pad goes in before the last space
      // that keeps the line within width, or else before the first space after it.
      while (workBuffer.length() - lineStart > the_width)
         {
         i = lineStart + the_width;
         while (i > moved && !Character.isSpaceChar(workBuffer.charAt(i)))
            {
            --i;
            }
         if (i == moved)
            {
            i = Math.max(moved, lineStart + the_width) + 1;
            while (i < workBuffer.length() && !Character.isSpaceChar(workBuffer.charAt(i)))
               {
               ++i;
               }
            if (i == workBuffer.length())
               {
               break;
               }
            }
         workBuffer.insert(i, inStr);
         lineStart = i + 1;
         moved = i + inStr.length();
         }

      return workBuffer.toString();

      }

   public static String subcatName(double category, double subcategory)
      {
      // The word found for the category is itself used as the vocabulary name for the subcategory
      // lookup.
      String target_category = Vocabulary.get().getWord(
         "Target_Category_Class_Name", (int) category);
      return Vocabulary.get().getWord(target_category, (int) subcategory);
      }

   }
