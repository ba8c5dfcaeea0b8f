/*
 * Stand-in server: the calls of the Mine tab. It works on the server's data: the members kept by
 * the sign-in calls ("members", gate.json) for the profile, and, seeded from mine.json, the
 * favourites ("favorites": the one list that the detail screens' fav!savenew adds to, of the
 * Discover tab's areas, spots and articles), the tracks ("tracks", one array of all members'
 * tracks, which track!InsertTracks adds to), the feedback sent ("feedbacks"), the crash logs
 * ("runlogs"); pictures uploaded for profiles are kept with the server's uploads. Relative picture
 * paths are answered under this server's address.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class Mine {

    private static final String[] TEXT_FIELDS = {"nickName", "sign", "tags", "decade", "birthday"};
    private static final String[] PROVINCE_SUFFIXES = {"特别行政区", "壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "省", "市"};

    private final StandInServer server;
    private final JSONObject data;

    Mine(StandInServer server) {
        this.server = server;
        this.data = server.data();
    }

    void register() throws IOException {
        JSONObject seed = StandInServer.seed("mine.json");
        for (String key : seed.keySet()) {
            // Another area may have put a list under the same key (uploaded tracks): both are kept.
            if (data.get(key) instanceof JSONArray && seed.get(key) instanceof JSONArray) {
                data.getJSONArray(key).addAll(seed.getJSONArray(key));
            } else {
                data.put(key, seed.get(key));
            }
        }

        server.register("member!editInfo", this::editInfo);
        server.register("member!UserTags", call -> StandInServer.success(new JSONObject().fluentPut("tags", data.getJSONArray("userTags"))));
        server.register("member!UserDecade", call -> StandInServer.success(new JSONObject().fluentPut("decades", data.getJSONArray("userDecades"))));
        server.register("member!commitFeedBack", this::commitFeedback);
        server.register("fav!list", this::favoriteList);
        server.register("fav!bachSaveOrCancel", this::saveOrCancelFavorites);
        server.register("track!GetTracksByUser", this::tracksByProvince);
        server.register("track!GetTrackList", this::trackList);
        server.register("track!UpdateName", call -> updateTrack(call, "name"));
        server.register("track!UpdateStatus", call -> updateTrack(call, "status"));
        server.register("runlogs!InsertLog", this::insertLog);
    }

    /** The profile of a member, or null. */
    private JSONObject member(String id) {
        for (Object item : data.getJSONArray("members")) {
            if (String.valueOf(((JSONObject) item).get("id")).equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : server.host() + path;
    }

    /** member!editInfo: changes the fields sent (one at a time from the profile editor) and answers the member. */
    private JSONObject editInfo(StandInServer.Call call) {
        JSONObject member = member(call.param("memberId"));
        if (member == null) {
            return StandInServer.error("用户不存在");
        }
        for (String field : TEXT_FIELDS) {
            if (call.param(field) != null) {
                member.put(field, call.param(field));
            }
        }
        if (call.param("areaId") != null) {
            member.put("areaId", Integer.parseInt(call.param("areaId")));
        }
        if (call.param("sex") != null) {
            member.put("sex", call.param("sex"));
            member.put("sexId", Integer.parseInt(call.param("sex")));
        }
        upload(call, member, "headPic", "midImg");
        upload(call, member, "coverPic", "cover");
        JSONObject answer = (JSONObject) member.clone();
        for (String key : Gate.PRIVATE) {
            answer.remove(key);
        }
        answer.put("midImg", url(member.getString("midImg")));
        answer.put("cover", url(member.getString("cover")));
        return StandInServer.success(new JSONObject().fluentPut("member", answer));
    }

    /** Keeps an uploaded picture under a new path, so the app does not show a cached old one. */
    private void upload(StandInServer.Call call, JSONObject member, String part, String field) {
        byte[] picture = call.files.get(part);
        if (picture != null) {
            String path = "files/member-" + member.get("id") + "-" + part + "-" + (data.getJSONObject("uploads").size() + 1) + ".png";
            server.keepPicture(path, picture);
            member.put(field, path);
        }
    }

    private JSONObject commitFeedback(StandInServer.Call call) {
        if (isEmpty(call.param("scode")) && isEmpty(call.param("fb_content"))) {
            return StandInServer.error("请选择问题或填写描述");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("contact", call.param("moblie_or_box"));
        feedback.put("content", call.param("fb_content"));
        feedback.put("scode", call.param("scode"));
        feedback.put("codeNames", call.param("codeNames"));
        data.getJSONArray("feedbacks").add(feedback);
        return StandInServer.success(new JSONObject());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * fav!list: the member's favourites (type 1). targetType 1 asks for the scenic ones, areas (1)
     * and their spots (4) together, 5 for the travels (articles); each row comes with its pid, name
     * and picture.
     */
    private JSONObject favoriteList(StandInServer.Call call) {
        JSONArray list = new JSONArray();
        for (Object item : server.favorites()) {
            JSONObject favorite = (JSONObject) item;
            int targetType = favorite.getIntValue("targetType");
            boolean asked = "1".equals(call.param("targetType")) ? targetType == 1 || targetType == 4
                    : String.valueOf(targetType).equals(call.param("targetType"));
            if (asked && favorite.getIntValue("type") == 1 && String.valueOf(favorite.get("memberId")).equals(call.param("memberId"))) {
                JSONObject target = favoriteTarget(favorite.getIntValue("targetId"), targetType);
                if (target != null) {
                    JSONObject row = new JSONObject();
                    row.put("id", target.getIntValue("id"));
                    row.put("pid", target.getIntValue("pid"));
                    row.put("name", target.getString("name"));
                    row.put("thumbImg", url(target.getString("thumbImg")));
                    list.add(row);
                }
            }
        }
        return StandInServer.success(new JSONObject().fluentPut("list", list));
    }

    /** The Discover tab's area (targetType 1, pid 0), spot (4) or article (5, its title the name, its cover the picture), or null. */
    private JSONObject favoriteTarget(int id, int targetType) {
        JSONObject discover = data.getJSONObject("discover");
        for (Object item : discover.getJSONArray(targetType == 5 ? "articles" : "scenics")) {
            JSONObject target = (JSONObject) item;
            int pid = target.getIntValue("pid");
            if (target.getIntValue("id") == id && (targetType == 5 || targetType == 1 && pid == 0 || targetType == 4 && pid != 0)) {
                return targetType == 5 ? ((JSONObject) target.clone()).fluentPut("name", target.getString("title"))
                        .fluentPut("thumbImg", target.getString("cover")) : target;
            }
        }
        return null;
    }

    /** fav!bachSaveOrCancel: favs is a JSON array of {memberId, status (1 cancels, 0 saves), type, targetType, targetId}. */
    private JSONObject saveOrCancelFavorites(StandInServer.Call call) {
        JSONArray favs;
        try {
            favs = JSON.parseArray(call.param("favs"));
        } catch (RuntimeException e) {
            favs = null;
        }
        if (favs == null) {
            return StandInServer.error("参数错误");
        }
        JSONArray favorites = server.favorites();
        for (Object item : favs) {
            JSONObject fav = (JSONObject) item;
            JSONObject kept = server.favorite(fav.getIntValue("memberId"), fav.getIntValue("type"),
                    fav.getIntValue("targetType"), fav.getIntValue("targetId"));
            if (fav.getIntValue("status") == 1 && kept != null) {
                favorites.remove(kept);
            } else if (fav.getIntValue("status") == 0 && kept == null) {
                JSONObject favorite = (JSONObject) fav.clone();
                favorite.remove("status");
                favorites.add(favorite);
            }
        }
        return StandInServer.success(new JSONObject());
    }

    /** The tracks of a member that are not deleted (status "1"). */
    private List<JSONObject> liveTracks(String memberId) {
        List<JSONObject> tracks = new ArrayList<>();
        for (Object item : data.getJSONArray("tracks")) {
            JSONObject track = (JSONObject) item;
            if (String.valueOf(track.get("memberId")).equals(memberId) && !"1".equals(track.getString("status"))) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /** A province as the app names it: "浙江省" is "浙江". */
    private static String province(JSONObject track) {
        String province = track.getString("province") == null ? "" : track.getString("province");
        for (String suffix : PROVINCE_SUFFIXES) {
            if (province.endsWith(suffix) && province.length() > suffix.length()) {
                return province.substring(0, province.length() - suffix.length());
            }
        }
        return province;
    }

    /**
     * track!GetTracksByUser: one row per province (the known ones, then any other the member has
     * been to) with the member's track count and the number of scenic areas of those tracks. The
     * app reads data.result (1 = valid) and data.trackData.
     */
    private JSONObject tracksByProvince(StandInServer.Call call) {
        JSONObject answer = new JSONObject();
        String memberId = call.param("UserId");
        if (memberId == null || !memberId.matches("\\d+")) {
            answer.put("result", 0);
            answer.put("trackData", new JSONArray());
            return StandInServer.success(answer);
        }
        List<JSONObject> tracks = liveTracks(memberId);
        Set<String> names = new LinkedHashSet<>();
        for (Object item : data.getJSONArray("provinces")) {
            names.add(((JSONObject) item).getString("pname"));
        }
        for (JSONObject track : tracks) {
            names.add(province(track));
        }
        JSONArray rows = new JSONArray();
        for (String name : names) {
            JSONObject row = new JSONObject();
            row.put("pname", name);
            row.put("spelling", "");
            row.put("comment", "");
            for (Object item : data.getJSONArray("provinces")) {
                if (((JSONObject) item).getString("pname").equals(name)) {
                    row.putAll((JSONObject) item);
                }
            }
            int trackCount = 0;
            Set<String> scenes = new LinkedHashSet<>();
            for (JSONObject track : tracks) {
                if (province(track).equals(name)) {
                    trackCount++;
                    scenes.add(track.getString("hotName"));
                }
            }
            row.put("trackCount", trackCount);
            row.put("sceneCount", scenes.size());
            row.put("isokay", trackCount > 0);
            rows.add(row);
        }
        answer.put("result", 1);
        answer.put("trackData", rows);
        return StandInServer.success(answer);
    }

    /**
     * track!GetTrackList: the member's tracks, newest first, as the app's Tracks: reserved1 is the
     * city, reserved2 the province, dates are "yyyy-MM-ddTHH:mm:ss" and trackDetailList names the
     * hotspots the points passed, each once.
     */
    private JSONObject trackList(StandInServer.Call call) {
        List<JSONObject> tracks = liveTracks(call.param("UserId"));
        tracks.sort((a, b) -> date(b, "createDate").compareTo(date(a, "createDate")));
        JSONArray list = new JSONArray();
        for (JSONObject track : tracks) {
            JSONObject row = new JSONObject();
            row.put("id", track.getIntValue("id"));
            row.put("name", track.getString("name"));
            Set<String> hotspots = new LinkedHashSet<>();
            String sceneName = null;
            JSONArray points = track.getJSONArray("points");
            for (Object item : points == null ? new JSONArray() : points) {
                String hotspot = field((JSONObject) item, "hotspotname");
                if (hotspot != null && !hotspot.isEmpty()) {
                    hotspots.add(hotspot);
                }
                sceneName = sceneName != null ? sceneName : field((JSONObject) item, "scenename");
            }
            String hotName = track.getString("hotName") != null ? track.getString("hotName") : sceneName;
            row.put("hotName", hotName != null ? hotName : track.getString("city"));
            row.put("duration", track.getDoubleValue("duration"));
            row.put("mileage", track.getDoubleValue("mileage"));
            row.put("reserved1", track.getString("city"));
            row.put("reserved2", province(track));
            row.put("createDate", date(track, "createDate"));
            row.put("updateDate", track.getString("updateDate") != null ? date(track, "updateDate") : date(track, "createDate"));
            row.put("weather", track.getString("weather"));
            row.put("status", track.getString("status"));
            row.put("createUserId", track.getIntValue("memberId"));
            JSONArray details = new JSONArray();
            for (String hotspot : hotspots) {
                details.add(new JSONObject().fluentPut("hotspotname", hotspot));
            }
            row.put("trackDetailList", details);
            list.add(row);
        }
        return StandInServer.success(new JSONObject().fluentPut("Tracks", list));
    }

    /** A field of an uploaded point, whatever the case of its name. */
    private static String field(JSONObject point, String name) {
        for (String key : point.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return point.getString(key);
            }
        }
        return null;
    }

    /** A track's date as "yyyy-MM-ddTHH:mm:ss"; a track uploaded without one is dated now. */
    private static String date(JSONObject track, String field) {
        String date = track.getString(field);
        if (date == null) {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
            track.put(field, date);
        }
        return date.replace(' ', 'T');
    }

    /** track!UpdateName (name) and track!UpdateStatus (status, 1 = deleted), for the track tid. */
    private JSONObject updateTrack(StandInServer.Call call, String field) {
        String value = call.param(field);
        if (value == null || value.isEmpty()) {
            return StandInServer.error("参数错误");
        }
        for (Object item : data.getJSONArray("tracks")) {
            JSONObject track = (JSONObject) item;
            if (String.valueOf(track.get("id")).equals(call.param("tid"))) {
                track.put(field, value);
                return StandInServer.success(new JSONObject());
            }
        }
        return StandInServer.error("足迹不存在");
    }

    /** runlogs!InsertLog: keeps a crash log (comments) with its type (2 = crash). */
    private JSONObject insertLog(StandInServer.Call call) {
        if (call.param("comments") == null || call.param("type") == null) {
            return StandInServer.error("参数错误");
        }
        JSONObject log = new JSONObject();
        log.put("comments", call.param("comments"));
        log.put("type", Integer.parseInt(call.param("type")));
        data.getJSONArray("runlogs").add(log);
        return StandInServer.success(new JSONObject());
    }
}
