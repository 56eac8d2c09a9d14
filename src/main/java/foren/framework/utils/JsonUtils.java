package foren.framework.utils;

import java.io.IOException;
import java.io.Writer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Jackson을 이용한 JSON 변환 유틸리티
 */
public class JsonUtils {

	/**
	 * Shared mapper. The target writer is left open, so callers can keep writing to it after
	 * the JSON (the views append markup and close it themselves). Beans without properties are
	 * written as {} instead of failing.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	}

	/**
	 * 객체를 JSON으로 변환하여 Writer에 쓴다. Writer는 닫지 않는다.
	 *
	 * @param obj 변환할 객체 (null은 "null")
	 * @param out 출력 Writer
	 * @throws IOException 쓰기 또는 변환 오류
	 */
	public static void toJsonStr(Object obj, Writer out) throws IOException {
		mapper.writeValue(out, obj);
	}

	/**
	 * 객체를 JSON 문자열로 변환한다.
	 *
	 * @param obj 변환할 객체 (null은 "null")
	 * @return JSON 문자열
	 * @throws IllegalArgumentException 변환할 수 없는 객체
	 */
	public static String toJsonStr(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Could not convert to JSON : " + e.getMessage(), e);
		}
	}
}
