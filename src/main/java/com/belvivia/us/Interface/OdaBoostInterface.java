package com.belvivia.us.Interface;

public interface OdaBoostInterface {
    /**
     * The tapped member's name, picture URL, uid and age, in the order OdaBoostAdaptor passes
     * them. All four arrive as Strings.
     */
    public void OdaBoostFace(String isim,String resim,String uid,String yas);
}
