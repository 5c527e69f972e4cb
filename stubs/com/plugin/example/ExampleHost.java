// The example host: a stand-in for the game's plug-in host, which is not available here. It starts
// the game server stand-in, registers the host services (config map, saved accounts, statistics,
// one-tap login) and the config, prints every result the game receives, and drives the plug-in's
// application and core objects as a host does.
package com.plugin.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.plugin.standard.ISdkInner;
import com.plugin.standard.ISdkJiYanInterface;
import com.plugin.standard.ISdkStatistticInterface;
import com.plugin.standard.ISdkUserDate;
import com.plugin.standard.IServiceInterface;
import com.plugin.standard.JiYanCallback;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.pluginapk.JYSLApplicationImpl;
import com.prilelor.pluginapk.core.BasePrilelorCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a working host in its constructor, in a fixed order: it starts the shared server only if
 * the static field is still null, fills the config with that server's URL, and registers the
 * config map, the saved accounts, the statistics, one-tap login, the core and a result callback
 * with PluginSdkInner. Only after all that does it attach and create the plug-in application and
 * call core.applicationOnCreate, and start(activity) is meant to follow construction. Each result
 * the game gets is appended to results, and result(code) scans that list from the end to return
 * the latest data for a code. startService creates the named service by reflection, attaches it to
 * a bare Service, and passes the count of started services as its start id. UserDate keeps one
 * entry per uid, with the newest saved first. JiYan answers getPhone only once code is set.
 */
public class ExampleHost {
    /** One server for the whole run: the plug-in builds its URLs once, from the first config. */
    public static GameServer server;

    public final Map<String, String> config = new HashMap<>();
    public final SdkInner sdkInner;
    public final UserDate userDate = new UserDate();
    public final Statistics statistics = new Statistics();
    public final JiYan jiYan = new JiYan();
    /** Every result the game received, in order, as {code, data}. */
    public final List<Object[]> results = new ArrayList<>();
    public final BasePrilelorCore core = new BasePrilelorCore();

    public ExampleHost(Application application) {
        if (server == null) {
            server = new GameServer().start();
        }
        config.put("JYSL_GAMEID", "1001");
        config.put("JYSL_GAME_PKG", "demo_pkg");
        config.put("JYSL_PARTNERID", "2");
        config.put("AK_CHANNEL_ID", "7");
        config.put("JYSL_URL", server.url());
        sdkInner = new SdkInner(config);

        PluginSdkInner.setSdkConfig(config);
        PluginSdkInner.registerSdkInner(sdkInner);
        PluginSdkInner.registerSdkUserDateInner(userDate);
        PluginSdkInner.registerSdkStatisticInner(statistics);
        PluginSdkInner.registerSdkJiYanInner(jiYan);
        PluginSdkInner.registerUserCallBackInner(core);
        PluginSdkInner.setResultCallback((code, data) -> {
            System.out.println("onResult(" + code + ", " + data + ")");
            results.add(new Object[]{code, data});
        });

        JYSLApplicationImpl plugApplication = new JYSLApplicationImpl();
        plugApplication.attach(application);
        plugApplication.onCreate();
        core.applicationOnCreate(application, application);
    }

    /** The data of the last result with this code, or null. */
    public JSONObject result(int code) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if ((int) results.get(i)[0] == code) {
                return (JSONObject) results.get(i)[1];
            }
        }
        return null;
    }

    /** The game's activity is up: the plug-in is initialised with it. */
    public void start(Activity activity) {
        core.IninSDK(activity);
    }

    /** The host's config map: values kept as given, with the user keys seeded empty and level 0. */
    public static class SdkInner implements ISdkInner {
        private final Map<String, Object> values = new HashMap<>();
        private final Map<String, String> config;
        public final List<String> startedServices = new ArrayList<>();
        public final List<IServiceInterface> runningServices = new ArrayList<>();

        SdkInner(Map<String, String> config) {
            this.config = config;
            for (String key : new String[]{"sUid", "sNewUid", "sUserName", "sAccount", "sToken"}) {
                values.put(key, "");
            }
            for (String key : new String[]{"JYSL_GAMEID", "JYSL_GAME_PKG", "JYSL_PARTNERID"}) {
                values.put(key, config.get(key));
            }
            // The heartbeat reports this level before any role exists (a level left unset is left
            // out); the other role keys stay unset until the game stores a role.
            values.put("sRoleLevel", 0);
        }

        @Override
        public Object getDcConfig(String key) {
            return values.get(key);
        }

        @Override
        public void setDcConfig(String key, Object value) {
            values.put(key, value);
        }

        @Override
        public String getImei() {
            return "860000000000001";
        }

        @Override
        public String getOaid() {
            return "oaid-example";
        }

        @Override
        public String getChannelId() {
            return config.containsKey("AK_CHANNEL_ID") ? config.get("AK_CHANNEL_ID") : "0";
        }

        @Override
        public String getGUIDDeviceId() {
            return "guid-example";
        }

        /**
         * As the host's proxy service does: loads the plug-in service by name, attaches it to the
         * proxy and starts it with the "flags" extra "3" that the plug-in's services act on.
         */
        @Override
        public void startService(Activity activity, String className) {
            startedServices.add(className);
            try {
                IServiceInterface service = (IServiceInterface) Class.forName(className).getDeclaredConstructor().newInstance();
                service.attach(new Service() {
                    @Override
                    public IBinder onBind(Intent intent) {
                        return null;
                    }
                });
                service.onCreate();
                service.onStartCommand(new Intent().setClassName(activity, className).putExtra("flags", "3"), 0, startedServices.size());
                runningServices.add(service);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Saved accounts: a JSON array, newest first. */
    public static class UserDate implements ISdkUserDate {
        private JSONArray users = new JSONArray();

        @Override
        public String getAllUserData() {
            return users.toString();
        }

        @Override
        public void saveDatatoFile(String userJson) {
            try {
                JSONObject user = new JSONObject(userJson);
                JSONArray rest = without(user.optString("uid"));
                users = new JSONArray().put(user);
                for (int i = 0; i < rest.length(); i++) {
                    users.put(rest.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void saveLoginUser(Context context, String passport, String password, String uid, String sdkToken, boolean isMobile) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                if (uid.equals(user.optString("uid"))) {
                    try {
                        user.put("passport", passport).put("password", password).put("sdk_token", sdkToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void deleteDataFile(String userJson) {
            try {
                users = without(new JSONObject(userJson).optString("uid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getUserData() {
            return users.length() > 0 ? users.optJSONObject(0).toString() : "";
        }

        private JSONArray without(String uid) {
            JSONArray rest = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                if (!uid.equals(users.optJSONObject(i).optString("uid"))) {
                    rest.put(users.optJSONObject(i));
                }
            }
            return rest;
        }
    }

    /** Statistics: records the events it is told. */
    public static class Statistics implements ISdkStatistticInterface {
        public final List<String> events = new ArrayList<>();

        private void record(String event) {
            events.add(event);
        }

        @Override
        public void initMedia(Context context) {
            record("initMedia");
        }

        @Override
        public void initStatistics(Activity activity) {
            record("initStatistics");
        }

        @Override
        public void eventOnResume(Activity activity) {
            record("eventOnResume");
        }

        @Override
        public void eventOnPause(Activity activity) {
            record("eventOnPause");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            record("onRequestPermissionsResult");
        }

        @Override
        public void registerEvent(String type, boolean success) {
            record("registerEvent " + type + " " + success);
        }

        @Override
        public void payEvent(JSONObject data, boolean success, boolean first) {
            record("payEvent " + success + " " + data);
        }

        @Override
        public void createRoleEvent() {
            record("createRoleEvent");
        }

        @Override
        public void enterGameEvent() {
            record("enterGameEvent");
        }

        @Override
        public void roleUpEvent() {
            record("roleUpEvent");
        }

        @Override
        public void exitGameEvent() {
            record("exitGameEvent");
        }
    }

    /** One-tap login: there is no carrier here, so it fails unless told what to answer. */
    public static class JiYan implements ISdkJiYanInterface {
        public String code;
        public SortedMap<String, String> params;

        @Override
        public void initAppPlug(Context context) {
        }

        @Override
        public void openLoginAuth(JiYanCallback callback) {
            if (code == null) {
                callback.fail();
            } else {
                callback.getPhone(code, params);
            }
        }

        @Override
        public void dismissAuthActivity() {
        }
    }
}
