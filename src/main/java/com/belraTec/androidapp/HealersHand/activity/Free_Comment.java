/*
 * Holds one comment on a free consultation question as strings: the comment id,
 * free_comment_doc_id, the comment text, its date, doctor_title and doctor_name. Values are set
 * once by the constructor and read through getters, since there are no setters.
 */
package com.belraTec.androidapp.HealersHand.activity;

public class Free_Comment {

    /**
     * These fields are package-private, so code in the same package can also read or change them
     * directly.
     */
    String free_comment_id,free_comment_doc_id,free_comment_val,free_comment_date,doctor_title,doctor_name;

    public Free_Comment(String free_comment_id, String free_comment_doc_id,
                        String free_comment_val, String free_comment_date,
                        String doctor_title,String doctor_name) {
        this.free_comment_id = free_comment_id;
        this.free_comment_doc_id = free_comment_doc_id;
        this.free_comment_val = free_comment_val;
        this.free_comment_date = free_comment_date;
        this.doctor_title = doctor_title;
        this.doctor_name = doctor_name;

    }

    public String getFree_comment_id() {
        return free_comment_id;
    }

    public String getFree_comment_doc_id() {
        return free_comment_doc_id;
    }

    public String getFree_comment_val() {
        return free_comment_val;
    }

    public String getFree_comment_date() {
        return free_comment_date;
    }

    public String getDoctor_title() {
        return doctor_title;
    }

    public String getDoctor_name() {
        return doctor_name;
    }
}
