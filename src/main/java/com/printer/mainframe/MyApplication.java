package com.printer.mainframe;

import android.app.Application;

public class MyApplication extends Application {

	@Override
    public void onCreate() {
         int num1 = 3;
         int num2 = 4;

                 Math.min(num1,num2);
    }
}
