package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The authentication data of one customer, shared between the company's apps: values kept behind
 * a biometric check and values kept without one, each by key.
 */
public class AppBiometricsData {
    @SerializedName("cust_no")
    private String custNo;
    @SerializedName("biometrics")
    private HashMap<String, String> biometrics = new HashMap<>();
    @SerializedName("non_biometrics")
    private HashMap<String, String> nonBiometrics = new HashMap<>();

    public String getCustNo() {
        return custNo;
    }

    public HashMap<String, String> getBiometrics() {
        if (biometrics == null) {
            biometrics = new HashMap<>();
        }
        return biometrics;
    }

    public HashMap<String, String> getNonBiometrics() {
        if (nonBiometrics == null) {
            nonBiometrics = new HashMap<>();
        }
        return nonBiometrics;
    }
}
