/*
 * Checks that Filter.toJson writes the offset and a where object holding only the fields that were
 * set. With yearFrom and makes set, where has exactly those two keys, and no order key appears at
 * the top level.
 */
package com.elvovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvovel.AppTest;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class FilterTest extends AppTest {

    @Test
    public void searchJsonHoldsOnlyTheSetFields() throws Exception {
        Filter filter = new Filter();
        filter.offset = 5;
        filter.where.yearFrom = 2012;
        filter.where.makes = Arrays.asList("Ford");

        JSONObject json = filter.toJson();
        assertEquals(5, json.getInt("offset"));
        assertFalse(json.has("order"));
        JSONObject where = json.getJSONObject("where");
        assertEquals(2, where.length());
        assertEquals(2012, where.getInt("yearFrom"));
        assertEquals("Ford", where.getJSONArray("makes").getString(0));
    }
}
