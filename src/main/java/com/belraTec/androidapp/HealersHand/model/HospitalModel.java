/*
 * Holds a hospital's name and address with an int image value, all fixed at construction. For code
 * outside the package, the getters are the only way to read them.
 */
package com.belraTec.androidapp.HealersHand.model;

public class HospitalModel {
    int image;
    String hospital_name,address;

    public HospitalModel(int image, String hospital_name, String address) {
        this.image = image;
        this.hospital_name = hospital_name;
        this.address = address;
    }
    public int getImage() {
        return image;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getAddress() {
        return address;
    }
}
