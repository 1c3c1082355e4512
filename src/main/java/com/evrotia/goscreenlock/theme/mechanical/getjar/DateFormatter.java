/*
 * Formats a date against a pattern of repeated letters, taking weekday names from string resources
 * and month names from DateUtils. format loads the date into a GregorianCalendar in the default
 * time zone and hands it to formatPattern. formatPattern edits a SpannableStringBuilder copy of
 * the pattern in place: it measures each run of one letter, replaces the run with its text, and
 * jumps past the inserted text. skipQuoted unwraps quoted literal text, and letters that no case
 * handles are left unchanged.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期数据转换
 */
public final class DateFormatter {

  /**
   * Indexed by DAY_OF_WEEK minus SUNDAY, so the order must stay Sunday first through Saturday
   * last; the same holds for the long names below.
   */
  private static final int[] mediumWeekdayIds = {
    R.string.day_of_week_medium_sunday,
    R.string.day_of_week_medium_monday,
    R.string.day_of_week_medium_tuesday,
    R.string.day_of_week_medium_wednesday,
    R.string.day_of_week_medium_thursday,
    R.string.day_of_week_medium_friday,
    R.string.day_of_week_medium_saturday
  };

  private static final int[] longWeekdayIds = {
    R.string.day_of_week_long_sunday,
    R.string.day_of_week_long_monday,
    R.string.day_of_week_long_tuesday,
    R.string.day_of_week_long_wednesday,
    R.string.day_of_week_long_thursday,
    R.string.day_of_week_long_friday,
    R.string.day_of_week_long_saturday
  };

  private static final Object lock = new Object();
  private static final String[] amPmMarkers = {"", ""};

  /**
   * This method skips to the end of a quoted string.
   */
  private static final int skipQuoted(SpannableStringBuilder s, int i, int end) {
    // process quoted segment
    // skip opening quote
    if (i + 1 < end && s.charAt(i + 1) == '\'') {
      // two quotes in a row means embedded quote
      s.delete(i, i + 1);
      // Returns 1 so the caller steps over the single quote that remains, which leaves it in the
      // output as literal text.
      return 1;
    }

    // j counts the literal characters the caller must skip; end is reduced below because deleting
    // the opening quote shortens the text by one. Example: "'at' h" becomes "at h" and 2 is
    // returned.
    int j = 0;
    s.delete(i, i + 1); // delete opening quote

    // process until close quote
    end = end - 1;
    while (i < end) {
      if (s.charAt(i) == '\'') {
        if (i + 1 < end && s.charAt(i + 1) == '\'') {
          // two quotes in a row means embedded quote
          s.delete(i, i + 1);
          end--;
          j++;
          i++;
        } else {
          s.delete(i, i + 1);
          return j;
        }
      } else {
        i++;
        j++;
      }
    }
    return j;
  }

  private static CharSequence formatPattern(CharSequence inFormat, Calendar c, Context context) {
    SpannableStringBuilder spannableFormat = new SpannableStringBuilder(inFormat);

    int count = 0;
    int end = inFormat.length();
    // The loop step is count, which ends up as either the length of an unrecognised letter run or
    // the length of the text just inserted, so replaced text is never scanned again.
    for (int i = 0; i < end; i+= count) {
      char c1 = spannableFormat.charAt(i);
      if (c1 == '\'') {
        count = skipQuoted(spannableFormat, i, end);
        // skipQuoted deletes quote characters, so the end bound has to be re-read from the
        // builder.
        end = spannableFormat.length();
        continue;
      }
      // Measures the run of identical letters starting at i; for "MMM" count becomes 3, which
      // selects the text form in the month case below.
      for (count = 1; (i + count) < end && spannableFormat.charAt(i + count) == c1; count++) {
        ;
      }
      String text = null;
      switch (c1) {
        case 'E':
          text = count < 4
              ? context.getResources().getString(
                  mediumWeekdayIds[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY])
              : context.getResources().getString(
                  longWeekdayIds[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
          break;
        case 'a':
          text = amPmMarkers[c.get(Calendar.AM_PM)];
          break;
        case 'A':
          text = amPmMarkers[c.get(Calendar.AM_PM)];
          break;
        case 'M':
          int month = c.get(Calendar.MONTH);
          // Four or more letters give the long month name, three give the medium name, and one or
          // two give a 1-based number; MONTH 2 with "MM" gives "03".
          if (count >= 4) {
            text = DateUtils.getMonthString(month, DateUtils.LENGTH_LONG);
          } else if (count == 3) {
            text = DateUtils.getMonthString(month, DateUtils.LENGTH_MEDIUM);
          } else {
            int value = month + 1;
            text = padNumber(value, count);
          }
          break;
        case 'd':
          text = padNumber(c.get(Calendar.DAY_OF_MONTH), count);
          break;
        case 'h':
          int value = c.get(Calendar.HOUR);
          // HOUR runs from 0 to 11, so 0 is shown as 12, giving the 12-hour clock a 12 at noon and
          // at midnight.
          if (value == 0) {
            value = 12;
          }
          text = padNumber(value, count);
          break;
        case 'k':
          text = padNumber(c.get(Calendar.HOUR_OF_DAY), count);
          break;
        case 'm':
          text = padNumber(c.get(Calendar.MINUTE), count);
          break;
        case 's':
          text = padNumber(c.get(Calendar.SECOND), count);
          break;
        case 'y':
          int year = c.get(Calendar.YEAR);
          // One or two letters keep the last two digits zero-padded, so 2005 gives "05"; three or
          // more letters give the full year.
          if (count <= 2) {
            year = year % 100;
            text = padNumber(year, 2);
          } else {
            text = String.valueOf(year);
          }
          break;
        case 'z':
          final TimeZone tz = c.getTimeZone();
          if (count < 2) {
            // The offset is the zone offset plus the daylight offset in milliseconds, reduced to
            // seconds and written as a sign plus HHMM: 19800 seconds gives 5 hours and 30 minutes,
            // so "+0530".
            int offset = c.get(Calendar.DST_OFFSET) + c.get( Calendar.ZONE_OFFSET);
            offset = offset/1000;
            StringBuilder tzDisplay = new StringBuilder();
            if (offset < 0) {
              tzDisplay.insert(0,"-");
              offset = -offset;
            } else {
              tzDisplay.insert(0,"+");
            }
            final int hours = offset / 3600;
            final int minutes = (offset % 3600) / 60;
            tzDisplay.append(padNumber(hours, 2)).append(padNumber(minutes, 2));
            text = tzDisplay.toString();
          } else {
            text = tz.getDisplayName((c.get(Calendar.DST_OFFSET) != 0), TimeZone.SHORT);
          }
          break;
      }
      if (text != null) {
        spannableFormat.replace(i, i + count, text);
        end = spannableFormat.length();
        count = text.length();
      }
    }
    // A Spanned input keeps its spans in an immutable SpannedString; any other input comes back as
    // a plain String.
    if (inFormat instanceof Spanned) {
      return new SpannedString(spannableFormat);
    } else {
      return spannableFormat.toString();
    }
  }

  /**
   * This method formats a {@code CharSequence} from the
   * specified format and {@code Date}, using localized weekday names.
   * Unknown pattern letters are left unchanged.
   *
   * @param inFormat  The format string
   * @param inDate  The {@code java.util.Date} to use in formatting
   * @param context  The context which will be used to build the string
   * @return A {@code CharSequence} with the requested format
   */
  public static final CharSequence format(CharSequence inFormat,
      Date inDate, Context context) {
    // Get the components of the date
    Calendar c = new GregorianCalendar();
    c.setTime(inDate);
    return formatPattern(inFormat, c, context);
  }

  /**
   * Left pad a number of the specified width with zeros.
   */
  private static final String padNumber(int number, int width) {
    String decValue = String.valueOf(number);
    // Numbers already at least width digits long come back unchanged; shorter ones are copied
    // right-aligned into a zero-filled array, so 7 at width 2 gives "07".
    if (decValue.length() < width) {
      char pad[] = new char[width];
      for (int i = 0; i < width; i++) {
        pad[i] = '0';
      }
      decValue.getChars(0, decValue.length(), pad, width
          - decValue.length());
      return new String(pad);
    } else {
      return decValue;
    }
  }

}
