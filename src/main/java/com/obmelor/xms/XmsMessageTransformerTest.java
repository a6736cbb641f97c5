/*
 * Manual check against a running server. It configures Xms, queries CONTROL messages in Japanese,
 * and caches a shared utility stylesheet. It then prints the list size and first entry and renders
 * the first message to standard error. The xms.baseURL system property overrides the default
 * server URL.
 */
package com.obmelor.xms;

import com.obmelor.io.FileCache;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

class XmsMessageTransformerTest {
	
	public static void main(String args[]) throws XmsMessageTransformerException, MalformedURLException {
		URL baseURL = new URL(System.getProperty("xms.baseURL", "http://sim.example:61510/jtls/ratest34"));
		
		String workstationName = "CONT_WHIP";
		String sideName        = "CONT";
		String scenarioName    = "ratest34";
		String classification  = "UNCLASSIFIED";
		
		String transformer = "xalan";

		Xms.configure(baseURL,workstationName,sideName,scenarioName,classification);

		Xms.setStartDateMilliseconds(946368000000L);
		
		XmsMessageListQuery query = new XmsMessageListQuery();
		
		String language = "japanese";
		String header = "japanese";
		
		query.setLanguage(language);
		
		query.addFunction("CONTROL");
		query.retrieveContent();
		
		try {
            // Fetched into the local cache ahead of rendering; transform itself does not request
            // this file.
            FileCache.get().retrieveRemoteFile( new URL( baseURL.toString()+"/data/messages/mes_xsl/"+transformer+"/mes-util.xsl" ) );
		} catch (FileNotFoundException e) {
			throw new XmsMessageTransformerException(e);
		} catch (MalformedURLException e) {
			throw new XmsMessageTransformerException(e);
		}

		List<XmsMessageListEntry> list = query.getList();
		System.err.printf("list.size(): %d\n", list.size());
		// Throws IndexOutOfBoundsException if the query returned no messages.
		System.err.printf("%s\n", list.get(0));

		// Only the first message is transformed.
		for(XmsMessageListEntry entry: list) {
			StringBuilder output = new StringBuilder();
			XmsMessageTransformer.transform(entry,language,header,output);
			System.err.printf("%s\n",output);
			break;
		}
		// Ends the JVM explicitly once the one message has been printed.
		System.exit(0);
	}
}
