/*
 * Runs the library end to end against a scenario server started in this JVM, serving the sample
 * scenario from stubs/scenarios. The server and its base URL are shared by all tests and set up
 * once, before anything else; the mes-util.xsl stylesheet is fetched into the file cache up front
 * so that message stylesheets can reach it. Each test starts from a fresh Xms configuration, then
 * lists messages by function and renders them, checking the listed fields, the rendered layout and
 * the lines produced by the stylesheets' extension functions.
 */
package com.obmelor.xms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmelor.io.FileCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import scenarioserver.ScenarioServer;

/**
 * The library's jobs against the stand-in scenario server, serving the sample scenario.
 */
public class XmsJobsTest {
	private static HttpServer server;
	private static URL baseURL;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port, so the base URL is built from the port the server actually
		// got.
		server = ScenarioServer.start(0, new File("stubs/scenarios"));
		baseURL = new URL("http://localhost:" + server.getAddress().getPort() + "/jtls/ratest34");
		// As the example does: the message stylesheets include their cached neighbour.
		FileCache.get().retrieveRemoteFile(new URL(baseURL + "/data/messages/mes_xsl/xalan/mes-util.xsl"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void configure() throws Exception {
		Xms.configure(baseURL, "CONT_WHIP", "CONT", "ratest34", "UNCLASSIFIED");
		// The start date is the midnight six hours before 06:00 on 1 January 2000, so that message
		// time reads as game day 6 / 24 = 0.25.
		Xms.setStartDateMilliseconds(946684800000L);
	}

	/**
	 * Asks for the messages of one function whose ids come after lastid, and returns the list that
	 * was fetched.
	 */
	private static List<XmsMessageListEntry> list(String function, int lastid) {
		XmsMessageListQuery query = new XmsMessageListQuery();
		query.addFunction(function);
		query.setLastid(lastid);
		query.retrieveContent();
		return query.getList();
	}

	private static String render(XmsMessageListEntry entry) throws Exception {
		StringBuilder output = new StringBuilder();
		XmsMessageTransformer.transform(entry, "japanese", "japanese", output);
		return output.toString();
	}

	@Test
	public void configureLoadsVocabularyAndUnits() throws Exception {
		assertEquals("OPFOR", XmsMessageFunctions.getVocabValue("Side_Name", 2, 3.14));
		assertEquals("BLUE", XmsMessageFunctions.getVocabValue("Side_Name", 1, 3.14));
		assertEquals("NM", XmsMessageFunctions.uom("DISTANCE"));
		assertEquals("KTS", XmsMessageFunctions.uom("SPEED"));
		assertEquals("STON", XmsMessageFunctions.slpScUom(1, 2));
		try {
			// A scenario with no .sc and .uc files fails to configure, and the vocabulary loaded
			// before still answers afterwards.
			Xms.configure(baseURL, "CONT_WHIP", "CONT", "nosuch", "UNCLASSIFIED");
			fail("no .sc and .uc");
		} catch (XmsMessageTransformerException e) {
			assertEquals("OPFOR", XmsMessageFunctions.getVocabValue("Side_Name", 2, 3.14));
		}
	}

	@Test
	public void queryFetchesFilteredLists() {
		XmsMessageListQuery query = new XmsMessageListQuery();
		query.addFunction("CONTROL");
		query.addSubj("Order rejected");
		query.setPastInterval(6);
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The query prints its request URL on System.err, so the stream is captured to check the
		// encoded parameters (the space in the subject becomes +) and is restored even if the
		// request throws.
		System.setErr(new PrintStream(printed, true));
		try {
			query.retrieveContent();
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().contains("&_subject=Order+rejected&_pastInterval=6"));
		List<XmsMessageListEntry> list = query.getList();
		assertEquals(2, list.size());
		assertEquals("000000001", list.get(0).getId());
		assertEquals("0012", list.get(0).getMessageType());
		assertEquals("messages/0001/000000001.xml", list.get(0).getPath());
		assertEquals("000000002", list.get(1).getId());
		// After a fetch, lastid is the highest id in the list.
		assertEquals(2, query.getLastid());

		// With lastid 1, only the later of the two messages comes back.
		query.setLastid(1);
		query.retrieveContent();
		assertEquals(1, query.getList().size());
		assertEquals("000000002", query.getList().get(0).getId());

		// The sample scenario holds no LOGISTICS messages, so the list is empty rather than null.
		assertTrue(list("LOGISTICS", 0).isEmpty());
	}

	@Test
	public void transformRendersHeaderBodyAndFooter() throws Exception {
		String text = render(list("CONTROL", 0).get(0));
		int header = text.indexOf("SUBJECT  Supply status of 101 BDE");
		int body = text.indexOf("SUPPLY STATUS");
		int footer = text.indexOf("-- END OF MESSAGE");
		// Checks both that all three parts are present and that they come in the order header,
		// body, footer.
		assertTrue(text, header >= 0 && header < body && body < footer);

		// A message whose directory does not exist on the server, one whose type has no
		// stylesheet, and a null entry each yield explanatory text instead of an exception.
		assertTrue(render(new XmsMessageListEntry("99", "12", "1", "gone", "", "")).contains("This message is not available on the server."));
		String noSheet = render(new XmsMessageListEntry("1", "99", "1", "", "", ""));
		assertTrue(noSheet, noSheet.contains("The stylesheet for this message is not available on the server."));
		assertTrue(noSheet, noSheet.contains("stylesheet=data/messages/mes_xsl/xalan/languages/japanese/messages/msg0099.xsl"));
		assertEquals("No message to transform.", render(null));
	}

	@Test
	public void stylesheetsCallTheExtensionFunctions() throws Exception {
		List<XmsMessageListEntry> list = list("CONTROL", 0);
		list.addAll(list("INTEL", 0));
		// The first two CONTROL messages and the first INTEL message together cover every
		// extension function checked below.
		String text = render(list.get(0)) + render(list.get(1)) + render(list.get(2));
		for (String line : new String[] { "UNCLASSIFIED\nSERIAL   XMS-0", "SCENARIO ratest34  SIDE CONT  TO CONT_WHIP",
				"FROM     OPFOR", "DTG      010600Z JAN 2000  GAME DAY 0.25", "SENT     2000-01-01 06:00:00",
				"LOCATION        3730.00N 12700.00E", "TARGET CLASS    SAM SITE", "STRENGTH        087  |  +87|",
				"FUEL            326138.03   |   +1234.6| GAL", "DISTANCE        13.9 NM", "SPEED           21.59 KTS",
				"DELAY           1 d 2 h 30 m 15 s = 0026.50 hours", "UNIT            |   3 ARTY BN|",
				"ORDER           FIRE MISSION #17", "ORDER TYPE      FIRE_MISSION\n", "ELAPSED         90 minutes",
				"REASON          The unit is out of range of\n                 the target\n                 and has no\n",
				"LOCATION        601012N 0245618E" }) {
			assertTrue(line + " in\n" + text, text.contains(line));
		}
		// Matching "rror" catches both "Error" and "error" in the output.
		assertTrue(text, !text.contains("rror") && !text.contains("wrong"));
	}
}
