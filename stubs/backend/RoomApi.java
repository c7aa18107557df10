// Stands in for the backend's room list, room creation, room boost, explore (countries, tags, popular) and banner endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tables: {@code rooms} (id, uid = owner, oda_adi, motto, aciklama, oresim, bg_url, bg, icon = country code, lat, lng,
 * tag without '#', oda_tipi 1 camera / 2 audio, yayin, toplam = people inside, adminler, mic1..mic5, tarih,
 * plus_bitis = boost end in epoch ms), {@code favorites} (uid, odaid), {@code room_bans} (uid, odaid, zaman = epoch ms),
 * {@code room_countries} (icon, ulke), {@code duyurular} (resim, url, title); settings in {@code room_config}.
 * Seeds give {@code plus_dk} (boost minutes left) and {@code dk} (minutes since the ban) instead of epoch times.
 */
public class RoomApi {

    public static void register(Backend b) {
        State s = b.state;
        long now = System.currentTimeMillis();
        synchronized (s) {
            try {
                for (JSONObject r : s.table("rooms"))
                    if (r.has("plus_dk")) r.put("plus_bitis", now + r.getLong("plus_dk") * 60000).remove("plus_dk");
                for (JSONObject ban : s.table("room_bans"))
                    if (ban.has("dk")) ban.put("zaman", now - ban.getLong("dk") * 60000).remove("dk");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        b.handle("TumOdalar", p -> list(s, "tumodalar", p.get("userid"), r -> true,
                Comparator.comparingInt((JSONObject r) -> -r.optInt("yayin")).thenComparingInt(r -> -r.optInt("toplam"))));

        b.handle("LetsParty", p -> list(s, "letsparty", p.get("userid"), r -> true,
                Comparator.comparingInt((JSONObject r) -> -r.optInt("id"))));

        b.handle("FavoriOdalar", p -> list(s, "favoriodalar", p.get("userid"), r -> follows(s, p.get("userid"), r),
                Comparator.comparingInt((JSONObject r) -> -r.optInt("toplam"))));

        b.handle("Odalarim", p -> list(s, "odalarim", p.get("uid"), r -> String.valueOf(r.opt("uid")).equals(p.get("uid")),
                Comparator.comparingInt((JSONObject r) -> -r.optInt("id"))));

        b.handle("PopulerOdalar", p -> {
            String f = p.getOrDefault("filter", "All");
            return list(s, "populerler", p.get("userid"), r -> matches(s, r, f),
                    Comparator.comparingInt((JSONObject r) -> -r.optInt("toplam")));
        });

        b.handle("konum_list", p -> {
            JSONArray konumlar = new JSONArray();
            synchronized (s) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : s.table("room_countries")) {
                    int count = 0;
                    for (JSONObject r : s.table("rooms")) if (r.optString("icon").equalsIgnoreCase(c.getString("icon"))) count++;
                    rows.add(new JSONObject().put("ulke", c.getString("ulke")).put("count", count).put("icon", c.getString("icon")));
                }
                rows.sort(Comparator.comparingInt(c -> -c.optInt("count")));
                for (JSONObject c : rows) konumlar.put(c);
            }
            return new JSONObject().put("konumlar", konumlar).toString();
        });

        b.handle("Etiketler", p -> {
            List<JSONObject> rows = new ArrayList<>();
            synchronized (s) {
                for (JSONObject r : s.table("rooms")) {
                    String tag = r.optString("tag");
                    if (tag.isEmpty()) continue;
                    JSONObject row = null;
                    for (JSONObject t : rows) if (t.getString("key").equals("#" + tag)) row = t;
                    if (row == null) rows.add(row = new JSONObject().put("key", "#" + tag).put("count", 0));
                    row.put("count", row.getInt("count") + 1);
                }
            }
            rows.sort(Comparator.comparingInt(t -> -t.optInt("count")));
            return new JSONObject().put("desc", new JSONArray(rows)).toString();
        });

        b.handle("duyurular", p -> {
            JSONArray duyurular = new JSONArray();
            synchronized (s) {
                for (JSONObject d : s.table("duyurular"))
                    duyurular.put(new JSONObject().put("resim", d.getString("resim")).put("url", d.getString("url"))
                            .put("title", d.getString("title")));
            }
            return new JSONObject().put("duyurular", duyurular).toString();
        });

        b.handle("OdaBoostla", p -> {
            synchronized (s) {
                JSONObject room = s.find("rooms", "id", p.get("oid"));
                JSONObject c = s.object("room_config");
                long t = System.currentTimeMillis();
                int used = 0;
                for (JSONObject r : s.table("rooms")) if (r != room && r.optLong("plus_bitis") > t) used++;
                if (room == null || used >= c.getInt("boost_koltuk")) return new JSONObject().put("durum", 0).toString();
                room.put("plus_bitis", Math.max(t, room.optLong("plus_bitis")) + c.getLong("boost_dk") * 60000);
            }
            return new JSONObject().put("durum", 1).toString();
        });

        b.handle("OdaAc", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                String resim = p.getOrDefault("oresim", "");
                String adi = p.getOrDefault("oadi", "").trim();
                JSONObject c = s.object("room_config");
                if (u == null || resim.isEmpty() || adi.isEmpty()) return new JSONObject().put("durum", 0).toString();
                JSONArray yasak = c.getJSONArray("yasak_kelimeler");
                for (int i = 0; i < yasak.length(); i++)
                    if (adi.toLowerCase().contains(yasak.getString(i))) return new JSONObject().put("durum", 4).toString();
                int fiyat = c.getInt("oda_ac_altin");
                if (u.optInt("altin") < fiyat) return new JSONObject().put("durum", 2).toString();
                u.put("altin", u.optInt("altin") - fiyat);
                StoreApi.islem(s, u, 6, "-", fiyat, "Oda açma: " + adi, "Room opened: " + adi, "Открытие комнаты: " + adi);
                JSONObject r = s.insert("rooms", new JSONObject()
                        .put("uid", u.getInt("id"))
                        .put("oda_adi", adi)
                        .put("motto", "")
                        .put("aciklama", "")
                        .put("oresim", s.saveImage("odalar", resim))
                        .put("bg_url", c.getString("bg_url"))
                        .put("bg", c.getString("bg"))
                        .put("icon", p.getOrDefault("icon", ""))
                        .put("lat", toDouble(p.get("lat")))
                        .put("lng", toDouble(p.get("lng")))
                        .put("tag", p.getOrDefault("tag", ""))
                        .put("oda_tipi", AuthApi.toInt(p.getOrDefault("tip", "1")))
                        .put("yayin", 1)
                        .put("toplam", 0)
                        .put("adminler", "")
                        .put("mic1", "0").put("mic2", "0").put("mic3", "0").put("mic4", "0").put("mic5", "0")
                        .put("tarih", LocalDate.now().toString()));
                JSONObject form = row(s, r, u);
                return new JSONObject().put("durum", 1).put("form", new JSONArray().put(form)).toString();
            }
        });
    }

    private static String list(State s, String name, String userid, Predicate<JSONObject> keep, Comparator<JSONObject> order) throws JSONException {
        JSONArray out = new JSONArray();
        synchronized (s) {
            JSONObject viewer = s.user(userid);
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject r : s.table("rooms")) if (keep.test(r)) rooms.add(r);
            rooms.sort(order);
            for (JSONObject r : rooms) out.put(row(s, r, viewer));
        }
        return new JSONObject().put(name, out).toString();
    }

    private static boolean follows(State s, String userid, JSONObject room) {
        for (JSONObject f : s.findAll("favorites", "uid", userid))
            if (String.valueOf(f.opt("odaid")).equals(String.valueOf(room.opt("id")))) return true;
        return false;
    }

    private static boolean matches(State s, JSONObject room, String filter) {
        if (filter.equals("All")) return true;
        JSONObject owner = s.user(room.opt("uid"));
        int cinsiyet = owner == null ? 0 : owner.optInt("cinsiyet");
        if (filter.equals("girl")) return cinsiyet == 2;
        if (filter.equals("guy")) return cinsiyet == 1;
        return room.optString("tag").equalsIgnoreCase(filter) || room.optString("icon").equalsIgnoreCase(filter);
    }

    /** One room as every list and OdaAc send it: the owner's gender and age, the viewer's own items and standing. */
    static JSONObject row(State s, JSONObject r, JSONObject viewer) throws JSONException {
        JSONObject owner = s.user(r.opt("uid"));
        if (owner == null) owner = new JSONObject();
        if (viewer == null) viewer = new JSONObject();
        String id = String.valueOf(r.opt("id"));
        long t = System.currentTimeMillis();
        long boost = Math.max(0, r.optLong("plus_bitis") - t);
        int dk = (int) ((boost + 59999) / 60000);
        int ban = 0, kalansure = 0;
        for (JSONObject x : s.findAll("room_bans", "odaid", id)) {
            int gecen = (int) ((t - x.optLong("zaman")) / 60000);
            if (String.valueOf(x.opt("uid")).equals(String.valueOf(viewer.opt("id"))) && gecen < 120) {
                ban = 1;
                kalansure = gecen;
            }
        }
        return new JSONObject()
                .put("id", id)
                .put("oda_adi", r.optString("oda_adi"))
                .put("motto", r.optString("motto"))
                .put("aciklama", r.optString("aciklama"))
                .put("oresim", r.optString("oresim"))
                .put("bg_url", r.optString("bg_url"))
                .put("bg", r.optString("bg"))
                .put("icon", r.optString("icon"))
                .put("lat", String.valueOf(r.optDouble("lat", 0)))
                .put("lng", String.valueOf(r.optDouble("lng", 0)))
                .put("tag", r.optString("tag"))
                .put("oda_tipi", r.optInt("oda_tipi", 1))
                .put("yayin", r.optInt("yayin"))
                .put("toplam", String.valueOf(r.optInt("toplam")))
                .put("adminler", r.optString("adminler"))
                .put("mic1", r.optString("mic1", "0")).put("mic2", r.optString("mic2", "0")).put("mic3", r.optString("mic3", "0"))
                .put("mic4", r.optString("mic4", "0")).put("mic5", r.optString("mic5", "0"))
                .put("tarih", r.optString("tarih"))
                .put("sahipid", String.valueOf(r.opt("uid")))
                .put("isim", owner.optString("isim"))
                .put("b", String.valueOf(owner.optInt("cinsiyet")))
                .put("i", String.valueOf(yas(owner.optString("dtarih"))))
                .put("favori", follows(s, String.valueOf(viewer.opt("id")), r) ? 1 : 0)
                .put("toplam_favori", s.findAll("favorites", "odaid", id).size())
                .put("ban", ban)
                .put("kalansure", kalansure)
                .put("plus", boost > 0 ? 1 : 0)
                .put("plus_suresi_dk", dk)
                .put("plus_suresi_saat", dk / 60)
                .put("family", viewer.optString("family"))
                .put("border", viewer.optString("border"))
                .put("konusma", viewer.optString("konusma"))
                .put("effect", viewer.optString("effect"))
                .put("gizlimod", viewer.optInt("gizlimod"))
                .put("izleme_tarihi", viewer.optInt("izleme_tarihi"))
                .put("izleme_durumu", viewer.optInt("izleme_durumu"));
    }

    private static int yas(String dtarih) {
        try {
            String[] d = dtarih.split("-");
            return Period.between(LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
