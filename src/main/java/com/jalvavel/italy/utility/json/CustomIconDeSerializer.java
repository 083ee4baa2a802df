/*
 * Jackson deserializer that reads a JSON array of strings and flattens it into one string joined
 * with " | ".
 */
package com.jalvavel.italy.utility.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.base.Joiner;

import java.io.IOException;

public class CustomIconDeSerializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String[] stringData = jp.readValueAs(String[].class);
		// An empty string is returned when the array is null or has no elements; for ["a","b"] the
		// result is "a | b".
		String icons = new String();
		if (stringData != null && stringData.length > 0) {
			icons = Joiner.on(" | ").join(stringData);
		}
		return icons;
	}

}
