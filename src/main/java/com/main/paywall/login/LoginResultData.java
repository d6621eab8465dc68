/*
 * Wraps the token that a native social sign-in returns, so that it can travel in an Intent extra
 * as a Parcelable.
 */
package com.main.paywall.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a native social sign-in screen returns (extra "login_data"): the provider's token.
 */
public class LoginResultData implements Parcelable {

    private final String token;

    public LoginResultData(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token is the only value written, and createFromParcel reads it back in the same
        // order. Any new field must be written and read at matching positions.
        dest.writeString(token);
    }

    public static final Creator<LoginResultData> CREATOR = new Creator<LoginResultData>() {
        @Override
        public LoginResultData createFromParcel(Parcel source) {
            return new LoginResultData(source.readString());
        }

        @Override
        public LoginResultData[] newArray(int size) {
            return new LoginResultData[size];
        }
    };
}
