/*
 * Holds one row as public fields filled by a single 36-argument positional constructor and read
 * back through one getter per field, and nothing is checked or converted on the way. lat, lng, km
 * and kisi arrive and stay as Strings, while favori, ban, kalansure, toplam_favori, yayin, the two
 * izleme values, gizlimod and oda_tipi are ints.
 */
package com.belvivia.us.Listler;

public class OdaListesi {
    public String id,odaadi,resim,motto,kisisayisi,km,sahip_adi,bresim,lat,lng,aciklama,bg,icon,sahip_id;
    /**
     * b and i have no constructor parameters of their own: b receives the cinsiyet argument and i
     * the yas argument, and getB and getI return them.
     */
    public String b,i,adminler,border,family;
    public int favori,ban,kalansure,toplam_favori,yayin;
    public int izleme_tarihi,izleme_durumu,gizlimod;
    public String effect;
    public int oda_tipi;
    public String tag,konusma;
    public String mic1,mic2,mic3,mic4,mic5;
    /**
     * The argument order does not follow the field order, since family comes before border and
     * String and int arguments interleave. Twenty-seven of the arguments are Strings, so two
     * swapped Strings compile and run while landing in the wrong fields.
     */
    public OdaListesi(String id,String odaadi,String resim,String motto,String kisi,String km,String sahip_adi,String bresim,String lat,String lng,String aciklama,String bg,String icon,String sahip_id,int favori,String cinsiyet,String yas,String adminler,int ban,int kalansure,int toplam_favori,int yayin,String family,String border,String konusma, int izleme_durumu,int izleme_tarihi,int gizlimod,String effect,int oda_tipi,String tag,String mic1,String mic2,String mic3,String mic4,String mic5){
        this.id=id;
        this.odaadi=odaadi;
        this.resim=resim;
        this.motto=motto;
        // The parameter is named kisi, but its value lands in kisisayisi, which getKisisayisi
        // returns.
        this.kisisayisi=kisi;
        this.km=km;
        this.sahip_adi=sahip_adi;
        this.bresim=bresim;
        this.lat=lat;
        this.lng=lng;
        this.aciklama=aciklama;
        this.bg=bg;
        this.icon=icon;
        this.sahip_id=sahip_id;
        this.favori=favori;
        this.b=cinsiyet;
        this.i=yas;
        this.adminler=adminler;
        this.ban=ban;
        this.kalansure=kalansure;
        this.toplam_favori=toplam_favori;
        this.yayin=yayin;
        this.border=border;
        this.family=family;

        this.konusma=konusma;
        // The parameter list puts izleme_durumu before izleme_tarihi, as the callers pass them.
        this.izleme_durumu=izleme_durumu;
        this.izleme_tarihi=izleme_tarihi;
        this.gizlimod=gizlimod;
        this.effect=effect;
        this.oda_tipi=oda_tipi;
        this.tag=tag;
        // The mic slots are five separate Strings taken from the last five arguments in order,
        // with no array, so code touching all slots must name each one.
        this.mic1=mic1;
        this.mic2=mic2;
        this.mic3=mic3;
        this.mic4=mic4;
        this.mic5=mic5;

    }

    public String getId() {
        return id;
    }

    public String getOdaadi() {
        return odaadi;
    }

    public String getResim() {
        return resim;
    }

    public String getMotto() {
        return motto;
    }

    public String getKisisayisi() {
        return kisisayisi;
    }

    public String getKm() {
        return km;
    }

    public String getSahip_adi() {
        return sahip_adi;
    }

    public String getBresim() {
        return bresim;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAciklama() {
        return aciklama;
    }

    public String getBg() {
        return bg;
    }

    public String getIcon() {
        return icon;
    }

    public String getSahip_id() {
        return sahip_id;
    }

    public int getFavori() {
        return favori;
    }

    public String getB() {
        return b;
    }

    public String getI() {
        return i;
    }

    public String getAdminler() {
        return adminler;
    }

    public int getBan() {
        return ban;
    }

    /**
     * The getters from here on are each written on one line but behave like the ones above,
     * returning the field's reference as stored.
     */
    public int getKalansure() { return kalansure;}

    public int getToplam_favori(){return toplam_favori;}

    public int getYayin(){return yayin;}

    public String getBorder(){return border;}

    public String getFamily(){return family;}

    public String getKonusma() {
        return konusma;
    }

    public int getIzleme_durumu(){return izleme_durumu;}

    public int getIzleme_tarihi(){return izleme_tarihi;}

    public int getGizlimod(){return gizlimod;}
    public String getEffect(){return effect;}
    public int getOda_tipi(){return oda_tipi;}

    public String getTag(){return tag;}

    public String getMic1() {
        return mic1;
    }

    public String getMic2() {
        return mic2;
    }

    public String getMic3() {
        return mic3;
    }

    public String getMic4() {
        return mic4;
    }

    public String getMic5() {
        return mic5;
    }
}
