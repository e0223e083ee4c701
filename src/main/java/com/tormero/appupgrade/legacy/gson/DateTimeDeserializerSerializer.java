/*
 * Reads date4j DateTime values from JSON in three text forms and writes them back in one ISO-style
 * form. A digits-only value counts as seconds since the epoch; other text is tried first in
 * date4j's own format with its last character dropped, then in an older space-separated pattern.
 * Any value that fits none of these becomes null instead of failing the surrounding parse.
 */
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
		DateTime dateTime = null;
		String value = "";

		try {
			value = json.getAsString();

			if (TextUtils.isDigitsOnly(value)) {
				// Seconds become milliseconds for forInstant; for example "1000" becomes 1,000,000
				// ms, placed in UTC.
				dateTime = DateTime.forInstant(Long.parseLong(value) * 1000, TIME_ZONE_UTC);
			} else {
				try {
					// Drop the last character before parsing
					dateTime = new DateTime(value.substring(0, value.length() - 1));
					// The constructor only keeps the text; reading a field parses it, so a bad value throws here
					dateTime.getYear();
				} catch (Exception e) {
					dateTime = null;
				}

				// Only reached when the date4j attempt failed; SimpleDateFormat reads the text in
				// its own time zone, which is not set here, and the resulting instant is then
				// expressed in UTC.
				if (dateTime == null) {
					dateTime = DateTime.forInstant(oldSimpleDateFormat.parse(value).getTime(), TIME_ZONE_UTC);
				}
			}

		} catch (Exception e) {
			dateTime = null;
		}

		return dateTime;
	}

	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
		// The trailing Z in this pattern is the one character the deserializer strips before its
		// date4j attempt.
		return new JsonPrimitive(src.format("YYYY-MM-DDThh:mm:ss.fffZ"));
	}
}
