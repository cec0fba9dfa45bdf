// Stand-in for the android.common library (not served by any registry): builds JSON text.
package android.common.json;

import org.json.JSONObject;

public class JsonWriter {
	private final StringBuilder sb = new StringBuilder();
	// true when the next name or value needs a comma before it
	private boolean comma;

	private JsonWriter append(String s) {
		if (comma) {
			sb.append(',');
		}
		sb.append(s);
		comma = true;
		return this;
	}

	public JsonWriter beginObject() {
		append("{");
		comma = false;
		return this;
	}

	public JsonWriter endObject() {
		sb.append('}');
		comma = true;
		return this;
	}

	public JsonWriter beginArray() {
		append("[");
		comma = false;
		return this;
	}

	public JsonWriter endArray() {
		sb.append(']');
		comma = true;
		return this;
	}

	public JsonWriter name(String name) {
		append(JSONObject.quote(name) + ":");
		comma = false;
		return this;
	}

	public JsonWriter value(String value) {
		return append(value == null ? "null" : JSONObject.quote(value));
	}

	public JsonWriter value(long value) {
		return append(String.valueOf(value));
	}

	public JsonWriter value(double value) {
		return append(String.valueOf(value));
	}

	public JsonWriter value(boolean value) {
		return append(String.valueOf(value));
	}

	// Returns the JSON text.
	public String close() {
		return sb.toString();
	}
}
