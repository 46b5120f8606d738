/*
 * Constructed from a ResultActivity; no fields or methods are declared here, so an instance holds
 * no state.
 */
package com.dratemex.vehicle.rto.js;

import com.dratemex.vehicle.rto.ResultActivity;

public class JsInterface {
    public JsInterface(ResultActivity activity) {
    }
}
