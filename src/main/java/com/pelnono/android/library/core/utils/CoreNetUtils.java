/*
 * Network checks: the active connection type and state from ConnectivityManager, reachability by
 * running the system ping command, and the device's public IP fetched from a web service. The
 * public IP is cached in a static field filled by a background thread, so getPublicIpAddress and
 * the check overloads only start that request and never wait for it. The checkPing overloads
 * without a single address funnel into the three-argument form, which falls back to two built-in
 * hosts and pings each through the single-address form.
 */
package com.pelnono.android.library.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CoreNetUtils {
    private static String mPublicIpAddress = null;

    public static int getConnectType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // -1 (ConnectivityManager.TYPE_NONE) when there is no active network.
        return activeNetwork != null ? activeNetwork.getType() : -1;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean checkPing(Context context) {
        return checkPing(context, null, null);
    }

    public static boolean checkPing(Context context, String address) {
        return checkPing(context, address, null);
    }

    public static boolean checkPing() {
        return checkPing(null, null, null);
    }

    public static boolean checkPing(String address) {
        // the address is passed as a single argument so it cannot add extra ping options
        String[] commend = {"ping", "-c", "1", "-W", "10", String.valueOf(address)};
        int result = -1;
        try {
            // Sends one packet and waits up to 10 seconds for a reply, blocking the calling thread
            // until ping exits; exit code 0 means a reply arrived, any other code or any exception
            // gives false.
            Process process = Runtime.getRuntime().exec(commend);

            process.waitFor();
            result = process.exitValue();
        } catch (Exception e) {
        }
        return (result == 0);
    }

    public static boolean checkPing(Context context, String address1, String address2) {
        boolean result = false;

        try {
            // Starts the public IP request when nothing is cached; it runs in the background and
            // has no effect on this result.
            if (TextUtils.isEmpty(mPublicIpAddress)) {
                loadPublicIpAddress();
            }

            // A null context skips the connectivity check and pings directly; the second host is
            // tried only when the first gets no reply.
            if (context == null || isConnected(context)) {
                String firstAddress = (TextUtils.isEmpty(address1)) ? "google.com" : address1;
                String secondAddress = (TextUtils.isEmpty(address2)) ? "kns.kornet.net" : address2;
                result = (checkPing(firstAddress)) || (checkPing(secondAddress));
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static String getPublicIpAddress() {
        // Returns the cached value as it stands now; a call made before the background request
        // completes returns null, and each such call starts another request.
        if (TextUtils.isEmpty(mPublicIpAddress)) {
            loadPublicIpAddress();
        }

        return mPublicIpAddress;
    }

    /**
     * The synchronized lock covers only starting the thread; the network request runs after this
     * method returns.
     */
    private synchronized static void loadPublicIpAddress() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {

                    URL sessionURL = new URL("https://api.ipify.org/?format=json");
                    urlConnection = (HttpURLConnection) sessionURL.openConnection();
                    urlConnection.connect();

                    InputStream inputStream = null;
                    int status = urlConnection.getResponseCode();

                    switch (status) {
                        // Only an HTTP 200 response is read; any other status leaves the cached
                        // address unchanged.
                        case HttpURLConnection.HTTP_OK:
                            inputStream = urlConnection.getInputStream();

                            BufferedReader bufferReader = new BufferedReader(
                                    new InputStreamReader(inputStream));
                            StringBuilder stringBuilder = new StringBuilder();

                            String line;
                            while ((line = bufferReader.readLine()) != null) {
                                stringBuilder.append(line);
                            }

                            DLog.d("core", "stringBuilder = " + stringBuilder.toString());

                            String data = stringBuilder.toString();

                            if (!data.isEmpty()) {
                                JSONObject jsonObject = new JSONObject(data);
                                // The body is expected to be a JSON object whose "ip" member holds
                                // the address; parse errors are caught below and leave the cache
                                // as it was.
                                mPublicIpAddress = jsonObject.getString("ip");

                                DLog.d("core", "client_ip = " + mPublicIpAddress);
                            }
                            break;
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        // The connection is released whether or not the request succeeded.
                        urlConnection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }


}
