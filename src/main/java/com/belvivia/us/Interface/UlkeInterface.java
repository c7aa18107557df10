/*
 * Callback taking ulke_adi, an int ulke_id, ulke_kodu and bayrak, positionally.
 */
package com.belvivia.us.Interface;

public interface UlkeInterface {
    public void UlkeFace(String ulke_adi,int ulke_id,String ulke_kodu,String bayrak);
}
