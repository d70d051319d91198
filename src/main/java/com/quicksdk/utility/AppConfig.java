package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's QuickSDK settings, read from quicksdk.properties on the class path
 */
public final class AppConfig
{
    private static AppConfig instance;
    private final Properties settings = new Properties();
    
    private AppConfig()
    {
        try (InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("quicksdk.properties"))
        {
            settings.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("quicksdk.properties unreadable", e);
        }
    }
    
    public static synchronized AppConfig getInstance()
    {
        if (instance == null)
        {
            instance = new AppConfig();
        }
        return instance;
    }
    
    public String getProductCode()
    {
        return settings.getProperty("product_code");
    }
}
