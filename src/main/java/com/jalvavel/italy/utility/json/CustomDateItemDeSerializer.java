/*
 * Jackson deserializer shaped like CustomDateDeSerializer but delegating to
 * DateUtils.stringToDataYyyyMmDd2, so the two differ only in which DateUtils conversion turns the
 * token's string into a Date.
 */
package com.jalvavel.italy.utility.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.jalvavel.italy.utility.DateUtils;

import java.io.IOException;
import java.util.Date;

public class CustomDateItemDeSerializer extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String stringData = jp.getValueAsString();
		Date d = DateUtils.stringToDataYyyyMmDd2(stringData);
		return d;
	}
}
