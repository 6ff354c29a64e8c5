/*
 * Sends the third-party login form to the backend and reports the parsed reply to a callback. Each
 * call starts a new thread that URL-encodes the form, POSTs it, picks the normal or error stream
 * by status, parses it with Gson and posts the outcome to the main looper. The callback then gets
 * one of onSuccess, onFailure or onError.
 */
package shared.app.core.net;

import android.os.Handler;
import android.os.Looper;

import com.garriro.xiaotaotu.bean.BaseData;
import com.garriro.xiaotaotu.bean.OtherLoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LoginRequest {

    private static final LoginRequest INSTANCE = new LoginRequest();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LoginRequest getInstance() {
        return INSTANCE;
    }

    // Posts off the main thread; the callback runs on it.
    public void otherLogin(String type, String openid, String name, String iconUrl, String sex, String city,
                           String province, String country, String unionid, String inviteCode,
                           ResponseCallback<BaseData<OtherLoginBean>> callback) {
        // Keys and values alternate, so keys sit at even indices; a null value makes
        // URLEncoder.encode throw, which the catch below turns into onError.
        String[] form = {"type", type, "openid", openid, "name", name, "iconurl", iconUrl, "sex", sex, "city", city,
                "province", province, "country", country, "unionid", unionid, "invite_code", inviteCode};
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    // Example: type "qq" and openid "a b" give "type=qq&openid=a+b"; only the
                    // first pair has no leading ampersand.
                    body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                // BASE_URL is read on each call, so a later change to it applies to the next
                // request.
                HttpURLConnection connection = (HttpURLConnection) new URL(UrlConstants.BASE_URL + UrlConstants.OTHER_LOGIN).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                int status = connection.getResponseCode();
                // A status of 400 or more reads the error stream, which may be null when there is
                // no body; data then stays null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                // The TypeToken keeps the generic type, so Gson builds data as an OtherLoginBean
                // rather than a map.
                BaseData<OtherLoginBean> data = in == null ? null : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<BaseData<OtherLoginBean>>() {}.getType());
                mainHandler.post(() -> {
                    // Only 2xx is success; a 3xx still reads the normal stream yet goes to
                    // onFailure.
                    if (status / 100 == 2) callback.onSuccess(data);
                    else callback.onFailure(data);
                });
            } catch (Exception e) {
                // Any I/O, encoding or parse failure becomes code -1 with the exception's message,
                // which may be null.
                mainHandler.post(() -> callback.onError(-1, e.getMessage()));
            }
        }).start();
    }
}
