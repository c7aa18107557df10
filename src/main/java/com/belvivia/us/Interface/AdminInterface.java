package com.belvivia.us.Interface;

public interface AdminInterface {
    /**
     * Arguments come in the order AdminAdaptor passes them: isim, resim, uid.
     */
    public void AdminFace(String isim,String resim,String uid);
}
