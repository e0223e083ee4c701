/*
 * Builds one Gson instance on first request and hands that same instance to every later caller. It
 * maps Java field names to lower-case, underscore-separated JSON keys and plugs in the converters
 * for DateTime, TormeRoBoolean and Uri, so every class that parses through it shares these rules.
 */
package com.tormero.appupgrade.legacy.gson;

import android.net.Uri;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tormero.appupgrade.legacy.dto.TormeRoBoolean;

import hirondelle.date4j.DateTime;

/**
 * The class performs tasks such as setting up and managing the singleton for Gson serialization/deserialization.
 */
@Deprecated
public class GsonManager {
	private static Gson instance;

	public static Gson getGson(){
		if(instance == null){
			GsonBuilder builder = new GsonBuilder();
			builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
			builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializerSerializer());
			builder.registerTypeAdapter(TormeRoBoolean.class, new TormeRoBooleanTypeDeserializer());
			builder.registerTypeAdapter(Uri.class, new AndroidUriTypeSerializer());
			instance = builder.create();
		}

		return instance;
	}

}
