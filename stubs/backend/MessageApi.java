// Stands in for the backend's private message, like and match endpoints and their socket.io events.
package backend;

import static backend.Backend.on;
import static backend.Backend.send;

import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: {@code mesajlar} (mkey, gonderenid, gidenid, mesaj, tur 1 text / 2 photo, resim = photo file name, trh, saat,
 * view 1 = read), {@code mesaj_engeller} (userid, gid, mkey: a conversation closed and messaging between the two blocked),
 * {@code sikayet_turleri} (id, sikayet), {@code sikayetler} (shared with SikayetEkle) and LiveApi's {@code likes}
 * (gonderenid, gidenid, durum 1 = matched, view 1 = match seen). A pair's chat key is built from its first like as
 * Begeniler builds it: "TM" + the first three characters of the liked id + those of the liker's id.
 * KontrolLike, the like/match notices and {@code likeat} are LiveApi's; SikayetEkle is StoreApi's.
 */
public class MessageApi {
    static final String NO_PHOTO = "https://appserver.example/assets/img/default_profil.jpg";

    public static void register(Backend b) {
        State s = b.state;

        b.handle("MesajListesi", p -> {
            String uid = p.getOrDefault("uid", "");
            JSONArray mesajlar = new JSONArray();
            synchronized (s) {
                Map<String, JSONObject> last = new LinkedHashMap<>();
                Map<String, Integer> unread = new LinkedHashMap<>();
                for (JSONObject m : s.table("mesajlar")) {
                    boolean to = same(m.opt("gidenid"), uid);
                    if (!to && !same(m.opt("gonderenid"), uid)) continue;
                    String key = m.optString("mkey");
                    last.remove(key);
                    last.put(key, m);
                    unread.merge(key, to && m.optInt("view") == 0 ? 1 : 0, Integer::sum);
                }
                List<String> keys = new ArrayList<>(last.keySet());
                for (int i = keys.size() - 1; i >= 0; i--) {
                    JSONObject m = last.get(keys.get(i));
                    String gid = same(m.opt("gonderenid"), uid) ? m.optString("gidenid") : m.optString("gonderenid");
                    JSONObject o = s.user(gid);
                    if (o == null) continue;
                    mesajlar.put(new JSONObject()
                            .put("durum", closedBy(s, uid, keys.get(i)) ? 0 : 1)
                            .put("userid", uid)
                            .put("gidenid", gid)
                            .put("mesaj", m.optString("mesaj"))
                            .put("saat", m.optString("trh") + " " + m.optString("saat"))
                            .put("isim", o.optString("isim"))
                            .put("resim", photo(o))
                            .put("tip", m.optInt("tur"))
                            .put("view", unread.get(keys.get(i)))
                            .put("mtip", same(m.opt("gonderenid"), uid) ? 1 : 0)
                            .put("mkey", keys.get(i)));
                }
            }
            return new JSONObject().put("mesajlar", mesajlar).toString();
        });

        b.handle("MesajDetay", p -> {
            String uid = p.getOrDefault("uid", ""), gid = p.getOrDefault("gid", "");
            JSONObject out = new JSONObject();
            synchronized (s) {
                JSONObject u = s.user(uid);
                JSONObject o = s.user(gid);
                JSONArray detay = new JSONArray();
                String gun = null;
                for (JSONObject m : s.table("mesajlar")) {
                    boolean to = same(m.opt("gidenid"), uid) && same(m.opt("gonderenid"), gid);
                    if (!to && !(same(m.opt("gonderenid"), uid) && same(m.opt("gidenid"), gid))) continue;
                    String trh = m.optString("trh");
                    detay.put(new JSONObject()
                            .put("gidenid", gid)
                            .put("mesaj", m.optString("mesaj"))
                            .put("saat", m.optString("saat"))
                            .put("tip", to ? 1 : 2)
                            .put("tur", m.optInt("tur"))
                            .put("trh_durum", trh.equals(gun) ? 0 : 1)
                            .put("trh", trh)
                            .put("resim", m.optString("resim"))
                            .put("gid_resim", u == null ? "" : u.optString("resim"))
                            .put("god_resim", o == null ? "" : o.optString("resim")));
                    gun = trh;
                }
                out.put("level", u == null ? 0 : u.optInt("level")).put("vip", vip(u)).put("detay", detay);
            }
            return out.toString();
        });

        b.handle("MesajResimGonder", p -> {
            String resim = p.getOrDefault("resim", "");
            if (s.user(p.get("uid")) == null || s.user(p.get("gid")) == null || resim.isEmpty())
                return new JSONObject().put("data", new JSONArray()).toString();
            String url = s.saveImage("mesaj", resim);
            return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("resim", name(url)))).toString();
        });

        b.handle("MesajKapat", p -> {
            synchronized (s) {
                String userid = p.getOrDefault("userid", ""), mkey = p.getOrDefault("mkey", "");
                if (s.user(userid) == null || s.user(p.get("gid")) == null || mkey.isEmpty()) return durum(0);
                if (!closedBy(s, userid, mkey))
                    s.insert("mesaj_engeller", new JSONObject().put("userid", userid).put("gid", p.get("gid")).put("mkey", mkey));
            }
            return durum(1);
        });

        b.handle("LikeListesi", p -> {
            String uid = p.getOrDefault("uid", "");
            JSONObject out = new JSONObject();
            synchronized (s) {
                JSONObject u = s.user(uid);
                JSONArray like = new JSONArray();
                int count = 0;
                List<JSONObject> rows = s.findAll("likes", "gidenid", uid);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JSONObject l = rows.get(i);
                    JSONObject o = s.user(l.opt("gonderenid"));
                    if (u == null || o == null) continue;
                    if (l.optInt("durum") == 0) count++;
                    like.put(new JSONObject()
                            .put("id", l.getInt("id"))
                            .put("durum", l.optInt("durum"))
                            .put("altin", u.optInt("altin"))
                            .put("gidenid", uid)
                            .put("gonderenid", String.valueOf(l.opt("gonderenid")))
                            .put("isim", o.optString("isim"))
                            .put("fullisim", o.optString("isim"))
                            .put("resim", photo(o))
                            .put("tur", l.optInt("tur"))
                            .put("view", l.optInt("view"))
                            .put("pid", o.getInt("id"))
                            .put("mkey", mkey(s, uid, String.valueOf(l.opt("gonderenid"))))
                            .put("yas", yas(o))
                            .put("aciklama", o.optString("hakkimda")));
                }
                out.put("vip", vip(u)).put("count", count).put("like", like);
            }
            return out.toString();
        });

        b.handle("Ebk", p -> {
            synchronized (s) {
                JSONObject l = like(s, p.get("gid"), p.get("uid"));
                if (l == null) return durum(0);
                l.put("view", 1);
            }
            return durum(1);
        });

        b.handle("DissLike", p -> {
            synchronized (s) {
                JSONObject l = like(s, p.get("god"), p.get("uid"));
                if (l == null || l.optInt("durum") != 0) return durum(0);
                s.table("likes").remove(l);
            }
            return durum(1);
        });

        b.handle("EslesmeKaldir", p -> {
            synchronized (s) {
                JSONObject a = like(s, p.get("kid"), p.get("gid"));
                JSONObject c = like(s, p.get("gid"), p.get("kid"));
                if (a == null || c == null || a.optInt("durum") != 1) return durum(0);
                s.table("likes").remove(a);
                s.table("likes").remove(c);
            }
            return durum(1);
        });

        b.handle("BinderResimler", p -> {
            JSONArray data = new JSONArray();
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u != null)
                    data.put(new JSONObject()
                            .put("resim", u.optString("resim"))
                            .put("resim1", u.optString("resim1"))
                            .put("resim2", u.optString("resim2"))
                            .put("resim3", u.optString("resim3"))
                            .put("biyografi", u.optString("hakkimda"))
                            .put("isim", u.optString("isim"))
                            .put("oda", String.valueOf(s.findAll("rooms", "uid", u.opt("id")).size()))
                            .put("favori", String.valueOf(s.findAll("favorites", "uid", u.opt("id")).size())));
            }
            return new JSONObject().put("data", data).toString();
        });

        b.handle("UyeGetirID", p -> {
            JSONArray uye = new JSONArray();
            synchronized (s) {
                JSONObject u = s.user(p.get("uname"));
                if (u != null)
                    uye.put(new JSONObject()
                            .put("isim", u.optString("isim"))
                            .put("oda", String.valueOf(s.findAll("rooms", "uid", u.opt("id")).size()))
                            .put("hakkimda", u.optString("hakkimda"))
                            .put("resim", u.optString("resim"))
                            .put("resim1", name(u.optString("resim1")))
                            .put("resim2", name(u.optString("resim2")))
                            .put("resim3", name(u.optString("resim3"))));
            }
            return new JSONObject().put("uye", uye).toString();
        });

        b.handle("sikayet_turleri", p -> {
            JSONArray sikayet = new JSONArray();
            synchronized (s) {
                for (JSONObject t : s.table("sikayet_turleri"))
                    sikayet.put(new JSONObject().put("id", t.getInt("id")).put("sikayet", t.getString("sikayet")));
            }
            return new JSONObject().put("sikayet", sikayet).toString();
        });

        b.handle("SikayetGonder", p -> {
            synchronized (s) {
                int id = AuthApi.toInt(p.getOrDefault("id", "-1"));
                String txt = p.getOrDefault("txt", "").trim();
                if (s.user(p.get("userid")) == null || s.user(p.get("sikayet_edilen_id")) == null) return durum(0);
                if (id == 0 ? txt.isEmpty() : s.find("sikayet_turleri", "id", id) == null) return durum(0);
                s.insert("sikayetler", new JSONObject().put("tur", p.getOrDefault("tur", "2")).put("uid", p.get("userid"))
                        .put("sikayet_edilen_id", p.get("sikayet_edilen_id")).put("sikayet_turu", id).put("sorun", txt).put("tarih", now()));
            }
            return durum(1);
        });

        sockets(b.socket(), s);
    }

    /** Chat rooms are the chat keys: the sender is in the room too and gets its own message back. */
    private static void sockets(SocketIOServer io, State s) {
        on(io, "private_join", 1, (c, a) -> c.joinRoom(str(a[0])));
        on(io, "like_join", 1, (c, a) -> c.joinRoom("like_" + str(a[0])));

        on(io, "MesajViewUpdate", 2, (c, a) -> {
            synchronized (s) {
                for (JSONObject m : s.findAll("mesajlar", "mkey", str(a[0])))
                    if (same(m.opt("gidenid"), str(a[1]))) m.put("view", 1);
            }
        });

        on(io, "TekilMesajGonder", 7, message(io, s, false));
        on(io, "ResimMesajGonder", 7, message(io, s, true));

        on(io, "AramaYap", 4, (c, a) -> send(io, str(a[2]), "GelenArama", new JSONObject().put("mkey", str(a[2]))
                .put("userid", str(a[1])).put("arayan", str(a[0])).put("resim", str(a[3]).isEmpty() ? NO_PHOTO : str(a[3]))));
        on(io, "KabulEtti", 3, (c, a) -> send(io, str(a[2]), "KabulEt",
                new JSONObject().put("mkey", str(a[2])).put("userid", str(a[1])).put("kabul_eden", str(a[0]))));
        on(io, "Reddet", 1, (c, a) -> send(io, str(a[0]), "AramaKapat", new JSONObject().put("mkey", str(a[0]))));
    }

    /** Stores a text or photo message (sender, recipient, text or photo URL, sender's photo, chat key, date, time) and sends it to the chat. */
    private static Backend.Listener message(SocketIOServer io, State s, boolean photo) {
        return (c, a) -> {
            String userid = str(a[0]), gid = str(a[1]), mkey = str(a[4]);
            JSONObject m;
            synchronized (s) {
                if (s.user(userid) == null || s.user(gid) == null || mkey.isEmpty() || str(a[2]).trim().isEmpty()) return;
                if (closedBy(s, userid, mkey) || closedBy(s, gid, mkey)) return;
                String[] t = now().split(" ");
                m = s.insert("mesajlar", new JSONObject().put("mkey", mkey).put("gonderenid", userid).put("gidenid", gid)
                        .put("mesaj", photo ? "" : str(a[2])).put("tur", photo ? 2 : 1).put("resim", photo ? name(str(a[2])) : "")
                        .put("trh", str(a[5]).isEmpty() ? t[0] : str(a[5])).put("saat", str(a[6]).isEmpty() ? t[1] : str(a[6]))
                        .put("view", 0));
            }
            send(io, mkey, "GelenTekilMesaj", new JSONObject().put("mkey", mkey).put("gidenid", gid).put("mesaj", str(a[2]))
                    .put("godresim", str(a[3])).put("trh", m.getString("trh")).put("saat", m.getString("saat")).put("tur", m.getInt("tur")));
        };
    }


    static String mkey(State s, String a, String b) {
        JSONObject first = null;
        for (JSONObject l : s.table("likes"))
            if ((same(l.opt("gonderenid"), a) && same(l.opt("gidenid"), b)) || (same(l.opt("gonderenid"), b) && same(l.opt("gidenid"), a))) {
                first = l;
                break;
            }
        String giden = first == null ? a : String.valueOf(first.opt("gidenid"));
        String gonderen = first == null ? b : String.valueOf(first.opt("gonderenid"));
        return "TM" + giden.substring(0, Math.min(3, giden.length())) + gonderen.substring(0, Math.min(3, gonderen.length()));
    }

    /** VIP is an active Plus membership (PlusAl sets plus_gun, the days left; -1 = none). */
    private static int vip(JSONObject u) {
        return u != null && u.optInt("plus_gun", -1) > -1 ? 1 : 0;
    }

    private static boolean closedBy(State s, String userid, String mkey) {
        for (JSONObject e : s.findAll("mesaj_engeller", "mkey", mkey)) if (same(e.opt("userid"), userid)) return true;
        return false;
    }

    private static JSONObject like(State s, String gonderen, String giden) {
        for (JSONObject l : s.findAll("likes", "gonderenid", gonderen)) if (same(l.opt("gidenid"), giden)) return l;
        return null;
    }

    private static String photo(JSONObject u) {
        return u.optString("resim").isEmpty() ? NO_PHOTO : u.optString("resim");
    }

    private static String name(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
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

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String durum(int d) throws JSONException {
        return new JSONObject().put("durum", d).toString();
    }
}
