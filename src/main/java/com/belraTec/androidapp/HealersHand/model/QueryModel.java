/*
 * Wraps a single query String, set at construction and read through getQuery.
 */
package com.belraTec.androidapp.HealersHand.model;

public class QueryModel {

    String query;

    public QueryModel(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
