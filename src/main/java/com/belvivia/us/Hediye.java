/*
 * Declares a single callback taking two ints and a string.
 */
package com.belvivia.us;

public interface Hediye {

    void HediyeData(int hid, int fiyat, String resim);
}
