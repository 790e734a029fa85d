package com.lantazo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps an object in the app's files under a name (Java serialization), e.g. the last feed. */
public class ObjectStorage {

    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), "obj_" + name);
    }

    public static void saveObject(Context context, Serializable object, String name) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name)))) {
            out.writeObject(object);
        }
    }

    /** The stored object, or null when there is none. */
    public static Object readObject(Context context, String name) throws Exception {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }
}
