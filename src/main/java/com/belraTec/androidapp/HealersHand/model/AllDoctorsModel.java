/*
 * Holds one doctor's listing data as nine Strings that are set once through the constructor and
 * read back through getters. There are no setters, so the fields change only through direct access
 * from code in the same package.
 */
package com.belraTec.androidapp.HealersHand.model;

public class AllDoctorsModel {

    String doctor_id;
    String doctor_image;
    String doctor_title;
    String doctor_name;
    String doctor_speciality;
    String doctor_city;
    String doctor_exp;
    String doctor_mobile;
    String doctor_fees;


    /**
     * Arguments are stored in the order given, with no checks, so callers must pass them in
     * exactly this order. Swapping two adjacent Strings still compiles and silently mislabels the
     * data, and nulls are kept as they are.
     */
    public AllDoctorsModel(String doctor_id, String doctor_image, String doctor_title, String doctor_name, String doctor_speciality, String doctor_city, String doctor_exp,String doctor_mobile,String doctor_fees) {
        this.doctor_id = doctor_id;
        this.doctor_image = doctor_image;
        this.doctor_title = doctor_title;
        this.doctor_name = doctor_name;
        this.doctor_speciality = doctor_speciality;
        this.doctor_city = doctor_city;
        this.doctor_exp = doctor_exp;
        this.doctor_mobile = doctor_mobile;
        this.doctor_fees = doctor_fees;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_image() {
        return doctor_image;
    }

    public String getDoctor_title() {
        return doctor_title;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDoctor_speciality() {
        return doctor_speciality;
    }

    public String getDoctor_city() {
        return doctor_city;
    }

    public String getDoctor_exp() {
        return doctor_exp;
    }

    public String getDoctor_fees() {
        return doctor_fees;
    }

    public String getDoctor_mobile() {
        return doctor_mobile;
    }
}
