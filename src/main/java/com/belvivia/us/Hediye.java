package com.belvivia.us;

public interface Hediye {

    void HediyeData(int id, int altin, String resim);
}
