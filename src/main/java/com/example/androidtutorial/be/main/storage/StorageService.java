package com.example.androidtutorial.be.main.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes small text files, such as the user profile, in the app's private storage.
 */
public class StorageService {

    /**
     * Returns the whole file, or "" when it does not exist.
     */
    public String readFromStorage(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            return content.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // No such file yet (FileNotFoundException), or it cannot be read.
            return "";
        }
    }

    /**
     * Writes the text as the whole file, or appends it to the end when append is true.
     */
    public void writeOrAppendToStorage(Context context, String fileName, String text, boolean append) {
        int mode = append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
        try (FileOutputStream out = context.openFileOutput(fileName, mode)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
