/*
 * Holds one chat message's sender and display fields, such as nickname, text, durum status and
 * admin flag. The twelve-argument constructor fills all of them at once, and getters read them
 * back, though the fields are also public. The empty constructor leaves every String null and both
 * ints zero.
 */
package com.belvivia.us;

public class Message {
    public String nickname;
    public String message;
    public String resim;
    public int durum;
    public String hediye;
    public String adet;
    public String uid;
    public String family;
    public String border;
    public String konusma;
    public String yas;
    public int admin;


    public Message() {

    }
    /**
     * Argument order is fixed: durum is the fourth argument and admin the last, and the other ten
     * are Strings, so swapping two String arguments still compiles.
     */
    public Message(String nickname, String message, String resim,int durum, String hediye, String adet, String uid,String family,String border,String konusma,String yas,int admin) {
        this.nickname = nickname;
        this.message = message;
        this.resim = resim;
        this.durum = durum;
        this.hediye = hediye;
        this.adet = adet;
        this.uid = uid;
        this.family = family;
        this.border = border;
        this.konusma = konusma;
        this.yas = yas;
        this.admin = admin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public String getResim() {
        return resim;
    }

    public int getDurum() {
        return durum;
    }

    public String getHediye() {
        return hediye;
    }

    public String getAdet() {
        return adet;
    }

    public String getUid() {
        return uid;
    }

    public String getBorder() {
        return border;
    }

    public String getFamily() {
        return family;
    }
    public String getKonusma() {
        return konusma;
    }


    public String getYas() {
        return yas;
    }

    public int getAdmin() {
        return admin;
    }
}
