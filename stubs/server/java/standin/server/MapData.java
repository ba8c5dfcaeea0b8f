/*
 * Stand-in server: the map's calls, from the seed data in map.json (provinces, cities, scenic areas
 * with their outlines, POIs and routes) and what the app sends:
 *   chat!GetHotSpotByArea            every scenic area with its province and city (the scenic search)
 *   data!sync                        the regions (country, provinces, cities) changed after syncDate
 *   map_view!FindSecentScopeByAreaId the city package of a district's adcode: the scenic areas changed
 *                                    after tempDate with their outlines
 *   map_view!GetSingleSecent         a scenic area's detail with POIs and routes
 *   map_view!FindSecentAggregations  cluster markers: provinces (zoom 4-6), cities (7-10), else the
 *                                    scenic areas of the adcode's city
 *   track!InsertTracks               keeps each uploaded track segment as a track of its member in the
 *                                    server's one track list, "tracks", which the Mine tab's calls read
 *   tile!GetBlodTile                 the hand-drawn tile x/y/z as a PNG where a scenic area lies, else 404
 *   offline/base|full/<id>.zip       a scenic area's offline package, built on request: thumb/, audio/,
 *                                    scenic.json, and for the full package tile.json and tile.zip
 *   thumb/<name>, audio/<name>       a picture or sound that a scenic area or POI of the seed names
 * Pictures, sounds and tiles are placeholders made here: solid PNGs and silent MP3 frames.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class MapData {

    /** Keys of the scenic seed that only the server uses; the rest is the scenic area's detail. */
    private static final String[] SERVER_KEYS = {"cityId", "letter", "updateDate", "favnums", "polygons"};
    private static final int[] TILE_ZOOMS = {15, 16};
    /** The time of an uploaded track point (cREATETIME). */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyyMMddHHmmss");

    private final StandInServer server;
    private final JSONObject seed;

    MapData(StandInServer server) throws IOException {
        this.server = server;
        this.seed = StandInServer.seed("map.json");
    }

    void register() {
        server.register("chat!GetHotSpotByArea", call -> hotSpots());
        server.register("data!sync", call -> regions(call.param("syncDate")));
        server.register("map_view!FindSecentScopeByAreaId", call -> cityPackage(call.param("area_code"), call.param("tempDate")));
        server.register("map_view!GetSingleSecent", call -> scenicDetail(call.param("hid")));
        server.register("map_view!FindSecentAggregations", call -> aggregations(call.param("zoom"), call.param("area_code")));
        server.register("track!InsertTracks", call -> insertTracks(call.param("TracksJosn")));
        server.registerFile("/api/v1/tile!GetBlodTile.action", (path, call) -> tile(call));
        server.registerFile("/offline/", (path, call) -> offlinePackage(path));
        server.registerFile("/thumb/", (path, call) -> named("thumbImg", path) ? png(64, 64, 0x9CCC65) : null);
        server.registerFile("/audio/", (path, call) -> named("audio", path) ? silentMp3() : null);
    }

    private JSONArray list(String key) {
        return seed.getJSONArray(key);
    }

    private JSONObject byId(String key, int id) {
        for (Object item : list(key)) {
            if (((JSONObject) item).getIntValue("id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The city of a district's adcode: its first four digits and "00" ("330106" is in 330100). */
    private JSONObject cityOf(String adcode) {
        return adcode == null || !adcode.matches("\\d{6}") ? null : byId("cities", Integer.parseInt(adcode.substring(0, 4) + "00"));
    }

    private List<JSONObject> scenicsOf(int cityId) {
        List<JSONObject> scenics = new ArrayList<>();
        for (Object item : list("scenics")) {
            if (((JSONObject) item).getIntValue("cityId") == cityId) {
                scenics.add((JSONObject) item);
            }
        }
        return scenics;
    }

    private JSONObject hotSpots() {
        JSONArray spots = new JSONArray();
        for (Object item : list("scenics")) {
            JSONObject scenic = (JSONObject) item;
            JSONObject city = byId("cities", scenic.getIntValue("cityId"));
            JSONObject province = byId("provinces", city.getIntValue("pid"));
            String date = scenic.getString("updateDate");
            JSONObject spot = new JSONObject(true);
            spot.put("pid", province.getIntValue("id"));
            spot.put("aLetter", province.getString("letter"));
            spot.put("aName", province.getString("name"));
            spot.put("area_id", city.getIntValue("id"));
            spot.put("cLetter", city.getString("letter"));
            spot.put("cName", city.getString("name"));
            spot.put("id", scenic.getIntValue("id"));
            spot.put("hLetter", scenic.getString("letter"));
            spot.put("name", scenic.getString("name"));
            spot.put("latitude", scenic.getDoubleValue("latitude"));
            spot.put("longitude", scenic.getDoubleValue("longitude"));
            spot.put("favnums", scenic.getIntValue("favnums"));
            spot.put("updateDate", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + "T"
                    + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14));
            spot.put("member_id", 0);
            spots.add(spot);
        }
        JSONObject data = new JSONObject();
        data.put("ghotspots", spots);
        return StandInServer.success(data);
    }

    /** Every region row is dated by the seed's city packages; the country is the root (level 1). */
    private JSONObject regions(String syncDate) {
        JSONArray area = new JSONArray();
        String date = list("cities").getJSONObject(0).getString("now");
        if (syncDate == null || date.compareTo(syncDate) > 0) {
            area.add(region(1, 0, "中国", 1, date));
            for (Object item : list("provinces")) {
                area.add(region(((JSONObject) item).getIntValue("id"), 1, ((JSONObject) item).getString("name"), 2, date));
            }
            for (Object item : list("cities")) {
                JSONObject city = (JSONObject) item;
                area.add(region(city.getIntValue("id"), city.getIntValue("pid"), city.getString("name"), 3, city.getString("now")));
            }
        }
        JSONObject root = new JSONObject();
        root.put("area", area);
        JSONObject data = new JSONObject();
        data.put("root", root);
        return StandInServer.success(data);
    }

    private static JSONObject region(int id, int pid, String name, int level, String syncDate) {
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("pid", pid);
        row.put("name", name);
        row.put("level", level);
        row.put("syncDate", syncDate);
        return row;
    }

    /** The city with the outlines of its scenic areas changed after tempDate (none when it is up to date). */
    private JSONObject cityPackage(String adcode, String tempDate) {
        JSONObject city = cityOf(adcode);
        if (city == null) {
            return StandInServer.error("该地区没有景区数据");
        }
        JSONArray polygons = new JSONArray();
        for (JSONObject scenic : scenicsOf(city.getIntValue("id"))) {
            if (tempDate == null || scenic.getString("updateDate").compareTo(tempDate) > 0) {
                JSONObject entry = new JSONObject(true);
                for (String key : new String[]{"id", "name", "latitude", "longitude", "min_zoom", "thumbImg", "polygons"}) {
                    entry.put(key, scenic.get(key));
                }
                polygons.add(entry);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("now", city.getString("now"));
        data.put("province", byId("provinces", city.getIntValue("pid")).getString("fullName"));
        data.put("city", city.getString("name"));
        data.put("default", city.get("default"));
        data.put("latitude", city.get("latitude"));
        data.put("longitude", city.get("longitude"));
        data.put("mapPolygons", polygons);
        return StandInServer.success(data);
    }

    /** The detail of a scenic area: the seed less the server's own keys, with the city's short name. */
    private JSONObject detailOf(JSONObject scenic) {
        JSONObject detail = new JSONObject(true);
        for (Map.Entry<String, Object> entry : scenic.entrySet()) {
            if (!java.util.Arrays.asList(SERVER_KEYS).contains(entry.getKey())) {
                detail.put(entry.getKey(), entry.getValue());
            }
        }
        detail.put("cname", byId("cities", scenic.getIntValue("cityId")).getString("name"));
        return detail;
    }

    private JSONObject scenicDetail(String hid) {
        JSONObject scenic = hid == null || !hid.matches("\\d+") ? null : byId("scenics", Integer.parseInt(hid));
        if (scenic == null) {
            return StandInServer.error("没有该景区");
        }
        JSONObject data = new JSONObject();
        data.put("scenic", detailOf(scenic));
        return StandInServer.success(data);
    }

    /**
     * Clusters of the zoom band: the provinces for 4-6 and the cities for 7-10, each counting its scenic
     * areas (hid 0); nearer, the scenic areas of the adcode's city, one cluster each (hid = its id).
     */
    private JSONObject aggregations(String zoomText, String adcode) {
        int zoom = Integer.parseInt(zoomText);
        Map<Integer, List<JSONObject>> groups = new LinkedHashMap<>();
        JSONArray clusters = new JSONArray();
        if (zoom <= 10) {
            for (Object item : list("scenics")) {
                JSONObject scenic = (JSONObject) item;
                JSONObject city = byId("cities", scenic.getIntValue("cityId"));
                int group = zoom <= 6 ? city.getIntValue("pid") : city.getIntValue("id");
                groups.computeIfAbsent(group, k -> new ArrayList<>()).add(scenic);
            }
            for (Map.Entry<Integer, List<JSONObject>> group : groups.entrySet()) {
                List<JSONObject> scenics = group.getValue();
                double lat = 0, lng = 0;
                for (JSONObject scenic : scenics) {
                    lat += scenic.getDoubleValue("latitude") / scenics.size();
                    lng += scenic.getDoubleValue("longitude") / scenics.size();
                }
                JSONObject region = byId(zoom <= 6 ? "provinces" : "cities", group.getKey());
                clusters.add(cluster(group.getKey(), 0, lat, lng, String.valueOf(scenics.size()), region.getString("name"),
                        scenics.get(0).getString("thumbImg")));
            }
        } else if (cityOf(adcode) != null) {
            for (JSONObject scenic : scenicsOf(cityOf(adcode).getIntValue("id"))) {
                clusters.add(cluster(scenic.getIntValue("id"), scenic.getIntValue("id"), scenic.getDoubleValue("latitude"),
                        scenic.getDoubleValue("longitude"), "1", scenic.getString("name"), scenic.getString("thumbImg")));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("zoom", zoom);
        data.put("adcode", adcode == null ? "" : adcode);
        data.put("jhResults", clusters);
        JSONObject reply = StandInServer.success(data);
        reply.put("syncDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply;
    }

    private static JSONObject cluster(int id, int hid, double lat, double lng, String num, String name, String thumb) {
        JSONObject cluster = new JSONObject(true);
        cluster.put("id", id);
        cluster.put("hid", hid);
        cluster.put("latitude", lat);
        cluster.put("longitude", lng);
        cluster.put("numString", num);
        cluster.put("showName", name);
        cluster.put("thumb_img", thumb);
        return cluster;
    }

    /**
     * Keeps each segment as a track in data() "tracks" (Mine's shape): its member, name and points
     * as sent, the scenic area's name, city and province, the first and last point's times, the
     * whole minutes between them and the kilometres walked to one decimal (as the seeded tracks
     * carry them). A body that is no array of segments with points is refused.
     */
    private JSONObject insertTracks(String tracks) throws ParseException {
        JSONArray segments;
        try {
            segments = JSON.parseArray(tracks);
        } catch (Exception e) {
            segments = null;
        }
        if (segments == null || segments.isEmpty()) {
            return StandInServer.error("足迹数据为空");
        }
        for (Object segment : segments) {
            JSONArray points = ((JSONObject) segment).getJSONArray("lOCATIONS");
            if (points == null || points.isEmpty()) {
                return StandInServer.error("足迹数据为空");
            }
        }
        JSONArray all = server.data().getJSONArray("tracks");
        for (Object item : segments) {
            JSONArray points = ((JSONObject) item).getJSONArray("lOCATIONS");
            JSONObject first = points.getJSONObject(0), last = points.getJSONObject(points.size() - 1);
            JSONObject scenic = byId("scenics", first.getIntValue("sCENEID"));
            JSONObject city = scenic == null ? null : byId("cities", scenic.getIntValue("cityId"));
            JSONObject province = city == null ? null : byId("provinces", city.getIntValue("pid"));
            int id = 0;
            for (Object track : all) {
                id = Math.max(id, ((JSONObject) track).getIntValue("id"));
            }
            double km = 0;
            for (int i = 1; i < points.size(); i++) {
                km += kilometres(points.getJSONObject(i - 1), points.getJSONObject(i));
            }
            JSONObject track = new JSONObject(true);
            track.put("id", id + 1);
            track.put("memberId", first.getIntValue("uSERID"));
            track.put("name", ((JSONObject) item).getString("nAME"));
            track.put("province", province == null ? null : province.getString("fullName"));
            track.put("city", first.getString("aREA"));
            track.put("status", ((JSONObject) item).getString("sTATUS"));
            track.put("hotName", first.getString("sCENENAME"));
            Date begin = TIME.parse(first.getString("cREATETIME")), end = TIME.parse(last.getString("cREATETIME"));
            track.put("duration", Math.round((end.getTime() - begin.getTime()) / 60000.0));
            track.put("mileage", Math.round(km * 10) / 10.0);
            track.put("createDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(begin));
            track.put("updateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(end));
            track.put("points", points);
            all.add(track);
        }
        return StandInServer.success(null);
    }

    /** The great-circle distance of two uploaded points (lATITUDE, lONGITUDE as text). */
    private static double kilometres(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("lATITUDE")), lat2 = Math.toRadians(b.getDoubleValue("lATITUDE"));
        double dLng = Math.toRadians(b.getDoubleValue("lONGITUDE") - a.getDoubleValue("lONGITUDE"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The scenic area whose outline's box the tile touches, or null. */
    private JSONObject scenicUnder(int x, int y, int z) {
        double north = tileLat(y, z), south = tileLat(y + 1, z), west = tileLng(x, z), east = tileLng(x + 1, z);
        for (Object item : list("scenics")) {
            JSONObject scenic = (JSONObject) item;
            double s = 90, n = -90, w = 180, e = -180;
            for (Object p : scenic.getJSONArray("polygons")) {
                s = Math.min(s, ((JSONObject) p).getDoubleValue("latitude"));
                n = Math.max(n, ((JSONObject) p).getDoubleValue("latitude"));
                w = Math.min(w, ((JSONObject) p).getDoubleValue("longitude"));
                e = Math.max(e, ((JSONObject) p).getDoubleValue("longitude"));
            }
            if (s < north && south < n && w < east && west < e) {
                return scenic;
            }
        }
        return null;
    }

    private static double tileLng(int x, int z) {
        return x / Math.pow(2, z) * 360 - 180;
    }

    private static double tileLat(int y, int z) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / Math.pow(2, z)))));
    }

    private static int tileX(double lng, int z) {
        return (int) Math.floor((lng + 180) / 360 * Math.pow(2, z));
    }

    private static int tileY(double lat, int z) {
        double sin = Math.sin(Math.toRadians(lat));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * Math.pow(2, z));
    }

    private byte[] tile(StandInServer.Call call) throws IOException {
        try {
            int x = Integer.parseInt(call.param("x")), y = Integer.parseInt(call.param("y")), z = Integer.parseInt(call.param("z"));
            return scenicUnder(x, y, z) == null ? null : png(256, 256, (x + y) % 2 == 0 ? 0xE6D5B8 : 0xDCC9A6);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether a scenic area or one of its POIs names the file at path under key. */
    private boolean named(String key, String path) {
        for (Object item : list("scenics")) {
            JSONObject scenic = (JSONObject) item;
            for (Object poi : scenic.getJSONArray("pointses")) {
                if (path.substring(1).equals(((JSONObject) poi).getString(key))) {
                    return true;
                }
            }
            if (path.substring(1).equals(scenic.getString(key))) {
                return true;
            }
        }
        return false;
    }

    /** The package "offline/base/<id>.zip" or "offline/full/<id>.zip". */
    private byte[] offlinePackage(String path) throws IOException {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("/offline/(base|full)/(\\d+)\\.zip").matcher(path);
        JSONObject scenic = name.matches() ? byId("scenics", Integer.parseInt(name.group(2))) : null;
        if (scenic == null) {
            return null;
        }
        Set<String> thumbs = new LinkedHashSet<>();
        Set<String> audios = new LinkedHashSet<>();
        thumbs.add(scenic.getString("thumbImg"));
        audios.add(scenic.getString("audio"));
        for (Object item : scenic.getJSONArray("pointses")) {
            thumbs.add(((JSONObject) item).getString("thumbImg"));
            audios.add(((JSONObject) item).getString("audio"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String thumb : thumbs) {
                if (thumb != null) {
                    put(zip, "thumb/" + baseName(thumb), png(64, 64, 0x9CCC65));
                }
            }
            for (String audio : audios) {
                if (audio != null) {
                    put(zip, "audio/" + baseName(audio), silentMp3());
                }
            }
            put(zip, "scenic.json", detailOf(scenic).toJSONString().getBytes(StandardCharsets.UTF_8));
            if (name.group(1).equals("full")) {
                List<String> tiles = new ArrayList<>();
                ByteArrayOutputStream tileZip = new ByteArrayOutputStream();
                try (ZipOutputStream inner = new ZipOutputStream(tileZip)) {
                    for (int z : TILE_ZOOMS) {
                        for (int x = tileX(west(scenic), z); x <= tileX(east(scenic), z); x++) {
                            for (int y = tileY(north(scenic), z); y <= tileY(south(scenic), z); y++) {
                                String file = x + "_" + y + "_" + z + ".png";
                                tiles.add(file);
                                put(inner, "tile/" + file, png(256, 256, (x + y) % 2 == 0 ? 0xE6D5B8 : 0xDCC9A6));
                            }
                        }
                    }
                }
                JSONObject tileJson = new JSONObject();
                tileJson.put("tileArr", tiles);
                put(zip, "tile.json", tileJson.toJSONString().getBytes(StandardCharsets.UTF_8));
                put(zip, "tile.zip", tileZip.toByteArray());
            }
        }
        return bytes.toByteArray();
    }

    private static double edge(JSONObject scenic, String key, boolean max) {
        double edge = max ? -360 : 360;
        for (Object p : scenic.getJSONArray("polygons")) {
            edge = max ? Math.max(edge, ((JSONObject) p).getDoubleValue(key)) : Math.min(edge, ((JSONObject) p).getDoubleValue(key));
        }
        return edge;
    }

    private static double west(JSONObject scenic) {
        return edge(scenic, "longitude", false);
    }

    private static double east(JSONObject scenic) {
        return edge(scenic, "longitude", true);
    }

    private static double north(JSONObject scenic) {
        return edge(scenic, "latitude", true);
    }

    private static double south(JSONObject scenic) {
        return edge(scenic, "latitude", false);
    }

    private static String baseName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A quarter second of silence: MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) with empty audio data. */
    private static byte[] silentMp3() {
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (int frame = 0; frame < 10; frame++) {
            mp3.write(0xFF);
            mp3.write(0xFB);
            mp3.write(0x90);
            mp3.write(0x64);
            mp3.write(new byte[413], 0, 413);
        }
        return mp3.toByteArray();
    }
}
