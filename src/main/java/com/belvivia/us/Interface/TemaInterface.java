/*
 * Callback taking resim, an int altin and temaadi, in that order.
 */
package com.belvivia.us.Interface;

public interface TemaInterface {
    public void TemaFace(String resim,int altin,String temaadi);
}
