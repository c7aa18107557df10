/*
 * Holds one record's islem, tarih and durum Strings with int miktar and tur; the constructor takes
 * miktar and tur between tarih and durum, so String and int arguments alternate.
 */
package com.belvivia.us.Listler;

public class IslemList {
    public String islem,tarih,durum;
    public int miktar,tur;

    public IslemList(String islem, String tarih, int miktar,int tur,String durum) {
        this.islem = islem;
        this.tarih = tarih;
        this.miktar = miktar;
        this.tur=tur;
        this.durum=durum;
    }

    public String getIslem() {
        return islem;
    }

    public int getMiktar() {
        return miktar;
    }

    public String getTarih() {
        return tarih;
    }

    public int getTur() {
        return tur;
    }

    public String getDurum() {
        return durum;
    }
}
