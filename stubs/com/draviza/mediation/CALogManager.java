/* Stand-in for the DraviZa ad-mediation SDK core (not served by any registry): called members only. */
package com.draviza.mediation;

import android.util.Log;

/** The SDK's log: every line goes to the Android log under the tag "DraviZa". */
public class CALogManager {
    public enum LogType { INFO }

    private static CALogManager _instance;

    public static CALogManager Instance() {
        if (_instance == null)
            _instance = new CALogManager();
        return _instance;
    }

    public void Log(LogType type, String className, String method, String message, String value) {
        Log.i("DraviZa", className + "." + method + ": " + message + " " + value);
    }
}
