package com.belraTec.androidapp.HealersHand.util;

/**
 * Row callbacks of the adapters. Each method gets the adapter position of the tapped row:
 * myMethod for the row itself, calling, email and chat for the row's icons. Adapters call only
 * the ones their rows offer.
 */
public interface RecyclerItemClickListener {

    void myMethod(int position);

    void calling(int position);

    void email(int position);

    void chat(int position);
}
