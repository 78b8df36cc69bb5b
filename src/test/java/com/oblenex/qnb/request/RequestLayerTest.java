/*
 * Sends requests through RequestBuilder and RequestSender to TestEnv's server and checks which
 * listener receives the outcome. send wires both listeners to the results and errors lists, and
 * each test polls until one of them fills. One test compares the parsed cities with the server's
 * city table; the other shows that params without a base URL render as an empty string and fail
 * into the error listener.
 */
package com.oblenex.qnb.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.util.view.AreaListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request layer as its callers use it: params, builder, sender, JSON request and reflective parser. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    /**
     * JUnit creates a new instance for each test, so both lists start empty; the listeners only
     * append to them.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();

    private void send(RequestParams params) {
        RequestBuilder builder = new RequestBuilder();
        builder.setBuilder(params);
        // The url slot holds AreaListResponse's class name; the address itself comes from the
        // params' base URL and keys.
        builder.setUrl(AreaListResponse.class.getName());
        Context context = RuntimeEnvironment.getApplication();
        RequestSender.sendRequest(context, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                results.add(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errors.add(error);
            }
        }, builder);
    }

    @Test
    public void areaListArrivesParsedIntoCities() {
        // The result is discarded: the call is made only for its effect on TestEnv, before the
        // request goes out.
        TestEnv.server();
        RequestParams params = new RequestParams();
        params.setBaseUrl("http://www.shop.example/jr/?");
        params.addKey("m").addValue("Home").addKey("c").addValue("Index").addKey("a").addValue("getAreaList");
        send(params);

        assertTrue(TestEnv.waitUntil(() -> !results.isEmpty() || !errors.isEmpty()));
        assertTrue(errors.toString(), errors.isEmpty());
        @SuppressWarnings("unchecked")
        List<CityInfo2> cities = (List<CityInfo2>) results.get(0);
        List<Map<String, Object>> rows = TestEnv.server().rows("city");
        assertEquals(rows.size(), cities.size());
        for (int i = 0; i < rows.size(); i++) {
            // Cities must match rows by position. Each id must equal the row's id parsed as an
            // int, and each name must start with the row's name and end with 市.
            assertEquals(Integer.parseInt(String.valueOf(rows.get(i).get("id"))), cities.get(i).getId());
            assertTrue(cities.get(i).getName().startsWith(String.valueOf(rows.get(i).get("name"))));
            assertTrue(cities.get(i).getName().endsWith("市"));
        }
    }

    @Test
    public void emptyBaseUrlEndsInTheErrorListener() {
        RequestParams params = new RequestParams();
        params.addKey("m").addValue("Home");
        assertEquals("", params.toString());
        send(params);

        // With an empty address the request must reach onErrorResponse, and no result may arrive.
        assertTrue(TestEnv.waitUntil(() -> !errors.isEmpty()));
        assertTrue(results.isEmpty());
    }
}
