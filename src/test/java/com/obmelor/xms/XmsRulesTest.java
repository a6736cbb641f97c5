/*
 * Calls the message functions directly, one rule per test, with the expected text worked out
 * beforehand. Unit settings, the game start date and the number streams are static state shared
 * with XmsJobsTest, so each test sets what it reads first, and the number streams are emptied
 * again at the end. Errors in time and duration formats come back as text, while unknown words,
 * units and location formats throw IllegalArgumentException.
 */
package com.obmelor.xms;

import static com.obmelor.xms.XmsMessageFunctions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmelor.jtls.scenario.uom.UomConverter;
import com.obmelor.jtls.scenario.uom.UomSupplyCategoryConverter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.junit.Test;

/**
 * The rules that the jobs rest on, called directly.
 */
public class XmsRulesTest {

	/**
	 * Configuring clears the previous settings, so each call replaces the whole unit table.
	 */
	private static void units(String lines) throws Exception {
		UomConverter.get().configure(new BufferedReader(new StringReader(lines)));
	}

	@Test
	public void formatTrimsPadsSignsAndNines() {
		assertEquals("abc     ", formatStringLeft("abcdef", 8, 3));
		assertEquals("   123", formatStringRight("123.456", 6, 3));
		// Text that is too long is cut, as with "abcdef" to "ab", but a number with too many
		// digits comes out as nines.
		assertEquals("999", formatStringRight("12345.6", 0, 3));
		assertEquals("ab", formatStringRight("abcdef", 0, 2));
		assertEquals("+07  ", formatIntegerLeft("7", 5, 3, 1));
		assertEquals("   7", formatIntegerRight("7", 4, 0, 0));
		// A value that is not a number is passed through unchanged, and its width is not padded.
		assertEquals("x", formatIntegerLeft("x", 5, 0, 0));
		assertEquals("3.50    ", formatFloatLeft("3.5", 8, 2, 0));
		assertEquals("+3.50", formatFloatLeft("3.5", 0, 2, 1));
		assertEquals("   +3.50", formatFloatRight("3.5", 8, 2, 1));
	}

	@Test
	public void durationFormatsAndRounds() {
		// 1 day 2 hours 30 minutes 15 seconds is 26.504 hours in total, giving 0026.50, and 2.504
		// hours past the day, giving 2.50; the total, too wide for %3.1, comes out as nines.
		assertEquals("1 2 30 15|0026.50|2.50|999.0", duration("P1DT2H30M15S", "%d %h %m %s|%7.2Th|%4.2Fh|%3.1Th"));
		// 89 minutes 40 seconds rounds to 90, and 29 minutes 40 seconds rounds to 30 next to the
		// whole hour.
		assertEquals("90", duration("PT1H29M40S", "%TRm"));
		assertEquals("1:30", duration("PT1H29M40S", "%h:%Rm"));
		// 40 days 1 hour 40 minutes is 961.67 hours, shown as 962.
		assertEquals("40 2|962", duration("P40DT1H40M", "%d %Rh|%Th"));
		assertEquals("[Error: invalid duration: soon]", duration("soon", "%d"));
	}

	@Test
	public void timesAndWrongFormats() {
		Xms.setStartDateMilliseconds(946684800000L);
		// 06:00 is six hours after the start date set above, so %G gives 6 / 24 = 0.25.
		assertEquals("010600Z JAN 00 2000-01 0.25 %", gtime("2000-01-01T06:00:00Z", "%d%H%MZ %b %y %Y-%m %G %%"));
		assertTrue(gtime("2000-01-01T06:00:00Z", "%Q").startsWith("Time format {2000-01-01T06:00:00Z} is wrong"));
		assertEquals("06:00:00", clock("2000-01-01 06:00:00.5", "%H:%M:%S"));
		assertTrue(clock("2000-01-01 06:00:00.5", "%H%").startsWith("Time format {2000-01-01 06:00:00.5} is wrong"));
		assertTrue(clock("%Q").startsWith("Time format {%Q} is wrong"));
	}

	@Test
	public void numberStreamsWrapAround() {
		numberStreams.clear();
		number_stream("", 1, 2, "N%02d");
		// A second set-up of the same stream changes nothing: it still counts from 1 to 2 in the
		// first format.
		number_stream("", 5, 9, "ignored");
		assertEquals("N01", number("", "CURRENT", ""));
		assertEquals("N02", number("", "NEW", ""));
		// After 2, the stream wraps back to 1.
		assertEquals("N01", number("", "NEW", ""));
		assertEquals("2", number("other", "NEW", ""));
		// The stylesheets of XmsJobsTest set up the unnamed stream afresh.
		numberStreams.clear();
	}

	/**
	 * The timeout guards the case where a replacement contains its own search text, such as "a" to
	 * "aa", which must give "aaaa" rather than keep growing.
	 */
	@Test(timeout = 10000)
	public void replaceStripAfterAndWrap() {
		assertEquals("a+b c+d", replace("a-b_c-d", "-", "+", "_", " ", "", "d", "d", "D"));
		assertEquals("aaaa", replace("aa", "a", "aa", "", "", "", "", "", ""));
		assertEquals("aBc", replace("abc", "", "", "b", "B", "", "", "", ""));
		assertEquals("CODE", stripAfter("CODE-17-x", "-"));
		assertEquals("12", stripAfter("12.5", "."));
		// The text is cut at the first separator, so a leading separator leaves an empty string.
		assertEquals("", stripAfter("-", "-"));
		// Lines break at spaces within the width, and each continuation line begins with the
		// prefix and a space.
		assertEquals("aaaa\n bbbb\n cccc", wrap("aaaa bbbb cccc", "", 6));
		assertEquals("one two", wrap("one two", "", 10));
		// A word longer than the width is kept whole.
		assertEquals("abcdefghij\n> klm", wrap("abcdefghij klm", ">", 5));
	}

	@Test
	public void locationInBothModes() throws Exception {
		units("LOCATION LATLON");
		// The format letters are not case sensitive, and negative values give the S and W
		// hemispheres.
		assertEquals("373000S 1270000W", location(-37.5, -127.0, "dms"));
		assertEquals("37.5000N 127.0000E", location(37.5, 127.0, "D"));
		assertEquals("3730.00N 12700.00E", location(37.5, 127.0, "DM"));
		try {
			location(37.5, 127.0, "DD");
			fail("unknown format");
		} catch (IllegalArgumentException e) {
		}
		units("LOCATION MGRS");
		// In MGRS mode the format argument does not apply, and the point comes out as a grid
		// reference.
		assertEquals("52SCG2321052220", location(37.5, 127.0, "D"));
	}

	@Test
	public void amountsAreTruncatedToThePrecision() throws Exception {
		units("PRECISION 2\nDISTANCE NM 0.5");
		// 2.478 × 0.5 = 1.239 is truncated to 1.23, not rounded to 1.24.
		assertEquals(1.23, uomAmt("DISTANCE", 2.478), 1e-9);
		UomSupplyCategoryConverter.get().configure(
				new ByteArrayInputStream("<vocabulary><word name='SLP_Supply_Category' index='1' index2='1'>FUEL</word></vocabulary>".getBytes()),
				new ByteArrayInputStream("FUEL GAL 2".getBytes()));
		// -0.6195 × 2 = -1.239 is truncated toward zero, giving -1.23.
		assertEquals(-1.23, slpScAmt(1, 1, -0.6195), 1e-9);
		try {
			uomAmt("SPEED", 1);
			fail("no SPEED unit");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("SPEED"));
		}
	}

	@Test
	public void vocabularyErrorNamesTheWord() {
		try {
			getVocabValue("Nope", 1, 2);
			fail("unknown word");
		} catch (IllegalArgumentException e) {
			// The message lists the name and both indexes, the indexes as doubles.
			assertTrue(e.getMessage(), e.getMessage().contains("name  =Nope\n   index =1.0\n   index2=2.0"));
		}
	}

	@Test
	public void entryPathsAndStylesheetTree() {
		XmsMessageListEntry entry = new XmsMessageListEntry("42", "12", "7", "s", "t", "p");
		// The id is padded to nine digits and the directory to four, under messages.
		assertEquals("messages/0007/000000042.xml", entry.getPath());
		assertEquals("data/messages/mes_xsl/xalan/languages/English/messages/msg0012.xsl", entry.stylesheet("English"));
		assertEquals(entry.stylesheet("English"), entry.getStylesheet());
		assertEquals("data/messages/mes_xsl/xalan/headers/japanese.xsl", entry.headersheet("japanese"));
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		try {
			entry = new XmsMessageListEntry("42", "12", "7", "s", "t", "p");
		} finally {
			System.clearProperty("javax.xml.transform.TransformerFactory");
		}
		// The entry reads the TransformerFactory property when it is built, so it keeps the saxon
		// folder after the property is cleared.
		assertEquals("data/messages/mes_xsl/saxon/headers/japanese.xsl", entry.headersheet("japanese"));
	}
}
