package com.oblenex.qnb.home;

import android.content.Intent;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Set-up for the home/cart tests: addresses and rows of a member on the stand-in. */
final class HomeFixture {

    private HomeFixture() {
    }

    /** Gives the member a default delivery address on the stand-in. */
    static void addDefaultAddress(InfoPanel user) throws Exception {
        String region = null;
        for (Map<String, Object> row : TestEnv.server().rows("region")) {
            if (String.valueOf(row.get("path")).split(",").length == 3) {
                region = String.valueOf(row.get("path"));
                break;
            }
        }
        Fixtures.call("Member", "addAddress", "member_id=" + user.getRank() + "&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&phone=13512345678&address=" + URLEncoder.encode("一号楼101", "UTF-8") + "&region=" + region + "&default=1");
    }

    /** Rows of a stand-in table that belong to the member. */
    static List<Map<String, Object>> own(String kind, InfoPanel user) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> row : TestEnv.server().rows(kind)) {
            if (String.valueOf(user.getRank()).equals(String.valueOf(row.get("member_id")))) {
                own.add(row);
            }
        }
        return own;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
