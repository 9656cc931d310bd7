/*
 * Covers how JsonUtil reads a search answer into vehicles and how JsonEvaluator handles null,
 * missing and JSON-null values.
 */
package com.elvovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvovel.AppTest;
import com.elvovel.model.Vehicle;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest extends AppTest {

    @Test
    public void listsSearchResultsInNumericKeyOrder() throws Exception {
        JSONObject answer = new JSONObject().put("VehiclesCount", 3);
        // The ids are put in the order 10, 2, 0 under keys of the same numbers; the expected "0 2
        // 10" is numeric order, where string order would give 0, 10, 2.
        for (int id : new int[] {10, 2, 0}) {
            answer.put(String.valueOf(id), new JSONObject().put("Id", id));
        }
        String ids = "";
        for (Vehicle vehicle : JsonUtil.listFromJsonSorted(answer, Vehicle.class)) {
            ids += vehicle.getId() + " ";
        }
        assertEquals("0 2 10 ", ids);
        // A null array is expected to give an empty list, not null or an exception.
        assertTrue(JsonUtil.listFromJsonArray(null, Vehicle.class).isEmpty());
    }

    @Test
    public void readsMissingAndNullValuesAsNull() throws Exception {
        // Each getter is expected to answer null for a null object, a missing key or a JSON null
        // value.
        JsonEvaluator reader = new JsonEvaluator();
        JSONObject json = new JSONObject().put("Name", JSONObject.NULL);
        assertNull(reader.getStringValue(null, "Name"));
        assertNull(reader.getStringValue(json, "Name"));
        assertNull(reader.getIntValue(json, "Id"));
        assertNull(reader.getJsonValue(json, "Name"));
        assertNull(reader.getJsonArrayValue(null, "Dealers"));
    }
}
