/*
 * Shows the fragment_book_appointment_bottom_sheet layout as a bottom sheet and has no logic of
 * its own. newInstance only calls the empty constructor, which the framework also uses when it
 * recreates the fragment.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belraTec.androidapp.HealersHand.R;

public class BookAppointmentBottomSheet extends BottomSheetDialogFragment {

    public BookAppointmentBottomSheet() {

    }

    public static BookAppointmentBottomSheet newInstance() {
        BookAppointmentBottomSheet fragment = new BookAppointmentBottomSheet();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_appointment_bottom_sheet, container, false);
    }
}
