/*
 * Represents one queued command: the bytes to write, a reply timeout in milliseconds, a volatile
 * state flag moved on by the send thread and the reply parser, an optional result Handler, and a
 * reply buffer.
 */
package com.syvevel.blueth;

import android.os.Handler;

import java.nio.ByteBuffer;

public class PrintCmdStruct implements Cloneable {
    public enum Operate {
        OP_WAIT_SEND, OP_SENDING, OP_SENDED,
        OP_SEND_FINISH, OP_WAIT_RESULT
    }


    public byte[] bytes;
    Handler handler = null;
    public long sndTm;
    public long rcvTm;
    /**
     * Without an explicit timeout the command waits 100 ms for a reply.
     */
    public PrintCmdStruct(byte[] byteArray) {
    	bytes = byteArray;
    	outtime = 100;
    	flag = Operate.OP_WAIT_SEND;
    }
    public PrintCmdStruct(byte[] byteArray, long time_out) {
    	bytes = byteArray;
    	outtime = time_out;
    	flag = Operate.OP_WAIT_SEND;
    }	
    
    public void setHandler(Handler handlerArgs) {
    	handler = handlerArgs;
    }
    public Handler getHandler() {
    	return handler;
    }
    public byte[] getBytes() {
        return bytes;
    }
    public void setSendBytes(byte[] bs) {
        bytes = bs;
    }
    public String cmd;
    public long outtime;
    public int cmdType = 0;

    /**
     * Stays null until the first matching reply, when the parser allocates 1 MiB.
     */
    ByteBuffer receiveDataBuffer = null;

    boolean bManyTimesReceive = false;

    public volatile Operate flag = Operate.OP_WAIT_SEND;

    /**
     * Copies the bytes array, but the copy shares the handler and receive buffer with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {  
    	    	
    	PrintCmdStruct stu=(PrintCmdStruct) super.clone();
    	
    	stu.bytes = bytes.clone();
    	
        return stu;

    }
}
