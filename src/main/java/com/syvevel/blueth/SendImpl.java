/*
 * Queues printer commands on the Bluetooth or the network transport, chosen by a mode string.
 * Protocol commands are built by PrinteCommand, download headers are built here from the file's
 * extension and length, and raw bytes or strings are sent as given. Every path ends in
 * Bluetooth.addCmd or Network.addCmd. Modes other than "blueth_interface" and "wifi_interface"
 * queue nothing.
 */
package com.syvevel.blueth;

import android.os.Handler;

import com.syvevel.net.Network;

import java.io.UnsupportedEncodingException;

/**
 * 发送打印命令
 *
 */
public class SendImpl 
{
	/**
	 * Builds the command, attaches the handler to it, then passes the same handler again to the
	 * transport through addPrintCmd.
	 */
	public static void sendSyveVel(String mode, Handler handler, PrinteProtocal nmkProtocal, String strParam)
	{
        PrintCmdStruct struCmd = PrinteCommand.generateCmdContent(nmkProtocal,strParam);
        struCmd.setHandler(handler);
		SendImpl.addPrintCmd(mode, handler, struCmd);
	}

    /**
     * Only the header line is queued, under code NMK_DOWNLOAD with timeout 200000; e.g. "logo.bmp"
     * with nLength 1234 gives "IMAGE 000004D2 logo.bmp\r\n".
     */
    public static void Download(String mode,Handler handler ,String strFile ,byte data[],int nLength,int nAlign,int actionType)
    {
        String strHeader = "";
        int cmdType = PrinteProtocal.getState(PrinteProtocal.NMK_DOWNLOAD);
        int outTime = 200*1000;

        // With no '.', lastIndexOf gives -1, so the whole name, upper-cased, is taken as the type.
        int nPos = strFile.lastIndexOf(".");
        String type = strFile.substring(nPos+1, strFile.length());
        type = type.toUpperCase();
        if(type.equals("TTF") || type.equals("DOT"))
        {
            // A positive actionType selects "FONT 1"; zero or negative selects "FONT 2".
            if(actionType > 0)
            {
                strHeader = String.format("FONT 1 %08X ", nLength);
                strHeader += strFile;
            }
            else
            {
                strHeader = String.format("FONT 2 %08X ", nLength);
                strHeader += strFile;
            }
        }
        else
        {
            if( type.equals("NMK") )
            {
                // System files are always announced as "app.NMK", whatever strFile was.
                strHeader = String.format("SYSTEM %08X ", nLength);
                strHeader += "app." + "NMK";
            }
            else  if (type.equals("PCX"))
            {
                strHeader = String.format("IMAGE %08X ", nLength);
                strHeader += strFile;
            }
            else  if (type.equals("BMP"))
            {
                strHeader = String.format("IMAGE %08X ", nLength);
                strHeader += strFile;
            }
            else
            {
                // Unrecognised extensions get only the 8-digit hex length and the name, with no
                // keyword.
                strHeader = String.format("%08X ", nLength);
                strHeader += strFile;
            }
        }

        if( strHeader.equals("")) {return;}

        strHeader += "\r\n";

        try
        {
            PrintCmdStruct struCmd = new PrintCmdStruct(strHeader.getBytes("GBK"));
            struCmd.cmdType = cmdType;
            struCmd.outtime = outTime;
            struCmd.bManyTimesReceive = false;
            struCmd.setHandler(handler);
            SendImpl.addPrintCmd(mode, handler, struCmd);
        }catch (UnsupportedEncodingException e){}
    }

    /**
     * No handler is attached, so nothing is bound to receive a reply for these bytes.
     */
    public static void sendToPrint(String mode,  byte strCMD[])
    {
        if (mode.equals("blueth_interface"))
        {
            Bluetooth.addCmd(null, strCMD);
        }
        else if (mode.equals("wifi_interface"))
        {
            Network.addCmd(null, strCMD);
        }
    }

    public static void addPrintCmd(String mode,Handler handler,String strData){

        try{
            if (mode.equals("blueth_interface"))
            {
                Bluetooth.addCmd(handler, strData.getBytes("GBK"));
            }
            else if (mode.equals("wifi_interface"))
            {
                Network.addCmd(handler, strData.getBytes("GBK"));
            }
        }catch (UnsupportedEncodingException e){}
    }

    /**
     * Routes an already built struct unchanged; the handler goes to the transport call alongside
     * it.
     */
    public static void addPrintCmd(String mode,Handler handler,PrintCmdStruct data){
        if (mode.equals("blueth_interface"))
        {
            Bluetooth.addCmd(handler, data);
        }
        else if (mode.equals("wifi_interface"))
        {
            Network.addCmd(handler, data);
        }
    }
}
