// Stand-in for the EllaVia leaderboard client (com.ellavia.EllaVia), which is not available. It talks
// to the leaderboard server stand-in (com.ellavia.server.LeaderboardServer) at R.string.wbgcLink:
// requests run in order on one shared background thread, answers reach the listener on the main
// thread, and a server that doesn't answer gives false. The guest id is kept in the "ellavia"
// preferences (key "guestId"), so every instance acts for the same player. The identity id, the
// period and the boolean flags are not sent.
package com.ellavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavia.models.WBGCUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EllaVia {

    public interface EllaViaInterface {
        void onRegisterFinish(boolean success);

        void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users);

        void onSubmitScoreFinish(boolean success, String rank);

        void onChangeUsernameFinish(boolean success);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final String GUEST_ID = "guestId";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences preferences;
    private final String baseUrl;
    private EllaViaInterface listener;

    public EllaVia(Context context) {
        preferences = context.getSharedPreferences("ellavia", Context.MODE_PRIVATE);
        baseUrl = context.getString(R.string.wbgcLink);
    }

    public void setListener(EllaViaInterface listener) {
        this.listener = listener;
    }

    public void registerGuest(String identityId) {
        WORKER.execute(() -> {
            boolean success;
            try {
                register();
                success = true;
            } catch (IOException e) {
                success = false;
            }
            boolean result = success;
            mainHandler.post(() -> listener.onRegisterFinish(result));
        });
    }

    public void submitScoreWithRank(String disciplineId, String score, boolean flag, String identityId) {
        WORKER.execute(() -> {
            String rank;
            try {
                rank = get("submit?guest=" + encode(guestId()) + "&discipline=" + encode(disciplineId) + "&score=" + encode(score)).trim();
            } catch (IOException e) {
                rank = null;
            }
            String result = rank;
            mainHandler.post(() -> listener.onSubmitScoreFinish(result != null, result));
        });
    }

    public void getScore(String disciplineId, String period, String identityId, boolean flag) {
        WORKER.execute(() -> {
            ArrayList<WBGCUser> users = new ArrayList<>();
            try {
                String body = get("scores?guest=" + encode(guestId()) + "&discipline=" + encode(disciplineId));
                for (String line : body.split("\n")) {
                    String[] row = line.split("\t", 4);
                    users.add(new WBGCUser(row[3], row[0], row[1], row[2].equals("1")));
                }
            } catch (IOException e) {
                users = null;
            }
            ArrayList<WBGCUser> result = users;
            mainHandler.post(() -> listener.onGetScoreFinish(result != null, result));
        });
    }

    public void changeUserName(String name) {
        WORKER.execute(() -> {
            boolean success;
            try {
                get("name?guest=" + encode(guestId()) + "&name=" + encode(name));
                success = true;
            } catch (IOException e) {
                success = false;
            }
            boolean result = success;
            mainHandler.post(() -> listener.onChangeUsernameFinish(result));
        });
    }

    private void register() throws IOException {
        String id = get("register?guest=" + encode(guestId())).trim();
        preferences.edit().putString(GUEST_ID, id).commit();
    }

    private String guestId() {
        return preferences.getString(GUEST_ID, "");
    }

    private String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
