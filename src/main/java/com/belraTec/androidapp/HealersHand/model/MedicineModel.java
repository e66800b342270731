/*
 * Groups one report's date, subject, medicine, precautions and file reference as five Strings set
 * by the constructor and exposed through getters.
 */
package com.belraTec.androidapp.HealersHand.model;

public class MedicineModel {

    String report_date;
    String report_regarding;
    String report_medicine;
    String report_precaution;
    String report_file;

    /**
     * The report date and file stay as unparsed text. Arguments follow the field order, and null
     * is stored unchanged.
     */
    public MedicineModel(String report_date, String report_regarding, String report_medicine, String report_precaution, String report_file) {
        this.report_date = report_date;
        this.report_regarding = report_regarding;
        this.report_medicine = report_medicine;
        this.report_precaution = report_precaution;
        this.report_file = report_file;
    }

    public String getReport_date() {
        return report_date;
    }

    public String getReport_regarding() {
        return report_regarding;
    }

    public String getReport_precaution() {
        return report_precaution;
    }

    public String getReport_file() {
        return report_file;
    }

    public String getReport_medicine() {
        return report_medicine;
    }
}
