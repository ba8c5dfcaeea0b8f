/*
 * Stand-in server: the calls of the Discover tab. The six card lists of a city, the banners, search,
 * the detail of a scenic area, spot or article, its hot spots and comments, posting a comment, and
 * favourites and visits (fav!savenew, fav!cancelnew). It answers from discover.json, kept in data()
 * under "discover", to which it adds the comments posted and the visits counted ("visits"). The
 * favourites (targetType 1 area / 4 spot / 5 article) go to the server's one favourite list,
 * data() "favorites" {memberId, type 1, targetType, targetId}, which Mine lists and edits too.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Discover {

    private static final String[] CATEGORIES = {"推荐", "游记", "景区", "吃货", "住宿", "购物"};
    private static final int PAGE_SIZE = 10;

    private final StandInServer server;
    private final JSONObject discover;

    Discover(StandInServer server) throws IOException {
        this.server = server;
        discover = StandInServer.seed("discover.json");
        discover.put("visits", new JSONObject());
        server.data().put("discover", discover);
    }

    void register() {
        server.register("index!getFindPageData", call -> {
            JSONObject data = new JSONObject();
            for (String category : CATEGORIES) {
                JSONArray cards = new JSONArray();
                for (JSONObject item : items()) {
                    if (item.getString("city").equals(call.param("cityName"))
                            && item.getJSONArray("tabs").contains(category)) {
                        cards.add(card(item));
                    }
                }
                data.put(category, cards);
            }
            return StandInServer.success(data);
        });
        server.register("channel!list", call -> {
            JSONArray channels = new JSONArray();
            for (Object channel : discover.getJSONArray("channels")) {
                if (String.valueOf(((JSONObject) channel).getIntValue("pid")).equals(call.param("pid"))) {
                    channels.add(channel);
                }
            }
            JSONObject data = new JSONObject();
            data.put("channel", channels);
            return StandInServer.success(data);
        });
        server.register("index!searchFindDataByParam", call -> {
            String words = call.param("keyWords") == null ? "" : call.param("keyWords").trim();
            if (words.isEmpty()) {
                return StandInServer.error("请输入关键字");
            }
            JSONArray found = new JSONArray();
            for (JSONObject item : items()) {
                if (item.getString("city").equals(call.param("cityName"))
                        && (title(item).contains(words) || digest(item).contains(words))) {
                    found.add(card(item));
                }
            }
            JSONObject data = new JSONObject();
            data.put("retList", found);
            return StandInServer.success(data);
        });
        server.register("index!SearchFindDataInfo", call -> {
            int type = number(call.param("type"));
            JSONObject item = item(type == 3 ? 5 : type == 2 ? 4 : type, number(call.param("objectId")));
            if (item == null) {
                return StandInServer.error("没有该内容");
            }
            Integer memberId = call.param("memberId") == null ? null : number(call.param("memberId"));
            JSONObject data = new JSONObject();
            data.put("dataInfo", dataInfo(item, memberId));
            data.put("comments", comments(item, 1, 3));
            if (isArea(item)) {
                data.put("hotspots", hotspots(item.getIntValue("id"), 1, 2));
            }
            return StandInServer.success(data);
        });
        server.register("index!FindHotspotPage", call -> {
            JSONObject item = item(1, number(call.param("objectId")));
            if (item == null) {
                item = item(4, number(call.param("objectId")));
            }
            if (item == null) {
                return StandInServer.error("没有该景区");
            }
            int area = isArea(item) ? item.getIntValue("id") : item.getIntValue("pid");
            JSONObject data = new JSONObject();
            data.put("hotspots", hotspots(area, page(call), PAGE_SIZE));
            return StandInServer.success(data);
        });
        server.register("index!FindCommentPage", call -> {
            JSONObject item = item(favType(number(call.param("type"))), number(call.param("objectId")));
            if (item == null) {
                return StandInServer.error("没有该内容");
            }
            JSONObject data = new JSONObject();
            data.put("comment", comments(item, page(call), PAGE_SIZE));
            return StandInServer.success(data);
        });
        server.register("comment!save", call -> {
            int targetType = number(call.param("targetType"));
            int targetId = number(call.param("targetId"));
            if (call.param("memberId") == null) {
                return StandInServer.error("请先登录");
            }
            if (call.param("content") == null || call.param("content").trim().isEmpty()) {
                return StandInServer.error("评论内容不能为空");
            }
            if (item(favType(targetType), targetId) == null) {
                return StandInServer.error("没有该内容");
            }
            int memberId = number(call.param("memberId"));
            JSONArray comments = discover.getJSONArray("comments");
            JSONObject comment = new JSONObject();
            comment.put("id", comments.size() + 1);
            comment.put("targetId", targetId);
            comment.put("targetType", targetType);
            comment.put("memberId", memberId);
            comment.put("mainScore", number(call.param("score")));
            JSONObject member = member(memberId);
            comment.put("memberNickName", member == null ? "用户" + memberId : member.getString("nickName"));
            comment.put("memberImg", member == null || member.getString("midImg") == null
                    ? "upload/head/default.png" : member.getString("midImg"));
            comment.put("content", call.param("content"));
            comment.put("createDate", System.currentTimeMillis());
            comments.add(comment);
            JSONObject data = new JSONObject();
            data.put("comment", comment);
            return StandInServer.success(data);
        });
        server.register("fav!savenew", call -> {
            int type = number(call.param("type"));
            int targetType = number(call.param("targetType"));
            int targetId = number(call.param("targetId"));
            JSONObject item = item(targetType, targetId);
            JSONObject data = new JSONObject();
            data.put("targetId", targetId);
            if (type == 1) {
                // A favourite: a member's, of an area, spot or article.
                if (call.param("memberId") == null) {
                    return StandInServer.error("请先登录");
                }
                if (item == null) {
                    return StandInServer.error("没有该内容");
                }
                int memberId = number(call.param("memberId"));
                if (fav(memberId, targetId, targetType) != null) {
                    return StandInServer.error("已经收藏过了");
                }
                JSONObject fav = new JSONObject();
                fav.put("memberId", memberId);
                fav.put("targetId", targetId);
                fav.put("targetType", targetType);
                fav.put("type", 1);
                server.favorites().add(fav);
                data.put("collect", collect(item));
                return StandInServer.success(data);
            }
            // A visit: of a detail screen (type 3) or of a map point (type 5, targetType 2).
            String key = targetType + ":" + targetId;
            JSONObject visits = discover.getJSONObject("visits");
            visits.put(key, visits.getIntValue(key) + 1);
            data.put("pvs", (item == null ? 0 : item.getIntValue("page_view")) + visits.getIntValue(key));
            return StandInServer.success(data);
        });
        server.register("fav!cancelnew", call -> {
            if (call.param("memberId") == null) {
                return StandInServer.error("请先登录");
            }
            JSONObject fav = fav(number(call.param("memberId")), number(call.param("targetId")),
                    number(call.param("targetType")));
            if (fav == null) {
                return StandInServer.error("没有收藏过");
            }
            server.favorites().remove(fav);
            return StandInServer.success(new JSONObject());
        });
    }

    /** Every area, spot and article, each with its card type (1, 2, 3). */
    private List<JSONObject> items() {
        List<JSONObject> items = new ArrayList<>();
        for (Object scenic : discover.getJSONArray("scenics")) {
            items.add((JSONObject) scenic);
        }
        for (Object article : discover.getJSONArray("articles")) {
            items.add((JSONObject) article);
        }
        return items;
    }

    /**
     * The item of a favourite target type: 1 area, 4 spot, 5 article (comment types 1, 2, 4 map to
     * these through favType); null when there is none.
     */
    private JSONObject item(int targetType, int id) {
        String list = targetType == 5 ? "articles" : "scenics";
        for (Object o : discover.getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("id") == id
                    && (targetType == 5 || targetType == 1 && isArea(item) || targetType == 4 && !isArea(item))) {
                return item;
            }
        }
        return null;
    }

    /** The favourite target type of a comment type (1 area, 2 spot, 4 article). */
    private static int favType(int commentType) {
        return commentType == 2 ? 4 : commentType == 4 ? 5 : commentType;
    }

    private static boolean isArea(JSONObject item) {
        return item.containsKey("pid") && item.getIntValue("pid") == 0;
    }

    private static boolean isArticle(JSONObject item) {
        return !item.containsKey("pid");
    }

    private static int cardType(JSONObject item) {
        return isArticle(item) ? 3 : isArea(item) ? 1 : 2;
    }

    private static int commentType(JSONObject item) {
        return isArticle(item) ? 4 : isArea(item) ? 1 : 2;
    }

    private static int targetType(JSONObject item) {
        return isArticle(item) ? 5 : isArea(item) ? 1 : 4;
    }

    private static String title(JSONObject item) {
        return isArticle(item) ? item.getString("title") : item.getString("name");
    }

    private static String digest(JSONObject item) {
        return isArticle(item) ? item.getString("digest") : item.getString("intro");
    }

    private JSONObject card(JSONObject item) {
        JSONObject card = new JSONObject();
        card.put("id", item.getIntValue("id"));
        card.put("type", cardType(item));
        card.put("title", title(item));
        card.put("cover", server.host() + item.getString("cover"));
        card.put("digest", digest(item));
        card.put("pub_date", item.getString("pub_date"));
        card.put("comments", comments(item).size());
        card.put("collect", collect(item));
        card.put("page_view", pageView(item));
        return card;
    }

    private JSONObject dataInfo(JSONObject item, Integer memberId) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"id", "pid", "name", "sub_title", "intro", "description", "address", "price",
                "opentime", "hits", "audio", "thumbImg", "shareImg", "tags", "latitude", "longitude", "pub_date", "title",
                "digest", "public_name", "icon", "cover", "content", "shareUrl"}) {
            if (item.containsKey(key)) {
                info.put(key, item.get(key));
            }
        }
        info.put("type", cardType(item));
        info.put("area_name", item.getString("city"));
        JSONArray imgList = new JSONArray();
        for (Object path : item.getJSONArray("imgs")) {
            JSONObject img = new JSONObject();
            img.put("midImg", server.host() + path);
            imgList.add(img);
        }
        info.put("imgList", imgList);
        info.put("imgs", imgList.size());
        info.put("collect", collect(item));
        info.put("comments", comments(item).size());
        info.put("page_view", pageView(item));
        info.put("is_fav", memberId != null && fav(memberId, item.getIntValue("id"), targetType(item)) != null);
        return info;
    }

    /** The comments of an item, newest first. */
    private List<JSONObject> comments(JSONObject item) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : discover.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) o;
            if (comment.getIntValue("targetId") == item.getIntValue("id")
                    && comment.getIntValue("targetType") == commentType(item)) {
                found.add(0, comment);
            }
        }
        return found;
    }

    private JSONObject comments(JSONObject item, int page, int size) {
        return page(comments(item), page, size);
    }

    private JSONObject hotspots(int area, int page, int size) {
        List<JSONObject> spots = new ArrayList<>();
        for (Object o : discover.getJSONArray("scenics")) {
            JSONObject scenic = (JSONObject) o;
            if (scenic.getIntValue("pid") == area) {
                JSONObject row = new JSONObject();
                row.put("id", scenic.getIntValue("id"));
                row.put("name", scenic.getString("name"));
                row.put("thumbImg", scenic.getString("thumbImg"));
                row.put("audio", scenic.getString("audio"));
                row.put("intro", scenic.getString("intro"));
                row.put("page_view", pageView(scenic));
                row.put("latitudeGCJ", scenic.getDoubleValue("latitude"));
                row.put("longitudeGCJ", scenic.getDoubleValue("longitude"));
                spots.add(row);
            }
        }
        return page(spots, page, size);
    }

    private static JSONObject page(List<JSONObject> all, int page, int size) {
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        int from = Math.min(all.size(), (page - 1) * size);
        result.put("rows", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        return result;
    }

    private int collect(JSONObject item) {
        int count = item.getIntValue("collect");
        for (Object o : server.favorites()) {
            JSONObject fav = (JSONObject) o;
            if (fav.getIntValue("targetId") == item.getIntValue("id") && fav.getIntValue("targetType") == targetType(item)) {
                count++;
            }
        }
        return count;
    }

    private int pageView(JSONObject item) {
        return item.getIntValue("page_view")
                + discover.getJSONObject("visits").getIntValue(targetType(item) + ":" + item.getIntValue("id"));
    }

    private JSONObject fav(int memberId, int targetId, int targetType) {
        return server.favorite(memberId, 1, targetType, targetId);
    }

    /** A registered member (data() "members", kept by the sign-in calls), or null. */
    private JSONObject member(int id) {
        JSONArray members = server.data().getJSONArray("members");
        if (members != null) {
            for (Object o : members) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static int page(StandInServer.Call call) {
        return call.param("pager") == null ? 1 : Math.max(1, number(call.param("pager")));
    }

    private static int number(String text) {
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
    }
}
