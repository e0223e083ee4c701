/*
 * Turns a JSON value into a TormeRoBoolean, accepting both numeric and textual forms.
 */
package com.tormero.appupgrade.legacy.gson;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tormero.appupgrade.legacy.dto.TormeRoBoolean;

import java.lang.reflect.Type;

public class TormeRoBooleanTypeDeserializer implements JsonDeserializer<TormeRoBoolean> {

	@Override
	public TormeRoBoolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Starts false, so any value that cannot be read or parsed leaves false.
		TormeRoBoolean result = new TormeRoBoolean();
		try {
			String valStr = json.getAsString();

			// Digits-only text is true only when it equals 1, so "2" gives false, and text too
			// long for an int, such as "99999999999", throws and stays false. Other text follows
			// Boolean.parseBoolean, which is true only for "true" in any letter case.
			if (TextUtils.isDigitsOnly(valStr)) {
				if (Integer.parseInt(valStr) == 1) {
					result.value = true;
				}
			} else {
				result.value = Boolean.parseBoolean(valStr);
			}
		} catch (Exception ex) {
		}
		return result;
	}
}
