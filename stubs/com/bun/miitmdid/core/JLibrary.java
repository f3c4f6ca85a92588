/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid): it gives this install an advertising id
 * (OAID), a random id kept in the app's settings, since no device id service exists here.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JLibrary {

    public interface IdListener {
        void onId(String oaid);
    }

    public static void InitEntry(Context context) {
        getOAID(context);
    }

    private static synchronized String getOAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            // A random id kept per install, where a real OAID comes from the device's id service,
            // not from the app.
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        return oaid;
    }

    public static void getOAID(Context context, IdListener listener) {
        listener.onId(getOAID(context));
    }
}
