package com.belvivia.us.Interface;

public interface MesajDetayInterface {
    /**
     * Takes a String key, the same type as mkey in the message list classes.
     */
    public void DetayFace(String key);
}
