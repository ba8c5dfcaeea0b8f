/*
 * Stand-in server: the app's version check (soft_manage!version). It offers the release of the
 * seed data's "releases" that matches the asking app's osType and appType, and serves each release's
 * package, files/<fileLocalName>, as a placeholder of the release's size.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

class SoftManage {

    private final StandInServer server;

    SoftManage(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("soft_manage!version", call -> {
            for (Object item : server.data().getJSONArray("releases")) {
                JSONObject release = (JSONObject) item;
                if (release.getString("osType").equals(call.param("osType"))
                        && release.getString("appType").equals(call.param("appType"))) {
                    JSONObject version = new JSONObject();
                    version.put("version", release.getString("version"));
                    version.put("fileLocalName", release.getString("fileLocalName"));
                    version.put("filePath", server.host() + "files/" + release.getString("fileLocalName"));
                    JSONObject data = new JSONObject();
                    data.put("version", version);
                    return StandInServer.success(data);
                }
            }
            return StandInServer.error("没有该应用的版本");
        });
        server.registerFile("/files/", (path, call) -> {
            for (Object item : server.data().getJSONArray("releases")) {
                JSONObject release = (JSONObject) item;
                if (path.equals("/files/" + release.getString("fileLocalName"))) {
                    return new byte[release.getIntValue("size")];
                }
            }
            return null;
        });
    }
}
