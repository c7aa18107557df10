package com.belvivia.us.Interface;

public interface OdaBoostInterface {
    /**
     * All four values, including begeni and ilan, arrive as Strings and need parsing before
     * arithmetic.
     */
    public void OdaBoostFace(String id,String resim,String begeni,String ilan);
}
