package parser;

import org.json.JSONObject;

/**
 * Static GET + parse, used for the reverse geocoding answer. Null on any failure.
 */
public class Parser_Json {

	public static JSONObject getJSONfromURL(String url) {
		try {
			return new JSONObject(JSONParser.get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
