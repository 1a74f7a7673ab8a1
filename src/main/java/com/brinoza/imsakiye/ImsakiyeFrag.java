package com.brinoza.imsakiye;

import adapter.ImsakAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import classes.Helper;

/**
 * Lists the imsak times for every Ramadan day and scrolls to today's row.
 */
public class ImsakiyeFrag extends Fragment {

    Context context;
    ListView lvImsak;
    Helper helper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.imsakiye, container, false);
        context= getActivity();


        helper=new Helper(context);
        lvImsak=(ListView)v.findViewById(R.id.lvImsak);
        lvImsak.setAdapter(new ImsakAdapter(context,helper.getAllDays()));

        // Delayed by one second so the list is laid out before scrolling to the index given by
        // helper.ramazanGun.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvImsak.smoothScrollToPosition(helper.ramazanGun);
            }
        }, 1000);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so the list reflects data changed in other
        // screens; that puts the list back at the top, so today's row is scrolled to again.
        lvImsak.setAdapter(new ImsakAdapter(MainAct.pContext,helper.getAllDays()));
        lvImsak.setSelection(helper.ramazanGun - 1);
    }
}
