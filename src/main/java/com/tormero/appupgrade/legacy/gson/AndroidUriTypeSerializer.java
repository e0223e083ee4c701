/*
 * Converts Android Uri values to and from JSON strings for the shared Gson instance.
 */
package com.tormero.appupgrade.legacy.gson;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AndroidUriTypeSerializer implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

	@Override
	public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Uri uri = null;
		// Any failure while reading the element as text or parsing it gives a null field instead
		// of failing the whole parse; for example, a JSON object where a string was expected.
		try {
			uri = Uri.parse(json.getAsString());
		} catch (Exception e) {
			uri = null;
		}
		return uri;
	}

	@Override
	public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
		JsonPrimitive primitive = null;
		// A null Uri gives a null element instead of a string.
		if (src != null) {
			try {
				primitive = new JsonPrimitive(src.toString());
			} catch (Exception e) {
				primitive = null;
			}
		}
		return primitive;
	}

}
