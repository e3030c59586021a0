/*
 * Static hook taking an element whose content changed; the body does nothing.
 */
package com.printer.activex;

public class ActiveXManager {

   public static void activeXContentChanged(ActiveXBase track)
   {
   } 
}
