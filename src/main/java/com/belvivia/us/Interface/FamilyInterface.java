package com.belvivia.us.Interface;

public interface FamilyInterface {
    /**
     * Argument order matches the FamiliyList constructor; altin is a String here, unlike in
     * TemaFace.
     */
    public void FamilyFace(int id,String resim,String altin,int data,int gun);
}
