/*
 * Carries one clinic's identity, location and opening window, plus a doctor image String, as seven
 * Strings fixed at construction and exposed only through getters.
 */
package com.belraTec.androidapp.HealersHand.model;

public class ClinicModel {

    String doctor_img;
    String clinic_id;
    String clinic_name;
    String clinic_locality;
    String clinic_city;
    /**
     * Start and end times are plain text, and nothing here parses them or checks that the start
     * comes before the end.
     */
    String start_time;
    String end_time;


    /**
     * Parameters follow the field order, and since all seven are Strings, a misordered call still
     * compiles.
     */
    public ClinicModel(String doctor_img, String clinic_id, String clinic_name, String clinic_locality, String clinic_city, String start_time, String end_time) {
        this.doctor_img = doctor_img;
        this.clinic_id = clinic_id;
        this.clinic_name = clinic_name;
        this.clinic_locality = clinic_locality;
        this.clinic_city = clinic_city;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getDoctor_img() {
        return doctor_img;
    }

    public String getClinic_id() {
        return clinic_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public String getClinic_locality() {
        return clinic_locality;
    }

    public String getClinic_city() {
        return clinic_city;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
