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

	/**
	 * Any parse failure gives a null Uri instead of failing the whole document.
	 */
	@Override
	public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Uri obj = null;
		try {
			obj = Uri.parse(json.getAsString());
		} catch (Exception e) {
			obj = null;
		}
		return obj;
	}

	@Override
	public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
		JsonPrimitive obj = null;
		if (src != null) {
			try {
				obj = new JsonPrimitive(src.toString());
			} catch (Exception e) {
				obj = null;
			}
		}
		return obj;
	}

}
