/*
 * Jackson deserializer that turns a numeric string value into a Boolean: positive integers become
 * true, while zero, negatives and empty or missing values become false.
 */
package com.jalvavel.italy.utility.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.base.Strings;

import java.io.IOException;

public class CustomBooleanDeSerializer extends JsonDeserializer<Boolean> {
	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		Boolean b = false;
		if (jp != null) {
			String stringData = jp.getValueAsString();
			if (Strings.isNullOrEmpty(stringData)) {
				b = false;
			} else {
				// A non-integer string such as "yes" makes parseInt throw NumberFormatException,
				// which propagates out of deserialize.
				int value = Integer.parseInt(stringData);
				b = (value > 0) ? true : false;
			}
		}
		return b;
	}

}
