package com.quicksdk.ex;

import android.util.Log;

public final class ExUtils
{
    private static final String LOG_TAG = "quicksdk";
    
    public static void printThrowableInfo(Throwable throwable)
    {
        Log.e(LOG_TAG, Log.getStackTraceString(throwable));
    }
}
