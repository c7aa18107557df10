/*
 * Holds one list entry's gid, god, isim, mesaj, resim, tarih and mkey Strings plus tip and vw
 * ints, each filled once by the constructor and read back through getters.
 */
package com.belvivia.us.Listler;

public class MesajListesi {
    public String god,gid,isim,mesaj,resim,tarih,mkey;
    public int vw,tip;

    /**
     * Arguments are positional, and gid comes first even though the fields declare god first; tip
     * is the eighth argument, after durum.
     */
    public MesajListesi(String gid, String god, String isim, String resim, String mesaj, String tarih, int durum, int tip,int vw,int mtip,String mkey) {
        this.gid = gid;
        this.god = god;
        this.isim = isim;
        this.resim = resim;
        this.mesaj = mesaj;
        this.tarih = tarih;
        this.tip = tip;
        // vw comes from the ninth argument, right after tip; both are ints, so the compiler cannot
        // catch a swapped pair.
        this.vw=vw;
        this.mkey=mkey;
    }

    public String getGid() {
        return gid;
    }

    public String getGod() {
        return god;
    }

    public String getIsim() {
        return isim;
    }

    public String getMesaj() {
        return mesaj;
    }

    public String getResim() {
        return resim;
    }

    public String getTarih() {
        return tarih;
    }

    public int getTip() {
        return tip;
    }

    public int getVw() {
        return vw;
    }

    public String getMkey() {
        return mkey;
    }
}
