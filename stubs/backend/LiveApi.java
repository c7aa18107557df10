// Stands in for the backend's live-room scripts (room info, gifts, follows, boosts, profiles, likes) and its socket.io room server.
package backend;

import static backend.Backend.on;
import static backend.Backend.send;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tables (besides RoomApi's rooms, favorites and room_bans): {@code gift_items} (id, hediye = image name, altin, paket 8/16),
 * {@code gifts} (alan = receiver, gonderen, odaid, hediye, adet, altin = unit price), {@code room_boosts} (uid, odaid,
 * bitis = epoch ms), {@code likes} (id, gonderenid, gidenid, tur 1 like / 2 superlike, durum 1 = matched, view, tarih),
 * {@code bildirimler} (uid, tur "like"/"eslesme"), {@code device_bans} (uid, deviceid); settings in {@code live_config}.
 * Rooms gain {@code kupa} (gold of the gifts received); their {@code yayin} follows the owner's socket (arrival 1, departure 0).
 */
public class LiveApi {
    static final String GIFT_URL = "https://app-backend.example/assets/img/hediyeler/";
    static final String NO_PHOTO = "https://chat-server.example/assets/img/default_profil.jpg";

    public static void register(Backend b) {
        State s = b.state;

        b.handle("RoomJson.php?data=CamRoomLoad", p -> {
            JSONArray data = new JSONArray();
            synchronized (s) {
                JSONObject r = s.find("rooms", "id", p.get("oid"));
                JSONObject u = s.user(p.get("uid"));
                if (r != null && u != null) {
                    int level = u.optInt("level");
                    int next = s.object("live_config").getInt("level_puan") * level;
                    data.put(new JSONObject()
                            .put("sahipid", String.valueOf(r.opt("uid")))
                            .put("topfavori", String.valueOf(s.findAll("favorites", "odaid", r.opt("id")).size()))
                            .put("favori", follow(s, u, r) == null ? 0 : 1)
                            .put("odaadi", r.optString("oda_adi"))
                            .put("kupa", String.valueOf(r.optInt("kupa")))
                            .put("family", u.optString("family"))
                            .put("border", u.optString("border"))
                            .put("konusma", u.optString("konusma"))
                            .put("effect", u.optString("effect"))
                            .put("admin", admin(r, u) ? 1 : 0)
                            .put("yas", yas(u))
                            .put("altin", u.optInt("altin"))
                            .put("supermod", u.optInt("supermod"))
                            .put("odaban", banned(s, u, r) ? 1 : 0)
                            .put("bubbleId", String.valueOf(u.opt("id")))
                            .put("level", String.valueOf(level))
                            .put("last_level", String.valueOf(level + 1))
                            .put("last_minpuan", next)
                            .put("puan", u.optInt("exp")));
                }
            }
            return new JSONObject().put("data", data).toString();
        });

        b.handle("Hediyeler8", p -> gifts(s, 8));
        b.handle("Hediyeler16", p -> gifts(s, 16));

        b.handle("ProfilGetir", p -> {
            JSONArray data = new JSONArray();
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u != null) {
                    int hediye = 0;
                    for (JSONObject g : s.findAll("gifts", "alan", u.opt("id"))) hediye += g.optInt("adet", 1);
                    JSONObject c = s.find("countries", "id", u.optInt("ulkeid"));
                    data.put(new JSONObject()
                            .put("odalar", String.valueOf(s.findAll("rooms", "uid", u.opt("id")).size()))
                            .put("favori", String.valueOf(s.findAll("favorites", "uid", u.opt("id")).size()))
                            .put("altin", String.valueOf(u.optInt("altin")))
                            .put("hediye", String.valueOf(hediye))
                            .put("level", String.valueOf(u.optInt("level")))
                            .put("konum", c == null ? "" : c.optString(u.optString("dil").equals("tr") ? "ulke_tr" : "ulke_en"))
                            .put("cinsiyet", u.optInt("cinsiyet")));
                }
            }
            return new JSONObject().put("data", data).toString();
        });

        b.handle("FavoriEkle", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("userid"));
                JSONObject r = s.find("rooms", "id", p.get("odaid"));
                if (u == null || r == null) return durum(0);
                if (follow(s, u, r) == null) s.insert("favorites", new JSONObject().put("uid", u.getInt("id")).put("odaid", r.getInt("id")));
                if (u.optInt("takip_et") == 0) u.put("takip_et", 1);
            }
            return durum(2);
        });

        b.handle("FavoriCikart", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("userid"));
                JSONObject r = s.find("rooms", "id", p.get("odaid"));
                if (u == null || r == null) return durum(0);
                JSONObject f;
                while ((f = follow(s, u, r)) != null) s.table("favorites").remove(f);
            }
            return durum(3);
        });

        b.handle("OdaBoostAl", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("userid"));
                JSONObject r = s.find("rooms", "id", p.get("oid"));
                long t = System.currentTimeMillis();
                if (u == null || r == null) return durum(0);
                for (JSONObject x : s.findAll("room_boosts", "odaid", r.opt("id")))
                    if (same(x.opt("uid"), u.opt("id")) && x.optLong("bitis") > t) return durum(0);
                JSONObject c = s.object("live_config");
                int fiyat = c.getInt("boost_altin");
                if (u.optInt("altin") < fiyat) return durum(1);
                u.put("altin", u.optInt("altin") - fiyat);
                s.insert("room_boosts", new JSONObject().put("uid", u.getInt("id")).put("odaid", r.getInt("id"))
                        .put("bitis", t + c.getLong("boost_dk") * 60000));
                String oda = r.optString("oda_adi");
                StoreApi.islem(s, u, 6, "-", fiyat, "Oda içi boost: " + oda, "In-room boost: " + oda, "Буст в комнате: " + oda);
            }
            return durum(2);
        });

        b.handle("OdaIciBoostList", p -> {
            JSONArray data = new JSONArray();
            synchronized (s) {
                long t = System.currentTimeMillis();
                List<JSONObject> boosts = s.findAll("room_boosts", "odaid", p.get("oid"));
                for (int i = boosts.size() - 1; i >= 0; i--) {
                    JSONObject u = s.user(boosts.get(i).opt("uid"));
                    if (u == null || boosts.get(i).optLong("bitis") <= t) continue;
                    JSONObject row = member(u);
                    if (row.getString("resim").isEmpty()) row.put("resim", NO_PHOTO);
                    data.put(row);
                }
            }
            return new JSONObject().put("data", data).toString();
        });

        b.handle("KontrolLike", p -> {
            synchronized (s) {
                return durum(like(s, p.get("giden"), p.get("uid")) != null ? 2 : 1);
            }
        });

        b.handle("like-bildirim.php", p -> notice(s, p.get("uid"), "like"));
        b.handle("eslesme-bildirim.php", p -> notice(s, p.get("uid"), "eslesme"));

        sockets(b.socket(), s);
    }

    /** The socket.io room server: each connection joins one room's channel with {@code baglan}; events go to that channel. */
    private static void sockets(SocketIOServer io, State s) {
        Map<UUID, String[]> who = new ConcurrentHashMap<>();

        on(io, "baglan", 8, (c, a) -> {
            String kanal = str(a[1]);
            String[] old = who.put(c.getSessionId(), new String[]{str(a[3]), kanal});
            if (old != null && !old[1].equals(kanal)) {
                c.leaveRoom(old[1]);
                left(io, s, who, old);
            }
            c.joinRoom(kanal);
            boolean owner;
            synchronized (s) {
                JSONObject r = s.find("rooms", "id", kanal);
                JSONObject u = s.user(a[3]);
                owner = r != null && same(r.opt("uid"), a[3]);
                if (owner) r.put("yayin", 1);
                String task = owner ? "gunluk_yayin" : "gunluk_izle";
                if (r != null && u != null && r.optInt("yayin") == 1 && u.optInt(task) == 0) u.put(task, 1);
            }
            send(io, kanal, "userjoinedthechat", new JSONObject().put("kanal", kanal).put("userNickname", str(a[0])));
            if (owner) send(io, kanal, "yayin", new JSONObject().put("kanal", kanal).put("durum", 1));
            userlist(io, s, who, kanal);
        });

        io.addDisconnectListener(c -> {
            String[] gone = who.remove(c.getSessionId());
            if (gone != null) {
                try {
                    left(io, s, who, gone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        on(io, "messagedetection", 10, (c, a) -> send(io, str(a[2]), "message", new JSONObject()
                .put("kanal", str(a[2])).put("uid", str(a[4])).put("senderNickname", str(a[0])).put("message", str(a[1]))
                .put("resim", str(a[3])).put("family", str(a[5])).put("border", str(a[6])).put("konusma", str(a[7]))
                .put("yas", str(a[8])).put("admin", num(a[9]))));

        on(io, "kalpat", 2, (c, a) -> send(io, str(a[0]), "kalpcek",
                new JSONObject().put("kanal", str(a[0])).put("durum", 1).put("userid", str(a[1]))));

        on(io, "zar_gonder", 10, (c, a) -> send(io, str(a[2]), "zar", new JSONObject()
                .put("kanal", str(a[2])).put("uid", str(a[7])).put("senderNickname", str(a[0])).put("sayi", str(a[1]))
                .put("resim", str(a[3])).put("family", str(a[4])).put("border", str(a[5])).put("konusma", str(a[6]))
                .put("yas", str(a[8])).put("admin", num(a[9]))));

        on(io, "hediye_gonder", 15, (c, a) -> {
            String kanal = str(a[0]);
            int adet = Math.max(1, num(a[5]));
            JSONObject gift;
            synchronized (s) {
                JSONObject u = s.user(a[1]);
                JSONObject r = s.find("rooms", "id", kanal);
                JSONObject item = s.find("gift_items", "id", a[6]);
                if (u == null || r == null || item == null) return;
                int toplam = item.getInt("altin") * adet;
                if (u.optInt("altin") < toplam) return;
                u.put("altin", u.optInt("altin") - toplam);
                r.put("kupa", r.optInt("kupa") + toplam);
                String hediye = item.getString("hediye");
                s.insert("gifts", new JSONObject().put("alan", r.getInt("uid")).put("gonderen", u.getInt("id"))
                        .put("odaid", r.getInt("id")).put("hediye", hediye).put("adet", adet).put("altin", item.getInt("altin")));
                StoreApi.islem(s, u, 3, "-", toplam, "Hediye: " + hediye + " x" + adet, "Gift: " + hediye + " x" + adet,
                        "Подарок: " + hediye + " x" + adet);
                gift = new JSONObject().put("kanal", kanal).put("giden", String.valueOf(r.opt("uid")))
                        .put("resim", GIFT_URL + hediye + ".png").put("isim", str(a[7])).put("avatar", str(a[8]))
                        .put("gidenisim", str(a[9])).put("adet", String.valueOf(adet)).put("family", str(a[10]))
                        .put("border", str(a[11])).put("konusma", str(a[12])).put("yas", str(a[13])).put("admin", num(a[14]))
                        .put("kupa", toplam);
            }
            send(io, kanal, "hediye", gift);
        });

        on(io, "likeat", 5, (c, a) -> {
            String kanal = str(a[2]);
            JSONObject event;
            synchronized (s) {
                String gonderen = str(a[0]), giden = str(a[1]);
                int durum = 2;
                if (like(s, gonderen, giden) == null && s.user(gonderen) != null && s.user(giden) != null) {
                    JSONObject back = like(s, giden, gonderen);
                    s.insert("likes", new JSONObject().put("gonderenid", gonderen).put("gidenid", giden).put("tur", Math.max(1, num(a[3])))
                            .put("durum", back == null ? 0 : 1).put("view", 0).put("tarih", now()));
                    if (back != null) back.put("durum", 1);
                    durum = 1;
                }
                event = new JSONObject().put("kanal", kanal).put("gonderen", gonderen).put("giden", giden).put("durum", durum);
            }
            send(io, kanal.isEmpty() ? "like_" + str(a[1]) : kanal, "like", event);
        });

        on(io, "favori_arttir", 1, (c, a) -> send(io, str(a[0]), "favori_arti", new JSONObject().put("kanal", str(a[0])).put("durum", 1)));
        on(io, "favori_cikar", 1, (c, a) -> send(io, str(a[0]), "favori_eksi", new JSONObject().put("kanal", str(a[0])).put("durum", 1)));
        on(io, "Boost", 1, (c, a) -> send(io, str(a[0]), "GetBoost", new JSONObject().put("kanal", str(a[0])).put("durum", 1)));

        on(io, "sustur", 2, (c, a) -> {
            if (moderator(s, who, c)) send(io, str(a[0]), "UserMute", new JSONObject().put("kanal", str(a[0])).put("uid", str(a[1])));
        });
        on(io, "kovma", 2, (c, a) -> {
            if (!moderator(s, who, c)) return;
            synchronized (s) {
                if (s.user(a[1]) != null && s.find("rooms", "id", a[0]) != null)
                    s.insert("room_bans", new JSONObject().put("uid", num(a[1])).put("odaid", num(a[0])).put("zaman", System.currentTimeMillis()));
            }
            send(io, str(a[0]), "KickOut", new JSONObject().put("kanal", str(a[0])).put("uid", str(a[1])));
        });
        on(io, "cihazban", 2, (c, a) -> {
            if (!moderator(s, who, c)) return;
            synchronized (s) {
                JSONObject u = s.user(a[1]);
                if (u != null) s.insert("device_bans", new JSONObject().put("uid", u.getInt("id")).put("deviceid", u.optString("deviceid")));
            }
            send(io, str(a[0]), "DeviceIdBan", new JSONObject().put("kanal", str(a[0])).put("uid", str(a[1])));
            send(io, str(a[0]), "room_deviceban", new JSONObject().put("userid", str(a[1])));
        });
    }


    /** After a user left a channel: the owner leaving ends the broadcast; the others get the new online list. */
    private static void left(SocketIOServer io, State s, Map<UUID, String[]> who, String[] gone) throws JSONException {
        String kanal = gone[1];
        boolean still = false;
        for (String[] w : who.values()) if (w[0].equals(gone[0]) && w[1].equals(kanal)) still = true;
        boolean shutdown = false;
        synchronized (s) {
            JSONObject r = s.find("rooms", "id", kanal);
            if (r != null && !still && same(r.opt("uid"), gone[0]) && r.optInt("yayin") == 1) {
                r.put("yayin", 0);
                shutdown = true;
            }
        }
        if (shutdown) {
            send(io, kanal, "yayin", new JSONObject().put("kanal", kanal).put("durum", 0));
            send(io, kanal, "room_shutdown", new JSONObject().put("kanal", kanal));
        }
        userlist(io, s, who, kanal);
    }

    private static void userlist(SocketIOServer io, State s, Map<UUID, String[]> who, String kanal) throws JSONException {
        JSONArray data = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (SocketIOClient c : io.getRoomOperations(kanal).getClients()) {
            String[] w = who.get(c.getSessionId());
            if (w == null || seen.contains(w[0])) continue;
            seen.add(w[0]);
            synchronized (s) {
                JSONObject u = s.user(w[0]);
                if (u != null) data.put(member(u));
            }
        }
        send(io, kanal, "userlist", new JSONObject().put("data", data));
    }

    private static boolean moderator(State s, Map<UUID, String[]> who, SocketIOClient c) {
        String[] w = who.get(c.getSessionId());
        JSONObject u = w == null ? null : s.user(w[0]);
        return u != null && u.optInt("supermod") == 1;
    }

    private static JSONObject member(JSONObject u) throws JSONException {
        return new JSONObject().put("uid", String.valueOf(u.opt("id"))).put("resim", u.optString("resim")).put("isim", u.optString("isim"))
                .put("family", u.optString("family")).put("border", u.optString("border")).put("yas", yas(u));
    }

    private static String gifts(State s, int paket) throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (s) {
            for (JSONObject g : s.findAll("gift_items", "paket", paket))
                items.put(new JSONObject().put("id", g.getInt("id")).put("hediye", g.getString("hediye")).put("altin", g.getInt("altin")));
        }
        return new JSONObject().put("items", items).toString();
    }

    private static JSONObject follow(State s, JSONObject u, JSONObject r) {
        for (JSONObject f : s.findAll("favorites", "uid", u.opt("id"))) if (same(f.opt("odaid"), r.opt("id"))) return f;
        return null;
    }

    private static boolean admin(JSONObject r, JSONObject u) {
        if (same(r.opt("uid"), u.opt("id"))) return true;
        for (String a : r.optString("adminler").split(",")) if (a.trim().equals(String.valueOf(u.opt("id")))) return true;
        return false;
    }

    private static boolean banned(State s, JSONObject u, JSONObject r) {
        long t = System.currentTimeMillis();
        for (JSONObject x : s.findAll("room_bans", "odaid", r.opt("id")))
            if (same(x.opt("uid"), u.opt("id")) && t - x.optLong("zaman") < 120 * 60000L) return true;
        return false;
    }

    private static JSONObject like(State s, String gonderen, String giden) {
        for (JSONObject l : s.findAll("likes", "gonderenid", gonderen)) if (same(l.opt("gidenid"), giden)) return l;
        return null;
    }

    private static String notice(State s, String uid, String tur) throws JSONException {
        synchronized (s) {
            if (s.user(uid) == null) return durum(0);
            s.insert("bildirimler", new JSONObject().put("uid", AuthApi.toInt(uid)).put("tur", tur).put("tarih", now()));
        }
        return durum(1);
    }

    private static String yas(JSONObject u) {
        try {
            String[] d = u.optString("dtarih").split("-");
            return String.valueOf(Period.between(LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : AuthApi.toInt(str(v));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String durum(int d) throws JSONException {
        return new JSONObject().put("durum", d).toString();
    }
}
