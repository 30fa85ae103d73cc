package cn.uc.paysdk.log;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds "k=v" pairs in insertion order, joined by the separator, which defaults to "&".
 */
public class LogBuilder {

    private String mSeperator = "&";
    Map<String,String> mKVs = new LinkedHashMap<String,String>(); 
    public LogBuilder(){}
    
    public LogBuilder sep(String seperator){
        mSeperator = seperator;
        return this;
    }
    
    public LogBuilder append(String key, String value){
        // Skips pairs with an empty key or value. A repeated key replaces the value but keeps its
        // first position.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            mKVs.put(key, value);
        }
        return this;
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        for(Iterator<Map.Entry<String, String>> i = mKVs.entrySet().iterator(); i.hasNext();){
            Map.Entry<String, String> entry = i.next();
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            if(i.hasNext()){
                buffer.append(mSeperator);
            }
        }
        return buffer.toString();
    }
}
