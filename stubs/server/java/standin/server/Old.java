/*
 * Stand-in server: the calls of the older screens. The list and the detail of the travel products
 * that guides offer (line!list, line!detail) and their favourites (fav!save, fav!cancel). It answers
 * from old.json, kept in data() under "old". The favourites (targetType 3, a line) go to the
 * server's one favourite list, data() "favorites" {memberId, type 1, targetType, targetId}. The
 * favourite calls answer with data.message both ways, which the screen shows.
 * hotspot!list pages through the scenic spots of "spots": those of the area asked for (areaid; 0 is
 * every area) whose type is among the comma-separated types.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

class Old {

    private final StandInServer server;
    private final JSONObject old;

    Old(StandInServer server) throws IOException {
        this.server = server;
        old = StandInServer.seed("old.json");
        server.data().put("old", old);
    }

    void register() {
        server.register("line!list", call -> {
            int count = Math.max(1, number(call.param("count")));
            int from = Math.max(0, number(call.param("page"))) * count;
            JSONArray lines = new JSONArray();
            JSONArray all = old.getJSONArray("lines");
            for (int i = from; i < all.size() && i < from + count; i++) {
                lines.add(shown(all.getJSONObject(i)));
            }
            return StandInServer.success(lines);
        });
        server.register("line!detail", call -> {
            JSONObject line = line(number(call.param("id")));
            if (line == null) {
                return StandInServer.error("没有该线路");
            }
            JSONObject data = new JSONObject();
            data.put("line", shown(line));
            data.put("imgList", line.getJSONArray("images"));
            String memberId = call.param("memberId");
            data.put("isFav", memberId != null && fav(number(memberId), line.getIntValue("id"), 3) != null);
            return StandInServer.success(data);
        });
        server.register("fav!save", call -> {
            int memberId = number(call.param("memberId"));
            int targetId = number(call.param("targetId"));
            int targetType = number(call.param("targetType"));
            if (memberId == 0) {
                return failure("请先登录");
            }
            if (targetType != 3 || line(targetId) == null) {
                return failure("没有该内容");
            }
            if (fav(memberId, targetId, targetType) != null) {
                return failure("已经收藏过了");
            }
            JSONObject fav = new JSONObject();
            fav.put("memberId", memberId);
            fav.put("targetId", targetId);
            fav.put("targetType", targetType);
            fav.put("type", 1);
            server.favorites().add(fav);
            return StandInServer.success(message("收藏成功"));
        });
        server.register("fav!cancel", call -> {
            JSONObject fav = fav(number(call.param("memberId")), number(call.param("targetId")),
                    number(call.param("targetType")));
            if (fav == null) {
                return failure("还没有收藏");
            }
            server.favorites().remove(fav);
            return StandInServer.success(message("已取消收藏"));
        });
        server.register("hotspot!list", call -> {
            int count = Math.max(1, number(call.param("count")));
            int from = Math.max(0, number(call.param("page"))) * count;
            int areaId = number(call.param("areaid"));
            String types = "," + (call.param("types") == null ? "" : call.param("types").replace(" ", "")) + ",";
            JSONArray found = new JSONArray();
            for (Object o : old.getJSONArray("spots")) {
                JSONObject spot = (JSONObject) o;
                if ((areaId == 0 || spot.getIntValue("areaId") == areaId)
                        && types.contains("," + spot.getIntValue("type") + ",")) {
                    found.add(spot);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()))));
            return StandInServer.success(data);
        });
    }

    private JSONObject line(int id) {
        for (Object o : old.getJSONArray("lines")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A line as the app reads it: without the pictures, which line!detail sends apart. */
    private static JSONObject shown(JSONObject line) {
        JSONObject shown = (JSONObject) line.clone();
        shown.remove("images");
        return shown;
    }

    private JSONObject fav(int memberId, int targetId, int targetType) {
        return server.favorite(memberId, 1, targetType, targetId);
    }

    private static JSONObject message(String text) {
        JSONObject data = new JSONObject();
        data.put("message", text);
        return data;
    }

    /** An error that carries its text where these screens read it, in data.message. */
    private static JSONObject failure(String text) {
        JSONObject reply = StandInServer.error(text);
        reply.put("data", message(text));
        return reply;
    }

    private static int number(String text) {
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
    }
}
