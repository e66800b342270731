/*
 * Holds one prescription row's date, description and medicine as strings for AppointmentAdapter;
 * the constructor sets them once and they are only read afterwards.
 */
package com.belraTec.androidapp.HealersHand.activity;

public class Appointment_Precaution_Model {
    String prescription_date,prescription_desc,prescription_medicine;

    /**
     * Parameter order is date, description, medicine.
     */
    public Appointment_Precaution_Model(String prescription_date, String prescription_desc, String prescription_medicine)
    {
        this.prescription_date = prescription_date;
        this.prescription_desc = prescription_desc;
        this.prescription_medicine = prescription_medicine;
    }
    public String getPrescription_date() {
        return prescription_date;
    }

    public String getPrescription_desc() {
        return prescription_desc;
    }

    public String getPrescription_medicine() {
        return prescription_medicine;
    }
}
