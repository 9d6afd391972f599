/*
 * The backend stand-in's ranking, redeem, invite-bonus, cloud-save, IPv4 and character endpoints
 * (area "misc"). Every one but rank/rankQuery and ipv4 needs a valid session (the account
 * endpoints' account/token/verify tells the account from the session-token header):
 *  - rank/rankQuery {uid = board, page (from 1), size}: the board's stored scores, best first
 *    (ties by name), as {board,page,size,total,list:[{rank,name,score}]};
 *  - cloud/redeem {code}: a code redeems once; the reward comes back as {"data": Base64 of a random
 *    16-byte IV + AES/CBC/PKCS5Padding cipher text} under the key RedeemManager decrypts with;
 *  - invite/listBonus: one bonus per player who uploaded the caller's invite code (from the
 *    account endpoints' account/invitee/list), [{total,category:"invite",bonusList:[{inviteId,
 *    pkey,accept}]}]; invite/acceptBonus {inviteId,pkey} accepts one of them once;
 *  - cloud/saveFile {content,days,tag} / cloud/getFile {tag}: the account's files by tag, kept
 *    for the given days;
 *  - ipv4 (GET): the caller's address and where it is, from ipRegions (by address prefix);
 *  - origin/uploadCharacterInfo {serverId,serverName,characterId,characterName}: the account's
 *    characters, one per server.
 * Test hooks: submitScore(board, name, score), addRedeemCode(code, reward), ipRegions, files,
 * characters; of(stand-in) gives the state of a stand-in.
 */
package com.branelin.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MiscEndpoints {
    /** The key RedeemManager decrypts the reward with. */
    static final String REDEEM_KEY = "YOUR_AES_KEY_16B";

    private static final Map<BackendStandIn, MiscEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<BackendStandIn, MiscEndpoints>());

    /** Scores by board, then by player name. */
    private final Map<String, Map<String, Long>> boards = new HashMap<>();
    /** Reward (plain text) by redeem code, and who redeemed each used code. */
    private final Map<String, String> redeemCodes = new HashMap<>();
    private final Map<String, String> redeemedBy = new HashMap<>();
    /** Accepted bonuses, as "inviter/invitee". */
    private final Set<String> acceptedBonuses = new HashSet<>();
    /** Cloud files by account, then by tag: {tag, content, expireTime}. */
    public final Map<String, Map<String, JSONObject>> files = new HashMap<>();
    /** Characters by account, then by server id. */
    public final Map<String, Map<String, JSONObject>> characters = new HashMap<>();
    /** Where addresses are, by address prefix (the longest matching prefix wins). */
    public final Map<String, JSONObject> ipRegions = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

    private final BackendStandIn server;

    private MiscEndpoints(BackendStandIn server) {
        this.server = server;
    }

    public static MiscEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    static void register(BackendStandIn s) {
        final MiscEndpoints m = new MiscEndpoints(s);
        byServer.put(s, m);
        try {
            m.ipRegions.put("127.", new JSONObject().put("country", "Reserved").put("countryCode", "ZZ")
                    .put("countryChinese", "保留地址").put("region", "").put("city", "").put("isp", "loopback"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("rank/rankQuery", m::rankQuery);
        s.on("cloud/redeem", m::redeem);
        s.on("invite/listBonus", m::listBonus);
        s.on("invite/acceptBonus", m::acceptBonus);
        s.on("cloud/saveFile", m::saveFile);
        s.on("cloud/getFile", m::getFile);
        s.on("ipv4", m::ipv4);
        s.on("origin/uploadCharacterInfo", m::uploadCharacterInfo);
    }

    /** Test hook: a player's score on a board (a better score replaces a worse one). */
    public synchronized void submitScore(String board, String name, long score) {
        Map<String, Long> scores = boards.computeIfAbsent(board, k -> new HashMap<>());
        Long old = scores.get(name);
        if (old == null || score > old) {
            scores.put(name, score);
        }
    }

    /** Test hook: a code that redeems the reward (plain text, e.g. JSON) once. */
    public synchronized void addRedeemCode(String code, String reward) {
        redeemCodes.put(code, reward);
    }

    /** The caller's account, from its session token. */
    private String account(BackendStandIn.Request r) throws Exception {
        BackendStandIn.Request verify = new BackendStandIn.Request();
        verify.method = "GET";
        verify.path = "account/token/verify";
        verify.query.put("token", String.valueOf(r.header("session-token")));
        return ((JSONObject) server.endpoint("account/token/verify").handle(verify)).getString("game_account_id");
    }

    private synchronized Object rankQuery(BackendStandIn.Request r) throws Exception {
        String board = r.body.optString("uid");
        int page = r.body.optInt("page");
        int size = r.body.optInt("size");
        if (board.isEmpty() || page < 1 || size < 1) {
            throw new BackendStandIn.Fail(4101, "bad ranking query");
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(boards.getOrDefault(board, Collections.<String, Long>emptyMap()).entrySet());
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(entries.size(), page * size); i++) {
            list.put(new JSONObject().put("rank", i + 1).put("name", entries.get(i).getKey()).put("score", entries.get(i).getValue()));
        }
        return new JSONObject().put("board", board).put("page", page).put("size", size).put("total", entries.size()).put("list", list);
    }

    private synchronized Object redeem(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        String code = r.body.optString("code");
        String reward = redeemCodes.get(code);
        if (reward == null) {
            throw new BackendStandIn.Fail(4201, "redeem code not found");
        }
        if (redeemedBy.containsKey(code)) {
            throw new BackendStandIn.Fail(4202, "redeem code already used");
        }
        redeemedBy.put(code, account);
        return new JSONObject().put("data", encrypt(reward));
    }

    /** Base64 of IV + cipher text, the form AESencryptUtil.decrypt64 reads. */
    private static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(REDEEM_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    /** The players who uploaded the caller's invite code (asks the account endpoints). */
    private List<String> invitees(BackendStandIn.Request r) throws Exception {
        JSONArray list = ((JSONObject) server.endpoint("account/invitee/list").handle(r)).getJSONArray("list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getString(i));
        }
        return ids;
    }

    private static String pkey(String invitee) {
        return "bonus-" + invitee;
    }

    private synchronized Object listBonus(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        List<String> invitees = invitees(r);
        JSONArray bonusList = new JSONArray();
        for (String invitee : invitees) {
            bonusList.put(new JSONObject().put("inviteId", invitee).put("pkey", pkey(invitee))
                    .put("accept", acceptedBonuses.contains(account + "/" + invitee)));
        }
        return new JSONArray().put(new JSONObject().put("total", invitees.size()).put("category", "invite").put("bonusList", bonusList));
    }

    private synchronized Object acceptBonus(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        String invitee = r.body.optString("inviteId");
        if (!invitees(r).contains(invitee) || !pkey(invitee).equals(r.body.optString("pkey"))) {
            throw new BackendStandIn.Fail(4301, "no such bonus");
        }
        if (!acceptedBonuses.add(account + "/" + invitee)) {
            throw new BackendStandIn.Fail(4302, "bonus already accepted");
        }
        return new JSONObject();
    }

    private synchronized Object saveFile(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        String tag = r.body.optString("tag");
        int days = r.body.optInt("days");
        if (tag.isEmpty() || !r.body.has("content")) {
            throw new BackendStandIn.Fail(4401, "tag and content are needed");
        }
        if (days < 1) {
            throw new BackendStandIn.Fail(4402, "days must be positive");
        }
        JSONObject file = new JSONObject().put("tag", tag).put("content", r.body.getString("content"))
                .put("expireTime", System.currentTimeMillis() + days * 86400000L);
        files.computeIfAbsent(account, k -> new HashMap<>()).put(tag, file);
        return new JSONObject().put("tag", tag).put("expireTime", file.getLong("expireTime"));
    }

    private synchronized Object getFile(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        JSONObject file = files.getOrDefault(account, Collections.<String, JSONObject>emptyMap()).get(r.body.optString("tag"));
        if (file == null || file.getLong("expireTime") < System.currentTimeMillis()) {
            throw new BackendStandIn.Fail(4403, "no cloud file for tag");
        }
        return new JSONObject(file.toString());
    }

    private Object ipv4(BackendStandIn.Request r) throws Exception {
        String ip = r.remoteAddress;
        JSONObject where = null;
        int best = -1;
        synchronized (ipRegions) {
            for (Map.Entry<String, JSONObject> e : ipRegions.entrySet()) {
                if (ip.startsWith(e.getKey()) && e.getKey().length() > best) {
                    best = e.getKey().length();
                    where = e.getValue();
                }
            }
        }
        if (where == null) {
            throw new BackendStandIn.Fail(4601, "unknown address " + ip);
        }
        return new JSONObject(where.toString()).put("ip", ip);
    }

    private synchronized Object uploadCharacterInfo(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        JSONObject character = new JSONObject();
        for (String key : new String[]{"serverId", "serverName", "characterId", "characterName"}) {
            if (r.body.optString(key).isEmpty()) {
                throw new BackendStandIn.Fail(4501, "character info incomplete: " + key);
            }
            character.put(key, r.body.getString(key));
        }
        Map<String, JSONObject> mine = characters.computeIfAbsent(account, k -> new LinkedHashMap<>());
        mine.put(character.getString("serverId"), character);
        return new JSONObject().put("characters", mine.size());
    }
}
