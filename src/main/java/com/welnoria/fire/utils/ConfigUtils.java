/*
 * Looks up one setting from the cyhd_config.xml asset by scanning it with a pull parser for
 * property elements whose name attribute matches the key. It returns the first match's text, or
 * the caller's default when the file is missing, unreadable or has no match. ConfigKey holds the
 * key names callers pass in.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigUtils {
    private static final String TAG = "ConfigUtils";
    private static final String CONFIG_KEY_NAME = "name";
    private static final String CONFIG_TAG_NAME = "property";
    private static final String CONFIG_PATH = "cyhd_config.xml";
    public ConfigUtils(){

    }
    public class ConfigKey {
        public static final String CHANNEL_ID = "cyhd_channel_id";
        public static final String BUGLY_ID = "bugly_id";
    }

    /**
     * 根据key获取value
     * @param context
     * @param configKey key
     * @param defaultValue 默认值
     * @return
     */
    public static String getValueByProperty(Context context,String configKey,String defaultValue){
        // The whole file is parsed again on every call, since nothing is cached.
        InputStream inputStream = null;
        XmlPullParser parser = null;
        String configValue = defaultValue;
        try {
            inputStream = context.getAssets().open(CONFIG_PATH);
            parser = Xml.newPullParser();
            parser.setInput(inputStream,"UTF-8");
            //获得事件类型
            int eventType = parser.getEventType();
            while (eventType!=XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if(CONFIG_TAG_NAME.equals(tagName)){
                            String name = parser.getAttributeValue(null,CONFIG_KEY_NAME);
                            // A property element without a name attribute makes name null, and the
                            // resulting NullPointerException is not caught here.
                            if(name.equals(configKey)){
                                // Returns the element's text, e.g. <property
                                // name="bugly_id">42</property> gives "42". It requires the
                                // element to contain only text.
                                configValue = parser.nextText();
                                LoggerTool.d(TAG,configKey+"  :"+configValue);
                                return configValue;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (XmlPullParserException e) {
            e.printStackTrace();

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return configValue;
    }
}
