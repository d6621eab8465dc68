/*
 * Stand-in for the comScore SDK class of that name (see Analytics.java): the publishers the
 * measurements are sent for.
 */
package com.comscore;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
        Log.d(Analytics.TAG, "client added: " + client);
    }

    @Override
    public synchronized String toString() {
        return "clients " + clients;
    }
}
