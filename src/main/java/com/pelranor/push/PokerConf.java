/*
 * Turns INI text into a flat map keyed "section]key" (ReadConf), and serves lookups from it.
 * GetValueStr parses a file path once, then answers from the shared static mapConf under the class
 * lock, while AssetsGetValueAssetsGetValueInt parses the asset anew on each call and never touches
 * the cache. The int getters put ToInt on top of the string lookup. ClearConfInfo must be called
 * for a path before a changed file is read again.
 */
package com.pelranor.push;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads INI text: "[section]" lines, then "key=value". Values of a file are cached by its path
 * until ClearConfInfo; a missing file or key gives "" (GetValueInt: the default, else 0).
 * Assets are read on each call, as they cannot change while the app runs.
 */
public class PokerConf {
    /**
     * Path to parsed values; an unreadable file is kept here as an empty map, so it gives "" until
     * ClearConfInfo(path).
     */
    private static HashMap<String, HashMap<String, String>> mapConf = new HashMap<String, HashMap<String, String>>();

    private static HashMap<String, String> ReadConf(InputStream in) throws Exception {
        // Stored as "section]key"; a section name cannot hold ']'.
        HashMap<String, String> values = new HashMap<String, String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String strSection = "";
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Splits at the first '=': "a=b=c" gives key "a", value "b=c"; "=x" is skipped since
            // iPos must be over 0.
            int iPos = line.indexOf('=');
            // The header test comes first, so "[a=b]" names section "a=b"; keys before any header
            // go under section "", e.g. "]port".
            if (line.startsWith("[") && line.endsWith("]")) {
                strSection = line.substring(1, line.length() - 1).trim();
            } else if (iPos > 0) {
                values.put(strSection + "]" + line.substring(0, iPos).trim(), line.substring(iPos + 1).trim());
            }
        }
        reader.close();
        return values;
    }

    private static int ToInt(String strValue) {
        try {
            // " 7 " gives 7; "", "7.5" or "abc" give 0.
            return Integer.parseInt(strValue.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int AssetsGetValueInt(Context con, String key, String assetFile, String section) {
        try {
            String strValue = ReadConf(con.getAssets().open(assetFile)).get(section + "]" + key);
            return strValue == null ? 0 : ToInt(strValue);
        } catch (Exception e) {
            System.out.println("PokerConf AssetsGetValueInt " + assetFile + " error:" + e.getMessage());
            return 0;
        }
    }

    public static synchronized String GetValueStr(String key, String path, String section) {
        HashMap<String, String> values = mapConf.get(path);
        if (values == null) {
            try {
                values = ReadConf(new FileInputStream(path));
            } catch (Exception e) {
                System.out.println("PokerConf GetValueStr " + path + " error:" + e.getMessage());
                values = new HashMap<String, String>();
            }
            mapConf.put(path, values);
        }
        String strValue = values.get(section + "]" + key);
        return strValue == null ? "" : strValue;
    }

    public static int GetValueInt(String key, String path, String section) {
        return ToInt(GetValueStr(key, path, section));
    }

    public static int GetValueInt(String key, String path, String section, String strDefault) {
        String strValue = GetValueStr(key, path, section);
        // The default is used only for a missing or empty value: "abc" with default "5" gives 0.
        return ToInt(strValue.length() == 0 ? strDefault : strValue);
    }

    public static synchronized void ClearConfInfo(String path) {
        mapConf.remove(path);
    }
}
