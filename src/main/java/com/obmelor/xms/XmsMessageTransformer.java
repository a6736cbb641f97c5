/*
 * Renders one message list entry to text. It fetches the message XML, the body stylesheet and the
 * header stylesheet through FileCache. It then writes the header stylesheet in header mode, the
 * body stylesheet, and the header stylesheet in footer mode, in that order, into one buffer.
 * Compiled stylesheets are cached per local file in a static map. A missing remote file puts an
 * explanation in the output instead of throwing. I/O and XSLT errors are wrapped in
 * XmsMessageTransformerException. configure must set the base URL before makeUrl is used.
 */
package com.obmelor.xms;

import com.obmelor.io.FileCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

public class XmsMessageTransformer {
	
    private static URL baseURL;
    /**
     * Keyed by local cached file, so each stylesheet is compiled once for as long as this class is
     * loaded.
     */
    private static HashMap<File,Transformer> transformerHash = new HashMap<File,Transformer>();

	static void configure(URL url) {
		baseURL = url;
	}
	static URL makeUrl(String file) {
		try {
			String docbase = baseURL.toString();
			if( !file.startsWith( "/" ) && !docbase.endsWith( "/" ) ) {
				file = "/"+file;
			}
			return new URL( docbase+file );
		} catch( MalformedURLException e ) {
			e.printStackTrace();
			// Callers get null for a malformed URL.
			return null;
		}
	}
	
	/**
	 * Stylesheets are always compiled with Saxon's factory here. This does not depend on the
	 * TransformerFactory property that XmsMessageListEntry reads to choose the stylesheet
	 * directory.
	 */
	static TransformerFactory tf = new TransformerFactoryImpl();
	
	public static void transform(XmsMessageListEntry entry, String language, String header, StringBuilder output) throws XmsMessageTransformerException {
		File localfile  = null;
		File bodysheet    = null;
		File headersheet  = null;
		
    	// Cleared first, so every return leaves only this call's text. If an exception is thrown
    	// from the transform step, the output stays empty.
    	output.setLength(0);

    	if(entry == null) {
    		output.append("No message to transform.");
    		return;
    	}
    	
		try {
			localfile = FileCache.get().retrieveRemoteFile(makeUrl(entry.getPath()));
			// Recorded on the entry so the error text below, produced through toString, shows the
			// local paths found so far.
			entry.filepath = localfile.toString();
		} catch (FileNotFoundException e) {

			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			sb.append("This message is not available on the server.\n");
			sb.append("\n");
			sb.append("This message may have been removed by Tech Control\n");
			sb.append("as part of normal operations.\n");
			sb.append("\n");
			sb.append("However, this may be an error condition that should\n");
			sb.append("be reported to Tech Control.\n");
			sb.append("\n");
			sb.append("Provide the following information to Tech Control:\n");
			sb.append("\n");
			sb.append("Message data:\n"+entry);
	        output.append(sb.toString());
	        return;
		}
		
		try {
			// The body stylesheet path depends on both the language and the message type.
			bodysheet = FileCache.get().retrieveRemoteFile(makeUrl(entry.stylesheet(language)));
			entry.bodysheetpath = bodysheet.toString();
		} catch (FileNotFoundException e) {
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			sb.append("The stylesheet for this message is not available on the server.\n");
			sb.append("\n");
			sb.append("This is an error condition that must be reported to Tech Control.\n");
			sb.append("\n");
			sb.append("Provide the following information to Tech Control:\n");
			sb.append("\n");
			sb.append("Message data:\n"+entry);
	        output.append(sb.toString());
	        return;
		}
		
		try {
			headersheet = FileCache.get().retrieveRemoteFile(makeUrl(entry.headersheet(header)));
			entry.headersheetpath = headersheet.toString();
		} catch (FileNotFoundException e) {
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			sb.append("The header stylesheet for this message is not available on the server.\n");
			sb.append("\n");
			sb.append("This is an error condition that must be reported to Tech Control.\n");
			sb.append("\n");
			sb.append("Provide the following information to Tech Control:\n");
			sb.append("\n");
			sb.append("Message data:\n"+entry);
	        output.append(sb.toString());
	        return;
		}
		
   		try {
    		Transformer headerTransformer = transformerHash.get(headersheet);
    		if(headerTransformer == null) {
        		try (InputStream in = new BufferedInputStream(new FileInputStream(headersheet))) {
        			StreamSource src = new StreamSource(in);
        			// The system id lets relative imports and includes in the stylesheet resolve
        			// against the cached file's location.
        			src.setSystemId(headersheet);
        			headerTransformer = tf.newTransformer(src);
        		}
    			transformerHash.put(headersheet, headerTransformer);
    		}
        	// All three transforms write into this one writer, so their outputs are joined in call
        	// order.
        	StringWriter dest = new StringWriter(100000);
            
        	// The header stylesheet runs twice: once before the body and once after it.
        	headerTransformer.setParameter("output-mode", "header");
            headerTransformer.transform(new StreamSource(localfile), new StreamResult(dest));
              
            Transformer bodyTransformer = transformerHash.get(bodysheet);
    		if(bodyTransformer == null) {    		
                try (InputStream in = new BufferedInputStream(new FileInputStream(bodysheet))) {
                    StreamSource src = new StreamSource(in);
                    src.setSystemId(bodysheet);
                    bodyTransformer = tf.newTransformer(src);
                }
    			transformerHash.put(bodysheet, bodyTransformer);
    		}
            bodyTransformer.transform(new StreamSource(localfile), new StreamResult(dest));
            
        	// The same cached transformer is reused with only the mode parameter changed.
        	headerTransformer.setParameter("output-mode", "footer");
            headerTransformer.transform(new StreamSource(localfile), new StreamResult(dest));

            output.append(dest.toString());
            
		} catch (IOException e) {
			throw new XmsMessageTransformerException(e);
		} catch (TransformerException e) {
			throw new XmsMessageTransformerException(e);
		}
	}

}
