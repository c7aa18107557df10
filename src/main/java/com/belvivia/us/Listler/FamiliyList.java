/*
 * Holds one row's int id, data and gun with String resim and altin, and the constructor takes
 * resim before altin and data before gun. altin stays a String, matching the String altin that
 * FamilyFace accepts.
 */
package com.belvivia.us.Listler;

public class FamiliyList {
    public int id,data,gun;
    public String resim,altin;

    public FamiliyList(int id, String resim, String altin,int data,int gun) {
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
