/*
 * Starts the test backend once for the class, signs in as head office, and posts to the
 * branch-list endpoint through HttpUtils.submitPostData. It passes the same base constant and
 * charset the screens use, then reads the Data array of the JSON reply. The Config annotation runs
 * the test under the plain platform Application instead of the app's own class.
 */
package com.syvofen.mqmy.util;

import static org.junit.Assert.assertEquals;

import com.syvofen.mqmy.ys.activity.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubserver.Backend;
import stubserver.Session;

/** A management call as the screens make it reaches the stand-in server by the host written in the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void branchListComesBackHeadOfficeFirst() throws Exception {
        Session.headOffice();
        // An empty parameter map is sent, so only the session chosen above shapes which shops come
        // back.
        String reply = HttpUtils.submitPostData("https://service.example:446/PC/UserMgt/LoadBranchList",
                Constant.getMyBase, new HashMap<String, String>(), "utf-8");

        JSONArray shops = new JSONObject(reply).getJSONArray("Data");
        // Three shops are expected, with the head office's code and name in the first entry and a
        // branch second.
        assertEquals(3, shops.length());
        assertEquals(Backend.HEAD_OFFICE, shops.getJSONObject(0).get("ShopCode"));
        assertEquals("总店", shops.getJSONObject(0).get("Name"));
        assertEquals("东城分店", shops.getJSONObject(1).get("Name"));
    }
}
