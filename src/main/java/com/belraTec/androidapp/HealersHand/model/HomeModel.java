/*
 * Flattens one user-report record into fourteen Strings: the user and report ids, the doctor's
 * details, and the clinic's name, place and hours. Everything is set once through the constructor
 * and read through getters. No setters exist, and nothing is parsed or validated.
 */
package com.belraTec.androidapp.HealersHand.model;

public class HomeModel {

    /**
     * The ids are Strings, so comparing them needs equals rather than ==.
     */
    String user_id;
    String report_id;
    String doctor_img;
    String doctor_title;
    String doctor_name;
    String doctor_speciality;
    String doctor_city;
    String doctor_mobile;
    String doctor_email;
    String clinic_name;
    String clinic_city;
    String clinic_locality;
    /**
     * Clinic hours are kept as raw text, with no check on format or ordering.
     */
    String clinic_start_time;
    String clinic_end_time;


    /**
     * With fourteen positional String arguments, any reordering at a call site compiles and
     * silently swaps values. Callers must follow exactly this order: user id, report id, five
     * doctor fields (image, title, name, speciality, city), mobile, email, then five clinic fields
     * (name, city, locality, start, end).
     */
    public HomeModel(String user_id, String report_id, String doctor_img, String doctor_title, String doctor_name, String doctor_speciality, String doctor_city, String doctor_mobile, String doctor_email, String clinic_name, String clinic_city, String clinic_locality, String clinic_start_time, String clinic_end_time) {
        this.user_id = user_id;
        this.report_id = report_id;
        this.doctor_img = doctor_img;
        this.doctor_title = doctor_title;
        this.doctor_name = doctor_name;
        this.doctor_speciality = doctor_speciality;
        this.doctor_city = doctor_city;
        this.doctor_mobile = doctor_mobile;
        this.doctor_email = doctor_email;
        this.clinic_name = clinic_name;
        this.clinic_city = clinic_city;
        this.clinic_locality = clinic_locality;
        this.clinic_start_time = clinic_start_time;
        this.clinic_end_time = clinic_end_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDoctor_email() {
        return doctor_email;
    }

    public String getReport_id() {
        return report_id;
    }

    public String getDoctor_img() {
        return doctor_img;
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

    public String getDoctor_mobile() {
        return doctor_mobile;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public String getClinic_city() {
        return clinic_city;
    }

    public String getClinic_locality() {
        return clinic_locality;
    }

    public String getClinic_start_time() {
        return clinic_start_time;
    }

    public String getClinic_end_time() {
        return clinic_end_time;
    }
}
