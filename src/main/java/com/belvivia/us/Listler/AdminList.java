/*
 * Holds one entry's uid, resim and isim as public Strings, and its constructor takes them in the
 * reverse of AdminFace's argument order.
 */
package com.belvivia.us.Listler;

public class AdminList {
    public String uid,resim,isim;

    public AdminList(String uid, String resim, String isim) {
        this.uid = uid;
        this.resim = resim;
        this.isim = isim;
    }

    public String getUid() {
        return uid;
    }

    public String getIsim() {
        return isim;
    }

    public String getResim() {
        return resim;
    }
}
