/*
 * Holds one free consultation question as parsed in FreeConsultantListActivity: its id, title,
 * description, the asking user's id and the creation date. All are strings taken from the JSON
 * fields of the same names.
 */
package com.belraTec.androidapp.HealersHand.activity;

public class Free_Consult {
    String free_question_id,free_question_title,free_question_desc,free_question_user_id,free_question_date_created;

    /**
     * Every argument is a String, so swapping two at a call site mislabels fields without any
     * compile error. The list screen passes them in declaration order.
     */
    public Free_Consult(String free_question_id, String free_question_title,
                        String free_question_desc, String free_question_user_id,
                        String free_question_date_created) {
        this.free_question_id = free_question_id;
        this.free_question_title = free_question_title;
        this.free_question_desc = free_question_desc;
        this.free_question_user_id = free_question_user_id;
        this.free_question_date_created = free_question_date_created;
    }

    public String getFree_question_id() {
        return free_question_id;
    }

    public String getFree_question_title() {
        return free_question_title;
    }

    public String getFree_question_desc() {
        return free_question_desc;
    }

    public String getFree_question_user_id() {
        return free_question_user_id;
    }

    public String getFree_question_date_created() {
        return free_question_date_created;
    }
}
