/*
 * Jackson deserializer that reads the current token as a string and leaves its whole conversion to
 * a Date to DateUtils.stringToDataYyyyMmDd, which holds the parsing rules and decides what happens
 * on bad input.
 */
package com.jalvavel.italy.utility.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.jalvavel.italy.utility.DateUtils;

import java.io.IOException;
import java.util.Date;

public class CustomDateDeSerializer extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String stringData = jp.getValueAsString();
		Date d = DateUtils.stringToDataYyyyMmDd(stringData);
		return d;
	}

}
