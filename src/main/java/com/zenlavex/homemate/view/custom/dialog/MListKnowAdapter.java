package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;

import java.util.List;

/**
 * The rows of ListViewKnowDialog: the same one-line rows as MListAdapter.
 */
public class MListKnowAdapter extends MListAdapter {

    public MListKnowAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
