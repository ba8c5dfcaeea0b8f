/*
 * Stand-in server: sign-in and registration (member!login, member!SaveThirdInfo, member!sendAuthCode,
 * member!checkInfo, member!registerNew, member!resetPasswd). State, seeded from gate.json:
 * "members" (the server's one member list, whose profiles Mine's member!editInfo changes and whose
 * names Discover and Circle show; phone members with mobile + password, third-party members with
 * thirdType + thirdUserId; midImg and cover are paths under the server's host), "authCodes" ({mobile: {c_state: code}}; no SMS
 * is sent, the code is printed); the picture sent with registerNew is kept as an upload.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Random;

class Gate {

    /** Fields of a member that the server keeps to itself. */
    static final String[] PRIVATE = {"mobile", "password", "thirdType", "thirdUserId"};

    private final StandInServer server;
    private final Random random = new Random();

    Gate(StandInServer server) {
        this.server = server;
    }

    void register() throws IOException {
        server.data().putAll(StandInServer.seed("gate.json"));
        server.register("member!login", call -> {
            JSONObject member = find("mobile", call.param("mobile"));
            if (member == null || !member.getString("password").equals(call.param("password"))) {
                return StandInServer.error("手机号或密码错误");
            }
            return reply(member);
        });
        server.register("member!SaveThirdInfo", call -> {
            String type = call.param("t_type");
            String userId = call.param("t_userid");
            if (type == null || userId == null || userId.isEmpty()) {
                return StandInServer.error("第三方账号无效");
            }
            for (Object item : members()) {
                JSONObject member = (JSONObject) item;
                if (type.equals(member.getString("thirdType")) && userId.equals(member.getString("thirdUserId"))) {
                    return reply(member);
                }
            }
            JSONObject member = newMember(call.param("t_nickname"), call.param("t_icon"));
            int sexId = "f".equals(call.param("t_gender")) ? 1 : 0;
            member.put("sex", String.valueOf(sexId));
            member.put("sexId", sexId);
            member.put("thirdType", type);
            member.put("thirdUserId", userId);
            return reply(member);
        });
        server.register("member!sendAuthCode", call -> {
            String mobile = call.param("mobile");
            String state = call.param("c_state");
            if (mobile == null || !mobile.matches("\\d{11}")) {
                return StandInServer.error("手机号格式不正确");
            }
            boolean known = find("mobile", mobile) != null;
            if ("1".equals(state) && known) {
                return StandInServer.error("该手机号已注册");
            }
            if ("2".equals(state) && !known) {
                return StandInServer.error("该手机号未注册");
            }
            String code = String.format("%04d", random.nextInt(10000));
            JSONObject codes = server.data().getJSONObject("authCodes");
            if (!codes.containsKey(mobile)) {
                codes.put(mobile, new JSONObject());
            }
            codes.getJSONObject(mobile).put(state, code);
            System.out.println("member!sendAuthCode: code " + code + " for " + mobile + " (c_state " + state + ")");
            return StandInServer.success(new JSONObject());
        });
        server.register("member!checkInfo", call -> {
            JSONObject codes = server.data().getJSONObject("authCodes").getJSONObject(call.param("mobile"));
            JSONObject data = new JSONObject();
            boolean right = codes != null && codes.containsValue(call.param("authCode"));
            data.put("ret", right ? "1" : "0");
            data.put("msg", right ? "验证成功" : "验证码错误");
            return StandInServer.success(data);
        });
        server.register("member!registerNew", call -> {
            String mobile = call.param("mobile");
            JSONObject codes = server.data().getJSONObject("authCodes").getJSONObject(mobile);
            byte[] headPic = call.files.get("headPic");
            if (codes == null || !codes.containsKey("1")) {
                return StandInServer.error("请先获取验证码");
            }
            if (find("mobile", mobile) != null) {
                return StandInServer.error("该手机号已注册");
            }
            if (empty(call.param("password1")) || empty(call.param("nickName")) || headPic == null) {
                return StandInServer.error("注册信息不完整");
            }
            codes.remove("1");
            JSONObject member = newMember(call.param("nickName"), null);
            String path = "files/avatar/" + member.getIntValue("id") + ".png";
            server.keepPicture(path, headPic);
            member.put("midImg", path);
            member.put("mobile", mobile);
            member.put("password", call.param("password1"));
            return reply(member);
        });
        server.register("member!resetPasswd", call -> {
            String mobile = call.param("mobile");
            JSONObject codes = server.data().getJSONObject("authCodes").getJSONObject(mobile);
            JSONObject member = find("mobile", mobile);
            if (member == null) {
                return StandInServer.error("该手机号未注册");
            }
            if (codes == null || empty(call.param("authCode")) || !call.param("authCode").equals(codes.getString("2"))) {
                return StandInServer.error("验证码错误");
            }
            if (empty(call.param("password1")) || !call.param("password1").equals(call.param("password2"))) {
                return StandInServer.error("两次输入的密码不一致");
            }
            codes.remove("2");
            member.put("password", call.param("password1"));
            return StandInServer.success(new JSONObject());
        });
    }

    private JSONArray members() {
        return server.data().getJSONArray("members");
    }

    private JSONObject find(String key, String value) {
        for (Object item : members()) {
            JSONObject member = (JSONObject) item;
            if (value != null && value.equals(member.getString(key))) {
                return member;
            }
        }
        return null;
    }

    /** Adds a member with the next id and no profile yet beyond the nickname and picture. */
    private JSONObject newMember(String nickName, String midImg) {
        int id = 0;
        for (Object item : members()) {
            id = Math.max(id, ((JSONObject) item).getIntValue("id"));
        }
        JSONObject member = new JSONObject();
        member.put("id", id + 1);
        member.put("nickName", nickName);
        member.put("midImg", midImg);
        member.put("sex", "0");
        member.put("sexId", 0);
        members().add(member);
        return member;
    }

    /** A login reply: data.member without what the server keeps to itself, pictures as absolute URLs. */
    private JSONObject reply(JSONObject member) {
        JSONObject shown = (JSONObject) member.clone();
        for (String key : PRIVATE) {
            shown.remove(key);
        }
        for (String key : new String[]{"midImg", "cover"}) {
            String path = shown.getString(key);
            if (path != null && !path.startsWith("http")) {
                shown.put(key, server.host() + path);
            }
        }
        JSONObject data = new JSONObject();
        data.put("member", shown);
        return StandInServer.success(data);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
