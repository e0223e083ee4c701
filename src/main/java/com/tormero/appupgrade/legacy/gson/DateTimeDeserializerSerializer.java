package com.tormero.appupgrade.legacy.gson;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeDeserializerSerializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

	String TAG = "DateTimeDeserializerSerializer";
	public static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");
	static String oldPattern = "yyyy-MM-dd HH:mm:ss";
	public static SimpleDateFormat oldSimpleDateFormat = new SimpleDateFormat(oldPattern, Locale.ENGLISH);

	@Override
	public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		DateTime obj = null;
		String val = "";

		try {
			val = json.getAsString();

			// An all-digit value is read as seconds since the epoch. For example, "1500000000"
			// becomes 1500000000000 ms in UTC.
			if (TextUtils.isDigitsOnly(val)) {
				obj = DateTime.forInstant(Long.parseLong(val) * 1000, TIME_ZONE_UTC);
			} else {
				// Any other value has its last character dropped and the rest parsed as a
				// DateTime. If that fails, the old pattern yyyy-MM-dd HH:mm:ss is tried.
				try {
					// Drop the last character before parsing
					obj = new DateTime(val.substring(0, val.length() - 1));
					// The constructor only keeps the text; reading a field parses it, so a bad value throws here
					obj.getYear();
				} catch (Exception e) {
					obj = null;
				}

				if (obj == null) {
					obj = DateTime.forInstant(oldSimpleDateFormat.parse(val).getTime(), TIME_ZONE_UTC);
				}
			}

		} catch (Exception e) {
			// An unparseable value yields null rather than an exception.
			obj = null;
		}

		return obj;
	}

	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
		String s = src.format("YYYY-MM-DDThh:mm:ss.fffZ");
        return new JsonPrimitive(s);
	}
}
