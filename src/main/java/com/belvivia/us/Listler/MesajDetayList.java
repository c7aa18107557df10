/*
 * Holds one message row's Strings giden, mesaj, saat, resim, gid_resim, god_resim, trh and mkey
 * plus ints tip, tur and trh_durum, all set once by the constructor and read back through getters.
 */
package com.belvivia.us.Listler;

public class MesajDetayList {
    public String giden,mesaj,saat,resim,trh,gid_resim,god_resim,mkey;
    public int tip,tur,trh_durum;

    /**
     * There are twelve positional arguments, with tip and tur as the fifth and sixth, between saat
     * and resim. The three image Strings follow in resim, gid_resim, god_resim order, so swapping
     * two of them still compiles.
     */
    public MesajDetayList(String giden, String userid, String mesaj, String saat, int tip, int tur, String resim,String gid_resim,String god_resim,String trh,int trh_durum,String mkey) {
        this.giden = giden;
        this.mesaj = mesaj;
        this.saat = saat;
        this.tip = tip;
        this.tur = tur;
        this.resim = resim;
        this.gid_resim=gid_resim;
        this.god_resim=god_resim;
        this.trh=trh;
        this.trh_durum=trh_durum;
        this.mkey=mkey;
    }

    public String getGiden() {
        return giden;
    }

    public String getMesaj() {
        return mesaj;
    }

    public String getSaat() {
        return saat;
    }

    public int getTip() {
        return tip;
    }

    public int getTur() {
        return tur;
    }

    public String getResim() {
        return resim;
    }

    public String getGid_resim() {
        return gid_resim;
    }

    public String getGod_resim() {
        return god_resim;
    }

    public String getTrh() {
        return trh;
    }

    public int getTrh_durum() {
        return trh_durum;
    }

    public String getMkey() {
        return mkey;
    }
}
