/*
 * Stand-in server: the chat circle (chat!GetFriendAndGroup, GetAllFav, GetNearbyByParam, GetHotSpot,
 * AttentionScenic, DisregardScenic, CreateGroup, UpdateChatGroup, JoinedGroups, QuitChatGroup,
 * GetChatGroupByCode, GetScenicByGroupid, GetAllMembersByGroupId). State, seeded from circle.json
 * under "circle": "scenics" (scenic areas with their province, city, place and chat group id),
 * "attention" ({memberId: [scenic ids]}, who follows what) and "groups" (travel groups: chat group
 * id, five-character code, owner and member ids). Members are the sign-in area's "members".
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Circle {

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final StandInServer server;
    private final Random random = new Random();
    private JSONObject circle;

    Circle(StandInServer server) {
        this.server = server;
    }

    void register() throws IOException {
        circle = StandInServer.seed("circle.json").getJSONObject("circle");
        server.data().put("circle", circle);
        server.register("chat!GetFriendAndGroup", call -> {
            int userId = number(call.param("userId"));
            Map<String, JSONArray> provinces = new LinkedHashMap<>();
            for (JSONObject scenic : scenics()) {
                if (follows(userId, scenic.getIntValue("id"))) {
                    JSONObject row = new JSONObject();
                    row.put("id", scenic.get("id"));
                    row.put("name", scenic.get("name"));
                    row.put("city_name", scenic.get("cName"));
                    row.put("thumbImg", server.host() + scenic.getString("thumbImg"));
                    row.put("ease_groupid", scenic.get("ease_groupid"));
                    provinces.computeIfAbsent(scenic.getString("aName"), key -> new JSONArray()).add(row);
                }
            }
            JSONArray friends = new JSONArray();
            for (Map.Entry<String, JSONArray> entry : provinces.entrySet()) {
                JSONObject province = new JSONObject();
                province.put("province", entry.getKey());
                province.put("secents", entry.getValue());
                friends.add(province);
            }
            JSONArray groups = new JSONArray();
            for (JSONObject group : groups()) {
                if (group.getJSONArray("members").contains(userId)) {
                    groups.add(shown(group, true));
                }
            }
            JSONObject data = new JSONObject();
            data.put("friends", friends);
            data.put("groups", groups);
            return StandInServer.success(data);
        });
        server.register("chat!GetAllFav", call -> {
            int userId = number(call.param("userId"));
            Map<Integer, JSONObject> cities = new LinkedHashMap<>();
            for (JSONObject scenic : scenics()) {
                JSONObject city = cities.computeIfAbsent(scenic.getIntValue("area_id"), id -> {
                    JSONObject c = new JSONObject();
                    c.put("id", id);
                    c.put("name", scenic.getString("cName"));
                    c.put("chatScenics", new JSONArray());
                    return c;
                });
                JSONObject row = new JSONObject();
                row.put("sid", scenic.get("id"));
                row.put("sname", scenic.get("name"));
                row.put("status", follows(userId, scenic.getIntValue("id")) ? 1 : 0);
                row.put("fav_num", followers(scenic.getIntValue("id")));
                city.getJSONArray("chatScenics").add(row);
            }
            JSONObject data = new JSONObject();
            data.put("hotFav", new JSONArray(new ArrayList<Object>(cities.values())));
            return StandInServer.success(data);
        });
        server.register("chat!GetNearbyByParam", call -> {
            int userId = number(call.param("userId"));
            double lat = Double.parseDouble(call.param("lat"));
            double lng = Double.parseDouble(call.param("lng"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject scenic : scenics()) {
                JSONObject row = new JSONObject();
                row.put("sid", scenic.get("id"));
                row.put("sname", scenic.get("name"));
                row.put("status", follows(userId, scenic.getIntValue("id")) ? 1 : 0);
                row.put("distance", (int) distance(lat, lng, scenic.getDoubleValue("latitude"), scenic.getDoubleValue("longitude")));
                rows.add(row);
            }
            rows.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
            JSONObject data = new JSONObject();
            data.put("nearby", rows);
            return StandInServer.success(data);
        });
        server.register("chat!GetHotSpot", call -> {
            int userId = number(call.param("userId"));
            JSONArray rows = new JSONArray();
            for (JSONObject scenic : scenics()) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"id", "name", "hLetter", "pid", "aName", "aLetter", "area_id", "cName", "cLetter",
                        "latitude", "longitude", "updateDate"}) {
                    row.put(key, scenic.get(key));
                }
                row.put("favnums", followers(scenic.getIntValue("id")));
                row.put("member_id", follows(userId, scenic.getIntValue("id")) ? userId : 0);
                rows.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("ghotspots", rows);
            return StandInServer.success(data);
        });
        server.register("chat!AttentionScenic", call -> follow(call, true));
        server.register("chat!DisregardScenic", call -> follow(call, false));
        server.register("chat!CreateGroup", call -> {
            JSONObject owner = member(call.param("owner"));
            if (owner == null) {
                return StandInServer.error("请先登录");
            }
            String invalid = invalid(call);
            if (invalid != null) {
                return StandInServer.error(invalid);
            }
            JSONObject group = new JSONObject();
            int id = 150000;
            for (JSONObject other : groups()) {
                id = Math.max(id, Integer.parseInt(other.getString("groupid")));
            }
            group.put("groupid", String.valueOf(id + 1));
            group.put("group_code", newCode());
            group.put("owner", String.valueOf(owner.getIntValue("id")));
            JSONArray members = new JSONArray();
            members.add(owner.getIntValue("id"));
            group.put("members", members);
            group.put("maxusers", 50);
            fill(group, call);
            circle.getJSONArray("groups").add(group);
            JSONObject data = new JSONObject();
            data.put("group_code", group.get("group_code"));
            data.put("groupid", group.get("groupid"));
            return StandInServer.success(data);
        });
        server.register("chat!UpdateChatGroup", call -> {
            JSONObject group = group(call.param("ease_groupCode"));
            JSONObject data = new JSONObject();
            String invalid = invalid(call);
            boolean owner = group != null && group.getString("owner").equals(call.param("userId"));
            data.put("ret", owner && invalid == null);
            data.put("msg", group == null ? "没有该群" : !owner ? "只有群主可以修改" : invalid != null ? invalid : "修改成功");
            if (owner && invalid == null) {
                fill(group, call);
            }
            return StandInServer.success(data);
        });
        server.register("chat!JoinedGroups", call -> {
            int userId = number(call.param("userId"));
            JSONObject group = group(call.param("ease_groupCode"));
            JSONObject data = new JSONObject();
            data.put("ease_ret", group != null && member(call.param("userId")) != null);
            if (group == null) {
                data.put("msg", "没有该群");
            } else if (group.getJSONArray("members").contains(userId)) {
                data.put("msg", "你已在群" + group.getString("groupName") + "中");
            } else if (member(call.param("userId")) != null) {
                group.getJSONArray("members").add(userId);
                data.put("msg", "已加入" + group.getString("groupName"));
            }
            return StandInServer.success(data);
        });
        server.register("chat!QuitChatGroup", call -> {
            JSONObject group = group(call.param("ease_groupCode"));
            String user = call.param("ease_user");
            JSONObject data = new JSONObject();
            if (group == null || !group.getJSONArray("members").contains(number(user))) {
                data.put("ret", false);
                data.put("msg", "不在该群中");
            } else if ("true".equals(call.param("isOwner")) && group.getString("owner").equals(user)) {
                circle.getJSONArray("groups").remove(group);
                data.put("ret", true);
                data.put("msg", "群已解散");
            } else {
                group.getJSONArray("members").remove((Object) number(user));
                data.put("ret", true);
                data.put("msg", "已退出该群");
            }
            return StandInServer.success(data);
        });
        server.register("chat!GetChatGroupByCode", call -> {
            JSONObject group = group(call.param("ease_groupCode"));
            JSONObject data = new JSONObject();
            data.put("ret", group != null);
            if (group != null) {
                data.put("chatGroup", shown(group, false));
                JSONArray users = new JSONArray();
                for (Object id : group.getJSONArray("members")) {
                    JSONObject member = member(String.valueOf(id));
                    JSONObject user = new JSONObject();
                    user.put("easeCode", String.valueOf(id));
                    user.put("nickName", member == null ? null : member.getString("nickName"));
                    user.put("realName", "会员" + id);
                    user.put("bigImg", member == null ? null : member.getString("midImg"));
                    users.add(user);
                }
                data.put("chatUserses", users);
            }
            return StandInServer.success(data);
        });
        server.register("chat!GetScenicByGroupid", call -> {
            JSONObject group = group(call.param("ease_groupCode"));
            if (group == null) {
                return StandInServer.error("没有该群");
            }
            JSONArray recommend = new JSONArray();
            for (String city : group.getString("toCitys").split(",")) {
                JSONArray rows = new JSONArray();
                for (JSONObject scenic : scenics()) {
                    if (city.equals(scenic.getString("cName"))) {
                        JSONObject row = new JSONObject();
                        row.put("name", scenic.get("name"));
                        row.put("hotspot_id", scenic.get("id"));
                        row.put("attention", true);
                        rows.add(row);
                    }
                }
                if (!rows.isEmpty()) {
                    JSONObject entry = new JSONObject();
                    entry.put("city", city);
                    entry.put("scenics", rows);
                    recommend.add(entry);
                }
            }
            JSONObject data = new JSONObject();
            data.put("recommend", recommend);
            return StandInServer.success(data);
        });
        server.register("chat!GetAllMembersByGroupId", call -> {
            String id = call.param("ease_groupCode");
            JSONObject group = group(id);
            JSONArray members = new JSONArray();
            if (group != null) {
                members = group.getJSONArray("members");
            } else {
                // A scenic area's chat: its followers.
                for (JSONObject scenic : scenics()) {
                    if (scenic.getString("ease_groupid").equals(id)) {
                        for (Map.Entry<String, Object> entry : circle.getJSONObject("attention").entrySet()) {
                            if (((JSONArray) entry.getValue()).contains(scenic.getIntValue("id"))) {
                                members.add(number(entry.getKey()));
                            }
                        }
                    }
                }
            }
            JSONObject mapList = new JSONObject();
            for (Object memberId : members) {
                JSONObject member = member(String.valueOf(memberId));
                if (member != null) {
                    JSONObject profile = new JSONObject();
                    profile.put("id", String.valueOf(memberId));
                    profile.put("nickName", member.getString("nickName"));
                    profile.put("midImg", member.getString("midImg"));
                    mapList.put(String.valueOf(memberId), profile);
                }
            }
            JSONObject data = new JSONObject();
            data.put("mapList", mapList);
            return StandInServer.success(data);
        });
    }

    private JSONObject follow(StandInServer.Call call, boolean on) {
        JSONObject member = member(call.param("userId"));
        int scenicId = number(call.param("targetId"));
        if (member == null) {
            return StandInServer.error("请先登录");
        }
        if (scenic(scenicId) == null) {
            return StandInServer.error("没有该景区");
        }
        JSONObject attention = circle.getJSONObject("attention");
        String key = String.valueOf(member.getIntValue("id"));
        if (!attention.containsKey(key)) {
            attention.put(key, new JSONArray());
        }
        JSONArray followed = attention.getJSONArray(key);
        if (on && !followed.contains(scenicId)) {
            followed.add(scenicId);
        } else if (!on) {
            followed.remove((Object) scenicId);
        }
        JSONObject data = new JSONObject();
        data.put("fav_num", followers(scenicId));
        return StandInServer.success(data);
    }

    /** @return what is wrong with a group's form, or null */
    private static String invalid(StandInServer.Call call) {
        if (empty(call.param("groupName"))) {
            return "群组名称不可以为空";
        }
        if (date(call.param("beignDate")) == null || date(call.param("endDate")) == null) {
            return "往返日期无效";
        }
        if (empty(call.param("toCitys"))) {
            return "去往城市不可以为空";
        }
        return null;
    }

    /** Takes a group's form fields; the app sends dates as "2016年5月1日 周日". */
    private void fill(JSONObject group, StandInServer.Call call) {
        group.put("groupName", call.param("groupName"));
        group.put("description", call.param("desc"));
        group.put("toCitys", call.param("toCitys"));
        group.put("beginDate", date(call.param("beignDate")));
        group.put("endDate", date(call.param("endDate")));
        if (call.files.containsKey("headPic")) {
            group.put("bigImg", "files/group/" + group.getString("groupid") + ".png");
            server.keepPicture(group.getString("bigImg"), call.files.get("headPic"));
        }
    }

    private static String date(String text) {
        Matcher m = text == null ? null : Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日").matcher(text);
        return m == null || !m.find() ? null
                : String.format("%s-%02d-%02dT00:00:00", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private String newCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            if (group(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    /**
     * A group as the app reads it, without the member list: the group list loads the picture as it
     * comes (a full URL), the group details put the host before it (a path).
     */
    private JSONObject shown(JSONObject group, boolean fullUrl) {
        JSONObject shown = (JSONObject) group.clone();
        shown.remove("members");
        if (fullUrl) {
            shown.put("bigImg", server.host() + group.getString("bigImg"));
        }
        return shown;
    }

    private List<JSONObject> scenics() {
        List<JSONObject> list = new ArrayList<>();
        for (Object scenic : circle.getJSONArray("scenics")) {
            list.add((JSONObject) scenic);
        }
        return list;
    }

    private JSONObject scenic(int id) {
        for (JSONObject scenic : scenics()) {
            if (scenic.getIntValue("id") == id) {
                return scenic;
            }
        }
        return null;
    }

    private List<JSONObject> groups() {
        List<JSONObject> list = new ArrayList<>();
        for (Object group : circle.getJSONArray("groups")) {
            list.add((JSONObject) group);
        }
        return list;
    }

    /** A group by its chat group id or its five-character code (the app sends either). */
    private JSONObject group(String id) {
        for (JSONObject group : groups()) {
            if (group.getString("groupid").equals(id) || group.getString("group_code").equalsIgnoreCase(String.valueOf(id))) {
                return group;
            }
        }
        return null;
    }

    private JSONObject member(String id) {
        for (Object item : server.data().getJSONArray("members")) {
            JSONObject member = (JSONObject) item;
            if (String.valueOf(member.getIntValue("id")).equals(id)) {
                return member;
            }
        }
        return null;
    }

    private boolean follows(int memberId, int scenicId) {
        JSONArray followed = circle.getJSONObject("attention").getJSONArray(String.valueOf(memberId));
        return followed != null && followed.contains(scenicId);
    }

    private int followers(int scenicId) {
        int count = 0;
        for (Object followed : circle.getJSONObject("attention").values()) {
            if (((JSONArray) followed).contains(scenicId)) {
                count++;
            }
        }
        return count;
    }

    /** Metres between two places, on a sphere. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
