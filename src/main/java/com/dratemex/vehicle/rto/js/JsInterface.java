package com.dratemex.vehicle.rto.js;

import com.dratemex.vehicle.rto.ResultActivity;

public class JsInterface {
    private final ResultActivity activity;

    public JsInterface(ResultActivity activity) {
        this.activity = activity;
    }
}
