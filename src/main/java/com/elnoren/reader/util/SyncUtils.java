package com.elnoren.reader.util;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.EpubViewModel;

import java.net.NetworkInterface;
import java.util.Collections;

public class SyncUtils {

    /**
     * Marks are synced when a network is up and a user is signed in.
     */
    public static boolean canSync(EpubViewModel viewModel) {
        // All three must hold; a null or empty puid blocks sync.
        return viewModel != null && isNetworkAvailable() && !ObjectUtils.isEmpty(CReader.get().getUserPuid());
    }

    /**
     * True when a network interface is up; the loopback counts, since the server setting may point
     * at this machine.
     */
    public static boolean isNetworkAvailable() {
        try {
            // Any failure while listing interfaces counts as no network.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
