/*
 * Describes one article together with its author doctor's id, name and speciality. These are
 * stored as nine Strings that the constructor sets and the getters return unchanged.
 */
package com.belraTec.androidapp.HealersHand.model;

public class Recommended {

    String article_id;
    String doctor_id;
    String article_title;
    String article_desc;
    String article_date_created;
    String article_image;
    /**
     * The like count is kept as text, so any arithmetic or sorting by popularity needs an explicit
     * parse, which can fail on a non-numeric value.
     */
    String article_likes;
    String article_doc_name;
    String article_doc_speciality;

    /**
     * Nine same-typed positional parameters: the two ids come first, then title, description,
     * date, image and likes, then the doctor's name and speciality. Misordering them compiles
     * without error.
     */
    public Recommended(String article_id, String doctor_id, String article_title, String article_desc, String article_date_created, String article_image, String article_likes, String article_doc_name, String article_doc_speciality) {
        this.article_id = article_id;
        this.doctor_id = doctor_id;
        this.article_title = article_title;
        this.article_desc = article_desc;
        this.article_date_created = article_date_created;
        this.article_image = article_image;
        this.article_likes = article_likes;
        this.article_doc_name = article_doc_name;
        this.article_doc_speciality = article_doc_speciality;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_desc() {
        return article_desc;
    }

    public String getArticle_date_created() {
        return article_date_created;
    }

    public String getArticle_image() {
        return article_image;
    }

    public String getArticle_likes() {
        return article_likes;
    }

    public String getArticle_doc_name() {
        return article_doc_name;
    }

    public String getArticle_doc_speciality() {
        return article_doc_speciality;
    }

}
