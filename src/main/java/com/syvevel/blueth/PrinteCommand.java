/*
 * Turns one PrinteProtocal constant plus an optional parameter string into a GBK-encoded text
 * command wrapped in a PrintCmdStruct. The struct also carries the constant's numeric code, a
 * response timeout and a flag for multi-part replies. Each handled constant maps to one
 * "DIAGNOSTIC INTERFACE", "DIAGNOSTIC SET" or "DIAGNOSTIC REPORT" line, numbered with the
 * constant's getState code printed in decimal. SendImpl hands the result to the Bluetooth or
 * network queue.
 */
package com.syvevel.blueth;

import java.io.UnsupportedEncodingException;

public class PrinteCommand
{
    /**
     * Constants without a case leave cmdString empty, so the struct carries zero bytes but still
     * gets the code and the default timeout; strParam goes in through %s, so a null parameter is
     * written as the text "null".
     */
    public static PrintCmdStruct generateCmdContent(PrinteProtocal nmkProtocal, String strParam)
    {
        // Defaults apply to every case that doesn't override them: timeout 10000 and a single
        // reply.
        byte strResult[] = null;
        String cmdString = "";
        int responceTime = 10000;
        boolean bManyTimesReceive = false;

        // The code goes into the text in decimal, e.g. NMK_READ_SPEED (0x7) gives "DIAGNOSTIC
        // REPORT 7 SPEED\r\n" and NMK_INTERFACE_BLUETH (0x191) gives "DIAGNOSTIC INTERFACE 401
        // BLUETH\r\n".
        int cmdNo = nmkProtocal.getState();

        switch (nmkProtocal)
        {
            case NMK_INTERFACE_USB:
                cmdString = String.format("DIAGNOSTIC INTERFACE %d USB\r\n",cmdNo);
                break;
            case NMK_INTERFACE_NET:
                cmdString = String.format("DIAGNOSTIC INTERFACE %d NET\r\n",cmdNo);
                break;
            case NMK_INTERFACE_BLUETH:
                cmdString = String.format("DIAGNOSTIC INTERFACE %d BLUETH\r\n",cmdNo);
                break;
            case NMK_INTERFACE_WIFI:
                cmdString = String.format("DIAGNOSTIC INTERFACE %d WIFI\r\n",cmdNo);
                break;
            case NMK_WRITE_GAPSIZEOFFSET:
                responceTime = 1000;
                cmdString = String.format("DIAGNOSTIC SET %d GAP %s\r\n",cmdNo, strParam);
                break;
            case NMK_WRITE_BLINESIZEOFFSET:
                responceTime = 1000;
                cmdString = String.format("DIAGNOSTIC SET %d BLINE %s\r\n", cmdNo, strParam);
                break;
            case NMK_WRITE_WIRELESS:
                responceTime = 100;
                cmdString = String.format("DIAGNOSTIC SET %d WIRELESS %s\r\n",cmdNo, strParam);
                break;
            case NMK_WRITE_REFLEX:
                cmdString = String.format("DIAGNOSTIC SET %d REFLEX %s\r\n",cmdNo, strParam);
                break;
            case NMK_WRITE_THROUGH:
                cmdString = String.format("DIAGNOSTIC SET %d THROUGH %s\r\n",cmdNo, strParam);
                break;
            case NMK_WRITE_RIBBONEND:
                cmdString = String.format("DIAGNOSTIC SET %d RIBBONEND %s\r\n",cmdNo, strParam);
                break;
            case NMK_READ_SPEED:
                cmdString = String.format("DIAGNOSTIC REPORT %d SPEED\r\n",cmdNo);
                break;
            case NMK_READ_SENSORMODE:
                cmdString = String.format("DIAGNOSTIC REPORT %d SENSORMODE\r\n",cmdNo);
                break;
            case NMK_READ_FIRMWARE:
                // Firmware is the only case here that expects its answer in several parts, so it
                // gets both the flag and by far the longest timeout.
                responceTime = 500000;
                bManyTimesReceive = true;
                cmdString = String.format("DIAGNOSTIC REPORT %d FIRMWARE\r\n",cmdNo);
                break;
            case NMK_READ_RUNSTATUS:
                responceTime = 2500;                                 // 确认时间2.5秒
                cmdString = String.format("DIAGNOSTIC REPORT %d RUNSTATUS\r\n",cmdNo);
                break;
            case NMK_UPDATER:       // 升级协议
                // Timeout 1 gives the updater command, in effect, no time to wait for an answer.
                responceTime = 1;
                cmdString = String.format("DIAGNOSTIC SET %d UPDATER\r\n",cmdNo);
                break;
            case NMK_READ_REFLEX:
                cmdString = String.format("DIAGNOSTIC REPORT %d REFLEX\r\n",cmdNo);
                break;
            case NMK_READ_THROUGH:
                cmdString = String.format("DIAGNOSTIC REPORT %d THROUGH\r\n",cmdNo);
                break;
            case NMK_READ_RIBBONEND:
                cmdString = String.format("DIAGNOSTIC REPORT %d RIBBONEND\r\n",cmdNo);
                break;
            case NMK_READ_SERIALNUM:
                cmdString = String.format("DIAGNOSTIC REPORT %d SERNUM\r\n",cmdNo);
                break;
            case NMK_READ_ERRSTATUS:
                cmdString = String.format("DIAGNOSTIC REPORT %d ERRSTATUS\r\n",cmdNo);
                break;
            case NMK_READ_INSTRUCTION:
                cmdString = String.format("DIAGNOSTIC REPORT %d INSTRUCTION\r\n",cmdNo);
                break;
            case NMK_WRITE_INSTRUCTION:
                cmdString = String.format("DIAGNOSTIC SET %d INSTRUCTION %s\r\n",cmdNo,strParam);
                break;
            case NMK_PRTSELF:
                cmdString = String.format("DIAGNOSTIC SET %d PRTSELF\r\n",cmdNo);
                break;
        }

        PrintCmdStruct struCmd = null;
        try {
            // GBK is the charset used for every command byte array built in these files.
            strResult = cmdString.getBytes("GBK");
            struCmd = new PrintCmdStruct(strResult);
            // cmdType repeats the number embedded in the text, so a reply can be matched to this
            // command by code.
            struCmd.cmdType = nmkProtocal.getState();
            struCmd.outtime = responceTime;
            struCmd.bManyTimesReceive = bManyTimesReceive;
        } catch (UnsupportedEncodingException e) { }

        // Null comes back only when the GBK charset is unavailable and the exception above is
        // swallowed.
        return struCmd;
    }
}
