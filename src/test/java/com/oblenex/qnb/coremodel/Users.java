package com.oblenex.qnb.coremodel;

import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** A member registered on the stand-in and stored on the device, as the register screen leaves it. */
final class Users {
    private static final AtomicLong PHONES = new AtomicLong(13600000000L + (System.nanoTime() / 1000) % 90000000L);

    private Users() {
    }

    static String call(String controller, String action, String query) throws Exception {
        TestEnv.server();
        URL url = new URL("http://www.shop.example/jr/?m=Home&c=" + controller + "&a=" + action + "&" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The home tab (first tab of the main screen) has fixed slots: 10 + 3 categories and 8 icons; fills the stand-in up to them. */
    static void fillHomeSlots() {
        int top = 0, added = 0;
        List<Map<String, Object>> categories = TestEnv.server().rows("category");
        for (Map<String, Object> c : categories) {
            if ("0".equals(String.valueOf(c.get("parent")))) top++; else added++;
        }
        for (int i = 0; top < 10 || added < 3; i++) {
            boolean first = top < 10;
            Map<String, Object> c = new HashMap<>();
            c.put("id", String.valueOf(200 + i));
            c.put("name", "分类" + i);
            c.put("parent", first ? "0" : "1");
            c.put("img_url", "http://www.shop.example/img/cat" + i + ".png");
            categories.add(c);
            if (first) top++; else added++;
        }
        List<Map<String, Object>> icons = TestEnv.server().rows("icon");
        for (int i = icons.size(); i < 8; i++) {
            Map<String, Object> icon = new HashMap<>();
            icon.put("id", String.valueOf(200 + i));
            icon.put("name", "图标" + i);
            icon.put("img", "http://www.shop.example/img/icon" + i + ".png");
            icon.put("url", "");
            icons.add(icon);
        }
    }

    static InfoPanel loggedIn() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        call("Member", "sendValidate", "phone=" + phone);
        String body = call("Member", "validate1", "phone=" + phone + "&vcode=" + TestEnv.server().smsCode(phone));
        InfoPanel user = (InfoPanel) new MemberProfileParser().parseText(body).getObject();
        user.setSubtitle(phone);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }
}
