package com.belvivia.us.Interface;

public interface AdminInterface {
    /**
     * Arguments come in the same order as the AdminList constructor: uid, resim, isim.
     */
    public void AdminFace(String uid,String resim,String isim);
}
