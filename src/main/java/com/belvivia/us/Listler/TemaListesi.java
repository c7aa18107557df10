/*
 * Holds String resim and temaadi with int altin and durum, the values TemaFace takes plus durum;
 * altin is an int here, unlike FamiliyList's String.
 */
package com.belvivia.us.Listler;

public class TemaListesi {
    public int  altin,durum;
    public String resim,temaadi;

    public TemaListesi(int id, String resim, int altin, String temaadi, int durum) {
        this.resim = resim;
        this.altin = altin;
        this.temaadi = temaadi;
        this.durum=durum;
    }

    public int getAltin() {
        return altin;
    }

    public String getResim() {
        return resim;
    }

    public String getTemaadi() {
        return temaadi;
    }

    public int getDurum() {
        return durum;
    }
}
