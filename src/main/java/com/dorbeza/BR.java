package com.dorbeza;

/**
 * What the data binding compiler would make: the ids of the layouts' variables, as the view
 * holders pass them.
 */
public class BR {
    public static final int _all = 0;
    public static final int topic = 4;
    public static final int position = 6;
    public static final int viewModel = 9;
}
