/*
 * Holds one entry from the appointment list response as nine strings, set once by the constructor
 * and read through getters. There are no setters, so changing an entry means building a new one.
 * In the code shown, only the status carries a meaning: AppointmentListAdapter treats "0" as
 * pending and any other value as accepted.
 */
package com.belraTec.androidapp.HealersHand.activity;

public class Appointment_List
{
    String user_appointment_name,random_appointment_id_created,user_appointment_category,user_appointment_location,
    user_appointment_date,user_appointment_comments,user_appointment_status,user_appointment_prefered_time,user_appointment_type;

    /**
     * Nine String parameters in a fixed order that callers must match exactly, since a swapped
     * pair still compiles; AppointmentListActivity passes the response keys of the same names in
     * this order.
     */
    public Appointment_List(String user_appointment_name, String random_appointment_id_created,
                            String user_appointment_category, String user_appointment_location,
                            String user_appointment_date, String user_appointment_comments,
                            String user_appointment_status, String user_appointment_prefered_time,
                            String user_appointment_type)
    {
        this.user_appointment_name = user_appointment_name;
        this.random_appointment_id_created = random_appointment_id_created;
        this.user_appointment_category = user_appointment_category;
        this.user_appointment_location = user_appointment_location;
        this.user_appointment_date = user_appointment_date;
        this.user_appointment_comments = user_appointment_comments;
        this.user_appointment_status = user_appointment_status;
        this.user_appointment_prefered_time = user_appointment_prefered_time;
        this.user_appointment_type = user_appointment_type;
    }

    public String getUser_appointment_name() {
        return user_appointment_name;
    }

    public String getRandom_appointment_id_created() {
        return random_appointment_id_created;
    }

    public String getUser_appointment_category() {
        return user_appointment_category;
    }

    public String getUser_appointment_location() {
        return user_appointment_location;
    }

    public String getUser_appointment_date() {
        return user_appointment_date;
    }

    public String getUser_appointment_comments() {
        return user_appointment_comments;
    }

    /**
     * Raw status text from the response, compared with "0" by AppointmentListAdapter.
     */
    public String getUser_appointment_status() {
        return user_appointment_status;
    }

    public String getUser_appointment_prefered_time() {
        return user_appointment_prefered_time;
    }

    public String getUser_appointment_type() {
        return user_appointment_type;
    }
}
