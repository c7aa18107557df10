// Stands in for the backend's store, gold, profile, task, history, settings, contact and static-page endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreApi {

    /** data= name of the list, of the buy call and of the select call, per kind; the kind is the user field in use. */
    private static final String[][] KINDS = {
            {"family", "Family", "FamilyAl", "FamilySec"},
            {"border", "Border", "BorderAl", "BorderSec"},
            {"konusma", "Background", "KonusmaAl", "KonusmaSec"},
            {"effect", "Effectler", "EffectAl", "EffectSec"},
    };

    private static final Map<String, String[]> KIND_NAMES = new LinkedHashMap<>();

    static {
        KIND_NAMES.put("family", new String[]{"Family ikonu", "family icon", "значок семьи"});
        KIND_NAMES.put("border", new String[]{"çerçeve", "frame", "рамка"});
        KIND_NAMES.put("konusma", new String[]{"konuşma balonu", "chat bubble", "облачко чата"});
        KIND_NAMES.put("effect", new String[]{"efekt", "effect", "эффект"});
    }

    public static void register(Backend b) {
        State s = b.state;

        for (String[] k : KINDS) {
            String tur = k[0];
            b.handle(k[1], p -> items(s, tur, p.get("uid")));
            b.handle(k[2], p -> buy(s, tur, p.get("uid"), p.get("resim")));
            b.handle(k[3], p -> select(s, tur, p.get("uid"), p.get("resim")));
        }

        b.handle("UyeGetir", p -> {
            JSONArray uye = new JSONArray();
            synchronized (s) {
                JSONObject u = s.find("users", "mail", p.getOrDefault("uname", ""));
                if (u != null && !u.optString("mail").isEmpty()) uye.put(member(s, u));
            }
            return new JSONObject().put("uye", uye).toString();
        });

        b.handle("GizliModAl", p -> pack(s, p.get("uid"), "gizlimod", "gmod_gun", "Gizli mod", "Hidden mode", "Скрытый режим"));
        b.handle("PlusAl", p -> pack(s, p.get("uid"), "plus", "plus_gun", "Plus üyelik", "Plus membership", "Plus-подписка"));

        b.handle("GizliModDurum", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u == null || u.optInt("gmod_gun", -1) < 0) return durum(0);
                u.put("gizlimod", "1".equals(p.get("durum")) ? 1 : 0);
            }
            return durum(1);
        });

        b.handle("BildirimAcKapat", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u == null) return durum(0);
                u.put("bildirim", AuthApi.toInt(p.getOrDefault("durum", "0")));
            }
            return durum(1);
        });

        b.handle("AltinGetir", p -> {
            JSONArray altinlar = new JSONArray();
            synchronized (s) {
                for (JSONObject g : s.table("gold_packs"))
                    altinlar.put(new JSONObject()
                            .put("altin", String.valueOf(g.getInt("altin")))
                            .put("fiyat", g.getString("fiyat"))
                            .put("googleid", g.getString("googleid")));
            }
            return new JSONObject().put("altinlar", altinlar).toString();
        });

        b.handle("AltinYukle", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                JSONObject pack = s.find("gold_packs", "googleid", p.getOrDefault("altin", ""));
                if (u == null || pack == null) return durum(0);
                int altin = pack.getInt("altin");
                u.put("altin", u.optInt("altin") + altin);
                islem(s, u, 5, "+", altin, "Altın yükleme", "Gold top-up", "Пополнение золота");
            }
            return durum(1);
        });

        b.handle("UyeResimEkle", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                String box = p.getOrDefault("resim_box", "");
                String resim = p.getOrDefault("resim", "");
                if (u == null || resim.isEmpty() || !box.matches("[1-4]")) return durum(0);
                if (box.equals("4")) u.put("resim", s.saveImage("profil", resim));
                else u.put("resim" + box, s.saveImage("galeri", resim));
            }
            return durum(1);
        });

        b.handle("UyeResimSil", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                String box = p.getOrDefault("box", "");
                if (u == null || !box.matches("[1-3]")) return durum(0);
                u.put("resim" + box, "");
            }
            return durum(1);
        });

        b.handle("ProfilOdulu", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u == null) return durum(0);
                if (u.optInt("profil_guncelle") == 0) u.put("profil_guncelle", 1);
            }
            return durum(1);
        });

        b.handle("HediyeGetir", p -> {
            JSONArray hediyeler = new JSONArray();
            synchronized (s) {
                Map<String, int[]> byItem = new LinkedHashMap<>();
                for (JSONObject g : receivedGifts(s, p.get("userid"))) {
                    int[] t = byItem.computeIfAbsent(g.optString("hediye"), x -> new int[2]);
                    t[0] += g.optInt("adet", 1);
                    t[1] += g.optInt("adet", 1) * g.optInt("altin");
                }
                for (Map.Entry<String, int[]> e : byItem.entrySet())
                    hediyeler.put(new JSONObject().put("item", e.getKey()).put("toplam", e.getValue()[0]).put("altin", e.getValue()[1]));
            }
            return new JSONObject().put("hediyeler", hediyeler).toString();
        });

        b.handle("TemelBilgilerGuncelle", p -> {
            synchronized (s) {
                JSONObject u = s.user(p.get("userid"));
                String isim = p.getOrDefault("isim", "").trim();
                if (u == null || isim.isEmpty()) return durum(0);
                String dtarih = p.getOrDefault("dtarih", "");
                u.put("isim", isim)
                        .put("cinsiyet", AuthApi.toInt(p.getOrDefault("cinsiyet", "0")))
                        .put("dtarih", dtarih.isEmpty() ? u.optString("dtarih", "0000-00-00") : dtarih)
                        .put("hakkimda", p.getOrDefault("hak", ""))
                        .put("hobiler", p.getOrDefault("hobi", ""))
                        .put("meslek", p.getOrDefault("meslek", ""));
                if (s.find("countries", "id", p.getOrDefault("sehir", "")) != null)
                    u.put("ulkeid", AuthApi.toInt(p.get("sehir")));
            }
            return durum(1);
        });

        b.handle("GorevListesi", p -> {
            JSONArray data = new JSONArray();
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u != null)
                    data.put(new JSONObject()
                            .put("gunluk_yayin", u.optInt("gunluk_yayin"))
                            .put("gunluk_izle", u.optInt("gunluk_izle"))
                            .put("takip_et", u.optInt("takip_et"))
                            .put("profil_guncelle", u.optInt("profil_guncelle")));
            }
            return new JSONObject().put("data", data).toString();
        });

        b.handle("YayinOduluAl", p -> reward(s, p.get("uid"), "gunluk_yayin", "yayin_odulu", 0,
                "Görev ödülü: canlı yayın", "Task reward: live broadcast", "Награда за задание: эфир"));
        b.handle("YayinIzlemeOduluAl", p -> reward(s, p.get("uid"), "gunluk_izle", "izle_odulu", 0,
                "Görev ödülü: yayın izleme", "Task reward: watching a broadcast", "Награда за задание: просмотр эфира"));
        b.handle("ProfilOduluAl", p -> reward(s, p.get("uid"), "profil_guncelle", null, s.object("store_config").optInt("profil_exp"),
                null, null, null));
        b.handle("TakipOduluAl", p -> reward(s, p.get("uid"), "takip_et", null, s.object("store_config").optInt("takip_exp"),
                null, null, null));

        b.handle("IslemGetir", p -> {
            JSONArray islemler = new JSONArray();
            String para = "0";
            int hediye = 0;
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u != null) {
                    para = String.valueOf(u.optInt("altin"));
                    List<JSONObject> rows = s.findAll("islemler", "uid", u.getInt("id"));
                    for (int i = rows.size() - 1; i >= 0; i--) {
                        JSONObject r = rows.get(i);
                        islemler.put(new JSONObject()
                                .put("islem_tr", r.getString("islem_tr"))
                                .put("islem_en", r.getString("islem_en"))
                                .put("islem_ru", r.getString("islem_ru"))
                                .put("tarih", r.getString("tarih"))
                                .put("miktar", r.getInt("miktar"))
                                .put("tur", r.getInt("tur"))
                                .put("durum", r.getString("durum")));
                    }
                    for (JSONObject g : receivedGifts(s, u.getInt("id"))) hediye += g.optInt("adet", 1) * g.optInt("altin");
                }
            }
            return new JSONObject().put("hediye", String.valueOf(hediye)).put("para", para).put("islemler", islemler).toString();
        });

        b.handle("SikayetEkle", p -> {
            JSONObject row = new JSONObject();
            for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("data")) row.put(e.getKey(), e.getValue());
            row.put("tarih", now());
            s.insert("sikayetler", row);
            return durum(1);
        });

        b.handle("hakkimizda", p -> new JSONObject().put("hak", s.object("pages").optString("hakkimizda")).toString());

        b.handle("OzelSayfalar", p -> {
            String sayfa = p.getOrDefault("sayfa", "");
            return new JSONObject().put("icerik", s.object("pages").optString(sayfa)).toString();
        });

        b.handle("Dokumanlar/level.php", p -> {
            StringBuilder html = new StringBuilder();
            synchronized (s) {
                JSONObject u = s.user(p.get("uid"));
                if (u == null) return page("level", "<p>-</p>");
                html.append("<h2>").append(esc(u.optString("isim"))).append("</h2>")
                        .append("<p>Lv. ").append(u.optInt("level")).append("</p>")
                        .append("<p>EXP ").append(u.optInt("exp")).append("</p>");
            }
            return page("level", html.toString());
        });

        b.handle("Dokumanlar/leaderboard.php", p -> {
            StringBuilder html = new StringBuilder("<ol>");
            synchronized (s) {
                List<JSONObject> users = new ArrayList<>(s.table("users"));
                users.sort((x, y) -> x.optInt("level") != y.optInt("level")
                        ? y.optInt("level") - x.optInt("level") : y.optInt("exp") - x.optInt("exp"));
                for (int i = 0; i < Math.min(10, users.size()); i++) {
                    JSONObject u = users.get(i);
                    boolean me = String.valueOf(u.optInt("id")).equals(p.get("uid"));
                    html.append(me ? "<li><b>" : "<li>").append(esc(u.optString("isim"))).append(" · Lv. ")
                            .append(u.optInt("level")).append(me ? "</b></li>" : "</li>");
                }
            }
            return page("leaderboard", html.append("</ol>").toString());
        });
    }

    private static String items(State s, String tur, String uid) throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (s) {
            JSONObject u = s.user(uid);
            for (JSONObject it : s.findAll("store_items", "tur", tur)) {
                JSONObject own = u == null ? null : owned(s, u, tur, it.getString("resim"));
                int data = own == null ? 0 : it.getString("resim").equals(u.optString(tur)) ? 1 : 2;
                items.put(new JSONObject()
                        .put("id", it.getInt("id"))
                        .put("altin", String.valueOf(it.getInt("altin")))
                        .put("resim", it.getString("resim"))
                        .put("data", data)
                        .put("gun", own == null ? it.getInt("gun") : own.getInt("gun")));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    private static String buy(State s, String tur, String uid, String resim) throws JSONException {
        synchronized (s) {
            JSONObject u = s.user(uid);
            JSONObject it = null;
            for (JSONObject x : s.findAll("store_items", "tur", tur)) if (x.getString("resim").equals(resim)) it = x;
            if (u == null || it == null) return durum(0);
            int fiyat = it.getInt("altin");
            if (u.optInt("altin") < fiyat) return durum(0);
            u.put("altin", u.optInt("altin") - fiyat);
            JSONObject own = owned(s, u, tur, resim);
            if (own == null) s.insert("store_owned", new JSONObject().put("uid", u.getInt("id")).put("tur", tur).put("resim", resim).put("gun", it.getInt("gun")));
            else own.put("gun", own.getInt("gun") + it.getInt("gun"));
            u.put(tur, resim);
            String[] n = KIND_NAMES.get(tur);
            islem(s, u, 1, "-", fiyat, "Mağaza: " + n[0] + " (" + resim + ")", "Store: " + n[1] + " (" + resim + ")", "Магазин: " + n[2] + " (" + resim + ")");
        }
        return durum(1);
    }

    private static String select(State s, String tur, String uid, String resim) throws JSONException {
        synchronized (s) {
            JSONObject u = s.user(uid);
            if (u == null || owned(s, u, tur, resim) == null) return durum(0);
            u.put(tur, resim);
        }
        return durum(1);
    }

    private static JSONObject owned(State s, JSONObject u, String tur, String resim) {
        for (JSONObject o : s.findAll("store_owned", "uid", u.optInt("id")))
            if (o.optString("tur").equals(tur) && o.optString("resim").equals(resim)) return o;
        return null;
    }

    /** Hidden mode and Plus: 0 = not enough gold, 1 = bought, 2 = already active. */
    private static String pack(State s, String uid, String flag, String gunKey, String tr, String en, String ru) throws JSONException {
        synchronized (s) {
            JSONObject u = s.user(uid);
            JSONObject c = s.object("store_config");
            int fiyat = c.getInt(flag + "_altin");
            if (u == null) return durum(0);
            if (u.optInt(gunKey, -1) > -1) return durum(2);
            if (u.optInt("altin") < fiyat) return durum(0);
            u.put("altin", u.optInt("altin") - fiyat).put(flag, 1).put(gunKey, c.getInt(flag + "_gun"));
            islem(s, u, 6, "-", fiyat, "Mağaza: " + tr, "Store: " + en, "Магазин: " + ru);
        }
        return durum(1);
    }

    /** A task reward: only a finished, unclaimed task (state 1) pays, in gold or in EXP; the task is then claimed (2). */
    private static String reward(State s, String uid, String task, String goldKey, int exp, String tr, String en, String ru) throws JSONException {
        synchronized (s) {
            JSONObject u = s.user(uid);
            if (u == null || u.optInt(task) != 1) return durum(0);
            u.put(task, 2);
            if (goldKey != null) {
                int altin = s.object("store_config").getInt(goldKey);
                u.put("altin", u.optInt("altin") + altin);
                islem(s, u, 2, "+", altin, tr, en, ru);
            }
            u.put("exp", u.optInt("exp") + exp);
        }
        return durum(1);
    }

    private static JSONObject member(State s, JSONObject u) throws JSONException {
        JSONObject c = s.find("countries", "id", u.optInt("ulkeid"));
        int id = u.getInt("id");
        return new JSONObject()
                .put("resim", u.optString("resim"))
                .put("isim", u.optString("isim"))
                .put("tur", u.optString("tur"))
                .put("oda", String.valueOf(s.findAll("rooms", "uid", id).size()))
                .put("favori_sayisi", String.valueOf(s.findAll("favorites", "uid", id).size()))
                .put("level", String.valueOf(u.optInt("level")))
                .put("altin", String.valueOf(u.optInt("altin")))
                .put("resim1", u.optString("resim1"))
                .put("resim2", u.optString("resim2"))
                .put("resim3", u.optString("resim3"))
                .put("border", u.optString("border"))
                .put("family", u.optString("family"))
                .put("cinsiyet", u.optInt("cinsiyet"))
                .put("dtarih", u.optString("dtarih", "0000-00-00"))
                .put("hakkimda", u.optString("hakkimda"))
                .put("hobiler", u.optString("hobiler"))
                .put("meslek", u.optString("meslek"))
                .put("ulkeid", u.optInt("ulkeid"))
                .put("ulke_en", c == null ? "" : c.optString("ulke_en"))
                .put("ulke_tr", c == null ? "" : c.optString("ulke_tr"))
                .put("gizlimod", u.optInt("gizlimod"))
                .put("gmod_gun", u.optInt("gmod_gun", -1))
                .put("plus", u.optInt("plus"))
                .put("plus_gun", u.optInt("plus_gun", -1));
    }

    private static List<JSONObject> receivedGifts(State s, Object uid) {
        return s.findAll("gifts", "alan", uid);
    }

    static void islem(State s, JSONObject u, int tur, String durum, int miktar, String tr, String en, String ru) throws JSONException {
        s.insert("islemler", new JSONObject().put("uid", u.getInt("id")).put("tur", tur).put("durum", durum).put("miktar", miktar)
                .put("tarih", now()).put("islem_tr", tr).put("islem_en", en).put("islem_ru", ru));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String durum(int d) throws JSONException {
        return new JSONObject().put("durum", d).toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
