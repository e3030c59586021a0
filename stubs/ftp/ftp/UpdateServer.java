package ftp;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;

/**
 * Stand-in for the printer-update FTP server (ftp.printer-update.example): Apache FtpServer on a free
 * 127.0.0.1 port (passive data connections on 127.0.0.1 too), with one read-only user whose home is a
 * folder. stubs/ftp/files holds /myfolder/NewPrinterApp/<boot name>/<boot version>/ with the firmware
 * file for the printer stand-in's versions, and no password file. PrinterUpdateDlg.setFtpServer(address())
 * points the app at it.
 */
public final class UpdateServer implements AutoCloseable {

    public static final File FILES = new File("stubs/ftp/files");

    private final FtpServer server;
    private final Listener listener;

    public UpdateServer(File folder, String user, String password) throws FtpException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        listener = listenerFactory.createListener();
        serverFactory.addListener("default", listener);

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        users.save(account);
        serverFactory.setUserManager(users);

        server = serverFactory.createServer();
        server.start();
    }

    /** "127.0.0.1:port", the form the app's FTP setting takes. */
    public String address() {
        return "127.0.0.1:" + listener.getPort();
    }

    @Override
    public void close() {
        server.stop();
    }
}
