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
