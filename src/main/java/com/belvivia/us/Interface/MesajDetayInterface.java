package com.belvivia.us.Interface;

public interface MesajDetayInterface {
    /**
     * Takes the URL of the tapped image in a message row.
     */
    public void DetayFace(String resim);
}
