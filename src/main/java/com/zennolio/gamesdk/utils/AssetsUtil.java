/*
 * Finds a file in the app's assets whose path matches the end of a URL. initSet walks an assets
 * folder recursively and records each file path, relative to that folder, as a regex anchored with
 * "$". getAssInputStream strips any query string, takes the first recorded pattern found in the
 * URL, rebuilds the full asset path and opens it. init must run first, because it supplies the
 * context and an empty set.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * 按路径匹配查找 assets 中的文件
 */

public class AssetsUtil {
    private static volatile AssetsUtil mInstance;
    /**
     * Iteration follows HashSet order, so when two patterns both match a URL, which one is used is
     * not fixed.
     */
    private HashSet<Pattern> mSet;
    private Context context;
    private String mParam = "";

    public static AssetsUtil getInstance(){
      if (mInstance == null)
        if (mInstance==null) {
            mInstance = new AssetsUtil();
        }
        return mInstance;
    }

    private AssetsUtil getSet(String assets) {
        try {
            String[] strings = context.getAssets().list(assets);
            String temp = "";
            for (String param : strings) {
                temp = assets + File.separator + param;
                // 没有子项的视为文件，否则继续遍历文件夹
                if (context.getAssets().list(temp).length == 0) {
                    if (!TextUtils.isEmpty(mParam)) {
                        // With param "web", the file "web/js/app.js" is stored as the pattern
                        // "js/app.js$".
                        temp = temp.replace(mParam + File.separator, "");
                    }
                    // The path is compiled without quoting, so a "." in it matches any character.
                    mSet.add(Pattern.compile(temp + "$"));
                } else {
                    getSet(temp);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    public AssetsUtil init(Context context){
        this.context = context;
        mSet = new HashSet<>();
        return this;
    }

    public InputStream getAssInputStream(String url){
        String temp = url;
        if(url==null)
            return null;
        // "h/js/app.js?v=2" becomes "h/js/app.js"; the pattern "js/app.js$" finds it, and the
        // asset opened is "web/js/app.js".
        if(temp.contains("?")){
            temp = temp.substring(0,temp.indexOf("?"));
        }
        try{
            if(mSet!=null){
                for(Pattern p : mSet){
                    if(p.matcher(temp).find()){
                        //拼接资源目录前缀，并去掉末尾的 $
                        String str ;
                        if(TextUtils.isEmpty(mParam)){
                            str = p.pattern();
                        }else {
                            str = mParam + File.separator + p.pattern();
                        }
                        // Drops the trailing "$" that getSet appended.
                        str =  str.substring(0,str.length()-1);
                        return getAssetsFile(str);
                    }
                }
            }
        }catch (Exception e){
            return null;
        }

        return null;
    }

    public AssetsUtil initSet(String param){
        // mParam is set before the walk so that getSet can strip it. Calling initSet again adds to
        // the same set without clearing it.
        mParam = param;
        return getSet(param);
    }

    /**
     * Returns null when the asset cannot be opened; the caller is responsible for closing the
     * returned stream.
     */
    public InputStream getAssetsFile(String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
