/*
 * Has the same five fields and constructor order as FamiliyList (int id, String resim, String
 * altin, int data, int gun), stored unchanged and exposed through getters and public fields.
 */
package com.belvivia.us.Listler;

public class KonusmaList {
    public int id,data,gun;
    public String resim,altin;

    public KonusmaList(int id, String resim, String altin,int data,int gun) {
        this.id = id;
        this.resim = resim;
        this.altin = altin;
        this.data = data;
        this.gun=gun;
    }

    public int getId() {
        return id;
    }

    public String getAltin() {
        return altin;
    }

    public String getResim() {
        return resim;
    }

    public int getData() {
        return data;
    }

    public int getGun() {
        return gun;
    }
}
