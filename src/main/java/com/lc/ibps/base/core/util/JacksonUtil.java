/*
 * Parses JSON text with one shared Jackson ObjectMapper; the type checks turn parse errors into
 * false, while the map and list conversions rethrow them as IllegalArgumentException.
 */
package com.lc.ibps.base.core.util;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具，基于Jackson
 */
public class JacksonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static boolean isJsonObject(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isObject();
	}

	public static boolean isJsonArray(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isArray();
	}

	public static Map<String, Object> toMap(String json) {
		return readValue(json, new TypeReference<Map<String, Object>>() {});
	}

	@SuppressWarnings("rawtypes")
	public static List<Map> getDTOList(String json) {
		return readValue(json, new TypeReference<List<Map>>() {});
	}

	private static JsonNode readTree(String json) {
		try {
			// Null input gives null here, so isJsonObject and isJsonArray return false instead of
			// failing.
			return json == null ? null : mapper.readTree(json);
		} catch (JsonProcessingException e) {
			// Malformed text also becomes null, e.g. "{a" makes both type checks false.
			return null;
		}
	}

	private static <T> T readValue(String json, TypeReference<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			// Wrapping the checked exception spares callers of toMap and getDTOList a throws
			// clause and keeps the original as cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
