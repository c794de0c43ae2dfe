/*
 * Static helpers that pull single values, Gson-built beans or bean lists out of JSON text, and
 * that read or write plain text from files and app assets. Values can come from a top-level key,
 * or from a key nested under a top-level "data" object. Each parser builds a fresh org.json
 * JSONObject or JSONArray from the input string and reads the key. For bean results, it passes the
 * selected fragment's text to a new Gson instance. No state is kept between calls, so the methods
 * may be called in any order, and on a JSONException the parsers return a fallback (-1, false,
 * empty string, null, or the list built so far) instead of throwing.
 */
package com.pelrivo.sw.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析
 */
public class JsonUtil {

    /**
     * Fallback text returned by getJsonStringResult and ReadFile when the key is absent, parsing
     * fails or reading fails.
     */
    private final static String EMPTY = "";

    /**
     * 解析服务器返回数据，返回int值
     */
    public static int getJsonIntegerResult ( String js , String key ) {
        // -1 marks both a missing key and unparsable input, so a stored value of -1 can't be told
        // apart from failure.
        int i = -1;
        try {
            JSONObject jo = new JSONObject (js);
            // getInt also converts numeric strings, so {"code":"200"} yields 200; a non-numeric
            // value throws and leaves -1.
            if (jo.has (key)) i = jo.getInt (key);
        } catch (JSONException ignored) {
        }
        return i;
    }

    public static boolean getJsonBooleanResult ( String js , String key ) {
        boolean bool = false;
        JSONObject jo;
        try {
            jo = new JSONObject (js);
            // getBoolean accepts true/false literals and the strings "true"/"false" in any case;
            // anything else throws and the catch returns false.
            if (jo.has (key))
                bool = jo.getBoolean (key);
            return bool;
        } catch (JSONException e) {
            return false;
        }
    }

    public static String getJsonStringResult ( String js, String key ) {
        String data = EMPTY;
        try {
            JSONObject jo = new JSONObject (js);
            if (jo.has (key))
                data = jo.getString (key);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return data;
    }

    public static JSONObject getJsonObjectResult ( String js , String key ) {
        JSONObject data = null;
        try {
            JSONObject jo = new JSONObject (js);
            // Null comes back both when the key is missing and when its value isn't an object.
            if (jo.has (key)) data = jo.getJSONObject (key);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return data;
    }


    /**
     * 解析服务器返回数据,返回javabean对象
     *
     * @param result
     * @param className
     * @return
     */
    public static <T> T getObjectFromData ( String result , String key , Class<T> className ) {
        T model;
        try {
            JSONObject jObject = new JSONObject (result);
            String data = null;
            if (jObject.has (key)) {
                // getString gives the value's JSON text whether it is an object, array or
                // primitive, and Gson then parses that text into the requested type.
                data = jObject.getString (key);
            }
            // An empty-string value such as {"data":""} is treated like a missing key and gives
            // null without calling Gson.
            if (data != null && data.length () > 0) {
                Gson gson = new Gson ();
                model = gson.fromJson (data , className);
                return model;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析服务器返回数据json数组,返回list集合对象
     *
     * @param className
     * @return
     */
    public static <T> List<T> getListFromData ( String data , String key ,
                                                Class<T> className ) {
        // ts stays null unless the array has at least one element, so callers get null, not an
        // empty list, for a missing key or an empty array.
        List<T> ts = null;
        try {
            JSONObject jsonObject = new JSONObject (data);
            JSONArray jsonArray = null;
            if (jsonObject.has (key)) {
                jsonArray = jsonObject.getJSONArray (key);
            }
            if (jsonArray != null && jsonArray.length () > 0) {
                ts = new ArrayList<T> ();
                for (int i = 0; i < jsonArray.length (); i++) {
                    // getJSONObject throws when an element isn't an object; for [{"a":1},2] the
                    // throw comes at index 1 and the catch returns a list holding only the first
                    // bean.
                    JSONObject obj = jsonArray.getJSONObject (i);
                    if (obj != null) {
                        Gson gson = new Gson ();
                        T t = gson.fromJson (obj.toString () , className);
                        ts.add (t);
                    }
                }
            }
            return ts;
        } catch (JSONException e) {
            // 返回已解析的部分
            return ts;
        }
    }

    // 将实体转换为字符串
    public static String objectToString ( Object object ) {
        // A null argument returns null rather than the text "null".
        String str = null;
        if (object != null) {
            Gson gson = new Gson ();
            str = gson.toJson (object);
        }
        return str;
    }

    /**
     * 字符串的对象解析为集合
     */
    public static <T> List<T> stringToList ( String str , Class<T> className ) {
        List<T> ts = null;
        try {
            // The input must be a top-level JSON array; text holding an object throws, and the
            // catch returns null.
            JSONArray jsonArray = new JSONArray (str);

            if (jsonArray.length () > 0) {
                ts = new ArrayList<T> ();
                for (int i = 0; i < jsonArray.length (); i++) {
                    JSONObject obj = jsonArray.getJSONObject (i);
                    if (obj != null) {
                        Gson gson = new Gson ();
                        T t = gson.fromJson (obj.toString () , className);
                        ts.add (t);
                    }
                }
            }
            return ts;
        } catch (JSONException e) {
            // 返回已解析的部分
            return ts;
        }
    }


    public static void writeToFile ( String file , String str ) throws IOException {
        File fld = new File (file);
        // Writing happens only when no regular file is at the path and createNewFile succeeds; an
        // existing file is left unchanged and the call returns silently.
        if (fld.isFile () == false) {
            if (fld.createNewFile ()) {
                try (DataOutputStream dos = new DataOutputStream (new FileOutputStream (fld))) {
                    // writeBytes writes one byte per char, keeping only its low eight bits.
                    dos.writeBytes (str);
                }
            }

        }
    }


    public static String ReadFile ( String FileName ) {
        String readStr = EMPTY;

        File file = new File (FileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader (new FileReader (file));
            String tempString = null;
            int line = 1;

            // Lines are joined without separators, so "a\nb" reads back as "ab"; each line is also
            // echoed to standard output with a counter starting at 1.
            while ((tempString = reader.readLine ()) != null) {
                System.out.println ("line " + line + ": " + tempString);
                readStr = readStr + tempString;
                line++;
            }
            reader.close ();
        } catch (IOException e) {
            // A read error discards what was read and returns the empty string, the same result as
            // an empty file.
            readStr = EMPTY;
        } finally {
            if (reader != null) {
                try {
                    reader.close ();
                } catch (IOException ignored) {
                }
            }
        }
        return readStr;

    }

    /**
     * 获取assets 指定的文件 返回值为 被读取文件的json格式字符串
     *
     * @param fileName : 若文件存储在assets的文件夹 则文件名直接写 “xxx.json”,
     *                 否则就要 “sss/xxx.json”格式
     * @return
     */
    public static String getJsonFromAsset ( Context context , String fileName ) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder ();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets ();
        // try-with-resources closes the asset stream even on error; the name is relative to the
        // assets root, e.g. "sub/x.json".
        try (BufferedReader bf = new BufferedReader (new InputStreamReader
                (assetManager.open (fileName)))) {  //通过管理器打开文件并读取
            String line;
            while ((line = bf.readLine ()) != null) {
                // Line breaks are dropped, which leaves JSON meaning intact because raw newlines
                // can only appear as whitespace between tokens.
                stringBuilder.append (line);
            }
        } catch (IOException e) {
            return "";
        }
        return stringBuilder.toString ();
    }

    /**
     * 解析服务器返回数据,返回javabean对象
     *
     * @param result
     * @param className
     * @return
     */
    public static <T> T getObjectFromTotalData (
            String result , String key , Class<T> className) {
        T model;
        try {
            JSONObject jObject = new JSONObject (result);
            JSONObject mJsonObject = null;
            String data = null;
            // Looks one level down: for {"data":{"user":{...}}} with key "user", the text of the
            // "user" object is parsed into the bean.
            if (jObject.has ("data")) {
                // getJSONObject throws when "data" isn't an object, for example an array, and the
                // method then returns null.
                mJsonObject = jObject.getJSONObject ("data");
            }

            if (mJsonObject != null && mJsonObject.has (key)) {
                data = mJsonObject.getString (key);
            }
            if (data != null && data.length () > 0) {
                Gson gson = new Gson ();
                model = gson.fromJson (data , className);
                return model;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析服务器返回数据json数组,返回list集合对象
     *
     * @param className
     * @return
     */
    public static <T> List<T> getListFromTotalData ( String data , String key ,
                                                     Class<T> className ) {
        List<T> ts = null;
        try {
            JSONObject jsonObject = new JSONObject (data);
            JSONObject mJsonObject = null;
            JSONArray jsonArray = null;

            if (jsonObject.has ("data")) {
                mJsonObject = jsonObject.getJSONObject ("data");
            }
            // A missing "data" object gives null. A "data" object without the key, or with an
            // empty array, also gives null because ts is never created.
            if (mJsonObject != null) {
                if (mJsonObject.has (key)) {
                    jsonArray = mJsonObject.getJSONArray (key);
                }
                if (jsonArray != null && jsonArray.length () > 0) {
                    ts = new ArrayList<T> ();
                    for (int i = 0; i < jsonArray.length (); i++) {
                        JSONObject obj = jsonArray.getJSONObject (i);
                        if (obj != null) {
                            Gson gson = new Gson ();
                            T t = gson.fromJson (obj.toString () , className);
                            ts.add (t);
                        }
                    }
                }
                return ts;
            } else {
                return null;
            }
        } catch (JSONException e) {
            // 返回已解析的部分
            return ts;
        }
    }


    public static Map jsonToMapForGson ( String json ) {
        // Null and empty input return null before any parsing.
        if (TextUtils.isEmpty (json))
            return null;
        try {
            Map map;
            Gson gson;
            // With a raw Map target, Gson builds nested maps and lists, and JSON numbers become
            // Double, so {"id":3} maps "id" to 3.0.
            Type type = new TypeToken<Map> () {
            }.getType ();
            gson = new GsonBuilder ().setDateFormat ("yyyy-MM-dd HH:mm:ss").create ();
            map = gson.fromJson (json , type);
            return map;
        } catch (Exception e) {

        }
        // Any parse failure, including malformed JSON, falls through to here and gives null.
        return null;
    }


}
