package belrifen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

/** Recognises a JSON body and converts it to XML for the JSON tree view. */
public final class JsonContent {
    private JsonContent() {
    }

    private static Object parse(CapturedPacket packet) {
        String text = packet.getHttpContent();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            Object value = new JSONTokener(text.trim()).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray ? value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isJson(CapturedPacket packet) {
        return parse(packet) != null;
    }

    /** The JSON body as an XML document with the root element "json". */
    public static String toXml(CapturedPacket packet) {
        Object value = parse(packet);
        if (value instanceof JSONArray) {
            value = new JSONObject().put("item", value);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + XML.toString(value, "json");
    }
}
