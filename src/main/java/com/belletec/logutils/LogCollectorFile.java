/*
 * Acts as the listener for a FileLogger's log collection: sendFile gives the logger a folder and
 * starts collecting with this object as callback. A collected file is POSTed to the stored URI
 * through NetConnection, while empty or failed collections are only written to FLog.
 */
package com.belletec.logutils;

import android.content.Context;

import java.io.File;

import org.fenberex.dialmyapp.netconnection.NetConnection;
import org.fenberex.dialmyapp.rest.NetRequestData;
import org.fenberex.dialmyapp.rest.RequestMethod;

public class LogCollectorFile implements LogCollecting {

    private String uriToSend = null;
    private Context context = null;

    public LogCollectorFile(Context context, String uriToSend) {
        this.uriToSend = uriToSend;
        this.context = context;
    }

    /**
     * Leaves context null, and onLogCollected passes that null to NetConnection.getInstance.
     */
    public LogCollectorFile(String uriToSend) {
        this.uriToSend = uriToSend;
    }

    public void sendFile(FileLogger fileLogger, File folder) {
        // The folder is set before collection starts, so the result arrives through the callbacks
        // below.
        fileLogger.setFinalPath(folder);
        fileLogger.collectlogs(this);
    }

    @Override
    public void onLogCollected(File file, String str) {
        NetConnection netConnection = NetConnection.getInstance(this.context);
        NetRequestData netRequestData = new NetRequestData(RequestMethod.POST, this.uriToSend);
        netRequestData.setFile(file);
        netConnection.sendFileToServer(netRequestData);
    }

    @Override
    public void onEmptyLogCollected() {
        FLog.e("FileLogger", "empty logs");
    }

    @Override
    public void onLogCollectingError(String reason) {
        FLog.e("FileLogger", reason);
    }
}
