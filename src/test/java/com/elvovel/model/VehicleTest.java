/*
 * Builds a Vehicle from JSON twice and checks its display strings. With every field set, the price
 * gets a dollar sign and a thousands comma, the name joins year, make, model and trim, and the
 * transmission goes before the miles. With only a model and miles set, the price becomes the
 * call-for-price text and the missing parts are left out without extra spaces.
 */
package com.elvovel.model;

import static org.junit.Assert.assertEquals;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import org.json.JSONObject;
import org.junit.Test;

public class VehicleTest extends AppTest {

    @Test
    public void displayFormats() throws Exception {
        Vehicle priced = new Vehicle().formJSONObject(new JSONObject().put("Year", "2013").put("Make", "Honda")
                .put("Model", "Accord").put("Trim", "EX-L").put("Price", 27990)
                .put("Transmission", "CVT Automatic").put("Miles", 12000));
        assertEquals("$27,990", priced.getDisplayPrice());
        assertEquals("2013 Honda Accord EX-L", priced.getDisplayName());
        assertEquals("CVT Automatic, 12,000 miles", priced.getDisplayMiles());

        Vehicle unpriced = new Vehicle().formJSONObject(new JSONObject().put("Model", "Equinox").put("Miles", 6));
        assertEquals(app.getString(R.string.call_for_price), unpriced.getDisplayPrice());
        assertEquals("Equinox", unpriced.getDisplayName());
        assertEquals("6 miles", unpriced.getDisplayMiles());
    }
}
