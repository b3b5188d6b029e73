/*
 * Fetches a URL over HttpURLConnection with 30-second connect and read timeouts. It reads the body
 * as UTF-8 line by line and parses it as one JSON object. Any exception yields null, whether it
 * comes from a bad URL, an error status that makes getInputStream throw, a timeout or malformed
 * JSON.
 */
package ru.lanlaren.acontactnext.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads a JSON object from an http address; null on any failure.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// Lines are rejoined with '\n', which JSON treats as whitespace.
					sb.append(line).append('\n');
				}
			} finally {
				reader.close();
				conn.disconnect();
			}
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
