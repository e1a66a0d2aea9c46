package parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GETs a URL and parses the answer. Any failure (no connection, an error status, a body
 * that is not JSON) gives null, which every caller checks. Call it off the main thread.
 */
public class JSONParser {

	public JSONParser() {
	}

	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONArray getJSONArrFromUrl(String url) {
		try {
			return new JSONArray(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the body as UTF-8 text. getInputStream throws for a 4xx or 5xx answer.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Parse_Utilities.timeoutConnection);
		conn.setReadTimeout(Parse_Utilities.timeoutConnection);
		conn.setRequestProperty("Accept", "application/json");
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
