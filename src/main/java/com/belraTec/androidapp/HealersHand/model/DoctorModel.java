/*
 * Pairs an int image value with a doctor's name and specialist text. All three are set once in the
 * constructor and only read afterwards.
 */
package com.belraTec.androidapp.HealersHand.model;

public class DoctorModel {
    int image;
    String name,specialist;

    public DoctorModel(int image, String name, String specialist) {
        this.image = image;
        this.name = name;
        this.specialist = specialist;
    }
    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSpecialist() {
        return specialist;
    }
}
