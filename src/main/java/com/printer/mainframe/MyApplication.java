/*
 * Runs RunLog.createLog once when the application process starts, before any activity is created.
 */
package com.printer.mainframe;

import android.app.Application;

import com.ralvedex.RunLog;

public class MyApplication extends Application {

	@Override
    public void onCreate() {
         RunLog.createLog();
         int num1 = 3;
         int num2 = 4;

                 Math.min(num1,num2);
    }
}
