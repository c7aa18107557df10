/*
 * Holds int id and Strings ulke_adi, bayrak and ulke_kodu. The constructor takes bayrak before
 * ulke_kodu while UlkeFace takes ulke_kodu before bayrak, so pass the getters by name.
 */
package com.belvivia.us.Listler;

public class UlkeList {
    public int  id;
    public String bayrak,ulke_adi,ulke_kodu;

    public UlkeList(int id, String ulke_adi, String bayrak, String ulke_kodu, int aktif_mi) {
        this.id = id;
        this.bayrak = bayrak;
        this.ulke_adi = ulke_adi;
        this.ulke_kodu=ulke_kodu;
    }

    public int getId() {
        return id;
    }

    public String getBayrak() {
        return bayrak;
    }

    public String getUlke_adi() {
        return ulke_adi;
    }

    public String getUlke_kodu(){return ulke_kodu;}
}
