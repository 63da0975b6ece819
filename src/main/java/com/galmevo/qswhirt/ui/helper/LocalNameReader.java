/*
 * Loads per-category text tables from the app's assets. Three lookups turn a byte category id into
 * a file name, and each id set is different: id 3 has only a support file, while ids 6, 7, 8 and
 * 13 lack a normal-name file. readNormalName and readLocalSupport return each line unchanged.
 * readLocalName parses comma pairs into a map. An unmapped id returns null, and an IOException is
 * swallowed, so the caller gets whatever was collected before the failure, possibly an empty
 * result.
 */
package com.galmevo.qswhirt.ui.helper;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNameReader {

    public static List<String> readNormalName(Activity activity, byte typeCid) {
        String mPathFile = getAssetsNormalByCid(typeCid);
        if (mPathFile == null) {
            return null;
        }

        List<String> normalList = new ArrayList<>();
        try {
            // Bytes are decoded with the platform default charset. Lines keep their surrounding
            // spaces, and blank lines are kept as empty strings.
            InputStream inputStream = activity.getAssets().open(mPathFile);
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(inputStream));
            String strLine;
            while ((strLine = fileReader.readLine()) != null) {
                normalList.add(strLine);
            }
            inputStream.close();
        } catch (IOException e) {
        }
        return normalList;
    }

    public static Map<String, String> readLocalName(Activity activity, byte typeCid) {
        String mPathFile = getAssetsByCid(typeCid);
        if (mPathFile == null) {
            return null;
        }

        Map<String, String> devNameMap = new HashMap<>();
        try {
            InputStream inputStream = activity.getAssets().open(mPathFile);
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(inputStream));
            String strLine;
            while ((strLine = fileReader.readLine()) != null) {
                // Only lines that split into exactly two parts count. For example, " abc , def "
                // maps abc to def, while "a,b,c" is skipped, and so is "a," because split drops
                // the trailing empty part.
                String[] split = strLine.split(",");
                if (split.length == 2) {
                    // The emptiness test runs on untrimmed parts, so a part made only of spaces
                    // passes and is stored as an empty string. A repeated key keeps the value from
                    // the later line.
                    if (split[0].length() > 0 && split[1].length() > 0) {
                        devNameMap.put(split[0].trim(), split[1].trim());
                    }
                }
            }
            inputStream.close();
        } catch (IOException e) {
        }
        return devNameMap;
    }

    public static List<String> readLocalSupport(Activity activity, byte typeCid) {
        String mPathFile = getAssetsSupportByCid(typeCid);
        if (mPathFile == null) {
            return null;
        }
        List<String> devNameList = new ArrayList<>();
        try {
            InputStream inputStream = activity.getAssets().open(mPathFile);
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(inputStream));
            String strLine;
            while ((strLine = fileReader.readLine()) != null) {
                devNameList.add(strLine);
            }
            inputStream.close();
        } catch (IOException e) {
        }
        return devNameList;
    }

    /**
     * Maps an id to a key-to-name file; ids not listed here, including 3, make readLocalName
     * return null.
     */
    public static String getAssetsByCid(byte cid) {
        if (cid == 1) {
            return "lang_list_ac.txt";
        } else if (cid == 2) {
            return "lang_list_tv.txt";
        } else if (cid == 4) {
            return "lang_list_box.txt";
        } else if (cid == 5) {
            return "lang_list_iptv.txt";
        } else if (cid == 6) {
            return "lang_list_dvd.txt";
        } else if (cid == 13) {
            return "lang_list_airclean.txt";
        } else if (cid == 7) {
            return "lang_list_fan.txt";
        } else if (cid == 8) {
            return "lang_list_projector.txt";
        } else {
            return null;
        }
    }

    /**
     * Only ids 1, 2, 4 and 5 have a normal-name file; any other id makes readNormalName return
     * null.
     */
    public static String getAssetsNormalByCid(byte cid) {
        if (cid == 1) {
            return "lang_normal_ac.txt";
        } else if (cid == 2) {
            return "lang_normal_tv.txt";
        } else if (cid == 4) {
            return "lang_normal_box.txt";
        } else if (cid == 5) {
            return "lang_normal_iptv.txt";
        } else {
            return null;
        }
    }

    /**
     * Covers the most ids of the three lookups, including 3 and 20, which have no name files.
     */
    public static String getAssetsSupportByCid(byte cid) {
        if (cid == 1) {
            return "spt_ac.txt";
        } else if (cid == 2) {
            return "spt_tv.txt";
        } else if (cid == 3) {
            return "spt_stb.txt";
        } else if (cid == 4) {
            return "spt_box.txt";
        } else if (cid == 5) {
            return "spt_iptv.txt";
        } else if (cid == 6) {
            return "spt_dvd.txt";
        } else if (cid == 13) {
            return "spt_aircleaner.txt";
        } else if (cid == 20) {
            return "spt_light.txt";
        } else if (cid == 7) {
            return "spt_fan.txt";
        } else if (cid == 8) {
            return "spt_projector.txt";
        } else {
            return null;
        }
    }
}
