/*
 * Parcelable base that writes the whole object as one JSON string and reads it back with Gson
 * through a Creator for each class. Gson serializes the runtime class, so subclass fields and
 * nested models, such as a Booking's Vehicle, travel inside that same string.
 */
package com.wowlabz.component.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.wowlabz.component.httpclient.JsonConverter;
import com.wowlabz.component.httpclient.JsonHelper;

import java.lang.reflect.Array;

/**
 * A model that parcels itself as one JSON string; its CREATOR is a JsonParcelable.Creator.
 */
public abstract class JsonParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, so createFromParcel reads exactly one string back.
        dest.writeString(JsonConverter.toJson(this));
    }

    static final class Creator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        Creator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return type.cast(JsonHelper.fromJson(source.readString(), type));
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // Array.newInstance builds an array of the actual model class, so the unchecked cast
            // holds at run time.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
