/*
 * Holds two Edge references, primary and secondary, as public mutable fields set by the
 * constructor.
 */
package com.alnevex.xm.cartrain.ui.view.crop.edge;

public class EdgePair {
    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
