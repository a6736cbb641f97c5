package com.obmelor.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

/**
 * Keeps the server's files on local disk, laid out by host, port and path under a folder of
 * java.io.tmpdir, so that a cached stylesheet finds its cached neighbours by relative path.
 */
public class FileCache {
	private static final FileCache instance = new FileCache();

	private final File root = new File(System.getProperty("java.io.tmpdir"), "xms-cache");

	public static FileCache get() {
		return instance;
	}

	/**
	 * Asks the server for the file on every call, with If-Modified-Since set to the local copy's
	 * time; a 304 keeps the copy.
	 * @throws FileNotFoundException when the server does not have the file or cannot be reached
	 */
	public File retrieveRemoteFile(URL url) throws FileNotFoundException {
		int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
		File file = new File(root, url.getHost() + "_" + port + url.getPath());
		try {
			URLConnection con = url.openConnection();
			if (file.exists()) {
				// Must be set before getResponseCode, which opens the connection.
				con.setIfModifiedSince(file.lastModified());
			}
			// Non-HTTP connections, such as file: URLs, skip the status checks and are always
			// copied.
			if (con instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) con).getResponseCode();
				// A 304 with no local copy falls through to the throw below.
				if (code == HttpURLConnection.HTTP_NOT_MODIFIED && file.exists()) {
					return file;
				}
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code);
				}
			}
			file.getParentFile().mkdirs();
			// Downloading into a ".part" file and then moving it means a failed copy never leaves
			// a truncated file under the final name; an earlier copy stays in place.
			File part = new File(file.getPath() + ".part");
			try (InputStream in = con.getInputStream()) {
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (con.getLastModified() > 0) {
				// Gives the file the server's time, so the next If-Modified-Since sends the
				// server's own time rather than the local write time.
				part.setLastModified(con.getLastModified());
			}
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file;
		} catch (IOException e) {
			// Every IOException, an HTTP status included, reaches callers as
			// FileNotFoundException, with the original as its cause.
			FileNotFoundException notFound = new FileNotFoundException(url.toString());
			notFound.initCause(e);
			throw notFound;
		}
	}

	/**
	 * Opens the local copy; a name ending in ".gz" is read through GZIPInputStream, so callers get
	 * plain text.
	 */
	public InputStream getInputStream(URL url) throws IOException {
		File file = retrieveRemoteFile(url);
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		if (file.getName().endsWith(".gz")) {
			return new GZIPInputStream(in);
		}
		return in;
	}
}
