/*
 * Reads a text file from the app's assets into one string, keeping the Context and asset name it
 * needs as Lombok-generated properties.
 */
package com.veltalix.myrunner.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OpenFile {
    private Context context;
    private String fileName;

    public String getJson() {
        return readFile();
    }

    private String readFile() {
        StringBuilder content = new StringBuilder();
        String line = "";
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(fileName)));
            // Lines are appended without separators, so line breaks are lost; on any error the
            // text read so far, possibly empty, is returned.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
