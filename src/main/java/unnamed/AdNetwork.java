/*
 * Lists ad network kinds with display names, and parses and filters them. Only ADM and MAD are
 * supported. toString gives the display name, while parse and joinNames work with name(), so the
 * two texts differ.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public enum AdNetwork {
    NONE("None"),
    DEFAULT("Default"),
    ADM(""),
    FAN(""),
    PANGLE("Pangle"),
    UNITY("Unity"),
    MAD("Mobflex Ad Network");

    private final String displayName;

    AdNetwork(final String name) {
        displayName = name;
    }

    /**
     * The list from Arrays.asList has a fixed size; adding or removing throws
     * UnsupportedOperationException.
     */
    public static List<AdNetwork> getSupportedNetworks() {
        return Arrays.asList(ADM, MAD);
    }

    /**
     * 讲那些枚举名字拼在一起
     */
    public static String joinNames() {
        // Uses name() rather than the display name and keeps a trailing comma, so the result is
        // "ADM,MAD,".
        StringBuilder stringBuilder = new StringBuilder();
        for (AdNetwork network : AdNetwork.getSupportedNetworks()) {
            stringBuilder.append(network.name()).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a string to a network type.
     */
    public static AdNetwork parse(String networkStr) {
        //noinspection CatchMayIgnoreException
        try {
            // Matches the exact, case-sensitive constant name after trimming: " MAD " parses, but
            // "mad" or "Mobflex Ad Network" gives null, as do null and empty input.
            if (!TextUtils.isEmpty(networkStr)) {
                return valueOf(networkStr.trim());
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 此渠道非默认或无
     */
    public static boolean isRealNetwork(AdNetwork network) {
        // A null network also gives false.
        return network != null && NONE != network && DEFAULT != network;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
