/*
 * Wraps Gson for conversion between objects and JSON text, and masks JSON text for logging.
 * fromJson and toJson return null instead of throwing, and fromJson diverts PageServiceResponse to
 * its own parser. maskSensitive parses text into a JSONObject and hands it to maskJson, which
 * keeps every key but shows values only for keys in the whitelist loaded once into allowedKeys.
 * Whitelisted values go through toJsonValue, which recurses through nested objects and arrays.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.PageServiceResponse;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.PageServiceResponseParser;
import com.huawei.game.dev.gdp.android.sdk.http.DebugConfig;
import com.huawei.game.dev.gdp.android.sdk.http.LogKeyWhitelist;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Read once when the class loads; a null set makes maskSensitive return an empty string and
     * makes maskJson mask every value.
     */
    private static HashSet<String> allowedKeys = LogKeyWhitelist.getInstance().getKeys();

    /**
     * Json 字符串转bean
     */
    public static <T> T fromJson(String content, Class<T> clazz) {
        if (TextUtils.isEmpty(content)) {
            Logger.info("JsonUtils", "content is null.");
            return null;
        }
        // Matching is by simple class name only, and the cast to T is unchecked.
        if (clazz.getSimpleName().equals(PageServiceResponse.class.getSimpleName())) {
            return (T) PageServiceResponseParser.parse(content);
        }
        try {
            return gson.fromJson(content, clazz);
        } catch (Exception e) {
            Logger.error("JsonUtils", "parse to class failed.");
            return null;
        }
    }

    /**
     * 将value转换为json字符串
     *
     * @param value 原始值
     * @return String类型添加引号返回，数字、布尔型等返回原始值，JSONObject/JSONArray脱敏后返回，其余类型返回null
     * @throws JSONException
     */
    private static String toJsonValue(Object value) throws JSONException {
        if (value instanceof String) {
            // quote adds surrounding quotes and escapes inner quotes and backslashes.
            return JSONObject.quote(value.toString());
        } else if (value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof Float || value instanceof Byte || value instanceof Character || value instanceof Double || value instanceof Short) {
            return String.valueOf(value);
        } else if (value instanceof JSONObject) {
            return maskJson((JSONObject) value);
        } else if (value instanceof JSONArray) {
            final JSONArray valueArray = (JSONArray) value;
            final int length = valueArray.length();
            if (length == 0) {
                return "[]";
            }
            final StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (int i = 0; i < length; i++) {
                // Each element is converted like a value: objects are masked, strings quoted.
                final String subNode = toJsonValue(valueArray.get(i));
                builder.append(subNode).append(',');
            }
            // For the array ["a",1] the builder holds ["a",1, at this point; dropping the comma
            // gives ["a",1].
            removeTrailingComma(builder);
            builder.append(']');
            return builder.toString();
        }
        // Anything else, including JSONObject.NULL, returns null, which StringBuilder.append
        // writes as the text null.
        return null;
    }

    /**
     * 对敏感字符串进行脱敏处理
     *
     * @param content 原始内容
     * @return key都会保留，不在白名单中的key其value用"***"替换
     */
    public static String maskSensitive(String content) {
        // Debug builds return the content unmasked.
        if (DebugConfig.isDebug()) {
            return content;
        }
        String result = null;
        try {
            if (allowedKeys == null) {
                return "";
            }
            result = maskJson(new JSONObject(content));
        } catch (JSONException e) {
            Logger.error("JsonUtils", "can not get Json string: " + e.toString());
        }
        return result;
    }

    /**
     * json进行脱敏处理，key可见，只有白名单中key的value可见
     */
    private static String maskJson(JSONObject jsonObj) throws JSONException {
        final JSONObject jsonObject = jsonObj;
        final StringBuilder contentBuilder = new StringBuilder(512);
        contentBuilder.append('{');
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // Every key is written out; only its value may be hidden.
            contentBuilder.append('"').append(key).append('"').append(':');
            final Object value = jsonObject.opt(key);
            // With only count whitelisted, {"uid":"abc","count":3} yields uid as "***" and count
            // as 3.
            if (allowedKeys != null && allowedKeys.contains(key)) {
                contentBuilder.append(toJsonValue(value));
            } else {
                contentBuilder.append('"').append("***").append('"');
            }
            // A comma is written only when another key follows.
            if (keys.hasNext()) {
                contentBuilder.append(',');
            }
        }
        removeTrailingComma(contentBuilder);
        contentBuilder.append('}');
        return contentBuilder.toString();
    }

    /**
     * 去除数组、对象节点后的尾部多余的","分割符号
     */
    private static void removeTrailingComma(StringBuilder builder) {
        final int length = builder.length();
        // An empty builder is left unchanged, and only a single final comma is removed.
        if (length > 0) {
            final int index = length - 1;
            final char lastChar = builder.charAt(index);
            if (lastChar == ',') {
                builder.delete(index, length);
            }
        }
    }

    /**
     * 对象转json字符串
     */
    public static String toJson(Object object) {
        try {
            // Gson exceptions are caught and logged, so callers must handle a null return.
            return gson.toJson(object);
        } catch (Exception e) {
            Logger.error("JsonUtils", "parse to String failed.");
            return null;
        }
    }
}
