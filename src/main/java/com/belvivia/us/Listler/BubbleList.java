/*
 * Holds six Strings for one entry (uid, resim, isim, family, border and yas), which the
 * constructor sets positionally and the getters return unchanged. yas is kept as a String, so any
 * numeric use needs parsing by the reader.
 */
package com.belvivia.us.Listler;

public class BubbleList {
    public String uid,resim,isim,family,border,yas;

    public BubbleList(String uid, String resim, String isim, String family, String border, String yas) {

        this.uid = uid;
        this.resim = resim;
        this.isim = isim;
        this.family = family;
        this.border = border;
        this.yas = yas;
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

    public String getBorder() {
        return border;
    }

    public String getFamily() {
        return family;
    }

    public String getYas() {
        return yas;
    }
}
