// Stands in for the backend's country list, phone sign-in, sign-up, SMS, password reset and Facebook sign-up endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi {

    public static void register(Backend b) {
        State s = b.state;

        b.handle("UlkeGetir", p -> {
            JSONArray state = new JSONArray();
            synchronized (s) {
                for (JSONObject c : s.table("countries")) {
                    state.put(new JSONObject()
                            .put("id", c.getInt("id"))
                            .put("ulke_tr", c.getString("ulke_tr"))
                            .put("ulke_en", c.getString("ulke_en"))
                            .put("resim", c.getString("resim"))
                            .put("ulke_kodu", c.getString("ulke_kodu"))
                            .put("dil", c.getString("dil")));
                }
            }
            return new JSONObject().put("state", state).toString();
        });

        b.handle("Login", p -> {
            JSONObject row;
            synchronized (s) {
                JSONObject u = s.userByPhone(p.getOrDefault("kadi", "").trim(), p.getOrDefault("kod", ""));
                if (u != null && u.optString("sifre").equals(p.get("pass"))) row = login(u, 1);
                else row = new JSONObject().put("login", 0);
            }
            return new JSONObject().put("login", new JSONArray().put(row)).toString();
        });

        b.handle("TelefonKontrol", p -> {
            boolean taken = s.userByPhone(p.getOrDefault("telefon", "").trim(), p.getOrDefault("code", "")) != null;
            return new JSONObject().put("durum", taken ? 1 : 0).toString();
        });

        b.handle("MesajApi.php", p -> {
            sms(s, p.get("telkodu"), p.get("telefon"), p.get("msg"));
            return new JSONObject().put("durum", 1).toString();
        });

        b.handle("Uye_Kayit", p -> {
            synchronized (s) {
                String telefon = p.getOrDefault("mail", "").trim();
                String kod = p.getOrDefault("telkodu", "");
                if (s.userByPhone(telefon, kod) != null) return new JSONObject().put("durum", 1).toString();
                String resim = p.getOrDefault("resim", "");
                JSONObject u = s.newUser()
                        .put("telefon", telefon)
                        .put("kod", kod)
                        .put("mail", telefon)
                        .put("tur", "telefon")
                        .put("sifre", p.getOrDefault("sifre", ""))
                        .put("isim", p.getOrDefault("fullname", ""))
                        .put("cinsiyet", toInt(p.get("cinsiyet")))
                        .put("dtarih", p.getOrDefault("dtarih", "0000-00-00"))
                        .put("deviceid", p.getOrDefault("deviceid", ""))
                        .put("dil", p.getOrDefault("dil", ""))
                        .put("ulkeid", toInt(p.get("ulkeid")));
                if (!resim.isEmpty()) u.put("resim", s.saveImage("profil", resim));
            }
            return new JSONObject().put("durum", 2).toString();
        });

        b.handle("SifreGonder.php", p -> {
            synchronized (s) {
                JSONObject u = s.userByPhone(p.getOrDefault("telefon", "").trim(), p.getOrDefault("code", ""));
                if (u == null) return new JSONObject().put("durum", 0).toString();
                u.put("sifre", p.get("sifre"));
                sms(s, p.get("code"), p.get("telefon"), p.get("sifre"));
            }
            return new JSONObject().put("durum", 1).toString();
        });

        b.handle("Sosyal_Uye_Kayit", p -> {
            JSONObject row;
            synchronized (s) {
                String sid = p.getOrDefault("sid", "");
                String tur = p.getOrDefault("tur", "facebook");
                JSONObject u = null;
                for (JSONObject x : s.findAll("users", "sosyal_id", sid))
                    if (x.optString("tur").equals(tur)) u = x;
                if (u != null) {
                    row = login(u, 1);
                } else {
                    u = s.newUser()
                            .put("sosyal_id", sid)
                            .put("tur", tur)
                            .put("mail", sid)
                            .put("isim", p.getOrDefault("fullname", ""))
                            .put("deviceid", p.getOrDefault("deviceid", ""))
                            .put("dil", p.getOrDefault("l", ""));
                    row = login(u, 2);
                }
            }
            return new JSONObject().put("form", new JSONArray().put(row)).toString();
        });
    }

    static JSONObject login(JSONObject u, int login) throws JSONException {
        return new JSONObject()
                .put("login", login)
                .put("uid", u.getInt("id"))
                .put("id", String.valueOf(u.getInt("id")))
                .put("mail", u.optString("mail"))
                .put("nos_mail", u.optString("telefon", u.optString("mail")))
                .put("isim", u.optString("isim"))
                .put("resim", u.optString("resim"));
    }

    static void sms(State s, String telkodu, String telefon, String msg) throws JSONException {
        s.insert("sms", new JSONObject().put("telkodu", telkodu).put("telefon", telefon).put("msg", msg));
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
