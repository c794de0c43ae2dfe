/*
 * Pins down how JsonUtil reads replies that lack a key, hold an empty array or hold the wrong JSON
 * type: each reader gives false, an empty string, -1 or null and does not throw. Each test passes
 * literal reply strings to the static readers, and ROW is the one well-formed User object, used
 * wherever a parse has to succeed.
 */
package com.pelrivo.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelrivo.sw.bean.User;
import com.pelrivo.sw.util.JsonUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers' parsing rules the http classes rest on: null or a neutral value, never a throw. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilRulesTest {

    /**
     * A single User row. The positive checks read its userId back as "2", so any edit here must
     * keep that value.
     */
    private static final String ROW = "{\"userId\":\"2\",\"hospitalId\":\"1\",\"hospitalName\":\"h\"}";

    @Test
    public void missingKeysGiveNeutralValues() {
        // The reply is valid JSON with only a message key, so each reader below takes its
        // missing-key path.
        String reply = "{\"message\":\"x\"}";
        assertFalse(JsonUtil.getJsonBooleanResult(reply, "success"));
        assertEquals("", JsonUtil.getJsonStringResult(reply, "data"));
        assertEquals(-1, JsonUtil.getJsonIntegerResult(reply, "total"));
        assertNull(JsonUtil.getJsonObjectResult(reply, "data"));
        assertNull(JsonUtil.getObjectFromData(reply, "data", User.class));
        assertNull(JsonUtil.getListFromData(reply, "data", User.class));
        assertNull(JsonUtil.getListFromTotalData(reply, "content", User.class));
        assertNull(JsonUtil.getObjectFromTotalData("{\"data\":{}}", "content", User.class));
        // Contrast case: with data present, the same call returns the object, which shows that the
        // nulls above come from the missing key.
        assertEquals("2", JsonUtil.getObjectFromData("{\"data\":" + ROW + "}", "data", User.class).getUserId());
    }

    @Test
    public void emptyArraysGiveNull() {
        // An empty array gives null, not an empty list, so callers must check for null before
        // calling size().
        assertNull(JsonUtil.getListFromData("{\"data\":[]}", "data", User.class));
        assertNull(JsonUtil.getListFromTotalData("{\"data\":{\"content\":[],\"total\":0}}", "content", User.class));
        assertNull(JsonUtil.stringToList("[]", User.class));
        // One row under data.content gives a one-element list even when there is no total key.
        assertEquals(1, JsonUtil.getListFromTotalData("{\"data\":{\"content\":[" + ROW + "]}}", "content", User.class).size());
    }

    @Test
    public void nonObjectsGiveNullOrThePartParsedBefore() {
        // An HTML error page, a string where a boolean is expected, and a top-level array all read
        // as neutral values.
        assertFalse(JsonUtil.getJsonBooleanResult("<html>502</html>", "success"));
        assertFalse(JsonUtil.getJsonBooleanResult("{\"success\":\"yes\"}", "success"));
        assertEquals("", JsonUtil.getJsonStringResult("[1]", "message"));
        assertNull(JsonUtil.getJsonObjectResult("{\"data\":[1]}", "data"));
        assertNull(JsonUtil.getObjectFromData("{\"data\":\"\"}", "data", User.class));
        assertNull(JsonUtil.getListFromData("{\"data\":{}}", "data", User.class));
        assertNull(JsonUtil.getListFromTotalData("{\"data\":[]}", "content", User.class));
        assertNull(JsonUtil.getObjectFromTotalData("{\"data\":null}", "content", User.class));
        // A bad element in the middle stops the parse and keeps the rows read before it, so
        // [ROW,1,ROW] gives one row, not two and not null.
        List<User> part = JsonUtil.getListFromData("{\"data\":[" + ROW + ",1," + ROW + "]}", "data", User.class);
        assertEquals(1, part.size());
        // stringToList behaves the same way: the string after the first row cuts the list to one
        // row.
        assertEquals(1, JsonUtil.stringToList("[" + ROW + ",\"x\"]", User.class).size());
    }
}
