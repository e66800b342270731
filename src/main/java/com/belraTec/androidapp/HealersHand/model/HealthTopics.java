/*
 * Pairs an int image value with a topic label, both fixed at construction and read through
 * getters.
 */
package com.belraTec.androidapp.HealersHand.model;

public class HealthTopics {
    int image;
    String topics;

    public HealthTopics(int image, String topics) {
        this.image = image;
        this.topics = topics;
    }

    public int getImage() {
        return image;
    }

    public String getTopics() {
        return topics;
    }
}
