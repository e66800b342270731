/*
 * Click callback for list rows; it receives the clicked item as a String.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory;

public interface RecyclerListner {
    public void onItemClick(String pos);

}
