/*
 * Maps the JVM's os.arch property to a family number; an unmatched architecture gives 0.
 */
package com.bratetix.stub;

import com.bratetix.sdk.media.util.CpuInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the player SDK's libcpufeatures, which can't be had here. It answers CpuInfo's
 * native_getCpuFamily under Robolectric with the family of the CPU the tests run on, as an
 * ANDROID_CPU_FAMILY_* value.
 */
@Implements(value = CpuInfo.class, isInAndroidSdk = false)
public class ShadowCpuInfo {

    @Implementation
    protected int native_getCpuFamily() {
        String arch = System.getProperty("os.arch", "");
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            return 5;
        } else if (arch.equals("aarch64")) {
            return 4;
        } else if (arch.startsWith("arm")) {
            return 1;
        } else if (arch.equals("x86") || arch.matches("i[3-6]86")) {
            return 2;
        }
        return 0;
    }
}
