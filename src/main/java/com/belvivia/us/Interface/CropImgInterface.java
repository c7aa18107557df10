/*
 * Callback interface passing one boolean, inside, to its CropImg method.
 */
package com.belvivia.us.Interface;

public interface CropImgInterface {
    public void CropImg(boolean inside);
}
