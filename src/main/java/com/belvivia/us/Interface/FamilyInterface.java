package com.belvivia.us.Interface;

public interface FamilyInterface {
    /**
     * Callers pass the row's id, price and image name, the item type (1 family, 2 border, 3
     * bubble, 4 effect) and the row's state from getData; altin is a String here, unlike in
     * TemaFace.
     */
    public void FamilyFace(int id,String altin,String resim,int tur,int durum);
}
