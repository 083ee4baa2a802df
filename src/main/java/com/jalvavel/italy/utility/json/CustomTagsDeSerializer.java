/*
 * Jackson deserializer that reads a JSON array of strings and builds one TagsDB per element, in
 * array order, returning them in a new ArrayList.
 */
package com.jalvavel.italy.utility.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.jalvavel.italy.orm.TagsDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CustomTagsDeSerializer extends JsonDeserializer<Collection<TagsDB>> {

	@Override
	public Collection<TagsDB> deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		Collection<TagsDB> tags = new ArrayList<TagsDB>();
		
		// Duplicates are not merged, so ["x","x"] yields two TagsDB objects, and an empty array
		// yields an empty list.
		String[] stringData = jp.readValueAs(String[].class);
		for (String string : stringData) {
			TagsDB tagsDB = new TagsDB(string);
			tags.add(tagsDB);
		}
		return tags;
	}

}
