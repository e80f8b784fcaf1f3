/*
 * Covers how SkuDetails parses a billing product's JSON: known fields are read, absent ones become
 * empty strings, and input that is not a JSON object fails in the constructor.
 */
package com.obrador.bluelight.nightmodefilter.billing;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies a working org.json; the plain unit-test android.jar only throws from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuDetailsTest {

    @Test
    public void readsTheProductAndLeavesMissingFieldsEmpty() throws JSONException {
        String json = "{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"$1.99\"}";
        SkuDetails details = new SkuDetails("inapp", json);
        assertEquals("remove_ads", details.getProductId());
        assertEquals("$1.99", details.price);
        assertEquals("", details.title);
        assertEquals("", details.description);
        assertEquals("SkuDetails:" + json, details.toString());
    }

    @Test(expected = JSONException.class)
    public void jsonThatIsNotAnObjectThrows() throws JSONException {
        new SkuDetails("inapp", "[\"remove_ads\"]");
    }
}
